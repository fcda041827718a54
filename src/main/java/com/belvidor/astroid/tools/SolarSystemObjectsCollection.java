package com.belvidor.astroid.tools;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.EarthObject;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * A subclass of CelestialObjectSelection holding the solar system objects, the Earth,
 * minor planets and optionally the brightest comets.
 */
public class SolarSystemObjectsCollection extends CelestialObjectSelection {

	private int numberAsteroids = 30;
	private boolean showComets = true;
	
	public SolarSystemObjectsCollection(Context context, DatePositionModel datePositionModel) {
		super(context, datePositionModel);
	}
	
	public void setNumberAsteroids(int number) {
		numberAsteroids = number;
	}
	
	public void setShowComets(boolean showComets) {
		this.showComets = showComets;
	}
	
	/**
	 * Refills the object list with the solar system objects, the Earth, the first minor planets
	 * and, if enabled, the brightest comets.
	 */
	public boolean update(DatePosition datePosition, boolean forceUpdate) {
		
		// Rebuilds only when the superclass reports that an update is needed. Otherwise the list
		// is kept and false is returned.
		if(super.update(datePosition, forceUpdate)) {
			ObjectCoordinatesManager manager = ObjectCoordinatesManager.getInstance(context, datePosition);
			clear();
			add(manager.getSolarSystem(context).getCelestialObjects());
			// Placed after the first four solar system objects.
			add(4, new EarthObject(context)); // insert Earth at index 4
			// numberAsteroids must not exceed the number of minor planets, since subList throws
			// beyond the list size.
			add(manager.getMinorPlanets().getCelestialObjects().subList(0, numberAsteroids));
			if(showComets)
				add(manager.getBrightestComets(10).getCelestialObjects());
			
			return true;
		} else
			return false;
	}

	
}
