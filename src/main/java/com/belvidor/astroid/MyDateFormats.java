/*
 * Builds Joda-Time formatters for the current locale and keeps one shared instance. getInstance
 * rebuilds it when the requested date position differs by equals or when the 24-hour setting of
 * CurrentDate has changed. The getters format a MutableDateTime with one stored formatter, and
 * getMonthAbbrev gives a localized short month name taken from the current date.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.tools.LanguageSetting;

import org.joda.time.DateTimeFieldType;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyDateFormats 
{
	/**
	 * Shared instance, reached only through the synchronized getInstance.
	 */
	private static MyDateFormats myDateFormats = null;
	
	private DateTimeFormatter timeShort;
	
	private DateTimeFormatter dateLong;
	
	private DateTimeFormatter dateMedium;
	
	// M/d/yy
	private DateTimeFormatter dateShort;
	
	private DateTimeFormatter timeMedium;
	
	private DateTimeFormatter dateDDMM;
	
	private DateTimeFormatter dateWeekday;
	
	private DatePosition datePosition;
	
	/**
	 * The 24-hour setting at construction, compared on each getInstance call to decide whether to
	 * rebuild.
	 */
	private boolean is24Hour;
	
	private MyDateFormats(Context context, DatePosition datePosition)
	{
		this.datePosition = datePosition.copy();
		
		// 5:36 PM
		this.timeShort = DateTimeFormat.shortTime().withLocale(LanguageSetting.getCurrentTimeLocale());
		
		// January 12, 1952
		this.dateLong = DateTimeFormat.longDate().withLocale(LanguageSetting.getCurrentLocale());
		
		// Jan 12, 1952
		this.dateMedium = DateTimeFormat.mediumDate().withLocale(LanguageSetting.getCurrentLocale());
		
		// M/d/yy
		this.dateShort = DateTimeFormat.shortDate().withLocale(LanguageSetting.getCurrentLocale());
		
		// 7:30:22 PM
		this.timeMedium = DateTimeFormat.mediumTime().withLocale(LanguageSetting.getCurrentTimeLocale());
		
		// dd/MM
		this.dateDDMM = DateTimeFormat.forPattern("dd/MM").withLocale(LanguageSetting.getCurrentLocale());
		
		// Non-letter characters are literal, so this gives a weekday abbreviation followed by a
		// comma and a space, used as a prefix.
		this.dateWeekday = DateTimeFormat.forPattern("EEE, ").withLocale(LanguageSetting.getCurrentLocale());
		
		
		this.is24Hour = CurrentDate.getInstance(context).is24Hour();
	}
	
	
	public static synchronized MyDateFormats getInstance(Context context, DatePosition datePosition)
	{
		CurrentDate cDate = CurrentDate.getInstance(context);
		
		// create a new instance if none exists or the position or hour format changed
		if(myDateFormats == null || !myDateFormats.getDatePosition().equals(datePosition) || myDateFormats.is24Hour != cDate.is24Hour())
			myDateFormats = new MyDateFormats(context, datePosition);
		
		return myDateFormats;
	}
		
	public String getDateDDMM(MutableDateTime time)
	{
		return time.toString(dateDDMM);
	}

	public String getDateWeekdayMDY(MutableDateTime time)
	{
		// For example: Sat, Jan 12, 1952.
		return time.toString(dateWeekday) + time.toString(dateMedium);
	}
	
	public String getDateMDY(MutableDateTime time)
	{
		return time.toString(dateMedium);
	}

	public String getDateLong(MutableDateTime time)
	{
		// Gives the weekday plus medium date form, not the output of dateLong.
		return getDateWeekdayMDY(time);
	}
	
	public String getTimeShort(MutableDateTime time)
	{
		return time.toString(timeShort);
	}
	
	public String getDateShort(MutableDateTime time)
	{
		return time.toString(dateShort);
	}
	
	public String getDateMedium(MutableDateTime time)
	{
		return time.toString(dateMedium);
	}
	
	public String getTimeMedium(MutableDateTime time)
	{
		return time.toString(timeMedium);
	}
	
	public DatePosition getDatePosition() {
		return datePosition;
	}
	
	public static String getMonthAbbrev(Context context, int month)
	{
		CurrentDate date = CurrentDate.getInstance(context);
		
		// Works on a copy, so the shared current date is not changed.
		MutableDateTime dateTime = date.getDateTime().copy();
		
		try
		{
			// If setting the month throws, as when the resulting local time falls in a
			// daylight-saving gap, the hour moves forward by one and the month is set again. With
			// month 3 the result is Mar in an English locale.
			dateTime.set(DateTimeFieldType.monthOfYear(), month);
		}
		catch(Exception e)
		{			
			// check for change to DST
			int hour = dateTime.getHourOfDay();
			dateTime.set(DateTimeFieldType.hourOfDay(), hour+1);
			
			dateTime.set(DateTimeFieldType.monthOfYear(), month);
		}
		
		DateTimeFormatter monthAbbrev = DateTimeFormat.forPattern("MMM").withLocale(LanguageSetting.getCurrentLocale());
		
		return dateTime.toString(monthAbbrev);
	}
}
