package com.belvidor.astroid.interfaces;

/**
 * Registered with the model through registerTimeChangeButtonsObserver.
 */
public interface TimeChangeButtonsObserver
{
	/**
	 * Shows the view when it is hidden and hides it when it is shown.
	 */
	public abstract void toggleView();
	
	/**
	 * Called when the time change buttons are switched on or off.
	 * 
	 * @param visible true when the buttons are shown
	 */
	public abstract void setVisibility(boolean visible);
	
	/**
	 * Called when the time slider is shown or hidden.
	 * 
	 * @param visible true when the time slider is shown
	 */
	public abstract void timeSliderVisibilityChanged(boolean visible);
}
