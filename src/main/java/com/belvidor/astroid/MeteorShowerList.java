/*
 * Supplies the meteor showers for a CelestialObjectListBasis list by reading them all from
 * MeteorShowerDataBaseManager and wrapping each one in a MeteorShowerObject. The list loads only
 * once: getList fills it while the stored datePosition is null and does nothing on later calls.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.MeteorShowerObject;
import com.belvidor.astroid.database.MeteorShowerDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class MeteorShowerList extends CelestialObjectListBasis {
    /**
     * Copy constructor used by copy(); all state is handled by the superclass copy constructor.
     */
    public MeteorShowerList(MeteorShowerList otherInstance) {
        super(otherInstance);

    }

    @Override
    public MeteorShowerList copy() {
        return new MeteorShowerList(this);
    }

	public MeteorShowerList(final Context context, final DatePositionModel datePositionModel,
                            DatePositionController dateController, int selectedObjectIndex, int rowsPerPage) {
		super(context, datePositionModel, dateController, null, selectedObjectIndex, rowsPerPage);
	}
	
	@Override
	public boolean getList(final DatePosition datePosition, final boolean wideListMode) {		
		// The first call stores a copy of the date and position, so every later call, even with a
		// different datePosition, skips the reload.
		if(this.datePosition == null) {
			this.datePosition = datePosition.copy();
			// Cleared first so a reload never appends duplicates to entries already in the list.
			celestialObjects.clear();
            for (BasisCelestialObject basisCelestialObject :
                    MeteorShowerDataBaseManager.getAllMeteorShowerObjects(context, datePosition)) {
                celestialObjects.add(new MeteorShowerObject(basisCelestialObject));
            }

			// True signals that the list was filled on this call; false below means nothing
			// changed.
			return true;
		}
		
		return false;
	}
}
