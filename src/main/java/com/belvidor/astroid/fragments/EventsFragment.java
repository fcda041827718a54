/*
 * Shows a table of astronomical events for the current day, computed in the background by an
 * EventsCalculator chosen from the calculator name and object id passed to initialize. updateView
 * truncates the date to midnight and asks hasChanged whether a new run is needed. If it is,
 * updateView cancels any running UpdateContentTask and starts a new one; otherwise it redraws the
 * cached eventsManager. The task's result is copied into eventsManager and drawn by
 * updateEventsResultsInUi, where each row opens an EventInformationDialog when clicked. onResume
 * reads preference changes into forceUpdate, and onPause cancels the running task.
 */
package com.belvidor.astroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.EventInformationDialog;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsCalculator;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.preferences.PreferencesEvents;
import com.belvidor.astroid.table.TableView;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends AbstractSubPageFragment {

	public static final String TAB_ID = "Events";
	
	private EventsPreferences eventsPreferences;
	private EventManager eventsManager;
	private UpdateContentTask updateContentTask;
	
	private TableView tableView;
	private TextProgressBar progressBar;
	
	private boolean isSingleObject;
	private String eventsCalculatorName, celestialObjectId; 
	private ImageView ivPreferenceButton;
	
	/**
	 * The platform recreates fragments through the public no-argument constructor; initialize must
	 * then be called before use, because it sets the calculator settings and eventsPreferences.
	 */
	public EventsFragment() {
		super();
	}
			
	public EventsFragment(Context context, boolean isSingleObject, 
			String eventsCalculatorName, String celestialObjectId, int index) {
		super();
		initialize(context,isSingleObject,eventsCalculatorName,celestialObjectId,index);
	}
	
	public void initialize(Context context, boolean isSingleObject, 
			String eventsCalculatorName, String celestialObjectId, int index) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_events,R.string.Events, index);
		this.isSingleObject = isSingleObject;
		this.eventsCalculatorName = eventsCalculatorName;
		this.celestialObjectId = celestialObjectId;

		// The event settings are read once here and refreshed in onResume.
		this.eventsPreferences = new EventsPreferences(sharedPrefs);
	}
	
	@Override 
    public void onAttach(Activity activity) { 
		super.onAttach(activity);
    }

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
		View v = inflater.inflate(R.layout.fragment_tableview_preferences, null);
		
		tableView = (TableView) v.findViewById(R.id.tableView);
		
		progressBar = (TextProgressBar) v.findViewById(R.id.progressBarLong);

        ivPreferenceButton = (ImageView) v.findViewById(R.id.imageViewPreferences);
        ivPreferenceButton.setVisibility(View.VISIBLE);
        // Opens the event settings screen; eventsPreferences.update() in onResume detects any
        // changes made there.
        ivPreferenceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, PreferencesEvents.class));
			}         	
        });
        
		return v; 
	} 


	
	private void updateEventsResultsInUi(EventManager evts) {
		// A null or empty result leaves the table as it was.
		if (evts == null || evts.size() == 0)
			return;

		evts.sort();

		SpannableStringCollection dates = new SpannableStringCollection(context);
		// Row names are the nice date when long descriptions are on, otherwise a description that
		// includes the planet name.
		for (int i=0; i<evts.size(); ++i) {
			if (eventsPreferences.isShowLongDescription())
				dates.add(evts.next().getNiceDate());
			else
				dates.add(evts.next().getDescriptionPlanetName(context));
		}
		// The next() calls above moved evts' internal cursor, so it is reset before the next pass
		// that uses next().
		evts.resetCounter();

		List<Object> datePositions = new ArrayList<Object>();
		for (int i=0; i<evts.size(); ++i) {
			datePositions.add(evts.next().getDatePosition());
		}

		// The image lists are filled by index through get(i) rather than through next().
		List<Integer> imageResources1 = new ArrayList<Integer>();
		for (int i=0; i<evts.size(); ++i) {
			imageResources1.add(evts.get(i).getSmallImageResourceId());
		}

		List<Integer> imageResources2 = new ArrayList<Integer>();
		for (int i=0; i<evts.size(); ++i) {
			imageResources2.add(evts.get(i).getSmallImageResourceId2());
		}

		SpannableStringCollection rowHeader = new SpannableStringCollection(context);
		rowHeader.add(context.getResources().getString(R.string.EmptyString));

		tableView.clear();
		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(3);
		tableView.setBoldHeaders(eventsPreferences.isShowLongDescription());
		tableView.setRowHeaderTopLeft(eventsPreferences.isShowLongDescription());
		tableView.setStretchAllColumns(true);
		tableView.setMaxRowHeightPixels((int) context.getResources().getDimension(R.dimen.ImageViewObjectListHeightEventsView));

		// For a single object only the second image set is shown, in the first image position;
		// otherwise both sets are passed.
		if (isSingleObject)
			tableView.setLayout(dates,rowHeader,datePositions,R.style.TextViewTableRowHeader,R.style.TextViewTableCell,
					imageResources2,null);
		else
			tableView.setLayout(dates,rowHeader,datePositions,R.style.TextViewTableRowHeader,R.style.TextViewTableCell,
					imageResources1,imageResources2);

		evts.resetCounter();
		// In this loop next() is called once per row, where the idEvent tag is set, so the get()
		// calls before it in the same pass all refer to one cursor position.
		for (int i=0; i<evts.size(); ++i) {
			// Visible and hidden events differ only in background; both use light gray text.
			if (evts.get().isVisible()) {
				tableView.trObject[i+1].setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_event));
				tableView.field[i+1][0].setTextColor(Color.LTGRAY);
			} else {
				tableView.trObject[i+1].setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_event_notvisible));
				tableView.field[i+1][0].setTextColor(Color.LTGRAY);
			}

			final NiceTextView field;
			// The same cell shows the calendar description in long mode and the date value
			// otherwise.
			if (eventsPreferences.isShowLongDescription()) {
				tableView.field[i+1][0].setText(evts.get().getCalendarDescription());
				field = tableView.field[i+1][0];
			} else {
				tableView.field[i+1][0].setText(evts.get().getNiceDateValue());
				field = tableView.field[i+1][0];
			}
			// A weight of 1 lets the text cell take the spare width of the row.
			field.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT,1));

			// The planet and event travel with the row as view tags, so the listener reads them
			// from the clicked view instead of capturing loop variables.
			tableView.trObject[i+1].setTag(R.id.idCelestialObject, evts.get().getCelestialObject1());
			tableView.trObject[i+1].setTag(R.id.idEvent, evts.next());
			tableView.trObject[i+1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CelestialObject planet = (CelestialObject) v.getTag(R.id.idCelestialObject);
					Event event = (Event) v.getTag(R.id.idEvent);
					new EventInformationDialog(context,event,planet,0,model,controller).show();
				}
			});
		}
	}
	
	@Override
	public void updateView(DatePosition d) {
		// Working on a copy keeps the caller's date untouched; the date passed on is midnight of
		// that day.
		DatePosition dp = d.copy();
		dp.setTime(0, 0, 0, 0);
		if (hasChanged(dp)) {
			super.updateView(dp);
			if (updateContentTask != null)
				updateContentTask.cancel(true);
			updateContentTask = new UpdateContentTask();
			updateContentTask.execute();
		} else {
			// Nothing relevant has changed, so the cached events are redrawn without a new
			// calculation.
			updateEventsResultsInUi(eventsManager);
		}		
	}
		

	@Override
	public void onResume() {
		// Preferences are refreshed before super.onResume() runs, so forceUpdate is already set at
		// that point.
		eventsPreferences.update();
		forceUpdate = eventsPreferences.isForceUpdate();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (updateContentTask != null)
			updateContentTask.cancel(true);
		super.onPause();
	}

	@Override
	protected boolean hasChanged(DatePosition d) {
		// A run is skipped only when no update is forced, the day matches the stored one and a
		// cached result exists; otherwise the force flag is consumed and true is returned.
		if (!forceUpdate && datePosition.isSameDay(d) && eventsManager != null)
			return false;
		
		forceUpdate = false;
		return true;
	}

	private class UpdateContentTask extends AsyncTask<String,Void,EventManager> {

		private EventsCalculator eventsCalculator;



		public UpdateContentTask() {
			super();
			// Runs on the thread that creates the task, which is in updateView; if the factory
			// returns null, doInBackground returns null.
			eventsCalculator =  EventsCalculatorFactory.getEventsCalculator(eventsCalculatorName, context, celestialObjectId, model);
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

		@Override
		protected EventManager doInBackground(String... args) {
			if (eventsCalculator == null)
				return null;

			EventManager evts;
			evts = eventsCalculator.getData(eventsPreferences, datePosition, progressBar);

			return evts;
		}

		@Override
		protected void onCancelled() {
			if (eventsCalculator != null)
				eventsCalculator.onCancelled();
			
			// Clearing eventsManager makes the next hasChanged call return true, so an interrupted
			// run is redone rather than skipped.
			eventsManager = null;			
		}

		@Override
		protected void onPostExecute(final EventManager evts) {
			// The bar is hidden before the cancel check, so it is hidden either way.
			progressBar.setVisibility(View.GONE);
			
			if (isCancelled())
				return;

			// A null result, from a missing calculator, redraws the previous eventsManager; when
			// that is also null the table is left alone.
			if (evts != null) {
				eventsManager = evts.copy();
				updateEventsResultsInUi(eventsManager);
			} else
				updateEventsResultsInUi(eventsManager);
		}
	}




}
