/*
 * Forwards a solar system search to CelestialObjectSearchManager.getSolarSystemObjects, passing on
 * only the context and search text.
 */
package com.belvidor.astroid.tools;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObjectCollection;

public class SolarSystemSearchManager  {

	public static CelestialObjectCollection search(Context context, String searchText, int searchOption) {
		return CelestialObjectSearchManager.getSolarSystemObjects(context, searchText);
	}
		
}
