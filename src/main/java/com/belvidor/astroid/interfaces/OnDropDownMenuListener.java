package com.belvidor.astroid.interfaces;

/**
 * Receives only the id of the clicked drop down menu item.
 */
public interface OnDropDownMenuListener
{
	/**
	 * onItemClick is called when an item in the drop down menu is clicked.
	 * 
	 * @param itemId id of the clicked item
	 */
	public abstract void onItemClick(int itemId);
}
