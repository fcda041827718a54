package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.PointF;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SunObject;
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
 * This class calculates the rise, transit and set times for sun and twilights
 * for every given day in the year.
 */
public class TwilightDiagramCalculator {
	/**
	 * Only this instance is switched to low precision in the constructor; sunObject2 keeps its
	 * default precision for the twilight events.
	 */
	private SunObject sunObject = new SunObject();
	private SunObject sunObject2 = new SunObject();
	protected DatePosition datePosition;
	private boolean forceUpdate = false;
	private boolean centerOnMidnight = false;	// center diagram on midnight
	protected TwilightDiagramData data = null;
	protected Context context;
	private String fileName;
	private TextProgressBar progressBar;
	private int dayStep = 1;
	
	
	public TwilightDiagramCalculator(Context context, String tempFileName) {		
		this.context = context;
		this.fileName = IOTools.getInternalFilePath(context)+tempFileName;
		sunObject.setLowPrecision(true);
	}

	/**
	 * This method computes the rise, transit and set times for sun and twilights
	 * for every given day in the year if necessary. 
	 * 
	 * @param datePosition
	 * @param progressBar to provide user feedback. If null, a new TextProgressBar is created
	 */
	public void update(DatePosition datePosition, TextProgressBar progressBar) {
		DebugLog.log();
		// Recomputes only when there is no stored position yet, the year or location changed, or a
		// recomputation was forced.
		if (this.datePosition == null || !this.datePosition.isSameYearLocation(datePosition) || forceUpdate) {
			this.datePosition = datePosition.copy();
			this.progressBar = progressBar != null ? progressBar : new TextProgressBar(context);
			compute();
			// Cleared even when compute() failed internally, because compute() catches its own
			// exceptions; the next update() then skips until the year or location changes or a
			// force is set again.
			forceUpdate = false;
		}
	}

