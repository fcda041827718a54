package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.DatePosition;

/**
 * Registered with the model through registerViewChangedObserver.
 */
public interface ViewChangedObserver
{
	/**
	 * onViewChanged() is called when the view (center, zoom) was changed.
	 * 
	 * @param context the model's context
	 * @param datePosition the model's current date and position
	 */
	public abstract void onViewChanged(Context context, DatePosition datePosition);
}
