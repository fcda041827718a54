/*
 * Robolectric tests that open every kind of object information page the way the app does:
 * ActivityStarter.startActivity on the main screen, then building whichever activity class the
 * started intent names. Each test checks the page's class and its tab keys in order. It then
 * compares the transit altitude parsed from the ephemeris tab with one worked out from the
 * latitude read in setup, and reads the URL the Wikipedia tab's WebView loaded. For moving objects
 * the expected declination is computed from the page's own object and model date.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.NaturalSatelliteObject;
import com.belvidor.astroid.database.PhysicalDataNaturalSatellitesDataBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Information pages opened as the lists, dialogs and sky view open them (ActivityStarter), in
 * Berlin: the tabs each kind of object gets, the ephemeris tab filled for the place (the transit
 * altitude is 90° - |latitude - declination|), and the address the Wikipedia tab loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectInformationActivityTest {

	/**
	 * Main screen in Berlin; every page is started from it through ActivityStarter.
	 */
	private MobileObservatory main;
	/**
	 * Read once per test from the app's current position, so the expected altitudes follow the
	 * place the app actually uses.
	 */
	private double latitude;

	@Before
	public void startInBerlin() throws Exception {
		main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		latitude = CurrentPosition.getInstance(main).getGeoLocation().getLatitudeDeg();
	}

	/**
	 * The intent's component decides the class that is built, so each test can assert which
	 * subclass ActivityStarter chose for the object.
	 */
	private ObjectInformationActivity open(CelestialObject object) {
		ActivityStarter.startActivity(main, object);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ObjectInformationActivity page = (ObjectInformationActivity) Robolectric
				.buildActivity(classOf(intent), intent).setup().visible().get();
		AppStart.idle();
		return page;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends ObjectInformationActivity> classOf(Intent intent) {
		try {
			// The cast is unchecked: a class outside the ObjectInformationActivity hierarchy
			// passes here and fails only at the cast in open.
			return (Class<? extends ObjectInformationActivity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a test failure, so callers declare nothing.
			throw new AssertionError(e);
		}
	}

	private ObjectInformationActivity open(String id) {
		return open(CelestialObjectFactory.getCelestialObject(main, id));
	}

	/**
	 * Tests compare this with ordered lists, so they depend on the order in which
	 * getSubPageFragments iterates its keys.
	 */
	private static List<String> tabs(ObjectInformationActivity page) {
		return new ArrayList<>(page.tabsFragmentHolder.getSubPageFragments().keySet());
	}

	/**
	 * Only the current tab's view is read; tests switch tabs before calling this.
	 */
	private static String text(ObjectInformationActivity page) {
		return texts(page.tabsFragmentHolder.getCurrentSubPageFragment().getView());
	}

	/** The transit altitude the rise/set table of the current tab shows ("(h=21°)"). */
	private static int transitAltitude(ObjectInformationActivity page) throws Exception {
		// The rise/set table fills after the page opens, so this waits for "(h=" before parsing.
		AppStart.waitFor(() -> text(page).contains("(h="));
		// Only the first match counts: "(h=21°)" gives 21 and "(h=-5°)" gives -5, whole degrees,
		// so every expected value carries a tolerance.
		Matcher m = Pattern.compile("\\(h=(-?\\d+)°\\)").matcher(text(page));
		assertTrue(text(page), m.find());
		return Integer.parseInt(m.group(1));
	}

	/** The declination [°] of the page's object at the date shown. */
	private static double declination(ObjectInformationActivity page) {
		// The object is rebuilt from the id in the page's intent, so the declination belongs to
		// the object the page actually shows.
		CelestialObject object = CelestialObjectFactory.getCelestialObject(page, page.getIntent().getStringExtra(ActivityStarter.CELESTIAL_OBJECT));
		// The declination is topocentric and taken at the model's date, since comets and minor
		// planets move from day to day; getDec is in radians.
		return Math.toDegrees(object.getTopocentricEquatorialCoordinates(page.model.getDatePosition()).getDec());
	}

	/** The address the Wikipedia tab's web view loaded. */
	private static String wikipedia(ObjectInformationActivity page) {
		// Switches by tab key; the first WebView in that tab's view tree is the one read.
		page.controller.setCurrentTab("WikipediaInformationView");
		AppStart.idle();
		WebView web = find(page.tabsFragmentHolder.getCurrentSubPageFragment().getView(), WebView.class);
		// The URL comes from the WebView shadow's record of the last load.
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void sunPage() throws Exception {
		ObjectInformationActivity sun = open("ID10SolarSystem0");
		assertEquals(SunInformationActivity.class, sun.getClass());
		assertEquals(List.of("EphemerisView", "SolarActivity", "Calendar", "Events", "Eclipses", "SkyView",
				"TopDownView", "WikipediaInformationView"), tabs(sun));
		// the Sun's declination near the date shown (mid-December: about -23.2°)
		int day = sun.model.getDatePosition().getDateTime().getDayOfYear();
		// Cosine approximation of the Sun's declination: day 172 gives cos(179.5°)·-23.44 ≈
		// +23.4°, day 80 gives cos(88.8°)·-23.44 ≈ -0.5°.
		double declination = -23.44 * Math.cos(Math.toRadians(360.0 / 365 * (day + 10)));
		// The Sun always transits south of Berlin, so 90 - |lat - dec| becomes 90 - lat + dec;
		// with lat 52.5 and dec -23.3 that is 14.2°. The 1.5° tolerance covers the approximation
		// and the whole-degree display.
		assertEquals(90 - latitude + declination, transitAltitude(sun), 1.5);
		assertEquals("http://en.m.wikipedia.org/wiki/Sun", wikipedia(sun));
	}

	@Test
	public void moonPage() throws Exception {
		ObjectInformationActivity moon = open("ID10SolarSystem1");
		assertEquals(SolarSystemInformationActivity.class, moon.getClass());
		assertTrue(tabs(moon).contains("Calendar"));
		// the Moon's declination stays within ±29°
		int h = transitAltitude(moon);
		// Open bounds 30° either side of 90 - lat; with lat 52.5 that means 7.5 < h < 67.5.
		assertTrue(String.valueOf(h), h > 90 - latitude - 30 && h < 90 - latitude + 30);
		assertEquals("http://en.m.wikipedia.org/wiki/Moon", wikipedia(moon));
	}

	@Test
	public void starPage() throws Exception {
		// Sirius, HD 48915, declination -16.7°
		ObjectInformationActivity sirius = open("ID40Star48915");
		assertEquals(StarInformationActivity.class, sirius.getClass());
		assertEquals(List.of("EphemerisView", "Calendar", "Events", "SkyView", "StarMoreInformationView",
				"WikipediaInformationView"), tabs(sirius));
		// Sirius transits south, so 90 - |lat + 16.7| = 90 - lat - 16.7; with lat 52.5 that is
		// 20.8, shown as 21.
		assertEquals(90 - latitude - 16.7, transitAltitude(sirius), 1);
		assertEquals("http://en.m.wikipedia.org/wiki/Sirius_(star)", wikipedia(sirius));
	}

	@Test
	public void deepSkyPage() throws Exception {
		// M 31, declination +41.3°
		ObjectInformationActivity m31 = open("ID50DeepSky0,31");
		assertEquals(DeepSkyInformationActivity.class, m31.getClass());
		assertEquals(List.of("EphemerisView", "Calendar", "Events", "SkyView", "WikipediaInformationView"), tabs(m31));
		// M 31's declination is below Berlin's latitude, giving 90 - lat + 41.3; with lat 52.5
		// that is 78.8.
		assertEquals(90 - latitude + 41.3, transitAltitude(m31), 1);
		assertEquals("http://en.m.wikipedia.org/wiki/NGC_224", wikipedia(m31));
	}

	@Test
	public void constellationPage() throws Exception {
		ObjectInformationActivity orion = open("ID70ConstellationORI");
		assertEquals(ConstellationInformationActivity.class, orion.getClass());
		assertEquals(List.of("EphemerisView", "StarsBright", "Messier", "SkyView", "WikipediaInformationView"), tabs(orion));
		orion.controller.setCurrentTab("StarsBright");
		// The bright-stars tab fills later; waiting for Betelgeuse makes sure the list is there
		// before Rigel is checked.
		AppStart.waitFor(() -> text(orion).contains("Betelgeuse"));
		assertTrue(text(orion), text(orion).contains("Rigel"));
		orion.controller.setCurrentTab("Messier");
		AppStart.waitFor(() -> text(orion).contains("M42"));
		assertTrue(text(orion), text(orion).contains("M42"));
		assertEquals("http://en.m.wikipedia.org/wiki/Orion_(constellation)", wikipedia(orion));
	}

	@Test
	public void cometPage() throws Exception {
		ObjectInformationActivity halley = open("ID30Comet1P");
		assertEquals(CometInformationActivity.class, halley.getClass());
		assertEquals(List.of("EphemerisView", "Calendar", "Events", "SkyView", "TopDownView",
				"WikipediaInformationView"), tabs(halley));
		// The comet's declination is computed, not a constant, and the absolute value covers a
		// transit on either side of the zenith.
		assertEquals(90 - Math.abs(latitude - declination(halley)), transitAltitude(halley), 1.5);
	}

	@Test
	public void minorPlanetPage() throws Exception {
		ObjectInformationActivity vesta = open("ID20MinorPlanet4");
		assertEquals(MinorPlanetInformationActivity.class, vesta.getClass());
		assertEquals(List.of("EphemerisView", "Calendar", "Events", "SkyView", "TopDownView",
				"WikipediaInformationView"), tabs(vesta));
		assertEquals(90 - Math.abs(latitude - declination(vesta)), transitAltitude(vesta), 1.5);
		assertEquals("http://en.m.wikipedia.org/wiki/4_Vesta", wikipedia(vesta));
	}

	@Test
	public void meteorShowerPage() throws Exception {
		// the Perseids' radiant, declination +58°
		ObjectInformationActivity perseids = open("ID60MeteorShower12");
		assertEquals(MeteorShowerInformationActivity.class, perseids.getClass());
		assertEquals(List.of("EphemerisView", "SkyView"), tabs(perseids));
		// Here the absolute value matters: the radiant lies north of Berlin's zenith, so with lat
		// 52.5 the expected value is 90 - 5.5 = 84.5.
		assertEquals(90 - Math.abs(latitude - 58), transitAltitude(perseids), 1);
	}

	@Test
	public void naturalSatelliteOpensItsPlanetsMoonsTab() throws Exception {
		CelestialObject io = null;
		// Io is looked up by name among the moons stored for the planet id and wrapped as a
		// NaturalSatelliteObject; if no name matches, io stays null.
		for (BasisCelestialObject moon : PhysicalDataNaturalSatellitesDataBaseManager.getMoonsOfPlanet(main, "ID10SolarSystem5")) {
			if (moon.getName().equals("Io")) {
				io = new NaturalSatelliteObject(moon);
			}
		}
		// A moon opens its planet's page, not a page of its own.
		ObjectInformationActivity jupiter = open(io);
		assertEquals(SolarSystemInformationActivity.class, jupiter.getClass());
		// That page starts on the natural satellites tab, not the ephemeris tab.
		assertEquals("NaturalSatellites", jupiter.tabsFragmentHolder.getCurrentTab());
		AppStart.waitFor(() -> text(jupiter).contains("Io"));
		assertTrue(text(jupiter).contains("Io"));
	}

	/**
	 * Pre-order depth-first search returning the first view of the type, or null when the tree has
	 * none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Pre-order walk: each TextView adds its text and a newline, then each ViewGroup child adds
	 * its own.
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
