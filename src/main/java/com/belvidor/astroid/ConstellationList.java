/*
 * Holds every constellation, each wrapped in a new ConstellationObject, in a list that is filled
 * only on the first getList call.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.ConstellationObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ConstellationList extends CelestialObjectListBasis
{
	private int nameLength;
	
	public ConstellationList copy()
	{
		return new ConstellationList(this);
	}
	
	/***  
	 * Initializes the class
	 * @param context
	 */
	public ConstellationList(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController,
			int touchObjectSize, int sortMode)
    {
		super(context, datePositionModel, datePositionController, null, touchObjectSize, sortMode);
    	nameLength = context.getResources().getInteger(R.integer.NumLettersObjectNames);	
    }
	
	public ConstellationList(ConstellationList o)
	{
		super(o);
		nameLength = o.nameLength;
	}
	
	/**
	 * Fills the list with all constellations once
	 * @param datePosition
	 * @return true if the list was filled
	 */
	public boolean getList(DatePosition datePosition, boolean forceUpdate)
	{
		// The inherited datePosition is null until the first fill, so it acts as the filled flag;
		// later calls return false whatever the date or forceUpdate.
		if (this.datePosition == null)
		{
			this.datePosition = datePosition.copy();
			celestialObjects.clear();
			
			// Passes null as the date to the manager; only its constellation list is read here.
			for (BasisCelestialObject o: ObjectCoordinatesManager.getInstance(context, null).getConstellations())
			{
				celestialObjects.add(new ConstellationObject(o));
			}
			
			return true;
		}
		
		return false;
	}
}
