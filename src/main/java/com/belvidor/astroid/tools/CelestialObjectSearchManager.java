package com.belvidor.astroid.tools;

import android.content.Context;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;

import java.util.HashMap;

/**
 * Searches the solar system objects by name.
 */
public class CelestialObjectSearchManager
{	/** Solar system objects mapped to the string resource ids of their names. */
	/**
	 * Keys are string resource ids, so names are resolved in the current language at search time.
	 * One shared instance per body is returned to every caller.
	 */
	public static HashMap<Integer, CelestialObject> solarSystemObjectsMap;
	
	/**
	 * Built once, when the class is loaded.
	 */
	static
	{	solarSystemObjectsMap = createSolarSystemObjectsMap();		
	}
	
	private static HashMap<Integer, CelestialObject> createSolarSystemObjectsMap()
	{	HashMap<Integer, CelestialObject> solarSystemObjectsMap = new HashMap<Integer, CelestialObject>();
		
		solarSystemObjectsMap.put(R.string.Sun, new SunObject());
		solarSystemObjectsMap.put(R.string.Moon, new MoonObject());
		solarSystemObjectsMap.put(R.string.Mercury, new MercuryObject());
		solarSystemObjectsMap.put(R.string.Venus, new VenusObject());
		solarSystemObjectsMap.put(R.string.Mars, new MarsObject());
		solarSystemObjectsMap.put(R.string.Jupiter, new JupiterObject());
		solarSystemObjectsMap.put(R.string.Saturn, new SaturnObject());
		solarSystemObjectsMap.put(R.string.Uranus, new UranusObject());
		solarSystemObjectsMap.put(R.string.Neptune, new NeptuneObject());
		solarSystemObjectsMap.put(R.string.Pluto, new PlutoObject());
		
		return solarSystemObjectsMap;
	}
	
	/**
	 * Returns a CelestialObjectCollection containing the solar system objects whose names contain the search term.
	 * @param context the context
	 * @param searchTerm the search term
	 * @return a collection of objects
	 */
	public static CelestialObjectCollection getSolarSystemObjects(Context context, String searchTerm)
	{	CelestialObjectCollection celestialObjectCollection = new CelestialObjectCollection();
		
		// HashMap order is unspecified, so results do not follow the order in which the bodies
		// were put. An empty term matches all ten bodies. Both sides are lower-cased with the same
		// locale, so "MARS" or "ar" finds Mars.
		for (int nameResourceId : solarSystemObjectsMap.keySet())
		{	if (matches(context, searchTerm, nameResourceId))
				celestialObjectCollection.add(solarSystemObjectsMap.get(nameResourceId));			
		}
				
		return celestialObjectCollection;
	}
	
	
	
	/**
	 * Returns true if the string resource contains searchTerm as a substring. Case-insensitive.
	 *  
	 * @param context the context
	 * @param searchTerm the search term
	 * @param stringResourceId the string resource id of the name
	 * 
	 * @return true if match
	 */
	public static boolean matches(Context context, String searchTerm, int stringResourceId)
	{	if (context.getString(stringResourceId).toLowerCase(LanguageSetting.getCurrentLocale()).contains(searchTerm.toLowerCase(LanguageSetting.getCurrentLocale())))
			return true;
		else
			return false;
	}
	

}
