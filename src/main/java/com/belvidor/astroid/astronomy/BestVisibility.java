/*
 * Works out when a celestial object can be seen during one night and turns the result into a short
 * text. The constructor runs compute, which samples the sky every 10 minutes from noon to the next
 * noon. A sample counts when the Sun is below -4° and the object above 3°, and visible time is
 * summed around sunset, midnight and sunrise. getInformationText reads those totals, plus
 * circumpolar and never-rises checks on the noon coordinates, to pick one message.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;

import java.util.Calendar;

public class BestVisibility {
	/**
	 * h1 and h2 hold the hours, on the 12 to 36 scale, where visibility starts and ends; -99 means
	 * no such change was seen.
	 */
	private float h1 = -99;
	private float h2 = -99;

	private boolean visible12h = false;

	private float hSunRise, hSunSet, hoursBeforeMidnight, hoursAfterMidnight,
								hoursAfterSunset, hoursBeforeSunrise;
	private boolean visBeforeSunrise = false, visAfterSunset = false, visBeforeMidnight = false, 
		visAfterMidnight = false;

	private DatePosition datePosition;
	private CelestialObject celestialObject;
	private Context context;

	/**
	 * Right ascension and declination of the object and the Sun, taken once at noon and reused for
	 * every sample of the night.
	 */
	CoordinatesFloat3D coordRADec, sunRADec;

	public BestVisibility(Context context, DatePosition datePosition, CelestialObject celestialObject) {
		this.context = context;
		this.datePosition = datePosition;
		this.celestialObject = celestialObject;
		compute();
	}


	private void compute() {
		DatePosition datePositionNoon = datePosition.copy();
		datePositionNoon.set(Calendar.HOUR_OF_DAY, 12);
		datePositionNoon.set(Calendar.MINUTE, 0);
		datePositionNoon.set(Calendar.SECOND, 0);
		coordRADec = celestialObject.getTopocentricEquatorialCoordinates(datePositionNoon);

		SunObject sun = new SunObject();
		sunRADec = sun.getTopocentricEquatorialCoordinates(datePositionNoon);

		RiseSetEvent jdRise = sun.getRise(datePosition);
		RiseSetEvent jdSet = sun.getSet(datePosition);

		hSunRise = (float) jdRise.getTime();
		hSunSet = (float) jdSet.getTime();

		// add 24 hours to the time if it is before Noon (e.g. 5am + 24 = 29)
		if (hSunRise < 12)
			hSunRise += 24;

		datePositionNoon.set(Calendar.HOUR_OF_DAY, 12);
		int stepMinutes = 10; // interval for checking in minutes

		CoordinatesFloat3D sunAzAlt = new CoordinatesFloat3D();
		CoordinatesFloat3D objectAzAlt = new CoordinatesFloat3D();
		boolean lastVisibility = false;
		// Takes 145 samples, minute 0 to 1440 inclusive, so both noons are tested; only azimuth
		// and altitude are recomputed as the clock advances.
		for (int minute = 0; minute <= 24 * 60; minute += stepMinutes) {
			Ephemeris.getAzAltFromRADec(datePositionNoon, sunRADec, sunAzAlt);
			Ephemeris.getAzAltFromRADec(datePositionNoon, coordRADec, objectAzAlt);

			boolean currentVisibility = isVisible(sunAzAlt, objectAzAlt);

			// Example: at 03:20 currentHour is 3.333 + 24 = 27.333, so hours after midnight sort
			// after the evening hours.
			float currentHour = datePositionNoon.get(Calendar.HOUR_OF_DAY) +
				datePositionNoon.get(Calendar.MINUTE) / 60f;
			// add 24 hours to the time if it is before Noon (e.g. 5am + 24 = 29)
			if (currentHour < 12)
				currentHour += 24;

			if (minute == 0)
				if (currentVisibility == true)
					visible12h = true;

			// The first sample has no predecessor, so transitions are recorded only from the
			// second sample on; visibility at noon goes to visible12h instead.
			if (minute > 0) { 
				if (currentVisibility == true && lastVisibility == false)
					h1 = currentHour;
				else if (currentVisibility == false && lastVisibility == true)
					h2 = currentHour;
			}

			// if object is above horizon --> determine best visibility periods
			if (currentVisibility == true) {
				// Visible in 2h after Sunset
				if (currentHour > hSunSet && currentHour - hSunSet < 2) 
					hoursAfterSunset += (float) stepMinutes / 60;

				// Each visible sample adds 10/60 h. Example with sunset at 20.5: a visible sample
				// at 21.0 adds 0.1667 h here and to hoursAfterSunset, since it is within 2 h of
				// sunset.
				if (currentHour > hSunSet && currentHour < 24) 
					hoursBeforeMidnight += (float) stepMinutes / 60;

				if (hSunRise > currentHour && hSunRise - currentHour < 2) 
					hoursBeforeSunrise += (float) stepMinutes / 60;

				// Counts samples from midnight (24) until the shifted sunrise, e.g. up to 30 for a
				// 06:00 sunrise.
				if (hSunRise > currentHour && currentHour >= 24) 
					hoursAfterMidnight += (float) stepMinutes / 60;
			}

			// add 10 minutes --> set that time for sun coordinates
			datePositionNoon.add(Calendar.MINUTE, stepMinutes);
			lastVisibility = currentVisibility;
		}

		visBeforeMidnight = hoursBeforeMidnight > 0;
		visAfterMidnight = hoursAfterMidnight > 0;

		if (h1 > h2) { // h1 is supposed to be smaller, e.g. 6pm instead of 6am
			float temp = h1;
			h1 = h2;
			h2 = temp;
		}
	}


	/**
	 * Both altitudes are in radians, so the degree limits are converted before comparing.
	 */
	private boolean isVisible(CoordinatesFloat3D sunAzAlt, CoordinatesFloat3D objectAzAlt) {
		if (sunAzAlt.getAltitude() < Math.toRadians(-4) &&
					objectAzAlt.getAltitude() > Math.toRadians(3))
			return true;
		else
			return false;
	}

	public TextView getInformationText() {
		TextView tvNews = new TextView(context);
		LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
				);
		tvNews.setLayoutParams(tableParams);
		tvNews.setPadding(4, 0, 4, 4);
		tvNews.setTextAppearance(context, R.style.TextViewSmall);

		Boolean bVisible = true;

		// These checks use the noon coordinates and the location and take precedence over the
		// hour-based messages.
		if (Ephemeris.isCircumpolar(datePosition.getGeoLocation(), coordRADec,
					celestialObject.geth0()) == true) {
			tvNews.setText(Html.fromHtml(context.getString(
							R.string.isCircumpolarThe,
							getString_The(context),
							celestialObject.getName(context))));

		} else if (Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), coordRADec,
					celestialObject.geth0()) == true) {
			bVisible = false;
			tvNews.setText(Html.fromHtml(context.getString(
							R.string.isNeverVisibleThe,
							getString_The(context),
							celestialObject.getName(context))));

		} else if (celestialObject.getID() != 0) { // planets etc.
			// Reached only when getID() is not 0; otherwise no text is set. Whole night needs
			// visible samples on both sides of midnight.
			if (visBeforeMidnight && visAfterMidnight){
				tvNews.setText(Html.fromHtml(context.getString(
								R.string.isVisibleWholeNight,
								getString_The(context),
								celestialObject.getName(context))));
			} else if (hoursAfterSunset > 0 && hoursAfterSunset == hoursBeforeMidnight){
				tvNews.setText(Html.fromHtml(context.getString(
								R.string.isVisibleShortlyAfterSunset,
								getString_The(context),
								celestialObject.getName(context))));
			} else if (hoursBeforeSunrise > 0 && hoursAfterMidnight == hoursBeforeSunrise){
				tvNews.setText(Html.fromHtml(context.getString(
								R.string.isVisibleShortlyBeforeSunrise,
								getString_The(context),
								celestialObject.getName(context))));
			} else {
				tvNews.setText(Html.fromHtml(context.getString(R.string.isNotVisible,
								getString_The(context),
								celestialObject.getName(context))));
			}
		}

		return tvNews;
	}


	/**
	 * Its result is the first format argument of every message built in getInformationText.
	 */
	public String getString_The(Context context) {
		return context.getString(R.string.EmptyString);
	}

	public String getString_the(Context context) {
		return context.getString(R.string.EmptyString);
	}

}
