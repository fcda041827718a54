package com.belvidor.astroid.interfaces;

/**
 * Receives only the clicked item's id. The dialog itself is not passed.
 */
public interface OnDialogItemClickedListener
{
	/**
	 * Is called when sky view dialog item is clicked.
	 * @param id id of the clicked item
	 */
	public abstract void itemClicked(int id);
}
