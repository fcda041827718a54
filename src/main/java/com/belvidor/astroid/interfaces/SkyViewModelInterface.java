package com.belvidor.astroid.interfaces;

/**
 * Observer hub of the sky view. Each register method adds one kind of observer.
 */
public interface SkyViewModelInterface
{
	/**
	 * Notifies ViewChanged observers. Does nothing if observer is null.
	 */
	public void notifyViewChangedObservers();
	
	/**
	 * Notifies LockObject observers. Does nothing if observer is null.
	 */
	public void notifyLockObjectObservers();
	
	/**
	 * Notifies ObjectMarker observers. Does nothing if observer is null.
	 */
	public void notifyObjectMarkerObservers();
	
	/**
	 * Notifies LiveMode observers. Does nothing if observer is null.
	 * 
	 * @param isUserModification
	 */
	public void notifyLiveModeObservers(boolean isUserModification);
	
	/**
	 * setZoomLevel sets the given zoom level and notifies zoom observers.
	 * @param newZoomLevel must be greater than 0 (this is not checked here)
	 * @param notify When true zoom observers are notified. Otherwise they are not. Use false if the zoom values are obtained from other zoom observers.
	 */
	public void setZoomLevel(float newZoomLevel, boolean notify, boolean updateSkyBackground);
	
	/**
	 * Drops every registered observer of every kind at once.
	 */
	public void removeAllObservers();
	public void registerViewChangedObserver(ViewChangedObserver viewChangedObserver);
	public void registerLockObjectObserver(LockObjectObserver lockObjectObserver);
	public void registerObjectMarkerObserver(ObjectMarkerObserver objectMarkerObserver);
	public void registerLiveModeObserver(LiveModeObserver liveModeObserver);
	public void registerProjectionModeObserver(ProjectionModeObserver projectionModeObserver);
	public void registerFullScreenObserver(FullScreenObserver fullscreenObserver);
	public void registerCenterMapObserver(CenterMapObserver centerMapObserver);
	public void registerZoomObserver(ZoomObserver zoomObserver);
	
	public boolean isLiveMode();
	/**
	 * Takes the same user flag that LiveModeObserver receives.
	 */
	public void setLiveMode(boolean isLiveMode, boolean isUserModification);
	
	/**
	 * Flips the current state, which can be read back with isFullScreen.
	 */
	public void toggleFullScreen();
	public boolean isFullScreen();
}
