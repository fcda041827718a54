/*
 * Assembles a fixed, hand-picked list of objects for one date and place. The list holds
 * solar-system bodies except the first entry, the objects added by addExcitingObjects, four
 * minor-planet groups and comets. It also holds deep-sky objects chosen by ID, indexed stars,
 * three stars looked up by HD number, the binary stars and thirteen constellations found by
 * abbreviation. The model-based constructor first moves the shared date-position model to the
 * darkness time that TonightsBestActivity works out, when that event is visible. getList rebuilds
 * everything only when the date or location calls for it, and getObjectListFilter pairs the list
 * with a TonightsBestFilter.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.activities.TonightsBestActivity;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.ConstellationObject;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.ObjectListFilter;
import com.belvidor.astroid.tools.TonightsBestFilter;

public class TonightsBestObjectList extends CelestialObjectListBasis {
	
	public TonightsBestObjectList(Context context, DatePosition datePosition) {
		
		super(context, datePosition, null, R.string.TonightsBestObjectList, R.string.TonightsBestObjectListDescription);
	}
	
	public TonightsBestObjectList(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController, int titleId) {
		
		super(context, datePositionModel, datePositionController, null, titleId, R.string.TonightsBestObjectListDescription);
		
		if(datePositionModel != null) {
			// Works on a copy, so the model's own date position changes only through
			// setDatePositionQuietly below.
			DatePosition datePosition = datePositionModel.getDatePosition().copy();
			RiseSetEvent riseSet = TonightsBestActivity.setDarknessTime(datePosition);
			
			// When the rise/set event is not visible, the model keeps its current date and time.
			if(riseSet.isVisible())
				datePositionModel.setDatePositionQuietly(MyDate.getDateTime(datePosition, riseSet));
		}
	}
	
	/**
	 * Creates a copied list.
	 */
	public TonightsBestObjectList(TonightsBestObjectList list) {
		super(list);
	}
	
	@Override
	public TonightsBestObjectList copy() {
		return new TonightsBestObjectList(this);
	}
	
	@Override
	public boolean getList(DatePosition datePosition, boolean forceToCreateNewList) {
		
		// Rebuilds in three cases: no position is stored yet, the model reports that the
		// collection needs updating for the old and new positions, or the geolocation differs.
		// Otherwise it returns false and keeps the current list. forceToCreateNewList is not part
		// of this test.
		if(this.datePosition == null || model.isUpdateCelestialObjectCollection(this.datePosition, datePosition) || !this.datePosition.getGeoLocation().equals(datePosition.getGeoLocation()) ) {
			this.datePosition = datePosition.copy();
		} else {
			return false;
		}
		
		// The coordinates manager is obtained for the new position, so every lookup below refers
		// to the same date and place.
		ObjectCoordinatesManager objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context, datePosition);
		
		celestialObjects.clear();
		celestialObjects.add(objectCoordinatesManager.getSolarSystem(context).getCelestialObjects());
		// The remove must come right after the solar system is added and before anything else, so
		// that index 0 is still the first solar-system entry.
		celestialObjects.remove(0); //Drop the first solar system entry
		ObjectCoordinatesManager.addExcitingObjects(context, datePosition, celestialObjects);
		// Four minor-planet calls with arguments 0 to 3, followed by one comet call with argument
		// 3.
		celestialObjects.add(objectCoordinatesManager.getMinorPlanets(0));
		celestialObjects.add(objectCoordinatesManager.getMinorPlanets(1));
		celestialObjects.add(objectCoordinatesManager.getMinorPlanets(2));
		celestialObjects.add(objectCoordinatesManager.getMinorPlanets(3));
		celestialObjects.add(objectCoordinatesManager.getBrightestComets(3));
		
		// Deep-sky objects are picked by fixed IDs in two groups, passed as type 0 and type 1 in
		// the lookups below.
		int[] deepSkyIdsType0 = {1, 6, 13, 15, 20, 24, 27, 31, 33, 42, 44, 45, 51, 57, 87, 101, 104};
		int[] deepSkyIdsType1 = {14, 41, 63, 65, 77, 80, 85, 91, 92, 94, 96, 99, 102, 103};
		
		for(int id : deepSkyIdsType0) {
			// Whatever the lookup returns for each ID is added as is, with null as the last
			// argument.
			celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context, (short)0, id, null));
		}
		
		for(int id : deepSkyIdsType1) {
			celestialObjects.add(DeepSkyDataBaseManager.getObjectFromID(context, (short)1, id, null));
		}
		
		// Adds the stars at indices 0 to 22 of the manager's star table, each wrapped in a
		// StarObject.
		for(int i = 0; i < 23; i++) {
			celestialObjects.add(new StarObject(objectCoordinatesManager.getStarsRADec(i)));
		}
		
		// Three single stars are fetched by fixed HD numbers, separately from the binary-star set
		// added next.
		celestialObjects.add(StarsDataBaseManager.getStarObjectFromHD(context, 183912));
		celestialObjects.add(StarsDataBaseManager.getStarObjectFromHD(context, 116656));
		celestialObjects.add(StarsDataBaseManager.getStarObjectFromHD(context, 19356));
		
		celestialObjects.add(StarsDataBaseManager.getStarObjectFromHDs(context, ObjectCoordinatesManager.BINARY_STARS));
		
		// The constellation collection is fetched once and then searched by three-letter
		// abbreviation for each of the thirteen entries.
		BasisCelestialObjectCollection constellationCollection = objectCoordinatesManager.getConstellations();
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Ori")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("UMa")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Cru")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Tau")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Gem")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Leo")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Sco")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Sgr")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Cas")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Cen")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("CrB")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Cyg")));
		celestialObjects.add(new ConstellationObject(constellationCollection.search("Lyr")));
		
		// A rebuild always reports true, so callers can tell a fresh list from an unchanged one.
		return true;
	}
	
	@Override
	public ObjectListFilter getObjectListFilter() {
		return new TonightsBestFilter(context, this);
	}
}
