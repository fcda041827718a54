/*
 * Holds one shared, lazily created set of celestial objects that event calculations draw on. These
 * are nineteen stars chosen by number, two deep-sky objects, the solar system bodies, two minor
 * planets, lunar and solar eclipse objects, fifteen constellations, and a collection filled by
 * ObjectCoordinatesManager.addExcitingObjects. getInstance builds the set once, from the first
 * caller's context and date. initialize loads the stars from the star database, the deep-sky and
 * constellation entries from ObjectCoordinatesManager and the minor planets from their database.
 * The getters then hand the same instances to every caller.
 */
package com.belvidor.astroid.events;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.ConstellationObject;
import com.belvidor.astroid.astronomy.DeepSkyObject;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.LunarEclipse;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.SolarEclipse;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;

public class EventsObjects {
	/**
	 * These star numbers are passed to StarsDataBaseManager.getStarObjectFromHDs. initialize maps
	 * each index to one named field, so reordering or removing an entry changes which star each
	 * getter returns.
	 */
	public static int[] SELECTED_STARS = { 148478, 116658, 87901, 29139, 62509,
			48915, 45348, 128620, 172167, 34029, 39801, 10144, 216956, 108248,
			197345, 124897, 61421, 130841, 44478 };

	private CelestialObjectCollection starObjects = new CelestialObjectCollection();
	private CelestialObjectCollection constellationObjects = new CelestialObjectCollection();
	/**
	 * Filled only through ObjectCoordinatesManager.addExcitingObjects at the end of initialize.
	 */
	private CelestialObjectCollection nearEarthAsteroids = new CelestialObjectCollection();

	/**
	 * Each star field is looked up by "ID40Star" followed by its SELECTED_STARS entry. The field
	 * order here differs from the index order used in initialize.
	 */
	private CelestialObject sirius;
	private CelestialObject canopus;
	private CelestialObject alphacentauri;
	private CelestialObject arcturus;
	private CelestialObject vega;
	private CelestialObject capella;
	private CelestialObject betelgeuze;
	private CelestialObject archenar;
	private CelestialObject antares;
	private CelestialObject tejatPosterior;
	private CelestialObject aldebaran;
	private CelestialObject spica;
	private CelestialObject pollux;
	private CelestialObject regulus;
	private CelestialObject procyon;
	private CelestialObject fomalhaut;
	private CelestialObject acrux;
	private CelestialObject deneb;
	private CelestialObject zubenElgenubi;

	private CelestialObject praesepe;

	private CelestialObject pleiades;

	private SolarSystemObject sun;

	private SolarSystemObject moon;

	private SolarSystemObject mercury;

	private SolarSystemObject venus;

	private SolarSystemObject mars;

	private SolarSystemObject jupiter;

	private SolarSystemObject saturn;

	private SolarSystemObject uranus;

	private SolarSystemObject neptune;

	private SolarSystemObject pluto;
	
	private SolarSystemObject ceres;
	private SolarSystemObject vesta;

