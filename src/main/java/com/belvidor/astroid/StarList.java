/*
 * Builds a star list whose content depends on the list type. Binary stars are looked up by a fixed
 * set of HD numbers. Every other type runs the same star-database query and wraps each result in a
 * StarObject. getList fills the list only on its first call, and later calls leave it unchanged.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class StarList extends CelestialObjectListBasis {

	/** Number of letters used for object names */
	private int nameLength;
	
	/**
	 * Creates a copied list.
	 */
	public StarList(StarList list) {
		super(list);
		
		// Copied from the source list rather than read again from resources, so a copy needs no
		// resource lookup.
		this.nameLength = list.nameLength;
	}
	
	@Override
	public StarList copy() {
		return new StarList(this);
	}
	
	/**
	 * Creates a list which can be filled with getList().
	 */
	public StarList(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController, ObjectListFactory.Type type, int titleId, int descriptionId) {
		
		super(context, datePositionModel, datePositionController, type, titleId, descriptionId);

		// Read once from the integer resource when the list is created from a context.
		nameLength = this.context.getResources().getInteger(R.integer.NumLettersObjectNames);
	}
	
	@Override
	public boolean getList(DatePosition datePosition, boolean forceToCreateNewList) {
	
		// Only the first call builds the list, and forceToCreateNewList is not consulted. Once
		// datePosition is set, every later call returns false and keeps the stored collection.
		if(this.datePosition == null)
			this.datePosition = datePosition.copy();
		else
			return false;
		
		// Cleared first so that after this call the list holds exactly one entry: the collection
		// built below.
		celestialObjects.clear();
		
		CelestialObjectCollection celestialObjectCollection = getStarCollection();
		celestialObjects.add(celestialObjectCollection);
		
		return true;
	}
	
	private CelestialObjectCollection getStarCollection() {
		if (subTypeList.equals(ObjectListFactory.Type.STARS_BRIGHT)) {
			// Queries the star database with the fixed arguments -20.0F and 4.0F and false.
			BasisCelestialObjectCollection starCollection = StarsDataBaseManager.getStars(
					context, null,
					-20.0F, 4.0F, false);
			
			CelestialObjectCollection celestialObjectCollection = new CelestialObjectCollection();
			// Each database record becomes its own StarObject in a new collection, so the returned
			// collection holds StarObjects rather than raw records.
			for (BasisCelestialObject BasisCelestialObject : starCollection) {
				StarObject starObject = new StarObject(
						BasisCelestialObject);
				
				celestialObjectCollection.add(starObject);
			}
			
			return celestialObjectCollection;
		} else if (subTypeList.equals(ObjectListFactory.Type.STARS_BINARY)) {
			return StarsDataBaseManager.getStarObjectFromHDs(context, ObjectCoordinatesManager.BINARY_STARS);
		} else {
			BasisCelestialObjectCollection starCollection = StarsDataBaseManager.getStars(
					context, null,
					-20.0F, 4.0F, false);

			CelestialObjectCollection celestialObjectCollection = new CelestialObjectCollection();
			for (BasisCelestialObject BasisCelestialObject : starCollection) {
				StarObject starObject = new StarObject(
						BasisCelestialObject);
				
				celestialObjectCollection.add(starObject);
			}
			
			return celestialObjectCollection;
		}
	}
}
