/*
 * Robolectric tests open TwilightViewActivity by clicking the twilight diagram on the main
 * screen's Twilight tab, then touch the year diagram and read back the labels it draws. drawnTexts
 * collects those labels by drawing the view onto a recording Canvas, and hours parses a label's
 * time. Sun.events works out the expected sunrise, sunset and -18° twilight in UT, and the place's
 * zone offset turns them into local hours. The second test drags past the right edge and checks
 * the labels are still drawn.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.draw.TwilightDiagramView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The twilight diagram of the year, opened from the diagram of the twilight tab. */
// The place set at the start updates the widgets; the Moon widget draws with OpenGL, which the JVM lacks.
@RunWith(RobolectricTestRunner.class)
public class TwilightViewActivityTest {

	@Test
	public void theTwilightTabOpensTheYearDiagramWhichShowsTheSunEventsOfTheTouchedDay() throws Exception {
		MobileObservatory main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		GridView grid = main.findViewById(R.id.GridView01);
		// The click must bring up the Twilight tab, which is asserted before its diagram is
		// clicked.
		grid.performItemClick(null, 8, 8);
		AppStart.idle();
		assertEquals("Twilight", main.tabsFragmentHolder.getCurrentTab());
		// Clicking the tab's diagram starts the year view, checked on the intent before it is
		// built.
		find(main.tabsFragmentHolder.getCurrentSubPageFragment().getView(), TwilightDiagramView.class).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TwilightViewActivity.class.getName(), intent.getComponent().getClassName());

