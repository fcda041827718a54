/*
 * Star-specific subclass of the base collection whose constructor only calls the base constructor.
 */
package com.belvidor.astroid.astronomy;

import java.util.ArrayList;

/**
 * Collection of stars
 *
 */
public class StarCollection extends BasisCelestialObjectCollection {

	private ArrayList<BasisCelestialObject> basisCelestialObjects = new ArrayList<BasisCelestialObject>();
	
		public StarCollection(){
			super();
		}
}
