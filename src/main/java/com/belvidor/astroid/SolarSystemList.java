/*
 * Fills a celestial object list with ten solar system bodies on the first getList call only; copy
 * duplicates the list through the base class copy constructor.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * List which contains the solar system objects list. The solar system objects are:
 * <p>
 * - Sun<br>
 * - Mercury<br>
 * - Venus<br>
 * - Moon<br>
 * - Mars<br>
 * - Jupiter<br>
 * - Saturn<br>
 * - Uranus<br>
 * - Neptune<br>
 * - Pluto
 * </p>
 */
public class SolarSystemList extends CelestialObjectListBasis {

	// Constructor
	public SolarSystemList(Context pContext, DatePositionModel pDatePositionModel, DatePositionController pDatePositionTimeController) {
		super(pContext, pDatePositionModel, pDatePositionTimeController, null, R.string.SolarSystem, -1);
	}

	// Constructor
	public SolarSystemList(final SolarSystemList pSolarObjectList) {
		super(pSolarObjectList);
	}

	@Override
	public SolarSystemList copy() {
		return new SolarSystemList(this);
	}

	@Override
	public boolean getList(DatePosition pDatePosition, boolean pInSunsOrbit) {
		if (datePosition == null) {
			// The inherited datePosition serves as a filled-once flag. The first call stores a
			// copy of the given position, builds the list and returns true. Every later call
			// returns false without touching the list, even if pDatePosition differs.
			datePosition = pDatePosition.copy();

			celestialObjects.clear();
			// The code inserts Sun, Moon, Mercury, Venus, Mars, Jupiter, Saturn, Uranus, Neptune,
			// Pluto, so list positions follow this order.
			celestialObjects.add(new SunObject());
			celestialObjects.add(new MoonObject());

			celestialObjects.add(new MercuryObject());
			celestialObjects.add(new VenusObject());

			celestialObjects.add(new MarsObject());

			celestialObjects.add(new JupiterObject());
			celestialObjects.add(new SaturnObject());

			celestialObjects.add(new UranusObject());
			celestialObjects.add(new NeptuneObject());
			celestialObjects.add(new PlutoObject());
			return true;
		}
		return false;
	}
}
