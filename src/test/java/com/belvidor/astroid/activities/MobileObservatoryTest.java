/*
 * Tests the main screen after a full start at Berlin: grid positions 0 to 17, the Back key and the
 * drop-down menu. Each action is followed by AppStart.idle so posted work settles before tab
 * names, the model, started intents or the latest dialog are checked. Started activities are only
 * read from the shadow's queues, never built, so each test pops their intents in the order they
 * were started. The Sun page is compared with an independent sunrise equation shifted by the
 * place's zone offset on that date.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.NightModeSettings;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The main hub: the menu grid, Back, the drop-down menu; reached by the start from a clean state. */
@RunWith(RobolectricTestRunner.class)
public class MobileObservatoryTest {

	/**
	 * Kept for changePlace, which answers the place screen opened from the menu.
	 */
	private AppStart start;
	private MobileObservatory main;

	@Before
	public void startTheApp() throws Exception {
		start = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		});
		main = start.toMainScreen().get();
	}

	@Test
	public void skyItemsOpenTheSkyViewInTheirModeAndBackReturnsToTheMenu() {
		// Positions 0 and 1 both show SkyView and differ only in the model's projection mode, 1
		// and 0.
		clickMenuItem(0);
		assertEquals("SkyView", tab());
		assertEquals(1, main.model.getProjectionMode());
		back();
		assertEquals("Menu", tab());

		clickMenuItem(1);
		assertEquals("SkyView", tab());
		assertEquals(0, main.model.getProjectionMode());
		back();
		assertEquals("Menu", tab());

		// a device with a rotation sensor
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		// Position 2 opens SkyView in live mode only with a rotation sensor, so the sensor is
		// added to the running activity's sensor manager just before it.
		clickMenuItem(2);
		assertEquals("SkyView", tab());
		assertTrue(main.model.isLiveMode());
	}

	@Test
	public void tabItemsOpenTheirPagesAndTheSunPageShowsRiseAndSetForThePlaceAndDate() throws Exception {
		String[] tabs = { "TopDownView", "Objects", "Events", "Sun", "Moon", "Twilight" };
		for (int i = 0; i < tabs.length; i++) {
			// Positions 3 to 8 map to the tabs in array order; the Sun page, position 6, also gets
			// its rise and set times checked.
			clickMenuItem(3 + i);
			assertEquals(tabs[i], tab());
			assertNotNull(main.tabsFragmentHolder.getCurrentSubPageFragment().getView());
			if (tabs[i].equals("Sun")) {
				assertSunRiseAndSetShown();
			}
			back();
			assertEquals("Menu", tab());
		}
		// Position 16 opens a page whose tab is named after its fragment class.
		clickMenuItem(16);
		assertEquals("ObjectTypesFragment", tab());
	}

	@Test
	public void activityItemsStartTheirScreens() {
		clickMenuItem(9);
		ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CelestialObjectSearchActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(MobileObservatory.REQUEST_SEARCH, search.requestCode);
		// A start for result is recorded in both the plain and the for-result queue, so the plain
		// entry is popped too and the next started() call sees the next item's intent.
		shadowOf(main).getNextStartedActivity();

		clickMenuItem(10);
		Intent favourites = started(NewObjectListActivity.class);
		assertEquals(ObjectListFactory.Type.FAVORITES, favourites.getSerializableExtra(ObjectListFactory.OBJECT_LIST));
		clickMenuItem(11);
		started(EclipseListActivity.class);
		clickMenuItem(12);
		started(TonightsBestActivity.class);
		clickMenuItem(13);
		Intent jupiter = started(SolarSystemInformationActivity.class);
		// Positions 13 and 14 both open SolarSystemInformationActivity for different objects, and
		// 13 also asks for its JupiterMoonsView tab.
		assertEquals("ID10SolarSystem5", jupiter.getStringExtra("CELESTIAL_OBJECT"));
		assertEquals("JupiterMoonsView", jupiter.getStringExtra("InitialTab"));
		clickMenuItem(14);
		assertEquals("ID10SolarSystem6", started(SolarSystemInformationActivity.class).getStringExtra("CELESTIAL_OBJECT"));
		clickMenuItem(15);
		started(WebLinksActivity.class);
		clickMenuItem(17);
		started(LocationListActivity.class);
	}

	@Test
	public void backOnTheMenuAsksBeforeLeaving() {
		// Back on the menu tab only asks; the activity finishes only after the positive button is
		// pressed.
		back();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.ReallyExit), shadowOf(dialog).getMessage().toString());
		assertTrue(!main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void placeChosenFromTheMenuOrTheDropDownMenuMovesTheHubThere() throws Exception {
		clickMenuItem(17);
		// changePlace answers the location list the grid item just started, which must happen
		// before the hub's model is read.
		start.changePlace("Paris");
		assertEquals("Paris", main.model.getDatePosition().getGeoLocation().getName());
		clickMenuItem(6);
		assertSunRiseAndSetShown();

		clickDropDown(R.id.LocationSettings);
		start.changePlace("Berlin");
		assertEquals("Berlin", main.model.getDatePosition().getGeoLocation().getName());
	}

	@Test
	public void dropDownEntriesThatLeaveTheScreen() {
		clickDropDown(R.id.Search);
		assertEquals(MobileObservatory.REQUEST_SEARCH, shadowOf(main).getNextStartedActivityForResult().requestCode);
		// As in the grid test, the plain copy of the start for result is popped so the next read
		// sees the link intents.
		shadowOf(main).getNextStartedActivity();

		int[] links = { R.id.Webpage, R.id.Facebook, R.id.RateIt, R.id.Forum };
		List<String> schemes = new ArrayList<>();
		for (int link : links) {
			clickDropDown(R.id.WebSocial);
			// Each link sits in the WebSocial submenu, which is opened again before every click;
			// the schemes are collected in click order, so a swapped link also fails.
			clickDropDown(link);
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			schemes.add(view.getData().getScheme());
		}
		assertEquals(List.of("http", "https", "market", "https"), schemes);
		clickDropDown(R.id.WebSocial);
		clickDropDown(R.id.SendEmail);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	@Test
	public void dropDownEntriesOnTheScreen() throws Exception {
		clickMenuItem(6);
		View timeBar = main.findViewById(R.id.timeChangeButtonsView);
		assertEquals(View.VISIBLE, timeBar.getVisibility());
		// Each press flips the time bar between GONE and VISIBLE.
		clickDropDown(R.id.ToggleTimeChangeButtons);
		assertEquals(View.GONE, timeBar.getVisibility());
		clickDropDown(R.id.ToggleTimeChangeButtons);
		assertEquals(View.VISIBLE, timeBar.getVisibility());

		clickDropDown(R.id.ToggleNightMode);
		assertTrue(NightModeSettings.isNightMode(PreferenceManager.getDefaultSharedPreferences(main)));
		// Pressed a second time to switch night mode back off.
		clickDropDown(R.id.ToggleNightMode);

		clickDropDown(R.id.SetTimeDate);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		clickDropDown(R.id.Preferences);
		assertEquals(main.getString(R.string.Settings), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		ShadowDialog.getLatestDialog().dismiss();

		clickDropDown(R.id.Help);
		// Help and About load their raw HTML resource into the web view unchanged, compared as
		// UTF-8 text.
		assertEquals(raw(R.raw.help_general), loadedHtml());
		ShadowDialog.getLatestDialog().dismiss();
		clickDropDown(R.id.About);
		assertEquals(raw(R.raw.about), loadedHtml());
		ShadowDialog.getLatestDialog().dismiss();

		File folder = new File(Screenshot.SCREENSHOT_PATH);
		// Counts the files first, since the folder may hold earlier screenshots; one press must
		// add exactly one file.
		int before = folder.exists() ? folder.list().length : 0;
		clickDropDown(R.id.Screenshot);
		assertEquals(before + 1, folder.list().length);
	}

	/** The Sun page shows rise and set times for the hub's place and date. */
	private void assertSunRiseAndSetShown() throws Exception {
		// rise and set carry an azimuth direction ("8:09am\n129° SE"), the transit does not
		Pattern riseOrSet = Pattern.compile("(\\d{1,2}):(\\d{2})(am|pm)\\s+\\d+° [NESW]+");
		View page = main.tabsFragmentHolder.getCurrentSubPageFragment().getView();
		AppStart.waitFor(() -> riseOrSet.matcher(texts(page)).find());
		Matcher times = riseOrSet.matcher(texts(page));
		// Place and date come from the hub's own model, so the check follows whatever place was
		// chosen before.
		GeoLocation place = main.model.getDatePosition().getGeoLocation();
		LocalDate date = main.model.getDatePosition().getDateTime().toDateTime().toLocalDate();
		double[] riseSet = sunRiseSet(date, place.getLatitudeDeg(), place.getLongitudeDeg());
		// The zone offset in hours at the start of that local day, for example +1.0 for Berlin in
		// winter and +2.0 in summer.
		double offset = place.getDateTimeZone().getOffset(date.toDateTimeAtStartOfDay(place.getDateTimeZone())) / 3600000.0;
		assertTrue(times.find());
		// The first match is sunrise and the second sunset, each within three minutes of the
		// computed UT time plus the offset.
		assertEquals(riseSet[0] + offset, hours(times), 3 / 60.0);
		assertTrue(times.find());
		assertEquals(riseSet[1] + offset, hours(times), 3 / 60.0);
	}

	private String tab() {
		return main.tabsFragmentHolder.getCurrentTab();
	}

	private void clickMenuItem(int position) {
		GridView grid = main.findViewById(R.id.GridView01);
		// The position is passed as both position and id, with no view.
		grid.performItemClick(null, position, position);
		AppStart.idle();
	}

	private void clickDropDown(int id) {
		main.dropDownMenu.showMainMenu();
		main.dropDownMenu.findViewById(id).performClick();
		AppStart.idle();
	}

	private void back() {
		// Both a down and an up event are sent because key handling may act on either.
		boolean d = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		boolean u = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		System.out.println("DEBUGBACK " + d + " " + u + " focus=" + main.getCurrentFocus() + " menuopen=" + main.dropDownMenu.onBackButtonPressed());
		AppStart.idle();
	}

	private Intent started(Class<? extends Activity> type) {
		// Pops the next plain started intent and checks its target class, so intents must be read
		// in start order.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String loadedHtml() {
		WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
		// Returns the data of the last loadDataWithBaseURL call on the web view of the latest
		// dialog.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private String raw(int id) throws Exception {
		try (java.io.InputStream in = main.getResources().openRawResource(id)) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private static double hours(Matcher time) {
		// 12-hour to 24-hour: 12 am gives 0, 12 pm gives 12 and 4 pm gives 16; minutes become a
		// fraction, so 4:13 pm is 16.2167.
		int hour = Integer.parseInt(time.group(1)) % 12 + (time.group(3).equals("pm") ? 12 : 0);
		return hour + Integer.parseInt(time.group(2)) / 60.0;
	}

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

	/**
	 * Sunrise and sunset in hours UT (upper limb at -0.833°), by the sunrise equation of the
	 * Astronomical Almanac's low-precision solar formulae (about one minute).
	 */
	private static double[] sunRiseSet(LocalDate date, double latitude, double longitudeEast) {
		// Milliseconds to days plus 2440587.5 gives the Julian date of 0h UT, and subtracting
		// 2451545.0 then adding 0.5 gives a whole day number; for 2000-01-01 this is 10957 +
		// 2440587.5 − 2451545 + 0.5 = 0.
		double n = date.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis() / 86400000.0 + 2440587.5
				- 2451545.0 + 0.5;
		// Mean solar noon moves earlier by east longitude / 360 days; at 13.4 E that is about
		// 0.037 day, some 53 minutes.
		double jStar = n - longitudeEast / 360;
		// Mean anomaly of the Sun in degrees, reduced modulo 360 and then converted to radians.
		double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
		// Equation of the centre in degrees, added to the anomaly in the next step.
		double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
		// Ecliptic longitude: anomaly plus centre plus 180° plus the perihelion argument of
		// 102.9372°.
		double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
		// Day number of the solar transit, with the equation-of-time terms applied to mean noon.
		double transit = jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
		// Sine of the declination from the obliquity of 23.4397°.
		double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
		double cosDec = Math.cos(Math.asin(sinDec));
		double phi = Math.toRadians(latitude);
		// Hour angle in degrees at which the Sun's centre stands at -0.833°; acos yields NaN where
		// the Sun does not rise or set that day.
		double omega = Math.toDegrees(Math.acos(
				(Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDec) / (Math.cos(phi) * cosDec)));
		// Transit day number minus the day's 0h UT in days, times 24; for example, a transit at n
		// + 0.005 gives 0.505 · 24 = 12.12 h UT.
		double noonUt = (transit - (n - 0.5)) * 24; // hours after 0h UT of the date
		// Dividing the hour angle by 15 turns degrees into hours, since the Earth turns 15° an
		// hour.
		return new double[] { noonUt - omega / 15, noonUt + omega / 15 };
	}
}
