/*
 * Lists the stars of one constellation, identified by its abbreviation, as StarObject entries in
 * the list inherited from CelestialObjectListBasis. The constructor loads the list once through
 * getList. Once datePosition is set, later getList calls return false without reloading.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.Iterator;
import java.util.List;

public class StarConstellationList extends CelestialObjectListBasis {
	private int nameLength;
	private String constellationAbbrev;
	
	public StarConstellationList(StarConstellationList list) {
		// The base copy constructor takes the inherited state; only the two fields of this class
		// are copied here.
		super(list);
		nameLength = list.nameLength;
		constellationAbbrev = list.constellationAbbrev;
	}
	
	public StarConstellationList copy() {
		return new StarConstellationList(this);
	}

	public StarConstellationList(Context context, String constellationAbbrev, 
			DatePositionModel model, DatePositionController controller) {
		super(context);
		this.model = model;
		this.controller = controller;
		titleNameResId = R.string.Stars;
		this.constellationAbbrev = constellationAbbrev;
		nameLength = context.getResources().getInteger(R.integer.NumLettersObjectNames);
		
		// Loads the stars right away, using the model's current date and position.
		getList(model.getDatePosition(), false);
	}
	
	public boolean getList(DatePosition datePosition, boolean loadList) {
		// Loading happens only while no date and position is stored. The query uses only the
		// abbreviation, so later dates keep the same list.
		if (this.datePosition == null) {
			this.datePosition = datePosition.copy();
			celestialObjects.clear();
			
			List<BasisCelestialObject> list = StarsDataBaseManager.getStarsFromConstellation(context, 
					constellationAbbrev, 15.0f, false);
	        // Old entries are cleared first, then each returned object is wrapped in a new
	        // StarObject.
	        Iterator<BasisCelestialObject> it = list.iterator();
			while (it.hasNext())
				celestialObjects.add(new StarObject(it.next()));
			
			return true;
		}
		else {
			return false;
		}
	}
}
