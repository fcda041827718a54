/*
 * Basis object for Neptune with the fixed ID "ID10SolarSystem8", a planet type name and fixed
 * drawables.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Neptune extends BasisCelestialObject {

	public Neptune() {
		super("ID10SolarSystem8");		
	}
	
	protected Neptune(Neptune source){
		super(source);
	}
	
	@Override
	public Neptune copy(){
		return new Neptune(this);
	}
	
	@Override
	public CelestialObject getCelestialObject(){
		// Creates a new NeptuneObject on every call.
		return new NeptuneObject();
	}

	@Override
	public String getTypeName(Context context) {
		return context.getString(R.string.Planet);
	}

	@Override
	public int getIconResourceId(Context context) {
		return R.drawable.image_neptune;
	}
	
	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_neptune;
	}

}
