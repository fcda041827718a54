/*
 * Catalog entry for Uranus, supplying its identifier, planet type label, icons and a fresh
 * UranusObject for position calculations.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Uranus extends BasisCelestialObject {

	protected Uranus(Uranus copyObject) {
		super(copyObject);
	}

	public Uranus() {
		super("ID10SolarSystem7");
	}

	@Override
	public Uranus copy() {
		
		// Builds the copy through the protected copy constructor, which hands the source to the
		// base class.
		return new Uranus(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		
		// Returns a new UranusObject on every call rather than a shared one.
		return new UranusObject();
	}

	@Override
	public String getTypeName(Context context) {
		
		return context.getString(R.string.Planet);
	}

	@Override
	public int getIconResourceId(Context context) {
		
		// The context argument is not used; the drawable is fixed.
		return R.drawable.image_uranus;
	}

	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_uranus;
	}

}
