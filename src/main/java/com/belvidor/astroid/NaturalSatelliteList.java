/*
 * Supplies a celestial object list of the natural satellites of one host planet. They are loaded
 * from the physical data database once, on the first getList call while no date position is
 * stored.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.NaturalSatelliteObject;
import com.belvidor.astroid.database.PhysicalDataNaturalSatellitesDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class NaturalSatelliteList extends CelestialObjectListBasis
{
	public NaturalSatelliteList(NaturalSatelliteList m)
	{
		super(m);
		// hostPlanetID is a base-class field that the superclass copy does not set here.
		this.hostPlanetID = m.hostPlanetID;
	}
	
	public NaturalSatelliteList copy()
	{
		return new NaturalSatelliteList(this);
	}
	
	public NaturalSatelliteList(Context context, DatePositionModel datePositionModel, DatePositionController dateController, int observerID, String hostPlanetName)
	{
		super(context, datePositionModel, dateController, observerID, hostPlanetName);
	}
	
	/**
	 * Later calls return false and leave the list unchanged, whatever newDate or forceQuery hold.
	 */
	@Override
	public boolean getList(DatePosition newDate, boolean forceQuery)
	{
		if (this.datePosition == null)
		{
			this.datePosition = newDate.copy();

			// get list
			celestialObjects.clear();

			// convert to natural satellite objects
			for (BasisCelestialObject moonObject : PhysicalDataNaturalSatellitesDataBaseManager.getMoonsOfPlanet(context, hostPlanetID)) 
			{
				// Each moon record from the database is wrapped in a NaturalSatelliteObject, kept
				// in the database order.
				NaturalSatelliteObject naturalSatelliteObject = new NaturalSatelliteObject(moonObject);
				
				celestialObjects.add(naturalSatelliteObject);
			}

			return true;
		}

		else
			return false;
	}
}
