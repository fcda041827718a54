/*
 * Keeps one process-wide instance that holds the sky catalogs a sky view draws: constellation
 * names and lines, stars, deep-sky objects, meteor showers, comets and a set of minor planets,
 * plus two fixed outlines computed once at construction. getInstance creates the instance lazily,
 * which also decodes the shared bitmaps, and passes each date position to onDatePositionChanged.
 * The first non-null position, from getInstance or registerModelController, makes
 * startReadDatabases load every catalog and record that position. After that, a position on a
 * different day only re-sorts the comets by magnitude. Catalogs are read again only through
 * startReadDatabases with force set, or through updateLanguages.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Comet;
import com.belvidor.astroid.astronomy.CometObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ecliptic;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.Sorting;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;
import com.belvidor.astroid.database.CometDataBaseManager;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.database.MeteorShowerDataBaseManager;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Date changes reach this class through onDatePositionChanged, either from getInstance or from the
 * model that registerModelController subscribes it to.
 */
public class ObjectCoordinatesManager implements DatePositionObserver {
	
	protected DatePositionController controller;
	protected DatePositionModel model;
	
	/**
	 * Starts empty and is replaced as a whole by setPPMStars; this class never fills it itself.
	 */
	private Map<String,BasisCelestialObjectCollection> ppmStars = new HashMap<String,BasisCelestialObjectCollection>();
	private BasisCelestialObjectCollection deepSkyObjects = new BasisCelestialObjectCollection();
	private CelestialObjectCollection minorPlanetObjects = new CelestialObjectCollection();
	/**
	 * Stays null until readComets runs, so sortComets, getComets and getBrightestComets must not
	 * be called before the first catalog read.
	 */
	private CelestialObjectCollection cometObjects;
	/**
	 * Stays null until readStarDatabase runs inside startReadDatabases.
	 */
	private BasisCelestialObjectCollection starsRADec;
	private BasisCelestialObjectCollection meteorShowersRADec = new BasisCelestialObjectCollection();
	private BasisCelestialObjectCollection constellationNamesRADec = new BasisCelestialObjectCollection();
    //Constellationlines
	private float[] constellationLines;
	/**
	 * 362 floats hold 181 (x, y) pairs: one pair per 2-degree step from 0 through 360 inclusive,
	 * so the first and last points coincide and the outline closes.
	 */
	private final int numCoords = 360+2;
	//These lines are invariant
	private final float [] eclipticCoordinatesRADec = new float[numCoords]; //Equidistant points along the ecliptic
	private final float [] galacticPlaneCoordinatesRADec = new float[numCoords]; //Equidistant points along the Galactic Plane
    /**
     * Stays null until startReadDatabases finishes. While it is null, a call with force false
     * reads everything; once it is set, the same call returns false at once.
     */
    private DatePosition datePosition = null;

    /**
     * A fixed Julian date, so the obliquity and both outlines are computed once and never follow
     * the current date.
     */
    private final int JD_ECLIPTIC_OBLIQUITY = 2455954;

    /**
     * The field initializer sets this to true, but the constructor resets it to false.
     */
    protected boolean forceUpdate = true;
    protected boolean isDatabaseRead;

