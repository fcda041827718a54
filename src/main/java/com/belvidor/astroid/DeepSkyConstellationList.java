/*
 * Lists the deep-sky objects of one constellation, drawn from all catalogs by
 * DeepSkyDataBaseManager and wrapped as DeepSkyObject instances. The constructor wires up the
 * model and controller, then immediately loads the list for the model's current date, so the model
 * must be assigned before that call. After that, getList returns false without reloading.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.DeepSkyObject;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class DeepSkyConstellationList extends CelestialObjectListBasis {

	private String constellationAbbrev;
	private int nameLength;
	
	public DeepSkyConstellationList(DeepSkyConstellationList deepSkyConstellationList) {
		super(deepSkyConstellationList);
		this.nameLength = deepSkyConstellationList.nameLength;
		this.constellationAbbrev = deepSkyConstellationList.constellationAbbrev;
	}
	
	@Override
	public DeepSkyConstellationList copy() {
		return new DeepSkyConstellationList(this);
	}
		      	   	      	
    public DeepSkyConstellationList(Context context, String constellationAbbrev, 
			DatePositionModel datePositionModel, 
			DatePositionController datePositionController) {
		super(context);
		this.model = datePositionModel;
		this.controller = datePositionController;
		this.titleNameResId = R.string.DeepSkyObjects;
		this.constellationAbbrev = constellationAbbrev;
		nameLength = context.getResources().getInteger(R.integer.NumLettersObjectNames);
		// Comes last because getList needs the context, the model and constellationAbbrev already
		// set.
		getList(model.getDatePosition(), false);
	}
    
    @Override
    public boolean getList(DatePosition datePosition, boolean isAutoRefresh){
    	if (this.datePosition == null){
    		this.datePosition = datePosition.copy();                	
    		celestialObjects.clear();
    		// Each database result is wrapped in a new DeepSkyObject before it is added.
    		for (BasisCelestialObject body: DeepSkyDataBaseManager.getObjectsAllCatalogsFromConstellation(context, constellationAbbrev, 25f, false)){
    			this.celestialObjects.add(new DeepSkyObject(body));
    		}    	
    	}
    	else
    		return false;
    	
    	return true;
    }
				
}