		TwilightViewActivity activity = Robolectric.buildActivity(TwilightViewActivity.class, intent).setup().visible().get();
		TwilightDiagramView diagram = find(activity.getWindow().getDecorView(), TwilightDiagramView.class);
		// Place and date come from the main screen's model, so the expected times follow the app's
		// own setting.
		GeoLocation place = main.model.getDatePosition().getGeoLocation();
		DateTime now = main.model.getDatePosition().getDateTime().toDateTime();
		// The day of year picks the touched column; day 349 of 365 on a 1000-pixel width gives x =
		// 348.5/365·1000 ≈ 954.8, the middle of that day's column.
		LocalDate date = now.toLocalDate();
		// the column of today, half way down (about noon)
		float x = (float) ((date.getDayOfYear() - 0.5) / date.dayOfYear().getMaximumValue() * diagram.getWidth());
		float y = diagram.getHeight() / 2f;
		// Only a down event is sent, and the labels are read while that touch is held.
		diagram.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, x, y, 0));
		List<String> texts = new ArrayList<>();
		AppStart.waitFor(() -> {
			// Cleared on each poll, so after the wait the list holds a single draw's labels and no
			// copies from earlier polls.
			texts.clear();
			texts.addAll(drawnTexts(diagram));
			return texts.stream().anyMatch(t -> t.startsWith(main.getString(R.string.Rise) + ":"));
		});

		// The offset is taken at the current moment, in hours: 3600000 ms gives 1.0.
		double offset = place.getDateTimeZone().getOffset(now) / 3600000.0;
		// Index 0 is the morning passage and index 1 the evening one, both in hours UT.
		double[] riseSet = Sun.events(date, place.getLatitudeDeg(), place.getLongitudeDeg(), -0.833);
		// Three minutes of tolerance for rise and set.
		assertEquals(riseSet[0] + offset, hours(texts, main.getString(R.string.Rise)), 3 / 60.0);
		assertEquals(riseSet[1] + offset, hours(texts, main.getString(R.string.Set)), 3 / 60.0);
		double[] twilight = Sun.events(date, place.getLatitudeDeg(), place.getLongitudeDeg(), -18);
		// Near midsummer the Sun may stay above -18° all night, so acos yields NaN and the
		// twilight labels are not checked.
		if (!Double.isNaN(twilight[0])) {
			// Twilight allows four minutes.
			assertEquals(twilight[0] + offset, hours(texts, main.getString(R.string.TwilightBegins)), 4 / 60.0);
			assertEquals(twilight[1] + offset, hours(texts, main.getString(R.string.TwilightEnds)), 4 / 60.0);
		}
	}

	@Test
	public void draggingPastTheRightEdgeStillDrawsTheSunEvents() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.clickMenuItem(main, 8);
		// The current page of the main screen must hold the twilight diagram that starts the year
		// view.
		find(Screens.page(main), TwilightDiagramView.class).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		TwilightViewActivity activity = Robolectric.buildActivity(TwilightViewActivity.class, intent).setup().visible().get();
		TwilightDiagramView diagram = find(activity.getWindow().getDecorView(), TwilightDiagramView.class);
		float y = diagram.getHeight() / 2f;
		diagram.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, diagram.getWidth() / 2f, y, 0));
		String rise = main.getString(R.string.Rise) + ":";
		AppStart.waitFor(() -> drawnTexts(diagram).stream().anyMatch(t -> t.startsWith(rise)));

		// the finger moves on beyond the right edge of the diagram
		diagram.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_MOVE, diagram.getWidth() * 1.5f, y, 0));
		// Read right after the move with no wait, so the labels must already be present on the
		// very next draw.
		List<String> texts = drawnTexts(diagram);
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(rise)));
	}

	/** The texts the view draws. */
	private static List<String> drawnTexts(View view) {
		List<String> texts = new ArrayList<>();
		// Math.max(1, ...) keeps the bitmap at least 1×1, since Bitmap.createBitmap rejects a zero
		// width or height before layout.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		view.draw(canvas);
		return texts;
	}

	/** The time of the label "name: 7:55am" in hours. */
	private static double hours(List<String> texts, String name) {
		// The name is quoted so regex characters in a translated label cannot change the pattern;
		// the suffix is optional for 24-hour labels.
		Pattern time = Pattern.compile(Pattern.quote(name) + ": (\\d{1,2}):(\\d{2})\\s*(am|pm)?");
		for (String text : texts) {
			Matcher m = time.matcher(text);
			// The first label that matches is used.
			if (m.find()) {
				int hour = Integer.parseInt(m.group(1));
				if (m.group(3) != null)
					hour = hour % 12 + (m.group(3).equals("pm") ? 12 : 0);
				return hour + Integer.parseInt(m.group(2)) / 60.0;
			}
		}
		// Fails with the full list of drawn texts, so the message shows which labels were drawn.
		throw new AssertionError(name + " not among " + texts);
	}

	/**
	 * The unchecked cast follows an isInstance check; the search is pre-order and returns the
	 * first match, or null.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The sun's morning and evening passage of an altitude in hours UT, by the sunrise equation of
	 * the Astronomical Almanac's low-precision solar formulae (about one minute); NaN when it does
	 * not pass it.
	 */
	static class Sun {
		/**
		 * A single pass: the declination is taken at the noon estimate and the two events lie
		 * symmetric about solar noon.
		 */
		static double[] events(LocalDate date, double latitude, double longitudeEast, double altitude) {
			// Days from J2000 shifted to noon UT of the date, so n - 0.5 is the date's 0h UT.
			double n = date.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis() / 86400000.0 + 2440587.5
					- 2451545.0 + 0.5;
			// Approximate solar noon in days from J2000 for an east longitude.
			double jStar = n - longitudeEast / 360;
			double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
			double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
			double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
			// Unlike sunSetsTo, solar noon is built on jStar itself.
			double transit = jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
			double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
			double cosDec = Math.cos(Math.asin(sinDec));
			double phi = Math.toRadians(latitude);
			// Hour angle in degrees; NaN when the Sun never reaches the altitude, which the NaN
			// check in the first test relies on.
			double omega = Math.toDegrees(Math.acos(
					(Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * sinDec) / (Math.cos(phi) * cosDec)));
			// Hours UT from 0h of the date to solar noon.
			double noonUt = (transit - (n - 0.5)) * 24;
			// A noon of 11.0 h with an hour angle of 120° gives 3.0 and 19.0 hours UT.
			return new double[] { noonUt - omega / 15, noonUt + omega / 15 };
		}
	}
}
