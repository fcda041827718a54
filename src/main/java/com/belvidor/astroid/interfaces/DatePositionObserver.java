package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.DatePosition;

// Declares a method for use in a DatePosition observing activity or fragment.
public interface DatePositionObserver {

	/**
	 * Receives the new date/position after each change.
	 */
	public abstract void onDatePositionChanged(Context context, DatePosition datePosition);
	
}
