/*
 * Keeps a list of up to 50 of the brightest comets. The list is rebuilt only when the model's
 * isUpdateCelestialObjectCollection accepts the date and position of the last rebuild compared
 * with the new ones.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class CometList extends CelestialObjectListBasis
{
	/** Contains list of brightest comets */
	public static final String[] BRIGHT_COMETS = {"1P", "0002P", "CK10X010", "CK09P010", "CJ95O010", "PK06T010"};
	private int nameLength;
	protected DatePosition lastUpdateDatePosition;
	
	public CometList copy()
	{
		return new CometList(this);
	}
	
	/***  
	 * Initializes the class
	 * @param context
	 */
	public CometList(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController,
			int touchObjectSize, int sortMode)
    {
		super(context, datePositionModel, datePositionController, null, touchObjectSize, sortMode);
    	nameLength = context.getResources().getInteger(R.integer.NumLettersObjectNames);	
    }
	
	public CometList(CometList o)
	{
		super(o);
		nameLength = o.nameLength;
	}
	
	/**
	 * Obtains the brightest comets if the model requires an update
	 * @param datePosition
	 * @return true if the list was updated
	 */
	public boolean getList(DatePosition datePosition, boolean forceUpdate)
	{
		// On the first call lastUpdateDatePosition is null, and that null is what the model
		// receives for the comparison.
		if (model.isUpdateCelestialObjectCollection(lastUpdateDatePosition, datePosition))
		{
			ObjectCoordinatesManager objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context, datePosition);
			
			// The copy becomes the reference for the next check; the list is cleared before the
			// new comets are added, so entries do not pile up across rebuilds.
			lastUpdateDatePosition = datePosition.copy();
			celestialObjects.clear();
			celestialObjects.add(objectCoordinatesManager.getBrightestComets(50));		
			return true;		
		}
		
		return false;
	}
}
