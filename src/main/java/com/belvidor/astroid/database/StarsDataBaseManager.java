/*
 * Static entry points for star and constellation lookups. Each method opens a new database helper,
 * delegates a single query, then closes the helper before returning. Every method uses the star
 * helper except the PPM lookup, which opens a separate catalog helper. The two suggestion methods
 * return nothing and fill a caller-supplied adapter instead. An SQLException raised while opening
 * reaches the caller as is.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.StarMoreInfo;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

public class StarsDataBaseManager {
	
	/**
	 * Finds the constellation for an object by passing the whole CelestialObject to the helper,
	 * which decides what to match on.
	 */
	public static Constellation getConstellationName(Context context, CelestialObject co) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		Constellation c = dbsh.getConstellationName(co);
		dbsh.close();
		
		return c;		
	}
	
	public static Constellation getConstellation(Context context, String abbrName) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		Constellation c = dbsh.getConstellation(abbrName);
		dbsh.close();
		
		return c;				
	}
	
	/**
	 * min and max are forwarded unchanged, together with the location, as the bounds of the
	 * helper's star query.
	 */
	public static BasisCelestialObjectCollection getStars(Context context, GeoLocation gl, float min, float max, boolean withPrecession) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		BasisCelestialObjectCollection bco = dbsh.getStars(gl, min, max);
		dbsh.close();
		
		return bco;
	}
	
	/**
	 * Stars of the constellation named by the abbreviation abbr, with max forwarded to the helper
	 * as the only bound.
	 */
	public static BasisCelestialObjectCollection getStarsFromConstellation(Context context, String abbr, float max, boolean withPrecession) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		BasisCelestialObjectCollection bco = dbsh.getStarsFromConstellation(abbr,max);
		dbsh.close();
		
		return bco;		
	}
	
	/**
	 * limit is handed to the helper's search unchanged, so any cap on the number of results is
	 * applied there.
	 */
	public static CelestialObjectCollection searchStar(Context context, String searchstring, int limit) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		CelestialObjectCollection coc = dbsh.search(searchstring, limit);
		dbsh.close();
		
		return coc;		
	}
	
	public static CelestialObjectCollection searchConstellation(Context context, String searchstring, int limit) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		CelestialObjectCollection coc = dbsh.searchConstellations(searchstring, limit);
		dbsh.close();
		
		return coc;				
	}

	public static StarObject getStarObjectFromHD(Context context, int hd) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		StarObject so = dbsh.getStarObjectFromHD(hd);
		dbsh.close();
		
		return so;
	}
	
	/**
	 * PPM stars are read from their own catalog, so this lookup opens that catalog helper rather
	 * than the star helper. A star is identified by its number together with its zone.
	 */
	public static StarObject getStarObjectFromPPM(Context context, int no, String zone) {
		DataBasePPMStarCatalogHelper dbppm = new DataBasePPMStarCatalogHelper(context);
		try {
			dbppm.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		StarObject so = dbppm.getStarObjectFromPPM(no, zone);
		dbppm.close();
		
		return so;		
	}
	
	
	/**
	 * Resolves all the HD numbers in one open/close cycle, instead of opening the database once
	 * per star as getStarObjectFromHD would.
	 */
	public static CelestialObjectCollection getStarObjectFromHDs(Context context, int[] hds) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		CelestialObjectCollection coc = dbsh.getStarObjectFromHDs(hds);
		dbsh.close();
		
		return coc;		
	}

	/**
	 * Extra star details are keyed by the HR number, unlike the HD-keyed object lookups above.
	 */
	public static StarMoreInfo getStarInformationFromHR(Context context, int hr) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		StarMoreInfo smi = dbsh.getStarInformationFromHR(hr);
		dbsh.close();
		
		return smi;				
	}

	public static BasisCelestialObjectCollection getConstellations(Context context, GeoLocation gl) {
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		BasisCelestialObjectCollection bco = dbsh.getConstellations(gl);
		dbsh.close();
		
		return bco;		
	}
	
	/**
	 * Results reach the caller only through the adapter passed in. When keepPrecession is false,
	 * nothing is queried and the adapter is left untouched.
	 */
	public static void getAdapterFromSuggestion(Context context,
			String suggestion, CelestialObjectAdapter co_adapter, boolean keepPrecession) {
		if (!keepPrecession)
			return;
		
		if (co_adapter == null) {
			co_adapter = new CelestialObjectAdapter(context);
		}
		
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}		
		dbsh.getAdapterFromSuggestion(suggestion, co_adapter);
		dbsh.close();
	}
	
	/**
	 * Same contract as getAdapterFromSuggestion, but the helper fills the adapter with
	 * constellation matches instead of stars.
	 */
	public static void getConstellationAdapterFromSuggestion(
			Context context, String suggestion,
			CelestialObjectAdapter co_adapter, boolean keepPrecession) {
		if (!keepPrecession)
			return;
		
		if (co_adapter == null) {
			co_adapter = new CelestialObjectAdapter(context);
		}
		
		DataBaseStarsHelper dbsh = new DataBaseStarsHelper(context);
		try {
			dbsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}		
		dbsh.getConstellationAdapterFromSuggestion(suggestion, co_adapter);
		dbsh.close();		
	}
}
