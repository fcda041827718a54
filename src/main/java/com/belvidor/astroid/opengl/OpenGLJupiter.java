/*
 * Draws Jupiter as an OpenGLPlanet whose rotation angle is shifted by the System II longitude of
 * the Great Red Spot, taken from JupiterPhysicalEphemeris. All positioning and drawing stays in
 * the base class. Only computePosition adds the offset, and it does so once per new date, after
 * the base class has set angleRotation.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.JupiterPhysicalEphemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Jupiter. The zero meridian is the System II longitude, in which the Great Red Spot drifts. The
 * map (map_jupiter) has the Great Red Spot in its middle (s = 0.5, where OpenGLPlanet puts the
 * zero meridian), so the sphere is turned back by the spot's System II longitude of the date.
 */
public class OpenGLJupiter extends OpenGLPlanet
{
	public OpenGLJupiter(SolarSystemObject solarSystemObject, Context context, GL10 gl, boolean isPixelBuffer)
	{
		super(solarSystemObject, context, gl, isPixelBuffer);
	}

	@Override
	public void computePosition(DatePosition actualDate,
			double[] cameraPosition, double scalingFactor)
	{
		// The base class skips an unchanged date; the offset must then not be applied twice.
		boolean unchanged = datePosition != null && datePosition.equals(actualDate);

		super.computePosition(actualDate, cameraPosition, scalingFactor);

		if (solarSystemObject == null || unchanged)
			return;

		// A feature at System II longitude L is at angle (central meridian - L) in the sense of
		// rotation (west longitudes).
		float greatRedSpotLongitude = JupiterPhysicalEphemeris.getGreatRedSpotLongitudeDeg(actualDate) % 360.0f;
		// Java's % keeps the sign, so the angle stays within (-360, 360). An angle of 10 with the
		// spot at 350 gives -340, which glRotatef treats like 20.
		angleRotation = (angleRotation - greatRedSpotLongitude) % 360.0f;
	}
}
