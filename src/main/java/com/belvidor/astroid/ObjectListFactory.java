/*
 * Maps each list Type to the object list that shows it and to the visibility content paired with
 * it, and maps a planet to the Type for its moons. createObjectList builds a new
 * CelestialObjectListBasis subclass on every call from the context, the date/position model, the
 * controller and fixed string resources and catalog parameters. getObjectVisibilityContent returns
 * a new ObjectVisibilityContent for the same Type. getNaturalSatelliteType feeds createObjectList:
 * its result selects the NATURAL_SATELLITES_* case whose key string ends in that planet's ID.
 * Nothing is cached, and no state is shared between calls.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.CometsVisibilityContent;
import com.belvidor.astroid.interfaces.ConstellationsVisibilityContent;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DeepSkyVisibilityContent;
import com.belvidor.astroid.interfaces.DefaultObjectsVisibilityContent;
import com.belvidor.astroid.interfaces.FavoritesVisibilityContent;
import com.belvidor.astroid.interfaces.MeteorShowersVisibilityContent;
import com.belvidor.astroid.interfaces.MinorPlanetsVisibilityContent;
import com.belvidor.astroid.interfaces.NaturalSatellitesContent;
import com.belvidor.astroid.interfaces.ObjectVisibilityContent;
import com.belvidor.astroid.interfaces.SolarSystemVisibilityContent;
import com.belvidor.astroid.interfaces.StarsVisibilityContent;
import com.belvidor.astroid.interfaces.TonightsBestVisibilityContent;

public class ObjectListFactory {
	public static String OBJECT_LIST = "ObjectList";
	
	/**
	 * Every constant except OBJECT_LIST has a case in both createObjectList and
	 * getObjectVisibilityContent, and OBJECT_LIST gets null from both. A new constant needs a case
	 * in each switch, or callers receive null.
	 */
	public static enum Type {
		OBJECT_LIST, DEFAULT_OBJECTS, STARS_BRIGHT, COMETS, SOLAR_SYSTEM, NATURAL_SATELLITES, 
		MESSIER, CALDWELL, TREASURES, NGC0001, NGC2001, NGC4001, NGC6001,
		METEOR_SHOWERS, MINOR_PLANETS_BRIGHT, MINOR_PLANETS_NEAR, MINOR_PLANETS_FAR, DWARF_PLANETS, CONSTELLATIONS, 
		FAVORITES, TONIGHTS_BEST, STARS_BINARY, OPEN_CLUSTER, GLOBULAR_CLUSTER, GAS_NEBULA, PLANETARY_NEBULA,
		SPIRAL_GALAXY, ELLIPTICAL_GALAXY, IRR_GALAXY, NEBULA_OPEN_CLUSTER, SUPERNOVA_REMNANT,
		NATURAL_SATELLITES_EARTH, NATURAL_SATELLITES_MARS, NATURAL_SATELLITES_JUPITER, NATURAL_SATELLITES_SATURN, 
		NATURAL_SATELLITES_URANUS, NATURAL_SATELLITES_NEPTUNE, NATURAL_SATELLITES_PLUTO};
	
	/**
	 * Reads the planet's ID and returns the matching moon-list Type: 4 MARS, 5 JUPITER, 6 SATURN,
	 * 7 URANUS, 8 NEPTUNE, 9 PLUTO, 10 EARTH. Any other ID, such as 3, matches no case and keeps
	 * the EARTH value set first, so the result is never null. A null planet throws at getID.
	 */
	public static Type getNaturalSatelliteType(CelestialObject planet) {
		Type result = Type.NATURAL_SATELLITES_EARTH;
		switch (planet.getID()) {
		case 4:
			result = Type.NATURAL_SATELLITES_MARS;
			break;
		case 5:
			result = Type.NATURAL_SATELLITES_JUPITER;
			break;
		case 8:
			result = Type.NATURAL_SATELLITES_NEPTUNE;
			break;
		case 9:
			result = Type.NATURAL_SATELLITES_PLUTO;
			break;
		case 6:
			result = Type.NATURAL_SATELLITES_SATURN;
			break;
		case 7:
			result = Type.NATURAL_SATELLITES_URANUS;
			break;
		case 10:
			result = Type.NATURAL_SATELLITES_EARTH;
			break;
		}
		return result;
	}

	/**
	 * Most branches pass both model and controller; the deep-sky type branches pass only
	 * model.getDatePosition(). A null type throws NullPointerException at the switch, and
	 * OBJECT_LIST reaches default and yields null, so callers must handle a null return.
	 */
	public static CelestialObjectListBasis createObjectList(Context context, DatePositionModel model, DatePositionController controller, Type type) {
		switch (type) {
		case DEFAULT_OBJECTS:
			return new CelestialObjectList(context, model, controller);
		case STARS_BRIGHT:
			// StarList and MinorPlanetList take the Type itself along with title and
			// long-description resources, so one class serves several variants.
			return new StarList(context, model, controller, Type.STARS_BRIGHT, R.string.BrightStars, R.string.StarsBrightLongDescription);
		case STARS_BINARY:
			return new StarList(context, model, controller, Type.STARS_BINARY, R.string.Binaries,R.string.StarsBinaryLongDescription);
		case MESSIER:
			// The arguments after the title are a catalog code, the two bounds of a number range,
			// and the description. Messier, Caldwell and hidden treasures each use 1 to 200 under
			// their own code.
			return new DeepSkyCatalogList(context, model, controller, (short) 0, R.string.Messier, 1, 200, R.string.MessierLongDescription);
		case CALDWELL:
			return new DeepSkyCatalogList(context, model, controller, (short) 1, R.string.Caldwell, 1, 200, R.string.CaldwellLongDescription);
		case TREASURES:
			return new DeepSkyCatalogList(context, model, controller, (short) 4, R.string.HiddenTreasures, 1, 200, R.string.TreasuresLongDescription);
		case NGC0001:
			// All four NGC entries share catalog code 2 and one long description, and split the
			// numbers into blocks of 2000. NGC2001, for example, passes 2001 and 4000, and only
			// the title differs between blocks.
			return new DeepSkyCatalogList(context, model, controller, (short) 2, R.string.NGC0001, 1, 2000, R.string.NGCLongDescription);
		case NGC2001:
			return new DeepSkyCatalogList(context, model, controller, (short) 2, R.string.NGC2001, 2001, 4000, R.string.NGCLongDescription);
		case NGC4001:
			return new DeepSkyCatalogList(context, model, controller, (short) 2, R.string.NGC4001, 4001, 6000, R.string.NGCLongDescription);
		case NGC6001:
			return new DeepSkyCatalogList(context, model, controller, (short) 2, R.string.NGC6001, 6001, 8000, R.string.NGCLongDescription);	
		case METEOR_SHOWERS:
			return new MeteorShowerList(context, model, controller, R.string.MeteorShowers, R.string.MeteorShowersLongDescription);
		case MINOR_PLANETS_BRIGHT:
			return new MinorPlanetList(context, model, controller, Type.MINOR_PLANETS_BRIGHT, R.string.BrightMinorPlanets, R.string.MinorPlanetBrightLongDescription);
		case MINOR_PLANETS_NEAR:
			return new MinorPlanetList(context, model, controller, Type.MINOR_PLANETS_NEAR, R.string.NearEarthAsteroids, R.string.MinorPlanetNearLongDescription);
		case MINOR_PLANETS_FAR:
			return new MinorPlanetList(context, model, controller, Type.MINOR_PLANETS_FAR, R.string.Transneptunians, R.string.MinorPlanetFarLongDescription);
		case DWARF_PLANETS:
			return new MinorPlanetList(context, model, controller, Type.DWARF_PLANETS, R.string.DwarfPlanets, R.string.DwarfPlanetLongDescription);
		case COMETS:
			return new CometList(context, model, controller, R.string.Comets, R.string.CometsLongDescription);
		case SOLAR_SYSTEM:
			return new SolarSystemList(context, model, controller);
		case CONSTELLATIONS:
			return new ConstellationList(context, model, controller, R.string.Constellations, R.string.ConstellationsLongDescription);
		case FAVORITES:
			return new FavoriteObjectList(context, model, controller, R.string.FavoriteObjectList);
		case TONIGHTS_BEST:
			return new TonightsBestObjectList(context, model, controller, R.string.TonightsBestObjectList);
		// The last argument keys the list to a planet, and the general list passes null. Each key
		// ends in the ID that getNaturalSatelliteType maps to the same constant: ID 5 gives
		// NATURAL_SATELLITES_JUPITER, which builds the list with "ID10SolarSystem5".
		case NATURAL_SATELLITES:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, null);
		case NATURAL_SATELLITES_EARTH:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem10");
		case NATURAL_SATELLITES_MARS:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem4");
		case NATURAL_SATELLITES_JUPITER:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem5");
		case NATURAL_SATELLITES_SATURN:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem6");
		case NATURAL_SATELLITES_URANUS:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem7");
		case NATURAL_SATELLITES_NEPTUNE:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem8");
		case NATURAL_SATELLITES_PLUTO:
			return new NaturalSatelliteList(context, model, controller, R.string.NaturalSatellites, "ID10SolarSystem9");
		// The deep-sky type lists take the model's date position instead of the model and
		// controller, and their last argument is a type code. The codes do not follow enum order
		// (PLANETARY_NEBULA passes 5, SPIRAL_GALAXY 3), so each code must stay with its own title
		// and description.
		case OPEN_CLUSTER:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.OpenClusters, R.string.OpenClustersDescription, (short) 0);
		case GLOBULAR_CLUSTER:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.GlobularClusters, R.string.GlobularClustersDescription, (short) 1);
		case GAS_NEBULA:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.GasNebulae, R.string.GasNebulaeDescription, (short) 2);
		case PLANETARY_NEBULA:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.PlanetaryNebulae, R.string.PlanetaryNebulaeDescription, (short) 5);	
		case SPIRAL_GALAXY:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.SpiralGalaxies, R.string.SpiralGalaxiesDescription, (short) 3);
		case ELLIPTICAL_GALAXY:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.EllipticalGalaxies, R.string.EllipticalGalaxiesDescription, (short) 4);
		case IRR_GALAXY:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.IrregularGalaxies, R.string.IrregularGalaxiesDescription, (short) 6);
		case NEBULA_OPEN_CLUSTER:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.NebulaeClusters, R.string.NebulaeClustersDescription, (short) 11);
		case SUPERNOVA_REMNANT:
			return new DeepSkyTypesList(context, model.getDatePosition(), R.string.SuperNovaRemnants, R.string.SuperNovaRemnantsDescription, (short) 10);
		default:
			return null;
		}
	}
	
	/**
	 * Several types share one class. Messier, Caldwell, treasures, the NGC blocks and all nine
	 * deep-sky types get DeepSkyVisibilityContent, and every NATURAL_SATELLITES type gets
	 * NaturalSatellitesContent. A null listType throws at the switch.
	 */
	public static ObjectVisibilityContent getObjectVisibilityContent(Type listType) {
		switch (listType) {
		case CALDWELL:
			return new DeepSkyVisibilityContent();
		case COMETS:
			return new CometsVisibilityContent();
		case CONSTELLATIONS:
			return new ConstellationsVisibilityContent();
		case DEFAULT_OBJECTS:
			return new DefaultObjectsVisibilityContent();
		case DWARF_PLANETS:
			return new MinorPlanetsVisibilityContent();
		case FAVORITES:
			return new FavoritesVisibilityContent();
		case MESSIER:
			return new DeepSkyVisibilityContent();
		case METEOR_SHOWERS:
			return new MeteorShowersVisibilityContent();
		case MINOR_PLANETS_BRIGHT:
			return new MinorPlanetsVisibilityContent();
		case MINOR_PLANETS_FAR:
			return new MinorPlanetsVisibilityContent();
		case MINOR_PLANETS_NEAR:
			return new MinorPlanetsVisibilityContent();
		case NATURAL_SATELLITES:
			return new NaturalSatellitesContent();
		case NATURAL_SATELLITES_EARTH:
			return new NaturalSatellitesContent();	
		case NATURAL_SATELLITES_JUPITER:
			return new NaturalSatellitesContent();
		case NATURAL_SATELLITES_MARS:
			return new NaturalSatellitesContent();
		case NATURAL_SATELLITES_NEPTUNE:
			return new NaturalSatellitesContent();
		case NATURAL_SATELLITES_PLUTO:
			return new NaturalSatellitesContent();
		case NATURAL_SATELLITES_SATURN:
			return new NaturalSatellitesContent();
		case NATURAL_SATELLITES_URANUS:
			return new NaturalSatellitesContent();
		case NGC0001:
			return new DeepSkyVisibilityContent();
		case NGC2001:
			return new DeepSkyVisibilityContent();
		case NGC4001:
			return new DeepSkyVisibilityContent();
		case NGC6001:
			return new DeepSkyVisibilityContent();
		// OBJECT_LIST breaks out of the switch instead of returning, so it reaches the final
		// return and also gets null.
		case OBJECT_LIST:
			break;
		case SOLAR_SYSTEM:
			return new SolarSystemVisibilityContent();
		case STARS_BINARY:
			return new StarsVisibilityContent();
		case STARS_BRIGHT:
			return new StarsVisibilityContent();
		case TONIGHTS_BEST:
			return new TonightsBestVisibilityContent();
		case TREASURES:
			return new DeepSkyVisibilityContent();
		case OPEN_CLUSTER:
			return new DeepSkyVisibilityContent();
		case GLOBULAR_CLUSTER:
			return new DeepSkyVisibilityContent();
		case GAS_NEBULA:
			return new DeepSkyVisibilityContent();
		case PLANETARY_NEBULA:
			return new DeepSkyVisibilityContent();
		case SPIRAL_GALAXY:
			return new DeepSkyVisibilityContent();
		case ELLIPTICAL_GALAXY:
			return new DeepSkyVisibilityContent();
		case IRR_GALAXY:
			return new DeepSkyVisibilityContent();
		case NEBULA_OPEN_CLUSTER:
			return new DeepSkyVisibilityContent();
		case SUPERNOVA_REMNANT:
			return new DeepSkyVisibilityContent();
		default:
			return null;
		}					
		return null;
	}
	
}
