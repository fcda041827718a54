/*
 * Static helpers that read and write app settings in two SharedPreferences stores. The default
 * preferences hold the version, the last position and arbitrary booleans, while the file named
 * PREFS_NAME holds the projection type and time zoom mode. Every setter writes through commit, so
 * the value is on disk when it returns. Each getter supplies its own default when a key is
 * missing.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager {
	public static final String PREFS_NAME = "SkyviewPreferences";
	private final Context context;
	/**
	 * getLat and getLon return this when no position was saved; -999 lies outside every valid
	 * latitude and longitude, so callers can test for it before using the value.
	 */
	private static final float FLOAT_NOT_SET = -999f;
	private static final int INT_NOT_SET = -999;

	/**
	 * Constructor
	 * 
	 * @param pContext
	 *            Context
	 */
	public SettingsManager(final Context pContext) {
		context = pContext;
	}

	public static int getVersion(final Context pContext) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		// A store with no saved version reports 1.
		int version = mPrefs.getInt("Version", 1);
		return version;
	}

	public static void setVERSION(final Context pContext, final int pVersion) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("Version", pVersion);
		editor.commit();
	}

	public static int getProjectiontType(final Context pContext) {
		// Mode 0 is MODE_PRIVATE; this store is separate from the default preferences used by the
		// version and position methods.
		SharedPreferences settings = pContext.getSharedPreferences(PREFS_NAME, 0);
		int type = settings.getInt("ProjectionType", 1);
		return type;
	}

	public static void setProjectionMode(final Context pContext, final int pSelection) {
		SharedPreferences settings = pContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ProjectionType", pSelection);
		editor.commit();
	}

	public static int getTimeZoom(final Context pContext) {
		SharedPreferences settings = pContext.getSharedPreferences(PREFS_NAME, 0);
		int modus = settings.getInt("TimeZoomModus", 0);
		return modus;
	}

	public static void setTimeZoom(final Context pContext, final int pSelection) {
		SharedPreferences settings = pContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("TimeZoomModus", pSelection);
		editor.commit();
	}

	public static float getLat(final Context pContext) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		float lat = mPrefs.getFloat("lastPositionLat", FLOAT_NOT_SET);
		return lat;
	}

	public static float getLon(final Context pContext) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		float lon = mPrefs.getFloat("lastPositionLon", FLOAT_NOT_SET);
		return lon;
	}

	public static int getGeoLocationID(final Context pContext) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		// Without a saved ID this returns -1.
		int id = mPrefs.getInt("lastPositionID", -1);
		return id;
	}

	public static void saveGeoLocationID(final Context pContext, final int pID) {
		// Ignoring -1 means a stored ID is never overwritten with the value getGeoLocationID
		// returns for none.
		if (pID == -1)
			return;
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("lastPositionID", pID);
		editor.commit();
	}

	/**
	 * Save boolean value to preferences
	 * 
	 * @param pContext
	 *            Context
	 * @param pKey
	 *            String
	 * @param pValue
	 *            boolean
	 */
	public static void saveBoolean(final Context pContext, final String pKey, final boolean pValue) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(pKey, pValue);
		editor.commit();
	}

	/**
	 * Get boolean value from preferences
	 * 
	 * @param pContext
	 *            Context
	 * @param pKey
	 *            String
	 * @param pDefault
	 *            boolean
	 * @return boolean value
	 */
	public static boolean getBoolean(final Context pContext, final String pKey, final boolean pDefault) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
		// pKey is used as given in the default preferences, so it must not clash with the Version
		// or lastPosition keys used above.
		return mPrefs.getBoolean(pKey, pDefault);
	}
}
