package com.belvidor.astroid.interfaces;

/**
 * Called with the new mode value, only after it has been validated.
 */
public interface MultiTouchModeObserver
{
	/**
	 * onMultiTouchModeChanged() is called when the multitouch mode is changed.
	 * 
	 * @param multiTouchMode [new] validated multitouch view mode
	 */
	public abstract void onMultiTouchModeChanged(int multiTouchMode);
}
