/*
 * Float counterpart of Coordinates3D, with the same three fields read under several names. The
 * double constructors narrow each value to float, so values are rounded to single precision when
 * stored. The setters change this object, while multiply leaves it untouched and returns a new
 * vector.
 */
package com.belvidor.astroid.astronomy;

/**
 * Float triple (x, y, r) used for moon positions,
 * screen points and other places where single precision is enough. CoordAzAlt, CoordRADec and
 * CoordLonLatDist give the fields their names.
 */
public class CoordinatesFloat3D {

	public float x;
	public float y;
	public float r;

	public CoordinatesFloat3D() {
	}

	public CoordinatesFloat3D(double x, double y) {
		this.x = (float) x;
		this.y = (float) y;
	}

	public CoordinatesFloat3D(double x, double y, double r) {
		this.x = (float) x;
		this.y = (float) y;
		this.r = (float) r;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getRA() { return x; }
	public float getDec() { return y; }
	public float getAzimuth() { return x; }
	public float getAltitude() { return y; }
	public float getLongitude() { return x; }
	public float getLatitude() { return y; }
	public float getDistance() { return r; }

	public void setAltitude(float altitude) {
		y = altitude;
	}

	public void setAzAlt(float azimuth, float altitude) {
		x = azimuth;
		y = altitude;
		// Clears r so that a rotation left by setAzAltRot does not carry over into the new
		// position.
		r = 0;
	}

	public void setAzAltRot(float azimuth, float altitude, float rotation) {
		x = azimuth;
		y = altitude;
		r = rotation;
	}

	public void setRADecDistance(float ra, float dec, float distance) {
		x = ra;
		y = dec;
		r = distance;
	}

	/** New vector scaled by factor. */
	public CoordinatesFloat3D multiply(float factor) {
		return new CoordinatesFloat3D(x*factor, y*factor, r*factor);
	}

}
