/*
 * Turns a string ID, made of a category tag followed by an object key, into a CelestialObject by
 * finding which tag the ID contains and passing the rest of it to a builder for that category.
 * Solar system bodies are built directly from a numeric index. The other categories are looked up
 * through database managers using the given Context. Through getCelestialObject, a null ID, an
 * unknown tag or any exception gives null. The nested Type enum pairs each listed category with
 * its title, subtitle and icon resources.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.CometDataBaseManager;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.database.MeteorShowerDataBaseManager;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;

public class CelestialObjectFactory {
    /**
     * These tags are found with contains and removed with replace, so a tag may sit anywhere in an
     * ID and whatever is left over is the object key.
     */
    public static final String ID_SATELLITE = "ID90Satellite";
    public static final String ID_CONSTELLATION = "ID70Constellation";
    public static final String ID_NATURAL_SATELLITE = "ID80Moon";
    public static final String ID_METEOR_SHOWER = "ID60MeteorShower";
    public static final String ID_DEEP_SKY = "ID50DeepSky";
    public static final String ID_COMET = "ID30Comet";
    public static final String ID_STAR = "ID40Star";
    public static final String ID_SOLAR_SYSTEM = "ID10SolarSystem";
    public static final String ID_MINOR_PLANET = "ID20MinorPlanet";

    /**
     * Each constant pairs a category with a title string resource, a subtitle string resource and
     * a drawable resource, in that order in the constructor.
     */
    public enum Type {
        Star(R.string.Stars, R.string.StarsDescription, R.drawable.icon_brightest_stars_on),
        Comet(R.string.BrightComets, R.string.CometsDescription, R.drawable.icon_comet),
        SolarSystem(R.string.SolarSystem, R.string.SolarSystemDescription, R.drawable.icon_solarsystem),
        DeepSky(R.string.DeepSkyObjects, R.string.DeepSkyTypesDescription, R.drawable.icon_deep_sky_types),
        MeteorShower(R.string.MeteorShowers, R.string.MeteorShowersDescription, R.drawable.icon_meteorshowers),
        MinorPlanet(R.string.MinorPlanets, R.string.MinorPlanetsDescription, R.drawable.icon_minorplanets),
        Constellation(R.string.Constellations, R.string.ConstellationsDescription, R.drawable.icon_constellation);

        /**
         * These three fields are set only by the constructor, so each constant's resources are
         * fixed.
         */
        private int imageResId = 0;
        private int title = 0;
        private int subTitle = 0;

        private Type(int titleResId, int subTitleResId, int imageId) {
            title = titleResId;
            subTitle = subTitleResId;
            imageResId = imageId;
        }

        public int getImageResId() {
            return imageResId;
        }

        public int getTitle() {
            return title;
        }

        public int getSubTitle() {
            return subTitle;
        }
    }

    /**
     * Returns true only when the ID contains the solar system tag. A null ID gives false.
     */
    public static boolean isSunMoonPlanet(Context context, String ID) {
        if (ID == null)
            return false;

        boolean status = false;
        try {
            if (ID.contains(ID_SOLAR_SYSTEM))
                status = true;
        } catch (Exception e) {
            return false;
        }

        return status;
    }

    /**
     * Tags are tested in a fixed order and the first match decides the result. Solar system, comet
     * and minor planet tags give true. Star, deep sky, meteor shower and constellation tags,
     * unknown IDs and null give false. For example, an ID containing both the comet and star tags
     * counts as a comet and gives true.
     */
    public static boolean isSolarSystemObject(Context context, String ID) {
        if (ID == null)
            return false;

        try {
            if (ID.contains(ID_SOLAR_SYSTEM))
                return true;
            if (ID.contains(ID_COMET))
                return true;
            if (ID.contains(ID_STAR))
                return false;
            if (ID.contains(ID_DEEP_SKY))
                return false;
            if (ID.contains(ID_METEOR_SHOWER))
                return false;
            if (ID.contains(ID_MINOR_PLANET))
                return true;
            if (ID.contains(ID_CONSTELLATION))
                return false;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Dispatches on the first tag found, in the same order as isSolarSystemObject. Any exception
     * from a builder, such as a NumberFormatException for a malformed key, is caught here and
     * gives null. For example, "ID30Comet" plus a key goes to getCometObject.
     */
    public static CelestialObject getCelestialObject(Context context, String ID) {
        if (ID == null)
            return null;

        try {
            if (ID.contains(ID_SOLAR_SYSTEM))
                return getSolarSystemObject(context, ID);
            if (ID.contains(ID_COMET))
                return getCometObject(context, ID);
            if (ID.contains(ID_STAR))
                return getStarObject(context, ID);
            if (ID.contains(ID_DEEP_SKY))
                return getDeepSkyObject(context, ID);
            if (ID.contains(ID_METEOR_SHOWER))
                return getMeteorShowerObject(context, ID);
            if (ID.contains(ID_MINOR_PLANET))
                return getMinorPlanetObject(context, ID);
            if (ID.contains(ID_CONSTELLATION))
                return getConstellationObject(context, ID);
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Creates a solar system object from a String containing the unique ID.
     */
    public static CelestialObject getSolarSystemObject(Context context, String ID) {
        // For example, "ID10SolarSystem4" leaves "4", which builds a MarsObject. Indexes outside 0
        // to 10 give null. A non-numeric remainder throws NumberFormatException, which this method
        // does not catch.
        String id = ID.replace(ID_SOLAR_SYSTEM, "");
        switch (Integer.parseInt(id)) {
            case 0:
                return new SunObject();
            case 1:
                return new MoonObject();
            case 2:
                return new MercuryObject();
            case 3:
                return new VenusObject();
            case 4:
                return new MarsObject();
            case 5:
                return new JupiterObject();
            case 6:
                return new SaturnObject();
            case 7:
                return new UranusObject();
            case 8:
                return new NeptuneObject();
            case 9:
                return new PlutoObject();
            case 10:
                return new EarthObject();
            default:
                return null;
        }
    }

    /**
     * Creates a bright comet object from a String containing the unique ID.
     */
    public static CelestialObject getCometObject(Context context, String ID) {
        String id = ID.replace(ID_COMET, "");
        try {
            // The key is passed as a string, and any failure in the lookup or in the constructor
            // gives null.
            return new CometObject(CometDataBaseManager.getCometFromID(context, id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a star object from a String containing the unique ID.
     */
    public static CelestialObject getStarObject(Context context, String ID) {
        String id = ID.replace(ID_STAR, "");

        // Keys with "PPM" hold a nine-character catalog name followed by a number. For example,
        // after "PPM" is removed, nine characters plus "123" gives CatalogPPM as those nine
        // characters and PPM_ID 123. A key shorter than nine characters makes substring throw
        // before the try.
        if (id.contains("PPM")) {
            String temp = id.replace("PPM", "");
            String CatalogPPM = temp.substring(0, 9);
            int PPM_ID = Integer.parseInt(temp.replace(CatalogPPM, ""));
            try {
                return StarsDataBaseManager.getStarObjectFromPPM(context, PPM_ID, CatalogPPM);
            } catch (Exception e) {
                return null;
            }
        } else {
            // Any key without "PPM" is read as an integer HD number. Parse errors are thrown
            // before the try.
            int InCat_ID = Integer.parseInt(id);
            try {
                return StarsDataBaseManager.getStarObjectFromHD(context, InCat_ID);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Creates a deep sky object from a String containing the unique ID.
     */
    public static CelestialObject getDeepSkyObject(Context context, String ID) {
        // The key is "type,number". For example, "ID50DeepSky3,42" gives Type_ID 3 and Number 42.
        // A key without a comma makes tokens[1] throw before the try.
        String[] tokens = ID.replace(ID_DEEP_SKY, "").split(",");
        short Type_ID = Short.parseShort(tokens[0]);
        int Number = Integer.parseInt(tokens[1]);

        try {
            return new DeepSkyObject(DeepSkyDataBaseManager.getObjectFromID(context, Type_ID, Number, null));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a meteor shower object from a String containing the unique ID.
     */
    public static CelestialObject getMeteorShowerObject(Context context, String ID) {
        String id = ID.replace(ID_METEOR_SHOWER, "");
        int ObjectID = Integer.parseInt(id);

        // The shower is built for the app's current date and observer position, so the same ID can
        // give different results at different times or places.
        DatePosition datePosition = new DatePosition(CurrentDate.getInstance(context), CurrentPosition.getInstance(context));

        try {
            return new MeteorShowerObject(MeteorShowerDataBaseManager.getMeteorShowerFromID(context, datePosition, ObjectID));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a minor planet object from a String containing the unique ID.
     */
    public static CelestialObject getMinorPlanetObject(Context context, String ID) {
        // The remainder is passed on as a string name, not parsed as a number.
        String name = ID.replace(ID_MINOR_PLANET, "");

        try {
            return MinorPlanetDataBaseManager.getMinorPlanetObjectFromID(context, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a constellation object from a String containing the unique ID.
     */
    public static CelestialObject getConstellationObject(Context context, String ID) {
        // The remainder is used as the constellation name for the stars database lookup. Any
        // failure in the lookup or in the constructor gives null.
        String name = ID.replace(ID_CONSTELLATION, "");

        try {
            return new ConstellationObject(StarsDataBaseManager.getConstellation(context, name));
        } catch (Exception e) {
            return null;
        }
    }
}
