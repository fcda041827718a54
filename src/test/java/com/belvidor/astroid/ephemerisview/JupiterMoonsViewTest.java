/*
 * Opens Jupiter's moon screen from the main menu and checks it against Meeus' Astronomical
 * Algorithms. The checks cover the Galilean moons' X positions at a book example, their motion
 * after a drag on the time slider, the limb positions of listed transits and the Great Red Spot's
 * meridian times. The moon positions are read from the private field of the MoonDraw view and
 * compared with meeusX, the book's low-accuracy method written out in the test. drag feeds down,
 * move and end events straight to the slider's onTouchEvent and idles the app before the next
 * check.
 */
package com.belvidor.astroid.ephemerisview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.activities.SolarSystemInformationActivity;
import com.belvidor.astroid.astronomy.JupiterPhysicalEphemeris;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.draw.MoonDraw;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.tools.GreatRedSpotEvent;
import com.belvidor.astroid.tools.MoonEvent;
import com.belvidor.astroid.tools.MoonTransitEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jupiter's moons, reached from the main menu (the PixelBuffer shadow serves the Moon widget's update). */
@RunWith(RobolectricTestRunner.class)
public class JupiterMoonsViewTest {

	@Test
	public void galileanMoonsStandAsPublishedTheSliderMovesThemAndATappedEventSetsTheTime() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.clickMenuItem(main, 13);
		Intent intent = shadowOf(main).getNextStartedActivity();
		SolarSystemInformationActivity jupiter = Robolectric.buildActivity(SolarSystemInformationActivity.class, intent)
				.setup().visible().get();
		AppStart.idle();
		// Meeus, Astronomical Algorithms, example 44.a: 1992 Dec 16 0h UT, X = -3.44, +7.44, +1.24, +7.08
		Screens.setDate(jupiter, 1992, 12, 16, 1, 0);
		View page = Screens.page(jupiter);
		MoonDraw draw = (MoonDraw) Screens.first(page, v -> v instanceof MoonDraw);
		// The book's values are for 0h UT, which is 1 h local time in Berlin in December, the time
		// set above.
		double[] book = { -3.44, 7.44, 1.24, 7.08 };
		for (int i = 0; i < 4; i++) {
			// Each moon's X, in Jupiter radii, must match the book within 0.05.
			assertEquals("moon " + i, book[i], positions(draw).coordXYZ.get(i).x, 0.05);
		}

		// a drag of 1000 px on the slider at its first time step (1e-5 days a pixel)
		TimeSliderView slider = (TimeSliderView) Screens.first(jupiter.getWindow().getDecorView(),
				v -> v instanceof TimeSliderView && v.isShown());
		long before = Screens.model(jupiter).getDatePosition().getTimeInMillis();
		// 1000 px at 1e-5 days a pixel is 0.01 days, 864,000 ms, checked below to within a second.
		drag(slider, 100, 1100);
		// 2448972.5 is the Julian day of 1992 Dec 16 0h UT, the book's date; the drag adds 0.01
		// days to it.
		double jd = 2448972.5 + 0.01;
		assertEquals(864000, Screens.model(jupiter).getDatePosition().getTimeInMillis() - before, 1000);
		double[] moved = meeusX(jd + 0.00068);
		for (int i = 0; i < 4; i++) {
			assertEquals("moon " + i, moved[i], positions(draw).coordXYZ.get(i).x, 0.05);
		}

