/*
 * Supplies a celestial object list of minor planets chosen by the list's sub-type. The collection
 * is fetched only on the first getList call, while no date position is stored; after that the list
 * keeps its contents.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class MinorPlanetList extends CelestialObjectListBasis
{
	/**
	 * Letter count for object names, read from a resource integer and carried over by the copy
	 * constructor.
	 */
	private int nameLength;

	
	public MinorPlanetList(MinorPlanetList m)
	{
		super(m);
		
		this.nameLength = m.nameLength;
	}
	
	public MinorPlanetList copy()
	{
		return new MinorPlanetList(this);
	}
	
	public MinorPlanetList(Context context, DatePositionModel datePositionModel, DatePositionController dateController, ObjectListFactory.Type objectListType, int observerID, int sortOrder)
	{
		super(context, datePositionModel, dateController, objectListType, observerID, sortOrder);

		this.nameLength = context.getResources().getInteger(R.integer.NumLettersObjectNames);
	}

	/**
	 * Once datePosition is set, every later call returns false and leaves the list unchanged,
	 * whatever newDate or forceQuery hold.
	 */
	@Override
	public boolean getList(DatePosition newDate, boolean forceQuery)
	{
		// the date and location controls  the query in this class
		if (this.datePosition == null)
		{
			// The date is stored before fetching because the bright branch passes datePosition to
			// ObjectCoordinatesManager.
			this.datePosition = newDate.copy();

			// get list
			celestialObjects.clear();

			CelestialObjectCollection collection = getMinorPlanetsCollection();

			celestialObjects.add(collection);

			return true;
		}

		else
			return false;
	}

	
	private CelestialObjectCollection getMinorPlanetsCollection()
	{				
		{
			// Near planets load from the database by the MINOR_PLANETS_NEAR ID set. Far and dwarf
			// lists also load by ID and get a PlutoObject at index 0. Bright and any other
			// sub-type come from ObjectCoordinatesManager.
			if(this.subTypeList.equals(ObjectListFactory.Type.MINOR_PLANETS_BRIGHT))
				return ObjectCoordinatesManager.getInstance(context, datePosition).getMinorPlanets();
			
			else if(this.subTypeList.equals(ObjectListFactory.Type.MINOR_PLANETS_NEAR))
				return MinorPlanetDataBaseManager.getMinorPlanetFromIDs(context, ObjectCoordinatesManager.MINOR_PLANETS_NEAR);
					
			else if(this.subTypeList.equals(ObjectListFactory.Type.MINOR_PLANETS_FAR))
			{
				CelestialObjectCollection c = MinorPlanetDataBaseManager.getMinorPlanetFromIDs(context,  ObjectCoordinatesManager.MINOR_PLANETS_FAR );
				
				c.add(0, new PlutoObject());
				
				return c;
			}
			
			else if(this.subTypeList.equals(ObjectListFactory.Type.DWARF_PLANETS))
			{
				CelestialObjectCollection c = MinorPlanetDataBaseManager.getMinorPlanetFromIDs(context,  ObjectCoordinatesManager.DWARF_PLANETS );
				
				c.add(0, new PlutoObject());
				
				return c;
			}
			
			else
				return ObjectCoordinatesManager.getInstance(context, datePosition).getMinorPlanets();
		}
	}
}
