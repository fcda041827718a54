package com.belvidor.astroid.interfaces;

/**
 * Registered with the model through registerTabChanger. The model forwards tab change requests
 * to it.
 */
public interface TabChanger
{
	/**
	 * Switches to the tab with the given tab id.
	 * 
	 * @param tabId id of the tab to show
	 */
	public abstract void setCurrentTab(String tabId);
}
