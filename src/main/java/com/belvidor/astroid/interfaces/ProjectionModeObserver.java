package com.belvidor.astroid.interfaces;

/**
 * Registered through registerProjectionModeObserver. It is named like a setter but acts as a
 * notification.
 */
public interface ProjectionModeObserver
{
	/**
	 * setProjectionMode() is automatically called when the projection mode is changed.
	 * 
	 * @param projectionMode [new]
	 */
	public abstract void setProjectionMode(int projectionMode);
}
