package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.DatePosition;

/**
 * Receives a whole DatePosition, not just a calendar as OnCurrentDateChangedListener does.
 */
public interface OnTimeDateSetListener
{
	/**
	 * onTimeDateSet is called when time is set with time setter dialog.
	 * 
	 * @param newDatePosition DatePosition
	 */
	public abstract void onTimeDateSet(DatePosition newDatePosition);
}
