package com.belvidor.astroid.tools;

import android.content.SharedPreferences;

/**
 * This class is responsible for saving and retrieving the settings saved in the SharedPreferences
 * for the night mode. 
 */
public class NightModeSettings {

	public static final String PREFERENCE_KEY_IS_NIGHT_MODE = "IsNightMode";
	public static final String PREFERENCE_KEY_RED = "NightModeRedAmount";
	public static final String PREFERENCE_KEY_BRIGHTNESS = "NightModeBrightness";
	
	/**
	 * Night mode is off until a value has been stored.
	 */
	public static boolean isNightMode(SharedPreferences prefs) {
		return prefs.getBoolean(PREFERENCE_KEY_IS_NIGHT_MODE, false);
	}

	/**
	 * Defaults to 0.7 when nothing is stored. Stored values are fractions from 0 to 1, as written
	 * by the settings seek bar.
	 */
	public static float getRedValue(SharedPreferences prefs) {
		return prefs.getFloat(PREFERENCE_KEY_RED, 0.7f);
	}
	
	/**
	 * Defaults to 0.4 when nothing is stored.
	 */
	public static float getBrightnessValue(SharedPreferences prefs) {
		return prefs.getFloat(PREFERENCE_KEY_BRIGHTNESS, 0.4f);
	}

	/** 
	 * Set night mode in SharedPrefs to the given value that should be true or false.
	 */
	public static void setNightMode(SharedPreferences prefs, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFERENCE_KEY_IS_NIGHT_MODE, value);
        // commit() writes synchronously, so the new value can be read as soon as this returns.
        editor.commit();
	}

	/** 
	 * Toggle the night mode boolean in SharedPrefs. 
	 */
	public static void toggleNightMode(SharedPreferences prefs) {
		// Starts from the stored state, so an unset preference toggles to true.
		boolean oldState = isNightMode(prefs);
		boolean newState = !oldState;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFERENCE_KEY_IS_NIGHT_MODE, newState);
        editor.commit();
	}
	
	/** 
	 * Set red schema value in SharedPrefs. The given value must be between 0 and 1.
	 */
	public static void setRedValue(SharedPreferences prefs, float redValue) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(PREFERENCE_KEY_RED, redValue);
        editor.commit();
	}

	/** 
	 * Set brightness value for the night mode in SharedPrefs. The given value must be between 0 and 1.
	 */
	public static void setBrightnessValue(SharedPreferences prefs, float value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(PREFERENCE_KEY_BRIGHTNESS, value);
        editor.commit();
	}

}
