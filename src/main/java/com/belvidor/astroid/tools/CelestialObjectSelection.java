package com.belvidor.astroid.tools;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.interfaces.DatePositionModel;

public abstract class CelestialObjectSelection extends CelestialObjectCollection {
	protected Context context;
	protected DatePositionModel model;
	protected DatePosition datePosition;
	
	public CelestialObjectSelection(Context context, DatePositionModel model) {
		this.context = context;
		this.model = model;
	}
	
	/**
	 * Updates the collection of celestial objects.
	 * @param newDatePosition New date and position to update this collection to
	 * @param force If TRUE, the collection gets updated even though the current date is the same than the newDatePosition.
	 * @return TRUE, if update was done. FALSE if no update was necessary.
	 */
	public boolean update(DatePosition newDatePosition, boolean force) {
		// These nested ifs act as one AND chain. The update is skipped only when it is not forced,
		// a previous date and position exist, the new one equals it, the model reports no update
		// is needed, and the geo location is unchanged.
		if (!force)
		if (datePosition != null)
		if (newDatePosition.equals(datePosition))
		if (!model.isUpdateCelestialObjectCollection(datePosition, newDatePosition))
		if (datePosition.getGeoLocation().equals(newDatePosition.getGeoLocation()))
			return false;
		
		// The baseline for the next comparison comes from copy(), not the caller's reference.
		datePosition = newDatePosition.copy();
		
		return true;
	}
}
