/*
 * Reads the inherited float triple as longitude x, latitude y and distance r.
 */
package com.belvidor.astroid.astronomy;

public class CoordLonLatDist extends CoordinatesFloat3D {

	@Override
	public float getLongitude() {
		return x;
	}

	@Override
	public float getLatitude() {
		return y;
	}

	@Override
	public float getDistance() {
		return r;
	}
}
