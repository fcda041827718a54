/*
 * Reads the inherited float triple as azimuth in x, altitude in y and rotation in r.
 */
package com.belvidor.astroid.astronomy;

public class CoordAzAlt extends CoordinatesFloat3D {

	@Override
	public float getAzimuth() {
		return x;
	}
	
	public void setAAzimuth(float azimuth) {
		x = azimuth;
	}

	@Override
	public float getAltitude() {
		return y;
	}

	@Override
	public void setAltitude(float altitude) {
		y = altitude;
	}

	@Override
	public void setAzAlt(float azimuth, float altitude) {
		x = azimuth;
		y = altitude;
		// Resets r, so a rotation left by setAzAltRot does not carry over into this value.
		r = 0;
	}
	
	@Override
	public void setAzAltRot(float azimuth, float altitude, float rotation) {
	   x = azimuth;
	   y = altitude;
	   this.r = rotation;
	}
}
