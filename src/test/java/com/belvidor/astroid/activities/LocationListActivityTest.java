/*
 * Drives the list of favourite places. Before each test the app is started at Berlin, grid
 * position 17 is tapped, and the list is built from the intent the main screen recorded. Helpers
 * read rows straight from the ListView's adapter, tap a row and pick an entry of its choice
 * dialog, or open the add menu. Screens the list starts for a result are built by hand from the
 * recorded request and driven, then their result is handed back with returnResult. Each test
 * checks both the rows shown and what FavoriteLocationsDataBaseManager stores.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;
import com.belvidor.astroid.search.ObservatoriesSearchActivity;
import com.belvidor.astroid.tools.TimeZoneAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list of places reached from the main screen's menu, with Berlin chosen at the start: places
 * added from the observatory search and from the device's position, edited, copied, deleted and
 * used.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationListActivityTest {

	/**
	 * Positions of the entries in a row's choice dialog; choose() clicks them by position, so
	 * reordering the dialog's entries shifts these meanings.
	 */
	private static final int USE = 0, EDIT = 1, DELETE = 2, COPY = 3;

	/**
	 * Kept so the main screen can be stopped while the list is in front and restarted later, as
	 * the platform would do.
	 */
	private ActivityController<MobileObservatory> mainController;
	private MobileObservatory main;
	private ActivityController<LocationListActivity> places;
	private LocationListActivity list;

	@Before
	public void openThePlaces() throws Exception {
		// The listener ignores every screen and dialog shown during the start; only the resulting
		// main screen is used.
		mainController = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen();
		main = mainController.get();
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 17, 17);
		// The main screen is paused and stopped before the list is built, the order the platform
		// uses when a new activity covers it.
		mainController.pause().stop();
		places = Robolectric.buildActivity(LocationListActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
		list = places.get();
	}

	/**
	 * Reads the adapter's items rather than child views, so rows scrolled out of sight still
	 * count.
	 */
	private List<GeoLocation> rows() {
		ListView view = list.findViewById(R.id.listView);
		List<GeoLocation> rows = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			rows.add((GeoLocation) view.getAdapter().getItem(i));
		}
		return rows;
	}

	private GeoLocation row(String name) {
		for (GeoLocation location : rows()) {
			if (location.getName().equals(name)) {
				return location;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Taps the row and picks the choice of its dialog. */
	private void choose(String name, int choice) {
		ListView view = list.findViewById(R.id.listView);
		// row() returns the first place with the name and indexOf finds the first equal item, so a
		// name listed twice always selects its first row.
		int index = rows().indexOf(row(name));
		// The position is passed as both position and id with a null view, which works only while
		// the list's click listener ignores its view argument.
		view.performItemClick(null, index, index);
		AppStart.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
		AppStart.idle();
	}

	/** "+", then the given way of adding a place. */
	private void add(int menuItem) {
		list.findViewById(R.id.imageViewAdd).performClick();
		list.findViewById(menuItem).performClick();
		AppStart.idle();
	}

	/** Hands what the activity started for a result back to the list. */
	private void returnResult(ShadowActivity.IntentForResult request, Activity done) {
		// A finished activity's result is not routed back here on its own, so the result code and
		// intent set by the finished screen are delivered to the list under the original request.
		shadowOf(list).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		AppStart.idle();
	}

	@Test
	public void aPlaceFromTheObservatorySearchIsAddedWithItsCoordinatesHeightAndTheClosestCitysZone() throws Exception {
		add(R.id.menuItemSearchObservatories);
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		ObservatoriesSearchActivity search = Robolectric.buildActivity(ObservatoriesSearchActivity.class, request.intent).setup().get();
		EditText text = search.findViewById(R.id.editTextSearch);
		ListView results = search.findViewById(R.id.listView);
		text.setText("Mauna Kea");
		// The search runs asynchronously; the wait ends once results are visible and have an
		// adapter.
		AppStart.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
		// no match hides the results
		text.setText("Xqzt");
		// A search with no match hides the results view entirely (GONE) rather than just emptying
		// it.
		AppStart.waitFor(() -> results.getVisibility() == View.GONE);
		assertEquals(View.GONE, results.getVisibility());
		text.setText("Mauna Kea");
		AppStart.waitFor(() -> results.getVisibility() == View.VISIBLE);
		// The first result is picked, so this depends on the Mauna Kea entry coming first in the
		// search's results.
		results.performItemClick(null, 0, 0);
		returnResult(request, search);

		// an observatory is named after its town; the country field holds its own name
		GeoLocation maunaKea = row("Hilo");
		assertEquals("United States, Mauna Kea Observatories", maunaKea.getCountry());
		// Altitude is checked to half a metre and coordinates to 1e-4 degrees.
		assertEquals(4205, maunaKea.getAltitude(), 0.5);
		assertEquals(19.8206, maunaKea.getLatitudeDeg(), 1e-4);
		assertEquals(-155.4681, maunaKea.getLongitudeDeg(), 1e-4);
		// the closest city is Hilo
		assertEquals("Pacific/Honolulu", maunaKea.getTimezoneID());
		// Two places: Berlin from the start and the one just added.
		assertEquals(2, FavoriteLocationsDataBaseManager.getAll(list).size());
	}

	@Test
	public void theDevicesPositionIsAddedNamedAfterTheClosestCity() {
		// Location permission is granted on the application and a GPS fix at 48.14 N, 11.58 E is
		// set before the menu entry is clicked, so the entry can read the last known position.
		shadowOf(list.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.14);
		fix.setLongitude(11.58);
		shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		add(R.id.menuItemCurrentLocation);

		// The new place takes the closest city's name but keeps the fix's own coordinates, not the
		// city's.
		GeoLocation munich = row("Munich");
		assertEquals(48.14, munich.getLatitudeDeg(), 1e-4);
		assertEquals(11.58, munich.getLongitudeDeg(), 1e-4);
	}

	@Test
	public void anEditedPlaceUsedMovesTheAppThere() throws Exception {
		choose("Berlin", EDIT);
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		LocationSettingsActivity editor = Robolectric.buildActivity(LocationSettingsActivity.class, request.intent).setup().get();
		((EditText) editor.findViewById(R.id.EditTextName)).setText("Home");
		Spinner zones = editor.findViewById(R.id.spinnerTimezone);
		TimeZoneAdapter adapter = (TimeZoneAdapter) zones.getAdapter();
		// Scans the time-zone adapter for Asia/Tokyo and selects it; if the zone were absent the
		// selection would stay as it was and the zone assertions below would fail.
		for (int i = 0; i < adapter.getCount(); i++) {
			if ("Asia/Tokyo".equals(adapter.getTimezoneNameFromIndex(i))) {
				zones.setSelection(i);
			}
		}
		editor.findViewById(R.id.imageViewSave).performClick();
		returnResult(request, editor);

		GeoLocation home = row("Home");
		assertEquals("Asia/Tokyo", home.getTimezoneID());
		// Index 0 is the only stored place, Berlin edited in place, so the new zone must reach the
		// database and not just the row.
		assertEquals("Asia/Tokyo", FavoriteLocationsDataBaseManager.getAll(list).get(0).getTimezoneID());

		choose("Home", USE);
		// Using a place finishes the list and changes the shared current position and the zone of
		// the current date.
		assertTrue(list.isFinishing());
		assertEquals("Home", CurrentPosition.getInstance(list).getGeoLocation().getName());
		assertEquals("Asia/Tokyo", CurrentDate.getInstance(list).getDateTime().getZone().getID());

		// back on the main screen, the Sun page gives Berlin's sunrise (about 8:13 CET) in Tokyo's
		// time (about 4:13 pm)
		places.pause();
		// The list is paused before the main screen restarts and resumes, so the main screen reads
		// the changed position when it comes back.
		mainController.restart().resume();
		AppStart.idle();
		// The main screen's model has taken the new zone on resume.
		assertEquals("Asia/Tokyo", main.model.getDatePosition().getDateTime().getZone().getID());
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 6, 6);
		AppStart.idle();
		View sun = main.tabsFragmentHolder.getCurrentSubPageFragment().getView();
		// rise and set carry an azimuth direction ("8:09am\n129° SE")
		Pattern riseOrSet = Pattern.compile("(\\d{1,2}):(\\d{2})(am|pm)\\s+\\d+° [NESW]+");
		AppStart.waitFor(() -> riseOrSet.matcher(texts(sun)).find());
		Matcher rise = riseOrSet.matcher(texts(sun));
		assertTrue(texts(sun), rise.find());
		// Berlin's sunrise of about 8:13 CET is 16:13 in Tokyo, eight hours ahead (UTC+9 against
		// UTC+1), so the first rise-or-set match must read 4 pm with minutes under 30.
		assertEquals("4 pm", rise.group(1) + " " + rise.group(3));
		assertTrue(rise.group(2), Integer.parseInt(rise.group(2)) < 30);
	}

	@Test
	public void anEmptyNameIsKeptAsEntered() {
		choose("Berlin", EDIT);
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		LocationSettingsActivity editor = Robolectric.buildActivity(LocationSettingsActivity.class, request.intent).setup().get();
		((EditText) editor.findViewById(R.id.EditTextName)).setText("");
		editor.findViewById(R.id.imageViewSave).performClick();
		returnResult(request, editor);

		// The row with the empty name still holds Berlin's latitude of about 52.5, so saving with
		// an empty name neither is refused nor replaces the name.
		assertEquals(52.5, row("").getLatitudeDeg(), 0.1);
		assertEquals("", FavoriteLocationsDataBaseManager.getAll(list).get(0).getName());
	}

	@Test
	public void copyAddsAPlaceAndDeleteRemovesAllButTheLast() {
		// Copy adds a second Berlin row, which is what lets the following delete go through.
		choose("Berlin", COPY);
		assertEquals(2, rows().size());
		assertEquals(2, FavoriteLocationsDataBaseManager.getAll(list).size());

		choose("Berlin", DELETE);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertEquals(1, rows().size());
		assertEquals(1, FavoriteLocationsDataBaseManager.getAll(list).size());

		// the last place stays, and no question is asked: the last dialog is the row's choice
		choose("Berlin", DELETE);
		// Both the adapter and the database still hold exactly one place.
		assertEquals(1, rows().size());
		assertEquals(1, FavoriteLocationsDataBaseManager.getAll(list).size());
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
	}

	/**
	 * Collects the text of every TextView under the view, depth first in child order, one per
	 * line, so the patterns see the texts in layout order and can match across line breaks with
	 * \s+.
	 */
	private static String texts(View view) {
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
