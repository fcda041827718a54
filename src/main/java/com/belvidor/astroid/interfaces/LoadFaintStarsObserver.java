/*
 * Callback that receives the new map center as 3D float coordinates.
 */
package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.astronomy.CoordinatesFloat3D;

public interface LoadFaintStarsObserver
{
	public abstract void onMapCenterSet(CoordinatesFloat3D newMapCenter);
}
