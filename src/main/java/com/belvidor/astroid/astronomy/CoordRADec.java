/*
 * Reads the inherited x and y as right ascension and declination.
 */
package com.belvidor.astroid.astronomy;

public class CoordRADec extends CoordinatesFloat3D {

	
	@Override
	public float getRA() {
		// x = RA
		return x;
	}

	@Override
	public float getDec() {
		// y = Dec
		return y;
	}
}
