/*
 * Shows the Sun page: a rise/set view, a "solar activity" section with a ten-slot image gallery
 * and a data view, and a table of Sun events. Each updateView call refreshes the rise/set view and
 * re-requests every gallery image through updateSunData. Events are recomputed on an AsyncTask
 * only when hasChanged reports a forced update, a new day or no cached result; otherwise the
 * cached eventsManager is drawn again. Image loaders are kept in sunImageLoaders so onPause can
 * cancel them, and finished event results are copied into eventsManager before being rendered into
 * tableViewEvents.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.SunSource;
import com.belvidor.astroid.draw.CelestialObjectRiseSetView;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.HorizontalImageGallery;
import com.belvidor.astroid.draw.MenuItemGrid;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.draw.SunDataView;
import com.belvidor.astroid.draw.SunImageLoader;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.EventInformationDialog;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.table.TableView;

import java.util.ArrayList;
import java.util.List;

public class SunFragment extends AbstractSubPageFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Cleared and rebuilt on every updateEventsResultsInUi call.
	 */
	TableView tableViewEvents;
	public static final String TAB_ID = "Sun";
	public static final String PREFERENCE_MOON_IMAGE_SIZE = "PreferenceMoonImageSize";
	private SunObject sun;
	/**
	 * Copy of the last successful event result; null before the first task finishes or after a
	 * cancel, which makes hasChanged return true.
	 */
	private EventManager eventsManager;
	/**
	 * Kept so a later updateView can cancel a computation that is still running.
	 */
	private UpdateContentTask updateContentTask;
	private TextProgressBar progressBar;

	HorizontalImageGallery horizontalImageGallery;
	MenuItemGrid menuItemGridLarge;
	EphemerisInformationSectionView ephemerisInformationSectionViewActivity, ephemerisInformationSectionViewEvents;
	private SunDataView sunDataView;
	private ImageView ivPreferenceButton;
	private CelestialObjectRiseSetView sunRiseSetView;
	/**
	 * Holds the loaders started by the latest updateSunData; cleared at the start of each refresh
	 * and cancelled in onPause.
	 */
	private ArrayList<SunImageLoader> sunImageLoaders = new ArrayList<SunImageLoader>();

	/**
	 * sun stays null and no preference listener is registered until initialize runs.
	 */
	public SunFragment() {
	};

	public SunFragment(Context context) {
		initialize(context);
	}

	/**
	 * Passes the tab id, icon, title and help resource to the base class, then creates the
	 * SunObject used for rise/set and event data.
	 */
	public void initialize(Context context) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_moon, R.string.Sun, R.raw.help_sun);
		this.sun = new SunObject();
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sun, null);

		progressBar = (TextProgressBar) view.findViewById(R.id.progressBarLong);
		sunRiseSetView = (CelestialObjectRiseSetView) view.findViewById(R.id.sunRiseSetView);
		ivPreferenceButton = (ImageView) view.findViewById(R.id.imageViewPreferences);
		ephemerisInformationSectionViewEvents = (EphemerisInformationSectionView) view.findViewById(R.id.ephemerisInformationSectionViewEvents);
		ephemerisInformationSectionViewActivity = (EphemerisInformationSectionView) view.findViewById(R.id.ephemerisInformationSectionViewSunDataView);
		TextView textViewMoreInfo = (TextView) view.findViewById(R.id.textViewMoreInfo);

		// Opens the detail activity for the same SunObject shown here.
		textViewMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(context, sun);
			}
		});

		// Ten placeholder entries whose order must match the indices used in updateSunData, e.g.
		// slot 3 is SunActivity in both places; a mismatch would put an image under the wrong
		// title.
		menuItemGridLarge = new MenuItemGrid(context, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.SDOVisible.getNameResId(), SunSource.SDOVisible.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.SDOMagnetogram.getNameResId(), SunSource.SDOMagnetogram.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.SDOXRay.getNameResId(), SunSource.SDOXRay.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.SunActivity.getNameResId(), SunSource.SunActivity.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.StereoA.getNameResId(), SunSource.StereoA.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.LASCOC2.getNameResId(), SunSource.LASCOC2.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.LASCOC3.getNameResId(), SunSource.LASCOC3.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.SunspotDiagram.getNameResId(), SunSource.SunspotDiagram.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.XRayDiagram.getNameResId(), SunSource.XRayDiagram.getDescriptionResId(), 4, SunFragment.TAB_ID, null);
		menuItemGridLarge.addContent(R.drawable.image_sun_loading, SunSource.AuroralOval.getNameResId(), SunSource.AuroralOval.getDescriptionResId(), 4, SunFragment.TAB_ID, null);

		// The gallery draws from the grid, so slot images are later swapped by changing the grid
		// and calling setItem.
		horizontalImageGallery = new HorizontalImageGallery(context, null);
		horizontalImageGallery.setAdapter(menuItemGridLarge);

		sunDataView = new SunDataView(context, null);

		// The activity section shows the gallery first, then the data view.
		ephemerisInformationSectionViewActivity.initialize(R.string.SolarActivity, true, -1, false);
		ephemerisInformationSectionViewActivity.attachView(horizontalImageGallery);
		ephemerisInformationSectionViewActivity.attachView(sunDataView);

		// The refresh button passes update=true, unlike the update=false used on every updateView.
		ephemerisInformationSectionViewActivity.setOnClickRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSunData(true);
			}
		});

		// The events table lives inside its own section and is filled later by
		// updateEventsResultsInUi.
		tableViewEvents = new TableView(context, null);
		ephemerisInformationSectionViewEvents.initialize(R.string.Events, true, -1, false);
		ephemerisInformationSectionViewEvents.attachView(tableViewEvents);

		return view;
	}

	/**
	 * A Handler created with no arguments binds to the calling thread's looper, so the slot setup
	 * runs later on that thread. On the loader's callback the slot's loading flag is cleared; only
	 * a non-null path decodes the file into a drawable, refreshes the slot and, when
	 * stopLoadingAnimation is set, stops the section's refresh animation. A null path leaves the
	 * previous image and the animation as they are.
	 */
	private void setSunImage(final HorizontalImageGallery horizontalImageGallery, final MenuItemGrid menuItemGrid, final int index, final SunSource sunSource, final boolean update,
			final boolean stopLoadingAnimation) {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Re-sets the slot from the grid before marking it loading, so the current
					// picture stays visible while it loads.
					horizontalImageGallery.setItem(index, menuItemGrid);
					horizontalImageGallery.setLoading(index, true);

					SunImageLoader sunImageLoader = new SunImageLoader(context);
					sunImageLoader.setSunSource(sunSource);
					sunImageLoader.retrieveImage(update, new SunImageLoader.UpdateImageListener() {

						@Override
						public void updateImage(final String imageFilePath) {
							horizontalImageGallery.setLoading(index, false);
							if (imageFilePath != null) {
								menuItemGrid.setImage(index, new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(imageFilePath)));
								horizontalImageGallery.setItem(index, menuItemGrid);

								if (stopLoadingAnimation) {
									ephemerisInformationSectionViewActivity.setRefreshButtonLoading(false);
								}
							}
						}
					});
					// Tracked so onPause can cancel it.
					sunImageLoaders.add(sunImageLoader);

					// A tap fetches the high-resolution image with a separate loader, which is not
					// added to sunImageLoaders, and shows it in a popup titled with this slot's
					// title and subtitle.
					View.OnClickListener onClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SunImageLoader shiftedSunImageLoader = new SunImageLoader(context);
							shiftedSunImageLoader.setSunSource(sunSource);
							shiftedSunImageLoader.retrieveHiResImage(null, true, new SunImageLoader.UpdateImageListener() {

								@Override
								public void updateImage(String imageFilePath) {
									if (imageFilePath != null) {
										PopupImageView.showPopupImage(context, imageFilePath, menuItemGrid.getTitle(index), menuItemGrid.getSubTitle(index));
									}
								}
							});
						}
					};
					horizontalImageGallery.setOnClickListener(index, onClickListener);
				} catch (Exception e) {
				}
			}
		};

		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	@Override
	protected boolean hasChanged(DatePosition newDatePosition) {
		if (forceUpdate || !datePosition.isSameDay(newDatePosition) || eventsManager == null) {
			forceUpdate = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns on the refresh animation, posts the data view update, then schedules all ten slots.
	 * Only the last slot, AuroralOval, passes stopLoadingAnimation=true, so the animation stops
	 * when that image arrives.
	 */
	private void updateSunData(final boolean update) {
		ephemerisInformationSectionViewActivity.setRefreshButtonLoading(true);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				sunDataView.update();
			}
		};
		handler.removeCallbacks(runnable);
		handler.post(runnable);

		// Drops references to the previous round's loaders before the new ones are added.
		sunImageLoaders.clear();
		setSunImage(horizontalImageGallery, menuItemGridLarge, 0, SunSource.SDOVisible, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 1, SunSource.SDOMagnetogram, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 2, SunSource.SDOXRay, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 3, SunSource.SunActivity, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 4, SunSource.StereoA, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 5, SunSource.LASCOC2, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 6, SunSource.LASCOC3, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 7, SunSource.SunspotDiagram, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 8, SunSource.XRayDiagram, update, false);
		setSunImage(horizontalImageGallery, menuItemGridLarge, 9, SunSource.AuroralOval, update, true);
	}

	@Override
	public void updateView(DatePosition datePos) {
		// Time is zeroed on a copy, so the day check compares midnights while the rise/set view
		// still gets the full datePos.
		DatePosition newDatePosition = datePos.copy();
		newDatePosition.setTime(0, 0, 0, 0);

		sunRiseSetView.update(sun, datePos);

		// Images are re-requested on every call, even when the day has not changed.
		updateSunData(false);

		// Same day with cached events: the table is redrawn from the cache and no task is started.
		if (!hasChanged(newDatePosition)) {
			updateEventsResultsInUi(eventsManager);
			return;
		}

		super.updateView(datePos);

		// Cancelling makes the old task skip onPostExecute and run onCancelled, which clears
		// eventsManager.
		if (updateContentTask != null) {
			updateContentTask.cancel(true);
		}
		updateContentTask = new UpdateContentTask();
		updateContentTask.execute();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stops every image loader from the latest refresh before the fragment pauses.
	 */
	@Override
	public void onPause() {
		for (SunImageLoader sunImageLoader : sunImageLoaders) {
			sunImageLoader.cancel();
		}
		super.onPause();
	}

	/**
	 * Runs on the AsyncTask's background thread and reports progress through progressBar.
	 */
	private EventManager getEvents() {
		return sun.getEvents(context, datePosition, false, progressBar);
	}

	/**
	 * A null manager leaves the table as it was.
	 */
	private void updateEventsResultsInUi(EventManager events) {
		if (events == null) {
			return;
		}

		// Sorting first keeps the date row headers, image ids and rows below in the same order;
		// the counter is reset so next() starts at the first event.
		events.sort();
		events.resetCounter();
		SpannableStringCollection eventsDateTable = new SpannableStringCollection(context);
		for (int i = 0; i < events.size(); i++) {
			eventsDateTable.add(events.next().getNiceDate());
		}
		ArrayList<Object> eventsDateTagsTable = new ArrayList<Object>();
		events.addRowDateTags(eventsDateTagsTable);
		SpannableStringCollection eventsHeaderTable = new SpannableStringCollection(context);
		// A single empty header gives the table one text column.
		eventsHeaderTable.add(context.getString(R.string.EmptyString));

		List<Integer> eventIds = new ArrayList<Integer>();
		// One image resource per event, taken by index in sorted order.
		for (int i = 0; i < events.size(); i++) {
			eventIds.add(Integer.valueOf(events.get(i).getSmallImageResourceId2()));
		}

		tableViewEvents.clear();
		tableViewEvents.setVerticalScroll(false);
		tableViewEvents.setCellGravity(Gravity.LEFT);
		tableViewEvents.setVerticalFieldPadding(3);
		tableViewEvents.setBoldHeaders(true);
		tableViewEvents.setRowHeaderTopLeft(true);
		tableViewEvents.setStretchAllColumns(true);
		// Caps row height at the event list image dimension.
		int maxImageHeight = (int) context.getResources().getDimension(R.dimen.ImageViewCelestialObjectEventList);
		tableViewEvents.setMaxRowHeightPixels(maxImageHeight);
		tableViewEvents.setLayout(eventsDateTable, eventsHeaderTable, eventsDateTagsTable, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, eventIds, null);

		// Row 0 holds the header, so event rows start at index 1
		events.resetCounter();
		// Each row's tags and text come from get() and then next() on the shared counter that was
		// reset just above, so row i+1 is meant to carry event i.
		for (int i = 0; i < events.size(); i++) {
			tableViewEvents.trObject[i + 1].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_event_notvisible));
			tableViewEvents.trObject[i + 1].setTag(R.id.idCelestialObject, events.get().getCelestialObject1());
			tableViewEvents.field[i + 1][0].setText(events.get().getCalendarDescription());
			tableViewEvents.trObject[i + 1].setTag(R.id.idEvent, events.next());
			tableViewEvents.field[i + 1][0].setTextColor(Color.LTGRAY);
			tableViewEvents.field[i + 1][0].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
		}

		// Starts at 1 to skip the header row; each listener reads back the tags set in the loop
		// above.
		for (int i = 1; i < tableViewEvents.getNumRows(); i++) {
			tableViewEvents.trObject[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CelestialObject celestialObject1 = (CelestialObject) v.getTag(R.id.idCelestialObject);
					// model and controller are inherited from the base fragment.
					EventInformationDialog eventInformationDialog = new EventInformationDialog(context, (Event) v.getTag(R.id.idEvent), celestialObject1, 0, model, controller);
					eventInformationDialog.show();
				}
			});
		}

		tableViewEvents.setBoldHeaders(false);
		tableViewEvents.setRowHeaderTopLeft(false);
	}

	/**
	 * onPreExecute shows the progress bar on the UI thread, doInBackground computes the events,
	 * and onPostExecute hides the bar. Unless the task was cancelled, onPostExecute also stores a
	 * copy of the result and renders it. A null result keeps the older cached manager and draws
	 * that one again.
	 */
	private class UpdateContentTask extends AsyncTask<String, Void, EventManager> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

		@Override
		protected EventManager doInBackground(String... input) {
			return getEvents();
		}

		@Override
		protected void onCancelled() {
			// Clearing the cache makes the next hasChanged return true, so a fresh task is
			// started.
			eventsManager = null;
		};

		@Override
		protected void onPostExecute(EventManager events) {
			progressBar.setVisibility(View.GONE);
			if (!isCancelled()) {
				if (events != null) {
					eventsManager = events.copy();
				}
				updateEventsResultsInUi(eventsManager);
			}
		}
	}
}