		// the moon events after the date; a tapped one sets its time
		ListView events = page.findViewById(R.id.listView);
		AppStart.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
		// a transit starts and ends with the moon at Jupiter's limb
		int transits = 0;
		for (int i = 0; i < events.getAdapter().getCount(); i++) {
			MoonEvent event = (MoonEvent) events.getAdapter().getItem(i);
			if (event instanceof MoonTransitEvent) {
				// Milliseconds over 86,400,000 plus 2440587.5 give the Julian day; the moon's
				// place in meeusX's result is found by matching its name against the order Io,
				// Europa, Ganymede, Callisto.
				double x = meeusX(event.getDatePosition().getTimeInMillis() / 86400000.0 + 2440587.5 + 0.00068)[
						java.util.List.of("Io", "Europa", "Ganymede", "Callisto").indexOf(event.getMoon1().name())];
				// At the start and at the end of a transit the moon's |X| must lie within 0.1 of
				// 0.95 radii.
				assertEquals(event.getMoon1() + " at " + event.getDatePosition(), 0.95, Math.abs(x), 0.1);
				transits++;
			}
		}
		assertTrue(transits > 0);
		MoonEvent first = (MoonEvent) events.getAdapter().getItem(0);
		DatePosition when = first.getDatePosition();
		assertTrue(when.getTimeInMillis() > before);
		// Tapping the first item opens a dialog; once its Close button is pressed, the model must
		// hold the event's exact time.
		events.performItemClick(null, 0, 0);
		AppStart.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonClose).performClick();
		AppStart.idle();
		assertEquals(when.getTimeInMillis(), Screens.model(jupiter).getDatePosition().getTimeInMillis());

		// a drag that a parent view takes over ends in a cancel, and still hands the date it reached
		// to the screen, whose title shows it
		TextView titleTime = jupiter.findViewById(R.id.TextViewTitleTime);
		String shown = titleTime.getText().toString();
		// ACTION_CANCEL ends the drag instead of ACTION_UP; the title must still differ from the
		// text saved before it.
		drag(slider, 100, 1100, MotionEvent.ACTION_CANCEL);
		assertNotEquals(shown, titleTime.getText().toString());
	}

	@Test
	public void greatRedSpotTransitsOfA2026Date() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.clickMenuItem(main, 13);
		SolarSystemInformationActivity jupiter = Robolectric.buildActivity(SolarSystemInformationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible().get();
		AppStart.idle();
		// 0 h local time on 10 January 2026 in Berlin.
		Screens.setDate(jupiter, 2026, 1, 10, 0, 0);
		ListView events = Screens.page(jupiter).findViewById(R.id.listView);
		AppStart.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);

		// Jupiter turns in 9.9 h: two or three transits a day, each at the minute the spot reaches
		// the central meridian (system II turns 0.6 degrees a minute)
		int transits = 0;
		for (int i = 0; i < events.getAdapter().getCount(); i++) {
			if (events.getAdapter().getItem(i) instanceof GreatRedSpotEvent) {
				JupiterPhysicalEphemeris ephemeris = new JupiterPhysicalEphemeris();
				ephemeris.compute(((MoonEvent) events.getAdapter().getItem(i)).getDatePosition());
				// At 0.6 degrees a minute, the range -0.3 ± 0.31 degrees, from -0.61 to +0.01,
				// puts each spot transit within about a minute of the central meridian.
				assertEquals(-0.3, Math.toDegrees(ephemeris.getRedSpotCentralOffsetAngle()), 0.31);
				transits++;
			}
		}
		// Two or three spot transits must be listed.
		assertTrue(String.valueOf(transits), transits >= 2 && transits <= 3);
	}

	private static void drag(View slider, float fromX, float toX) {
		drag(slider, fromX, toX, MotionEvent.ACTION_UP);
	}

	/**
	 * The three events share the down time t and come 100 ms apart at y = 10; calling onTouchEvent
	 * directly leaves out any parent's interception.
	 */
	private static void drag(View slider, float fromX, float toX, int endAction) {
		long t = SystemClock.uptimeMillis();
		slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		slider.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 10, 0));
		slider.onTouchEvent(MotionEvent.obtain(t, t + 200, endAction, toX, 10, 0));
		AppStart.idle();
	}

	/**
	 * Reads MoonDraw's private moonPositions by reflection; the tests compare its coordXYZ entries
	 * index by index with meeusX's order.
	 */
	private static MoonPositions positions(MoonDraw draw) throws ReflectiveOperationException {
		java.lang.reflect.Field field = MoonDraw.class.getDeclaredField("moonPositions");
		field.setAccessible(true);
		return (MoonPositions) field.get(draw);
	}

	/** Meeus, ch. 44, low accuracy: the moons' X in Jupiter radii, positive to the west. */
	private static double[] meeusX(double jde) {
		// Days from the J2000 epoch, JD 2451545.0.
		double d = jde - 2451545.0;
		double v = 172.74 + 0.00111588 * d;
		double m = 357.529 + 0.9856003 * d;
		double n = 20.020 + 0.0830853 * d + 0.329 * sin(v);
		double j = 66.115 + 0.9025179 * d - 0.329 * sin(v);
		double a = 1.915 * sin(m) + 0.020 * sin(2 * m);
		double b = 5.555 * sin(n) + 0.168 * sin(2 * n);
		double k = j + a - b;
		double r = 1.00014 - 0.01671 * cos(m) - 0.00014 * cos(2 * m);
		double rJ = 5.20872 - 0.25208 * cos(n) - 0.00611 * cos(2 * n);
		// delta is Jupiter's distance from the Earth in AU, from the Earth's radius r, Jupiter's
		// radius vector rJ and the angle k between them.
		double delta = Math.sqrt(rJ * rJ + r * r - 2 * rJ * r * cos(k));
		double psi = Math.toDegrees(Math.asin(r / delta * sin(k)));
		// Subtracting delta / 173 takes off the light time, as light covers about 173 AU a day.
		double t = d - delta / 173;
		double u1 = 163.8069 + 203.4058646 * t + psi - b;
		double u2 = 358.4140 + 101.2916335 * t + psi - b;
		double u3 = 5.7176 + 50.2345180 * t + psi - b;
		double u4 = 224.8092 + 21.4879800 * t + psi - b;
		double g = 331.18 + 50.310482 * t;
		double h = 87.45 + 21.569231 * t;
		// The four elements are Io, Europa, Ganymede and Callisto, each X in Jupiter radii.
		return new double[] { (5.9057 - 0.0244 * cos(2 * (u1 - u2))) * sin(u1 + 0.473 * sin(2 * (u1 - u2))),
				(9.3966 - 0.0882 * cos(2 * (u2 - u3))) * sin(u2 + 1.065 * sin(2 * (u2 - u3))),
				(14.9883 - 0.0216 * cos(g)) * sin(u3 + 0.165 * sin(g)),
				(26.3627 - 0.1939 * cos(h)) * sin(u4 + 0.843 * sin(h)) };
	}

	/**
	 * Takes degrees, like every angle in meeusX.
	 */
	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}
}
