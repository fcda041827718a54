/*
 * Tab that shows a month calendar for one celestial object, built by a shared CalendarCalculator.
 * updateView redraws only when the month or location changes or a redraw is forced, runs the
 * calculator in an AsyncTask and fills the table when it finishes. Tapping a row opens a dialog
 * for the position stored in that row's tag.
 */
package com.belvidor.astroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.events.CalendarManager;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TimeTappedDialog;

public class CalendarFragment extends AbstractSubPageFragment{
	
	public static final String TAB_ID="Calendar"; //used for comparison of tabs
		
	private TableView tableView;
	private UpdateContentTask updateContentTask;	
	private CalendarCalculator calendarCalculator;
	
	
	
	public CalendarFragment() {		
	}
	
	/**
	 * Before you can use this fragment you need to call setModelController()!
	 */
	public CalendarFragment(Context context, CelestialObject celestialObject, CalendarCalculator calendarCalculator) {		
		initialize(context, celestialObject, calendarCalculator);
	}
	
	
	public void initialize(Context context, CelestialObject celestialObject, CalendarCalculator calendarCalculator){
		super.initialize(context, TAB_ID, R.drawable.ic_tab_calendar, R.string.Calendar,R.raw.help_calendar);			
		this.calendarCalculator=calendarCalculator;
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_tableview, null);

		tableView=(TableView)view.findViewById(R.id.tableView);
		tableView.setVerticalScroll(false);
		// A new view is empty, so the next updateView must rebuild it even for the same month.
		forceUpdate=true;		
		return view;
	}
	
	
	protected void updateResultsInUi(CalendarManager calendarManager){		
		if (calendarManager==null) { 
			return;
		}			
		
		calendarManager.createTable(tableView);		
		// Rows start at 1; each row's tag is read as the DatePosition that row stands for.
		for (int row=1; row<tableView.getNumRows(); row++){												
			tableView.trObject[row].setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					TimeTappedDialog.show(context, (DatePosition) v.getTag(), controller, null);							
				}
			});		
		}		
	}
	

	
	@Override
	public void updateView(DatePosition date) {		
		if(!hasChanged(date)){
			return;
		}
		super.updateView(date);				
		tableView.showProgressBar();
		// Only the newest run should fill the table, so any earlier one is cancelled first.
		if (updateContentTask!=null){
			updateContentTask.cancel(true);
		}
		updateContentTask=new UpdateContentTask();		
		updateContentTask.execute();				
	}

	
	@Override
	public void onDestroy() {
		if (updateContentTask!=null){
			updateContentTask.cancel(true);
		}	
		super.onDestroy();
	}

	
	@Override
	protected boolean hasChanged(DatePosition date){		
		// Compares month and location only, so moving between days of one month keeps the drawn
		// table.
		if ((!forceUpdate)&&(datePosition.isSameMonthLocation(date))){			
			return false;
		}
		forceUpdate=false;	
		return true;
	}


	protected class UpdateContentTask extends AsyncTask <String, Void, CalendarManager>{

		@Override
		protected void onPostExecute(CalendarManager calendarManager) {
			updateResultsInUi(calendarManager);	

		}    	   

		@Override
		protected CalendarManager doInBackground(String... params) {
			// Runs off the UI thread and reads datePosition, which updateView has just set.
			return calendarCalculator.getData(datePosition);			
		}       
	}	
	
}
