package com.belvidor.astroid.interfaces;

/**
 * Carries no id. OnDialogItemClickedListener passes the id of the clicked item.
 */
public interface OnItemClickedListener
{
	/**
	 * Is called when item is clicked.
	 */
	public abstract void itemClicked();
}
