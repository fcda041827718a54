/*
 * Checks the queries the app makes on the databases it ships. Before each test, a Robolectric
 * SplashScreen runs and the main looper is drained, so that the copies are in place. Each test
 * then calls one database manager directly and compares it with known catalogue values: counts,
 * names, catalogue order, diameters and the nearest city. One test also builds the Earth's
 * natural-satellite list through ObjectListFactory, so that the query can be checked as a screen
 * shows it. CurrentPosition is a singleton, so the location that test sets lasts after it.
 */
package com.belvidor.astroid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.SplashScreen;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.DeepSkyObject;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.NaturalSatellite;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** SplashScreen copies the shipped databases from res/raw; the queries the app makes on them. */
@RunWith(RobolectricTestRunner.class)
public class ShippedDatabasesTest {
    /**
     * The application context shared by every query in the test.
     */
    private Application app;

    @Before
    public void startApp() {
        app = ApplicationProvider.getApplicationContext();
        // The permission is granted before SplashScreen is built, so that it is in place when the
        // activity runs its setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Drains the work SplashScreen posted to the main looper, so the copies are finished
        // before a test queries them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void starsConstellationsAndHdNumbers() {
        assertEquals("Sirius", StarsDataBaseManager.getStarObjectFromHD(app, 48915).getName(app));
        assertEquals("Orion", StarsDataBaseManager.getConstellation(app, "Ori").getName());
        BasisCelestialObjectCollection orion = StarsDataBaseManager.getStarsFromConstellation(app, "Ori", 2.5f, false);
        ArrayList<String> names = new ArrayList<>();
        for (BasisCelestialObject star : orion)
            names.add(star.getName());
        // The collected names are the failure message, so a miss shows what the constellation
        // query returned.
        assertTrue(names.toString(), names.contains("Rigel") && names.contains("Betelgeuse"));
    }

    @Test
    public void deepSkyMessierCatalogue() {
        // Catalogue 0, numbers 1 to 200; the whole catalogue must come back, 110 rows.
        CelestialObjectCollection messier = DeepSkyDataBaseManager.getAllObjects(app, (short) 0, 1, 200);
        assertEquals(110, messier.size());
        // Index 30 is the 31st row, so this holds only if rows come in catalogue-number order.
        assertEquals("Andromeda Galaxy", messier.get(30).getName(app));
    }

    @Test
    public void hiddenTreasuresInTheirCatalogueOrder() {
        // the query of ObjectListFactory.Type.TREASURES: catalogue 4, numbers 1 to 200
        CelestialObjectCollection treasures = DeepSkyDataBaseManager.getAllObjects(app, (short) 4, 1, 200);
        // Only seven rows exist for catalogue 4. The first, fourth and last NGC numbers rise,
        // which pins down the order the rows come back in.
        assertEquals(7, treasures.size());
        assertEquals(189, ((DeepSkyObject) treasures.get(0)).getNgc());
        assertEquals(4216, ((DeepSkyObject) treasures.get(3)).getNgc());
        assertEquals(7789, ((DeepSkyObject) treasures.get(6)).getNgc());
    }

    @Test
    public void citiesByNameAndObservatories() {
        // The suggestion query returns an adapter; the first value must be the exact match for the
        // typed name.
        ArrayList<GeoLocation> cities = LocationsDataBaseManager.getGeoLocationAdapterFromSuggestion(app, "Berlin").getValues();
        assertEquals("Berlin", cities.get(0).getName());
        assertEquals(52.52, cities.get(0).getLatitude(), 0.1);
        ArrayList<GeoLocation> observatories = ObservatoriesDataBaseManager.getAll(app);
        // The full observatory table must have 38 rows.
        assertEquals(38, observatories.size());
    }

    @Test
    public void theClosestCityAcrossTheDateLine() {
        // 179.9° E, 68.9° N: Mys Shmidta (179.4° W) is 24 km away, Beringovskiy (179.3° E) 649 km
        GeoLocation here = new GeoLocation("", "Asia/Anadyr", 179.9f, 68.9f);
        // updateName looks up the nearest city. 179.9° E and 179.4° W are only 0.7° of longitude
        // apart across ±180°, but a plain difference of the two gives 359.3°, which would make the
        // city at 179.3° E look closer.
        here.updateName(app);
        assertEquals("Mys Shmidta", here.getName());
    }

    @Test
    public void descriptionsAndPhysicalData() {
        String description = DescriptionsDataBaseManager.getLongDescriptionFromObjectID(app, "ID10SolarSystem5", true);
        assertTrue(description, description.contains("Jupiter"));
        // The diameter may differ from the expected kilometres by up to 100 km.
        assertEquals(142984, PhysicalDataSolarSystemDataBaseManager.getPhysicalData(app, new JupiterObject()).getDiameter(), 100);
        BasisCelestialObjectCollection moons = PhysicalDataNaturalSatellitesDataBaseManager.getMoonsOfPlanet(app, "ID10SolarSystem5");
        // search finds a moon by its name; the cast assumes that moon rows come back as
        // NaturalSatellite.
        NaturalSatellite io = (NaturalSatellite) moons.search("Io");
        assertEquals(3643, io.getPhysicalData().getDiameter(), 10);
    }

    @Test
    public void theEarthsMoonInTheNaturalSatellitesList() {
        // the count on the Object types screen and the list its Earth item opens
        assertEquals(1, PhysicalDataNaturalSatellitesDataBaseManager.getNumberMoonsOfPlanet(app, "ID10SolarSystem10"));
        // The location is set on the singleton before the model is built, so the model and the
        // list it feeds use Berlin.
        CurrentPosition.getInstance(app).setGeoLocation(app, new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.5f));
        DatePositionModel model = new DatePositionModel(app);
        model.initialize(null);
        CelestialObjectListBasis list = ObjectListFactory.createObjectList(app, model,
                new DatePositionController(model, null), ObjectListFactory.Type.NATURAL_SATELLITES_EARTH);
        assertEquals(1, list.getCelestialObjects().size());
        CelestialObject moon = list.getCelestialObjects().get(0);
        // The table name for column 1 is HTML: the moon's name, a line break, and the planet in
        // small type.
        assertEquals("Moon<br><small>Earth</small>", moon.getTableName(app, 1));
        assertEquals(3474.8, ((NaturalSatellite) moon.getBasisObject()).getPhysicalData().getDiameter(), 0.1);
        // the row's icon and the picture its tap shows
        assertTrue(moon.getTableImageResource(app) != 0 && moon.getIconResourceId(app) != 0);
    }

    @Test
    public void minorPlanetsCometsAndMeteorShowers() {
        assertEquals("Ceres", MinorPlanetDataBaseManager.getMinorPlanetFromID(app, "1").getName());
        assertEquals("Halley", CometDataBaseManager.getCometFromID(app, "1P").getName());
        // The date is the app's current date, so only the count and a name are checked here, not
        // values that depend on the date.
        DatePosition datePosition = new DatePosition(CurrentDate.getInstance(app),
                new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.5f));
        BasisCelestialObjectCollection showers = MeteorShowerDataBaseManager.getAllMeteorShowerObjects(app, datePosition);
        // The whole shower table is read, 34 rows.
        assertEquals(34, showers.size());
        assertFalse(showers.search("Perseids") == null);
    }
}
