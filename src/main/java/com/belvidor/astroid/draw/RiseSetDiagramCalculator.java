package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.PointF;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.astroid.tools.IOTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Calculate the rise-transit-set diagram
 */
public class RiseSetDiagramCalculator {

    protected Context context;
    protected RiseSetDiagramData data = null;
    private int dayStep = 1;  // Increase this to calculate rise, transit, set less frequently

    private CelestialObject celestialObject = null;
    private String fileName;
    protected DatePosition datePosition;

    private TextProgressBar progressBar;

    /**
     * Constructor
     * @param context Where do we live ?
     * @param fileName Name of the cache file in the internal file path
     * @param celestialObjectID The celestial object's ID
     */
    public RiseSetDiagramCalculator(Context context, String fileName, String celestialObjectID) {
        this.context = context;
        this.celestialObject = CelestialObjectFactory.getCelestialObject(context, celestialObjectID);
        // Full path of the cache file in internal storage.
        this.fileName = IOTools.getInternalFilePath(context) + fileName;
    }

    /**
     * Update the rise-transit-set diagram for the given celestial object.
     * @param datePosition encapsulates year, time zone, location
     * @param progressBar The progress bar used during computation
     */
    public void update(DatePosition datePosition, TextProgressBar progressBar) {
        if (celestialObject == null) {
            return;
        }

        DebugLog.log();

        // Recomputation is skipped when the year and location match the previous update.
        if (this.datePosition != null && this.datePosition.isSameYearLocation(datePosition)) {
            return;
        }
        this.datePosition = datePosition.copy();
        // A null bar is replaced so that compute can call the progress bar without a check.
        this.progressBar = progressBar==null ? new TextProgressBar(context) : progressBar;

        compute();
    }

    public CelestialObject getCelestialObject() {
        return celestialObject;
    }

    /**
     * Compute the rise-transit-set diagram at the given year, location, time zone.
     * Fill the RiseSetDiagramData object (protected field in this instance)
     */
    protected void compute() {
        if (celestialObject == null) {
            return;
        }

        DebugLog.log();

        try {
            data = new RiseSetDiagramData(celestialObject.getObjectId());

            // Try and see if we already have computed the rise-transit-set diagram data which are close to what we want now:
            try {
                if (IOTools.fileExists(fileName)) {
                    FileInputStream fis = new FileInputStream(fileName);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    data = RiseSetDiagramData.read(ois);
                    ois.close();
                    // The cached file is reused only if it is finished and matches the year, the
                    // time zone ID and the object, with the location within the tolerance 20
                    // passed to isClose. Any read error falls through to recomputation.
                    if (data.finished && data.datePosition.isSameYear(datePosition)
                            && data.datePosition.getGeoLocation().isClose(datePosition.getGeoLocation(), 20)
                            && data.datePosition.getTimeZone().getID().equals(datePosition.getTimeZone().getID())
                            && data.celestialObjectID.equals(celestialObject.getObjectId())) {

                        return;
                    }
                }
            }
            catch (Exception ex) {
            }

            // A stale or unreadable cache is removed before recomputing.
            IOTools.delete(fileName);

            data.initialize();
            data.datePosition = datePosition.copy();
            // Maximum day of year plus one: 366 for a 365-day year and 367 for a leap year.
            data.numberOfDaysPerYear = datePosition.getDateTime().dayOfYear().getMaximumValue() + 1;

            DatePosition helperDatePosition = datePosition.copy();
            // Starts on 31 December of the previous year, so day 0 is the day before 1 January.
            helperDatePosition.setDateTime(datePosition.get(DateTimeFieldType.year())-1, 12, 31, 0,0,0);

            // The loop runs numberOfDaysPerYear / dayStep + 1 times. With 366 and a step of 1 that
            // is days 0 to 366, 367 steps, which matches this max.
            progressBar.setMax((int)(data.numberOfDaysPerYear / (float)dayStep) + 1);
            progressBar.setText(R.string.Calculating);

            // Now go through each day of the year and compute rise, transit, set.
            for (int day = 0; day < data.numberOfDaysPerYear + dayStep; day += dayStep) {
                RiseSetEvent riseEvent   = celestialObject.getRise(helperDatePosition);
                RiseSetEvent transitEvent = celestialObject.getTransit(helperDatePosition);
                RiseSetEvent setEvent    = celestialObject.getSet(helperDatePosition);

                // Must run before the hours are converted to y, so the replaced times are used.
                correctForImpossibleEvents(riseEvent, setEvent, transitEvent);

                data.riseY.add(getYFromHour((float) riseEvent.getTime()));
                data.transitY.add(getYFromHour((float) transitEvent.getTime()));
                data.setY.add(getYFromHour((float) setEvent.getTime()));

                // x is the fraction of the year; for example, day 183 of 366 gives 0.5.
                data.dateX.add(getXFromDayOfYear(day));

                this.progressBar.next();

                helperDatePosition.add(DurationFieldType.days(), dayStep);
            }
            // Negative y values take the previous day's value. Index 0 is kept as it is.
            correctForImpossibleEvents(data.riseY);
            correctForImpossibleEvents(data.transitY);
            correctForImpossibleEvents(data.setY);

            // Set only after every day is computed, so the cache file is only written complete.
            data.finished = true;

            FileOutputStream fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            data.write(oos);
            oos.close();
        }
        catch (Exception ex) {
            // Marks partially filled data as unfinished.
            if (data != null) {
                data.finished = false;
            }
        }
    }

