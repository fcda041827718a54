/*
 * Draws an interactive sky map inside a RelativeLayout, either as a round zenith disk (projection
 * mode 0) or as a zoomable stereographic view (modes 1 and 2). The view observes a
 * DatePositionModel and writes changes back through a DatePositionController. Shared preferences
 * set flags and paints. Model callbacks refresh the date, solar-system positions and cached lists,
 * then invalidate. onDraw computes sidereal time, checks what changed since the last stored frame,
 * and runs the pipeline for the current projection. That pipeline turns RA/Dec into
 * azimuth/altitude with Ephemeris, projects it through the active SkyViewDrawer and registers
 * drawn objects with the click manager. setModelController and a projection-mode notification,
 * which assigns skyViewDrawer, must come before layout and drawing, because onSizeChanged and
 * onDraw dereference the model, the marker and the drawers.
 */
package com.belvidor.skyview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.GlobalTextSize;
import com.belvidor.astroid.LogManager;
import com.belvidor.astroid.MilkyWayFileReader;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SolarSystemManager;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.Airmass;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CelestialObjectsDrawParameters;
import com.belvidor.astroid.draw.CometSymbol;
import com.belvidor.astroid.draw.DeepSkyDrawManager;
import com.belvidor.astroid.draw.DeepSkyImageOrientationTool;
import com.belvidor.astroid.draw.DrawingTools;
import com.belvidor.astroid.draw.ObjectInformationDialog;
import com.belvidor.astroid.draw.ObjectInformationDialogSkyView;
import com.belvidor.astroid.draw.ObjectMarker;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.TelradCircles;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.MultiTouchModeObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.ZoomObserver;
import com.belvidor.astroid.tools.SensorFusion;
import com.belvidor.astroid.tools.TimeCounter;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as observer for date/position, live mode, zoom, projection, centering, locking, markers and
 * custom objects. It also listens to shared preferences, content reloads and the time slider. Each
 * callback updates local state and normally ends in invalidate().
 */
