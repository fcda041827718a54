/*
 * Computes one year of visibility data for a celestial object on the caller's thread. It produces
 * a colour gradient sampled every dayInterval days, magnitude and diameter curves sampled every
 * two days, and values at month boundaries and mid-months. update() runs the three steps in order
 * on a fresh YearVisibilityBarData, and skips all work when the same year and location have
 * already finished. onCancelled(), called from another thread, sets a flag that each loop polls; a
 * step that sees the flag discards drawData and returns.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Color;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Calculates the visibility of a CelestialObject in reference to the sun during
 * a year.
 */
public class YearVisibilityBarCalculator {
    private CelestialObject celestialObject;
    private int dayInterval = 5;
    /**
     * Two-day step for magnitude and diameter samples, giving 182 samples in a 365-day year.
     */
    int dayIntervalMag = 2;
    private Context context;
    private DatePosition datePosition;
    private boolean finished = false;
    private boolean isCancelled = false;
    private YearVisibilityBarData drawData = null;
    private DatePosition cal0101;

    /**
     * Constructor
     *
     * @param context
     * @param co
     *            CelestialObject to be used for the visibility bar.
     * @param dayInterval
     *            Interval in days to use for drawing.
     */
    public YearVisibilityBarCalculator(Context context, CelestialObject co,
                                       int dayInterval) {
        this.context = context;
        this.dayInterval = dayInterval;

        celestialObject = co.copy();
        celestialObject.setLowPrecision(true);
    }

    /**
     * The calculation in the background task has been cancelled.
     */
    public void onCancelled() {
        // Clearing finished forces the next update() to recompute, even for the same year and
        // location.
        isCancelled = true;
        finished = false;
    }

    /**
     * Calculate only if year or location has changed.<br>
     * This method does not use background task to start calculations.
     *
     * @param dp
     */
    public void update(DatePosition dp) {
        // Example: a second call with another date in the same year and place returns at once once
        // finished is true; a different year resets both flags and recomputes.
        if (datePosition != null && datePosition.isSameYearLocation(dp)
                && finished) {
            return;
        } else {
            isCancelled = false;
            finished = false;
            datePosition = dp.copy();
        }

        cal0101 = datePosition.copy();
        cal0101.setDateTime(datePosition.get(DateTimeFieldType.year()), 1, 1, 0, 0, 0);

        compute();

        // A cancelled run leaves getData() null and resets the flag so the next call starts
        // normally. Otherwise finished is set, even when compute() stopped on an exception with
        // only some fields filled.
        if (isCancelled) {
            drawData = null;
            isCancelled = false;
        } else {
            finished = true;
        }
    }

