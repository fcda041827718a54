/*
 * Maps an object's page code to the activity that shows it and starts that activity with an id
 * string as extra. startActivity reads getInformationActivity() once. The switch picks the class
 * and, for natural satellites, swaps in the host planet's id and a tab name. The intent is then
 * built, the tab extra is added only when a tab was chosen, and the new-task flag is added only
 * for a context that is not an activity.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.NaturalSatellite;
import com.belvidor.astroid.fragments.TabsFragmentHolder;

/**
 * Opens the information page that fits an object. The page is chosen by the object's
 * getInformationActivity() code and gets the object id as the extra "CELESTIAL_OBJECT".
 */
public class ActivityStarter {

	/**
	 * Codes returned by CelestialObject.getInformationActivity().
	 */
	public static final int NATURAL_SATELLITE = 0;
	public static final int CONSTELLATION = 1;
	public static final int DEEP_SKY = 2;
	public static final int METEOR_SHOWER = 3;
	public static final int SOLAR_SYSTEM = 4;
	public static final int SUN = 5;
	public static final int STAR = 6;
	public static final int COMET = 7;
	public static final int MINOR_PLANET = 8;
	
	/**
	 * Extra key whose value is the object id string, or the host planet's id when a natural
	 * satellite was passed in.
	 */
	public static final String CELESTIAL_OBJECT = "CELESTIAL_OBJECT";
	
	/**
	 * Natural satellites have no page of their own; they open the page of their host planet on
	 * its "NaturalSatellites" tab. Unknown codes open nothing.
	 */
	public static void startActivity(Context context, CelestialObject celestialObject) {
		// A null object opens nothing and throws nothing.
		if (celestialObject == null)
			return;
		
		Class<?> activityClass;
		String objectId = celestialObject.getObjectId();
		String initialTab = null;
		
		switch (celestialObject.getInformationActivity()) {
		case NATURAL_SATELLITE:
			activityClass = SolarSystemInformationActivity.class;
			// With this code the basis object must be a NaturalSatellite, or the cast throws
			// ClassCastException. The planet's id replaces the satellite's own id, so the planet
			// page opens.
			objectId = ((NaturalSatellite) celestialObject.getBasisObject()).getHostPlanetID();
			initialTab = "NaturalSatellites";
			break;
		case CONSTELLATION:
			activityClass = ConstellationInformationActivity.class;
			break;
		case DEEP_SKY:
			activityClass = DeepSkyInformationActivity.class;
			break;
		case METEOR_SHOWER:
			activityClass = MeteorShowerInformationActivity.class;
			break;
		case SOLAR_SYSTEM:
			activityClass = SolarSystemInformationActivity.class;
			break;
		case SUN:
			activityClass = SunInformationActivity.class;
			break;
		case STAR:
			activityClass = StarInformationActivity.class;
			break;
		case COMET:
			activityClass = CometInformationActivity.class;
			break;
		case MINOR_PLANET:
			activityClass = MinorPlanetInformationActivity.class;
			break;
		default:
			// A code outside 0..8 returns before any intent is built, so nothing starts.
			return;
		}
		
		Intent intent = new Intent(context, activityClass);
		intent.putExtra(CELESTIAL_OBJECT, objectId);
		// Only the satellite case sets initialTab, so every other page gets no tab extra at all.
		if (initialTab != null)
			intent.putExtra(TabsFragmentHolder.INITIAL_TAB, initialTab);
		
		// Started from a service, widget or application context there is no task to join.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}
}
