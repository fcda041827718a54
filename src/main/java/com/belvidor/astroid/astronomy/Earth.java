package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

/**
 * Basis object for the Earth.
 */
public class Earth extends BasisCelestialObject {
	
	public Earth(){
		// Every Earth created here carries this same fixed ID string.
		super("ID10SolarSystem10");
	}
	
	protected Earth(Earth object){
		super(object);
	} 
	
	public Earth copy(){
		return new Earth(this);
	}
	
	/**
	 * Creates a new EarthObject on each call; nothing is cached.
	 */
	public CelestialObject getCelestialObject(){
		return new EarthObject();
	}
	
	/** Get the translated type name of this celestial object.
	 * @return The translated string of the type name.
	 */
	public String getTypeName(Context context) {
		return context.getString(R.string.Planet);
	}
	
	/** Get the resource id of the celestial big image.
	 * @param context The application context.
	 * @return Always 0, there is no image.
	 */
	public int getIconResourceId(Context context){
		// 0 means no image resource; callers must not load it as a drawable.
		return 0;
	}
	
	/** Get the resource id of the celestial small icon image.
	 * @return Always 0, there is no icon.
	 */
	public int getSmallIconResourceId(){
		return 0;
	}
}