	/**
	 * This method now calculates the rise, transit and set times for sun and twilights
	 * for every given day in the year. The results are stored to file and kept in memory
	 * for later display.
	 */
	protected void compute() {
		DebugLog.log();
		
		try {		// Catch any exception thrown by the algorithms
			data = new TwilightDiagramData();
			try {
				// If read() returns null, the match test below throws, the empty catch swallows
				// it, and data is recreated after the file is deleted.
				if (IOTools.fileExists(fileName)) {		// Try reading data from file
					FileInputStream fileInputStream = new FileInputStream(fileName);
					ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
					data = TwilightDiagramData.read(inputStream);
					inputStream.close();
					
					// The cached data is reused only if it is finished, has the same centering,
					// the same year, a location within 20 of the current one and the same time
					// zone ID.
					if (data.finished && data.centerOnMidnight == centerOnMidnight && data.datePosition.isSameYear(datePosition) &&
							data.datePosition.getGeoLocation().isClose(datePosition.getGeoLocation(), 20) &&
							data.datePosition.getTimeZone().getID().equals(datePosition.getTimeZone().getID()))
						return;
				}
			} catch (Exception e) {}
			// Reached whenever the cache was missing, unreadable or did not match, so an outdated
			// file never survives a recomputation.
			IOTools.delete(fileName);
			// Reading the file may have failed and left no data
			if (data == null)
				data = new TwilightDiagramData();

			// Recompute the rise, transit and set times for sun and twilight phases
			data.initialize();
			data.datePosition = datePosition.copy();
			data.centerOnMidnight = centerOnMidnight;
			
			// One more than the year's last day of year, e.g. 366 for a common year and 367 for a
			// leap year.
			data.numberOfDaysPerYear = datePosition.getDateTime().dayOfYear().getMaximumValue() + 1;
			
			DatePosition calendar = datePosition.copy();
			int calendarYear = datePosition.get(DateTimeFieldType.year());
			// Centered on midnight, the series starts one day earlier, on 31 December of the
			// previous year.
			if (centerOnMidnight)
				calendar.setDateTime(calendarYear - 1, 12, 31, 0, 0, 0);
			else
				calendar.setDateTime(calendarYear, 1, 1, 0, 0, 0);

			// Matches the loop's iteration count, e.g. 366 / 1 + 1 = 367 steps for a common year
			// with dayStep 1.
			progressBar.setMax((int)(data.numberOfDaysPerYear / ((float)dayStep)) + 1);
			progressBar.setText(R.string.Calculating);
			// Runs one step past numberOfDaysPerYear, so x reaches 1.0 at the last entry.
			for (int day = 0; day < data.numberOfDaysPerYear + dayStep; day += dayStep) {
				RiseSetEvent sunRise = sunObject.getRise(calendar);
				RiseSetEvent sunTransit = sunObject.getTransit(calendar);
				RiseSetEvent sunSet = sunObject.getSet(calendar);
				// Index 0 is astronomical twilight (-18°), 1 is nautical (-12°) and 2 is civil
				// (-6°).
				RiseSetEvent twilightMorning0 = sunObject2.getMorningTwilight(calendar, Math.toRadians(-18));
				RiseSetEvent twilightEvening0 = sunObject2.getEveningTwilight(calendar, Math.toRadians(-18));
				RiseSetEvent twilightMorning1 = sunObject2.getMorningTwilight(calendar, Math.toRadians(-12));
				RiseSetEvent twilightEvening1 = sunObject2.getEveningTwilight(calendar, Math.toRadians(-12));
				RiseSetEvent twilightMorning2 = sunObject2.getMorningTwilight(calendar, Math.toRadians(-6));
				RiseSetEvent twilightEvening2 = sunObject2.getEveningTwilight(calendar, Math.toRadians(-6));
				
				correctForImpossibleEvents(sunRise, sunSet, sunTransit);		// If sun never sets or rises, set rise and set times to transit time.

				correctForImpossibleEvents(twilightMorning2, twilightEvening2,	// If twilight never begins or ends, set times to sun transit
						sunTransit);											// just to be drawn as a thin line at end
				correctForImpossibleEvents(twilightMorning1, twilightEvening1, 	// Same on nautical level
						sunTransit);											
				correctForImpossibleEvents(twilightMorning0, twilightEvening0, 	// Same on astro level
						sunTransit);	
				// All y values are fractions of the day in the range 0 to 1 and share their index
				// with dateX.
				data.sunRiseY.add(getYFromHour((float)sunRise.getTime()));						// Add given day's times to list
				data.sunTransitY.add(getYFromHour((float)sunTransit.getTime()));
				data.sunSetY.add(getYFromHour((float)sunSet.getTime()));
				data.astroMoY.add(getYFromHour((float)twilightMorning0.getTime()));
				data.astroEvY.add(getYFromHour((float)twilightEvening0.getTime()));
				data.nauticalMoY.add(getYFromHour((float)twilightMorning1.getTime()));
				data.nauticalEvY.add(getYFromHour((float)twilightEvening1.getTime()));
				data.civilMoY.add(getYFromHour((float)twilightMorning2.getTime()));
				data.civilEvY.add(getYFromHour((float)twilightEvening2.getTime()));
				data.dateX.add(getXFromDayOfYear(day));
				progressBar.next();
				calendar.add(DurationFieldType.days(), dayStep);
			}

			// Events that never occur are negative; replace them with the preceding value
			correctForImpossibleEvents(data.sunRiseY);
			correctForImpossibleEvents(data.sunTransitY);
			correctForImpossibleEvents(data.sunSetY);
			correctForImpossibleEvents(data.astroMoY);
			correctForImpossibleEvents(data.astroEvY);
			correctForImpossibleEvents(data.nauticalMoY);
			correctForImpossibleEvents(data.nauticalEvY);
			correctForImpossibleEvents(data.civilMoY);
			correctForImpossibleEvents(data.civilEvY);
			
			// write() does not store this flag; read() marks anything it loads as finished.
			data.finished = true;
			FileOutputStream fileOutputStream = new FileOutputStream(fileName);
			ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
			data.write(outputStream);
			outputStream.close();
		} catch (Exception e) {
			// Whatever was computed stays in memory, marked unfinished.
			if (data != null)
				data.finished = false;
		}		
	}

