/*
 * Rebuilds a fixed showcase list of celestial objects whenever the base selection accepts a new
 * date and position. The list holds solar system bodies, minor planets and comets from the
 * coordinates manager, and 17 type-0 plus 14 type-1 deep-sky objects by id. It also holds the
 * first 23 bright stars, three stars by HD number, a list of binary stars and thirteen
 * constellations. When the base update declines, the previous contents stay unchanged.
 */
package com.belvidor.astroid.tools;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.ConstellationObject;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ExcitingObjectsCollection extends CelestialObjectSelection {
	public ExcitingObjectsCollection(Context context, DatePositionModel model) {
		super(context, model);
	}
	
	@Override
	public boolean update(DatePosition newDatePosition, boolean force) {
		// The rebuild happens only when the base update accepts the new date and position or force
		// is set. Otherwise the method returns false and nothing is touched.
		if (super.update(newDatePosition, force)) {
			// The manager is fetched for newDatePosition, so the added objects belong to the new
			// date and place.
			ObjectCoordinatesManager ocm = ObjectCoordinatesManager.getInstance(context, newDatePosition);
			// Clearing first keeps repeated updates from piling up duplicate entries.
			this.clear();
			this.add(ocm.getSolarSystem(context).getCelestialObjects());
			this.add(ocm.getMinorPlanets(0));
			this.add(ocm.getMinorPlanets(1));
			this.add(ocm.getMinorPlanets(2));
			this.add(ocm.getMinorPlanets(3));
			this.add(ocm.getBrightestComets(5));

			// Deep sky object ids of type 0
			int items[] = {
				  1,
				  6,
				 13,
				 15,
				 20,
				 24,
				 27,
				 31,
				 33,
				 42,
				 44,
				 45,
				 51,
				 57,
				 87,
				101,
				104,
			};
	
			for (int item : items) {
				// Each id is resolved in deep-sky type 0, with the id passed as an int and the
				// type cast to short.
				this.add(DeepSkyDataBaseManager.getObjectFromID(context, (short) 0, item, null));
			}

			// Deep sky object ids of type 1
			int items2[] = {
				 14,
				 41,
				 63,
				 65,
				 77,
				 80,
				 85,
				 91,
				 92,
				 94,
				 96,
				 99,
				102,
				103
			};
			
			for (int item : items2) {
				this.add(DeepSkyDataBaseManager.getObjectFromID(context, (short) 1, item, null));
			}
			
			int nBrightStars = 23;
			// Indices 0 through 22 of getStarsRADec each become a StarObject, 23 stars in all.
			for (int ii=0; ii < nBrightStars; ++ii) {
				this.add(new StarObject(ocm.getStarsRADec(ii)));
			}
			
			// Three single stars are looked up by HD number, then the BINARY_STARS list is added
			// in one call.
			this.add(StarsDataBaseManager.getStarObjectFromHD(context,183912));
			this.add(StarsDataBaseManager.getStarObjectFromHD(context,116656));
			this.add(StarsDataBaseManager.getStarObjectFromHD(context,19356));
			this.add(StarsDataBaseManager.getStarObjectFromHDs(context, ObjectCoordinatesManager.BINARY_STARS)); //Some binary stars
			
			BasisCelestialObjectCollection constellations = ocm.getConstellations();
			// Each constellation is found by its abbreviation in the manager's collection and
			// wrapped in a ConstellationObject.
			this.add(new ConstellationObject(constellations.search("Ori"))); //Orion
			this.add(new ConstellationObject(constellations.search("UMa"))); //Ursa Major
			this.add(new ConstellationObject(constellations.search("Cru"))); //Southern Cross
			this.add(new ConstellationObject(constellations.search("Tau"))); //Taurus
			this.add(new ConstellationObject(constellations.search("Gem"))); //Gemini
			this.add(new ConstellationObject(constellations.search("Leo"))); //Leo
			this.add(new ConstellationObject(constellations.search("Sco"))); //Scorpius
			this.add(new ConstellationObject(constellations.search("Sgr"))); //Sagittarius
			this.add(new ConstellationObject(constellations.search("Cas"))); //Cassiopeia
			this.add(new ConstellationObject(constellations.search("Cen"))); //Centaurus
			this.add(new ConstellationObject(constellations.search("CrB"))); //Corona Borealis
			this.add(new ConstellationObject(constellations.search("Cyg"))); //Cygnus
			this.add(new ConstellationObject(constellations.search("Lyr"))); //Lyra

			return true;
		}
		
		return false;
	}
}
