/*
 * Turns a time of day given as decimal hours, either directly or from a RiseSetEvent, into a
 * DatePosition that keeps the given date and carries that hour, minute and second.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

import org.joda.time.DateTimeFieldType;

public class MyDate {
	/**
	 * Returns null when the event reports notVisible, so callers must check for null.
	 */
	public static DatePosition getDateTime(DatePosition datePosition, RiseSetEvent riseSetEvent){
		if(riseSetEvent.notVisible())
			return null;
		
		DatePosition dateToReturn = datePosition.copy();				
		double hours = riseSetEvent.getTime();
		// Each step truncates. For 13.755 h the hour is 13, then 0.755 × 60 = 45.3 gives 45 min,
		// then 0.3 × 60 = 18 s. Fractions of a second are dropped, not rounded.
		int iHours = (int)hours;
		double firstRest = hours - iHours;
		double minutes = 60 * firstRest;
		int iMinutes = (int)minutes;		
					
		firstRest = minutes - iMinutes;
		double seconds = 60 * firstRest;
		int iSeconds = (int)seconds;		
		dateToReturn.set(DateTimeFieldType.hourOfDay(), iHours);
		dateToReturn.set(DateTimeFieldType.minuteOfHour(), iMinutes);
		dateToReturn.set(DateTimeFieldType.secondOfMinute(), iSeconds);	
		
		return dateToReturn;
	}
	
	/**
	 * Does the same conversion without a visibility check; the fields are set on
	 * datePosition.copy(), not on the argument.
	 */
	public static DatePosition getDateTime(DatePosition datePosition, double hours){
		DatePosition dateToReturn = datePosition.copy();
		int iHours = (int)hours;
		double firstRest = hours - iHours;
		double minutes = 60 * firstRest;
		int iMinutes = (int)minutes;		
					
		firstRest = minutes - iMinutes;
		double seconds = 60 * firstRest;
		int iSeconds = (int)seconds;		
		dateToReturn.set(DateTimeFieldType.hourOfDay(), iHours);
		dateToReturn.set(DateTimeFieldType.minuteOfHour(), iMinutes);
		dateToReturn.set(DateTimeFieldType.secondOfMinute(), iSeconds);
		
		return dateToReturn;
	}
}
