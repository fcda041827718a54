/*
 * Static entry points for comet data, each built on a new DataBaseCometHelper. Every method that
 * reaches the database follows the same order: construct the helper, call openDataBase, run one
 * helper method, then close the helper. The helper's query methods depend on the database handle
 * set by openDataBase, so that order matters. An SQLException from opening is rethrown unchanged,
 * and close is not reached in that case.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Comet;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

import java.util.ArrayList;

public class CometDataBaseManager {

	/**
	 * Returns every row of the comet table as a list, in the order the query yields them.
	 */
	public static ArrayList<Comet> getAllComets(Context context) {
		ArrayList<Comet> comets;
		DataBaseCometHelper dbHelper = new DataBaseCometHelper(context);
		try {
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		comets = dbHelper.getAllComets();
		dbHelper.close();
		return comets;
	}

	/**
	 * Keeps only comets whose magAbs is strictly below maximumMagnitude; a lower magnitude means a
	 * brighter object.
	 */
	public static BasisCelestialObjectCollection getBrightComets(Context context,float maximumMagnitude) {
		BasisCelestialObjectCollection comets;
		DataBaseCometHelper dbHelper = new DataBaseCometHelper(context);
		try {
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		comets = dbHelper.getBrightComets(maximumMagnitude);
		dbHelper.close();
		return comets;
	}

	/**
	 * Drops and recreates the comet table, so all stored comets are gone until rows are added
	 * again through addComet.
	 */
	public static void resetComets(Context context) {
		DataBaseCometHelper dbHelper = new DataBaseCometHelper(context);
		try {
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		dbHelper.resetComets();
		dbHelper.close();
	}

	/**
	 * The month is stored as passed; the helper's readers add one when they build the motion
	 * parameters, so a stored 2 is read back as 3.
	 */
	public static void addComet(Context context, String id,String designation, String name,
			String orbitType,int yy, int mm, float dd,float M0,
			float angularDistancePerihelion,
			float longitudeOfTheAscendingNode,
			float inclination,
			float e,
			float q, float magAbs,float magSlope) {
		DataBaseCometHelper dbHelper = new DataBaseCometHelper(context);
		try {
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		dbHelper.addComet(id, designation, name, orbitType, yy, mm, dd, M0,angularDistancePerihelion,longitudeOfTheAscendingNode,
				inclination,e,q,magAbs,magSlope);
		dbHelper.close();
	}

	/**
	 * Returns null when no row carries the given ID.
	 */
	public static Comet getCometFromID(Context context, String Id) {
		DataBaseCometHelper dbHelper = new DataBaseCometHelper(context);
		try {
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		Comet c = dbHelper.getCometFromID(Id);
		dbHelper.close();
		return c;
	}

	public static void getAdapterFromSuggestion(Context context, String suggestion,
			CelestialObjectAdapter adapter,boolean constrainSearch) {
		// With constrainSearch false, the method returns before the database is opened and the
		// adapter is left untouched.
		if (constrainSearch == false) {
			return;
		} else {
			if (adapter == null) {
				adapter = new CelestialObjectAdapter(context);
			}
			DataBaseCometHelper dbHelper = new DataBaseCometHelper(context);
			try {
				dbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			dbHelper.getAdapterFromSuggestion(suggestion, adapter);
			dbHelper.close();
		}
	}

	
	public static CelestialObjectCollection searchComets(Context context, String searchText, int limit) {
		return null;

	}
}
