/*
 * Catalog entry for Venus, supplying its identifier, planet type label, icons and a fresh
 * VenusObject for position calculations.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Venus extends BasisCelestialObject {

	protected Venus(Venus copyObject) {
		super(copyObject);
	}

	public Venus() {
		super("ID10SolarSystem3");
	}

	@Override
	public Venus copy() {
		
		// Builds the copy through the protected copy constructor, which hands the source to the
		// base class.
		return new Venus(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		
		// Returns a new VenusObject on every call rather than a shared one.
		return new VenusObject();
	}

	@Override
	public String getTypeName(Context context) {
		
		return context.getString(R.string.Planet);
	}

	@Override
	public int getIconResourceId(Context context) {
		
		// The context argument is not used; the drawable is fixed.
		return R.drawable.image_venus;
	}

	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_venus;
	}

}