    private void correctForImpossibleEvents(List<Float> rtsValues) {
        for (int i = 1; i < rtsValues.size(); i++) {
            if (rtsValues.get(i) < 0) {
                rtsValues.set(i, rtsValues.get(i - 1));
            }

        }
    }

    private void correctForImpossibleEvents(RiseSetEvent riseEvent, RiseSetEvent setEvent, RiseSetEvent transitEvent) {
        // For type 2, rise and set are placed 12 hours away from transit, wrapped into 0 to 24.
        // For example, transit 5.0 gives 17.0. Rise is 0.00001 h later so the two are not equal.
        if (riseEvent.getRiseSetType() == 2) {
            double time = transitEvent.getTime() - 12.0;
            if (time < 0) {
                time += 24.0;
            }
            riseEvent.setTime(time + 0.00001);
            setEvent.setTime(time);
        }
        else
        if (riseEvent.getRiseSetType() == 1) {
            // For type 1, rise and set collapse onto the transit time.
            riseEvent.setTime(transitEvent.getTime());
            setEvent.setTime(transitEvent.getTime());
        }
    }

    public RiseSetDiagramData getData() {
        return data;
    }

    public int getDayStep() {
        return dayStep;
    }

    /**
     * Returns 0 until data exists.
     */
    private float getXFromDayOfYear(int dayOfYear) {
        float x = 0;

        if (data != null) {
            x = dayOfYear / (float) data.numberOfDaysPerYear;
        }
        return x;
    }

    /**
     * Return the scaled x,y coordinates, given the diagram's width and height.
     * @param dt The date time
     * @param width The diagram width
     * @param height The diagram height
     * @return Return the scaled x,y coordinates in a PointF.
     */
    public PointF getXYFromDate(DatePosition dt, float width, float height) {
        return  new PointF(getXFromDayOfYear(dt.get(DateTimeFieldType.dayOfYear())) * width,
                getYFromHour((float) Ephemeris.getFractionalTime(dt)) * height);
    }

    /**
     * Shifts by 12 hours, so hour 0 gives 0.5, hour 12 gives 1.0 and hour 18 gives 0.25.
     */
    private float getYFromHour(float hour) {
        hour = hour + 12.0f;
        if ( hour > 24.0f) {
            hour -= 24.0f;
        }
        return hour / 24.0f;
    }
}
