/*
 * Callback that receives the CelestialObject when a custom object is set.
 */
package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.astronomy.CelestialObject;

public interface CustomCelestialObjectObserver {
	
	public void onObjectSet(CelestialObject customObject);

}