public class SkyViewOld2 extends RelativeLayout implements
								  FullScreenObserver,
								  LiveModeObserver,
								  DatePositionObserver,
								  ZoomObserver,
								  ProjectionModeObserver,
								  MultiTouchModeObserver,
								  CenterMapObserver, 
								  SharedPreferences.OnSharedPreferenceChangeListener,
								  LockObjectObserver,
								  CustomCelestialObjectObserver,
								  ObjectMarkerObserver,
								  DatePositionModel.ReloadContentObserver,
								  TimeSliderView.TimeSliderListener {
	public static final String PREFS_NAME = "SkyviewPreferences";
	
	/**
	 * Values of showConstellationLabels. setConstellationNames maps 1 to abbreviations, 2 to Latin
	 * names, 3 to getName() and any other value to abbreviations. Only 0 stops
	 * drawConstellationNames before it draws anything.
	 */
	protected final int CONSTELLATION_NAMES_OFF = 0;
	protected final int CONSTELLATION_NAMES_LATIN_SHORT = 1;
	protected final int CONSTELLATION_NAMES_LATIN_LONG = 2;
	protected final int CONSTELLATION_NAMES_LANGUAGE = 3;
	/**
	 * One full turn in radians. It bounds the azimuth loop of drawHorizonGroundSky and sizes the
	 * coords buffer.
	 */
	public static final float PI2 = (float) (2f * Math.PI);
	
	/**
	 * Keys read by onSharedPreferenceChanged. Boolean keys are read with getBoolean; label modes
	 * and numeric limits are stored as strings and parsed with Integer.parseInt.
	 */
	public static final String PREFERENCE_SHOW_HORIZONTAL_GRID = "preferenceShowHorizontalGrid";
	public static final String PREFERENCE_SHOW_EQUATORIAL_GRID = "preferenceShowEquatorialGrid";
	public static final String PREFERENCE_SHOW_ECLIPTIC = "preferenceShowEcliptic";
	public static final String PREFERENCE_SHOW_MILKYWAY = "preferenceShowMilkyWay";
	public static final String PREFERENCE_SHOW_GALACTIC_PLANE = "preferenceShowGalacticPlane";
	public static final String PREFERENCE_SHOW_STAR_LABELS = "preferenceShowStarLabels";
	public static final String PREFERENCE_SHOW_METEOR_SHOWERS = "preferenceShowMeteorShowers";
	public static final String PREFERENCE_SHOW_METEOR_SHOWER_LABELS = "preferenceShowMeteorShowersLabels";
	public static final String PREFERENCE_SHOW_DEEPSKY = "preferenceShowDeepSky";
	public static final String PREFERENCE_PLANET_LABELS = "preferenceSetPlanetLabels";
	public static final String PREFERENCE_COMET_LABELS = "preferenceSetCometLabels";
	public static final String PREFERENCE_DEEPSKY_LABELS = "preferenceSetDeepSkyLabels";
	public static final String PREFERENCE_MINOR_PLANET_LABELS = "preferenceShowMinorPlanetLabels";
	public static final String PREFERENCE_CONSTELLATION_LABELS = "preferenceShowConstellationLabels";
	public static final String PREFERENCE_CONSTELLATION_LINES = "preferenceShowConstellationLines";
	public static final String PREFERENCE_SHOW_MINOR_PLANETS = "preferenceShowMinorPlanets";
	public static final String PREFERENCE_SHOW_COMETS = "preferenceShowComets";
	public static final String PREFERENCE_SHOW_HAZE = "preferenceShowHaze";
	public static final String PREFERENCE_SHOW_SKY_GRADIENT = "preferenceShowSkyGradient";
	public static final String PREFERENCE_SHOW_BELOW_HORIZION = "ShowBelowHorizon";
	public static final String PREFERENCE_HORIZON_AT_BOTTOM = "preferenceHorizonAtBottom";
	
	/**
	 * Live-mode variants. They decide whether the ecliptic/galactic plane, Milky Way and deep-sky
	 * objects are still drawn while quickFOVChange or live mode skips the full-quality paths.
	 */
	public static final String PREFERENCE_SHOW_ECLIPTIC_LIVE = "preferenceShowEclipticLive";
	public static final String PREFERENCE_SHOW_MILKYWAY_LIVE = "preferenceShowMilkyWayLive";
	public static final String PREFERENCE_SHOW_GALACTIC_PLANE_LIVE = "preferenceShowGalacticPlaneLive";
	public static final String PREFERENCE_SHOW_DEEPSKY_LIVE = "preferenceShowDeepSkyLive";
	public static final String PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT = "preferenceMagnitudeLimitDeepSky";
	public static final String PREFERENCE_SHOW_LABELS = "ShowLabels";
	
	public static final String PREFERENCE_SHOW_PHOTOREALISTIC_STARS = "preferencePhotorealisticStars";
	public static final String PREFERENCE_REALISTIC_STAR_BRIGHTNESS = "preferenceRealisticStarBrightness";
	public static final String PREFERENCE_RELATIVE_STAR_SIZES = "preferenceRelativeStarSizes";
	public static final String PREFERENCE_LIGHT_POLLUTION = "preferenceLightPollution";
	public static final String PREFERENCE_STAR_FIELD_DEPTH = "preferenceStarFieldDepth";
	
	/**
	 * Label modes used by the comet, deep-sky and planet label switches: 0 draws no label, 1 draws
	 * a short form (abbreviation, designation or planet sign), 2 draws a name.
	 */
	public static final int OBJECT_LABEL_OFF = 0;
	public static final int OBJECT_LABEL_SHORT = 1;
	public static final int OBJECT_LABEL_NAME =  2;
	
	// constants for live mode
	public static final float ZOOM_LIVE_MODE = 3f;
	public static final int LIVE_MODE_AUTO_OFF = 0;
	public static final int LIVE_MODE_AUTO_TIME = 1;
	public static final int LIVE_MODE_AUTO_TIME_LOCATION = 2;
	
	protected final Context context;
	SensorFusion sensorFusion;
	protected SharedPreferences sharedPrefs;
	protected final Resources resources;
	protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_ZENITH = 1f, TOUCH_SCALE_FACTOR_TIME_SHIFT_STEREO = 0.5f;
	/**
	 * Radians of view-center shift per pixel dragged, set to 2.5 divided by the smaller screen
	 * side. The time slider reuses it to scale slider progress.
	 */
	protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO; // depends on display
	/**
	 * Multiplier on the stereographic projection scale. The constructor ends by setting it to 1.
	 */
	protected float DISPLAY_DENSITY, SCALE_FACTOR_STEREOGRAPHIC;
	/**
	 * Static, so every instance shares the values written by the last constructor.
	 * DISPLAY_HEIGHT_SCALE is the smaller screen side divided by 500; pixel sizes written for a
	 * 500-pixel side are multiplied by it.
	 */
	public static float DISPLAY_HEIGHT_SCALE, DISPLAY_SCALE;
	/**
	 * Touch pick radius in base pixels. It is multiplied by DISPLAY_HEIGHT_SCALE when the click
	 * manager is built.
	 */
	public static final float TOUCH_RADIUS = 20f;
	protected TimeCounter timeCounter;
	/**
	 * True while the time slider is being dragged. Grids, meteor showers, PPM stars and rise/set
	 * text are skipped then, so each slider step redraws quickly.
	 */
	protected boolean quickTimeChange;
	protected boolean quickFOVChange;		//changes between standard draw (right calculations) and quick draw (same calculations as quickTimeChanged)
	/**
	 * Screen rotation read at construction. It is passed to sensorFusion.start so sensor angles
	 * can be matched to the display orientation.
	 */
	protected int deviceRotation;
	
	protected final Paint myPaint, darkPaint, textPaint, directionPaint, planetPaint;
	protected final Paint constellationNamePaint, constellationLinePaint, milkyWayPaint, markerPaint;
	protected final Paint pointerPaint, meteorShowersPaint;
	protected final Paint eclipticPaint, galacticPlanePaint;
	protected final Paint gridAzAltPaint, gridRADecPaint;
	protected final Paint telradPaint, telradLabelsPaint;
	
	/**
	 * skyViewDrawer is only an alias for skyViewDrawerZenith or skyViewDrawerStereographic;
	 * setProjectionMode switches it. Every projection, on-screen test and magnitude limit in a
	 * frame goes through this alias.
	 */
	protected SkyViewDrawer skyViewDrawer, skyViewDrawerZenith, skyViewDrawerStereographic, skyViewDrawerEquator;
	protected MilkyWayFileReader milkyWayFileReader;
	/**
	 * Filled by computeObjectAzAltForFast. Each visible segment takes four floats (az1, alt1, az2,
	 * alt2), and each counter holds the number of floats written. The quick and live paths read
	 * only up to that count.
	 */
	protected float[] azAltMilkyWayLine;
	protected int azAltMilkyWayLineCounter;
	protected float[] azAltConstellationLine;
	protected int azAltConstellationLineCounter;
	
	protected TelradCircles telradCircles;
	
	protected Bitmap bmSun;
	protected Bitmap bmMeteorShower;
	/**
	 * wSign and hSign offset planet sign bitmaps from the planet's screen point. wMoon is the
	 * pixel width of a phase bitmap and is used to scale the moon image to sunMoonScale.
	 */
	protected int wSign, hSign, wMoon;
	
	protected boolean antiAlias = true;
	
	//Paints position and marked version (e.g. object listview selection)
	protected static final int COLOR_RED = Color.argb(200, 255, 100, 50);
	protected final Paint deepSkyPaint;
	protected final Paint deepSkyNamesPaint;
	protected Paint deepSkyNamesPaintMarked;
	protected final Paint starPaint;
	protected final Paint starNamesPaint;
	protected final Paint sensorWarningPaint;
	protected Paint cometNamePaintMarked;
	protected final Paint cometPaint;
	protected final Paint cometNamePaint;
	protected final Paint minorPlanetPaint;
	protected Paint minorPlanetPaintMarked;		
	protected final Paint sunPaint;
	
	protected final Paint hazePaint;
	protected final Paint groundPaint, skyPaint;
	
	protected ObjectMarker objectMarker;
	
	protected CelestialObjectsDrawParameters drawParametersComet;
	protected CelestialObjectsDrawParameters drawParametersDeepSky;
	protected CelestialObjectsDrawParameters drawParametersStar;
	protected CelestialObjectsDrawParameters drawParametersMinorPlanet;
	
	protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;
	protected CelestialObjectClickManager celestialObjectClickManager;
	
	/**
	 * Scratch coordinates reused by every call of the static getProjectedAngle, so the method
	 * allocates nothing per call. Each call reads them before it returns.
	 */
	private static CoordinatesFloat3D coordAzAltProjectedAngle = new CoordinatesFloat3D();
	private static CoordinatesFloat3D coorddAzAltProjectedAngle = new CoordinatesFloat3D();
	
	protected Paint starNamesPaintMarked;
	protected final float[] anglesInRadians = new float[3];
	protected float rotationAngleDeg = 0;
	
	// Controller
	protected DatePositionController controller;
	protected DatePositionModel model;
	/**
	 * The PPM star query currently running. startThreadPPMStars cancels it before starting a new
	 * one, so only the latest field of view fills the star map.
	 */
	private UpdateContentTask uct;
	
	/**
	 * Catalog helper opened in onResume and closed in onPause. UpdateContentTask queries it from a
	 * background thread, hence volatile.
	 */
	private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;
	protected ObjectCoordinatesManager objectCoordinatesManager;
	
	protected DatePosition datePosition;
	protected boolean orientationLandscape = false;
	protected boolean orientationTablet = false;
	public float PROJECTION_LANDSCAPE_FACTOR = 1f;	
	
	/**
	 * Base alphas, rescaled by setPaintTransparency from the drawer's sky brightness factor. Most
	 * object paints reuse ALPHA_CONSTELLATION_LINES and halve it for points below the horizon.
	 */
	private int ALPHA_CONSTELLATION_LINES = 140;
	private int ALPHA_CONSTELLATION_NAMES = 100;
	
	IntBuffer buffer;
	
	//START Sun, Moon
	protected float sunBoxSize, moonBoxSize;
	protected float sunX, sunY;
	protected float moonX, moonY;
	Bitmap moonBitmap;
	//END Sun, Moon
	
	//Painter params
	protected boolean showHorizontalGrid = false;
	protected boolean showEquatorialGrid = false;
	protected boolean showEcliptic = true;
	protected boolean showMilkyWay = true;
	protected boolean showGalacticPlane = false;
	protected boolean showStarLabels = true;
	protected boolean showMeteorShowers = true;
	protected boolean showMeteorShowerLabels = false;
	protected boolean showDeepSky = true;
	/**
	 * Label modes 0 to 2, as in the OBJECT_LABEL_ constants. They are parsed from string
	 * preferences.
	 */
	protected int setPlanetLabels = 2;
	protected int setCometLabels = 2;
	protected int setDeepSkyLabels = 2;
	protected boolean showMinorPlanetLabels = true; 
	protected int showConstellationLabels = 2;
	protected boolean showConstellationLines = true;
	protected boolean showMinorPlanets = false;
	protected boolean showComets = false;
	protected boolean showHaze = true;
	protected boolean showSkyGradient = true;
	protected boolean showBelowHorizon = false;
	protected boolean showLabels;
	/**
	 * Altitude limit in degrees passed to Ephemeris.getAzAlt and converted to drawAltitude in the
	 * stereographic path. setShowBelowHorizon sets it to -91, below any real altitude, so nothing
	 * is rejected.
	 */
	protected float limitAlt = 0f;		// limit altitude in degrees
	protected boolean horizonAtBottom = false;
	
	// Preferences for live mode. 
	protected boolean showEclipticLive = false;
	protected boolean showMilkyWayLive = false;
	protected boolean showGalacticPlaneLive = false;
	protected boolean showDeepSkyLive = true;
	/**
	 * magnitudeLimitLive is passed with the drawer's star limit when computeObjectAzAltForFast
	 * fills the star cache. magnitudeLimit is set per projection (5 zenith, 15 stereographic) in
	 * the draw methods.
	 */
	protected float magnitudeLimitLive = 7f;
	protected float magnitudeLimit = 12f;
	protected float magnitudeDeepSkyLimit = 16f;
	
	protected final float TORAD = (float) Math.PI/180;
	
	protected int currentapiVersion = Build.VERSION.SDK_INT;
	
	protected float currentX, currentY, previousX, previousY;
	float deltaX, deltaY;
	float altitudeTouchFactor;
	protected float oldDist;
	protected float previousZoomLevel;
	protected float deltaZoomLevel;
	protected PointF mid = new PointF();
	protected final int NONE = 0;
	protected final int DRAG = 1;
	protected final int ZOOM = 2;
	protected int mode = NONE;
	
	/**
	 * Makes computeObjectAzAltForFast run once per gesture instead of on every ACTION_MOVE.
	 * ACTION_UP resets it.
	 */
	protected boolean isQuickObjectCoordsComputed = false;
	/**
	 * Holds the ten solar-system bodies in a fixed order. The constructor's add order makes index
	 * equal object id: 0 sun, 1 moon, 3 Venus. Calls such as getJdRise(0), getCoordAzAlt(1) and
	 * apparentDiameterSolarSystemObject[id] depend on that order.
	 */
	protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection = new TopocentricInfoCelestialObjectCollection();
	protected boolean isVisible = false;
	
	/**
	 * Sign bitmaps indexed by solar-system id 0 to 9, loaded in the constructor and drawn for
	 * planet label mode 1.
	 */
	protected Bitmap[] bm = new Bitmap[10];

	/**
	 * radius is 45% of the smaller canvas side and sizes the zenith disk. projectionScale is 45%
	 * of the larger side and is the stereographic base scale before the zoom factor.
	 */
	protected int CANVAS_HEIGHT, CANVAS_WIDTH;
	protected float centerX, centerY;
	protected float projectionScale;
	protected float radius;

	/**
	 * Snapshot of the last fully drawn frame, compared by nothingHasChanged(). The -99/-999
	 * sentinels and the null date make the first frame count as changed.
	 */
	protected boolean nothingHasChanged = false;
	protected DatePosition lastDatePosition = null;
	protected int lastProjection = -99;
	protected float lastCenterViewAzimuth = -999f;
	protected float lastCenterViewAltitude = -999f;
	protected float lastZoomLevel = -999f;
	protected PointF coordProjectionCenterXY = new PointF();
	
	/**
	 * Forces the next frame to count as changed, so click registrations are rebuilt. onDraw clears
	 * it only after storing a new snapshot.
	 */
	protected boolean updateCelestialObjectManager = false;
	/**
	 * Reset to true at the start of each frame. drawStars clears it in quick or live drawing, so
	 * such frames store no snapshot and the next full draw recomputes everything.
	 */
	protected boolean setLastValues = true;
	/**
	 * Pixels per radian used for true-size deep-sky, planet, sun and moon disks. In stereographic
	 * mode it is the drawer's projection scale; in zenith mode it is a fixed approximation.
	 */
	protected float currentPixelScale;
	
	protected float drawAltitude = 0f;		// DrawAltitude is usually 0 (below horizon values are <0), but might be different for certain projections.
	/**
	 * Apparent diameters in radians indexed by solar-system id, filled by drawSolarSystemObjects
	 * and drawMoon. The sun's entry (0) and Venus's entry (3) feed the Venus-on-sun test.
	 */
	protected float[] apparentDiameterSolarSystemObject = new float[11];
	protected float sunMoonScale;
	protected float DIAMETER_PIXELS_MOON_SUN_STANDARD = 17f;
	protected float dirAltitude;
	/**
	 * Ratio of the screen diagonal to its width, used to turn a horizontal field of view into a
	 * radius. Example: on 1080x1920 it is sqrt(1 + (1920/1080)^2) ≈ 2.04. In zenith mode it is
	 * 1000.
	 */
	protected float fovRadiusFactor;
	protected float[] projectionMilkyWay;		// set in computeObjectAzAltForFast
    
	/**
	 * Sun screen position written by getSkyGradient and read by drawSun. Both draw paths call
	 * getSkyGradient before drawSolarSystemObjects, so the sun disk lands on the current position.
	 */
	protected float[] zenitProjectionSun = new float[2];
	protected LinearGradient lgHaze;
	protected RadialGradient rgHaze;
	protected RadialGradient rgSun;
	
	protected SolarSystemObject solarSystemObject;
	/**
	 * One Star instance re-initialised for each planet in drawSolarSystemObjects, so no object is
	 * allocated per planet per frame.
	 */
	protected Star planetStar = new Star();
	
	/**
	 * Compass directions as azimuths in radians, projected at dirAltitude by drawDirections.
	 */
	protected final float dirN = (float) Math.toRadians(0), dirNE = (float) Math.toRadians(45), dirE = (float) Math.toRadians(90);
	protected final float dirSE = (float) Math.toRadians(135), dirS = (float) Math.toRadians(180), dirSW = (float) Math.toRadians(225);
	protected final float dirW = (float) Math.toRadians(270), dirNW = (float) Math.toRadians(315);
	/**
	 * These receive the arrays returned by skyViewDrawer.getProjection; they hold no state between
	 * calls.
	 */
	protected float coordDummy1[], coordDummy2[], coordText[] = new float[2];
	
	/**
	 * Colour stops of the zenith haze gradient: clear at the center and a faint blue tint at the
	 * rim.
	 */
	protected final int[] colorsZenith = new int[] { Color.argb(0, 255, 255, 255),
													 Color.argb(0, 150, 200, 255),
													 Color.argb(30, 150, 200, 255)};
	/**
	 * Positions of the zenith haze stops. Entry 1 is recomputed from altHaze on each preference
	 * reload; with altHaze 0.3 it is 1 - 0.3/(π/4) ≈ 0.618.
	 */
	protected float[] positionsZenith = new float[] { 0f, 0.85f, 1f };
	
	protected SkyViewInformationText skyViewInformationText;
	
	protected boolean showPhotorealisticStars = true;
	final CoordinatesFloat3D coordAzAlt = new CoordinatesFloat3D();
	
	/**
	 * Builds the paints, reads display metrics, loads bitmaps and the Milky Way contour, and
	 * registers this view as preference listener. It then applies the current preferences once
	 * with the empty key, which also runs the text-size branch. Model, drawers and
	 * objectCoordinatesManager do not exist yet, so the drawer settings and the comet and
	 * constellation lists wait for setModelController and later reloads.
	 */
	@SuppressLint("NewApi")
	public SkyViewOld2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LogManager.log("SkyView:constructor","start");
		
		this.context = context;
		// setLayerType exists from API level 11. On those versions the view renders into a
		// software layer.
		if(currentapiVersion>=11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		resources = context.getResources();
		
		// Add order fixes each body's index in the collection (0 sun, 1 moon, ...). Reordering
		// would break every index-based lookup in this class.
		topocentricInfoCelestialObjectCollection.add(new SunObject());
		topocentricInfoCelestialObjectCollection.add(new MoonObject());
		topocentricInfoCelestialObjectCollection.add(new MercuryObject());
		topocentricInfoCelestialObjectCollection.add(new VenusObject());
		topocentricInfoCelestialObjectCollection.add(new MarsObject());
		topocentricInfoCelestialObjectCollection.add(new JupiterObject());
		topocentricInfoCelestialObjectCollection.add(new SaturnObject());
		topocentricInfoCelestialObjectCollection.add(new UranusObject());
		topocentricInfoCelestialObjectCollection.add(new NeptuneObject());
		topocentricInfoCelestialObjectCollection.add(new PlutoObject());
		
		DISPLAY_SCALE = DisplayScales.getScale(context);	
		float w = context.getResources().getDisplayMetrics().widthPixels;
		float h = context.getResources().getDisplayMetrics().heightPixels;
		DISPLAY_DENSITY = context.getResources().getDisplayMetrics().density;

		// The smaller screen side drives the touch scale and DISPLAY_HEIGHT_SCALE. Both therefore
		// stay the same whether the device is in portrait or landscape.
		float smallerValue = (h < w) ? h : w;
		// Example: with a 1080-pixel smaller side, one dragged pixel is 2.5/1080 ≈ 0.0023 radians
		// before division by zoom.
		TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO = 2.5f / smallerValue ;		
		
		SCALE_FACTOR_STEREOGRAPHIC = DISPLAY_DENSITY;
		if (smallerValue>1000) {		// larger screen
			SCALE_FACTOR_STEREOGRAPHIC /= 2;
		}
		SCALE_FACTOR_STEREOGRAPHIC = 1;
		// Example: 1080/500 = 2.16, so a 13-pixel grid label becomes about 28 pixels.
		DISPLAY_HEIGHT_SCALE = smallerValue/ 500f;
		
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// getRotation is used from API 8; older versions fall back to getOrientation.
		deviceRotation = 0;
		if (currentapiVersion >= 8)
			deviceRotation = display.getRotation();
		else
			deviceRotation = display.getOrientation();

		// Only ROTATION_90 sets orientationLandscape and only ROTATION_270 sets orientationTablet.
		// Rotations 0 and 180 leave both false.
		if (deviceRotation == Surface.ROTATION_90)
			orientationLandscape = true;
		if (deviceRotation == Surface.ROTATION_270)
			orientationTablet = true;

		// Tap timing helper. The touch handlers ask it for double taps (object picking) and for
		// whether a press lasted past its down-time limit (drag and zoom).
		timeCounter = new TimeCounter(800, 200, 40f);
		quickTimeChange = false;
		quickFOVChange = false;

		// A ViewGroup skips onDraw by default. Without this call the sky would never be painted.
		setWillNotDraw(false);
		// The field declaration initialises only hazePath, so pathSkyArea must be created here
		// before drawHorizonGroundSky resets it.
		pathSkyArea = new Path();
		LogManager.log("SkyView", "constructor");

		myPaint = new Paint();
		myPaint.setStyle(Style.STROKE);
		myPaint.setStrokeWidth(1);
		myPaint.setAntiAlias(antiAlias);

		textPaint = new Paint();
		textPaint.setStyle(Style.FILL);
		textPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		darkPaint = new Paint();
		darkPaint.setStyle(Style.FILL);
		darkPaint.setStrokeWidth(1);
		darkPaint.setAntiAlias(antiAlias);
		darkPaint.setTextAlign(Paint.Align.CENTER);
		
		directionPaint = new Paint();
		directionPaint.setStyle(Style.FILL);
		directionPaint.setStrokeWidth(1);
		directionPaint.setTypeface(Typeface.DEFAULT_BOLD);
		directionPaint.setAntiAlias(antiAlias);
		directionPaint.setTextAlign(Paint.Align.CENTER);

		planetPaint = new Paint();
		planetPaint.setStyle(Style.FILL);
		planetPaint.setStrokeWidth(1);
		planetPaint.setAntiAlias(antiAlias);
		planetPaint.setTextAlign(Paint.Align.LEFT);
		
		minorPlanetPaint = new Paint();
		minorPlanetPaint.setStyle(Style.FILL);
		minorPlanetPaint.setStrokeWidth(1);
		minorPlanetPaint.setAntiAlias(antiAlias);
		minorPlanetPaint.setTextAlign(Paint.Align.LEFT);
		
		cometPaint = new Paint();
		cometPaint.setStyle(Style.STROKE);
		cometPaint.setStrokeWidth(1);
		cometPaint.setAntiAlias(antiAlias);

		cometNamePaint = new Paint();
		cometNamePaint.setStyle(Style.FILL);
		cometNamePaint.setStrokeWidth(1);
		cometNamePaint.setAntiAlias(antiAlias);
		cometNamePaint.setTextAlign(Paint.Align.LEFT);
		
		sunPaint = new Paint();
		sunPaint.setStyle(Style.FILL);
		sunPaint.setAntiAlias(antiAlias);

		constellationNamePaint = new Paint();
		constellationNamePaint.setTextAlign(Paint.Align.CENTER);
		constellationNamePaint.setStyle(Style.FILL);
		constellationNamePaint.setStrokeWidth(1);
		constellationNamePaint.setAntiAlias(antiAlias);
		
		constellationLinePaint = new Paint();
		constellationLinePaint.setStyle(Style.FILL);
		constellationLinePaint.setStrokeWidth(1);
		constellationLinePaint.setAntiAlias(antiAlias);
				
		milkyWayPaint = new Paint();
		milkyWayPaint.setStyle(Style.STROKE);
		milkyWayPaint.setStrokeWidth(2);
		milkyWayPaint.setAntiAlias(antiAlias);

		markerPaint = new Paint();
		markerPaint.setStyle(Style.FILL);
		markerPaint.setStrokeWidth(3);
		markerPaint.setAntiAlias(antiAlias);
		
		starNamesPaint = new Paint();
		starNamesPaint.setStyle(Style.FILL);
		starNamesPaint.setStrokeWidth(1);
		starNamesPaint.setAntiAlias(antiAlias);
		starNamesPaint.setTextAlign(Paint.Align.LEFT);
		
		meteorShowersPaint = new Paint();
		meteorShowersPaint.setStyle(Style.FILL);
		meteorShowersPaint.setStrokeWidth(1);
		meteorShowersPaint.setAntiAlias(antiAlias);
		meteorShowersPaint.setTextAlign(Paint.Align.LEFT);
		
		deepSkyNamesPaint = new Paint();
		deepSkyNamesPaint.setStyle(Style.FILL);
		deepSkyNamesPaint.setStrokeWidth(1);
		deepSkyNamesPaint.setAntiAlias(antiAlias);
		deepSkyNamesPaint.setTextAlign(Paint.Align.RIGHT);
		
		deepSkyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		deepSkyPaint.setStyle(Style.STROKE);
		deepSkyPaint.setStrokeWidth(1);
		deepSkyPaint.setAntiAlias(antiAlias);
			
		hazePaint = new Paint();
		hazePaint.setStyle(Style.FILL_AND_STROKE);
		hazePaint.setStrokeWidth(0.1f);
		hazePaint.setAntiAlias(true);
		
		groundPaint = new Paint();
		groundPaint.setStyle(Style.FILL);
		groundPaint.setAntiAlias(antiAlias);
		
		starPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		starPaint.setStyle(Style.FILL);
		starPaint.setStrokeWidth(1);
		starPaint.setAntiAlias(antiAlias);
		starPaint.setTextAlign(Paint.Align.LEFT);
		
		pointerPaint = new Paint();
		pointerPaint.setStyle(Style.STROKE);
		pointerPaint.setStrokeWidth(1);
		pointerPaint.setAntiAlias(antiAlias);
		pointerPaint.setAlpha(150);
		
		eclipticPaint = new Paint();
		eclipticPaint.setStyle(Style.FILL);
		eclipticPaint.setStrokeWidth(1);
		eclipticPaint.setAntiAlias(antiAlias);

		galacticPlanePaint = new Paint();
		galacticPlanePaint.setStyle(Style.FILL);
		galacticPlanePaint.setStrokeWidth(1);
		galacticPlanePaint.setAntiAlias(antiAlias);

		skyPaint = new Paint();
		skyPaint.setStyle(Style.FILL);
		skyPaint.setAntiAlias(antiAlias);
		
		gridAzAltPaint = new Paint();
		gridAzAltPaint.setStyle(Style.FILL);
		gridAzAltPaint.setStrokeWidth(1);
		gridAzAltPaint.setAntiAlias(antiAlias);
		gridAzAltPaint.setTextSize(13 * DISPLAY_HEIGHT_SCALE);

		gridRADecPaint = new Paint();
		gridRADecPaint.setStyle(Style.FILL);
		gridRADecPaint.setStrokeWidth(1);
		gridRADecPaint.setAntiAlias(antiAlias);
		gridRADecPaint.setTextSize(13 * DISPLAY_HEIGHT_SCALE);

		telradPaint = new Paint();
		telradPaint.setStrokeWidth(1);
		telradPaint.setAntiAlias(antiAlias);
		telradPaint.setStyle(Style.STROKE);
		
		telradLabelsPaint = new Paint();
		telradLabelsPaint.setStrokeWidth(1);
		telradLabelsPaint.setAntiAlias(antiAlias);
		telradLabelsPaint.setStyle(Style.FILL);
		telradLabelsPaint.setTextSize(15* DISPLAY_HEIGHT_SCALE);
		telradLabelsPaint.setTextAlign(Paint.Align.LEFT);
		
		sensorWarningPaint = new Paint();
		sensorWarningPaint.setStrokeWidth(2);
		sensorWarningPaint.setAntiAlias(true);
		sensorWarningPaint.setStyle(Style.FILL);
		sensorWarningPaint.setTextSize(20* DISPLAY_HEIGHT_SCALE);
		sensorWarningPaint.setTextAlign(Paint.Align.CENTER);

		// Paint colours are set after all paints exist. Several alphas are overwritten again per
		// object at draw time.
		setColorMode();
		
		celestialObjectsDrawFactory = new CelestialObjectsDrawFactory();
		
		/* Retrieve milky way contour points */
		milkyWayFileReader = new MilkyWayFileReader(context);
		// Twice the contour length is enough. The fast loop steps two floats at a time and writes
		// at most four floats per step.
		azAltMilkyWayLine = new float[milkyWayFileReader.getMilkyWayContour().length*2];
		
		bmSun = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_sun);
		bmMeteorShower = BitmapFactory.decodeResource(context.getResources(),R.drawable.sign_meteor_shower_medium);
		
		// Sign bitmaps are indexed by solar-system id, matching the order of
		// topocentricInfoCelestialObjectCollection.
		for(int i=0; i<10; i++) {
			bm[i] = SolarSystemManager.getSolarSystemSignResource(context, i);
		}
		
		// space between planet sign and name
		wSign = 12; hSign = 12;
		
		// width of the moon phase bitmap
		wMoon = BitmapFactory.decodeResource(context.getResources(), R.drawable.elongation_000).getWidth();
		
		localVisibleRect = new Rect();

		telradCircles = new TelradCircles(telradPaint, telradLabelsPaint);
		
		sensorFusion = new SensorFusion(true);
		
		// The helper is created here but opened only in onResume.
		dataBasePPmStars = new DataBasePPMStarCatalogHelper(context);
			
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		// A non-null empty key passes the null check and also selects the text-size branch. That
		// branch builds the marked paints and draw parameters, which otherwise stay null.
		onSharedPreferenceChanged(sharedPrefs, "");
	}
	
	public void setDeepSkyImageOrientationTool(DeepSkyImageOrientationTool deepSkyImageOrientationTool) {
		this.deepSkyImageOrientationTool = deepSkyImageOrientationTool;
	}
	
	@Override
	public void onZoomLevelChanged(float zoomLevel, boolean isChangedByZoomButtons) {
		updateCelestialObjectManager = true;
		skyViewDrawer.setZoomLevel(zoomLevel);
		skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(zoomLevel),
										 model.getLabelLimitStars(zoomLevel),
										 model.getMagLimitDeepSky(zoomLevel));
		
		skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
						  coordProjectionCenterXY,
						  projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		controller.setFOV(getFOV());
		previousZoomLevel = zoomLevel;

		if (model.isLiveMode()) {
			computeObjectAzAltForFast();
		}
		
		invalidate();
	}
	
	/**
	 * Must run before registerModelController and before the first layout, since both use the
	 * drawers, click manager and marker made here. The zenith drawer gets a fixed zoom of 1000 and
	 * limits 5/5/6. The stereographic drawer follows the model's zoom. radius and projectionScale
	 * are still 0 if layout has not happened yet; onSizeChanged sets the drawers again.
	 */
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		LogManager.log("SkyView:setModelController", "start");
		this.model = model;
		this.controller = controller;
		
		datePosition = model.getDatePosition();
		objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context, datePosition);
		
		// Update solar system coordinates
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		// Index 0 is the sun. Its coordinates are handed to the controller right after the
		// collection is updated.
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		
		ObjectInformationDialog oid = new ObjectInformationDialogSkyView(context, model, controller);
		// Pick radius in pixels: 20 × DISPLAY_HEIGHT_SCALE, about 43 at a scale of 2.16.
		celestialObjectClickManager = new CelestialObjectClickManager(context, oid, TOUCH_RADIUS * DISPLAY_HEIGHT_SCALE, model, controller);
		objectMarker = new ObjectMarker(context, 15*DISPLAY_SCALE, 30*DISPLAY_SCALE, 45, markerPaint, model);
		
		// objectCoordinatesManager now exists, so the name list can finally be built; the
		// constructor's call returned without doing anything.
		setConstellationNames();

		skyViewDrawerZenith = new SkyViewDrawerZenith(context, model, controller);
		skyViewDrawerZenith.setZoomLevel(1000f);
		skyViewDrawerZenith.setMagnitudeLimits(5, 5, 6);
		
		skyViewDrawerStereographic = new SkyViewDrawerStereographic(context, model, controller);
		skyViewDrawerStereographic.setZoomLevel(model.getZoomLevel());
		skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(),
										 			  model.getLabelLimitStars(),
										 			  model.getMagLimitDeepSky());
		
		// Anchors both drawers at the model's projection center and the current screen center. The
		// zenith drawer scales by radius, the stereographic drawer by the zoomed projection scale.
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(),
									   coordProjectionCenterXY,
									   projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
	}
	
	protected CelestialObjectCollection customObjects;
	
	public void setCustomCelestialObjects(CelestialObjectCollection customObjects) {
		this.customObjects = customObjects;
	}
	
	public void cancelBackgroundTasks() {
	}
	
	public void registerTimeSlider(TimeSliderView timeSliderView) {
		timeSliderView.setTimeSliderListener(this);
	}
	
	/**
	 * Registers for every model notification, then replays the current state.
	 * notifyProjectionModeObservers is expected to reach this view's setProjectionMode, which
	 * assigns skyViewDrawer. onDatePositionChanged then syncs the date.
	 */
	public void registerModelController() {
		model.registerDatePositionObserver(this);
		model.registerLiveModeObserver(this);
		model.registerZoomObserver(this);
		model.registerFullScreenObserver(this);
		model.registerProjectionModeObserver(this);
		model.registerCenterMapObserver(this);
		model.registerLockObjectObserver(this);
		model.registerObjectMarkerObserver(this);
		model.registerCustomCelestialObjectObserver(this);
		
		// Live mode on at registration is handed back to the controller with setLiveModeOn(false)
		// before the projection mode is replayed.
		if (model.isLiveMode())
			controller.setLiveModeOn(false);
		model.notifyProjectionModeObservers();
		onDatePositionChanged(context, model.getDatePosition());
	}
	
	/**
	 * Mirrors registerModelController. The zoom observer is removed through the argument-less
	 * unregisterZoomObserver.
	 */
	public void unregisterModelController() {
		model.unregisterDatePositionObserver(this);
		model.unregisterLiveModeObserver(this);
		model.unregisterZoomObserver();
		model.unregisterFullScreenObserver(this);
		model.unregisterProjectionModeObserver(this);
		model.unregisterCenterMapObserver(this);
		model.unregisterLockObjectObserver(this);
		model.unregisterObjectMarkerObserver(this);
		model.unregisterCustomCelestialObjectObserver(this);
	}
	
	/**
	 * Stops the sensors, clears the quick time state and closes the star catalog. onResume
	 * reverses these steps.
	 */
	public void onPause() {
		LogManager.log("SkyView:onPause", "");
		sensorFusion.stop();
		isVisible = false;
		quickTimeChange = false;
		dataBasePPmStars.close();
		cancelBackgroundTasks();
	}
	
	/**
	 * Recomputes solar-system positions for the stored date and reopens the catalog. It then
	 * replays the live-mode state so the sensors restart if live mode is still on.
	 */
	public void onResume() {
		LogManager.log("SkyView:onResume", "");
		
		updateCelestialObjectManager = true;
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		isVisible = true;
		dataBasePPmStars.openDataBase();
		
		invalidate();
		// defaultLiveModeZoom is false here, so resuming keeps the current zoom instead of
		// switching to ZOOM_LIVE_MODE.
		onLiveModeChanged(model.isLiveMode(), false);
	}
	
	/**
	 * Scales the base alphas with the sky brightness factor. Example: factor 1 gives 100 for lines
	 * and 80 for names; factor 0.5 gives 50 and 40.
	 */
	protected void setPaintTransparency() {
		float factor = skyViewDrawer.getSkyBrightnessFactor();
		ALPHA_CONSTELLATION_LINES = (int) (100f * factor);
		ALPHA_CONSTELLATION_NAMES = (int) (80f * factor);
	}

	/**
	 * Fixed palette for all paints. drawStar, drawPlanet and the label code change colours or
	 * alphas per object later.
	 */
	public void setColorMode() {
		myPaint.setColor(Color.argb(255, 255, 255, 255));
		textPaint.setColor(Color.argb(200, 255, 255, 255));
		directionPaint.setColor(Color.argb(150, 200, 200, 200));
		planetPaint.setColor(Color.argb(230, 150, 150, 150));
		minorPlanetPaint.setColor(Color.argb(230, 150, 150, 150));
		cometPaint.setColor(Color.argb(200, 255, 255, 255));
		cometNamePaint.setColor(Color.argb(200, 255, 255, 255));
		constellationNamePaint.setColor(Color.argb(130, 250, 200, 50));
		milkyWayPaint.setColor(Color.argb(200, 150, 200, 250));
		markerPaint.setColor(Color.argb(230, 255, 50, 50));
		starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
		constellationLinePaint.setColor(Color.argb(180, 250, 200, 50));
		meteorShowersPaint.setColor(Color.argb(120, 255, 255, 255));
		deepSkyPaint.setColor(Color.argb(200, 100, 255, 100));
		deepSkyNamesPaint.setColor(Color.argb(150, 100, 255, 100));
		groundPaint.setColor(Color.argb(255, 0, 0, 0));
		skyPaint.setColor(Color.argb(255, 255, 255, 255));
		starPaint.setColor(Color.argb(230, 255, 255, 255));
		pointerPaint.setColor(Color.argb(255, 255, 255, 255));
		eclipticPaint.setColor(Color.argb(150, 100, 255, 200));
		galacticPlanePaint.setColor(Color.argb(200, 150, 190, 220));
		gridAzAltPaint.setColor(Color.argb(150, 100, 230, 170));
		gridRADecPaint.setColor(Color.argb(150, 100, 230, 170));
		telradPaint.setColor(Color.argb(150, 255, 100, 100));
		telradLabelsPaint.setColor(Color.argb(150, 255, 100, 100));
		darkPaint.setColor(Color.argb(255, 0, 0, 0));
		sensorWarningPaint.setColor(Color.argb(230, 200, 0, 0));
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		LogManager.log("SkyView:onSharedPreferenceChanged", "start");
		if(key!=null) {
			showHorizontalGrid = sharedPrefs.getBoolean(PREFERENCE_SHOW_HORIZONTAL_GRID, false);
			showEquatorialGrid = sharedPrefs.getBoolean(PREFERENCE_SHOW_EQUATORIAL_GRID, false);
			showEcliptic = sharedPrefs.getBoolean(PREFERENCE_SHOW_ECLIPTIC, true);
			showMilkyWay = sharedPrefs.getBoolean(PREFERENCE_SHOW_MILKYWAY, true);
			showGalacticPlane = sharedPrefs.getBoolean(PREFERENCE_SHOW_GALACTIC_PLANE, false);
			showStarLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_STAR_LABELS, true);
			showMeteorShowers = sharedPrefs.getBoolean(PREFERENCE_SHOW_METEOR_SHOWERS, true);
			showMeteorShowerLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_METEOR_SHOWER_LABELS, false);
			showDeepSky = sharedPrefs.getBoolean(PREFERENCE_SHOW_DEEPSKY, true);
			// Label modes are stored as strings and parsed to 0, 1 or 2.
			setDeepSkyLabels = Integer.parseInt(sharedPrefs.getString(PREFERENCE_DEEPSKY_LABELS, "2"));
			showMinorPlanets = sharedPrefs.getBoolean(PREFERENCE_SHOW_MINOR_PLANETS, false);
			showMinorPlanetLabels = sharedPrefs.getBoolean(PREFERENCE_MINOR_PLANET_LABELS, true);
			showComets = sharedPrefs.getBoolean(PREFERENCE_SHOW_COMETS, false);
			setCometLabels = Integer.parseInt(sharedPrefs.getString(PREFERENCE_COMET_LABELS, "2"));
			setPlanetLabels = Integer.parseInt(sharedPrefs.getString(PREFERENCE_PLANET_LABELS, "2"));
			setConstellationLabels(Integer.parseInt(sharedPrefs.getString(PREFERENCE_CONSTELLATION_LABELS, "2")));
			showConstellationLines = sharedPrefs.getBoolean(PREFERENCE_CONSTELLATION_LINES,true);
			showHaze = sharedPrefs.getBoolean(PREFERENCE_SHOW_HAZE,true);
			showSkyGradient = sharedPrefs.getBoolean(PREFERENCE_SHOW_SKY_GRADIENT,true);
			magnitudeDeepSkyLimit = Integer.parseInt(sharedPrefs.getString(PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT, "16"));
			showEclipticLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_ECLIPTIC_LIVE,false);
			showMilkyWayLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_MILKYWAY_LIVE,false);
			showGalacticPlaneLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_GALACTIC_PLANE_LIVE,false);
			showDeepSkyLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_DEEPSKY_LIVE,true);
			showLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_LABELS, true);

			showPhotorealisticStars = sharedPrefs.getBoolean(PREFERENCE_SHOW_PHOTOREALISTIC_STARS, true);
			boolean realisticStarBrightness = sharedPrefs.getBoolean(PREFERENCE_REALISTIC_STAR_BRIGHTNESS, false);
			int relativeStarSizes = Integer.parseInt(sharedPrefs.getString(PREFERENCE_RELATIVE_STAR_SIZES, "3"));
			int lightPollutionIndex = Integer.parseInt(sharedPrefs.getString(PREFERENCE_LIGHT_POLLUTION, "0")); 
			int starFieldDepthIndex = Integer.parseInt(sharedPrefs.getString(PREFERENCE_STAR_FIELD_DEPTH, "2"));
			
			telradCircles.setRadii(Integer.parseInt(sharedPrefs.getString("preferenceTelradSize", "0")));
			telradCircles.setVisible(sharedPrefs.getBoolean("preferenceTelradShow", false));
			
			// skyViewDrawer is null until setProjectionMode runs. Its null check stands in for
			// "both drawers exist".
			if (skyViewDrawer != null) {
				skyViewDrawerStereographic.setRelativeStarSize(context, relativeStarSizes);
				skyViewDrawerZenith.setRelativeStarSize(context, relativeStarSizes);
				
				skyViewDrawerStereographic.setLightPollutionFactor(lightPollutionIndex);
				skyViewDrawerZenith.setLightPollutionFactor(lightPollutionIndex);
				
				skyViewDrawerZenith.setShowPhotorealisticStars(showPhotorealisticStars);
				skyViewDrawerStereographic.setShowPhotorealisticStars(showPhotorealisticStars);
				
				skyViewDrawerZenith.setRealisticStarBrightness(realisticStarBrightness);
				skyViewDrawerStereographic.setRealisticStarBrightness(realisticStarBrightness);
								
				skyViewDrawerZenith.setStellarFieldDepthDifference(starFieldDepthIndex);
				skyViewDrawerStereographic.setStellarFieldDepthDifference(starFieldDepthIndex);
				
				skyViewDrawer.onSunAltitudeChanged();
				
				// Haze band height in radians, shrinking with the square root of light pollution.
				// Example: factor 4 gives 0.3/2 = 0.15, and the zenith haze stop moves to 1 -
				// 0.15/(π/4) ≈ 0.81.
				altHaze = 0.3f / FloatMath.sqrt(skyViewDrawer.getLightPollutionFactor());
				positionsZenith[1] = 1f - altHaze / (float) (0.25 * Math.PI);
				
				skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(),
						 	 					 model.getLabelLimitStars(),
						 	 					 model.getMagLimitDeepSky());
			
				setPaintTransparency();
			}
			
			getBrightestComets();
			getBrightestMinorPlanets();
			
			// Set the size of texts drawn on the sky view
			if(key.length()==0 || 
			   key.equalsIgnoreCase("preferenceFontSizeLabels") ||
			   key.equalsIgnoreCase("preferenceFontSizeInformationText"))	 {
				// Runs on the constructor's empty key and on font-size keys. Text sizes are
				// refreshed first, then the marked paints are copied from the resized paints so
				// they share the new sizes.
				GlobalTextSize.updateTextSizes(context);
				
				planetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelPlanet)));
				minorPlanetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMinorPlanet)));
				cometNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelComet)));
				starNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelStar)));
				meteorShowersPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMeteorShower)));
				deepSkyNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDeepSky)));

				// create paints for selection marks
				cometNamePaintMarked = new Paint(cometNamePaint);
				// Each marked paint copies its base paint's settings at this moment and differs
				// only in colour.
				cometNamePaintMarked.setColor(COLOR_RED);
				
				deepSkyNamesPaintMarked = new Paint(deepSkyNamesPaint);
				deepSkyNamesPaintMarked.setColor(COLOR_RED);
				
				starNamesPaintMarked = new Paint(starNamesPaint);
				starNamesPaintMarked.setColor(COLOR_RED);
				
				minorPlanetPaintMarked = new Paint(minorPlanetPaint);
				minorPlanetPaintMarked.setColor(COLOR_RED);
				
				// Comets and deep-sky objects follow their label preferences. Stars always get
				// label mode 0 and minor planets mode 2.
				drawParametersComet = new CelestialObjectsDrawParameters(
						cometPaint, 
						cometNamePaintMarked,
						setCometLabels);
				drawParametersDeepSky= new CelestialObjectsDrawParameters(
						deepSkyPaint, 
						deepSkyNamesPaintMarked,
						setDeepSkyLabels);
				drawParametersStar= new CelestialObjectsDrawParameters(
						starPaint, 
						starNamesPaintMarked,
						0);
				drawParametersMinorPlanet = new CelestialObjectsDrawParameters(
						minorPlanetPaint, 
						minorPlanetPaintMarked,
						2);
				
				// register on map
				celestialObjectsDrawFactory.clear();
				// The factory is cleared first, so repeated reloads replace the four entries
				// instead of adding duplicates.
				celestialObjectsDrawFactory.add("Comet", drawParametersComet);
				celestialObjectsDrawFactory.add("DeepSky", drawParametersDeepSky);
				celestialObjectsDrawFactory.add("Star", drawParametersStar);
				celestialObjectsDrawFactory.add("MinorPlanet", drawParametersMinorPlanet);
				
				// change label settings
				drawParametersComet.setLabelSettings(setCometLabels);
				// The two objects built just above already carry these label values; later reloads
				// of other keys do not reach this branch, so the values stay as set at
				// construction.
				drawParametersDeepSky.setLabelSettings(setDeepSkyLabels);
			}

			// Name list rebuilt on every reload, so a changed constellation label mode takes
			// effect on the next frame.
			setShowBelowHorizon(sharedPrefs.getBoolean(PREFERENCE_SHOW_BELOW_HORIZION, false));
			setConstellationNames();
			invalidate();
		}
	}
	
	/**
	 * Also sets the altitude cutoff: -91 degrees lets every object through, 0 keeps only points
	 * above the horizon.
	 */
	public void setShowBelowHorizon(boolean showBelowHorizon) {
		this.showBelowHorizon = showBelowHorizon;
		if (showBelowHorizon) {
			limitAlt = -91;
		} else
			limitAlt = 0;
	}

	/**
	 * Applies to both drawers once they exist; earlier calls do nothing.
	 */
	public void setRelativeStarSizes(int size) {
		if (skyViewDrawer!=null) {
			skyViewDrawerStereographic.setRelativeStarSize(context, size);
			skyViewDrawerZenith.setRelativeStarSize(context, size);
		}
	}

	/**
	 * The projection center moves only when horizonAtBottom is set; otherwise the call has no
	 * effect.
	 */
	protected void setProjectionCenter(int centerX, int centerY) {
		if (horizonAtBottom) {
			coordProjectionCenterXY.set(centerX, centerY);
		}
	}
	
	protected void setConstellationLabels(int showConstellationLabels) {
		this.showConstellationLabels = showConstellationLabels;		
	}
	
	protected float siderialTime;
	/**
	 * Called at the start of onDraw and before other batches of conversions, so all az/alt values
	 * in a frame share one sidereal time. The controller receives the same value.
	 */
	protected void computeSiderialTimeLatitude() {
		siderialTime = (float) Ephemeris.getSiderealTime(datePosition);
		controller.setSiderialTime(siderialTime);		
	}
	
	/**
	 * Expects a selected object. The view is re-centered only if the object is above the horizon;
	 * a zoom below 2 is raised to 2 so the object is not lost in a wide view.
	 */
	public void setCenter() {
		LogManager.log("SkyView:setMarkAndCenter", "");
		
		computeSiderialTimeLatitude();		// compute siderial time once
		CoordinatesFloat3D coordRADec = model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
		CoordinatesFloat3D coord = new CoordinatesFloat3D();

		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, coordRADec, coord);
		
		// Objects at or below altitude 0 leave the view and zoom unchanged.
		if (coord.getAltitude()>0) {
			controller.setCoordAzAltProjectionCenter(coord);
			if (model.getZoomLevel()<2) {
				controller.setZoomLevel(2, true, true);
			}
			updateCelestialObjectManager = true;
			invalidate();
		}
	}
	
	/**
	 * The marker reads screen positions from the active drawer, so it must be drawn after the
	 * projection pipeline has set the drawer up for this frame.
	 */
	public void drawMarker(Canvas canvas) {
		objectMarker.draw(canvas, skyViewDrawer, datePosition);
	}
	
	protected float[] fov = new float[2];
	
	/** Returns the horizontal and vertical FOV of the current sky view in degrees
	 *  and updates the FOV radius of the sky view drawer.
	 */
	public float[] getFOV() {
		// In zenith mode the width is fixed at 1000. Otherwise the visible width in radians is
		// canvas width / projection scale. Example: width 1080 and scale 2592 give 0.4167 rad ≈
		// 23.9°, and the 1920-pixel height gives ≈ 42.4°. Before layout the width is 0, so the FOV
		// comes out as 0.
		float fovW;
		
		if (model.getProjectionMode()==0) {
			fovW = 1000;
			fovRadiusFactor = 1000;
		} else {
			fovW = (CANVAS_WIDTH / (skyViewDrawer.getProjectionScale()));
			fovRadiusFactor = (float) Math.sqrt((1+Math.pow((float) CANVAS_HEIGHT / CANVAS_WIDTH, 2)));
		}
		
		float fovRadius = fovW * fovRadiusFactor;
		skyViewDrawer.setFOVRadius(fovRadius);
		
		// 57.295776 is degrees per radian. The vertical FOV is the horizontal one times the
		// height/width ratio.
		fov[0] = 57.295776f * fovW;
		fov[1] = CANVAS_HEIGHT * 57.295776f * fovW / CANVAS_WIDTH;
		
		skyViewDrawer.setFOV(fov);
		return fov;
	}
	
	/**
	 * The zoom grows with canvas width and shrinks with the requested angle. Halving fovDegrees
	 * doubles the zoom passed to the controller.
	 */
	public void setFOV(float fovDegrees) {
		controller.setZoomLevel(3282.806f * CANVAS_WIDTH / (832f * fovDegrees), true,  true);		
	}
	
	public float getCanvasHeight() {
		return CANVAS_HEIGHT;
	}
	
	/**
	 * Caches az/alt for stars, deep-sky objects, comets, minor planets, constellation segments and
	 * Milky Way segments. Drag, pinch and live redraws then only reproject instead of recomputing
	 * positions. It is called when live mode starts, at the first move of a gesture, on a
	 * live-mode zoom change and when a live pinch ends.
	 */
	protected void computeObjectAzAltForFast() {
		computeSiderialTimeLatitude();
		
		// The zenith drawer keeps its own drawAltitude of 0 set by onDrawZenitView. Only other
		// projections take the below-horizon preference.
		if (model.getProjectionMode() != 0) {
			drawAltitude = (float) Math.toRadians(limitAlt);
		}	
		
		// Stars are filtered by both the live limit and the drawer's limit as well as limitAlt.
		// The comet and minor-planet calls use fixed limits of 20 and 25.
		Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimitLive, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
	
		if (showDeepSky || showDeepSkyLive)
			Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getDeepSky(), skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);
		
		Ephemeris.getAzAlt(datePosition, siderialTime, cocComets, 20f, limitAlt);
		Ephemeris.getAzAlt(datePosition, siderialTime, cocMinorPlanets, 25f, limitAlt);
		
		CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();
		CoordinatesFloat3D coordAltAz2 = new CoordinatesFloat3D();
		
		if (showConstellationLines) {
			int numConstLines = objectCoordinatesManager.getConstellationLines().length; 
			// A new array of the same length as the RA/Dec input each call. Kept segments never
			// exceed the input, since each input quadruple yields at most one output quadruple.
			azAltConstellationLine = new float[numConstLines];
			azAltConstellationLineCounter = 0;
			
			// Each four-float input entry is one segment (RA1, Dec1, RA2, Dec2). A segment is kept
			// only when both ends are above drawAltitude. The second end is converted only if the
			// first passes.
			for (int i=0; i<numConstLines; i=i+4) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i], objectCoordinatesManager.getConstellationLines()[i+1], coordAltAz1);
				
				if (coordAltAz1.getAltitude()>drawAltitude) {
					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i+2], objectCoordinatesManager.getConstellationLines()[i+3], coordAltAz2);
					
					if (coordAltAz2.getAltitude()>drawAltitude) {
						azAltConstellationLine[azAltConstellationLineCounter] = coordAltAz1.x ;
						azAltConstellationLine[azAltConstellationLineCounter+1] = coordAltAz1.y ;
						azAltConstellationLine[azAltConstellationLineCounter+2] = coordAltAz2.x ;
						azAltConstellationLine[azAltConstellationLineCounter+3] = coordAltAz2.y ;
						azAltConstellationLineCounter = azAltConstellationLineCounter + 4;		// no overrun as predefined array azAltConstellationLine has larger length or matches
					}
				}
			}
		}
		
		if (showMilkyWay || showMilkyWayLive) {
			// Stopping four floats before the end keeps the i+2 and i+3 reads inside the contour
			// array.
			int milkyWaySize = milkyWayFileReader.getMilkyWayContour().length - 4;
			azAltMilkyWayLineCounter = 0; 
			
			for (int i=0; i<milkyWaySize; i=i+2) {
				// a negative value marks the start of a new contour
				if (milkyWayFileReader.getMilkyWayContour(i+2) < 0) {
					// The next pair is a contour separator, so the loop jumps past it to avoid a
					// segment joining two separate contours.
					i = i + 4;
				}

				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, milkyWayFileReader.getMilkyWayContour(i), milkyWayFileReader.getMilkyWayContour(i+1), coordAltAz1);
				
				if (coordAltAz1.getAltitude() > drawAltitude) {
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, milkyWayFileReader.getMilkyWayContour(i+2), milkyWayFileReader.getMilkyWayContour(i+3), coordAltAz2);
					
					azAltMilkyWayLine[azAltMilkyWayLineCounter] = coordAltAz1.x ;
					azAltMilkyWayLine[azAltMilkyWayLineCounter+1] = coordAltAz1.y ;
					azAltMilkyWayLine[azAltMilkyWayLineCounter+2] = coordAltAz2.x ;
					azAltMilkyWayLine[azAltMilkyWayLineCounter+3] = coordAltAz2.y ;
					azAltMilkyWayLineCounter = azAltMilkyWayLineCounter + 4;
				}
			}
			// Sized to exactly the floats written. drawMilkyWay uses its length as the loop bound
			// when reprojecting.
			projectionMilkyWay = new float[azAltMilkyWayLineCounter];
		}
	}

    /**
     * Haze band height in radians above the horizon. Each preference reload sets it to
     * 0.3/sqrt(light pollution factor).
     */
    protected float altHaze = 0.3f;
    /**
     * Parallel to objectCoordinatesManager.getConstellations(). drawConstellationNames indexes it
     * by position.
     */
    protected List<String> constellationNames = new ArrayList<String>();
	protected Rect localVisibleRect;
	DeepSkyImageOrientationTool deepSkyImageOrientationTool;
	protected final CoordinatesFloat3D tempSolarCoord = new CoordinatesFloat3D();
	
	/**
	 * Records the canvas size, recenters the projection and the telrad circles, and re-anchors
	 * both drawers. Example: 1080x1920 gives radius 486 and projectionScale 864. It dereferences
	 * model, objectMarker, the click manager and skyViewDrawer, so setModelController and
	 * setProjectionMode must have run first.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogManager.log("SkyView:onSizeChanged", "start");
		
		CANVAS_WIDTH = w; 
		CANVAS_HEIGHT = h;

		if (model.getProjectionMode() == 0) {
			fovRadiusFactor = 1000f;
		} else {
			// Diagonal-to-width ratio. Example: h/w = 1.78 gives ≈ 2.04.
			fovRadiusFactor = (float) (Math.sqrt(1+Math.pow((float) h / w, 2)));
		}
		
		centerX = CANVAS_WIDTH/2.0f;
		centerY = CANVAS_HEIGHT/2.0f;
		objectMarker.setCanvasDimensions(w, h);
		skyViewDrawer.setCanvasDimensions(w, h);
		telradCircles.setCenter(centerX, centerY);
		
		float SMALLER_VALUE = Math.min(CANVAS_HEIGHT, CANVAS_WIDTH);
		float LARGER_VALUE = Math.max(CANVAS_HEIGHT, CANVAS_WIDTH); 
		
		radius = SMALLER_VALUE * 0.45f;
		projectionScale = LARGER_VALUE * 0.45f;
		projectionScale = projectionScale / 1f;
		celestialObjectClickManager.setCanvasSize(CANVAS_WIDTH, CANVAS_HEIGHT);
		
		// The projection center is reset to the screen center on every size change.
		coordProjectionCenterXY.set(centerX, centerY);
		getLocalVisibleRect(localVisibleRect);
		
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(),
									   coordProjectionCenterXY,
									   projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		// The new size changes the visible angle, so the controller gets a fresh FOV.
		controller.setFOV(getFOV());
	}
	
	/**
	 * False before the first stored frame because lastDatePosition is null. Otherwise it is true
	 * only when date, projection mode, view center, zoom and the update flag all match the last
	 * stored frame.
	 */
	protected boolean nothingHasChanged() {
		return  lastDatePosition != null &&
				lastDatePosition.equals(datePosition) &&
			    lastProjection == model.getProjectionMode() &&
			    !updateCelestialObjectManager &&
			   lastCenterViewAzimuth == model.getAzimuth() &&
			   lastCenterViewAltitude == model.getAltitude() &&
			   lastZoomLevel == model.getZoomLevel();
	}
	
	/**
	 * Narrower test than nothingHasChanged: it ignores the view center and the update flag.
	 * Panning alone reprojects stars and deep-sky objects without recomputing their az/alt.
	 */
	protected boolean datePositionHasChanged;
	
	/**
	 * Computes sidereal time and follows a locked object. It then sets the change flags, clears
	 * the click registry if anything changed, and runs the projection pipeline. Marker, custom
	 * objects and information text are drawn on top. The snapshot is stored last.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		LogManager.log("SkyView:onDraw", "start");

		/* Common calculations used in the onDraw call */
		computeSiderialTimeLatitude();

		// Outside live mode a locked selected object has its az/alt recomputed every frame and
		// becomes the projection center, so the view follows it as time moves. The screen rotation
		// is reset to 0 because only live mode rotates the sky.
		if (!model.isLiveMode()) {
			if(model.getCurrentlySelectedCelestialObject()!=null && model.isObjectLocked()) {
				Ephemeris.getAzAltFromRADec(siderialTime,
											datePosition,
						model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition),
						coordAzAlt);
				model.setCoordAzAltProjectionCenter(coordAzAlt);
			}
			
			// Called whether or not an object is locked, before the center is used for projection.
			model.checkCoordAzAltProjectionCenter();
			controller.setRotationAngle(0.0f);
			rotationAngleDeg = 0.0f;
		}
		
		setLastValues = true;
		
		// Evaluated once per frame and kept in the field, so every draw helper uses the same
		// answer.
		nothingHasChanged = nothingHasChanged();
		// Date, zoom and projection decide whether stored az/alt values are still valid; center
		// changes only need reprojection.
		if (lastDatePosition != null &&
			lastDatePosition.equals(datePosition) &&
			lastZoomLevel == model.getZoomLevel() &&
			lastProjection == model.getProjectionMode()) {
			datePositionHasChanged = false;
		}
		else {
			datePositionHasChanged = true;
		}

		// When nothing changed, the registry is kept and the draw helpers skip re-adding. Object
		// picking then uses the positions from the last changed frame.
		if(!nothingHasChanged) {
			celestialObjectClickManager.clear();
		}

		// Modes 1 and 2 share the stereographic pipeline; any other value falls back to the zenith
		// disk.
		switch (model.getProjectionMode()) {
			case 0:
				onDrawZenitView(canvas);
				break;
			case 1:
				onDrawStereographicView(canvas);
				break;
			case 2:
				onDrawStereographicView(canvas);
				break;
			default:
				onDrawZenitView(canvas);
				break;
		}

		// draw marker and custom objects on top
		drawMarker(canvas);
		// Drawn after the sky objects so custom and selected objects sit on top.
		drawCustomObjects(canvas);
		if (skyViewInformationText != null)
			skyViewInformationText.draw(canvas);
		
		// The snapshot is stored only after a changed frame that did not clear setLastValues.
		if (!nothingHasChanged && setLastValues) {
			updateCelestialObjectManager = false;
			// A copy, because the time slider changes datePosition in place with addJD.
			lastDatePosition = datePosition.copy();
			lastProjection = model.getProjectionMode();
			lastCenterViewAzimuth = model.getAzimuth();					// azimuth 
			lastCenterViewAltitude = model.getAltitude();				// altitude
			lastZoomLevel = model.getZoomLevel();
		}
		
	}
	
	/**
	 * The zenith disk is a small overview. It forces star, meteor, deep-sky, comet and
	 * minor-planet labels off, hides minor planets and uses planet signs. These assignments
	 * overwrite the preference fields until the next reload.
	 */
	private void onDrawZenitView(Canvas canvas) {
		// Constants and parameters setting for this projection.
		DIAMETER_PIXELS_MOON_SUN_STANDARD = 15f;
		showStarLabels = false;
		showMeteorShowerLabels = false;
		setDeepSkyLabels = 0;
		showMinorPlanets = false;
		showMinorPlanetLabels = false;
		setCometLabels = 0;
		setPlanetLabels = 1;
		magnitudeLimit = 5;
		
		// The zenith drawer scales by radius, not by zoom, so the disk always fills the same share
		// of the screen.
		skyViewDrawer.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		getFOV();
		// The disk shows only the sky above the horizon, whatever the below-horizon preference
		// says.
		drawAltitude = 0f;
			
		dirAltitude = -0.1f;		// Altitude of location of directions (N, E, ...) for this projection.
		// There is no true pixel scale here. Example: 15 × 2.16 × 2 = 64.8 pixels per radian for
		// disks drawn at true size.
		currentPixelScale = DIAMETER_PIXELS_MOON_SUN_STANDARD * DISPLAY_HEIGHT_SCALE * 2; 	// approx. value similar to stereographic projection
		
		CoordinatesFloat3D temp = new CoordinatesFloat3D();
		// Sun az/alt feeds the sky gradient. getSkyGradient also stores the sun's screen position
		// for drawSun.
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), temp);
		skyPaint.setShader(getSkyGradient(temp));
		// A new haze gradient each frame. The disk radius and center can change after a resize.
		rgHaze = new RadialGradient(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, colorsZenith, positionsZenith, Shader.TileMode.CLAMP);
		hazePaint.setShader(rgHaze);
		
		// text sizes 
		directionPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionZenith)));
		constellationNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationZenith)));
		
		LogManager.log("SkyView:ZenithView:radius", radius);
		// Order matters: sky gradient first, haze over it, white outline last.
		canvas.drawCircle(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, skyPaint);
		if (showHaze)
			canvas.drawCircle(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, hazePaint);				
		canvas.drawCircle(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, myPaint);

		/* Draw general features */
		drawDirections(canvas);
		drawAltAzimuthGrid(canvas);
		drawRADecGrid(canvas);
		
		drawCelestialPlane(canvas, objectCoordinatesManager.getEclipticCoordinatesRADec(), context.getResources().getString(R.string.Ecliptic), showEcliptic, eclipticPaint);
		drawCelestialPlane(canvas, 
				objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(), 
				context.getResources().getString(R.string.GalacticPlane), 
				showGalacticPlane, 
				galacticPlanePaint);
		drawMilkyWay(canvas);
		
		// Names come before lines and stars so the object symbols are drawn over them.
		drawConstellationNames(canvas);		// below stars
		drawConstellationLines(canvas);
		
		drawStars(canvas);
		drawDeepSky(canvas);
		drawMeteorShower(canvas);
		drawMinorPlanets(canvas);
		drawComets(canvas);
		drawSolarSystemObjects(canvas);
		drawMoon(canvas);
		drawSunMoonRiseSet(canvas);
	}

    /**
     * Full stereographic pipeline. Ground and sky go first, then grids, planes, Milky Way and
     * constellations inside one save/restore. Objects follow inside a second save/restore, and the
     * telrad circles are drawn last.
     */
    private void onDrawStereographicView(Canvas canvas) {
    	LogManager.log("SkyView:onDrawStereographicView", "");
    	
    	/* Constants and parameters setting for this specific projection */
    	DIAMETER_PIXELS_MOON_SUN_STANDARD = 20f;
    	// Below-horizon display makes drawAltitude -91° in radians; otherwise it is 0.
    	drawAltitude = (float) Math.toRadians(limitAlt);
    	// The compass labels sit just below the horizon. Example: -4° at zoom 2 becomes -2°, so
    	// the gap stays about the same on screen at any zoom.
    	dirAltitude = (float) Math.toRadians(-4)/model.getZoomLevel();
    	magnitudeLimit = 15;
   	
    	// Projection scale = projectionScale × SCALE_FACTOR_STEREOGRAPHIC × zoom. Example: 864 × 1
    	// × 3 = 2592 pixels per radian.
    	skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
								 coordProjectionCenterXY,
								 projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		
    	// Same scale as the projection, so objects drawn at true size match their angular size.
    	currentPixelScale = skyViewDrawer.getProjectionScale();
    	
    	Ephemeris.getAzAltFromRADec(siderialTime, datePosition, topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), tempSolarCoord);
		skyPaint.setShader(getSkyGradient(tempSolarCoord));
    	directionPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionStereo)));
		constellationNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationStereo)));

		/* Main draw objects */
		
		drawHorizonGroundSky(canvas);
		// Drawn after the ground so the labels are not covered by the horizon fill.
		drawDirections(canvas);

		// lgHaze holds the last gradient made by drawHorizonGroundSky, and hazePaint keeps it for
		// the rest of this block.
		canvas.save();
		hazePaint.setShader(lgHaze);
		drawAltAzimuthGrid(canvas);
		drawRADecGrid(canvas);
		drawCelestialPlane(canvas, objectCoordinatesManager.getEclipticCoordinatesRADec(), context.getResources().getString(R.string.Ecliptic), showEcliptic, eclipticPaint);
		drawCelestialPlane(canvas, 
				objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(), 
				context.getResources().getString(R.string.GalacticPlane), 
				showGalacticPlane,
				galacticPlanePaint);
		drawMilkyWay(canvas);
		
		drawConstellationNames(canvas);		// below stars
		drawConstellationLines(canvas);
		canvas.restore();
				
		canvas.save();
		drawStars(canvas);
		// The query runs in the background. drawPPMStars below draws the map from the previous
		// query, and the new result triggers another draw when it arrives.
		startThreadPPMStars();
		drawPPMStars(canvas);
		drawDeepSky(canvas);
		drawMeteorShower(canvas);
		drawMinorPlanets(canvas);
		drawComets(canvas);
		drawSolarSystemObjects(canvas);
		drawMoon(canvas);
		canvas.restore();
		
    	// The telrad circles use the same projection and pixel scale as the objects under them.
    	telradCircles.drawSkyView(canvas, siderialTime, datePosition, model.getProjectionMode(), skyViewDrawer, DISPLAY_HEIGHT_SCALE, currentPixelScale, model.getZoomLevel());
    }
    
	/**
	 * Projects the eight compass points at dirAltitude and the zenith. Each label is rotated by
	 * rotationAngleDeg so it stays upright on screen when live mode rolls the view.
	 */
	protected void drawDirections(Canvas canvas) {
		LogManager.log("SkyView:drawDirections", "start");
		
		coordText = skyViewDrawer.getProjection(dirN, dirAltitude);		
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionN), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirNE, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionNE), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirE, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionE), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirSE, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionSE), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirS, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionS), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirSW, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionSW), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirW, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionW), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		coordText = skyViewDrawer.getProjection(dirNW, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionNW), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		// The zenith is azimuth 0, altitude π/2. Its label is shifted down by half the text size
		// so it centers on the point.
		coordText = skyViewDrawer.getProjection(0, (float) (Math.PI/2));
		String zenithLabel = context.getResources().getString(R.string.DirectionZ);
		float x = coordText[0];
		float y = coordText[1];
		DrawingTools.drawRotatedText(canvas, zenithLabel, x, y+directionPaint.getTextSize()/2, rotationAngleDeg, directionPaint);
	}
	
	/**
	 * Skipped while the time slider moves. The sun column starts at 7% of the width and the moon
	 * column 85% further right. Example on a 1080-wide screen: x = 75.6 and 993.6. Three rows per
	 * column: rise time, icon, set time.
	 */
	private void drawSunMoonRiseSet(Canvas canvas) {
		if (!quickTimeChange) {
			RiseSetEvent jdSunRise = topocentricInfoCelestialObjectCollection.getJdRise(0);
			RiseSetEvent jdSunSet = topocentricInfoCelestialObjectCollection.getJdSet(0);
			RiseSetEvent jdMoonRise = topocentricInfoCelestialObjectCollection.getJdRise(1);
			RiseSetEvent jdMoonSet = topocentricInfoCelestialObjectCollection.getJdSet(1);

			// sun on the left, moon on the right side of the view
			float x0 = 0.07f * CANVAS_WIDTH;
			// Rows start at 15% of the height and are 32 × DISPLAY_SCALE apart.
			float y0 = 0.15f * CANVAS_HEIGHT;
			float dy = 32f * DISPLAY_SCALE;
			float dx = 0.85f * CANVAS_WIDTH;
			
			float x = x0;
			float y = y0;		// pixels

			// Icons are rescaled from the source bitmaps on every draw to 40 × DISPLAY_SCALE
			// pixels.
			int bitmapSize = (int) (40f * DISPLAY_SCALE);
			
			textPaint.setTextSize(15 * DISPLAY_HEIGHT_SCALE);
			// Rise
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdSunRise.getTime(), datePosition.is24Hour())).toString(), x, y, textPaint);
			y = y + dy;
			// The icon is centered horizontally on the column and raised by two thirds of its
			// size, so it sits between the two time rows.
			Bitmap icon = Bitmap.createScaledBitmap(bmSun, bitmapSize, bitmapSize, true);
			canvas.drawBitmap(icon, x - (bitmapSize/2), y - bitmapSize / 1.5f, textPaint);
			// Records the hit box for onTouchEventZenithProjection. Only the zenith view draws
			// these icons.
			sunX = x; sunY = y; sunBoxSize = (bitmapSize/2);
			y = y + dy;
			
			// Set
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdSunSet.getTime(), datePosition.is24Hour())).toString(), x, y, textPaint);

			// Back to the first row, in the moon column.
			x = x0 + dx; y = y0;
			
			// Rise
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdMoonRise.getTime(), datePosition.is24Hour())).toString(), x, y, textPaint);
			
			y = y + dy;
			icon = Bitmap.createScaledBitmap(SolarSystemManager.getSolarSystemSignResource(context, (SolarSystemObject) topocentricInfoCelestialObjectCollection.getCelestialObject(1)), bitmapSize , bitmapSize, true);
			canvas.drawBitmap(icon, x - (bitmapSize/2), y - bitmapSize / 1.5f, textPaint);
			// Moon hit box, read by the zenith touch handler.
			moonX = x; moonY = y; moonBoxSize = (bitmapSize/2);
			y = y + dy;
			
			// Set
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdMoonSet.getTime(), datePosition.is24Hour())).toString(), x, y, textPaint);
		}
	}
	
	/**
	 * Draws three sources with the same projection arguments: the custom object collection, the
	 * model's custom object, and the selected object. The selected object is skipped when it
	 * equals the custom one so it is not drawn twice.
	 */
	protected void drawCustomObjects(Canvas canvas) {
		if(customObjects != null) {
			for(CelestialObject co : customObjects) {
				co.drawSkyView(context, 
							   canvas, 
							   datePosition, 
							   siderialTime, 
							   celestialObjectsDrawFactory, 
							   topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), 
							   model.getProjectionMode(), 
							   skyViewDrawer, 
							   celestialObjectClickManager, 
							   nothingHasChanged, 
							   rotationAngleDeg, 
							   DISPLAY_HEIGHT_SCALE, 
							   currentPixelScale, 
							   model, 
							   drawAltitude);
			}
		}

		if(model.getCustomCelestialObject() != null) {
			model.getCustomCelestialObject().drawSkyView(context, 
														 canvas, 
														 datePosition, 
														 siderialTime, 
														 celestialObjectsDrawFactory, 
														 topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), 
														 model.getProjectionMode(), 
														 skyViewDrawer, 
														 celestialObjectClickManager, 
														 nothingHasChanged, 
														 rotationAngleDeg, 
														 DISPLAY_HEIGHT_SCALE, 
														 currentPixelScale, 
														 model, 
														 drawAltitude);
		}
		
		if(model.getCurrentlySelectedCelestialObject() != null && 
	       (model.getCustomCelestialObject() == null || !model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject()))) {
			model.getCurrentlySelectedCelestialObject().drawSkyView(context, 
																    canvas, 
																    datePosition, 
																    siderialTime, 
																    celestialObjectsDrawFactory, 
																    topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), 
																    model.getProjectionMode(), 
																    skyViewDrawer, 
																    celestialObjectClickManager, 
																    nothingHasChanged, 
																    rotationAngleDeg, 
																    DISPLAY_HEIGHT_SCALE, 
																    currentPixelScale, 
																    model, 
																    drawAltitude);
		}
	}
	
	/**
	 * Runs the PPM catalog query off the UI thread for the current field-of-view center, field of
	 * view and star magnitude limit. The result replaces the star map on the UI thread.
	 */
	private class UpdateContentTask extends AsyncTask<Void, Void, Map<String, BasisCelestialObjectCollection>>
	{
		@Override
		protected Map<String, BasisCelestialObjectCollection> doInBackground(Void... params) 
		{
			try{
				LogManager.log("UpdateContentTask", "start");
				// The sidereal time is refreshed before the query, as every conversion in this
				// class expects.
				computeSiderialTimeLatitude();
				return dataBasePPmStars.getStars(model.getRADecCenterFOV(), model.getFOV(), 0, skyViewDrawer.getMagnitudeLimitStars());
			} catch (Exception e)
			{
				LogManager.log("UpdateContentTask", "failed");
			}
			// Any exception yields null. onPostExecute then stores null, and drawPPMStars skips a
			// null map.
			return null;
		}
		
		@Override
		protected void onCancelled() 
		{
		}
		
		@Override
		protected void onPostExecute(Map<String, BasisCelestialObjectCollection> result)
		{
			// A cancelled task never stores its result, so a newer query cannot be overwritten by
			// an older one.
			if(!isCancelled())
			{
				objectCoordinatesManager.setPPMStars(result);
				SkyViewOld2.this.postInvalidate();
			}
		}
	}
	
	/**
	 * A new query starts only outside live mode, with an existing catalog file, and only when the
	 * requested center, FOV and magnitude limit differ from the previous request. The previous
	 * task is cancelled first.
	 */
	protected void startThreadPPMStars() {
		if(!model.isLiveMode()
		   && dataBasePPmStars !=null
		   && !dataBasePPmStars.isEqual(model.getRADecCenterFOV(), model.getFOV(), 0, skyViewDrawer.getMagnitudeLimitStars())
		   && DataBasePPMStarCatalogHelper.exists(context)
		   && model != null) {
			if(uct != null) 
				uct.cancel(true);
			uct = new UpdateContentTask();
			uct.execute();
		}
	}
	
	/**
	 * Draws the catalog stars only when the map is non-empty and no quick, slider or live drawing
	 * is going on. Any exception during the draw is swallowed, so that frame simply lacks the
	 * catalog stars.
	 */
	protected void drawPPMStars(Canvas canvas) {
		LogManager.log("PPM star:", "drawPPMStars");
		try {
			if(objectCoordinatesManager.getPPMStarMap()!=null && objectCoordinatesManager.getPPMStarMap().size()!=0 && !quickTimeChange && !quickFOVChange && !model.isLiveMode()) {
		        for(BasisCelestialObjectCollection value : objectCoordinatesManager.getPPMStarMap().values()){
		        	// Catalog stars have no cached az/alt, so each collection is converted every
		        	// time it is drawn.
		        	Ephemeris.getAzAlt(siderialTime, datePosition, value, magnitudeLimit, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
		        	for(int j=0; j<value.getStopIndex(); j++)	{	
						drawStar(canvas, value.get(j));
						if(drawStar(canvas, value.get(j)) && !nothingHasChanged) {
							celestialObjectClickManager.add(value.get(j));
						}
					}
				}
			}
		} catch(Exception e)
		{
		}
	}
	
	/**
	 * Returns true only when the star is on screen and above drawAltitude, and therefore drawn.
	 * Callers register only drawn stars for picking. The radius comes from the magnitude after
	 * atmospheric extinction at the star's altitude.
	 */
	private boolean drawStar(Canvas canvas, BasisCelestialObject star) {
		boolean result = false;
		
		// first check, whether a star is visible in the sky view
		if(!skyViewDrawer.isOnScreen(star) || star.getAltitude()<=drawAltitude)			
			return result;
		
		// Sets the star's screen x/y, which the bitmap, circle and label calls below read.
		skyViewDrawer.computeProjection(star);
		
		float extinctedMag = Airmass.getExtinction(star.getAltitude(), star.getMag(), skyViewDrawer.getExtinctionCoefficient());
		float mvRadius = skyViewDrawer.getStarRadius(extinctedMag);
		
		// setColor also resets alpha, so the reduced alpha for a star below the horizon does not
		// carry over to the next star.
		starPaint.setColor(star.getSpecTypeColor());
		starNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		
		// Below-horizon stars, which get here only when below-horizon display is on, are dimmed,
		// and so is their label.
		if (star.getAltitude()<0) {
			starPaint.setAlpha(100);
			starNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
		}
		
		if (showPhotorealisticStars) {
			// Stars with a radius above 1 pixel use the star bitmap scaled by radius/11, capped at
			// 2.5. Example: radius 22 gives scale 2; radius 33 is capped at 2.5. Smaller stars are
			// plain circles.
			if(mvRadius > 1) {
				float scale = mvRadius / 11f;
				if(scale > 2.5f)
					scale = 2.5f;
				canvas.save();
				canvas.scale(scale, scale, star.getX(), star.getY());
				canvas.drawBitmap(star.getBitmap(), star.getX() - ObjectCoordinatesManager.halfSizeBitmapStars, star.getY() - ObjectCoordinatesManager.halfSizeBitmapStars, starPaint);
				canvas.restore();
			} else {
				canvas.drawCircle(star.getX(), star.getY(), mvRadius, starPaint);
				// Binary stars get a horizontal bar three radii long. The object is cast to Star
				// here, so this path needs Star instances.
				if(((Star)star).isBinary())
					canvas.drawLine(star.getX() - (1.5f * mvRadius), star.getY(), star.getX() + (1.5f * mvRadius), star.getY() , starPaint);
			}
 		} else {
			canvas.drawCircle(star.getX(), star.getY(), mvRadius, starPaint);
			if(((Star)star).isBinary())
				canvas.drawLine(star.getX() - (1.5f * mvRadius), star.getY(), star.getX() + (1.5f * mvRadius), star.getY() , starPaint);
		}
		
		// Star labels need both the star-label and global label flags. The label-limit magnitude
		// decides which stars are named.
		if (showStarLabels && showLabels)
			ObjectName.drawObjectName2(canvas,
							           star.getX(),
									   star.getY(),
									   star.getMag(),
									   mvRadius,
									   star.getName(),
									   skyViewDrawer.getLabelLimitStars(),
									   rotationAngleDeg,
									   starNamesPaint);
		result = true;

		return result;
	}
	
	/**
	 * The full path recomputes az/alt only when date, zoom or projection changed, and registers
	 * drawn stars for picking. The quick and live path reuses cached az/alt, registers nothing and
	 * clears setLastValues, so the next full draw recomputes.
	 */
	protected void drawStars(Canvas canvas) {
		// Slider drags take the full path even though they are quick, because the date changes and
		// cached az/alt would be stale.
		if (quickTimeChange || (!quickFOVChange && !model.isLiveMode())) {
			if (nothingHasChanged)
				setLastValues = false;
			
			// compute Alt,Az only if date position has changed
			if (datePositionHasChanged) {
				// Converts the whole star list. Stars failing the limits are left out of the range
				// up to getStopIndex().
				Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimit, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
			}
			for(int i=0; i<objectCoordinatesManager.getStarsRADec().getStopIndex(); i++) {
				if (drawStar(canvas, objectCoordinatesManager.getStarsRADec(i)) && !nothingHasChanged)
					celestialObjectClickManager.add(objectCoordinatesManager.getStarsRADec(i));
			}
		}
		else {
			for(int i=0; i<objectCoordinatesManager.getStarsRADec().getStopIndex(); i++)
				drawStar(canvas, objectCoordinatesManager.getStarsRADec(i));
			// Stops the snapshot from being stored, so ending the gesture or live mode triggers a
			// full redraw.
			setLastValues = false;
		}
	}
	
	/* Temporary function used to draw the magnitude scale */
	private void drawMagnitudeScale(Canvas canvas) {
		// Draws 30 sample stars down the left edge, 30 pixels apart, from magnitude 11 to -3.5 in
		// half steps. Each is labelled with its magnitude.
		for(float i=0; i < 30.0f; i += 1.0f)
		{
			float mag = 11.0f - i/2.0f;
			float mvRadius = skyViewDrawer.getStarRadius(mag);
			float x = 10;
			float y = 30 + (i*30.0f);
			if(mvRadius > 2) {
				float scale = mvRadius / 11f;
				if(scale > 2.5f)
					scale = 2.5f;
				canvas.save();
				canvas.scale(scale, scale, x, y);
				canvas.drawBitmap(ObjectCoordinatesManager.getBitmapStar(2), x-50, y-50 , starPaint);
				canvas.restore();
			} else
				canvas.drawCircle(x, y, mvRadius, starPaint);
			canvas.drawText(Float.toString(mag), x + 20, y , starNamesPaint);
			
		}
	}
	
	/**
	 * Draws one deep-sky object with its symbol rotated to its position angle on screen. The size
	 * is a fixed symbol size or the true angular size, whichever is larger outside zenith mode. It
	 * is registered for picking when the frame changed.
	 */
	private void drawDeepSky(Canvas canvas, BasisCelestialObject deepSky) {
		if( !skyViewDrawer.isOnScreen(deepSky) ||
			deepSky.getAltitude()<=drawAltitude)
			return;
		
		// Screen direction of north at the object, in degrees, minus the catalog position angle.
		float angle =  -deepSky.getPositionAngleDeg() +
						getProjectedAngle(deepSky.getRA(), deepSky.getDec(), 0, siderialTime, datePosition, skyViewDrawer)*57.295776f;
		
		// Screen x/y must be set before DeepSkyDrawManager.draw reads them.
		skyViewDrawer.computeProjection(deepSky);
		
		float mvRadiusMax = (float) (4 * DISPLAY_HEIGHT_SCALE);
		// The minor axis keeps the object's axis ratio. Example: scale 2.16 gives a 8.64-pixel
		// major radius, and a 0.5 ratio gives 4.32.
		float mvRadiusMin = (float) (4 * DISPLAY_HEIGHT_SCALE * deepSky.getAngularRadiusMinRad()/deepSky.getAngularRadiusMaxRad());
		
		// if a DSO has a larger angular size than its minimum symbol size, draw it with its true size
		if (model.getProjectionMode() != 0) {
			// Outside zenith mode the symbol is 20% larger. It switches to true size when that is
			// larger. Example: 0.01 rad × 2592 px/rad ≈ 25.9 px, which replaces 4 × 2.16 × 1.2 ≈
			// 10.4 px.
			mvRadiusMax = (float) (mvRadiusMax * 1.2);
			mvRadiusMin = (float) (mvRadiusMin * 1.2);
			
			float trueRadiusMax = deepSky.getAngularRadiusMaxRad() * currentPixelScale;
			float trueRadiusMin = deepSky.getAngularRadiusMinRad() * currentPixelScale;
			if(trueRadiusMax > mvRadiusMax) {
				mvRadiusMax = trueRadiusMax;
				mvRadiusMin = trueRadiusMin;
			}
		}

		// Symbol and label share the line alpha, halved below the horizon.
		deepSkyPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		deepSkyNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		
		if (deepSky.getAltitude()<0) {
			deepSkyPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
			deepSkyNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
		}

		DeepSkyDrawManager.draw(context, canvas, deepSky, deepSky.getX(), deepSky.getY(), mvRadiusMax, mvRadiusMin,
								angle, deepSkyPaint, deepSkyImageOrientationTool);
				
		// Mode 1 draws abbreviations. Mode 2 draws full names except in zenith mode, where it
		// keeps abbreviations. Labels are drawn down to two magnitudes fainter than the deep-sky
		// symbol limit.
		if (showLabels) {
			switch(setDeepSkyLabels)
			{
			case 1:
			{
				// abbreviated name
				String name = deepSky.getAbbrevName();
				ObjectName.drawObjectName(canvas,
											deepSky.getX(),
											deepSky.getY(),
											deepSky.getMag(),
											mvRadiusMax,
											name,
											skyViewDrawer.getMagnitudeLimitDeepSky()+2,
											rotationAngleDeg,
											deepSkyNamesPaint);
			}
				break;
			case 2:
			{
				String name;
				if (model.getProjectionMode() == 0)
					name = deepSky.getAbbrevName();
				else 
					name = deepSky.getNameOrAbbrev();
				
				ObjectName.drawObjectName(canvas,
											deepSky.getX(),
											deepSky.getY(),
											deepSky.getMag(),
											mvRadiusMax,
											name,
											skyViewDrawer.getMagnitudeLimitDeepSky() + 2,
											rotationAngleDeg,
											deepSkyNamesPaint);
			}				
				break;
			}
		}
		
		if (!nothingHasChanged)
			celestialObjectClickManager.add(deepSky);
	}
	
	/**
	 * Quick and live drawing reuse the az/alt cache and need the live deep-sky flag. The full path
	 * recomputes az/alt with the deep-sky preference limit only when date, zoom or projection
	 * changed.
	 */
	protected void drawDeepSky(Canvas canvas) {
		if (!showDeepSky) return;
		
		if (quickFOVChange || model.isLiveMode()) {
			if (showDeepSkyLive){
				for(int i=0; i<objectCoordinatesManager.getDeepSky().getStopIndex(); i++)				
					drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));				 
			}
		}
		else {
			if (datePositionHasChanged)		
				Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getDeepSky(), magnitudeDeepSkyLimit, skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);
				
			for(int i=0; i<objectCoordinatesManager.getDeepSky().getStopIndex(); i++)				
				drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));
		}
	}
	
	/**
	 * A minor planet is drawn as a temporary star carrying its own magnitude and colour. Its label
	 * is offset 6 pixels right and tilted -30° from the screen rotation.
	 */
	private void drawMinorPlanet(Canvas canvas, CelestialObject minorPlanetObject) {
		// first check, whether this object is visible in the sky view
		if(skyViewDrawer.isOnScreen(minorPlanetObject.getBasisObject()) && minorPlanetObject.getBasisObject().getAltitude()>drawAltitude) {
			// A new Star each call. Name, id and RA/Dec are placeholders because only az/alt,
			// magnitude and colour matter for drawing.
			drawStar(canvas, new Star("", false, 999, 0, 0, minorPlanetObject.getBasisObject().getAzimuth(), minorPlanetObject.getBasisObject().getAltitude(), minorPlanetObject.getVmag(), minorPlanetObject.getColor(),  null));				
			
			// drawStar projected the temporary star, not the basis object, so the basis object
			// needs its own screen x/y for the label and picking.
			skyViewDrawer.computeProjection(minorPlanetObject.getBasisObject());
			
			if (showMinorPlanetLabels && showLabels) {
				minorPlanetPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
				
				if (minorPlanetObject.getBasisObject().getAltitude()<0)
					minorPlanetPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);			
			
				float mvRadius = skyViewDrawer.getStarRadius(minorPlanetObject.getVmag());
				
				// A magnitude of -99 is passed instead of the object's own value, with the star
				// limit as threshold.
				ObjectName.drawObjectName2(canvas,
						6 + minorPlanetObject.getBasisObject().getX(),
						minorPlanetObject.getBasisObject().getY(),
						-99,
						mvRadius,
						minorPlanetObject.getName(context),
						skyViewDrawer.getMagnitudeLimitStars(),
						rotationAngleDeg + -30f,
						minorPlanetPaint);
			}
		}
	}
	
	/**
	 * Every object in cocMinorPlanets is drawn. The full path recomputes az/alt each frame with
	 * limit 25 and registers each object when the frame changed.
	 */
	protected void drawMinorPlanets(Canvas canvas) {
		if(quickFOVChange || model.isLiveMode()) {
			for(CelestialObject minorPlanetObject : cocMinorPlanets)
				drawMinorPlanet(canvas, minorPlanetObject);
		}
		else {
			Ephemeris.getAzAlt(datePosition, siderialTime, cocMinorPlanets, 25f, limitAlt);
			
			for(CelestialObject minorPlanetObject : cocMinorPlanets) {
				drawMinorPlanet(canvas, minorPlanetObject);
				if (!nothingHasChanged)				
					celestialObjectClickManager.add(minorPlanetObject.getBasisObject());				
			}
		}
	}
	
	/**
	 * Draws a comet symbol whose tail direction comes from the projected bright-limb angle
	 * relative to the sun. It is sized from magnitude and labelled per setCometLabels.
	 */
	private void drawComet(Canvas canvas, CelestialObject cometObject) {
		// first check, whether this object is visible in the sky view
		if(skyViewDrawer.isOnScreen(cometObject.getBasisObject()) && cometObject.getBasisObject().getAltitude() > drawAltitude) {
			// The bright-limb position angle is taken from the sun's and the comet's topocentric
			// RA/Dec, then turned into a screen angle in degrees.
			float angle =  57.295776f*getProjectedAngle(cometObject.getTopocentricEquatorialCoordinates().getRA(), cometObject.getTopocentricEquatorialCoordinates().getDec(), 
															  cometObject.getPositionAngleBrightLimb(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), 
																	  cometObject.getTopocentricEquatorialCoordinates()),
																	  siderialTime, datePosition, skyViewDrawer);
															 
			skyViewDrawer.computeProjection(cometObject.getBasisObject());
			
			cometPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
			cometNamePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
			
			if (cometObject.getBasisObject().getAltitude()<0) {
				cometNamePaint.setAlpha(ALPHA_CONSTELLATION_LINES / 2);
				cometPaint.setAlpha(ALPHA_CONSTELLATION_LINES / 2);
			}
			
			float mvRadius = skyViewDrawer.getCometRadius(cometObject.getVmag());
			CometSymbol.draw(canvas, cometObject.getBasisObject().getX(), cometObject.getBasisObject().getY(), mvRadius, angle, cometPaint);
			
			if (showLabels) {
				switch(setCometLabels)
				{
				// Mode 1 draws designations. Mode 2 adds the name except in zenith mode. Labels
				// are tilted -30° from the screen rotation.
				case 1:
					ObjectName.drawObjectName(canvas,
							cometObject.getBasisObject().getX(),
							cometObject.getBasisObject().getY(),
							10,
							cometObject.getDesignations(),
							-30f + rotationAngleDeg,
							cometNamePaint);
					break;
				case 2:
				{
					String name;
					if (model.getProjectionMode() == 0)
						name = cometObject.getDesignations();
					else 
						name = cometObject.getName(context) + " " + cometObject.getDesignations();
					
					ObjectName.drawObjectName(canvas,
							cometObject.getBasisObject().getX(),
							cometObject.getBasisObject().getY(),
							10,
							name,
							-30f + rotationAngleDeg,
							cometNamePaint);
				}
					break;
				}
			}
			// Registered only when drawn and when the frame changed.
			if (!nothingHasChanged)				
				celestialObjectClickManager.add(cometObject.getBasisObject());
		}
	}
	
	/**
	 * cocComets is drawn whether showComets is on or off; the flag only decides how many comets
	 * the list holds.
	 */
	protected void drawComets(Canvas canvas) {
		if(quickFOVChange || model.isLiveMode()) {
			for(CelestialObject cometObject : cocComets)
				drawComet(canvas, cometObject);
		}
		else {
			Ephemeris.getAzAlt(datePosition, siderialTime, cocComets, 25f, limitAlt);
			
			for(CelestialObject cometObject : cocComets) 
				drawComet(canvas, cometObject);
		}
	}
	
	/**
	 * Draws a meteor shower radiant only when it is on screen, above altitude 0 and active on the
	 * current date. The radiant icon is 70 × DISPLAY_HEIGHT_SCALE pixels and twice that in
	 * projection mode 1.
	 */
	private void drawMeteorShower(Canvas canvas, BasisCelestialObject meteorShower) {
		// first check, whether this meteor shower is visible in the sky view
		if (!skyViewDrawer.isOnScreen(meteorShower) || meteorShower.getAltitude() <= 0 || !meteorShower.isActive(datePosition))
			return;
		
		skyViewDrawer.computeProjection(meteorShower); 
		
		int bitmapSize = (int) (70f * DISPLAY_HEIGHT_SCALE);
		if (model.getProjectionMode() == 1)
			bitmapSize = bitmapSize*2;

		meteorShowersPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		if (meteorShower.getAltitude()<0) {
			meteorShowersPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
		}
		Bitmap icon = Bitmap.createScaledBitmap(bmMeteorShower, bitmapSize, bitmapSize, true);
		canvas.drawBitmap(icon, meteorShower.getX() - (bitmapSize/2), meteorShower.getY() - (bitmapSize/2), meteorShowersPaint);
		
		// The label needs the shower flag, the shower-label flag and the global label flag. It is
		// placed a third of the icon size to the right.
		if (showMeteorShowers && showMeteorShowerLabels && showLabels) {
			String name = meteorShower.getName();
			float x = meteorShower.getX();
			
			DrawingTools.drawRotatedText(canvas,
						name,
						bitmapSize/3 + x,
						meteorShower.getY(),
						rotationAngleDeg + -30f,
						meteorShowersPaint);
		}
		if (!nothingHasChanged)				
			celestialObjectClickManager.add(meteorShower);
	}
	
	/**
	 * Showers are left out of quick, slider and live frames. Otherwise their az/alt are recomputed
	 * every frame with a magnitude limit of 100.
	 */
	protected void drawMeteorShower(Canvas canvas) {
		if (quickTimeChange || quickFOVChange || model.isLiveMode() || !showMeteorShowers) return;
		
		Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getMeteorShowersRADec(), 100f, limitAlt);
		
		for(BasisCelestialObject meteorShower : objectCoordinatesManager.getMeteorShowersRADec())
			drawMeteorShower(canvas, meteorShower);
	}
	
	/**
	 * The full path converts both ends of every segment each frame. A segment is drawn when both
	 * ends are above drawAltitude and at least one is on screen, so lines crossing the screen edge
	 * are kept. The quick path reads the cached segments.
	 */
	protected void drawConstellationLines(Canvas canvas) {
		if (!showConstellationLines) return;
		
		CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();
		CoordinatesFloat3D coordAltAz2 = new CoordinatesFloat3D();
		
		// Slider drags use the full path because the cached segments belong to the time when the
		// cache was filled.
		if (quickTimeChange || (!quickFOVChange && !model.isLiveMode())) {
			int numConstLines = objectCoordinatesManager.getConstellationLines().length;
			for (int i=0; i<numConstLines; i=i+4) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i], objectCoordinatesManager.getConstellationLines()[i+1], coordAltAz1);
				
				if (coordAltAz1.getAltitude()>drawAltitude) {					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i+2], objectCoordinatesManager.getConstellationLines()[i+3], coordAltAz2);
					
					if (coordAltAz2.getAltitude()>drawAltitude && (skyViewDrawer.isOnScreen(coordAltAz1.getAzimuth(), coordAltAz1.getAltitude()) ||
																   skyViewDrawer.isOnScreen(coordAltAz2.getAzimuth(), coordAltAz2.getAltitude())) ) {
						float[] p = skyViewDrawer.getProjection(coordAltAz1);
						float x0 = p[0]; 
						float y0 = p[1];
						float[] p2 = skyViewDrawer.getProjection(coordAltAz2);
						float x1 = p2[0]; 
						float y1 = p2[1];
						// The line is dimmed when its second end is below the horizon.
						constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
						if (coordAltAz2.getAltitude()<0)
							constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
						canvas.drawLine(x0, y0, x1, y1 , constellationLinePaint);
					}
				}		
			}
		}
		else {		// in quick FOV change mode
			// Reads only up to the counter; floats past it are left over from the allocation.
			for (int i=0; i<azAltConstellationLineCounter; i=i+4) {
				if (skyViewDrawer.isOnScreen(azAltConstellationLine[i], azAltConstellationLine[i+1]) || skyViewDrawer.isOnScreen(azAltConstellationLine[i+2], azAltConstellationLine[i+3])) {							
					float[] p = skyViewDrawer.getProjection(azAltConstellationLine[i], azAltConstellationLine[i+1]);
					float x0 = p[0]; 
					float y0 = p[1];
					float[] p2 = skyViewDrawer.getProjection(azAltConstellationLine[i+2], azAltConstellationLine[i+3]);
					float x1 = p2[0]; 
					float y1 = p2[1];
					
					constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
					// Index i+1 is the first end's altitude in the cache layout, so here the first
					// end decides the dimming.
					if (azAltConstellationLine[i+1]<0)
						constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
					
					canvas.drawLine(x0, y0, x1, y1 , constellationLinePaint);
				}
			}
		}
	}
	
	/**
	 * Builds one upper-cased display name per constellation in getConstellations() order, using
	 * the default locale. Nothing happens until objectCoordinatesManager exists.
	 */
	protected void setConstellationNames() {
		if( objectCoordinatesManager != null ) {
			constellationNames.clear();
			
			for(BasisCelestialObject constellation : objectCoordinatesManager.getConstellations()) {
				switch(showConstellationLabels)
				{
					case 1:
						constellationNames.add(constellation.getAbbrevName().toUpperCase(Locale.getDefault()));
						break;
						
					case 2:
						constellationNames.add(constellation.getLatinName().toUpperCase(Locale.getDefault()));
						break;
						
					case 3:
						constellationNames.add(constellation.getName().toUpperCase(Locale.getDefault()));
						break;
					// Any unknown mode falls back to abbreviations, the same as mode 1.
					default:
						constellationNames.add(constellation.getAbbrevName().toUpperCase(Locale.getDefault()));
						break;
				}
			}
		}
	}
	
	/**
	 * Converts each constellation's label point and writes az/alt into the constellation object
	 * itself. The label is drawn rotated with the screen and registered for picking.
	 */
	protected void drawConstellationNames(Canvas canvas) {
		if (showConstellationLabels == CONSTELLATION_NAMES_OFF) return;
		
		if (showLabels) {
			int i=0;
			for(BasisCelestialObject constellation : objectCoordinatesManager.getConstellations()) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, constellation.getRA() , constellation.getDec(), constellation);
				
				// The on-screen test comes before the altitude test, so constellations off screen
				// are not projected.
				if (skyViewDrawer.isOnScreen(constellation.getAzimuth(), constellation.getAltitude())) {
					skyViewDrawer.computeProjection(constellation);	
					
					if (constellation.getAltitude()>drawAltitude) {					
						constellationNamePaint.setAlpha(ALPHA_CONSTELLATION_NAMES);
						if (constellation.getAltitude()<0)
							constellationNamePaint.setAlpha(ALPHA_CONSTELLATION_NAMES/2);
						
						canvas.save();
						canvas.rotate(rotationAngleDeg, constellation.getX(), constellation.getY());
						canvas.drawText(constellationNames.get(i), constellation.getX(), constellation.getY(), constellationNamePaint);
						canvas.restore();
			        
						if (!nothingHasChanged)
							celestialObjectClickManager.add(constellation);	
					}
				}
				// The counter advances for every constellation, drawn or not, keeping it aligned
				// with constellationNames.
				i++;
			}	  
		}		
	}
	
	/* Returns the screen angle (in radians) of a direction given by a position angle at a specific RA,Dec position
	 * using the specified sky view projection.
	 */
	public static float getProjectedAngle(float ra, float dec, float positionAngle, float siderialTime, DatePosition datePosition, SkyViewDrawer skyViewDrawer) {
		// Takes a tiny step of 1/10000 rad from the RA/Dec point in the direction of the position
		// angle. It projects both points and returns the screen angle between them in radians.
		// Example: positionAngle 0 steps only in Dec, giving the screen direction of north. Since
		// screen y grows downward, positive angles turn clockwise.
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, ra, dec, coordAzAltProjectedAngle);
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, FloatMath.sin(positionAngle)/10000f + ra, FloatMath.cos(positionAngle)/10000f + dec, coorddAzAltProjectedAngle);
		
		float[] projection = skyViewDrawer.getProjection(coordAzAltProjectedAngle);
		float x1 = projection[0];
		float y1 = projection[1];
		float[] dProjection = skyViewDrawer.getProjection(coorddAzAltProjectedAngle);
		float x2 = dProjection[0];
		float y2 = dProjection[1];
		
		// x increases to the right, y increases from top to bottom
		return (float) Math.atan2((y2-y1), (x2-x1));
	}
	
	/**
	 * Draws a planet as a disk whose size comes from the apparent diameter carried in the
	 * magnitude field. Returns true once projected.
	 */
	private boolean drawPlanet(Canvas canvas, BasisCelestialObject planet, boolean draw) {
		boolean result = false;
		
		// first check whether this object is visible in the sky view
		if(planet.getAltitude() <= limitAlt) 
			return result;
		
		 skyViewDrawer.computeProjection(planet);
		 // Example: a diameter of 0.0003 rad at 2592 px/rad gives a radius of 0.39 pixels.
		 float diameter = planet.getMag();		// holds the apparent diameter for planets drawn as disk
		 float mvRadius = currentPixelScale * diameter / 2 ;
		 
		if (draw) {
			canvas.drawCircle(planet.getX(), planet.getY(), mvRadius, starPaint);
			if (showStarLabels ) {
				// The label is drawn in black, then the paint is restored to the colour
				// setColorMode gives it.
				starNamesPaint.setColor(Color.argb(230, 0, 0, 0));
				ObjectName.drawObjectName(canvas, 
						planet.getX(), 
						planet.getY(), 
						-4f, 		// is always above limitMagnitude, i.e. draw name label of planet
						mvRadius, 
						planet.getName(),
						skyViewDrawer.getMagnitudeLimitStars(), 
						rotationAngleDeg, 
						starNamesPaint);	
				starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
			}			
		}
		result = true;
		return result;
	}
	
	/**
	 * For every solar-system body it computes the apparent diameter and display size, projects the
	 * cached az/alt and stores the screen point for picking. It draws the sun as a disk, skips the
	 * moon (left to drawMoon), and draws planets as stars or, for Venus on the sun, as a disk.
	 * Planet labels follow.
	 */
	protected void drawSolarSystemObjects(Canvas canvas) {
		
		CoordinatesFloat3D coordAzAlt = new CoordinatesFloat3D();
		
		for(TopocentricInfoCelestialObject topocentricInfoCelestialObject : topocentricInfoCelestialObjectCollection) {
			solarSystemObject = (SolarSystemObject) topocentricInfoCelestialObject.getCelestialObject();
			// Full precision is switched on for each body before its values are read.
			solarSystemObject.setLowPrecision(false);
			
			int id = solarSystemObject.getID();

			// Arcseconds to radians. Example: 60″ is 60/3600 = 0.0167° ≈ 0.000291 rad.
			apparentDiameterSolarSystemObject[id] = (float) Math.toRadians(solarSystemObject.getGeocentricDiameterArcsec()/3600.0);
			
			// Standard display diameter in pixels. Example: 20 × density 2.625 = 52.5.
			sunMoonScale = DIAMETER_PIXELS_MOON_SUN_STANDARD * DISPLAY_DENSITY;
			
			// The true size is used when it is larger. For the sun this also sets the sunMoonScale
			// that drawSun reads in the same iteration.
			if (sunMoonScale < apparentDiameterSolarSystemObject[id] * currentPixelScale) { 		// true diameter
				sunMoonScale = apparentDiameterSolarSystemObject[id] * currentPixelScale;
			}
			
			coordAzAlt = topocentricInfoCelestialObject.getCoordAzAlt();
			float[] zenitProjection = skyViewDrawer.getProjection(coordAzAlt);
			float zenitProjectionX = zenitProjection[0];
			float zenitProjectionY = zenitProjection[1];
			
			solarSystemObject.getBasisObject().setXY(zenitProjectionX, zenitProjectionY);
			
			// Bodies are registered for picking even when off screen or below the horizon; the
			// moon is registered by drawMoon.
			if (!nothingHasChanged && id != 1)		// id 1 is the moon, which is handled in drawMoon
				celestialObjectClickManager.add(solarSystemObject.getBasisObject());
			
			if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(), coordAzAlt.getAltitude()) &&									// is on screen
				topocentricInfoCelestialObject.getCoordAzAlt().getAltitude() > drawAltitude) {		// is above drawn limit (horizon)

				switch (id) {
				case 0:		// Sun
					drawSun(canvas);
					break;
					
				case 1:		// Moon
					// drawn in drawMoon
					break;
					
				default: 		// Planets
					// Venus (id 3) larger than a fixed angular size and within the sum of both
					// radii of the sun's position is drawn as a disk of its true size instead of a
					// star point.
					if(id == 3 && apparentDiameterSolarSystemObject[3] > 0.0002797375f && 
							SphericalMath.getAngularDistanceSphereSmallAngle(topocentricInfoCelestialObject.getCoordTopocentricRADec(), topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0)) <= (apparentDiameterSolarSystemObject[0]+apparentDiameterSolarSystemObject[3])*0.5f ) 					// Venus in front of the Sun
					{
						planetStar.initialize("", false, solarSystemObject.getID(),topocentricInfoCelestialObject.getCoordTopocentricRADec().getRA(), topocentricInfoCelestialObject.getCoordTopocentricRADec().getDec(), coordAzAlt.getAzimuth(), coordAzAlt.getAltitude(), apparentDiameterSolarSystemObject[3], solarSystemObject.getColor(),  null);
						drawPlanet(canvas, planetStar, true);
					}
					else {
						// Other planets are drawn like stars from their visual magnitude, so they
						// share extinction, star sizing and photorealistic bitmaps.
						planetStar.initialize("", false, solarSystemObject.getID(),topocentricInfoCelestialObject.getCoordTopocentricRADec().getRA(), topocentricInfoCelestialObject.getCoordTopocentricRADec().getDec(), coordAzAlt.getAzimuth(), coordAzAlt.getAltitude(), solarSystemObject.getVmag(), solarSystemObject.getColor(), null);
						drawStar(canvas, planetStar);
					}
						
					if(showLabels) {
						switch (setPlanetLabels) {
						case 1:
							// Mode 1 draws the planet's sign bitmap offset up and right of the
							// planet, rotated about its own corner. Mode 2 draws the planet name.
							canvas.save();
							canvas.rotate(rotationAngleDeg, wSign/2f + zenitProjectionX, zenitProjectionY - 2f*hSign);
							canvas.drawBitmap(bm[id], wSign/2f + zenitProjectionX, zenitProjectionY - 2f*hSign, textPaint);
							canvas.restore();
						break;
						case 2:
							// Planet names take their alpha from the constellation line alpha, so
							// they fade with the sky.
							planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
							ObjectName.drawObjectName(canvas, zenitProjectionX, zenitProjectionY, wSign, solarSystemObject.getName(context), -30f+rotationAngleDeg, planetPaint);
						break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws the moon phase bitmap at its projected position. It is sized like the sun and rotated
	 * so the bright limb faces the sun. The name label is added in planet label mode 2.
	 */
	protected void drawMoon(Canvas canvas) {
		
		MoonObject moon = (MoonObject) topocentricInfoCelestialObjectCollection.getCelestialObject(1);
		moon.setLowPrecision(false);
		CoordinatesFloat3D coordAzAlt = topocentricInfoCelestialObjectCollection.getCoordAzAlt(1);
		
		float[] zenitProjection = skyViewDrawer.getProjection(coordAzAlt);
		float zenitProjectionX = zenitProjection[0];
		float zenitProjectionY = zenitProjection[1];
		moon.getBasisObject().setXY(zenitProjectionX, zenitProjectionY);
		
		// The moon's diameter depends on its altitude. The topocentric value is used instead of a
		// fixed one.
		apparentDiameterSolarSystemObject[1] = (float) Math.toRadians(moon.getGeocentricDiameterArcsec(coordAzAlt.getAltitude())/3600.0);
		sunMoonScale = DIAMETER_PIXELS_MOON_SUN_STANDARD * DISPLAY_DENSITY;
		
		if (sunMoonScale < apparentDiameterSolarSystemObject[1] * currentPixelScale) { 		// true diameter
			sunMoonScale = apparentDiameterSolarSystemObject[1] * currentPixelScale;
		}
				
		// Registered for picking even when not drawn, as with the other bodies.
		if (!nothingHasChanged)
			celestialObjectClickManager.add(moon.getBasisObject());
		
		if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(), coordAzAlt.getAltitude())) {
			if (coordAzAlt.getAltitude() > drawAltitude) {
				float positionAngle = moon.getPositionAngleBrightLimb(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), 
						topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1));
				
				// Angles below π are moved up by π. Example: 1.0 rad becomes 4.14 rad, while 4.0
				// rad stays.
				if (positionAngle < Math.PI) {
					positionAngle = (float) (Math.PI + positionAngle);
				}
				
				float moonRotation = getProjectedAngle(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getRA(), topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getDec(), 
										positionAngle, siderialTime, datePosition, skyViewDrawer);
				
				// The phase bitmap is decoded on each draw and scaled by sunMoonScale/wMoon, so
				// its width equals sunMoonScale pixels.
				DrawingTools.drawRotatedScaledBitmap(canvas, BitmapFactory.decodeResource(context.getResources(), moon.getPhaseResource()), 
													 zenitProjectionX, zenitProjectionY, wMoon/2f, wMoon/2f, moonRotation, sunMoonScale/wMoon, 
													 sunMoonScale/wMoon, textPaint);
			
				if(showLabels) {
					switch (setPlanetLabels) {
					case 2:
						planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
						ObjectName.drawObjectName(canvas, zenitProjectionX, zenitProjectionY, sunMoonScale/2f, moon.getName(context), -30f + rotationAngleDeg, planetPaint);
						break;
					}
				}
			}
		}
	}
		
	
	// for time slider Move
	@Override
	public DatePosition onTimeSliderMove(float sliderProgress, int timeStep) {
		// Moves the date during a slider drag without committing it to the controller. Only the
		// solar system is recomputed, top-down date observers are notified, and the moved date is
		// returned, or null when the step rounds to zero. quickTimeChange keeps the frames light
		// until onTimeSliderEnd.
		quickTimeChange = true;

		// Example: progress 50 × 0.0023 ≈ 0.116 before the step factor.
		float deltaTime = sliderProgress * TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO;

		// Step 0 keeps fractions (× 0.3). Steps 1 to 3 multiply by 10, 70 or 300 and truncate to
		// whole units. Example: 0.116 × 10 = 1.16 becomes 1, while 0.05 × 10 = 0.5 becomes 0 and
		// the move is dropped.
		switch (timeStep) {
		case 0:
			deltaTime = deltaTime * 0.3f;
			break;
		case 1:
			deltaTime = (int) (10f * deltaTime);
			if (deltaTime == 0)
				return null;
			break;
		case 2:
			deltaTime = (int) (70f * deltaTime);
			if (deltaTime == 0)
				return null;
			break;
		case 3:
			deltaTime = (int) (300f * deltaTime);
			if (deltaTime == 0)
				return null;
			break;
		}

		// Changes the view's own copy of the date in place; the controller learns of it only in
		// onTimeSliderEnd.
		datePosition.addJD(deltaTime);
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		// Sky brightness and paint alphas follow the new sun altitude at once, so twilight changes
		// as the slider moves.
		model.notifyTopDownDateChangedObservers(datePosition);
		skyViewDrawer.onSunAltitudeChanged();
		setPaintTransparency();
		// Returns the same object the view keeps drawing from.
		invalidate();
		return datePosition;
	}
	
	// for time slider Start / End
	@Override
	public void onTimeSliderStart() {
		// Ends any quick time state left from a previous drag.
		quickTimeChange = false;
	}

	/**
	 * Commits the final slider date to the controller and returns to full-quality drawing.
	 */
	@Override
	public void onTimeSliderEnd() {
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setDatePosition(datePosition);
		quickTimeChange = false;
		invalidate();
	}

	@Override
    public boolean onTouchEvent(MotionEvent evt) {
		// Keeps parent views from taking over drags and pinches once the map has the touch.
		requestDisallowInterceptTouchEvent(true);

		boolean res = true;
		
		// Modes 1 and 2 share the stereographic gestures; any other mode returns true without
		// handling anything.
		switch (model.getProjectionMode()) {
			case 0:
				res = onTouchEventZenithProjection(evt);
				break;
				
			case 1:
				res = onTouchEventStereographicProjection(evt);
				break;
				
			case 2:
				res = onTouchEventStereographicProjection(evt);
				break;
		}
		return res;
	}
	
	/**
	 * The zenith disk supports picking only. A double tap asks the click manager for the nearest
	 * object, and a tap on a sun or moon icon opens that body's activity. Moves are ignored.
	 * Always returns true so the following events keep arriving.
	 */
	public boolean onTouchEventZenithProjection(MotionEvent evt) {
		int pointerCount = evt.getPointerCount();
		
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:		
			LogManager.log("onTouchEvent:ACTION_DOWN", "");
			// The tap is recorded before isDoubleTap is asked, so the test sees this press.
			timeCounter.down(evt.getX(), evt.getY());
			quickTimeChange = false;		
			
			currentX = evt.getX();
			currentY = evt.getY();
			
			// A double tap with one finger picks the object nearest the touch, with the pixel
			// scale as the picking scale.
			if (pointerCount==1 && timeCounter.isDoubleTap()) {
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, true, false);
			}
			
			previousX = currentX;
			previousY = currentY;
			
			// Check if the bounding boxes of the Sun or Moon were pressed.
			// If so open the corresponding activity
			
			if(currentX > sunX - sunBoxSize && currentX < sunX + sunBoxSize) {
				// Hit box = icon center ± half the icon size. Example: 40 × 2.16 ≈ 86 px icon
				// gives ±43 px.
				if(currentY > sunY - sunBoxSize && currentY < sunY + sunBoxSize) {
					ActivityStarter.startActivity(context, new SunObject());
					// Leaving the switch here skips the moon test and the second timeCounter.down.
					break;
				}
			}
			
			if(currentX > moonX - moonBoxSize && currentX < moonX + moonBoxSize) {
				if (currentY > moonY - moonBoxSize && currentY < moonY + moonBoxSize) {
					ActivityStarter.startActivity(context, new MoonObject());
				}
			}
			
			timeCounter.down(evt.getX(), evt.getY());
			
			break;
		case MotionEvent.ACTION_UP:
			timeCounter.up();

			previousX = currentX;
			previousY = currentY;
			
			break;
		case MotionEvent.ACTION_MOVE:
			LogManager.log("onTouchEvent:ACTION_MOVE", "");
			if (!timeCounter.isLongerThanDownTimeLimit()) {
			}
			break;
		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * One finger drags the view center, two fingers zoom, a double tap picks an object. Drag and
	 * zoom start only after timeCounter's down-time limit. The first move of a gesture fills the
	 * fast az/alt caches and then redraws cheaply until the fingers lift.
	 */
	public boolean onTouchEventStereographicProjection(MotionEvent evt) {
		int pointerCount = evt.getPointerCount();

		// Masking drops the pointer index bits, so second-finger down/up events match
		// ACTION_POINTER_DOWN/UP.
		switch (evt.getAction() & (MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_DOWN:	
			timeCounter.down(evt.getX(), evt.getY());
			quickTimeChange = false;
			
			currentX = evt.getX();
			currentY = evt.getY();
			
			// A double tap picks and sets mode NONE, so the following moves do nothing.
			if (pointerCount==1 && timeCounter.isDoubleTap()) {
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, true, false);
				mode = NONE;
			}
			else {
				mode = DRAG;
				// the drag direction depends on whether the touch point is above or below the projected zenith
				int skyRotationDirection = 1;
				// Touches above the projected zenith reverse the azimuth drag direction, so the
				// sky follows the finger on both sides of the zenith.
				if(skyViewDrawer.getProjection(0, (float) (Math.PI/2))[1] > currentY) {
					skyRotationDirection = -1;
				}

				// Altitude under the finger, from the inverse projection. Its absolute value is
				// used.
				float alt = Math.abs(skyViewDrawer.getInverseProjection(currentX, currentY)[1]);
				// Within 0.001 rad of ±90°, alt is replaced by 0.001 rad so the factor below never
				// divides by almost zero.
				if (((float) (Math.PI/2)-alt) < 0.001) {
					alt = 0.001f; 
				}
				// Azimuth drags speed up toward the zenith because an azimuth step spans less
				// screen there. Example: 60° (1.047 rad) gives 1/(1.571 - 1.047) ≈ 1.91.
				altitudeTouchFactor = skyRotationDirection/((float) (Math.PI/2)-alt);				
			}
			
			previousX = currentX;
			previousY = currentY;
			
			break;
		case MotionEvent.ACTION_UP:
			timeCounter.up();
			// The next gesture refills the fast caches on its first move.
			isQuickObjectCoordsComputed = false;
			
			// Leaving quick mode outside live mode triggers a full-quality redraw with fresh
			// az/alt.
			if (!model.isLiveMode() && quickFOVChange) {
				quickTimeChange = false;
		    	quickFOVChange = false;
		    	
				previousX = currentX;
				previousY = currentY;
				mode = NONE;
				
				invalidate();
			}
			
			break;
		// Any second finger switches to zoom and quick drawing. The midpoint is stored only when
		// the fingers are more than 10 px apart.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(evt);
			mode = ZOOM;
			quickFOVChange = true;
			if (oldDist > 10f)
				midPoint(mid, evt);

			break;
		case MotionEvent.ACTION_POINTER_UP:
			LogManager.log("SkyView:onTouchEventStereographic", "POINTER_UP");
			// After a live-mode pinch the fast caches are refilled at the new zoom and magnitude
			// limit.
			if (mode==ZOOM && model.isLiveMode()) {
				computeObjectAzAltForFast();
			} 

			quickTimeChange = false;
		    mode = NONE;
		    
		    invalidate();

			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only after the down-time limit. A drag is ignored while an object is
			// locked, because the lock keeps re-centering the view, but a pinch zoom still works.
			if (timeCounter.isLongerThanDownTimeLimit() && mode!=NONE && (mode != DRAG || !model.isObjectLocked())) {
				// Az/alt are computed once per gesture. Later moves only change the projection and
				// redraw with the caches.
				if (!isQuickObjectCoordsComputed) {
					computeObjectAzAltForFast();
					isQuickObjectCoordsComputed = true;
				}
				
				if (mode == ZOOM) {
					float newDist = spacing(evt);
					if (newDist > 10f) {
						// oldDist stays at the pinch start, so each move multiplies the current
						// zoom by (total spread ratio)^0.1. Example: spread doubled gives 2^0.1 ≈
						// 1.072 per move.
						float zoomLevel = (float) (model.getZoomLevel()*Math.pow(newDist / oldDist, 0.1));
						deltaZoomLevel = zoomLevel - previousZoomLevel;
						previousX = currentX;
						previousY = currentY;

						// Leaving the switch after a zoom step skips the drag code in the same
						// event.
						controller.setZoomLevel(zoomLevel, true, false);
						break;
					}
				}
				// In live mode the sensors own the view center, so finger drags are ignored.
				if (!model.isLiveMode()) {
					currentX = evt.getX();
					currentY = evt.getY();
					
					deltaX = currentX - previousX;
					deltaY = currentY - previousY;
					
					float dragDistance = Math.signum(deltaX)*FloatMath.sqrt(deltaX*deltaX+deltaY*deltaY);
					
					if (mode == DRAG) {
						quickFOVChange = true;
						quickTimeChange = false;

						// Azimuth shift = -factor × dx × scale / zoom; altitude shift = dy × scale
						// / zoom. Example: dx 100, factor 1.91, scale 0.0023, zoom 2 gives ≈ -0.22
						// rad.
						controller.addCoordAzAltProjectionCenter(-altitudeTouchFactor * deltaX * TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO / model.getZoomLevel(), deltaY*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO / model.getZoomLevel(), 0.0f);
					}
					
					previousX = currentX;
					previousY = currentY;
					
					invalidate();
				}
			}

			break;
			default:
				break;
		}
		
		return true;
	}
	
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// With fewer than two pointers the spacing is 0, which the 10-pixel checks treat as no
		// pinch.
		if(event.getPointerCount() < 2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x *x +y *y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x;
		float y;
		
		// With fewer than two pointers the point is left as it was.
		if(event.getPointerCount() < 2)
			return;
				
		x = event.getX(0) + event.getX(1);
		y = event.getY(0) + event.getY(1);
		point.set(x/2f, y/2f);
	}
	
	/**
	 * alt is the horizon altitude (0 rad) and dAz a 5° azimuth step.
	 */
	protected float alt = 0, dAz = (float) Math.toRadians(5);
    /**
     * 8 + 4 × 72 = 296 floats: four per horizon step plus eight spare.
     */
    protected int numCoords = (int) (8f + 4f * PI2 / dAz);			
    /**
     * Only hazePath is initialised by this declaration; the constructor creates pathSkyArea.
     */
    protected Path pathSkyArea, hazePath = new Path();
    /**
     * Horizon loop buffer. Every four floats are the horizon point (x, y) and the haze-top point
     * (x, y) for one azimuth step.
     */
    protected float[] coords = new float[numCoords];
	
	/**
	 * Fills the sky side of the horizon with the sky gradient and outlines it. It then paints a
	 * haze band from each horizon segment up to altHaze, fading upward, with an alpha that drops
	 * as light pollution rises.
	 */
	protected void drawHorizonGroundSky(Canvas canvas) {
		pathSkyArea.reset();
		hazePaint.setColor(Color.argb(255, 0, 0, 0));
		
		int i = 0;
		// Steps 0 to 2π in 5° steps, projecting the horizon and the haze top for each azimuth.
		for (float azimuth = 0; azimuth <= PI2; azimuth = azimuth + dAz) {
			// horizon point
			coordDummy1 = skyViewDrawer.getProjection(azimuth, alt);
			// Horizon point for this azimuth.
			coords[i] = coordDummy1[0];
			coords[i+1] = coordDummy1[1];
			
			// point at the upper limit of the haze
			coordDummy2 = skyViewDrawer.getProjection(azimuth, altHaze);
			// Haze-top point at altHaze for the same azimuth.
			coords[i+2] = coordDummy2[0];
			coords[i+3] = coordDummy2[1];
			i = i + 4;
		}
		
		// The polygon uses only the horizon points (every fourth pair).
		pathSkyArea.moveTo(coords[0], coords[1]);
		// The loop stops four floats before the end of the buffer.
		for (i = 4; i<coords.length-4; i=i+4) {
			pathSkyArea.lineTo(coords[i], coords[i+1]);
		}
		
		// INVERSE_WINDING fills outside the loop instead of inside. It is chosen when the
		// projection center is below the horizon.
		if (model.getCoordAzAltProjectionCenter().getAltitude()<0) {
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		} else {
			pathSkyArea.setFillType(Path.FillType.WINDING);
		}
		
		// Fill first, then a white outline of the horizon with myPaint.
		canvas.drawPath(pathSkyArea, skyPaint);	
		canvas.drawPath(pathSkyArea, myPaint);	
		
		// Example: factor 1 gives alpha 60; factor 32 gives 60/2 = 30.
		int alphaHazeLightPollution = (int) (60/Math.pow(skyViewDrawer.getLightPollutionFactor(), 0.2));		
		
		if (showHaze) {
			// Each quad joins two neighbouring horizon points and their haze tops. Quads whose
			// three test points do not turn positively on screen are skipped.
			for (i=0; i<coords.length-8; i=i+4) {
				// draw haze only for horizon segments with positive winding
				if (isWindingPositive(coords[i+2], coords[i+3], coords[i+6], coords[i+7], coords[i+0], coords[i+1])) {
					// Quad order: haze top i, haze top i+1, horizon i+1, horizon i.
					hazePath.reset();
					hazePath.moveTo(coords[i+2], coords[i+3]);
					hazePath.lineTo(coords[i+6], coords[i+7]);
					hazePath.lineTo(coords[i+4], coords[i+5]);
					hazePath.lineTo(coords[i+0], coords[i+1]);
					hazePath.close();
					// The gradient runs from clear at the haze top to the haze alpha at the
					// horizon. It is rebuilt for each quad because each has its own direction.
					lgHaze = new LinearGradient(coords[i+2], coords[i+3], coords[i], coords[i+1],
												Color.argb(0, 200, 200, 200),
												Color.argb(alphaHazeLightPollution, 200, 200, 200),
												Shader.TileMode.CLAMP);
					hazePaint.setShader(lgHaze);
					canvas.drawPath(hazePath, hazePaint);				
				}
			}		
		}
	}
	
	/**
	 *  Returns true if the vertexes (x0, y0), (x1, y1), (x2, y2) have a positive cross product.
	 */
	private boolean isWindingPositive(float x0, float y0, float x1, float y1, float x2, float y2) {
		// Cross product of (p1 - p0) and (p2 - p0). Example: p0 (0,0), p1 (1,0), p2 (0,1) gives
		// 1·1 - 0·0 = 1 > 0.
		float a1 = x1 - x0;
		float b1 = y1 - y0;
		float a2 = x2 - x0;
		float b2 = y2 - y0;
	
		return (a1*b2 - b1*a2) > 0;
	}
	
	
    /**
     * Strict bounds: points exactly on x = 0, y = 0, x = width or y = height count as out.
     */
    private boolean outOfBounds(float x, float y) {
    	return !(x > 0 && x < CANVAS_WIDTH && y > 0 && y < CANVAS_HEIGHT);
    }
	
	/**
	 * Draws an azimuth/altitude mesh in 5° steps from altitude 80° down to 0°. Constant-altitude
	 * lines appear every 10°, constant-azimuth lines every 15°. Azimuth labels sit at 10°
	 * altitude, altitude labels along one azimuth. Skipped in quick, slider and live frames.
	 */
	protected void drawAltAzimuthGrid(Canvas canvas) {
		// The grid costs three projections per 5° cell, so it is left out of fast frames.
		if (quickTimeChange || quickFOVChange || model.isLiveMode() || !showHorizontalGrid) return;
		
		CoordinatesFloat3D coordAzAltCircle1 = new CoordinatesFloat3D();
		CoordinatesFloat3D coordAzAltCircle2 = new CoordinatesFloat3D();
		CoordinatesFloat3D coordAzAltCircle3 = new CoordinatesFloat3D();
		
		// Each cell projects its corner, its azimuth neighbour and its altitude neighbour.
		for (float alt=80; alt>=0 ; alt=alt-5) {
			for (float az=0; az<360; az=az+5) {
				coordAzAltCircle1.setAzAlt(az, alt);
				coordAzAltCircle2.setAzAlt(az+5, alt);
				coordAzAltCircle3.setAzAlt(az, alt-5);
				
				// Coordinates are set in degrees and converted to radians for projection.
				float[] coord = skyViewDrawer.getProjection(coordAzAltCircle1.toRadians());
				float cx1 = coord[0];
				float cy1 = coord[1];
				float[] coord2 = skyViewDrawer.getProjection(coordAzAltCircle2.toRadians());
				float cx2 = coord2[0];
				float cy2 = coord2[1];
				float[] coord3 = skyViewDrawer.getProjection(coordAzAltCircle3.toRadians());
				float cx3 = coord3[0];
				float cy3 = coord3[1];
								
				// Draw lines of constant altitude if both altitude points are above drawAltitude
				if (coordAzAltCircle1.getAltitude()>=drawAltitude && coordAzAltCircle2.getAltitude()>=drawAltitude && alt%10==0) {
					// Lines of constant altitude only every 10°, with both ends at or above
					// drawAltitude.
					canvas.drawLine(cx1, cy1, cx2, cy2 , gridAzAltPaint);				
				}
				
				// Draw lines of constant azimuth
				if (coordAzAltCircle1.getAltitude()>=drawAltitude && coordAzAltCircle3.getAltitude()>=drawAltitude && alt>-80 && az%15==0) {
					// Lines of constant azimuth only every 15°.
					canvas.drawLine(cx1, cy1, cx3, cy3 , gridAzAltPaint);	
				}
				
				// Draw azimuth numbers at alt = 10
				gridAzAltPaint.setTextAlign(Align.LEFT);
				// Azimuth labels in degrees along the 10° circle, every 15°.
				if (alt==10 && az%15==0) {
					canvas.drawText(String.valueOf((int) az) + "°", cx1, cy1 , gridAzAltPaint);
				}
				
				// Draw altitude numbers at azimuth = 180 in zenith projection, otherwise near the azimuth of the view center.
				float dummy = 180f;
				// Outside zenith mode, altitude labels follow the view center. Its azimuth is
				// truncated to a multiple of 15; example: 97 becomes 90.
				if (model.getProjectionMode() != 0) {
					dummy = ((int) (model.getAzimuth() / 15)) * 15;
				}
				gridAzAltPaint.setTextAlign(Align.RIGHT);
				if (coordAzAltCircle1.getAltitude()>=drawAltitude && coordAzAltCircle2.getAltitude()>=drawAltitude && alt%10==0 && az == dummy) {
					canvas.drawText(String.valueOf((int) alt) + "°", cx1, cy1 , gridAzAltPaint);
				}
			}
		}
	}
	
	/**
	 * The full path converts the whole contour each frame and breaks the path at separators and
	 * below drawAltitude. The quick and live path reprojects the cached segments and needs
	 * showMilkyWayLive.
	 */
	protected void drawMilkyWay(Canvas canvas) {
		if (milkyWayFileReader == null || !showMilkyWay) return;

		Path path = new Path();
		CoordinatesFloat3D coordAzAltCircle1 = new CoordinatesFloat3D();
		boolean pathBegin = true;
		
		if (!quickFOVChange && !model.isLiveMode()) {
			// Stopping two floats short keeps the i+1 read inside the array.
			int i=0, milkyWaySize = milkyWayFileReader.getMilkyWayContour().length-2;
		
			while (i<milkyWaySize) {
				// check separation mark; each separation mark is a negative number.
				if (milkyWayFileReader.getMilkyWayContour(i) < 0) {
					// A negative value is a separator: the next point starts a new sub-path, and
					// the separator pair is skipped.
					pathBegin = true;
					i = i + 2;
				}
				
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, milkyWayFileReader.getMilkyWayContour(i), milkyWayFileReader.getMilkyWayContour(i+1), coordAzAltCircle1);

				float[] projection = skyViewDrawer.getProjection(coordAzAltCircle1);
				float x1 = projection[0];
				float y1 = projection[1];
				
				if(pathBegin) {
					path.moveTo(x1, y1);
					pathBegin = false;
				} else {
					// A point below drawAltitude moves the pen instead of drawing, so hidden parts
					// leave gaps.
					if (coordAzAltCircle1.getAltitude() < drawAltitude) {
						path.moveTo(x1, y1);
					} else {
						path.lineTo(x1, y1);
					}
				}
				i = i + 2;
			}
			
			milkyWayPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
			canvas.drawPath(path, milkyWayPaint);	
		}
		else {
			if (showMilkyWayLive && projectionMilkyWay != null) {
				int numLines = projectionMilkyWay.length;
				// Each cached az/alt pair becomes an x/y pair. drawLines reads every four floats
				// as one segment.
				for (int i=0; i<numLines; i=i+2) {
					float[] p = skyViewDrawer.getProjection(azAltMilkyWayLine[i], azAltMilkyWayLine[i+1]);
					projectionMilkyWay[i] = p[0];		// x
					projectionMilkyWay[i+1] = p[1];		// y
				}
				
				milkyWayPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
				canvas.drawLines(projectionMilkyWay, milkyWayPaint);
			}
		}
	}
    	

	/**
	 * Draws a great circle (ecliptic or galactic plane) as connected segments above drawAltitude.
	 * The name is placed once at a reference RA and rotated along the line. Fast frames skip it
	 * unless showEclipticLive is set, and that flag applies to both planes.
	 */
	protected void drawCelestialPlane(Canvas canvas, float[] coordinates, String name, boolean show, Paint paint) {
		if ((quickTimeChange || quickFOVChange || model.isLiveMode()) && !showEclipticLive) return;
		if (!show) return;
		
		// lastX starts at -99, and the x > 0 test drops segments whose previous point is at or
		// left of the screen's left edge, so the first point only sets the pen.
		float lastX = -99, lastY = 0;
		boolean isDrawn = false;
		CoordinatesFloat3D azAltCoord = new CoordinatesFloat3D();

		// Zenith mode places the label from this value; other modes use the RA of the view center.
		int approxSiderialTime = (int) Math.toDegrees(Ephemeris.getSiderealTime(datePosition)/15.0);
		
		int raCenterFOV = (int) getRACenterFOV();

		int numCoords = coordinates.length;
		for (int i=0;i<numCoords;i=i+2) {
			Ephemeris.getAzAltFromRADec(siderialTime, datePosition, coordinates[i], coordinates[i+1], azAltCoord);

			float[] projection = skyViewDrawer.getProjection(azAltCoord);
			if (lastX>0 && azAltCoord.getAltitude()>=drawAltitude) {
				canvas.drawLine(lastX, lastY, projection[0], projection[1], paint);
				
				int dummy = (approxSiderialTime*15);
				if (model.getProjectionMode() != 0) {
					dummy = raCenterFOV;
				}
				// The label is drawn at the first drawn point whose RA in whole degrees equals the
				// reference, and only once per call.
				if (!isDrawn && (dummy == (int) Math.toDegrees(coordinates[i]))) {
					canvas.save();
					
					// Angle of the segment from horizontal, from acos(|dx|/length). Example: dx 3,
					// dy 4 gives acos(0.6) ≈ 53.1°; the two sign flips below cancel when both x
					// and y grow.
					float angle = (float) Math.toDegrees(Math.acos(Math.abs(projection[0]-lastX)/
							FloatMath.sqrt((float)(
									Math.pow(projection[0]-lastX, 2)+
									Math.pow(projection[1]-lastY, 2)
							))));
					
					if (lastX<projection[0]) angle = -angle;

					if (lastY<projection[1]) angle = -angle;
					
					canvas.rotate(angle, lastX, lastY);							
					canvas.drawText(name, lastX, lastY, paint);
					canvas.restore();
					isDrawn = true;
		        }
			}

			// The previous point is updated even when no segment was drawn, so the next segment
			// starts from here.
			lastX = projection[0];
			lastY = projection[1];
		}
	}
	
	/**
	 * Converts the view center back to RA/Dec with the current sidereal time and keeps the RA.
	 */
	private float getRACenterFOV() {
		CoordinatesFloat3D centerFOVRADec = Ephemeris.getRADecFromAzAlt(datePosition, siderialTime, model.getCoordAzAltProjectionCenter());
		return centerFOVRADec.getRA();
	}
	
	/**
	 * Same conversion as getRACenterFOV but returns the whole RA/Dec point.
	 */
	public CoordinatesFloat3D getRADecCenterFOV() {
		return Ephemeris.getRADecFromAzAlt(datePosition, siderialTime, model.getCoordAzAltProjectionCenter());
	}
	
	/**
	 * Draws an RA/Dec mesh in 5° steps from declination 80° down to -85°. Constant-declination
	 * lines appear every 10°, RA lines every 15°. Hour labels sit on the equator, declination
	 * labels along one RA. Skipped in quick, slider and live frames.
	 */
	protected void drawRADecGrid(Canvas canvas) {
		if (quickTimeChange || quickFOVChange || model.isLiveMode() || !showEquatorialGrid) return;
		
		// Integer part of the sidereal time, multiplied by 15 to pick the zenith-mode RA of the
		// declination labels.
		int approximateSiderialTime = (int)(siderialTime);
		CoordinatesFloat3D azAltCoord1 = new CoordinatesFloat3D();
		CoordinatesFloat3D azAltCoord2 = new CoordinatesFloat3D();
		CoordinatesFloat3D azAltCoord3 = new CoordinatesFloat3D();
		
		Ephemeris.getRADecFromAzAlt(datePosition, siderialTime, model.getCoordAzAltProjectionCenter());
		// The RA of the view center is truncated to a multiple of 15°. Example: 97° becomes 90°.
		int centerFOVRA = (int)((Math.toDegrees(getRACenterFOV())/ 15)) * 15;
		
		for (float dec=80; dec>-90; dec=dec-5) {
			for (float ra=0; ra<360; ra=ra+5) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, TORAD * ra, TORAD * dec, azAltCoord1);
				float[] coord= skyViewDrawer.getProjection(azAltCoord1);
				float cx1 = coord[0];
				float cy1 = coord[1];
				
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, TORAD * (ra+5), TORAD * dec, azAltCoord2);
				float[] coord2 = skyViewDrawer.getProjection(azAltCoord2);
				float cx2 = coord2[0];
				float cy2 = coord2[1];
				
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, TORAD * ra, TORAD * (dec-5), azAltCoord3);
				float[] coord3 = skyViewDrawer.getProjection(azAltCoord3);
				float cx3 = coord3[0];
				float cy3 = coord3[1];
				
				// Draw lines of constant declination if both declination points are above drawAltitude
				if (azAltCoord1.getAltitude()>=drawAltitude && azAltCoord2.getAltitude()>=drawAltitude && dec%10==0) {
					// Constant-declination lines every 10°, with both ends at or above
					// drawAltitude.
					canvas.drawLine(cx1, cy1, cx2, cy2 , gridRADecPaint);
				}
				
				// Draw lines of constant right ascension
				if (azAltCoord1.getAltitude()>=drawAltitude && azAltCoord3.getAltitude()>=drawAltitude && dec>-80 && (ra%15)==0) {
					// RA lines every 15°, stopping above -80°.
					canvas.drawLine(cx1, cy1, cx3, cy3 , gridRADecPaint);
				}
				
				gridRADecPaint.setTextAlign(Align.LEFT);

				// Draw right ascension numbers at dec = 0
				if (azAltCoord1.getAltitude()>=0 && azAltCoord2.getAltitude()>=0 && dec==0 && (ra%15)==0 ) {
					// Hour labels on the equator, every 15°. Example: ra 45 becomes "3h". Labels
					// need altitude ≥ 0 even when below-horizon display is on.
					canvas.drawText(String.valueOf((int) (ra/15)) +"h", cx1, cy1 , gridRADecPaint);
				}
				
				// Draw declination numbers at Right ascension = siderialTime for zenith view.
				// Draw declination numbers at Right ascension = RA(center FOV) for other modes.
				float dummy = approximateSiderialTime*15;
				// Outside zenith mode declination labels follow the view center's RA.
				if (model.getProjectionMode() != 0) {
					dummy = centerFOVRA;
				}
				gridRADecPaint.setTextAlign(Align.RIGHT);
				// Labels every 10° of declination at the chosen RA, on the visible side.
				if (azAltCoord1.getAltitude()>=0 && azAltCoord2.getAltitude()>=0 &&
					dec%10==0 && ra == dummy) {
					canvas.drawText(String.valueOf((int) dec) + "°", cx1, cy1 , gridRADecPaint);
				}
			}
		}
	}
	
	/**
	 * Draws the sun as a radial gradient disk at the position stored by getSkyGradient. The colour
	 * comes from rSun/gSun/bSun, which that method also sets, and sunMoonScale gives the size.
	 * Both must be current, which drawSolarSystemObjects ensures.
	 */
	protected void drawSun(Canvas canvas)
	{
		// sunMoonScale holds the diameter, so half of it is the radius.
		float sunRadius = sunMoonScale / 2.0f;
		// Center and fill in the Sun radial gradient.
		int[] colors = new int[] {	Color.argb(255, rSun, gSun, bSun),
									Color.argb(255, rSun, gSun, bSun),
									Color.argb(255, (int) (rSun*0.95), (int) (gSun*0.95), (int) (bSun*0.95)),
									Color.argb(255, (int) (rSun*0.85), (int) (gSun*0.85), (int) (bSun*0.85))};
		// The inner half is the full sun colour, darkening to 95% at three quarters and 85% at the
		// rim.
		float[] positions = new float[] { 0f, 0.5f, 0.75f, 1f } ;
		
		// A new gradient each call, since position and size change every frame.
		rgSun = new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, colors, positions, Shader.TileMode.CLAMP);
		sunPaint.setShader(rgSun);
		canvas.drawCircle(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, sunPaint);
	}
	
	/**
	 * Sky and sun colours computed by getSkyGradient. The sun values stay from the last call in
	 * which the sun was above -18°.
	 */
	protected short rSky, gSky, bSky, rSun, gSun, bSun, rSunSky, gSunSky, bSunSky;
	
	/**
	 * Builds a radial gradient centered on the sun's screen position. It runs from a sun-glow
	 * colour to the sky colour and depends on sun altitude and light pollution. It also records
	 * the sun's screen position for drawSun.
	 */
	protected RadialGradient getSkyGradient(CoordinatesFloat3D coordAzAltSun)
	{
		// Sun altitude in degrees (57.295776 degrees per radian).
		float sunAlt = 57.295776f*coordAzAltSun.getAltitude(); 
		
		// Zenith mode uses a glow radius of 100 dp; other modes use 220 dp × zoom.
		short gradientRadius = (short) (100f * DISPLAY_DENSITY);
		
		float lightPollutionFactor = skyViewDrawer.getLightPollutionFactor();

		// The night sky colour fades with light pollution. Example: factor 0 gives (60, 50, 20),
		// factor 1 gives black; larger factors give negative values, clamped below.
		short rSkyDark = (short) (60* (1- lightPollutionFactor));
		short gSkyDark = (short) (50*(1- lightPollutionFactor));
		short bSkyDark = (short) (20*(1- lightPollutionFactor));
		
		// Each fraction makes the twilight blend land on the daytime colour (90, 90, 200) at
		// altitude 0.
		float rdSky0dSkyDark = 1 - rSkyDark/90f;
		float gdSky0dSkyDark = 1 - gSkyDark/90f;
		float bdSky0dSkyDark = 1 - bSkyDark/200f;
		
		if (model.getProjectionMode() != 0) {
			float factorSky = 220f ;		
			gradientRadius = (short) (factorSky * model.getZoomLevel() * DISPLAY_DENSITY);
		}		
		// RadialGradient rejects a radius of 0 or less, so the radius is kept at least 1.
		if(gradientRadius < 1)
			gradientRadius = 1;

		// At or below -18° there is no sun glow and the sky is the night colour.
		if (sunAlt <= -18) {
			rSunSky=0;
			gSunSky=0;
			bSunSky=0;
			
			rSky = rSkyDark;
			gSky = gSkyDark;
			bSky = bSkyDark;
		}
		else {
			if (sunAlt <= 10){
				// Between -18° and 10° the glow grows with altitude. Example at 0°: linCol 0.75
				// and sqrCol 0.5625 give a glow of (150, 112, 56) and a sun of (255 after clamping
				// 286, 215, 113).
				float linCol = (30 + sunAlt)/40;
				float sqrCol = linCol*linCol;
				rSunSky  = (short) (200 - ((1-linCol)*200));
				gSunSky  = (short) (200 - ((1-sqrCol)*200));
				bSunSky  = (short) (100 - ((1-sqrCol)*100));
				rSun  = (short) (255 - ((1-linCol*1.5)*255));
				gSun  = (short) (255 - ((1-sqrCol*1.5)*255));
				bSun  = (short) (135 - ((1-sqrCol*1.5)*135));
			} else {
				// Above 10° the glow and the sun colour are fixed.
				rSunSky = 200;
				gSunSky = 200;
				bSunSky = 100;
				rSun = 255;
				gSun = 255;		
				bSun = 135;	
			}

			if (sunAlt <= 0){
				// Linear blend from the night colour at -18° to the daytime colour at 0°. Example
				// for red at 0°: rSkyDark + 90 × (1 - rSkyDark/90) = 90.
				float linColSkyR = ((18 + sunAlt)* (rdSky0dSkyDark))/18;
				float linColSkyG = ((18 + sunAlt)* (gdSky0dSkyDark))/18;
				float linColSkyB = ((18 + sunAlt)* (bdSky0dSkyDark))/18;
				rSky = (short) (rSkyDark + (90*(linColSkyR)));
				gSky = (short) (gSkyDark + (90*(linColSkyG)));
				bSky = (short) (bSkyDark + 200*(linColSkyB)); 
			} else{
				rSky = 90;
				gSky = 90;
				bSky = 200;
			}
		}

		// Clamps every channel to 0–255 before Color.argb, since the formulas above can leave that
		// range.
		rSunSky = getUsefulColorRange(rSunSky);
		gSunSky = getUsefulColorRange(gSunSky);
		bSunSky = getUsefulColorRange(bSunSky);
		
		rSun = getUsefulColorRange(rSun);
		gSun = getUsefulColorRange(gSun);
		bSun = getUsefulColorRange(bSun);
		
		rSky = getUsefulColorRange(rSky);
		gSky = getUsefulColorRange(gSky);
		bSky = getUsefulColorRange(bSky);
		
		// With the gradient preference off, sky and glow are black but the sun disk keeps its
		// colour.
		if(!showSkyGradient) {
			rSky = 0;
			gSky = 0;
			bSky = 0;
			
			rSunSky = 0;
			gSunSky = 0;
			bSunSky = 0;
		}

		// The sun's screen position for this frame, read later by drawSun.
		zenitProjectionSun = skyViewDrawer.getProjection(coordAzAltSun);
		// The glow colour at the sun blends into the sky colour at gradientRadius; CLAMP keeps the
		// sky colour beyond that.
		RadialGradient rg = new RadialGradient(
				zenitProjectionSun[0], zenitProjectionSun[1], gradientRadius,
				Color.argb(255, rSunSky, gSunSky, bSunSky),
				Color.argb(255, rSky, gSky, bSky),
				Shader.TileMode.CLAMP);
		return rg;
	}
	
	/**
	 * Limits a colour channel to 0–255. Example: 286 becomes 255 and -12 becomes 0.
	 */
	private short getUsefulColorRange(short color) {
		if(color > 255) {
			color = 255;
		}
		else if(color < 0){
			color = 0;
		}
		return color;
	}
	
	/**
	 * Setting true makes the next onDraw treat the frame as changed and rebuild click
	 * registrations.
	 */
	public void setUpdateCelestialObjectManager(boolean updateCelestialObjectManager) {
		this.updateCelestialObjectManager = updateCelestialObjectManager;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void onFullScreenModeChanged(boolean isFullScreenMode) {		
	}

	/**
	 * Each sensor reading becomes the new projection center and screen roll: azimuth as is, pitch
	 * and roll negated. The roll in degrees rotates labels and constellation names.
	 */
	SensorFusion.OnSensorChangedListener onSensorChangedListener = new SensorFusion.OnSensorChangedListener() {
		@Override
		public void sensorChanged(float azimuth, float pitch, float roll) {
			// Runs for every sensor update, so each call ends with a redraw request.
			LogManager.log("SkyView:sensorChanged", "start");
	        // Set the new projection center coordinate
	        controller.setCoordAzAltProjectionCenter(azimuth, -pitch , -roll , 
					  false);
	        rotationAngleDeg = (float) Math.toDegrees(-roll);
	        
			invalidate();
		}
	};

	/**
	 * Turning live mode on does nothing without a suitable sensor. With one, it switches to
	 * projection 1, optionally sets the live zoom, moves to the current date, fills the fast
	 * caches and starts the sensors. Turning it off stops the sensors, clears the roll and resets
	 * the stored view center.
	 */
	@Override
	public void onLiveModeChanged(boolean isLiveMode, boolean defaultLiveModeZoom) {
		if (isLiveMode) {
			// Without the sensor, live mode leaves the view unchanged.
			if (SensorFusion.hasSensor(context)) {
				quickFOVChange = true;						// quick rendering of coords (stars, planets ...)
				
				// Only callers asking for the default zoom get ZOOM_LIVE_MODE and the matching
				// magnitude limits; onResume passes false.
				if (defaultLiveModeZoom) {
					controller.setZoomLevel(ZOOM_LIVE_MODE, false, false);
					skyViewDrawerStereographic.setZoomLevel(ZOOM_LIVE_MODE);
					skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
				}

				controller.setProjectionMode(1);
				// The snapshot zoom is set to the live zoom, so leaving live mode does not count
				// as a zoom change.
				lastZoomLevel = model.getZoomLevel();						// to match lastZoomLevel after returning into non live mode
				controller.setCurrentDate(context);
				// The caches must be filled before the first sensor-driven frame, which draws only
				// from them.
				computeObjectAzAltForFast();
				
				sensorFusion.start(context, datePosition, onSensorChangedListener, 
								   model.getCoordAzAltProjectionCenter(),
								   deviceRotation);
				
				// The first live frame then rebuilds click registrations.
				updateCelestialObjectManager = true;
			}			
		}
		else {
			sensorFusion.stop();
			
			quickFOVChange = false;
			model.checkCoordAzAltProjectionCenter();
			controller.setRotationAngle(0.0f);
			// Storing the current center keeps the view offset from counting as a change, so
			// leaving live mode does not by itself force a full recompute.
			lastCenterViewAzimuth = model.getAzimuth();
			lastCenterViewAltitude = model.getAltitude();
			rotationAngleDeg = 0.0f;
			invalidate();
		}
	}

	/**
	 * Takes a copy of the new date and leaves quick modes. When the frame would differ, it
	 * refreshes custom objects, the solar system, sky brightness, the comet and minor-planet lists
	 * and the information text, then redraws.
	 */
	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		LogManager.log("SkyView:onDatePositionChanged:", "start");
		LogManager.log("SkyView:onDatePositionChanged:nothingHasChanged", nothingHasChanged());
		// A private copy, so the time slider's in-place changes do not reach the model's object.
		this.datePosition = datePosition.copy();
		quickFOVChange = false;
		quickTimeChange = false;
				
		// Compared against the snapshot with the new date. A repeated notification for the last
		// drawn date and view skips the refresh.
		if(!nothingHasChanged()) {					
			updateCustomCelestialObjects(datePosition);
			topocentricInfoCelestialObjectCollection.update(context, this.datePosition);
			controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
			skyViewDrawer.onSunAltitudeChanged();
			setPaintTransparency();
			getBrightestComets();
			getBrightestMinorPlanets();
			setUpdateCelestialObjectManager(true);
			
			if (skyViewInformationText!=null)
				skyViewInformationText.onDatePositionChanged(context, datePosition);
			
			invalidate();
		}
	}
	
	/**
	 * Brightest comets drawn every frame: 10 when comets are enabled, 3 otherwise. drawComets
	 * draws this list whatever the flag says.
	 */
	protected CelestialObjectCollection cocComets;
	private void getBrightestComets()
	{
		if(objectCoordinatesManager != null) {
			// Kept as it was while objectCoordinatesManager is null.
			if(showComets) {
				cocComets = objectCoordinatesManager.getBrightestComets(10);
			} else
				cocComets = objectCoordinatesManager.getBrightestComets(3);
		}	
	}
	
	/**
	 * Minor planets to draw: up to 1000 when enabled, 4 otherwise.
	 */
	protected CelestialObjectCollection cocMinorPlanets;
	private void getBrightestMinorPlanets() {
		if(objectCoordinatesManager != null) {
			if(showMinorPlanets) {
				cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(1000);
			} else
				cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(4);
		}
	}	
	
	/**
	 * Asks each custom, model-custom and selected object for its topocentric coordinates at the
	 * new date. The returned values are not used here.
	 */
	private void updateCustomCelestialObjects(DatePosition datePosition) {
		if(customObjects != null) {
			for(CelestialObject co : customObjects) {
				co.getTopocentricEquatorialCoordinates(datePosition);
			}
		}

		if(model.getCustomCelestialObject() != null) {
			model.getCustomCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
		}
		
		if(model.getCurrentlySelectedCelestialObject() != null && 
		   (model.getCustomCelestialObject() == null || !model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject())))
		{				
			model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
		}
	}

	/**
	 * Switches the active drawer and the controller's FOV for the new projection. Zenith leaves
	 * live mode and uses fixed magnitude limits. Modes 0 and 1 reload preferences with the empty
	 * key, so flags overwritten by zenith drawing are restored.
	 */
	@Override
	public void setProjectionMode(int project) {
		quickFOVChange = false;
    	quickTimeChange = false;
		
		switch (project) {
			case 0:
				controller.setLiveModeOff();
				sensorFusion.stop();				
				// The drawer is assigned before the reload so the reload's drawer-dependent branch
				// reaches it.
				skyViewDrawer = skyViewDrawerZenith;
				
				controller.setFOV(skyViewDrawer.getFOV());
				// The zenith overview always uses star, label and deep-sky limits of 5, 5 and 6.
				skyViewDrawer.setMagnitudeLimits(5, 5, 6);
				onSharedPreferenceChanged(sharedPrefs, "");
				
				break;
				
			case 1:
				skyViewDrawer = skyViewDrawerStereographic;
				
				// compute the FOV for the current canvas size
				getFOV();
				// A drawer FOV of 0 means it has never been laid out; the FOV just computed is
				// reported instead.
				if (skyViewDrawer.getFOV()[0]==0) {
					controller.setFOV(fov);
				} else			
					controller.setFOV(skyViewDrawer.getFOV());
				// The model's zoom is set back to the stereographic drawer's own zoom, which is
				// kept between projection switches.
				controller.setZoomLevel(skyViewDrawer.getZoomLevel(), false, true);
				onSharedPreferenceChanged(sharedPrefs, "");
				
				break;
			case 2:
				skyViewDrawer = skyViewDrawerStereographic;
				// A null key makes the reload return at once, so mode 2 keeps the current flags.
				onSharedPreferenceChanged(sharedPrefs, null);
				controller.setFOV(skyViewDrawer.getFOV());
				break;
		}
	}

	/**
	 * Mode 0 announces pinch zoom and mode 1 time shift; other values show nothing.
	 */
	@Override
	public void onMultiTouchModeChanged(int mode) {
		switch(mode) {
		case 0:
			Toast.makeText(context, context.getString(R.string.MultitouchZoomActivated), Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, context.getString(R.string.MultitouchTimeShiftActivated), Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onMapCenterSet(CoordinatesFloat3D centerFOV) {
		LogManager.log("SkyView:onMapCenterSet", "");
		invalidate();
	}
	
	@Override
	public void onObjectLocked(boolean isLocked) {
		invalidate();
	}
	
	@Override
	public void onObjectSet(CelestialObject selectedObject) {
		invalidate();
	}
	
	@Override
	public void onObjectMarked(CelestialObject markedObject) {
		invalidate();
	}
	
	public void setSkyViewInformationText(SkyViewInformationText skyViewInformationText) {
		this.skyViewInformationText = skyViewInformationText;
	}


	@Override
	public void onDatabaseUpdated() {
		invalidate();
	}


	/**
	 * In live mode the back key leaves live mode and is consumed; otherwise it is passed on.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && model.isLiveMode()) {
			controller.setLiveModeOff();
            result = true;
		}
		return result;
	}

	/**
	 * Resets the display flags to a fixed set without touching the stored preferences. The next
	 * preference reload replaces them.
	 */
	public void setDefaultViewPreferences() {		
		setShowBelowHorizon(true);
		showLabels = true;
		showComets = true;
		showConstellationLabels = 2;
		showConstellationLines = true;
		showDeepSky = true;
		showEcliptic = true;
		showMilkyWay = true;
		telradCircles.setVisible(false);
		// Overrides the 2 set above, so constellation labels end in abbreviation mode.
		showConstellationLabels = 1;
		showStarLabels = false;
		showPhotorealisticStars = true;
	}
}
