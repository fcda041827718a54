package com.belvidor.astroid;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import org.joda.time.MutableDateTime;

/**
 * Stores and provides the current date and time of the app
 */
public class CurrentDate
{	
	public static final String PREFERENCE_24HOUR = "preference24Hour";
	
	/**
	 * Returns the stored object itself, so changes through it alter the app-wide date.
	 */
	public final MutableDateTime getDateTime()
	{
		return dateTime;
	}

	private boolean is24Hour;
	
	/** Stores the date */
	private MutableDateTime dateTime = new MutableDateTime();
	
	/** Private static instance of this class */
	private static CurrentDate currentDate;

	private CurrentDate(Context context)
	{
		set24HourFormat(context);
	}
	
	/***
	 * Obtains the single instance of the CurrentDate class
	 * @param context (current application context)
	 * @return the only CurrentDate object
	 */
	public static synchronized CurrentDate getInstance(Context context)
	{
		if (currentDate == null)
			currentDate = new CurrentDate(context);
		
		// Re-read on every call, so a changed preference takes effect without recreating the
		// singleton.
		currentDate.set24HourFormat(context);
		
		return currentDate;
	}
	
	private void set24HourFormat(Context context)
	{
		// A stored preference wins; otherwise the system 24-hour setting is used.
		is24Hour = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_24HOUR, DateFormat.is24HourFormat(context));
	}
	
	/**
	 * Updates the date and time. Time zone is set to the location's time zone.
	 */
	public void setCurrentTime(GeoLocation currentLocation)
	{
		// A null location leaves the date unchanged.
		if (currentLocation == null)
			return;

		// Replaces the object, so references obtained earlier from getDateTime keep the old value.
		dateTime = MutableDateTime.now(currentLocation.getDateTimeZone());
	}
	
	/** Sets date and time */
	public void setDateTime(MutableDateTime dateTime)
	{
		// Copied, so later changes to the caller's object do not alter the stored date.
		this.dateTime = dateTime.copy();
	}

	public boolean is24Hour() 
	{
		return is24Hour;
	}
	
	public void setIs24Hour(boolean is24)
	{
		is24Hour = is24;
	}
}
