/*
 * Starts the app in Berlin through AppStart, taps position 4 of the menu grid and waits until the
 * Objects table has filled. Then each table row is read as the texts of its TextViews joined by
 * newlines, and regular expressions pick names, times and altitudes out of those strings. The
 * activity and the place's latitude are set up once before each test and shared by all helpers.
 * AsyncTasks run inline on the calling thread for the whole test, and the executor is reset
 * afterwards.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.activities.NewObjectListActivity;
import com.belvidor.astroid.fragments.TabsFragmentHolder;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Objects tab of the main screen (the list of ObjectListFactory.Type.DEFAULT_OBJECTS) in
 * Berlin: the rise/transit/set columns for the place and date, sorting by a column, the
 * above-the-horizon filter, and a row opening the object's dialog and from there its page; and
 * a list of the object types page (the constellations).
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectListFactoryTest {

	/**
	 * The main activity that AppStart ends on; model, page and table are all read from it.
	 */
	private MobileObservatory main;
	/**
	 * Latitude of the stored place in degrees, used by the transit-altitude checks (about 52.52
	 * for Berlin).
	 */
	private double latitude;

	@Before
	public void openTheObjectsTab() throws Exception {
		main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		latitude = CurrentPosition.getInstance(main).getGeoLocation().getLatitudeDeg();
		// Running every AsyncTask inline on the calling thread makes the table's background
		// loading finish within the calling step instead of waiting on a worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 4, 4);
		// More than two entries means the header at index 0 plus at least two object rows, so the
		// list has really loaded before any test reads it.
		AppStart.waitFor(() -> table() != null && table().trObject.length > 2);
	}

	@After
	public void resetExecutor() {
		// Undoes the inline executor so later test classes get Robolectric's normal AsyncTask
		// behaviour.
		ShadowPausedAsyncTask.reset();
	}

	private DatePositionModel model() {
		// Read by reflection from the activity's private field "model", which holds the date,
		// place and Sun position the screen shows.
		return ReflectionHelpers.getField(main, "model");
	}

	private View page() {
		// The view of the tab page currently shown; table() searches under it.
		return ((TabsFragmentHolder) ReflectionHelpers.getField(main, "tabsFragmentHolder")).getCurrentSubPageFragment().getView();
	}

	private TableView table() {
		// Null until a TableView with a non-null trObject exists under the page, which the waits
		// in the tests rely on.
		return find(page());
	}

	/** Name and cells of each row, one string a row. */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Starts at 1 to leave out trObject[0], the header row, so rows().get(i) is table row i +
		// 1.
		for (int r = 1; r < table().trObject.length; r++) {
			rows.add(texts(table().trObject[r]));
		}
		return rows;
	}

	private String row(String name) {
		for (String row : rows()) {
			// The name must be followed by a newline, so "Sun" matches only a row whose first text
			// is exactly "Sun". Returns null when no row has that name, which the horizon-filter
			// test uses.
			if (row.startsWith(name + "\n")) {
				return row;
			}
		}
		return null;
	}

	/** Transit time [h] of a row ("12:07pm\n14°" in the middle column), -1 without a transit. */
	private static double transit(String row) {
		// Finds a time followed by an altitude whose line has no N, E, S or W after it, so rise
		// and set cells with a compass direction are skipped and only the transit cell matches.
		Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})(am|pm)\\s+-?\\d+°(?![^\\n]*[NESW])").matcher(row);
		if (!m.find()) {
			return -1;
		}
		// The hour modulo 12 maps 12 to 0 before pm adds 12, e.g. "12:07pm" gives 0 + 12 + 7/60 ≈
		// 12.12, "12:07am" gives 0.12 and "3:30pm" gives 15.5.
		return Integer.parseInt(m.group(1)) % 12 + (m.group(3).equals("pm") ? 12 : 0) + Integer.parseInt(m.group(2)) / 60.0;
	}

	@Test
	public void theSunsRowShowsItsTransitAltitudeForThePlace() {
		String sun = row("Sun");
		// Requires the degree sign to end its line, so an altitude with a compass letter after it
		// cannot match.
		Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})(am|pm)\\s+(-?\\d+)°\\n").matcher(sun);
		assertTrue(sun, m.find());
		// the Sun's declination near the date shown
		int day = model().getDatePosition().getDateTime().getDayOfYear();
		// Approximate solar declination in degrees: near day 172 the cosine is about -1 and the
		// result is about +23.4; near day 355 it is about -23.4.
		double declination = -23.44 * Math.cos(Math.toRadians(360.0 / 365 * (day + 10)));
		// Transit altitude is 90 - latitude + declination, e.g. in Berlin at an equinox 90 - 52.52
		// + 0 ≈ 37°. The 1.5° margin covers the approximate declination and the whole-degree
		// display.
		assertEquals(sun, 90 - latitude + declination, Integer.parseInt(m.group(4)), 1.5);
	}

	@Test
	public void aLongPressOnTheTransitHeaderSortsByTransit() {
		// field[0][1] is the middle header cell, the transit column.
		table().field[0][1].performLongClick();
		AppStart.idle();
		// Starting at -1 accepts the first transit time; rows without a transit return -1 and are
		// skipped, so they may appear anywhere in the order.
		double last = -1;
		for (String row : rows()) {
			double t = transit(row);
			if (t >= 0) {
				assertTrue(rows().toString(), t >= last);
				last = t;
			}
		}
	}

	@Test
	public void theHorizonFilterKeepsOnlyTheObjectsAboveTheHorizon() {
		List<String> all = rows();
		// commit() writes the preferences synchronously before the looper is idled, so the screen
		// sees them when it rebuilds the list.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("preferenceUseFilter", true)
				.putString("preferenceObjectListDisplayFilter", "1").commit();
		AppStart.idle();
		// Whether the Sun should still be listed follows the sign of its altitude from the model,
		// at the screen's date.
		boolean sunUp = model().getCoordAzAltSun().getAltitude() > 0;
		assertEquals(rows().toString(), sunUp, row("Sun") != null);
		// The filtered list must differ from the full one, which holds only if at least one object
		// was below the horizon.
		assertTrue(!rows().equals(all));
	}

	@Test
	public void aRowOpensTheObjectsDialogAndItsPage() {
		List<String> rows = rows();
		// Table index of the Moon's row, one more than its index in rows; the loop runs past the
		// end and throws if no row is named Moon.
		int moon = 1;
		while (!rows.get(moon - 1).startsWith("Moon\n")) {
			moon++;
		}
		// the row's dialog, then its "More info"
		table().trObject[moon].performClick();
		// Lets the row's dialog appear so getLatestDialog returns it.
		AppStart.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonMoreInfo).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The object id passed to the started activity identifies the Moon.
		assertEquals("ID10SolarSystem1", intent.getStringExtra(ActivityStarter.CELESTIAL_OBJECT));
	}

	@Test
	public void theConstellationsOfTheObjectTypesPageAreListedForThePlace() throws Exception {
		// back to the menu, then "Object types"
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A back key press (down, then up) leaves the Objects tab and returns to the menu grid.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppStart.idle();
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 16, 16);
		AppStart.idle();
		// The constellation entry only sends an intent; Robolectric records it without starting
		// the activity.
		page().findViewById(R.id.menuItemConstellation).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ObjectListFactory.Type.CONSTELLATIONS, intent.getSerializableExtra(ObjectListFactory.OBJECT_LIST));
		// The list activity is built by hand from the recorded intent so its table can be
		// inspected.
		NewObjectListActivity list = Robolectric.buildActivity(NewObjectListActivity.class, intent).setup().visible().get();
		// Same wait as in setup: a filled TableView with more than two entries anywhere in the new
		// window.
		AppStart.waitFor(() -> find(list.getWindow().getDecorView()) != null && find(list.getWindow().getDecorView()).trObject.length > 2);
		TableView table = find(list.getWindow().getDecorView());
		String rows = texts(table);
		// Andromeda's label at declination +41.3°: the transit altitude is 90° - (latitude - 41.3°)
		Matcher m = Pattern.compile("Andromeda\\n(?:[^\\n]*\\n){0,3}?(\\d{1,2}):(\\d{2})(am|pm)\\s+(\\d+)°\\n").matcher(rows);
		assertTrue(rows, m.find());
		// For Berlin, 90 - 52.52 + 41.3 ≈ 78.8°, so the shown altitude must be 78 to 79 within the
		// 1° margin.
		assertEquals(90 - latitude + 41.3, Integer.parseInt(m.group(4)), 1);
	}

	private static TableView find(View view) {
		// A TableView without trObject is passed over and its children are searched instead; the
		// search is depth first and returns the first match.
		if (view instanceof TableView && ((TableView) view).trObject != null) {
			return (TableView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TableView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(View view) {
		// Pre-order: a TextView's own text comes before its children's, one per line, e.g.
		// "Sun\n6:07am\n...".
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
