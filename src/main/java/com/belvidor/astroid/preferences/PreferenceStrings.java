/*
 * Collects preference key strings as constants, so code that reads a setting and code that writes
 * it share one spelling.
 */
package com.belvidor.astroid.preferences;

public class PreferenceStrings {
	/**
	 * These values are the names settings are saved under; changing one leaves anything saved
	 * under the old string unread.
	 */
	public static final String STARS_VISIBILITY_VIEW = "preferenceStarsVisibilityView";
	public static final String CONSTELLATIONS_VISIBILITY_VIEW = "preferenceConstellationsVisibilityView";
	public static final String DEEP_SKY_VISIBILITY_VIEW = "preferenceDeepSkyVisibilityView";
	public static final String METEOR_SHOWERS_VISIBILITY_VIEW ="preferenceMeteorShowersVisibilityView";
	public static final String SOLAR_SYSTEM_VISIBILITY_VIEW = "preferenceSolarSystemVisibilityView";
		public static final String COMETS_VISIBILITY_VIEW = "preferenceCometsVisibilityView";
		public static final String MINOR_PLANETS_VISIBILITY_VIEW = "preferenceMinorPlanetsVisibilityView";
		/**
		 * Unlike its neighbours, this value lacks the "VisibilityView" suffix, so keys cannot be
		 * built from a shared naming pattern.
		 */
		public static final String  NATURAL_SATELLITES_VISIBILITY_VIEW = "preferenceNaturalSatellites";
	public static final String FAVORITES_VISIBILITY_VIEW = "preferenceFavoritesVisibilityView";
	public static final String OBJECT_VISIBILITY_VIEW = "preferenceObjectVisibilityView";
	public static final String TONIGHTS_BEST_VISIBILITY_VIEW = "preferenceTonightsBestVisibilityView";
	public static final String NIGHT_MODE = "preferenceNightMode";
	
	/**
	 * Key for the size setting of object images.
	 */
	public static final String OBJECT_IMAGE_SIZE = "preferenceObjectImageSize";

	/**
	 * Two keys used by the twilight view, one for its day step and one for its centre.
	 */
	public static final String TWILIGHT_VIEW_DAY_STEP = "preferenceTwilightDayStep";
	public static final String TWILIGHT_VIEW_CENTER = "preferenceTwilightCenter";
	
}
