/*
 * Lists all deep-sky objects of one type, queried through DeepSkyDataBaseManager on the first
 * getList call only.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.database.DeepSkyDataBaseManager;

public class DeepSkyTypesList extends CelestialObjectListBasis {

	
	public DeepSkyTypesList(Context context,
			DatePosition datePosition,
			int horizonCoordinates,
			int apparentCoordinates, 
			short deepSkyType) {
		super(context, datePosition, horizonCoordinates, apparentCoordinates, deepSkyType);
  	}
	        	   	
    @Override
    public boolean getList(DatePosition datePosition, boolean isAutoRefresh){
    	// Later calls return false and keep the loaded objects regardless of the date passed.
    	if (this.datePosition == null){
    		this.datePosition = datePosition.copy();    	
    		celestialObjects.clear();
    		celestialObjects = DeepSkyDataBaseManager.getAllObjectsFromType(context, deepSkyType);
    	}
    	else
    		return false;
    	
    	return true;
    }
}
