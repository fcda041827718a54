/*
 * Lists the deep-sky objects of one database table, fetched through DeepSkyDataBaseManager with
 * the table id and the from and to bounds held by the base class. The fetch happens once, on the
 * first getList call, and copy clones the list together with its bounds.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class DeepSkyCatalogList extends CelestialObjectListBasis {

	public DeepSkyCatalogList(DeepSkyCatalogList deepSkyCatalogList) {
		super(deepSkyCatalogList);
		this.from = deepSkyCatalogList.from;
		this.to = deepSkyCatalogList.to;
	}

	@Override
	public DeepSkyCatalogList copy() {
		return new DeepSkyCatalogList(this);
	}
	
	public DeepSkyCatalogList(Context context,
			DatePositionModel datePositionModel,
			DatePositionController datePositionController,
			short tableId, 
			int from, 
			int to,
			int horizonCoordinates,
			int apparentCoordinates) {
		super(context, datePositionModel, datePositionController, tableId, from, to, horizonCoordinates, apparentCoordinates);
  	}
	        	   	
    @Override
    public boolean getList(DatePosition datePosition, boolean isAutoRefresh){
    	// Loads only while no date has been stored; later calls return false and keep the existing
    	// objects whatever date is passed.
    	if (this.datePosition == null){
    		this.datePosition = datePosition.copy();    	
    		celestialObjects.clear();    	
    		celestialObjects = DeepSkyDataBaseManager.getAllObjects(context, tableID, from, to);
    	}
    	else
    		return false;
    	
    	return true;
    }
}
