/*
 * Callback receiving the new orientation packed in a Bundle.
 */
package com.belvidor.astroid.interfaces;

import android.os.Bundle;

public interface OrientationObserver
{
	public abstract void onOrientationChanged(Bundle orientation);
}