    /**
     * Created once by getInstance, so the constructor runs at most once and the static bitmaps
     * below are decoded only once.
     */
    private static ObjectCoordinatesManager objectCoordinatesManager;
    private static Bitmap[] bmStars = new Bitmap[7];
    private static Bitmap cometBitmap;
    private static Bitmap minorPlanetBitmap;
    public static float halfSizeBitmapStars;
    public static HashMap<String,Bitmap> deepSkyMap = new HashMap<String,Bitmap>();
    public static float[] cometBitmapCenter = new float[2];
    public static final int POLLUX = 62509;
    public static final int CAPELLA = 34029;
    public static final int ARCTURUS = 124897;
    public static final int SIRIUS = 48915;
    public static final int PROCYON = 61421;
    public static final int BETELGEUZE = 39801;
    public static final int VEGA = 172167;
    public static final int ALPHACENTAURI = 128620;
    public static final int ANTARES = 148478;
    public static final int REGULUS = 87901;
    public static final int ALDEBARAN = 29139;
    public static final int SPICA = 116658;
    public static final int ZUBEN_ELGENUBI = 130841;
    public static final int CANOPUS = 45348;
    public static final int FOMALHAUT = 216956;
    public static final int DENEB = 197345;
    public static final int ACRUX = 108248;
    public static final int ARCHENAR = 10144;
    public static final int TEJAT_POSTERIOR = 44478;
    public static final String [] MINOR_PLANETS_BRIGHT = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15",
            "16","17","18","19","20","192","349","532","704","1036","194","444","679","354","230"};
    public static final String [] MINOR_PLANETS_NEAR = new String[]{"433","719","887","1036","1221","1566","1580","1620","1627",
            "1685","1862","1863","1864","1865","1866","1915","1916","1917","1943","1980","1981","2059","2061",
            "2062","2063","2100","2101","2102","99942"};
    public static final String [] MINOR_PLANETS_FAR = new String[]{"136199","136472","136108","90377","90482","50000","28978","20000",
            "944","2060","5145","5335","7066","8405","10199","10370","19521","20461","31824","32532","37117",
            "38083","38628","42355","49036","52872","52975","53311","54598","55576","58534","60558","65489",
            "66652","79360","83982","88611","120347","148780"};
    public static final int[] BINARY_STARS = new int[]{183912,4614,12534,17506,37022,45725,60178,74739,89484,112413,116842,
            131156,173582,201091,197963,206267,213306,128620};
    public static final String[] DWARF_PLANETS = new String[]{"1","136199","136472","136108"};
    
    /**
     * Builds both outlines and decodes every bitmap. It reads resources through context, so the
     * first getInstance call must pass a non-null context.
     */
    private ObjectCoordinatesManager(Context context) {
    	double eclCoordinateX;
        double JD;
        double epsilon;

        JD = JD_ECLIPTIC_OBLIQUITY;
        epsilon = Ecliptic.getObliquity(JD);

        Coordinates3D eclipticCoordinates = new Coordinates3D();
        Coordinates3D galacticCoordinates = new Coordinates3D();
        Coordinates3D equatorialCoordinates = new Coordinates3D();

        // i steps by 2 and fills slots i and i+1, so the degree value doubles as the array index.
        // For example, i = 90 gives 1.5707963 rad, and its pair lands in slots 90 and 91.
        for(int i = 0; i <= 360; i+=2){

        	// degrees to radians
        	eclCoordinateX = i * 0.017453292519943295;
			// The same point (angle, 0) feeds both conversions; the loop reuses the three
			// Coordinates3D objects and copies their results into the float arrays on every pass.
			equatorialCoordinates.setRADec(eclCoordinateX,0);

			Ephemeris.getEquatorialFromEclipticRadians(equatorialCoordinates, epsilon, eclipticCoordinates);
			Ephemeris.getEquatorialFromGalacticRadians(equatorialCoordinates, galacticCoordinates);
			eclipticCoordinatesRADec[i] = (float)eclipticCoordinates.x;
			eclipticCoordinatesRADec[i + 1] = (float)eclipticCoordinates.y;
			galacticPlaneCoordinatesRADec[i] = (float)galacticCoordinates.x;
			galacticPlaneCoordinatesRADec[i + 1] = (float)galacticCoordinates.y;
		}

        forceUpdate = false;
        isDatabaseRead = false;

        cometBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.small_image_comet_3);
        // The anchor sits at 95% of the width and half the height. For a 40 x 20 pixel bitmap,
        // that is (38, 10).
        cometBitmapCenter[0] = cometBitmap.getWidth()*0.95f;
        cometBitmapCenter[1] = cometBitmap.getHeight()/2.0f;
        minorPlanetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_gaspra_top);
        bmStars[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_o);
        bmStars[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_b);
        bmStars[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_a);
        bmStars[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_f);
        bmStars[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_g);
        bmStars[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_k);
        bmStars[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_sparkle_m);
        // Only the first star bitmap's width is measured, and the result is shared by all seven.
        halfSizeBitmapStars = bmStars[0].getWidth()/2.0f;
        
    }
   
    /**
     * Synchronized so that concurrent first calls create only one instance. Every call with a
     * non-null context also forwards datePosition, and the first such call loads the catalogs.
     */
    public static synchronized ObjectCoordinatesManager getInstance(Context context, DatePosition datePosition){
    	if (objectCoordinatesManager == null){
    		objectCoordinatesManager = new ObjectCoordinatesManager(context);
    	}
        if (context != null){
            objectCoordinatesManager.onDatePositionChanged(context, datePosition);
        }
    	return objectCoordinatesManager;
    }
    
    public void onDestroy(){
    }
    
    /**
     * Subscribes to the model first, then reads the catalogs with the model's current position if
     * no read has completed yet.
     */
    public void registerModelController(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController){
		model = datePositionModel;
		controller = datePositionController;
		registerListeners();
        if (!this.isDatabaseRead){
            this.startReadDatabases(context, model.getDatePosition(),false);
        }
	}
	
	public void unregisterModelController(){
		unregisterListeners();
	}
	
	/**
	 * Registers this manager as observer of the model
	 */
	private void registerListeners(){
		model.registerDatePositionObserver(this);
	}
	
	private void unregisterListeners(){
		model.unregisterDatePositionObserver(this);
	}

    /**
     * Adds the one named object only when the Julian date lies strictly between the two bounds. If
     * computing the date or creating the object throws, the exception is swallowed and the
     * collection is left as it was.
     */
    public static void addExcitingObjects(Context context, final DatePosition datePosition, CelestialObjectCollection celestialObjectCollection){
        double jd;
        try{
            jd = JulianDate.getJD(datePosition);
            if(jd > 2457038.0 && jd < 2457069.0){
                celestialObjectCollection.add(CelestialObjectFactory.getCelestialObject(context,"ID20MinorPlanet357439"));
            }
        }catch(Exception e){

        }
    }

	/**
	 * Replaces cometObjects with a new collection sized to the database list, then sorts it for
	 * the given position before anyone reads it.
	 */
	public void readComets(Context context, DatePosition datePosition){
		CelestialObject cometObject;
		ArrayList<Comet> cometList = CometDataBaseManager.getAllComets(context);
		cometObjects = new CelestialObjectCollection(cometList.size());

		for (Comet comet : cometList){
			cometObject = new CometObject(context, comet);
            cometObjects.add(cometObject);
		}
		sortComets(datePosition);
	}
	
	/**
	 * Each comet's topocentric coordinates are computed for this position before its magnitude is
	 * read, and the magnitudes are collected in the same order as the comets. The shaker sort then
	 * reorders the comet list against that magnitude list; getBrightestComets takes the first n of
	 * the result.
	 */
	public void sortComets(DatePosition datePosition){
		ArrayList<Float> vMagList = new ArrayList<Float>();
		
		for (CelestialObject cometObject : cometObjects){
			cometObject.getTopocentricEquatorialCoordinates(datePosition);
			vMagList.add(cometObject.getVmag());
		}
		
		Sorting.shakersortF(vMagList, cometObjects.getCelestialObjects(), 1);
	}
	
	/**
	 * Takes the first n comets in the order left by the last sortComets call.
	 */
	public CelestialObjectCollection getBrightestComets(int n){
		return cometObjects.subList(0, n);
	}

	/**
	 * Returns the first n entries of the bright minor-planet collection in the order the database
	 * manager returned them.
	 */
	public CelestialObjectCollection getMinorPlanetSubList(int n){
        return minorPlanetObjects.subList(0, n);
	}

	private void readStarDatabase(Context context, DatePosition datePosition){
		this.starsRADec = StarsDataBaseManager.getStars(context, null, -20.0f, 10.0f, true);
	}

	public void setPPMStars(Map<String,BasisCelestialObjectCollection> ppmStars){
		this.ppmStars = ppmStars;
	}
	
	/**
	 * Re-reads the three name-bearing catalogs. Meteor showers are queried with the stored
	 * datePosition field, which startReadDatabases sets, not with a parameter.
	 */
	public void updateLanguages(Context context){
		this.constellationNamesRADec = StarsDataBaseManager.getConstellations(context, null);
		this.deepSkyObjects = DeepSkyDataBaseManager.getObjectsAllCatalogs(context, null, 99.0f, true);
		this.meteorShowersRADec = MeteorShowerDataBaseManager.getMeteorShowerObjects(context, datePosition, true);
	}

	/**
	 * Returns false without doing anything when a position is already stored and force is false.
	 * Otherwise it reads every catalog, stores the result of datePosition.copy() and returns true.
	 * If any read throws, the field stays null and the next call tries again.
	 */
	public boolean startReadDatabases(Context context, DatePosition datePosition, boolean force){
		if (this.datePosition != null && force == false) return false;
		
		// Constellations
		this.constellationNamesRADec = StarsDataBaseManager.getConstellations(context, null);

		// Comets
		readComets(context, datePosition);

		// Stars
		readStarDatabase(context, datePosition);

		// Constellation lines
		ConstellationLinesReader cLR = ConstellationLinesReader.getInstance(context);
		cLR.readFile(context, datePosition);
		// The reader is a shared instance; this keeps whatever array it holds after readFile.
		this.constellationLines = cLR.getConstellationLines();

		// Deep sky objects
		this.deepSkyObjects = DeepSkyDataBaseManager.getObjectsAllCatalogs(context, null, 99.0f, true);

		// Meteor showers
		this.meteorShowersRADec = MeteorShowerDataBaseManager.getMeteorShowerObjects(context, datePosition, true);

		// Bright minor planets
		this.minorPlanetObjects = MinorPlanetDataBaseManager.getMinorPlanetFromIDs(context, MINOR_PLANETS_BRIGHT);

		// Storing the position only after every read has succeeded is what marks the read as
		// complete for the early-return check above.
		this.datePosition = datePosition.copy();

        this.isDatabaseRead = true;
		return true;
	}

	//==================
	//Getter and setter
	//==================
	
	public BasisCelestialObjectCollection getStarsRADec(){
		return starsRADec;
	}
	
	public BasisCelestialObject getStarsRADec(int position){
		return starsRADec.get(position);
	}
	
	public Map<String,BasisCelestialObjectCollection> getPPMStarMap(){
		return ppmStars;
	}
	
	public CelestialObjectCollection getMinorPlanets(){
		return minorPlanetObjects;
	}
	
	public CelestialObject getMinorPlanets(int position){
		return minorPlanetObjects.get(position);
	}
	
	public CelestialObjectCollection getComets(){
		return cometObjects;
	}
	
	public CelestialObject getComet(int position){
		return cometObjects.get(position);
	}

	public BasisCelestialObjectCollection getDeepSky(){
		return deepSkyObjects;
	}
	
	public BasisCelestialObject getDeepSky(int position){
		return deepSkyObjects.get(position);
	}
	
	public BasisCelestialObjectCollection getMeteorShowersRADec(){
		return meteorShowersRADec;
	}
	
	public BasisCelestialObject getMeteorShowersRADec(int position){
		return meteorShowersRADec.get(position);
	}
	
	public void setMeteorShowersRADec(BasisCelestialObjectCollection collection){
		this.meteorShowersRADec = collection;
	}
	
	public BasisCelestialObjectCollection getConstellations(){
		return constellationNamesRADec;
	}
	public void setConstellation(BasisCelestialObjectCollection constellations){
		constellationNamesRADec = constellations;
	}
	
	public float[] getEclipticCoordinatesRADec(){
		return eclipticCoordinatesRADec;
	}
	
	public float[] getGalacticPlaneCoordinatesRADec(){
		return galacticPlaneCoordinatesRADec;
	}

    @Override
    public void onDatePositionChanged(Context context, DatePosition datePosition) {
        // A null position is ignored, so getInstance with a null position only ensures the
        // instance exists.
        if (datePosition == null) return;
        // DatePosition is changed but the other objects were not yet read, so read it immediately
        if (startReadDatabases(context, datePosition, false)){
            return;
        }
        // Re-sorting happens only when the day changes, since comet brightness is treated as fixed
        // within a day; a change within the same day keeps both the stored position and the comet
        // order.
        if (!datePosition.isSameDay(this.datePosition)){
            this.datePosition = datePosition.copy();
            sortComets(datePosition);
        }
    }

    /**
     * Builds a new collection of ten objects on every call: the Sun, the Moon, then the planets
     * from Mercury to Neptune, and Pluto last.
     */
    public CelestialObjectCollection getSolarSystem(Context context) {
        CelestialObjectCollection solarsystem = new CelestialObjectCollection();

        solarsystem.add(new SunObject());
        solarsystem.add(new MoonObject());
        solarsystem.add(new MercuryObject());
        solarsystem.add(new VenusObject());
        solarsystem.add(new MarsObject());
        solarsystem.add(new JupiterObject());
        solarsystem.add(new SaturnObject());
        solarsystem.add(new UranusObject());
        solarsystem.add(new NeptuneObject());
        solarsystem.add(new PlutoObject());

        return solarsystem;
    }

	public float[] getConstellationLines(){
		return constellationLines;
	}

    public static Bitmap getCometBitmap(){
        return cometBitmap;
    }

    public static Bitmap getMinorPlanetBitmap(){
        return minorPlanetBitmap;
    }

    /**
     * Valid indexes are 0 to 6, in the order the constructor decoded the sparkle bitmaps.
     */
    public static Bitmap getBitmapStar(int index){
        return bmStars[index];
    }
}