	/**
	 * The single shared instance. Only getInstance assigns it, under the class lock.
	 */
	private static EventsObjects eventsCalculator;
	private LunarEclipse lunarEclipse;
	private SolarEclipse solarEclipse;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private EventsObjects(Context context, DatePosition datePosition) {
		initialize(context, datePosition);
	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances. After the first call the context and date arguments are ignored.
	 */
	public static synchronized EventsObjects getInstance(Context context, DatePosition datePosition) {

		if (eventsCalculator == null) {
			eventsCalculator = new EventsObjects(context,
					datePosition);
		}

		return eventsCalculator;
	}

	public CelestialObjectCollection getNearEarthAsteroids() {
		return nearEarthAsteroids;
	}

	/**
	 * Public, so it can be called again on the existing instance to reassign the object fields for
	 * another context or date. It replaces the star collection and clears the constellation
	 * collection before refilling it.
	 */
	public void initialize(Context context, DatePosition datePosition) {
		// Source of the deep-sky and constellation catalogues searched below.
		ObjectCoordinatesManager objectCoordinatesManager = ObjectCoordinatesManager
				.getInstance(context, datePosition);
		starObjects = StarsDataBaseManager.getStarObjectFromHDs(context,
				SELECTED_STARS);
		
		// IDs are built by string concatenation, e.g. index 0 gives "ID40Star" followed by 148478.
		// The key must match that format in the star collection.
		antares = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[0]);
		spica = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[1]);
		regulus = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[2]);
		aldebaran = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[3]);
		pollux = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[4]);
		sirius = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[5]);
		canopus = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[6]);
		alphacentauri = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[7]);
		vega = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[8]);
		capella = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[9]);
		betelgeuze = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[10]);
		archenar = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[11]);
		fomalhaut = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[12]);
		acrux = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[13]);
		deneb = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[14]);
		arcturus = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[15]);
		procyon = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[16]);
		zubenElgenubi = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[17]);
		tejatPosterior = starObjects.getFromID("ID40Star"
				+ SELECTED_STARS[18]);
		// The two deep-sky objects wrap catalogue search results found by fixed ID strings.
		pleiades = new DeepSkyObject(
				objectCoordinatesManager.getDeepSky().search(
						"ID50DeepSky0,45"));
		praesepe = new DeepSkyObject(
				objectCoordinatesManager.getDeepSky().search(
						"ID50DeepSky0,44"));
		// Solar system bodies are created directly rather than read from a database.
		sun = new SunObject();
		moon = new MoonObject();
		mercury = new MercuryObject();
		venus = new VenusObject();
		mars = new MarsObject();
		jupiter = new JupiterObject();
		saturn = new SaturnObject();
		uranus = new UranusObject();
		neptune = new NeptuneObject();
		pluto = new PlutoObject();
		// The two minor planets come from the minor planet database, by the ID strings "1" and
		// "4".
		ceres = MinorPlanetDataBaseManager.getMinorPlanetObjectFromID(context,
				"1");
		vesta = MinorPlanetDataBaseManager.getMinorPlanetObjectFromID(context,
				"4");
		lunarEclipse = new LunarEclipse();
		solarEclipse = new SolarEclipse();
		
		BasisCelestialObjectCollection basisCelestialObjects = objectCoordinatesManager
				.getConstellations();
		// Clearing first keeps a repeated initialize from adding the fifteen constellations twice.
		constellationObjects.clear();
		// Constellations are searched by abbreviation and added in this fixed order, which is the
		// order getConstellationObjects returns.
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Ori")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("UMa")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Cru")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Tau")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Gem")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Cnc")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Leo")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Vir")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Lib")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Sco")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Sgr")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Cap")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Aqr")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Psc")));
		constellationObjects.add(new ConstellationObject(basisCelestialObjects
				.search("Ari")));
		
		// Runs last and is handed the same nearEarthAsteroids collection that
		// getNearEarthAsteroids returns.
		ObjectCoordinatesManager.addExcitingObjects(context, datePosition,
				nearEarthAsteroids);
	}

	/**
	 * Getters return the stored instances themselves, so every caller of the singleton shares the
	 * same objects.
	 */
	public CelestialObject getAntares() {
		return antares;
	}

	public CelestialObject getSirius() {
		return sirius;
	}

	public CelestialObject getCanopus() {
		return canopus;
	}

	public CelestialObject getAlphacentauri() {
		return alphacentauri;
	}

	public CelestialObject getVega() {
		return vega;
	}

	public CelestialObject getCapella() {
		return capella;
	}

	public CelestialObject getBetelgeuze() {
		return betelgeuze;
	}

	public CelestialObject getArchenar() {
		return archenar;
	}

	public CelestialObject getSpica() {
		return spica;
	}

	public CelestialObject getPollux() {
		return pollux;
	}

	public CelestialObject getRegulus() {
		return regulus;
	}

	public CelestialObject getFomalhaut() {
		return fomalhaut;
	}

	public CelestialObject getAcrux() {
		return acrux;
	}

	public CelestialObject getDeneb() {
		return deneb;
	}

	public CelestialObject getAldebaran() {
		return aldebaran;
	}

	public CelestialObject getArcturus() {
		return arcturus;
	}

	public CelestialObject getProcyon() {
		return procyon;
	}

	/**
	 * Returns the whole collection built from SELECTED_STARS, including the stars that also have
	 * named fields.
	 */
	public CelestialObjectCollection getStarObjects() {
		return starObjects;
	}

	public CelestialObject getPleiades() {
		return pleiades;
	}

	public CelestialObject getPraesepe() {
		return praesepe;
	}

	/**
	 * The same Sun instance for every caller, unlike the new SunObject that each sunrise and
	 * sunset event creates.
	 */
	public SolarSystemObject getSun() {
		return sun;
	}

	public SolarSystemObject getMoon() {
		return moon;
	}

	public SolarSystemObject getMercury() {
		return mercury;
	}

	public SolarSystemObject getVenus() {
		return venus;
	}

	public SolarSystemObject getMars() {
		return mars;
	}

	public SolarSystemObject getJupiter() {
		return jupiter;
	}

	public SolarSystemObject getSaturn() {
		return saturn;
	}

	public SolarSystemObject getUranus() {
		return uranus;
	}

	public SolarSystemObject getNeptune() {
		return neptune;
	}

	public SolarSystemObject getPluto() {
		return pluto;
	}
	
	public SolarSystemObject getCeres() {
		return ceres;
	}
	
	public SolarSystemObject getVesta() {
		return vesta;
	}

	/**
	 * The eclipse objects are created once in initialize and shared like the other fields.
	 */
	public LunarEclipse getLunarEclipse() {
		return lunarEclipse;
	}

	public SolarEclipse getSolarEclipse() {
		return solarEclipse;
	}

	/**
	 * The fifteen constellations, in the order initialize added them.
	 */
	public CelestialObjectCollection getConstellationObjects() {
		return constellationObjects;
	}

}
