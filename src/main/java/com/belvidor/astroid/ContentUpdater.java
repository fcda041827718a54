package com.belvidor.astroid;

/**
 * Provides methods to update content and title bars
 **/
public interface ContentUpdater
{
	/**
	 * Implementations refresh the displayed content and title bar through these methods.
	 */
	public void updateContenti();
	
	public void update();
	
	public void updateTitleBari();
}
