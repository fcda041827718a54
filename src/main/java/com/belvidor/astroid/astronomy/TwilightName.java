/*
 * Maps the sun's altitude and azimuth, both in radians, to a localized twilight label or an empty
 * string.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class TwilightName {

	public static String getTwilightName(Context context, Coordinates3D coordAzAlt) {
		
		// A null coordinate yields an empty string instead of a failure.
		if (coordAzAlt == null)
			return "";
		
		StringBuilder result = new StringBuilder();
		
		
		// Altitude below -18° or at or above 4° is full night or full day, giving no label.
		if (coordAzAlt.getAltitude() < Math.toRadians(-18)
				|| coordAzAlt.getAltitude() >= Math.toRadians(4)) {
			
			result = new StringBuilder("");
			
		} else if (coordAzAlt.getAltitude() >= Math.toRadians(-18)
				&& coordAzAlt.getAltitude() < Math.toRadians(-12)) {
			
			result.append(context.getResources().getString(R.string.AstronomicalTwilight));
			
		} else if (coordAzAlt.getAltitude() >= Math.toRadians(-12)
				&& coordAzAlt.getAltitude() < Math.toRadians(-6)) {
			
			result.append(context.getResources().getString(R.string.NauticalTwilight));
			
		} else if (coordAzAlt.getAltitude() >= Math.toRadians(-6)
				&& coordAzAlt.getAltitude() < Math.toRadians(-1)) {
			
			result.append(context.getResources().getString(R.string.CivilTwilight));
			
		} else if (coordAzAlt.getAltitude() >= Math.toRadians(-1)
				&& coordAzAlt.getAltitude() < Math.toRadians(4) 
				&& coordAzAlt.getAzimuth() > Math.toRadians(0) 
				&& coordAzAlt.getAzimuth() < Math.toRadians(180)) {
			
			result.append(context.getResources().getString(R.string.SunRise));
			
		} else if (coordAzAlt.getAltitude() >= Math.toRadians(-1)
				&& coordAzAlt.getAltitude() < Math.toRadians(4) 
				&& coordAzAlt.getAzimuth() > Math.toRadians(180) 
				&& coordAzAlt.getAzimuth() < Math.toRadians(360)) {
			
			result.append(context.getResources().getString(R.string.SunSet));
		}
		
		return result.toString();
		
	}
}
