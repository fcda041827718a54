/*
 * Callback for showing or hiding an object's sky path of a given type.
 */
package com.belvidor.astroid.interfaces;

import com.belvidor.skyview.SkyPathType;

public interface ObjectPathObserver
{
	public abstract void onShowObjectPath(boolean showObjectPath, SkyPathType skyPathType, boolean fromUser);
}
