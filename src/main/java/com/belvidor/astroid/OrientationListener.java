package com.belvidor.astroid;

/**
 * An object implementing the interface OrientationListener is notified of
 * orientation changes and of the device being turned to one of its sides.
 */
public interface OrientationListener {

	public void onOrientationChanged(float az, float pitch, float roll);
	 
	public void onRightUp();
	 
	public void onLeftUp();
	
	public void onBottomUp();
	
	public void onTopUp();
	
}
