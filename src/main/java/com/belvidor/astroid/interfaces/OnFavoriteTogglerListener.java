/*
 * Callback invoked when an object's favorite state is toggled.
 */
package com.belvidor.astroid.interfaces;

public interface OnFavoriteTogglerListener
{
	public abstract void onObjectToggled();
}
