/*
 * Callback that receives a Coordinates3D when a map center is set.
 */
package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.astronomy.Coordinates3D;

public interface CenterMapObserver {
	
	public void onMapCenterSet(Coordinates3D centerObject);

}
