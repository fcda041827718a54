/*
 * Maps integer body IDs to solar system objects and to small sign bitmaps. The numbering is 0 Sun,
 * 1 Moon, 2 to 9 Mercury through Pluto, and 10 Earth. Both lookups create a new object or decode a
 * new bitmap on each call. The two sign methods differ: the object version returns the sky image
 * for the Sun and the current phase image for the Moon, while the ID version returns null for
 * both.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvidor.astroid.astronomy.EarthObject;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;

public class SolarSystemManager {

	public static final String CELESTIAL_OBJECT = "CELESTIAL_OBJECT";

	/**
	 * Gets a solar system object by its ID
	 * 
	 * @param ID
	 *            Planet ID
	 * @return SolarSystemObject
	 */
	public static SolarSystemObject getSolarSystemObject(int ID) {
		// Any ID outside 0 to 10 matches no case and returns this initial SunObject, so a bad ID
		// is not reported.
		SolarSystemObject obj = new SunObject();

		switch (ID) {
		case 10:
			obj = new EarthObject();
			break;
		case 0:
			obj = new SunObject();
			break;
		case 1:
			obj = new MoonObject();
			break;
		case 2:
			obj = new MercuryObject();
			break;
		case 3:
			obj = new VenusObject();
			break;
		case 4:
			obj = new MarsObject();
			break;
		case 5:
			obj = new JupiterObject();
			break;
		case 6:
			obj = new SaturnObject();
			break;
		case 7:
			obj = new UranusObject();
			break;
		case 8:
			obj = new NeptuneObject();
			break;
		case 9:
			obj = new PlutoObject();
			break;
		}
		return obj;
	}

	/**
	 * Gets the sign image of a solar system object
	 * 
	 * @param planet
	 *            SolarSystemObject
	 * @return Bitmap
	 */
	public static Bitmap getSolarSystemSignResource(final Context pContext, SolarSystemObject planet) {
		// ID 10, Earth, breaks out of the switch and gets the sun sign below, as does any unknown
		// ID.
		switch (planet.getID()) {
		case 10:
			break;

		case 0:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.image_sun_sky);

		case 1:
			// For the Moon the drawable comes from the object's own getPhaseResource rather than a
			// fixed sign.
			return BitmapFactory.decodeResource(pContext.getResources(), planet.getPhaseResource());

		case 2:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_mercury);

		case 3:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_venus);

		case 4:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_mars);

		case 5:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_jupiter);

		case 6:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_saturn);

		case 7:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_uranus);

		case 8:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_neptune);

		case 9:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_pluto);
		}
		return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_sun);
	}

	public static Bitmap getSolarSystemSignResource(final Context pContext, int pPlanetID) {
		Bitmap bitmap = null;
		switch (pPlanetID) {
		case 10:
			break;

		// Callers must handle null here, because the Sun and Moon have no sign in this overload.
		case 0:
			return null;

		case 1:
			return null;

		case 2:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_mercury);

		case 3:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_venus);

		case 4:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_mars);

		case 5:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_jupiter);

		case 6:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_saturn);

		case 7:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_uranus);

		case 8:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_neptune);

		case 9:
			return BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_pluto);
		}
		// Earth (10) and unknown IDs get the sun sign, matching the object overload.
		bitmap = BitmapFactory.decodeResource(pContext.getResources(), R.drawable.sign_sun);
		return bitmap;
	}
}