	/**
	 * The stored curves depend on the centering, so the next update() must recompute.
	 */
	public void setCenterOnMidnight(boolean centerOnMidnight) {
		this.centerOnMidnight = centerOnMidnight;
		forceUpdate = true;
	}
	
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * Make the given list continuous.
	 * Some events (esp. twilight) are negative when they don't occur. Replace them with
	 * their preceding value instead (this ensures a continuous line on the displayed diagram).
	 * @param array
	 */
	private void correctForImpossibleEvents(List<Float> array) {
		// Starts at 1, so a negative first value is kept. A run of negatives copies the last valid
		// value before it, because each entry is corrected before the next is read.
		for (int i = 1; i < array.size(); i++)
			if (array.get(i) < 0)	// If event never occurs:
				array.set(i, array.get(i - 1));
	}
	
	/**
	 * Correct the rise and set times for the case the sun never sets or never rises,
	 * based on the transit time.
	 * 
	 * @param rise
	 * @param set
	 * @param transit
	 */
	private void correctForImpossibleEvents(RiseSetEvent rise, RiseSetEvent set, RiseSetEvent transit) {
		// Example: transit at 13.0 h gives darkest 1.0 h. Transit at 2.0 h gives -10, which wraps
		// to 14.0 h.
		if (rise.getRiseSetType() == 1) {	// never sets: rise and set now denote darkest and lightest times
			double darkestTime = transit.getTime() - 12;
			if (darkestTime < 0)
				darkestTime += 24;
			// Rise is made slightly later than set so that rise > set.
			rise.setTime(darkestTime + 0.00001);	// (rise > set to show darkest and lightest time)	
			set.setTime(darkestTime);
		} else if (rise.getRiseSetType() == 2) {		// never rises: lightest and darkest time
			// Both collapse onto the transit time and draw as a zero-length span.
			rise.setTime(transit.getTime());
			set.setTime(transit.getTime());
		}
	}

	/**
	 * Get the computed rise, transit and set times for sun and twilights
	 */
	public TwilightDiagramData getData() {
		return data;
	}
	
	/**
	 * Get number of days the calculator steps forward in each calculation process
	 * @return
	 */
	public int getDayStep() {
		return dayStep;
	}
	
	
	/**
	 * Convert the given day of year to the corresponding x position on
	 * the twilight diagram.
	 * 
	 * @param dayOfYear
	 * @return fractional x position
	 */
	private float getXFromDayOfYear(int dayOfYear) {
		// Returns 0 until compute() has created data.
		if (data != null)
			return (float)dayOfYear / data.numberOfDaysPerYear;
		else
			return 0;
	}
	
	/**
	 * Convert the given fractional hour to the corresponding y position on
	 * the twilight diagram.
	 * 
	 * @param hour Input hours to be converted to y position.
	 * @return fractional y position
	 */
	private float getYFromHour(float hour) {
		// Example: 0 h becomes 12 h and maps to 0.5; 18 h becomes 30, wraps to 6 h and maps to
		// 0.25. Exactly 12 h becomes 24 and maps to 1.0.
		if (centerOnMidnight) {
			hour += 12;
			if (hour > 24)
				hour -= 24;
		}			
		return hour / 24;
	}

	/**
	 * Get the position in the twilight diagram that corresponds to the
	 * given date.
	 * 
	 * @param datePosition
	 * @param diagramWidth
	 * @param diagramHeight
	 */
	public PointF getXYFromDate(DatePosition datePosition, float diagramWidth, float diagramHeight) {
		// Scales to pixels using the current data's numberOfDaysPerYear; x is 0 while no data
		// exists.
		float x = getXFromDayOfYear(datePosition.get(DateTimeFieldType.dayOfYear()));
		float y = getYFromHour((float)Ephemeris.getFractionalTime(datePosition));
		return new PointF(x * diagramWidth, y * diagramHeight);
	}

}
