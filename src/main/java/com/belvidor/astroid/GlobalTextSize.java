/*
 * Reads two font-size preferences, clamps each to an index into a fixed table of scale factors,
 * and keeps both indices in static fields shared by the whole app. getMapLabel and getInfoText
 * multiply a caller's base size by the matching factor. updateTextSizes must run before the
 * getters reflect the stored preferences; until then both indices are 0, so every size is halved.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GlobalTextSize {
	/**
	 * Index 3 (the preference default) gives 0.8, and the table's valid indices run from 0 to 6.
	 */
	private static float[] SCALE_FACTOR = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.1f, 1.3f};
	private static int mapLabelsIndex;
	private static int infoTextIndex;

    public static final String PREFERENCE_SIZE_INFO = "preferenceFontSizeInformationText";
    public static final String PREFERENCE_SIZE_LABELS = "preferenceFontSizeLabels";

	public static void updateTextSizes(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is stored as a string, so it is parsed here; a non-numeric value makes
		// parseInt throw. Clamping keeps the array access in the getters in bounds, e.g. a stored
		// "9" becomes 6 and scales by 1.3.
		mapLabelsIndex = Integer.parseInt(sharedPreferences.getString(PREFERENCE_SIZE_LABELS, "3"));
		if(mapLabelsIndex > 6)
			mapLabelsIndex = 6;
		else if (mapLabelsIndex < 0)
			mapLabelsIndex = 0;
		infoTextIndex = Integer.parseInt(sharedPreferences.getString(PREFERENCE_SIZE_INFO, "3"));
		if(infoTextIndex > 6)
			infoTextIndex = 6;
		else if(infoTextIndex < 0)
			infoTextIndex = 0;
	}
	
	/**
	 * With the default index 3, a base size of 20 gives 0.8 × 20 = 16.
	 */
	public static float getMapLabel(float baseSize) {
		return SCALE_FACTOR[mapLabelsIndex] * baseSize;
	}
	
	public static float getInfoText(float baseSize) {
		return SCALE_FACTOR[infoTextIndex] * baseSize;
	}
}
