package com.belvidor.astroid.interfaces;

/**
 * Registered through registerLiveModeObserver. The second flag separates user input from other
 * changes.
 */
public interface LiveModeObserver
{
	/**
	 * onLiveModeChanged() is called when the live mode is changed.
	 * 
	 * @param liveMode true when live mode is on
	 * @param isUserModification is true when modification comes from user input (touch, spinner)
	 */
	public abstract void onLiveModeChanged(boolean liveMode, boolean isUserModification);
}
