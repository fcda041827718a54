/*
 * Adds matching Sun, Moon and planet entries to a search result adapter.
 * CelestialObjectSearchManager finds the bodies, and each entry is tagged with
 * CelestialObjectFactory.Type.SolarSystem.
 */
package com.belvidor.astroid.search;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.tools.CelestialObjectAdapter;
import com.belvidor.astroid.tools.CelestialObjectSearchManager;

/**
 * The Sun, Moon and planets for the object search,
 * shaped like the getAdapterFromSuggestion methods of the database managers.
 */
public class SolarSystemObjectSearcher {

	/**
	 * Adds the solar-system bodies whose localised name contains the suggestion to the adapter.
	 * Does nothing when the type is not selected (headerItems false) or the suggestion is empty.
	 */
	public static void getAdapterFromSuggestion(Context context, String suggestion, CelestialObjectAdapter adapter, boolean headerItems) {
		if (!headerItems)
			return;
		// suggestion must not be null. An empty string is skipped, so no search runs when nothing
		// has been typed.
		if (suggestion.length() == 0)
			return;
		if (adapter == null)
			adapter = new CelestialObjectAdapter(context);

		CelestialObjectCollection collection = CelestialObjectSearchManager.getSolarSystemObjects(context, suggestion);
		// Adds every body the search returned in a single call, under the SolarSystem type.
		adapter.add(CelestialObjectFactory.Type.SolarSystem, collection.getCelestialObjects());
	}
}