    /**
     * Each step fills its own fields of drawData in turn. An exception ends the remaining steps
     * silently, for example leaving a gradient without curves. After a cancel, each later step
     * returns at its first flag check.
     */
    private void compute() {
        try {
            drawData = new YearVisibilityBarData();

            getObjectLinearGradient();

            getObjectData();

            computeTimeTicks();
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Example for a 365-day year: j=1 sets 1 February (day 32) and j=2 sets 1 March (day 60, or 61
     * in a leap year); index 0 of day and sunAlt stays 0. The second loop first sets day 15 and
     * then each month, giving 15, 46 and so on. Each sample uses a search step of 30 with flag
     * false, instead of the object's own step used by the gradient.
     */
    private void computeTimeTicks() {
        DatePosition cal = cal0101.copy();

        float alt;
        float sunAlt[] = new float[12];
        float sunAltMonth[] = new float[12];
        int day[] = new int[12];
        int dayMonth[] = new int[12];

        SearchBestVisibility searchBestVisibility = new SearchBestVisibility(context,
                datePosition, celestialObject);

        for (int j = 1; j < 12; j++) {
            if (isCancelled) {
                drawData = null;
                finished = false;
                return;
            }
            cal.set(DateTimeFieldType.monthOfYear(), j + 1);
            day[j] = cal.get(DateTimeFieldType.dayOfYear());

            alt = searchBestVisibility.isVisibleAtNight(cal, 30, false);
            sunAlt[j] = alt;
        }
        cal.set(DateTimeFieldType.dayOfMonth(), 15);
        for (int j = 0; j < 12; j++) {
            if (isCancelled) {
                drawData = null;
                finished = false;
                return;
            }
            cal.set(DateTimeFieldType.monthOfYear(), j + 1);
            dayMonth[j] = cal.get(DateTimeFieldType.dayOfYear());

            alt = searchBestVisibility.isVisibleAtNight(cal, 30, false);
            sunAltMonth[j] = alt;
        }

        if (isCancelled) {
            drawData = null;
            finished = false;
            return;
        }

        drawData.altMonth = sunAltMonth;
        drawData.altSeparator = sunAlt;
        drawData.dayMonth = dayMonth;
        drawData.daySeparator = day;
    }

    /**
     * Example: 365 / 5 = 73 samples. Positions run 0, 1/72, … 1, and the last sample falls on day
     * 361, so those samples are stretched over the full bar width. A dayInterval of 0 throws
     * ArithmeticException, which compute() catches.
     */
    private void getObjectLinearGradient() {
        DatePosition cal = cal0101.copy();

        int max = cal.getDateTime().dayOfYear().getMaximumValue() / dayInterval;
        int[] colors = new int[max];
        float[] positions = new float[max];
        float alt;

        SearchBestVisibility searchBestVisibility = new SearchBestVisibility(context,
                datePosition, celestialObject);

        for (int i = 0; i < max; i++) {
            if (isCancelled) {
                drawData = null;
                finished = false;
                return;
            }

            // getObjectBarColor converts this value with toDegrees, so it is handled as radians.
            alt = searchBestVisibility.isVisibleAtNight(cal, celestialObject.getVisibilitySearchStepMinutes(), true);
            colors[i] = getObjectBarColor(alt);

            positions[i] = i / (float) (max - 1);

            cal.add(DurationFieldType.days(), dayInterval);
        }

        if (isCancelled) {
            drawData = null;
            finished = false;
            return;
        }

        drawData.positions = positions;
        drawData.colors = colors;
    }

    /**
     * For each date, coordinates are computed first and distance and magnitude are read from the
     * object afterwards. The ±999 and ±999999 starting bounds are replaced by the first sample.
     */
    private void getObjectData() {
        DatePosition cal = cal0101.copy();

        int max = cal.getDateTime().dayOfYear().getMaximumValue() / dayIntervalMag;
        float[] magnitudeData = new float[max];
        float[] diameterData = new float[max];
        float[] positions = new float[max];

        float maxMag = -999f;
        float minMag = 999f;
        float maxDiam = -999999f;
        float minDiam = 999999f;

        double distance;

        for (int i = 0; i < max; i++) {
            if (isCancelled) {
                drawData = null;
                finished = false;
                return;
            }

            celestialObject.getTopocentricEquatorialCoordinates(cal);
            distance = celestialObject.getDistanceAU();
            magnitudeData[i] = celestialObject.getVmag();

            if (celestialObject.getID() == 1) {
                // object with ID 1 uses a fixed distance of 1.5 AU
                diameterData[i] = (float) celestialObject.getGeocentricDiameterArcsec(1.5);
            } else {
                diameterData[i] = (float) celestialObject.getGeocentricDiameterArcsec(distance);
            }

            // Positions spread evenly from 0 to 1 across samples taken from day 1 to day 363.
            positions[i] = i / (float) (max - 1);

            cal.add(DurationFieldType.days(), dayIntervalMag);

            if (magnitudeData[i] < minMag) {
                minMag = magnitudeData[i];
            }
            if (magnitudeData[i] > maxMag) {
                maxMag = magnitudeData[i];
            }
            if (diameterData[i] < minDiam) {
                minDiam = diameterData[i];
            }
            if (diameterData[i] > maxDiam) {
                maxDiam = diameterData[i];
            }
        }

        if (isCancelled) {
            drawData = null;
            finished = false;
            return;
        }

        drawData.magnitudes = magnitudeData;
        drawData.diameters = diameterData;
        drawData.dataPositions = positions;

        drawData.maxMag = maxMag;
        drawData.minMag = minMag;
        drawData.minDiam = minDiam;
        drawData.maxDiam = maxDiam;
    }

    /**
     * Angles below the object's h0 give black; above it, red is 255 and green and blue scale with
     * the height above h0. Example: h0 0° and 45° give ha 45 and haStep 90, so green = 102 + 50 =
     * 152 and blue = 50; at 90°, green is 255 and blue is 100.
     */
    private int getObjectBarColor(float alt) {
        float floatColor;
        float sunAlt = (float) Math.toDegrees(alt);
        int alpha = 0xFF;

        int red = 0;
        int green = 0;
        int blue = 0;

        float h0 = (float) Math.toDegrees(celestialObject.geth0());
        float ha;
        float haStep = (90.0f - h0);

        if (sunAlt < h0) {
            green = 0;
            blue = 0;
        } else {
            ha = sunAlt - h0;

            /*
             * Color values
			 */
            red = 255;

            floatColor = 205f * ha / haStep;
            green = (int) floatColor;
            green += 50;

            floatColor = 100f * ha / haStep;
            blue = (int) floatColor;
        }

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns the actually drawn data.
     *
     * @return The visibility data or null if calculations are not finished.
     */
    public YearVisibilityBarData getData() {
        // Returns the calculator's own instance, which is null before the first run or after a
        // cancelled one.
        return drawData;
    }

    /**
     * The calculator is using a copy of this object. To be sure to use the same
     * object use the method after isFinished() has been true.
     *
     * @return The object which is used for calculations.
     */
    public CelestialObject getCelestialObject() {
        return celestialObject;
    }

    public boolean isFinished() {
        return finished;
    }
}
