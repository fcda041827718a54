/*
 * Builds a fixed showcase list of objects for one date and place. It holds solar system bodies,
 * selected minor planets, a hand-picked set of deep-sky database entries, bright comets, and the
 * stars and constellations that pass a visibility check. The base class constructor calls getList
 * right away. After that, getList rebuilds the collection only when needed, unless the caller
 * forces a load.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class CelestialObjectList extends CelestialObjectListBasis {

	public CelestialObjectList(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController) {
		// Passes no sub-type and -1 as the description id; the base constructor then calls getList
		// with load false.
		super(context, datePositionModel, datePositionController, null, R.string.Objects, -1);
	}

	public CelestialObjectList(CelestialObjectList celestialObjectList) {
		super(celestialObjectList);
	}
	
	@Override
	public CelestialObjectList copy() {
		return new CelestialObjectList(this);
	}
	
	@Override
	public boolean getList(DatePosition datePosition, boolean load) {
		
		// Without a forced load, the list already built is kept and false is returned when two
		// things hold: the model reports no update is needed between the stored and the new date,
		// and the geolocation is unchanged. On the first call this.datePosition is null, so the
		// list is always built.
		if (!load) {
			if (this.datePosition != null) {
				if (!model.isUpdateCelestialObjectCollection(this.datePosition, datePosition)
						&& this.datePosition.getGeoLocation().equals(datePosition.getGeoLocation()))
					return false;
			}
		}

		ObjectCoordinatesManager objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context, datePosition);
		// The stored copy becomes the reference for the next comparison above.
		this.datePosition = datePosition.copy();
		
		// Cleared before refilling, so a rebuild replaces the earlier entries instead of appending
		// to them.
		celestialObjects.clear();

		celestialObjects.add(objectCoordinatesManager
				.getSolarSystem(context).getCelestialObjects());

		ObjectCoordinatesManager.addExcitingObjects(context,datePosition, celestialObjects);
		celestialObjects.add(objectCoordinatesManager.getMinorPlanets(0));

		celestialObjects.add(objectCoordinatesManager.getMinorPlanets(3));

		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 13, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 24, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 27, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 31, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 42, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 44, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 0, 45, datePosition));

		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 1, 80, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 1, 102, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 1, 103, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 1, 96, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 1, 92, datePosition));
		celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context,
				(short) 1, 106, datePosition));

		celestialObjects.add(objectCoordinatesManager
				.getBrightestComets(3));

		// Only the first ten stars from the coordinates manager are considered, and each is added
		// only if addIfVisible accepts it for this date and place.
		for (int i = 0; i < 10; i++) {
			celestialObjects
					.addIfVisible(
							new StarObject(objectCoordinatesManager
									.getStarsRADec(i)), datePosition);
		}

		EventsObjects events = EventsObjects.getInstance(context, datePosition);

		celestialObjects.addIfVisible(events.getConstellationObjects(),
				datePosition);
		
		// Returning true tells the caller that the collection was rebuilt.
		return true;
	}	
}
