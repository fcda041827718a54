/*
 * Basic record for the Sun, with a fixed identifier string and magnitude -26.8. copy goes through
 * the copy constructor, each getCelestialObject call creates a new SunObject, and the type name
 * puts "G-" before the localized star label.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Sun extends BasisCelestialObject {
	
	public Sun() {
		super("ID10SolarSystem0");
		mag = -26.8f;
	}
	
	protected Sun(Sun object) {
		super(object);
	}
	
	@Override
	public Sun copy() {
		return new Sun(this);
	}
	
	@Override
	public CelestialObject getCelestialObject() {
		return new SunObject();
	}
	
	@Override
	public String getTypeName(Context context) {
		return "G-"+context.getString(R.string.Star);
	}

	@Override
	public int getIconResourceId(Context context) {
		return R.drawable.image_sun; 
	}
	
	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_sun;
	}
	
}
