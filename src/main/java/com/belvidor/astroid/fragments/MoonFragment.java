/*
 * Shows the Moon tab: a three-day table of rise, transit, set, illuminated fraction, age and
 * libration, a rendered Moon view with its phase name, and a list of upcoming Moon events.
 * updateView is the entry point: hasChanged decides whether anything is recomputed; if so, the
 * table and image are filled at once and an UpdateContentTask runs getMoonEvents off the UI
 * thread. When that task finishes, its result is cached in eventsManager and
 * updateEventsResultsInUi rebuilds the events table. The shared forceUpdate flag, set on view
 * creation and on event-preference changes, makes the next updateView recompute even for the same
 * day.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.LunarEclipse;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.MoonPhysicalEphemeris;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SolarEclipse;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.ObjectOpenGLView;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.EventInformationDialog;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.preferences.PreferencesMoonEvents;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TimeTappedDialog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DurationFieldType;

/**
 * Moon fragment, or tab.
 */
public class MoonFragment extends AbstractSubPageFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Passed to super.initialize as this tab's identifier.
	 */
	public static final String TAB_ID = "Moon";
	public static final String PREFERENCE_MOON_IMAGE_SIZE = "PreferenceMoonImageSize";

	// UI
	private LinearLayout llobjectImage;
	/**
	 * Three columns (selected day, next day, day after); rows 1 to 6 hold rise, transit, set,
	 * illuminated fraction, age and libration, with row 0 holding the column names.
	 */
	private TableView tableViewRiseSet;
	/**
	 * Created in code in onCreateView rather than inflated, and fully rebuilt by every
	 * updateEventsResultsInUi call.
	 */
	TableView tableViewEvents;
	EphemerisInformationSectionView ephemerisInformationSectionViewEvents;
	private TextView tvPhaseName;
	private ImageView ivPreferenceButton;

	// Others
	private MoonObject moon;
	/**
	 * The most recent background event search; updateView cancels it before starting a new one.
	 */
	private UpdateContentTask updateContentTask;
	/**
	 * Cached result of the last completed event search; null until a task finishes or after one is
	 * cancelled, which makes hasChanged report a change.
	 */
	private EventManager eventsManager;
	private TextProgressBar progressBar;
	private AbstractObjectImageView abstractObjectImageView;
	// ------------------------------------------------------------------------------------------

	public MoonFragment() {}

	/**
	 * Runs initialize, which the no-argument constructor leaves to the caller; moon stays null
	 * until initialize runs, and onCreateView hands moon to the image view.
	 */
	public MoonFragment(Context context) {
		this.initialize(context);
	}

	/**
	 * Registers this fragment as a preference listener so changes to the event-visibility settings
	 * set forceUpdate.
	 */
	public void initialize(Context context) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_moon, R.string.Moon, R.raw.help_moon);
		this.moon = new MoonObject();
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_moon, null);

		llobjectImage = (LinearLayout) view.findViewById(R.id.linearLayoutObjectImage);
		tableViewRiseSet = (TableView) view.findViewById(R.id.tableViewRiseSet);
		ephemerisInformationSectionViewEvents = (EphemerisInformationSectionView) view.findViewById(R.id.ephemerisInformationSectionViewEvents);
		tvPhaseName = (TextView) view.findViewById(R.id.textViewPhaseName);
		progressBar = (TextProgressBar) view.findViewById(R.id.progressBarLong);
		ivPreferenceButton = (ImageView) view.findViewById(R.id.imageViewPreferences);

		// Initialize the tables
		this.initializeTables();

		// Add image views
		abstractObjectImageView = new ObjectOpenGLView(context, null);
		((ObjectOpenGLView) abstractObjectImageView).initialize(moon, model, controller);
		llobjectImage.addView(abstractObjectImageView);
		// Gives the image the current datePosition right away so it draws before the first
		// updateView.
		abstractObjectImageView.getGlsvObject().onDatePositionChanged(context, datePosition);
		// Tapping the image or the phase name opens the Moon's own activity.
		llobjectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(context, moon);
			}
		});

		ivPreferenceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the screen holding the Moon event preferences that
				// onSharedPreferenceChanged reacts to.
				startActivity(new Intent(context, PreferencesMoonEvents.class));
			}
		});

		// Guarded because the layout may not contain a phase-name view.
		if (tvPhaseName != null) {
			tvPhaseName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(context, moon);
				}
			});
		}

		// A freshly created view is empty, so the next updateView must recompute even if the date
		// has not changed.
		forceUpdate = true;
		tableViewEvents = new TableView(context, null);
		// The events table is placed inside the collapsible Events section rather than directly in
		// the layout.
		ephemerisInformationSectionViewEvents.initialize(R.string.Events, true, -1, false);
		ephemerisInformationSectionViewEvents.attachView(tableViewEvents);

		return view;
	}

	// ------------------------------------------------------------------------------------------

	private void initializeTables() {
		// Row headers
		SpannableStringCollection columnHeaders = new SpannableStringCollection(context, true);
		// Despite its name, this collection supplies the six row labels; it is the first argument
		// to setLayout.
		columnHeaders.add(PhysicalDataTableField.Rise);
		columnHeaders.add(PhysicalDataTableField.Transit);
		columnHeaders.add(PhysicalDataTableField.Set);
		columnHeaders.add(PhysicalDataTableField.IlluminatedFraction);
		columnHeaders.add(PhysicalDataTableField.MoonAge);
		columnHeaders.add(PhysicalDataTableField.Libration);

		// Column names
		SpannableStringCollection rowHeaders = new SpannableStringCollection(context);
		// Placeholder names, replaced with real dates by updateColumnDates on each update.
		rowHeaders.add("0");
		rowHeaders.add("1");
		rowHeaders.add("2");

		tableViewRiseSet.setLayout(columnHeaders, rowHeaders, R.style.TextViewTableRowHeader,
				R.style.TextViewTableCell, null, null);

		// Background colors. Row index +1 because of column names.
		tableViewRiseSet.trObject[1].setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.gradient_sunrise));
		tableViewRiseSet.trObject[2].setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.gradient_transit));
		tableViewRiseSet.trObject[3].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_sunset));
		// The three non-event rows (illumination, age, libration) share the same background.
		tableViewRiseSet.trObject[4].setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.gradient_full_moon));
		tableViewRiseSet.trObject[5].setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.gradient_full_moon));
		tableViewRiseSet.trObject[6].setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.gradient_full_moon));
	}

	@Override
	protected boolean hasChanged(DatePosition newDatePosition) {
		// Skips work only when no recompute is forced, the new date is the same calendar day, and
		// a previous event result exists; for example, a time change within the same day returns
		// false. Otherwise forceUpdate is cleared here, so a second call for the same day returns
		// false.
		if ((!forceUpdate) && datePosition.isSameDay(newDatePosition) && (eventsManager != null)) {
			return false;
		} else {
			forceUpdate = false;
			return true;
		}
	}

	private void updateColumnDates() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);

		// Column 0 gets the Today label plus a small date only when the date really is today;
		// other days show just the date.
		if (datePosition.isToday(context)) {
			tableViewRiseSet.setColumnName(0, context.getString(R.string.Today) + "<br>" + "<small>"
					+ myDateFormats.getDateMDY(datePosition.getDateTime()) + "</small>");
		} else {
			tableViewRiseSet.setColumnName(0, myDateFormats.getDateMDY(datePosition.getDateTime()));
		}

		// A copy is shifted so the datePosition field is left unchanged; the same copy is advanced
		// twice, giving the +1 day and +2 day dates for columns 1 and 2.
		DatePosition datePositionTomorrow = datePosition.copy();
		datePositionTomorrow.add(DurationFieldType.days(), 1);
		tableViewRiseSet.setColumnName(1, context.getString(R.string.Tomorrow) + "<br>" + "<small>"
				+ myDateFormats.getDateMDY(datePositionTomorrow.getDateTime()) + "</small>");
		datePositionTomorrow.add(DurationFieldType.days(), 1);
		tableViewRiseSet.setColumnName(2, context.getString(R.string.InTwoDays) + "<br>" + "<small>"
				+ myDateFormats.getDateMDY(datePositionTomorrow.getDateTime()) + "</small>");
	}

	@Override
	public void updateView(DatePosition newDatePosition) {
		// Nothing to recompute: the cached event list is redrawn and the table is left as it is.
		if (!hasChanged(newDatePosition)) {
			updateEventsResultsInUi(eventsManager);
			return;
		}

		// *** Basic position info
		super.updateView(newDatePosition);
		// Column names are built from the datePosition field, while the loop below works from
		// newDatePosition.
		updateColumnDates();

		// *** Ephemeris table
		MoonPhysicalEphemeris physicalEphemeris = new MoonPhysicalEphemeris();

		RiseSetEvent rise, transit, set;
		// Column i uses a copy of the new date shifted by i days (0, 1 or 2), so the date passed
		// in is never modified.
		for (int i = 0; i < tableViewRiseSet.getNumCols(); i++) {
			DatePosition dp = newDatePosition.copy();
			if (i == 1) {
				// Tomorrow
				dp.add(DurationFieldType.days(), 1);
			}
			if (i == 2) {
				// Two days
				dp.add(DurationFieldType.days(), 2);
			}
			rise = moon.getRise(dp);
			transit = moon.getTransit(dp);
			set = moon.getSet(dp);
			// The returned coordinates are discarded; getIlluminatedFraction, which takes no date,
			// is read right after this call.
			moon.getTopocentricEquatorialCoordinates(dp);
			physicalEphemeris.setDatePosition(dp);
			// The fraction is scaled to a percentage, e.g. 0.5 becomes 50 and is shown with two
			// decimals and a % sign.
			double moonIlluminationPercent = moon.getIlluminatedFraction() * 100;
			float moonAge = moon.getMoonAge(dp);

			// Each event cell is tagged with its date-time so the click listener below can open
			// TimeTappedDialog at that moment.
			tableViewRiseSet.field[1][i].setTag(MyDate.getDateTime(dp, rise));
			tableViewRiseSet.field[1][i].setTextRiseSetEvent(rise, newDatePosition.is24Hour(), true);
			tableViewRiseSet.field[2][i].setTag(MyDate.getDateTime(dp, transit));
			tableViewRiseSet.field[2][i].setTextTransitEvent(transit, newDatePosition.is24Hour(), true);
			tableViewRiseSet.field[3][i].setTag(MyDate.getDateTime(dp, set));
			tableViewRiseSet.field[3][i].setTextRiseSetEvent(set, newDatePosition.is24Hour(), true);
			tableViewRiseSet.field[4][i].setTextUnit(moonIlluminationPercent, 2, "%");
			tableViewRiseSet.field[5][i].setTextDH(moonAge);
			// Libration angles come in radians and are shown in degrees.
			tableViewRiseSet.field[6][i].setTextLibration(Math.toDegrees(physicalEphemeris.getLibrationLat()),
					Math.toDegrees(physicalEphemeris.getLibrationLon()));

			// Only rows 1 to 3 (rise, transit, set) respond to taps; their listeners are set again
			// on every update.
			for (int f = 1; f < 4; f++) {
				tableViewRiseSet.field[f][i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TimeTappedDialog.show(context, (DatePosition) v.getTag(), controller, null);
					}
				});
			}

		}

		// Stays empty unless the Moon never sets or never rises at this location on the new date;
		// geth0 supplies the horizon altitude used for both tests.
		String additionalNames = "";
		Coordinates3D equatorialCoordinatesMoon = moon.getTopocentricEquatorialCoordinates(newDatePosition);
		if (Ephemeris.isCircumpolar(newDatePosition.getGeoLocation(), equatorialCoordinatesMoon, moon.geth0())) {
			additionalNames = context.getString(R.string.isCircumpolarThe, moon.getString_The(context),
					moon.getName(context));
		} else if (Ephemeris.isAlwaysBelowHorizon(newDatePosition.getGeoLocation(), equatorialCoordinatesMoon,
				moon.geth0())) {
			additionalNames = context.getString(R.string.isNeverVisibleThe, moon.getString_The(context),
					moon.getName(context));
		}

		// *** Images
		abstractObjectImageView.setObjectName(moon.getPhaseName(context));
		abstractObjectImageView.setObjectAdditionalNames(additionalNames);
		abstractObjectImageView.getGlsvObject().onDatePositionChanged(context, newDatePosition);
		// Phase names
		if (tvPhaseName != null) {
			tvPhaseName.setText(moon.getPhaseName(context));
		}

		// Events

		if (updateContentTask != null) {
			// Cancelling stops an older search from overwriting newer results; its onCancelled
			// also clears eventsManager.
			updateContentTask.cancel(true);
		}
		updateContentTask = new UpdateContentTask();
		updateContentTask.execute();
	}

	@Override
	public void onDestroy() {
		// Stops the image view's listeners before the fragment itself is torn down.
		abstractObjectImageView.unregisterListeners();
		super.onDestroy();
	}

	// ------------------------------------------------------------------------------------------
	// UpdateContent

	private class UpdateContentTask extends AsyncTask<String, Void, EventManager> {

		@Override
		protected void onPreExecute() {
			// Shown and reset before each search; getMoonEvents advances it one step per stage.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

		@Override
		protected EventManager doInBackground(String... params) {
			return getMoonEvents();
		}

		@Override
		protected void onCancelled() {
			// Clears the cached result so the next hasChanged check forces a new search.
			eventsManager = null;
		}

		@Override
		protected void onPostExecute(EventManager eventManager) {
			progressBar.setVisibility(View.GONE);

			// A task cancelled after finishing its work must not touch the UI. A null result keeps
			// the previous eventsManager, which is then redrawn.
			if (!isCancelled()) {
				if (eventManager != null) {
					eventsManager = eventManager.copy();
				}
				updateEventsResultsInUi(eventsManager);
			}
		}
	}

	private EventManager getMoonEvents() {
		EventManager eventManager = new EventManager(false);

		DatePosition datePositionSearch = datePosition.copy();
		// Each event type is searched in three passes, and the progress bar counts three stages:
		// phases, physical ephemeris, librations.
		final int maxNumberDailyInterval = 3;
		progressBar.setMax(maxNumberDailyInterval);
		progressBar.next();
		progressBar.setText(R.string.Phases);
		// ***Phases
		for (int i = 0; i < maxNumberDailyInterval; i++) {
			// New moon
			eventManager.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 0,
					datePositionSearch, MoonObject.PHASE_NEW, 35));
			// First quarter
			eventManager.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 0,
					datePositionSearch, MoonObject.PHASE_FIRST_QUARTER, 35));
			// Full
			eventManager.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 0,
					datePositionSearch, MoonObject.PHASE_FULL, 35));
			// Last Quarter
			eventManager.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 0,
					datePositionSearch, MoonObject.PHASE_LAST_QUARTER, 35));

			// Continue the search after the latest of the four phases found
			datePositionSearch = eventManager.getLatestDate(4);

			// Moving two days past the latest phase found makes the next pass find the following
			// cycle rather than the same events again.
			datePositionSearch.add(DurationFieldType.days(), 2);

		}

		// ***PeroApogee
		DatePosition datePositionMoon = datePosition.copy();
		progressBar.next();
		progressBar.setText(R.string.PhysicalEphemeris);
		// A new local MoonObject, shadowing the field, so the background search does not share the
		// instance the UI thread reads.
		MoonObject moon = new MoonObject();
		for (int i = 0; i < maxNumberDailyInterval; i++) {
			// Both searches are tied to the same preference key; each pass resumes two days after
			// the later of the two events just added.
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(2, 0, context,
					moon, null, datePositionMoon, 35,
					"preferenceShowMoonEventPeroApogee"));
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(3, 0, context,
					moon, null, datePositionMoon, 35,
					"preferenceShowMoonEventPeroApogee"));

			datePositionMoon = eventManager.getLatestDate(2);
			datePositionMoon.add(DurationFieldType.days(), 2);
		}

		// ***Nodes
		datePositionMoon = datePosition.copy();
		for (int i = 0; i < maxNumberDailyInterval; i++) {
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(23, 0, context,
					moon, null, datePositionMoon, 35,
					"preferenceShowMoonEventNodes"));
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(24, 0, context,
					moon, null, datePositionMoon, 35,
					"preferenceShowMoonEventNodes"));

			datePositionMoon = eventManager.getLatestDate(2);
			datePositionMoon.add(DurationFieldType.days(), 2);
		}

		// ***Max Libration
		datePositionMoon = datePosition.copy();
		progressBar.next();
		progressBar.setText(R.string.Librations);
		// These searches add one event per pass, so they run six passes, each resuming two days
		// after the date of the last event added.
		for (int i = 0; i < maxNumberDailyInterval * 2; i++) {
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(25, 0, context, moon, null,
					datePositionMoon, 35,
					"preferenceShowMoonEventLibrations"));
			datePositionMoon = eventManager.getDateOfLastEvent();
			datePositionMoon.add(DurationFieldType.days(), 2);
		}

		// Each libration search restarts from the selected date instead of continuing from the
		// previous one.
		datePositionMoon = datePosition.copy();
		for (int i = 0; i < maxNumberDailyInterval * 2; i++) {
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(26, 0, context, moon, null,
					datePositionMoon, 35,
					"preferenceShowMoonEventLibrations"));
			datePositionMoon = eventManager.getDateOfLastEvent();
			datePositionMoon.add(DurationFieldType.days(), 2);
		}

		datePositionMoon = datePosition.copy();
		for (int i = 0; i < maxNumberDailyInterval * 2; i++) {
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(27, 0, context, moon, null,
					datePositionMoon, 35,
					"preferenceShowMoonEventLibrations"));
			datePositionMoon = eventManager.getDateOfLastEvent();
			datePositionMoon.add(DurationFieldType.days(), 2);
		}

		// *** Max Declination
		datePositionMoon = datePosition.copy();
		// Uses the same six-pass, one-event pattern as the librations, under its own preference
		// key.
		for (int i = 0; i < maxNumberDailyInterval * 2; i++) {
			eventManager.add(CelestialObjectEventsCalculator.findNextEvent(28, 0, context, moon, null,
					datePositionMoon, 35,
					"preferenceShowMoonEventMaxDeclination"));
			datePositionMoon = eventManager.getDateOfLastEvent();
			datePositionMoon.add(DurationFieldType.days(), 2);
		}

		// *** Eclipses
		DatePosition datePositionEclipse = datePosition.copy();

		LunarEclipse lunarEclipse = new LunarEclipse();
		// Only the next lunar and the next solar eclipse are searched, both from the selected
		// date.
		eventManager.add(lunarEclipse.getDateOfNextLunarEclipse(context, datePositionEclipse, 35));
		SolarEclipse solarEclipse = new SolarEclipse();
		eventManager.add(solarEclipse.getDateOfNextSolarEclipse(context, datePositionEclipse, 35));
		// *** Eclipses end

		// Sort
		eventManager.sort();

		return eventManager;
	}

	private void updateEventsResultsInUi(EventManager manager) {
		// Nothing is shown until a search has completed.
		if (manager == null) {
			return;
		}

		// next() walks an internal cursor, so it is reset before each walk through the list.
		manager.resetCounter();

		SpannableStringCollection rowHeaders = new SpannableStringCollection(context);
		Event ev;
		for (int i = 0; i < manager.size(); i++) {
			ev = manager.next();
			rowHeaders.add(ev.getNiceDate());
		}
		ArrayList<Object> dateTags = new ArrayList<Object>();
		manager.addRowDateTags(dateTags);

		SpannableStringCollection columnHeadersWithLinebreaks = new SpannableStringCollection(context);
		// A single empty column header gives the events table exactly one column.
		columnHeadersWithLinebreaks.add(context.getString(R.string.EmptyString));

		List<Integer> smallImageResourceIDs = new ArrayList<Integer>();
		// One small icon per event, in the same order as the row headers.
		for (int i = 0; i < manager.size(); i++) {
			smallImageResourceIDs.add(manager.get(i).getSmallImageResourceId2());
		}

		tableViewEvents.clear();
		tableViewEvents.setVerticalScroll(false);
		tableViewEvents.setCellGravity(Gravity.LEFT);
		tableViewEvents.setVerticalFieldPadding(3);
		tableViewEvents.setBoldHeaders(true);
		tableViewEvents.setRowHeaderTopLeft(true);
		tableViewEvents.setStretchAllColumns(true);
		tableViewEvents.setMaxRowHeightPixels((int) context.getResources().getDimension(
				R.dimen.ImageViewCelestialObjectEventList));
		// Row headers are the events' dates and dateTags holds their row date tags; the icons are
		// shown next to the rows.
		tableViewEvents.setLayout(rowHeaders, columnHeadersWithLinebreaks, dateTags,
				R.style.TextViewTableRowHeader, R.style.TextViewTableCell, smallImageResourceIDs, null);

		// List rows are shifted by 1 because of column name at row 0
		manager.resetCounter();
		for (int i = 0; i < manager.size(); i++) {
			tableViewEvents.trObject[i + 1].setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.gradient_event_notvisible));
			tableViewEvents.trObject[i + 1].setTag(R.id.idCelestialObject, manager.get().getCelestialObject1());
			tableViewEvents.field[i + 1][0].setText(manager.get().getCalendarDescription());
			tableViewEvents.trObject[i + 1].setTag(R.id.idEvent, manager.next());
			tableViewEvents.field[i + 1][0].setTextColor(Color.LTGRAY);
			tableViewEvents.field[i + 1][0].setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		}

		// Set OnClickListener
		for (int i = 1; i < tableViewEvents.getNumRows(); i++) {
			tableViewEvents.trObject[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CelestialObject o1 = (CelestialObject) v.getTag(R.id.idCelestialObject);

					EventInformationDialog dialog = new EventInformationDialog(context, (Event) v.getTag(R.id.idEvent),
							o1, 0, model, controller);
					dialog.show();
				}
			});
		}

		// These two flags are turned back off once the layout has been built.
		tableViewEvents.setBoldHeaders(false);
		tableViewEvents.setRowHeaderTopLeft(false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the four event-visibility keys matter; the flag set here is acted on at the next
		// updateView, not immediately.
		if (key.equals("preferenceShowMoonEventPeroApogee")
				|| key.equals("preferenceShowMoonEventLibrations")
				|| key.equals("preferenceShowMoonEventMaxDeclination")
				|| key.equals("preferenceShowMoonEventNodes")) {
			forceUpdate = true;
		}
	}

	// ------------------------------------------------------------------------------------------
}
