/*
 * Shows a paged table of celestial objects, with an optional large compass, and redraws it when
 * the date or position, filter preferences, favorites or the database change. initialize sets the
 * list and registers for preference changes. addObjectListTable wires each table to shared
 * listeners, and setModelController passes the model and controller to those tables. onCreateView
 * builds the widgets. Most refresh paths set forceUpdate and call updateView, which checks
 * hasChanged, rebuilds the list and lets the table chosen by contentId redraw. Horizontal swipes
 * page through the list via the previous and next buttons.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.draw.CompassLargeMultiCalculator;
import com.belvidor.astroid.draw.CompassLargeMultiView;
import com.belvidor.astroid.draw.FilterButton;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.draw.SortButton;
import com.belvidor.astroid.draw.TipOfTheDayView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.OnObjectClicked;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

import java.util.ArrayList;

public class ObjectVisibilityFragment extends AbstractSubPageFragment implements android.view.GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener,
					   ObjectMarkerObserver, DatePositionModel.ReloadContentObserver {

	/**
	 * Handed to every added table, so that a table can ask the fragment to clear the sort flags of
	 * all tables.
	 */
	public interface OnSortListener {
		void clearSortFlags();
	}

	public interface ShowProgressBarListener {
		void showProgressBar(boolean show);
	}

	public static final String TAB_ID = "Objects";
	public static final String PREFERENCE_OBJECTS_PER_PAGE = "preferenceObjectListObjectsPerPage";

	private TableView tableView;
	private CompassLargeMultiView largeCompassMultiView;

	/**
	 * Indexed by contentId; each table's title is appended to dialogItems in the same order, so
	 * the indices line up.
	 */
	private ArrayList<ObjectListTableBasis> objectListTables = new ArrayList<ObjectListTableBasis>();

	private FavoriteCelestialObjectsContainer fcoc;

	private ImageView ivPreferenceButton;

	private PreviousNextButtons previousNextButtons;
	/**
	 * The second list is an unsorted copy taken when a list is set, restored when the sort button
	 * undoes sorting.
	 */
	private CelestialObjectListBasis celestialObjectList, celestialObjectListOriginal;

	private boolean showIcons = true;

	private FilterButton filterButton;
	private SortButton sortButton;

	private GestureDetector gestureScanner;

	/**
	 * Fling thresholds used by onFling: vertical travel over 250 cancels a swipe, and a page turn
	 * needs over 120 of horizontal travel and over 200 of horizontal velocity.
	 */
	private int swipe_Min_Distance = 120;
	private int swipe_Max_Distance = 250;
	private int swipe_Min_Velocity = 200;

	/**
	 * Defaults; numObjectsPerPage is replaced from the preference unless fixed, and both values
	 * are passed to PreviousNextButtons.initialize.
	 */
	private int numObjectsPerPage = 15;
	private int fastForwardFactor = 10;

	private ProgressBar progressBar;

	private boolean showCompassView = false;
	/**
	 * Set by onDatabaseUpdated and consumed once by the next updateView.
	 */
	private boolean isReloadList = false;
	/**
	 * Once true, getNumObjectsPerPage ignores the preference, so a size given in code wins.
	 */
	private boolean forceFixedNumberOfObjectsPerPage = false;

	public ObjectVisibilityFragment() {
	}

	/**
	 * initialize reads the preference first, so the setNumObjectsPerPage call afterwards overrides
	 * it and locks the size.
	 */
	public ObjectVisibilityFragment(Context context, CelestialObjectListBasis celestialObjectList, int numObjectsPerPage, boolean showCompassView) {
		initialize(context, celestialObjectList, 0, showCompassView, R.string.Objects);
		setNumObjectsPerPage(numObjectsPerPage);
	}

	public void setCelestialObjectList(CelestialObjectListBasis objectList) {
		/* A null list leaves the current list untouched. */
		if (objectList != null) {
			celestialObjectList = objectList;
			celestialObjectListOriginal = objectList.copy();
			setTabName(celestialObjectList.getTitleNameResId());

			// previousNextButtons is null until onCreateView; before that only the fields change,
			// and onCreateView applies them.
			if (previousNextButtons != null) {
				previousNextButtons.setObjectList(celestialObjectList);
				forceUpdate = true;
				updateView(datePosition);
			}
		}
	}

	public void initialize(Context context, CelestialObjectListBasis objectList, int position, boolean showCompassView, int titleResId) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_altazimuth, titleResId, position);
		setCelestialObjectList(objectList);

		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		this.showCompassView = showCompassView;
		getNumObjectsPerPage();
	}

	/**
	 * The table keeps the list current at the time of the call. A table added after
	 * setModelController gets no model or controller, because that method only loops over tables
	 * already present.
	 */
	public void addObjectListTable(ObjectListTableBasis table){
		table.setCelestialObjectList(celestialObjectList);
		table.setShowProgressBarListener(showProgressBarListener);
		table.setShowIcons(showIcons);
		table.setOnSortListener(onSortListener);
		objectListTables.add(table);
		dialogItems.add(table.getTitleResId());
	}

	/**
	 * Takes effect on the buttons only when onCreateView or another initialize call runs; no
	 * redraw happens here.
	 */
	public void setNumObjectsPerPage(int p) {
		numObjectsPerPage = p;
		forceFixedNumberOfObjectsPerPage = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The detector reports to this fragment and is handed to the table view in onCreateView,
		// so swipes on the table reach onFling.
		gestureScanner = new GestureDetector(context, this);
	}

	@Override
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		super.setModelController(model, controller);

		for (ObjectListTableBasis table: objectListTables) {
			table.setModel(model);
			table.setController(controller);
		}

		// onResume and onPause use fcoc, so this method must run before the fragment resumes.
		fcoc = FavoriteCelestialObjectsContainer.getInstance(context, false);

		// Lets onDatabaseUpdated be called when the content must be reloaded.
		model.registerReloadContentObserver(this);
	}

	public void setOnObjectClickedListener(OnObjectClicked onObjectClickedListener) {
		for (ObjectListTableBasis table: objectListTables) {
			table.setOnObjectClickedListener(onObjectClickedListener);
		}
	}

	public void setSortFlagsOff(){
		for (ObjectListTableBasis table: objectListTables) {
			table.setSortFlagsOff();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tableview_preferences, null);

		tableView = (TableView) v.findViewById(R.id.tableView);
		ivPreferenceButton = (ImageView) v.findViewById(R.id.imageViewPreferences);
		filterButton = (FilterButton) v.findViewById(R.id.filterButton);
		sortButton = (SortButton) v.findViewById(R.id.sortButton);
		previousNextButtons = (PreviousNextButtons) v.findViewById(R.id.previousNextButtons);

		// largeCompassMultiView stays null when the compass is off; every later use is guarded by
		// showCompassView.
		if (showCompassView) {
			largeCompassMultiView = new CompassLargeMultiView(context, null);
			largeCompassMultiView.setVisibility(View.VISIBLE);
			largeCompassMultiView.setWidth(	0.9f * DisplayScales.getSmaller(context));

			LinearLayout compassViewLayout = (LinearLayout) v.findViewById(R.id.linearLayoutExtraView);
			compassViewLayout.addView(largeCompassMultiView);
		}

		progressBar = (ProgressBar) v.findViewById(R.id.progressBarShort);

		previousNextButtons.setModelController(model, controller);
		previousNextButtons.initialize(numObjectsPerPage, fastForwardFactor);
		previousNextButtons.setObjectList(celestialObjectList);
		previousNextButtons.setOnButtonClickedListener(onButtonClickedListener);
		previousNextButtons.setVisibility(View.VISIBLE);

		filterButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.VISIBLE);

		sortButton.setOnSortListener(new SortButton.OnSortListener() {

			@Override
			public boolean onSort() {
				// A press only undoes sorting when the current table is sorted: it rewinds that
				// table, clears the flags on all tables and restores the unsorted copy.
				if (!objectListTables.get(contentId).isSorted())
					return false;

				objectListTables.get(contentId).rewindTable();
				setSortFlagsOff();
				setList(celestialObjectListOriginal);
				return true;
			}
		});

		// The preference button appears only when dialogItems holds more than one entry.
		if (dialogItems.size() > 1) {
			ivPreferenceButton.setVisibility(View.VISIBLE);

			ivPreferenceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDialog(onDialogItemClickedListener);
				}
			});
		}

		tableView.setGestureScanner(gestureScanner);

		setInformation();
		// Makes the first updateView after the view is built redraw even when the date and
		// position are unchanged.
		forceUpdate = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		TipOfTheDayView.show(context, R.string.SortHelp, "SortHelp2");

		return v;
	}

	@Override
	public void updateView(DatePosition datePosition) {
		if (celestialObjectList == null)
			return;

		// Read before hasChanged, because hasChanged clears forceUpdate.
		boolean forceUpdateLocal = forceUpdate;
		if (!hasChanged(datePosition))
			return;

		/* If the object list is rebuilt here, the PreviousNextButtons
		 * are updated and the TableView is fully redrawn. */
		boolean forceUpdateTableView = forceUpdateLocal;

		// getList reports whether the list was rebuilt; a pending database reload is requested
		// once, then cleared.
		boolean objectListUpdated = celestialObjectList.getList(datePosition, isReloadList);

		isReloadList = false;

		if (objectListUpdated) {
			if (previousNextButtons != null) {
				previousNextButtons.setObjectList(celestialObjectList);
			}
			forceUpdateTableView = true;
		}

		super.updateView(datePosition);

		// Any exception from the table update or the compass is logged at debug level and dropped,
		// leaving the previous content shown.
		try {
			objectListTables.get(contentId).setTableView(tableView);
			objectListTables.get(contentId).updateContent(datePosition, celestialObjectList, previousNextButtons, forceUpdateTableView, true, false);

			if (showCompassView) {
				// The compass shows the current table's filtered objects, with the model's
				// selected object marked.
				CelestialObjectCollection objectList = objectListTables.get(contentId).getCelestialObjectListBasisFiltered().getCelestialObjects();

				CompassLargeMultiCalculator largeCompassMultiCalculator = new CompassLargeMultiCalculator(context,
						objectList, model.getCurrentlySelectedCelestialObject());
				largeCompassMultiView.setCompassCalculator(largeCompassMultiCalculator);
				largeCompassMultiView.setForceUpdate(true);
				largeCompassMultiView.update(datePosition);
			}
		} catch (Exception e) {
			Log.d("ObjectVisibilityFragment:updateView:Exception", e.toString());
		}
	}

	@Override
	protected boolean hasChanged(DatePosition datePosition) {
		/* A pending force update of the current table always counts as a change. */
		if (objectListTables.get(contentId).isForceUpdate()) {
			return true;
		} else {
			if (forceUpdate || !this.datePosition.equals(datePosition)) {
				forceUpdate = false;
				return true;
			}
		}

		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Any filter setting rewinds the current table to its first page before redrawing.
		if (key.equals("preferenceUseFilter") ||
				key.equals("preferenceObjectListDisplayFilter") ||
				key.equals("preferenceUseMagnitudeFilter") ||
				key.equals("preferenceObjectListDisplayBright") ||
				key.equals("preferenceObjectListDisplayFaint") ||
				key.equals("preferenceUseAltitudeFilter") ||
				key.equals("preferenceObjectListAltitudeFilter")) {

			forceUpdate = true;
			objectListTables.get(contentId).rewindTable();
			updateView(datePosition);

		}

		// Re-reads the page size (no change if it was fixed), then rewinds and redraws like the
		// filter case.
		if (key.equals(PREFERENCE_OBJECTS_PER_PAGE)) {
			getNumObjectsPerPage();
			forceUpdate = true;
			objectListTables.get(contentId).rewindTable();
			updateView(datePosition);
		}
	}

	public void setList(CelestialObjectListBasis objectList) {
		// celestialObjectList must already be set. An equal list is skipped; otherwise a copy
		// replaces it, so the caller's list and celestialObjectListOriginal stay unchanged.
		if (celestialObjectList.equals(objectList))
			return;

		celestialObjectList = objectList.copy();
		forceUpdate = true;
		updateView(datePosition);
	}

	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {

	}

	/* The OnButtonClickedListener receives a callback from the PreviousNextButtons,
	 * when one of the two buttons has been clicked. */
	private PreviousNextButtons.OnButtonClickedListener onButtonClickedListener = new PreviousNextButtons.OnButtonClickedListener() {

		@Override
		public void onButtonClicked() {
			// Stops the table's running work before drawing the new page and scrolling back to the
			// top.
			objectListTables.get(contentId).cancel();
			forceUpdate = true;
			updateView(datePosition);
			tableView.scrollToTop();
		}
	};

	private FavoriteCelestialObjectsContainer.OnFavoriteObjectListChangedListener onFavoriteTogglerListener = new FavoriteCelestialObjectsContainer.OnFavoriteObjectListChangedListener() {

		@Override
		public void onObjectListChanged(int position) {
			// The position argument is ignored. Paging is reset and the list re-set before a
			// forced redraw.
			objectListTables.get(contentId).cancel();
			previousNextButtons.initialize(numObjectsPerPage, fastForwardFactor);
			previousNextButtons.setObjectList(celestialObjectList);

			forceUpdate = true;
			updateView(datePosition);
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Registrations here are undone in onPause; the marker observer is only used when the
		// compass is shown.
		fcoc.registerOnFavoriteObjectListChangedListener(onFavoriteTogglerListener);
		if (showCompassView)
			model.registerObjectMarkerObserver(this);
	}

	@Override
	public void onPause() {
		fcoc.unregisterOnFavoriteObjectListChangedListener(onFavoriteTogglerListener);
		if (showCompassView)
			model.unregisterObjectMarkerObserver(this);

		// Stops the current table's work before the fragment pauses.
		objectListTables.get(contentId).cancel();
		super.onPause();
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons = showIcons;
	}

	/* Shows or hides the progress bar on request of the tables. */
	private ShowProgressBarListener showProgressBarListener = new ShowProgressBarListener() {

		@Override
		public void showProgressBar(boolean show) {
			if (show)
				progressBar.setVisibility(View.VISIBLE);
			else
				progressBar.setVisibility(View.GONE);
		}
	};

	/* Clears the sort flags of all tables and rewinds the current one. */
	private OnSortListener onSortListener = new OnSortListener() {

		@Override
		public void clearSortFlags() {
			setSortFlagsOff();
			objectListTables.get(contentId).rewindTable();
		}
	};

	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

		// Example: start x=500 and end x=300 with y travel 40 and velocityX -800 give a horizontal
		// travel of 200 > 120 and a speed of 800 > 200; the start lies right of the end, so the
		// next page opens. A y travel of 300 would exceed 250 and be ignored.
		if (me1 == null || me2 == null)
			return false;

		float horizontal_difference = Math.abs(me1.getX() - me2.getX());
		float vertical_difference = Math.abs(me1.getY() - me2.getY());

		/* Ignore fling, if user scrolls vertically in ListView. */
		if(vertical_difference > swipe_Max_Distance) {
			return false;
		}

		float horizontal_velocity = Math.abs(velocityX);
		float vertical_velocity = Math.abs(velocityY);

		if (horizontal_velocity > swipe_Min_Velocity &&	horizontal_difference > swipe_Min_Distance) {

			if (me1.getX() > me2.getX()) {
				previousNextButtons.onNextClicked();
			} else {
				previousNextButtons.onPreviousClicked();
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	private void getNumObjectsPerPage() {
		// Despite the name, this returns nothing and stores the size read from the preference
		// string.
		if (forceFixedNumberOfObjectsPerPage)
			return;

		int numPerPage;
		// A string that is not a number falls back to 15. A value below 1, such as "0", keeps the
		// current size. Only a changed size re-initializes the buttons, if they exist.
		try {
			numPerPage = Integer.parseInt(sharedPrefs.getString(PREFERENCE_OBJECTS_PER_PAGE, "15"));
		} catch (Exception e) {
			numPerPage = 15;
		}

		if (numPerPage != numObjectsPerPage && numPerPage >= 1) {
			numObjectsPerPage = numPerPage;

			if (previousNextButtons != null) {
				previousNextButtons.initialize(numObjectsPerPage, fastForwardFactor);
				previousNextButtons.setObjectList(celestialObjectList);
			}
		}
	}

	@Override
	public void onObjectMarked(CelestialObject object) {
		// Unlike updateView, this marks the object passed in rather than the model's selection.
		if (showCompassView) {
			CelestialObjectCollection objectList = objectListTables.get(contentId).getCelestialObjectListBasisFiltered().getCelestialObjects();
			CompassLargeMultiCalculator largeCompassMultiCalculator = new CompassLargeMultiCalculator(context,
																	 					    		 objectList,
																	 					    		 object);
			largeCompassMultiView.setCompassCalculator(largeCompassMultiCalculator);
			largeCompassMultiView.setForceUpdate(true);
			largeCompassMultiView.update(datePosition);
		}
	}

	@Override
	public void onDatabaseUpdated() {
		isReloadList = true;
		forceUpdate = true;
	}
}
