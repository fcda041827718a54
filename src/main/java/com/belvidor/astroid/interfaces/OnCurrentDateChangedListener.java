package com.belvidor.astroid.interfaces;

import java.util.GregorianCalendar;

/**
 * Receives the calendar chosen in the date setter dialog.
 */
public interface OnCurrentDateChangedListener
{
	/**
	 * onDateChanged is called when date set with date setter dialog.
	 * 
	 * @param calendar new date
	 */
	public abstract void onDateChanged(GregorianCalendar calendar);
}
