package com.belvidor.astroid.interfaces;

/**
 * Registered with the sky view model through registerFullScreenObserver.
 */
public interface FullScreenObserver
{
	/**
	 * onFullScreenModeChanged() is called when the full screen mode is changed.
	 * 
	 * @param fullScreen true when full screen is on
	 */
	public abstract void onFullScreenModeChanged(boolean fullScreen);
}
