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
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.GlobalTextSize;
import com.belvidor.astroid.LogManager;
import com.belvidor.astroid.MilkyWayFileReader;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SolarSystemManager;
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
import com.belvidor.astroid.interfaces.ZoomObserver;
import com.belvidor.astroid.tools.SensorFusion;
import com.belvidor.astroid.tools.TimeCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each observer interface takes effect once registerModelController has registered this view with
 * the model, but the preference listener is registered in the constructor, so preference changes
 * arrive even before a model is attached.
 */
public abstract class SkyViewNew extends RelativeLayout implements FullScreenObserver, LiveModeObserver,
		DatePositionObserver, ZoomObserver, MultiTouchModeObserver, CenterMapObserver,
		SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver, CustomCelestialObjectObserver,
		ObjectMarkerObserver, DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener {
	// Preferences entries
	public static final String PREFS_NAME = "SkyviewPreferences";
	public static final String PREFERENCE_SHOW_HORIZONTAL_GRID = "preferenceShowHorizontalGrid";
	public static final String PREFERENCE_SHOW_EQUATORIAL_GRID = "preferenceShowEquatorialGrid";
	public static final String PREFERENCE_SHOW_GALACTIC_PLANE = "preferenceShowGalacticPlane";
	public static final String PREFERENCE_SHOW_GALACTIC_PLANE_LIVE = "preferenceShowGalacticPlaneLive";
	public static final String PREFERENCE_SHOW_MILKYWAY = "preferenceShowMilkyWay";
	public static final String PREFERENCE_SHOW_MILKYWAY_LIVE = "preferenceShowMilkyWayLive";
	public static final String PREFERENCE_SHOW_MINOR_PLANETS = "preferenceShowMinorPlanets";
	public static final String PREFERENCE_MINOR_PLANET_LABELS = "preferenceShowMinorPlanetLabels";
	public static final String PREFERENCE_SHOW_COMETS = "preferenceShowComets";
	public static final String PREFERENCE_SHOW_DEEPSKY = "preferenceShowDeepSky";
	public static final String PREFERENCE_DEEPSKY_LABELS = "preferenceSetDeepSkyLabels";
	public static final String PREFERENCE_PLANET_LABELS = "preferenceSetPlanetLabels";
	public static final String PREFERENCE_COMET_LABELS = "preferenceSetCometLabels";
	public static final String PREFERENCE_SHOW_ECLIPTIC = "preferenceShowEcliptic";
	public static final String PREFERENCE_SHOW_ECLIPTIC_LIVE = "preferenceShowEclipticLive";
	public static final String PREFERENCE_SHOW_STAR_LABELS = "preferenceShowStarLabels";
	public static final String PREFERENCE_SHOW_METEOR_SHOWERS = "preferenceShowMeteorShowers";
	public static final String PREFERENCE_SHOW_METEOR_SHOWER_LABELS = "preferenceShowMeteorShowersLabels";
	public static final String PREFERENCE_CONSTELLATION_LABELS = "preferenceShowConstellationLabels";
	public static final String PREFERENCE_CONSTELLATION_LINES = "preferenceShowConstellationLines";
	public static final String PREFERENCE_SHOW_DEEPSKY_LIVE = "preferenceShowDeepSkyLive";
	/**
	 * Star field depth, like the other list preferences below, is stored as a string and turned
	 * into an int with Integer.parseInt when read.
	 */
	public static final String PREFERENCE_STAR_FIELD_DEPTH = "preferenceStarFieldDepth";
	
	/**
	 * Parsed with Integer.parseInt, so the deep-sky magnitude limit can only hold whole magnitudes
	 * even though its field is a float.
	 */
	public static final String PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT = "preferenceMagnitudeLimitDeepSky";
	public static final String PREFERENCE_SHOW_LABELS = "ShowLabels";
	public static final String PREFERENCE_SHOW_HAZE = "preferenceShowHaze";
	public static final String PREFERENCE_SHOW_SKY_GRADIENT = "preferenceShowSkyGradient";
	public static final String PREFERENCE_LIGHT_POLLUTION = "preferenceLightPollution";
	public static final String PREFERENCE_RELATIVE_STAR_SIZES = "preferenceRelativeStarSizes";
	public static final String PREFERENCE_SHOW_PHOTOREALISTIC_STARS = "preferencePhotorealisticStars";
	public static final String PREFERENCE_REALISTIC_STAR_BRIGHTNESS = "preferenceRealisticStarBrightness";
	
	/**
	 * Read into showBelowHorizon, which switches limitAlt between 0 and -91 in
	 * onSharedPreferenceChanged.
	 */
	public static final String PREFERENCE_SHOW_BELOW_HORIZION = "ShowBelowHorizon";
	public static final String PREFERENCE_HORIZON_AT_BOTTOM = "preferenceHorizonAtBottom";
	// Preferences end
	public static final float TOUCH_RADIUS = 20.0f;
	/**
	 * Semi-transparent red that onSharedPreferenceChanged applies to the label paints of marked
	 * objects.
	 */
	protected static final int COLOR_RED = Color.argb(200, 255, 100, 50);
	// Constants
	public static final float ZOOM_LIVE_MODE = 3.0f;
	/**
	 * Static, so every constructed view overwrites the value that all instances share.
	 */
	public static float DISPLAY_SCALE;
	/**
	 * Derived in the constructor as the smaller screen side divided by 500; a 720-pixel short side
	 * gives 1.44, which then multiplies text sizes, touch radii and default Sun and Moon sizes.
	 */
	public static float DISPLAY_HEIGHT_SCALE;
	public static final int LIVE_MODE_AUTO_OFF = 0; // Do not set time or
													// location
	public static final int LIVE_MODE_AUTO_TIME = 1; // Set only time
	public static final int LIVE_MODE_AUTO_TIME_LOCATION = 2; // Set time and
																// location

	public static final int OBJECT_LABEL_OFF = 0;
	public static final int OBJECT_LABEL_SHORT = 1;
	public static final int OBJECT_LABEL_NAME = 2;

	/**
	 * These values match the integers parsed from PREFERENCE_CONSTELLATION_LABELS and serve as the
	 * cases in setConstellationNames; OFF suppresses drawing in drawConstellationNames.
	 */
	protected final int CONSTELLATION_NAMES_OFF = 0;
	protected final int CONSTELLATION_NAMES_LATIN_SHORT = 1;
	protected final int CONSTELLATION_NAMES_LATIN_LONG = 2;
	protected final int CONSTELLATION_NAMES_LANGUAGE = 3;

	
	// The following float is used for scaling the necessary time shift in
	// zenital projection mode.
	protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_ZENITH = 1.0f;
	protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_STEREO = 0.5f;

	/**
	 * Set by onSizeChanged to 1.5 when the device rotation was ROTATION_90 at construction,
	 * otherwise 1.0.
	 */
	public float PROJECTION_LANDSCAPE_FACTOR = 1.0f;
	public static final float PI2 = (float) (2.0 * Math.PI);
	/**
	 * Both alphas are recomputed by setPaintTransparency from the drawer's sky brightness, so
	 * these initial values only hold until the first update.
	 */
	protected int ALPHA_CONSTELLATION_LINES = 140;
	protected int ALPHA_CONSTELLATION_NAMES = 100;
	/**
	 * Sentinel that no real zoom level matches, so the first nothingHasChanged comparison fails.
	 */
	protected float lastZoomLevel = -999;
	protected PointF coordProjectionCenterXY = new PointF();
	// Current projection of last view
	protected int lastProjection = -99;
	protected float lastCenterViewAzimuth = -999;
	protected float lastCenterViewAltitude = -999;
	protected float oldDist;

	protected int CANVAS_WIDTH;
	protected int CANVAS_HEIGHT;
	protected float projectionScale;

	// Altitude of horizon
	protected float drawAltitude = 0;
	// Altitude at which the direction labels are drawn
	protected float dirAltitude;
	// Current FOV
	protected float[] fov;
	// Temp vars for calculation
	protected float[] coordDummy1;
	protected float[] coordDummy2;
	/**
	 * Static scratch coordinates for getProjectedAngle, shared by every instance and every call.
	 */
	private static CoordinatesFloat3D coordAzAltProjectedAngle = new CoordinatesFloat3D();
	private static CoordinatesFloat3D coorddAzAltProjectedAngle = new CoordinatesFloat3D();

	// Current siderial time of location
	protected float siderialTime;

	protected SolarSystemObject solarSystemObject;
	protected CelestialObjectCollection cocMinorPlanets;
	protected CelestialObjectCollection cocComets;

	protected CelestialObjectsDrawParameters drawParametersComet;
	protected CelestialObjectsDrawParameters drawParametersDeepSky;
	protected CelestialObjectsDrawParameters drawParametersStar;
	protected CelestialObjectsDrawParameters drawParametersMinorPlanet;

	// Size of Sun and Moon
	protected float[] apparentDiameterSolarSystemObject = new float[11];
	protected float sunMoonScale;
	/**
	 * Default on-screen diameter in pixels for the Sun and Moon before scaling by star size and
	 * DISPLAY_HEIGHT_SCALE.
	 */
	protected final float DIAMETER_PIXELS_MOON_SUN_STANDARD = 20;

	// Side of sun shown in the sky in pixels
	protected float sunBoxSize;
	// Side of moon shown in the sky in pixels
	protected float moonBoxSize;
	// Coordinates of Sun in pixels on the screen
	protected float sunX, sunY;
	// Coordinates of Moon in pixels on the screen
	protected float moonX, moonY;
	/**
	 * Screen position of the Sun, written by getSkyGradient and read by drawSun, so the sky
	 * gradient must be computed earlier in the same frame for the Sun to land at its current
	 * place.
	 */
	protected float[] zenitProjectionSun = new float[2];
	// Panning coordinates
	protected float previousX;
	protected float previousY;
	protected float deltaZoomLevel;
	protected float previousZoomLevel;
	protected float currentPixelScale;

	/**
	 * Copy of the date and position last drawn; null until the first completed draw, which makes
	 * nothingHasChanged return false.
	 */
	protected DatePosition lastDatePosition = null;
	
	protected float centerX, centerY;

	protected float currentX, currentY;

	/**
	 * Azimuths in radians, 45 degrees apart, at which drawDirections places the eight compass
	 * labels.
	 */
	protected final float dirN = (float) (0.0f);
	protected final float dirNE = (float) (Math.toRadians(45.0f));
	protected final float dirE = (float) (Math.toRadians(90.0f));
	protected final float dirSE = (float) (Math.toRadians(135.0f));
	protected final float dirS = (float) (Math.toRadians(180.0f));
	protected final float dirSW = (float) (Math.toRadians(225.0f));
	protected final float dirW = (float) (Math.toRadians(270.0f));
	protected final float dirNW = (float) (Math.toRadians(315.0f));

	protected SkyViewDrawer skyViewDrawer;
	protected SkyViewInformationText skyViewInformationText;
	protected ObjectMarker objectMarker;

	protected float[] coordText = new float[2];

	protected final Context context;
	protected final Resources resources;

	/**
	 * Set by zoom, date, resume and centre changes to force nothingHasChanged to false; onDraw
	 * clears it after storing a new snapshot.
	 */
	protected boolean updateCelestialObjectManager = false;
	/**
	 * Reset to true at the start of each onDraw; drawStars clears it in quick or live modes so the
	 * snapshot is not stored and the next frame still counts as changed.
	 */
	protected boolean setLastValues = true;
	// Whether nothing has changed since last View update
	protected boolean nothingHasChanged;

	protected DatePositionController controller;
	protected DatePositionModel model;

	/**
	 * True when date, zoom or projection differ from the last drawn frame; star and deep-sky
	 * drawing recompute az/alt positions only when it is set.
	 */
	protected boolean datePositionHasChanged;
	protected ObjectCoordinatesManager objectCoordinatesManager;

	protected final float[] anglesInRadians = new float[3];
	protected CelestialObjectClickManager celestialObjectClickManager;
	protected float rotationAngleDeg;

	protected boolean orientationLandscape = false;
	protected boolean orientationTablet = false;

	// Preference entries
	protected boolean showHorizontalGrid = false;
	protected boolean showEquatorialGrid = false;
	protected boolean showEcliptic = true;
	protected boolean showMilkyWay = true;
	protected boolean showGalacticPlane = false;
	protected boolean showStarLabels = true;
	protected boolean showMeteorShowers = true;
	protected boolean showMeteorShowerLabels = false;
	protected boolean showDeepSky = true;
	protected int setPlanetLabels = 2;
	protected int setCometLabels = 2;
	protected int setDeepSkyLabels = 2;
	protected boolean showMinorPlanetLabels = true;
	protected int showConstellationLabels = CONSTELLATION_NAMES_LANGUAGE;
	protected boolean showConstellationLines = true;
	protected boolean showMinorPlanets = false;
	protected boolean showComets = false;
	protected boolean showHaze = true;
	protected boolean showSkyGradient = true;
	protected boolean showBelowHorizon = false;
	protected float limitAlt = 0;
	protected boolean horizonAtBottom = false;
	protected boolean showEclipticLive = false;
	protected boolean showMilkyWayLive = false;
	protected boolean showGalacticPlaneLive = false;
	protected boolean showDeepSkyLive = true;

	/**
	 * Magnitude limit passed to the star position pass of computeObjectAzAltForFast used in live
	 * mode.
	 */
	protected float magnitudeLimitLive = 7.0f;
	protected float magnitudeLimit = 12.0f;
	protected float magnitudeDeepSkyLimit = 16.0f;
	/**
	 * Degrees-to-radians factor, pi divided by 180.
	 */
	protected final float TORAD = 0.017453292f;

	protected PointF mid = new PointF();

	// For multitouch:
	protected final int NONE = 0;
	protected final int DRAG = 1;
	protected final int ZOOM = 2;
	protected int mode = NONE;
	DeepSkyImageOrientationTool deepSkyImageOrientationTool;
	protected boolean isQuickObjectCoordsComputed = false;

	protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection = new TopocentricInfoCelestialObjectCollection();

	protected boolean isVisible = false;

	protected final Paint myPaint;
	protected final Paint textPaint;
	protected final Paint darkPaint;
	protected final Paint directionPaint;
	protected final Paint planetPaint;
	protected final Paint minorPlanetPaint;
	protected final Paint cometPaint;
	protected final Paint cometNamePaint;
	protected final Paint sunPaint;
	protected final Paint constellationNamePaint;
	protected final Paint constellationLinePaint;
	protected final Paint milkyWayPaint;
	protected final Paint markerPaint;
	protected final Paint starNamesPaint;
	protected final Paint meteorShowersPaint;
	protected final Paint deepSkyNamesPaint;
	protected final Paint deepSkyPaint;
	protected final Paint hazePaint;
	protected final Paint groundPaint;
	protected final Paint starPaint;
	protected final Paint pointerPaint;
	protected final Paint eclipticPaint;
	protected final Paint galacticPlanePaint;
	protected final Paint skyPaint;
	protected final Paint gridAzAltPaint;
	protected final Paint gridRADecPaint;
	protected final Paint telradPaint;
	protected final Paint telradLabelsPaint;
	// Paints for marked objects:
	protected Paint cometNamePaintMarked;
	protected Paint deepSkyNamesPaintMarked;
	protected Paint starNamesPaintMarked;
	protected Paint minorPlanetPaintMarked;

	protected boolean antiAlias = true;

	// The three different gradient shaders
	protected RadialGradient rgSun;
	protected RadialGradient rgHaze;
	protected LinearGradient lgHaze;

	protected MilkyWayFileReader milkyWayFileReader;
	protected float[] azAltMilkyWayLine;
	protected int azAltMilkyWayLineCounter;
	protected float[] projectionMilkyWay;
	/**
	 * Ten sign bitmaps indexed by solar-system id, drawn as planet labels when setPlanetLabels is
	 * 1.
	 */
	protected Bitmap[] bm = new Bitmap[10];
	protected int currentapiVersion = Build.VERSION.SDK_INT;
	protected Star planetStar = new Star();
	/**
	 * Azimuth step of 5 degrees in radians used to sample the horizon and haze lines.
	 */
	protected float dAz = (float) Math.toRadians(5.0);
	protected float alt = (float) 0.0;
	/**
	 * Altitude in radians of the upper haze line; onSharedPreferenceChanged divides 0.3 by the
	 * square root of the light pollution factor, so a factor of 4 gives 0.15.
	 */
	protected float altHaze = (float) 0.3;
	protected Path hazePath = new Path();
	protected Path pathSkyArea;
	/**
	 * With a 5-degree step, 8 pi divided by dAz is 288, so the buffer holds 296 floats, enough for
	 * four values per step around the full circle plus spare slots for the final step.
	 */
	protected int numCoords = (int) (8.0f + 8.0f * (float) Math.PI / dAz);
	protected float[] coords = new float[numCoords];
	protected float[] azAltConstellationLine;
	protected int azAltConstellationLineCounter;
	protected Bitmap bmSun;
	protected Bitmap bmMeteorShower;

	protected TimeCounter timeCounter;

	protected boolean quickTimeChange;
	protected boolean quickFOVChange;
	protected boolean showLabels;

	protected List<String> constellationNames = new ArrayList<String>();

	protected UpdateContentTask uct;
	protected CelestialObjectCollection customObjects;

	// Skyview preferences:
	protected boolean showPhotorealisticStars = true;

	// STEREOGRAPHIC PROJECTION
	SensorFusion sensorFusion;
	protected int deviceRotation;

	/**
	 * Zenith gradient colours and stops; positionsZenith[1] is recomputed from altHaze as 1 minus
	 * altHaze divided by 45 degrees in radians, so altHaze 0.3 gives about 0.618.
	 */
	protected final int[] colorsZenith = new int[] {
			Color.argb(0, 255, 255, 255), Color.argb(0, 150, 200, 255),
			Color.argb(30, 150, 200, 255), };
	protected float[] positionsZenith = new float[] { (float) 0.0,
			(float) 0.85, (float) 1.0 };

	/**
	 * Both factors are set in the constructor from the display size and density.
	 */
	protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO;
	protected float SCALE_FACTOR_STEREOGRAPHIC;

	protected final CoordinatesFloat3D coordAzAlt = new CoordinatesFloat3D();
	protected final CoordinatesFloat3D tempSolarCoord = new CoordinatesFloat3D();
	/**
	 * Volatile because the AsyncTask's background thread reads it while onPause and onResume close
	 * and reopen it on the UI thread.
	 */
	private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;

	protected Rect localVisibleRect;

	protected TelradCircles telradCircles;

	protected float fovW;

	/**
	 * Sun and sky colour components written by getSkyGradient and read by drawSun; gradientRadius
	 * is the pixel radius of the sky gradient around the Sun.
	 */
	protected short rSun, gSun, bSun, rSky, gSky, bSky, rSunSky, gSunSky,
			bSunSky, gradientRadius = 100;
	protected int wSign;
	protected int hSign;
	protected int wMoon;
	/**
	 * Multiplied by fovW in getFOV to give the field radius handed to the drawer.
	 */
	protected float fovRadiusFactor;

	@SuppressLint("NewApi")
	public SkyViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LogManager.log("SkyView:constructor", "start");
		
		this.context = context;

		// On API 11 and above the view's layer is set to software rendering.
		if (currentapiVersion >= 11)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		resources = context.getResources();
		fov = new float[2];

		// Create topocentric Celestial Objects and add them to the collection
		topocentricInfoCelestialObjectCollection
				.add(new SunObject());

		// The Sun was added first and sits at index 0, the Moon follows at index 1; drawMoon,
		// setSunCoord calls and the Sun coordinates passed to custom objects rely on these two
		// indices.
		topocentricInfoCelestialObjectCollection
				.add(new MoonObject());

		topocentricInfoCelestialObjectCollection
				.add(new MercuryObject());

		topocentricInfoCelestialObjectCollection
				.add(new VenusObject());

		topocentricInfoCelestialObjectCollection
				.add(new MarsObject());

		topocentricInfoCelestialObjectCollection
				.add(new JupiterObject());

		topocentricInfoCelestialObjectCollection
				.add(new SaturnObject());

		topocentricInfoCelestialObjectCollection
				.add(new UranusObject());

		topocentricInfoCelestialObjectCollection
				.add(new NeptuneObject());

		topocentricInfoCelestialObjectCollection
				.add(new PlutoObject());

		DISPLAY_SCALE = DisplayScales.getScale(context);

		// Display size:
		float width = context.getResources().getDisplayMetrics().widthPixels;
		float height = context.getResources().getDisplayMetrics().heightPixels;
		float displayScale = context.getResources().getDisplayMetrics().density;
		// Uses the shorter screen side so the scale factors do not depend on orientation.
		float displaySmallDimension = width;
		if (height < width)
			displaySmallDimension = height;

		// Set the Factors to scale the different outputs according to the
		// display resolution
		TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO = 2.5f / displaySmallDimension;
		SCALE_FACTOR_STEREOGRAPHIC = displayScale;

		// On screens whose short side exceeds 1000 pixels the density is halved, so density 3 on a
		// 1080-pixel side yields 1.5.
		if (displaySmallDimension > 1000)
			SCALE_FACTOR_STEREOGRAPHIC /= 2.0;

		// Scales dimensions according to the screen height
		DISPLAY_HEIGHT_SCALE = displaySmallDimension / 500.0f;

		// To get the display orientation
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		deviceRotation = 0;

		// getRotation exists from API 8; older devices fall back to getOrientation.
		if (currentapiVersion >= 8)
			deviceRotation = display.getRotation();
		else
			deviceRotation = display.getOrientation();

		// Rotation is read only once here, so these flags keep their constructor-time values while
		// the view lives.
		if (deviceRotation == Surface.ROTATION_90) {
			orientationLandscape = true;
		}

		if (deviceRotation == Surface.ROTATION_270) {
			orientationTablet = true;
		}
	
		timeCounter = new TimeCounter(800, 200, 40.0f);

		quickTimeChange = false;
		quickFOVChange = false;

		// RelativeLayout is a ViewGroup that skips onDraw by default; this turns drawing on so
		// onDraw runs.
		setWillNotDraw(false);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		pathSkyArea = new Path();

		LogManager.log("SkyView", "constructor");

		myPaint = new Paint();
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(1.0f);
		myPaint.setAntiAlias(antiAlias);

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1.0f);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		darkPaint = new Paint();
		darkPaint.setStyle(Paint.Style.FILL);
		darkPaint.setStrokeWidth(1.0f);
		darkPaint.setAntiAlias(antiAlias);
		darkPaint.setTextAlign(Paint.Align.CENTER);

		directionPaint = new Paint();
		directionPaint.setStyle(Paint.Style.FILL);
		directionPaint.setStrokeWidth(1.0f);
		directionPaint.setTypeface(Typeface.DEFAULT_BOLD);
		directionPaint.setAntiAlias(antiAlias);
		directionPaint.setTextAlign(Paint.Align.CENTER);

		planetPaint = new Paint();
		planetPaint.setStyle(Paint.Style.FILL);
		planetPaint.setStrokeWidth(1.0f);
		planetPaint.setAntiAlias(antiAlias);
		planetPaint.setTextAlign(Paint.Align.LEFT);

		minorPlanetPaint = new Paint();
		minorPlanetPaint.setStyle(Paint.Style.FILL);
		minorPlanetPaint.setStrokeWidth(1.0f);
		minorPlanetPaint.setAntiAlias(antiAlias);
		minorPlanetPaint.setTextAlign(Paint.Align.LEFT);

		cometPaint = new Paint();
		cometPaint.setStyle(Paint.Style.STROKE);
		cometPaint.setStrokeWidth(1.0f);
		cometPaint.setAntiAlias(antiAlias);

		cometNamePaint = new Paint();
		cometNamePaint.setStyle(Paint.Style.FILL);
		cometNamePaint.setStrokeWidth(1.0f);
		cometNamePaint.setAntiAlias(antiAlias);
		cometNamePaint.setTextAlign(Paint.Align.LEFT);

		sunPaint = new Paint();
		sunPaint.setStyle(Paint.Style.FILL);
		sunPaint.setAntiAlias(antiAlias);

		constellationNamePaint = new Paint();
		constellationNamePaint.setTextAlign(Paint.Align.CENTER);
		constellationNamePaint.setStyle(Paint.Style.FILL);
		constellationNamePaint.setStrokeWidth(1.0f);
		constellationNamePaint.setAntiAlias(antiAlias);

		constellationLinePaint = new Paint();
		constellationLinePaint.setStyle(Paint.Style.FILL);
		constellationLinePaint.setStrokeWidth(1.0f);
		constellationLinePaint.setAntiAlias(antiAlias);

		milkyWayPaint = new Paint();
		milkyWayPaint.setStyle(Paint.Style.STROKE);
		milkyWayPaint.setStrokeWidth(2.0f);
		milkyWayPaint.setAntiAlias(antiAlias);

		markerPaint = new Paint();
		markerPaint.setStyle(Paint.Style.FILL);
		markerPaint.setStrokeWidth(3.0f);
		markerPaint.setAntiAlias(antiAlias);

		starNamesPaint = new Paint();
		starNamesPaint.setStyle(Paint.Style.FILL);
		starNamesPaint.setStrokeWidth(1.0f);
		starNamesPaint.setAntiAlias(antiAlias);
		starNamesPaint.setTextAlign(Paint.Align.LEFT);

		meteorShowersPaint = new Paint();
		meteorShowersPaint.setStyle(Paint.Style.FILL);
		meteorShowersPaint.setStrokeWidth(1.0f);
		meteorShowersPaint.setAntiAlias(antiAlias);
		meteorShowersPaint.setTextAlign(Paint.Align.LEFT);

		deepSkyNamesPaint = new Paint();
		deepSkyNamesPaint.setStyle(Paint.Style.FILL);
		deepSkyNamesPaint.setStrokeWidth(1.0f);
		deepSkyNamesPaint.setAntiAlias(antiAlias);
		deepSkyNamesPaint.setTextAlign(Paint.Align.RIGHT);

		deepSkyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		deepSkyPaint.setStyle(Paint.Style.STROKE);
		deepSkyPaint.setStrokeWidth(1.0f);
		deepSkyPaint.setAntiAlias(antiAlias);

		hazePaint = new Paint();
		hazePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		hazePaint.setStrokeWidth(0.1f);
		hazePaint.setAntiAlias(true);

		groundPaint = new Paint();
		groundPaint.setStyle(Paint.Style.FILL);
		groundPaint.setAntiAlias(antiAlias);

		starPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		starPaint.setStyle(Paint.Style.FILL);
		starPaint.setStrokeWidth(1.0f);
		starPaint.setAntiAlias(antiAlias);
		starPaint.setTextAlign(Paint.Align.LEFT);

		pointerPaint = new Paint();
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(1.0f);
		pointerPaint.setAntiAlias(antiAlias);
		pointerPaint.setAlpha(150);

		eclipticPaint = new Paint();
		eclipticPaint.setStyle(Paint.Style.FILL);
		eclipticPaint.setStrokeWidth(1.0f);
		eclipticPaint.setAntiAlias(antiAlias);

		galacticPlanePaint = new Paint();
		galacticPlanePaint.setStyle(Paint.Style.FILL);
		galacticPlanePaint.setStrokeWidth(1.0f);
		galacticPlanePaint.setAntiAlias(antiAlias);

		skyPaint = new Paint();
		skyPaint.setStyle(Paint.Style.FILL);
		skyPaint.setAntiAlias(antiAlias);

		gridAzAltPaint = new Paint();
		gridAzAltPaint.setStyle(Paint.Style.FILL);
		gridAzAltPaint.setStrokeWidth(1.0f);
		gridAzAltPaint.setAntiAlias(antiAlias);
		gridAzAltPaint.setTextSize(13 * DISPLAY_HEIGHT_SCALE);

		gridRADecPaint = new Paint();
		gridRADecPaint.setStyle(Paint.Style.FILL);
		gridRADecPaint.setStrokeWidth(1.0f);
		gridRADecPaint.setAntiAlias(antiAlias);
		gridRADecPaint.setTextSize(13 * DISPLAY_HEIGHT_SCALE);

		telradPaint = new Paint();
		telradPaint.setStrokeWidth(1.0f);
		telradPaint.setAntiAlias(antiAlias);
		telradPaint.setStyle(Paint.Style.STROKE);

		telradLabelsPaint = new Paint();
		telradLabelsPaint.setStrokeWidth(1.0f);
		telradLabelsPaint.setAntiAlias(antiAlias);
		telradLabelsPaint.setStyle(Paint.Style.FILL);
		telradLabelsPaint.setTextSize(15 * DISPLAY_HEIGHT_SCALE);
		telradLabelsPaint.setTextAlign(Paint.Align.LEFT);

		// Colours are applied after all paints exist, because setColorMode sets every paint's
		// colour.
		setColorMode();

		celestialObjectsDrawFactory = new CelestialObjectsDrawFactory();

		this.milkyWayFileReader = new MilkyWayFileReader(context);

		// Sized at twice the contour length because each contour point, two floats, can add at
		// most one four-float segment in computeObjectAzAltForFast.
		this.azAltMilkyWayLine = new float[milkyWayFileReader
				.getMilkyWayContour().length * 2];

		bmSun = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.image_sun);
		bmMeteorShower = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sign_meteor_shower_medium);

		// Loads one sign bitmap for each of the ids 0 to 9 into bm.
		for (int i = 0; i < 10; i++) {
			bm[i] = SolarSystemManager.getSolarSystemSignResource(context, i);
		}

		this.wSign = 12;
		this.hSign = 12;

		// The width of one Moon phase bitmap, later used to scale whichever phase image is drawn
		// to sunMoonScale pixels.
		this.wMoon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.elongation_000).getWidth();

		localVisibleRect = new Rect();
		telradCircles = new TelradCircles(telradPaint, telradLabelsPaint);

		sensorFusion = new SensorFusion(true);
		// The catalogue helper is created here but opened in onResume and closed in onPause.
		dataBasePPmStars = new DataBasePPMStarCatalogHelper(context);

		// Load preferences
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		// An empty key makes the handler load every preference and also set text sizes and draw
		// parameters; the skyViewDrawer branch is skipped while it is null, and
		// setConstellationNames does nothing until a model is attached.
		onSharedPreferenceChanged(sharedPrefs, "");
	}

	public void setDeepSkyImageOrientationTool(
			DeepSkyImageOrientationTool deepSkyImageOrientationTool) {
		this.deepSkyImageOrientationTool = deepSkyImageOrientationTool;
	}

	/**
	 * Pushes the new zoom into the drawer, derives magnitude limits for that zoom from the model,
	 * rescales the projection to projectionScale times SCALE_FACTOR_STEREOGRAPHIC times the
	 * model's zoom, then reports the recomputed field of view to the controller.
	 */
	@Override
	public void onZoomLevelChanged(float zoomLevel, boolean zoomButtonPressed) {
		this.updateCelestialObjectManager = true;

		skyViewDrawer.setZoomLevel(zoomLevel);

		skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(zoomLevel),
				model.getLabelLimitStars(zoomLevel),
				model.getMagLimitDeepSky(zoomLevel));

		skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
				coordProjectionCenterXY, projectionScale
						* SCALE_FACTOR_STEREOGRAPHIC
						* model.getZoomLevel());

		// getFOV also updates the drawer's field radius and FOV, so it must follow the projection
		// update above.
		controller.setFOV(getFOV());

		this.previousZoomLevel = zoomLevel;

		// Live mode draws from precomputed positions, which were selected with the old magnitude
		// limits, so they are rebuilt for the new zoom.
		if (model.isLiveMode()) {
			this.computeObjectAzAltForFast();
		}

		invalidate();
	}

	protected abstract void onDrawProjectionView(Canvas canvas);

	/**
	 * 
	 * @param model
	 *            The data holder model
	 * @param controller
	 *            The controller which changes the model attributes
	 */
	public void setModelController(DatePositionModel model,
			DatePositionController controller) {
		// Must precede registerModelController, onSizeChanged and drawing: it creates the click
		// manager and object marker those use and binds the coordinate manager to the model's
		// date.
		LogManager.log("SkyView:setModelController", "start");
		this.model = model;
		this.controller = controller;
		datePosition = model.getDatePosition();
		objectCoordinatesManager = ObjectCoordinatesManager.getInstance(
				context, datePosition);
		// Topocentric positions are computed before the Sun's coordinates are handed to the
		// controller, since get(0) is the Sun.
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		ObjectInformationDialog oid = new ObjectInformationDialogSkyView(
				context, model, controller);

		// The touch radius grows with DISPLAY_HEIGHT_SCALE, so a 1.44 scale gives 28.8 pixels.
		celestialObjectClickManager = new CelestialObjectClickManager(context,
				oid, TOUCH_RADIUS * DISPLAY_HEIGHT_SCALE, model, controller);
		objectMarker = new ObjectMarker(context, 15.0f * DISPLAY_SCALE,
				30.0f * DISPLAY_SCALE, 45.0f, markerPaint, model);

		// Constellation names can only be built now that objectCoordinatesManager exists.
		setConstellationNames();
	}

	/**
	 * 
	 * @param customObjects
	 *            List with custom celestial objects
	 */
	public void setCustomCelestialObjects(
			CelestialObjectCollection customObjects) {
		this.customObjects = customObjects;
	}

	/**
	 * Has no body in this class; onPause calls it as its last step.
	 */
	public void cancelBackgroundTasks() {
	}

	public void registerTimeSlider(TimeSliderView timeSlider) {
		timeSlider.setTimeSliderListener(this);
	}

	/**
	 * After registering all observers it switches live mode through the controller if it is on,
	 * triggers projection observers, and replays onDatePositionChanged so the view starts from the
	 * model's current date.
	 */
	public void registerModelController() {
		model.registerDatePositionObserver(this);
		model.registerLiveModeObserver(this);
		model.registerZoomObserver(this);
		model.registerFullScreenObserver(this);
		model.registerCenterMapObserver(this);
		model.registerLockObjectObserver(this);
		model.registerObjectMarkerObserver(this);
		model.registerCustomCelestialObjectObserver(this);

		if (model.isLiveMode()) {
			controller.setLiveModeOn(false);
		}

		model.notifyProjectionModeObservers();

		onDatePositionChanged(context, model.getDatePosition());
	}

	public void unregisterModelController() {
		model.unregisterDatePositionObserver(this);
		model.unregisterLiveModeObserver(this);
		// Unlike the other unregister calls, the zoom observer is removed without passing this
		// view.
		model.unregisterZoomObserver();
		model.unregisterFullScreenObserver(this);
		model.unregisterCenterMapObserver(this);
		model.unregisterLockObjectObserver(this);
		model.unregisterObjectMarkerObserver(this);
		model.unregisterCustomCelestialObjectObserver(this);
	}

	/**
	 * Stops sensor updates and closes the star database, so a background catalogue query that runs
	 * after this point hits a closed helper and returns null through its catch.
	 */
	public void onPause() {
		LogManager.log("SkyView:onPause", "");

		sensorFusion.stop();

		isVisible = false;
		quickTimeChange = false;
		dataBasePPmStars.close();

		this.cancelBackgroundTasks();
	}

	/**
	 * Reopens the database and refreshes planet positions before redrawing, then replays the
	 * current live mode without resetting the zoom.
	 */
	public void onResume() {
		LogManager.log("SkyView:onResume", "");
		updateCelestialObjectManager = true;
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		isVisible = true;
		dataBasePPmStars.openDataBase();
		invalidate();
		onLiveModeChanged(model.isLiveMode(), false);
	}

	/**
	 * Scales line and name alpha by the drawer's sky brightness factor; 0.5 gives line alpha 50
	 * and name alpha 40.
	 */
	protected void setPaintTransparency() {
		float transparency = skyViewDrawer.getSkyBrightnessFactor();
		ALPHA_CONSTELLATION_LINES = (int) (100 * transparency);
		ALPHA_CONSTELLATION_NAMES = (int) (80 * transparency);
	}

	/**
	 * Sets fixed colours for every paint; label alpha is later overridden per object while
	 * drawing.
	 */
	public void setColorMode() {
		myPaint.setColor(Color.argb(255, 255, 255, 255));
		textPaint.setColor(Color.argb(200, 255, 255, 255));
		directionPaint.setColor(Color.argb(150, 200, 200, 200));
		planetPaint.setColor(Color.argb(230, 150, 150, 150));
		minorPlanetPaint.setColor(Color.argb(230, 150, 150, 150));
		cometPaint.setColor(Color.argb(200, 255, 255, 255));
		cometNamePaint.setColor(Color.argb(200, 255, 255, 255));
		constellationNamePaint.setColor(Color.argb(100, 250, 200, 150));

		constellationLinePaint.setColor(Color.argb(140, 250, 150, 150));
		milkyWayPaint.setColor(Color.argb(200, 150, 200, 250));
		markerPaint.setColor(Color.argb(230, 255, 50, 50));
		starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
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
	}

	/**
	 * Reloads every preference on any non-null key rather than only the changed one; a stored list
	 * value that is not an integer string makes Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		LogManager.log("SkyView:onSharedPreferenceChanged", "start");
		// Get a sharedPreference on change.
		if (key != null) {
			this.showHorizontalGrid = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_HORIZONTAL_GRID, false);
			this.showEquatorialGrid = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_EQUATORIAL_GRID, false);
			this.showEcliptic = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_ECLIPTIC, true);
			this.showMilkyWay = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_MILKYWAY, true);
			this.showGalacticPlane = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_GALACTIC_PLANE, false);
			this.showStarLabels = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_STAR_LABELS, true);
			this.showMeteorShowers = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_METEOR_SHOWERS, true);
			this.showMeteorShowerLabels = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_METEOR_SHOWER_LABELS, false);
			this.showDeepSky = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_DEEPSKY, true);
			this.setDeepSkyLabels = Integer.parseInt(sharedPrefs
					.getString(PREFERENCE_DEEPSKY_LABELS, "2"));
			this.showMinorPlanets = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_MINOR_PLANETS, false);
			this.showMinorPlanetLabels = sharedPrefs.getBoolean(
					PREFERENCE_MINOR_PLANET_LABELS, true);
			this.showComets = sharedPrefs.getBoolean(PREFERENCE_SHOW_COMETS,
					false);
			this.setCometLabels = Integer.parseInt(sharedPrefs
					.getString(PREFERENCE_COMET_LABELS, "2"));
			this.setPlanetLabels = Integer.parseInt(sharedPrefs
					.getString(PREFERENCE_PLANET_LABELS, "2"));
			this.setConstellationLabels(Integer.parseInt(sharedPrefs
					.getString(PREFERENCE_CONSTELLATION_LABELS, "2")));
			this.showConstellationLines = sharedPrefs.getBoolean(
					PREFERENCE_CONSTELLATION_LINES, true);
			this.showHaze = sharedPrefs.getBoolean(PREFERENCE_SHOW_HAZE, true);
			this.showSkyGradient = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_SKY_GRADIENT, true);
			this.magnitudeDeepSkyLimit = Integer
					.parseInt(sharedPrefs.getString(
							PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT, "16"));
			this.showEclipticLive = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_ECLIPTIC_LIVE, false);
			this.showMilkyWayLive = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_MILKYWAY_LIVE, false);
			this.showGalacticPlaneLive = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_GALACTIC_PLANE_LIVE, false);
			this.showDeepSkyLive = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_DEEPSKY_LIVE, true);
			this.showLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_LABELS,
					true);

			this.showPhotorealisticStars = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_PHOTOREALISTIC_STARS, true);
			boolean showRealisticStarBrightness = sharedPrefs.getBoolean(
					PREFERENCE_REALISTIC_STAR_BRIGHTNESS, false);
			int relativeStarSizes = Integer.parseInt(sharedPrefs.getString(
					PREFERENCE_RELATIVE_STAR_SIZES, "3"));
			int lightPollution = Integer.parseInt(sharedPrefs.getString(
					PREFERENCE_LIGHT_POLLUTION, "0"));
			int starFieldDepth = Integer.parseInt(sharedPrefs.getString(
					PREFERENCE_STAR_FIELD_DEPTH, "2"));

			// Telrad settings are read with literal keys that have no constant above.
			telradCircles.setRadii(Integer.parseInt(sharedPrefs.getString(
					"preferenceTelradSize", "0")));
			telradCircles.setVisible(sharedPrefs.getBoolean(
					"preferenceTelradShow", false));

			// Drawer-dependent settings are only applied once a drawer exists; before that the
			// locals read above are discarded.
			if (skyViewDrawer != null) {
				skyViewDrawer.setRelativeStarSize(context, relativeStarSizes);
				skyViewDrawer.setLightPollutionFactor(lightPollution);
				skyViewDrawer.setShowPhotorealisticStars(showPhotorealisticStars);
				skyViewDrawer
						.setRealisticStarBrightness(showRealisticStarBrightness);
				skyViewDrawer.setStellarFieldDepthDifference(starFieldDepth);
				skyViewDrawer.onSunAltitudeChanged();

				// A light pollution factor of 1 keeps the haze line at 0.3 radians; larger factors
				// lower it.
				altHaze = 0.3f / FloatMath.sqrt(skyViewDrawer
						.getLightPollutionFactor());

				positionsZenith[1] = 1.0f - altHaze
						/ (float) (45.0 / 180.0 * Math.PI);

				// The drawer's magnitude limits are refreshed because star size, brightness and
				// field depth settings feed into them.
				skyViewDrawer.setMagnitudeLimits(
						model.getMagLimitStars(),
						model.getLabelLimitStars(),
						model.getMagLimitDeepSky());

				setPaintTransparency();
			}

			// The comet and minor planet lists are sized by the show flags just loaded, so they
			// are refetched on each change.
			getBrightestComets();
			getBrightestMinorPlanets();

			// Text sizes and draw parameters are rebuilt only on the initial empty-key call or
			// when one of the two font-size preferences changes.
			if (key.length() == 0
					|| key.equalsIgnoreCase("preferenceFontSizeLabels")
					|| key.equalsIgnoreCase("preferenceFontSizeInformationText")) {

				GlobalTextSize.updateTextSizes(context);

				planetPaint
						.setTextSize(GlobalTextSize
								.getMapLabel(resources
										.getDimension(R.dimen.SkyViewLabelPlanet)));

				minorPlanetPaint
						.setTextSize(GlobalTextSize
								.getMapLabel(resources
										.getDimension(R.dimen.SkyViewLabelMinorPlanet)));

				cometNamePaint
						.setTextSize(GlobalTextSize
								.getMapLabel(resources
										.getDimension(R.dimen.SkyViewLabelComet)));

				starNamesPaint
						.setTextSize(GlobalTextSize
								.getMapLabel(resources
										.getDimension(R.dimen.SkyViewLabelStar)));

				meteorShowersPaint
						.setTextSize(GlobalTextSize
								.getMapLabel(resources
										.getDimension(R.dimen.SkyViewLabelMeteorShower)));

				deepSkyNamesPaint
						.setTextSize(GlobalTextSize
								.getMapLabel(resources
										.getDimension(R.dimen.SkyViewLabelDeepSky)));

				// Labels for marked objects
				cometNamePaintMarked = new Paint(cometNamePaint);
				// The marked copies were made from the already sized base paints, so they keep
				// text size and alignment and only switch to COLOR_RED.
				cometNamePaintMarked.setColor(COLOR_RED);

				deepSkyNamesPaintMarked = new Paint(deepSkyNamesPaint);
				deepSkyNamesPaintMarked.setColor(COLOR_RED);

				starNamesPaintMarked = new Paint(starNamesPaint);
				starNamesPaintMarked.setColor(COLOR_RED);

				minorPlanetPaintMarked = new Paint(minorPlanetPaint);
				minorPlanetPaintMarked.setColor(COLOR_RED);

				// Parameters needed for Celestial Objects
				drawParametersComet = new CelestialObjectsDrawParameters(
						cometPaint, cometNamePaintMarked, setCometLabels);

				drawParametersDeepSky = new CelestialObjectsDrawParameters(
						deepSkyPaint, deepSkyNamesPaintMarked, setDeepSkyLabels);

				drawParametersStar = new CelestialObjectsDrawParameters(
						starPaint, starNamesPaintMarked, 0);

				drawParametersMinorPlanet = new CelestialObjectsDrawParameters(
						minorPlanetPaint, minorPlanetPaintMarked, 2);

				// The factory is cleared before re-adding, so each type name maps to the newly
				// built parameters.
				celestialObjectsDrawFactory.clear();
				celestialObjectsDrawFactory.add("Comet",
						drawParametersComet);
				celestialObjectsDrawFactory.add("DeepSky",
						drawParametersDeepSky);
				celestialObjectsDrawFactory.add("Star",
						drawParametersStar);
				celestialObjectsDrawFactory.add("MinorPlanet",
						drawParametersMinorPlanet);

				drawParametersComet.setLabelSettings(setCometLabels);
				drawParametersDeepSky.setLabelSettings(setDeepSkyLabels);
			}

			this.showBelowHorizon = sharedPrefs.getBoolean(
					PREFERENCE_SHOW_BELOW_HORIZION, false);

			// -91 lies below any possible altitude, so showing objects below the horizon removes
			// the altitude cut entirely; otherwise objects at or below 0 are dropped.
			if (this.showBelowHorizon)
				this.limitAlt = -91.0f;
			else
				this.limitAlt = 0.0f;

			// Rebuilt because the constellation label mode may have changed;
			// drawConstellationNames indexes this list by position.
			setConstellationNames();

			invalidate();
		}
	}

	/**
	 * Moves the projection centre only when the horizon is pinned to the bottom; otherwise
	 * onSizeChanged's canvas-centre value stays.
	 */
	protected void setProjectionCenter(int xCenter, int yCenter) {
		if (horizonAtBottom)
			coordProjectionCenterXY.set(xCenter, yCenter);
	}

	protected void setConstellationLabels(int showConstellationLabels) {
		this.showConstellationLabels = showConstellationLabels;
	}

	/**
	 * Later az/alt conversions in the same frame read siderialTime, so this must run before them;
	 * it also pushes the value to the controller.
	 */
	protected void computeSiderialTimeLatitude() {
		siderialTime = (float) Ephemeris.getSiderealTime(datePosition);
		controller.setSiderialTime(siderialTime);
	}

	protected SharedPreferences sharedPrefs;
	protected DatePosition datePosition;

	/**
	 * Requires a selected object; it converts its topocentric RA/Dec to az/alt at the current
	 * sidereal time and recentres only when the object is above the horizon.
	 */
	public void setCenter() {
		LogManager.log("SkyView:setMarkAndCenter", "");
		computeSiderialTimeLatitude();
		CoordinatesFloat3D coordRADec = model
				.getCurrentlySelectedCelestialObject()
				.getTopocentricEquatorialCoordinates(datePosition);
		CoordinatesFloat3D coord = new CoordinatesFloat3D();
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, coordRADec,
				coord);

		if (coord.getAltitude() > 0) {
			controller.setCoordAzAltProjectionCenter(coord);
			// Zooms in to at least level 2 when centring; a higher zoom is kept.
			if (model.getZoomLevel() < 2.0f) {
				controller.setZoomLevel(2.0f, true,
						true);
			}
			updateCelestialObjectManager = true;
			invalidate();
		}
	}

	public void drawMarker(Canvas canvas) {
		objectMarker.draw(canvas, skyViewDrawer, datePosition);
	}

	/**
	 * fovW is in radians; fov[0] is its degree value and fov[1] scales it by height over width, so
	 * fovW 1.0 on a 1000 by 500 canvas gives about 57.3 and 28.6 degrees.
	 */
	public float[] getFOV() {
		computeFOVHelpers();

		float fovRadius = this.fovW * fovRadiusFactor;

		skyViewDrawer.setFOVRadius(fovRadius);

		fov[0] = fovW * 57.295776f;
		fov[1] = CANVAS_HEIGHT * 57.295776f * fovW / CANVAS_WIDTH;

		skyViewDrawer.setFOV(fov);

		return this.fov;
	}

	/**
	 * Inverts FOV to zoom as 3282.806 times canvas width over 832 times degrees; an 832-pixel-wide
	 * canvas asking for 10 degrees gives zoom about 328.3.
	 */
	public void setFOV(float fovDegrees) {
		controller.setZoomLevel(
				3282.806f * this.CANVAS_WIDTH / (832.0f * fovDegrees), true, true);
	}

	public float getCanvasHeight() {
		return CANVAS_HEIGHT;
	}

	/**
	 * Precomputes az/alt for everything live mode draws, because the sensor-driven frames skip
	 * per-frame recomputation; constellation and Milky Way segments are stored as flat az/alt
	 * arrays for the draw helpers.
	 */
	protected void computeObjectAzAltForFast() {
		computeSiderialTimeLatitude();

		Ephemeris.getAzAlt(siderialTime, datePosition,
				objectCoordinatesManager.getStarsRADec(),
				this.magnitudeLimitLive, skyViewDrawer.getMagnitudeLimitStars(),
				limitAlt);

		// Deep-sky positions are computed when either the normal or the live deep-sky switch is
		// on.
		if (this.showDeepSky || this.showDeepSkyLive)
			Ephemeris.getAzAlt(siderialTime, datePosition,
					objectCoordinatesManager.getDeepSky(),
					skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);

		// Comets and minor planets use fixed magnitude limits of 20 and 25 here.
		Ephemeris.getAzAlt(datePosition, siderialTime, cocComets,
				20.0f, limitAlt);
		Ephemeris.getAzAlt(datePosition, siderialTime, cocMinorPlanets,
				25.0f, limitAlt);

		CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();
		CoordinatesFloat3D coordAltAz2 = new CoordinatesFloat3D();
		// Constellation lines come as four floats per segment, RA and Dec of each end; only
		// segments with both ends above drawAltitude are kept, so the kept count is always a
		// multiple of four.
		if (this.showConstellationLines) {
			int numConstLines = objectCoordinatesManager
					.getConstellationLines().length;
			this.azAltConstellationLine = new float[numConstLines];
			this.azAltConstellationLineCounter = 0;
			for (int i = 0; i < numConstLines; i = i + 4) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
						objectCoordinatesManager.getConstellationLines()[i],
						objectCoordinatesManager.getConstellationLines()[i + 1],
						coordAltAz1);

				// The second end is only converted when the first is above drawAltitude, saving a
				// conversion for segments that are dropped anyway.
				if (coordAltAz1.getAltitude() > drawAltitude) {
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
							objectCoordinatesManager
									.getConstellationLines()[i + 2],
							objectCoordinatesManager
									.getConstellationLines()[i + 3],
							coordAltAz2);

					if (coordAltAz2.getAltitude() > drawAltitude) {
						azAltConstellationLine[azAltConstellationLineCounter] = coordAltAz1.x;
						azAltConstellationLine[azAltConstellationLineCounter + 1] = coordAltAz1.y;
						azAltConstellationLine[azAltConstellationLineCounter + 2] = coordAltAz2.x;
						azAltConstellationLine[azAltConstellationLineCounter + 3] = coordAltAz2.y;
						azAltConstellationLineCounter += 4;
					}
				}
			}
		}

		// The last four contour values are left out of the loop range so that reads at i + 2 and i
		// + 3 stay inside the array.
		if (this.showMilkyWay || this.showMilkyWayLive) {
			int milkyWaySize = milkyWayFileReader.getMilkyWayContour().length - 4;
			azAltMilkyWayLineCounter = 0;
			for (int i = 0; i < milkyWaySize; i = i + 2) {
				// A negative value two slots ahead marks a break in the contour; the index jumps
				// four further so no segment is joined across it.
				if (milkyWayFileReader.getMilkyWayContour(i + 2) < 0) {
					i += 4;
				}
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
						milkyWayFileReader.getMilkyWayContour(i),
						milkyWayFileReader.getMilkyWayContour(i + 1),
						coordAltAz1);

				// Only the start point's altitude is tested here; the end point is stored even
				// when it lies below drawAltitude.
				if (coordAltAz1.getAltitude() > drawAltitude) {
					Ephemeris
							.getAzAltFromRADec(
									siderialTime,
									datePosition,
									milkyWayFileReader
											.getMilkyWayContour(i + 2),
									milkyWayFileReader
											.getMilkyWayContour(i + 3),
									coordAltAz2);

					azAltMilkyWayLine[azAltMilkyWayLineCounter] = coordAltAz1.x;
					azAltMilkyWayLine[azAltMilkyWayLineCounter + 1] = coordAltAz1.y;
					azAltMilkyWayLine[azAltMilkyWayLineCounter + 2] = coordAltAz2.x;
					azAltMilkyWayLine[azAltMilkyWayLineCounter + 3] = coordAltAz2.y;
					azAltMilkyWayLineCounter += 4;
				}
			}
			// Sized exactly to the stored segment floats so drawMilkyWay can hand the whole array
			// to drawLines in live mode.
			projectionMilkyWay = new float[azAltMilkyWayLineCounter];
		}
	}

	/**
	 * Depends on setModelController having created objectMarker and celestialObjectClickManager,
	 * and on skyViewDrawer being set.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogManager.log("SkyView:onSizeChanged", "start");
		CANVAS_WIDTH = w;
		CANVAS_HEIGHT = h;

		this.centerX = CANVAS_WIDTH / 2.0f;
		this.centerY = CANVAS_HEIGHT / 2.0f;

		objectMarker.setCanvasDimensions(w, h);

		skyViewDrawer.setCanvasDimensions(w, h);
		telradCircles.setCenter(centerX, centerY);

		if (orientationLandscape)
			this.PROJECTION_LANDSCAPE_FACTOR = 1.5f;
		else
			this.PROJECTION_LANDSCAPE_FACTOR = 1.0f;

		celestialObjectClickManager.setCanvasSize(CANVAS_WIDTH, CANVAS_HEIGHT);
		// Resets the projection centre to the canvas middle on every size change.
		coordProjectionCenterXY.set(centerX, centerY);
		getLocalVisibleRect(localVisibleRect);
	}

	/**
	 * True only when a frame has been drawn and date, azimuth, altitude and zoom all equal the
	 * stored snapshot and no update was forced; projection mode is not part of this test.
	 */
	protected boolean nothingHasChanged() {
		return lastDatePosition != null
				&& lastDatePosition.equals(datePosition)
				&& !updateCelestialObjectManager
				&& lastCenterViewAzimuth == model.getAzimuth()
				&& lastCenterViewAltitude == model.getAltitude()
				&& lastZoomLevel == model.getZoomLevel();
	}

	/**
	 * Sidereal time is computed first because every az/alt conversion below, including those in
	 * the subclass drawing, reads it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogManager.log("SkyView:onDraw", "start");
		computeSiderialTimeLatitude();

		// Outside live mode a locked object pulls the view centre onto its current az/alt, the
		// centre is checked by the model and the view rotation reset.
		if (!model.isLiveMode()) {
			if (model.getCurrentlySelectedCelestialObject() != null
					&& model.isObjectLocked()) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, model
						.getCurrentlySelectedCelestialObject()
						.getTopocentricEquatorialCoordinates(datePosition),
						coordAzAlt);
				model.setCoordAzAltProjectionCenter(coordAzAlt);
			}
			model.checkCoordAzAltProjectionCenter();
			controller.setRotationAngle(0);
			rotationAngleDeg = 0;
		}

		setLastValues = true;
		nothingHasChanged = nothingHasChanged();

		// Unlike nothingHasChanged this also reacts to projection changes but ignores pure
		// panning, so panning reuses computed star positions.
		if (lastDatePosition == null || !lastDatePosition.equals(datePosition)
				|| lastZoomLevel != model.getZoomLevel()
				|| lastProjection != model.getProjectionMode()) {
			datePositionHasChanged = true;
		} else {
			datePositionHasChanged = false;
		}

		// Cleared before drawing so the draw helpers can refill the clickable objects for the new
		// frame; when nothing changed they skip adding and the old list remains.
		if (!nothingHasChanged)
			celestialObjectClickManager.clear();

		// The projection-specific layers are drawn first; the marker, custom objects and
		// information text are painted on top.
		onDrawProjectionView(canvas);

		// Draw red marker
		drawMarker(canvas);

		this.drawCustomObjects(canvas);

		skyViewInformationText.draw(canvas);

		// Stores the new snapshot only if something changed and no draw helper vetoed it through
		// setLastValues.
		if (!nothingHasChanged && setLastValues) {
			updateCelestialObjectManager = false;
			lastDatePosition = datePosition.copy();
			lastProjection = model.getProjectionMode();
			lastCenterViewAzimuth = model.getAzimuth();
			lastCenterViewAltitude = model.getAltitude();
			lastZoomLevel = model.getZoomLevel();
		}
	}

	// Directions NSEW
	protected void drawDirections(Canvas canvas) {
		// Places the eight compass labels on the drawer's projection at dirAltitude and a zenith
		// label at altitude pi/2, each rotated by the current view rotation.
		LogManager.log("SkyView:drawDirections", "start");
		coordText = skyViewDrawer.getProjection(dirN, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionN), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirNE, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionNE), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirE, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionE), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirSE, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionSE), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirS, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionS), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirSW, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionSW), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirW, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionW), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		coordText = skyViewDrawer.getProjection(dirNW, dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionNW), coordText[0], coordText[1],
				this.rotationAngleDeg, directionPaint);

		// The zenith label is shifted down half a text height so it sits centred on the zenith
		// point.
		coordText = skyViewDrawer.getProjection((float) 0.0,
				(float) (Math.PI / 2.0));

		DrawingTools.drawRotatedText(canvas, context.getResources().getString(
				R.string.DirectionZ), coordText[0], coordText[1]
				+ directionPaint.getTextSize() / 2.0f, this.rotationAngleDeg,
				directionPaint);
	}

	protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;

	/**
	 * Draws the collection of custom objects, then the model's custom object, then the selected
	 * object only when it is not that same custom object, so no object is drawn twice through the
	 * last two paths.
	 */
	protected void drawCustomObjects(Canvas canvas) {
		if (customObjects != null) {
			for (CelestialObject co : customObjects) {
				co.drawSkyView(
						context,
						canvas,
						datePosition,
						siderialTime,
						celestialObjectsDrawFactory,
						topocentricInfoCelestialObjectCollection
								.getCoordTopocentricRADec(0),
						model.getProjectionMode(),
						skyViewDrawer,
						celestialObjectClickManager,
						nothingHasChanged,
						rotationAngleDeg,
						DISPLAY_HEIGHT_SCALE,
						currentPixelScale, model, drawAltitude);
			}
		}

		if (model.getCustomCelestialObject() != null)
			model.getCustomCelestialObject().drawSkyView(
					context,
					canvas,
					datePosition,
					siderialTime,
					celestialObjectsDrawFactory,
					topocentricInfoCelestialObjectCollection
							.getCoordTopocentricRADec(0),
					model.getProjectionMode(), skyViewDrawer,
					celestialObjectClickManager, nothingHasChanged,
					rotationAngleDeg, DISPLAY_HEIGHT_SCALE,
					currentPixelScale, model, drawAltitude);

		if (model.getCurrentlySelectedCelestialObject() != null
				&& (model.getCustomCelestialObject() == null || !model
						.getCurrentlySelectedCelestialObject().equals(
								model.getCustomCelestialObject())))
			model.getCurrentlySelectedCelestialObject()
					.drawSkyView(
							context,
							canvas,
							datePosition,
							siderialTime,
							celestialObjectsDrawFactory,
							topocentricInfoCelestialObjectCollection
									.getCoordTopocentricRADec(0),
							model.getProjectionMode(),
							skyViewDrawer,
							celestialObjectClickManager,
							nothingHasChanged,
							rotationAngleDeg,
							DISPLAY_HEIGHT_SCALE,
							currentPixelScale, model, drawAltitude);
	}

	/**
	 * Starts a catalogue query only outside live mode and when the helper reports a different
	 * field or magnitude than the one it holds; a running query is cancelled first so only the
	 * latest result is applied.
	 */
	protected void startThreadPPMStars() {
		if (!model.isLiveMode() && dataBasePPmStars != null
				&& !dataBasePPmStars.isEqual(model.getRADecCenterFOV(),
						model.getFOV(), 0, skyViewDrawer.getMagnitudeLimitStars())) {
			if (DataBasePPMStarCatalogHelper.exists(context)
					&& this.model != null) {
				if (uct != null) {
					uct.cancel(true);
				}

				uct = new UpdateContentTask();
				uct.execute();
			}
		}
	}

	/**
	 * Queries catalogue stars for the current field off the UI thread and hands the map to the
	 * coordinate manager on completion.
	 */
	private class UpdateContentTask
			extends
			AsyncTask<Void, Void, Map<String, BasisCelestialObjectCollection>> {

		@Override
		protected void onCancelled() {
		}

		@Override
		protected Map<String, BasisCelestialObjectCollection> doInBackground(
				Void... params) {
			try {
				LogManager.log("UpdateContentTask", "start");
				computeSiderialTimeLatitude();
				// Uses the model's current field centre, FOV and the drawer's star magnitude limit
				// at the moment the task runs, not when it was started.
				return dataBasePPmStars.getStars(model.getRADecCenterFOV(),
						model.getFOV(), 0, skyViewDrawer.getMagnitudeLimitStars());
			} catch (Exception e) {
				// Any failure yields null, which onPostExecute still passes to setPPMStars;
				// drawPPMStars then finds no map to draw.
				LogManager.log("UpdateContentTask", "failed");
				return null;
			}
		}

		@Override
		protected void onPostExecute(
				Map<String, BasisCelestialObjectCollection> result) {
			// A cancelled task's result is dropped; postInvalidate requests a redraw so the new
			// stars appear.
			if (!isCancelled()) {
				objectCoordinatesManager.setPPMStars(result);
				postInvalidate();
			}
		}
	}

	/**
	 * Draws catalogue stars only in the static, non-quick view; az/alt for each collection is
	 * recomputed every call, and any exception silently ends drawing for the frame.
	 */
	protected void drawPPMStars(Canvas canvas) {
		LogManager.log("PPM star:", "drawPPMStars");
		try {
			if (objectCoordinatesManager.getPPMStarMap() != null
					&& objectCoordinatesManager.getPPMStarMap().size() != 0
					&& !quickTimeChange && !quickFOVChange && !model.isLiveMode()) {
				for (BasisCelestialObjectCollection value : objectCoordinatesManager
						.getPPMStarMap().values()) {
					Ephemeris.getAzAlt(siderialTime, datePosition, value,
							magnitudeLimit,
							skyViewDrawer.getMagnitudeLimitStars(), limitAlt);

					for (int i = 0; i < value.getStopIndex(); i++) {
						drawStar(canvas, value.get(i));

						if (drawStar(canvas, value.get(i)) && !nothingHasChanged)
							celestialObjectClickManager.add(value.get(i));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the star was drawn, which callers use to decide whether to add it to the
	 * click manager; off-screen stars and those at or below drawAltitude return false before any
	 * projection.
	 */
	protected boolean drawStar(Canvas canvas, BasisCelestialObject star) {
		boolean starDrawn = false;

		// The star's altitude must already be computed, as the check and the projection read its
		// stored az/alt.
		if (!skyViewDrawer.isOnScreen(star)
				|| star.getAltitude() <= drawAltitude)
			return starDrawn;

		skyViewDrawer.computeProjection(star);

		// Star radius is derived from the magnitude after atmospheric extinction at the star's
		// altitude, so the same star shrinks near the horizon.
		float mvRadius = skyViewDrawer.getStarRadius(Airmass.getExtinction(star
				.getAltitude(), star.getMag(), skyViewDrawer
				.getExtinctionCoefficient()));
		
		starPaint.setColor(star.getSpecTypeColor());
		starNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		
		// Stars below the horizon, only reachable when showBelowHorizon lowers the cut, are drawn
		// dimmer with halved label alpha.
		if (star.getAltitude() < 0) {
			starPaint.setAlpha(100);
			starNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES / 2);
		}
		
		if (showPhotorealisticStars) {
			// Large stars use the star's bitmap scaled by radius over 11, capped at 2.5: radius
			// 5.5 gives 0.5 and radius 40 would give 3.6 but is held at 2.5; the bitmap is offset
			// 50 pixels up and left before scaling about the star point.
			if(mvRadius > 2.0f){
				float scale = mvRadius / 11.0f;
				if(scale > 2.5f)
					scale = 2.5f;
				canvas.save();
				canvas.scale(scale, scale, star.getX(), star.getY());
				canvas.drawBitmap(star.getBitmap(), star.getX() - 50, star.getY() - 50, starPaint);
				canvas.restore();
			} else {
				canvas.drawCircle(star.getX(), star.getY(), mvRadius, starPaint);
				
				// This cast requires every object passed in to be a Star; binary stars get a
				// horizontal bar three radii long.
				if(((Star)star).isBinary()){
					canvas.drawLine(star.getX() - mvRadius * 1.5f, star.getY(), star.getX() + mvRadius * 1.5f, star.getY(), starPaint);
				}
			}
		} else {
			canvas.drawCircle(star.getX(), star.getY(),
	                mvRadius, starPaint);
			
			if(((Star)star).isBinary()){
				canvas.drawLine(star.getX() - mvRadius * 1.5f, star.getY(), star.getX() + mvRadius * 1.5f, star.getY(), starPaint);
			}
		}

		// Labels appear only when both the star-label and global label switches are on;
		// drawObjectName2 receives the magnitude and the drawer's label limit.
		if (showStarLabels && showLabels) {
			ObjectName.drawObjectName2(canvas,
					star.getX(), star.getY(),
					star.getMag(), mvRadius, star
							.getName(),
					skyViewDrawer
							.getLabelLimitStars(),
					this.rotationAngleDeg,
					starNamesPaint);
		}

		starDrawn = true;
		return starDrawn;
	}

	/**
	 * In a static view or during a time-slider drag, star az/alt is recomputed when date, zoom or
	 * projection changed and drawn stars are registered for clicks; during live or quick FOV
	 * changes the stored positions are drawn without click registration.
	 */
	protected void drawStars(Canvas canvas) {
		if (quickTimeChange || (!quickFOVChange && !model.isLiveMode())) {
			if (nothingHasChanged)
				setLastValues = false;

			if (datePositionHasChanged) {
				Ephemeris.getAzAlt(siderialTime, datePosition,
						objectCoordinatesManager.getStarsRADec(), magnitudeLimit,
						this.skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
			}

			for (int i = 0; i < objectCoordinatesManager.getStarsRADec()
					.getStopIndex(); i++) {
				if (drawStar(canvas, objectCoordinatesManager.getStarsRADec(i))
						&& !nothingHasChanged)
					celestialObjectClickManager.add(objectCoordinatesManager
							.getStarsRADec(i));
			}
		} else {
			for (int i = 0; i < objectCoordinatesManager.getStarsRADec()
					.getStopIndex(); i++) {
				drawStar(canvas, objectCoordinatesManager.getStarsRADec(i));
			}
			// Prevents storing the snapshot, so once live or quick FOV mode ends the next frame
			// counts as changed and rebuilds click targets.
			setLastValues = false;
		}
	}

	/**
	 * Draws a reference column of 30 stars from magnitude 11 down to -3.5 in half-magnitude steps,
	 * 30 pixels apart, with the same bitmap-or-circle rule as drawStar.
	 */
	private void drawMagnitudeScale(Canvas canvas) {
		float j = 0;

		for (float i = 0; i < 30; i++) {
			j = 11.0f - i / 2.0f;
			float mvRadius = skyViewDrawer.getStarRadius(j);
			float starX = 10;
			float starY = 30 + i * 30;

			if(mvRadius > 2.0f){
				float scale = mvRadius / 11.0f;
				if(scale > 2.5f)
					scale = 2.5f;
				canvas.save();
				canvas.scale(scale, scale, starX, starY);
				canvas.drawBitmap(ObjectCoordinatesManager.getBitmapStar(2), starX - 50, starY - 50, starPaint);
				canvas.restore();
			} else{
				canvas.drawCircle(starX, starY, mvRadius, starPaint);
			}
			

			canvas.drawText(Float.toString(j), 20 + starX, starY, starNamesPaint);
		}

	}

	/**
	 * Does nothing in this class; the loops in drawDeepSky call it once per deep-sky object, so an
	 * override does the actual drawing.
	 */
	protected void drawDeepSky(Canvas canvas, BasisCelestialObject deepSky) {
	}

	protected void drawDeepSky(Canvas canvas) {
		if (this.showDeepSky) {
			// In live or quick FOV mode only the live deep-sky switch decides, and positions from
			// the last computation are reused.
			if (quickFOVChange || model.isLiveMode()) {
				if (this.showDeepSkyLive) {
					for (int i = 0; i < objectCoordinatesManager.getDeepSky()
							.getStopIndex(); i++) {
						drawDeepSky(canvas,
								objectCoordinatesManager.getDeepSky(i));
					}
				}
			} else {
				// The static view recomputes deep-sky az/alt only when date, zoom or projection
				// changed, with the preference limit and the drawer's limit.
				if (datePositionHasChanged) {
					Ephemeris.getAzAlt(siderialTime, datePosition,
							objectCoordinatesManager.getDeepSky(),
							magnitudeDeepSkyLimit, skyViewDrawer
							.getMagnitudeLimitDeepSky(), limitAlt);
				}
				for (int i = 0; i < objectCoordinatesManager.getDeepSky()
						.getStopIndex(); i++) {
					drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));
				}
			}
		}
	}

	/**
	 * Draws the minor planet as a temporary Star built from its az/alt, visual magnitude and
	 * colour, then labels it 6 pixels to the right at -30 degrees relative to the view rotation.
	 */
	private void drawMinorPlanet(Canvas canvas,
			CelestialObject minorPlanetObject) {
		if (skyViewDrawer.isOnScreen(minorPlanetObject.getBasisObject())
				&& minorPlanetObject.getBasisObject().getAltitude() > drawAltitude) {
			// A new Star is allocated for each visible minor planet on each frame.
			drawStar(
					canvas,
					new Star("",
							false,
							999,
							0,
							0,
							minorPlanetObject.getBasisObject().getAzimuth(),
							minorPlanetObject.getBasisObject().getAltitude(),
							minorPlanetObject.getVmag(),
							minorPlanetObject.getColor(), null));

			skyViewDrawer.computeProjection(minorPlanetObject.getBasisObject());
			if (showMinorPlanetLabels && showLabels) {
				minorPlanetPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
				if (minorPlanetObject.getBasisObject().getAltitude() < 0) {
					minorPlanetPaint.setAlpha(ALPHA_CONSTELLATION_LINES / 2);
				}

				float mvRadius = skyViewDrawer.getStarRadius(minorPlanetObject
						.getVmag());
				ObjectName.drawObjectName2(canvas, 6
						+ minorPlanetObject.getBasisObject().getX(),
						minorPlanetObject.getBasisObject().getY(),
						-99, mvRadius, minorPlanetObject.getName(context),
						skyViewDrawer.getMagnitudeLimitStars(),
						this.rotationAngleDeg + -30, minorPlanetPaint);
			}
		}
	}

	/**
	 * Only the static branch recomputes az/alt with a limit of 25 and registers click targets;
	 * live and quick FOV modes reuse earlier positions.
	 */
	protected void drawMinorPlanets(Canvas canvas) {
		if (quickFOVChange || model.isLiveMode()) {
			for (CelestialObject co : cocMinorPlanets) {
				drawMinorPlanet(canvas, co);
			}
		} else {
			Ephemeris.getAzAlt(datePosition, siderialTime, cocMinorPlanets,
					25.0f, limitAlt);
			for (CelestialObject co : cocMinorPlanets) {
				drawMinorPlanet(canvas, co);

				if (!nothingHasChanged)
					celestialObjectClickManager.add(co.getBasisObject());
			}
		}
	}

	/**
	 * Does nothing in this class; drawComets calls it for every comet in cocComets.
	 */
	protected void drawComet(Canvas canvas, CelestialObject comet) {
	}

	// Draw comets
	protected void drawComets(Canvas canvas) {
		// The static branch recomputes comet az/alt with a limit of 25 before drawing; other modes
		// reuse positions from computeObjectAzAltForFast.
		if (quickFOVChange || model.isLiveMode()) {
			for (CelestialObject co : cocComets) {
				drawComet(canvas, co);
			}
		} else {
			Ephemeris.getAzAlt(datePosition, siderialTime, cocComets,
					25.0f, limitAlt);
			for (CelestialObject co : cocComets) {
				drawComet(canvas, co);
			}
		}
	}

	/**
	 * Does nothing in this class; drawMeteorShower(Canvas) calls it for each shower radiant.
	 */
	protected void drawMeteorShower(Canvas canvas,
			BasisCelestialObject meteorShower) {
	}

	// Draw MeteorShowers
	protected void drawMeteorShower(Canvas canvas) {
		// Meteor showers appear only in the static view, never during quick time or FOV changes or
		// live mode.
		if (!quickTimeChange && !quickFOVChange && !model.isLiveMode()
				&& this.showMeteorShowers) {
			Ephemeris.getAzAlt(siderialTime, datePosition,
					objectCoordinatesManager.getMeteorShowersRADec(), 100,
					limitAlt);

			for (BasisCelestialObject bco : objectCoordinatesManager
					.getMeteorShowersRADec()) {
				drawMeteorShower(canvas, bco);
			}
		}
	}

	/**
	 * Static view or time-slider drags convert both ends of each segment every frame; live and
	 * quick FOV modes draw the precomputed segments from computeObjectAzAltForFast.
	 */
	protected void drawConstellationLines(Canvas canvas) {
		if (showConstellationLines) {
			if (quickTimeChange || (!quickFOVChange && !model.isLiveMode())) {
				CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();
				CoordinatesFloat3D coordAltAz2 = new CoordinatesFloat3D();
				
				int numConstLines = objectCoordinatesManager
						.getConstellationLines().length;
				for (int i = 0; i < numConstLines; i = i + 4) {
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
							objectCoordinatesManager.getConstellationLines()[i],
							objectCoordinatesManager
									.getConstellationLines()[i + 1],
							coordAltAz1);

					if (coordAltAz1.getAltitude() > drawAltitude) {
						Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
								objectCoordinatesManager
										.getConstellationLines()[i + 2],
								objectCoordinatesManager
										.getConstellationLines()[i + 3],
								coordAltAz2);

						if (coordAltAz2.getAltitude() > drawAltitude) {
							// A segment is drawn when either end is on screen, so lines leaving
							// the edge are still drawn in full.
							if (skyViewDrawer.isOnScreen(coordAltAz1.getAzimuth(),
									coordAltAz1.getAltitude())
									|| skyViewDrawer.isOnScreen(coordAltAz2.getAzimuth(),
											coordAltAz2
													.getAltitude())) {
								float[] p = skyViewDrawer.getProjection(coordAltAz1);
								float x1 = p[0];
								float y1 = p[1];

								float[] p2 = skyViewDrawer.getProjection(coordAltAz2);
								float x2 = p2[0];
								float y2 = p2[1];

								constellationLinePaint
										.setAlpha(ALPHA_CONSTELLATION_LINES);
								// Segments whose second end is below the horizon use half the line
								// alpha.
								if (coordAltAz2.getAltitude() < 0) {
									constellationLinePaint
											.setAlpha(ALPHA_CONSTELLATION_LINES / 2);
								}

								canvas.drawLine(x1, y1, x2, y2,
										constellationLinePaint);
							}
						}
					}
				}
			} else {
				// The stored array holds only segments that had both ends above drawAltitude when
				// computed, so no altitude test is repeated here.
				for (int i = 0; i < azAltConstellationLineCounter; i = i + 4) {
					if (skyViewDrawer.isOnScreen(azAltConstellationLine[i], azAltConstellationLine[i + 1])
							|| skyViewDrawer.isOnScreen(azAltConstellationLine[i + 2],
									azAltConstellationLine[i + 3])) {
						float[] p = skyViewDrawer.getProjection(
								azAltConstellationLine[i],
								azAltConstellationLine[i + 1]);
						float x1 = p[0];
						float y1 = p[1];

						float[] p2 = skyViewDrawer.getProjection(
								azAltConstellationLine[i + 2],
								azAltConstellationLine[i + 3]);
						float x2 = p2[0];
						float y2 = p2[1];

						constellationLinePaint
								.setAlpha(ALPHA_CONSTELLATION_LINES);
						if (azAltConstellationLine[i + 1] < 0) {
							constellationLinePaint
									.setAlpha(ALPHA_CONSTELLATION_LINES / 2);
						}

						canvas.drawLine(x1, y1, x2, y2,
								constellationLinePaint);
					}
				}
			}
		}
	}

	/**
	 * Builds upper-case names in the same order as the manager's constellation collection, because
	 * drawConstellationNames looks them up by position; it does nothing until a model is attached.
	 */
	protected void setConstellationNames() {
		if (objectCoordinatesManager != null) {
			this.constellationNames.clear();
			for (BasisCelestialObject bco : objectCoordinatesManager
					.getConstellations()) {
				switch (this.showConstellationLabels) {
				case CONSTELLATION_NAMES_LATIN_SHORT:
					this.constellationNames.add(bco.getAbbrevName()
							.toUpperCase(Locale.getDefault()));
					break;
				case CONSTELLATION_NAMES_LATIN_LONG:
					this.constellationNames.add(bco.getLatinName().toUpperCase(
							Locale.getDefault()));
					break;
				case CONSTELLATION_NAMES_LANGUAGE:
					this.constellationNames.add(bco.getName().toUpperCase(
							Locale.getDefault()));
					break;
				// Mode 0 and any unknown value fall back to abbreviations, so the list always has
				// one entry per constellation.
				default:
					this.constellationNames.add(bco.getAbbrevName()
							.toUpperCase(Locale.getDefault()));
				}
			}
		}
	}

	/**
	 * Recomputes each constellation's az/alt from its RA/Dec into the object itself, then draws
	 * its name rotated with the view and registers it for clicks when the frame changed.
	 */
	protected void drawConstellationNames(Canvas canvas) {
		if (this.showConstellationLabels != CONSTELLATION_NAMES_OFF && showLabels) {

			int counter = 0;
			for (BasisCelestialObject bco : objectCoordinatesManager
					.getConstellations()) {
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
						bco.getRA(), bco.getDec(), bco);

				if (skyViewDrawer.isOnScreen(bco.getAzimuth(),
						bco.getAltitude())) {
					skyViewDrawer.computeProjection(bco);

					if (bco.getAltitude() > drawAltitude) {
						constellationNamePaint
								.setAlpha(ALPHA_CONSTELLATION_NAMES);
						if (bco.getAltitude() < 0) {
							constellationNamePaint
									.setAlpha(ALPHA_CONSTELLATION_NAMES / 2);
						}
						canvas.save();
						canvas.rotate(this.rotationAngleDeg, bco.getX(),
								bco.getY());
						// counter advances for every constellation, drawn or not, keeping it
						// aligned with the name list.
						canvas.drawText(this.constellationNames.get(counter),
								bco.getX(), bco.getY(), constellationNamePaint);
						canvas.restore();

						if (!nothingHasChanged)
							celestialObjectClickManager.add(bco);
					}
				}
				counter++;
			}
		}
	}

	/**
	 * Finds the screen direction of a sky position angle by projecting the point and a second
	 * point offset by sin and cos of the angle divided by 10000 in RA and Dec, then taking atan2
	 * of the screen difference.
	 */
	public static float getProjectedAngle(float rA, float dec,
			float positionAngle, float siderialTime, DatePosition datePosition,
			SkyViewDrawer skyViewDrawer) {
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, rA, dec,
				coordAzAltProjectedAngle);
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, rA
				+ FloatMath.sin(positionAngle) / 10000.0f, dec
				+ FloatMath.cos(positionAngle) / 10000.0f,
				coorddAzAltProjectedAngle);
		float[] p1 = skyViewDrawer.getProjection(coordAzAltProjectedAngle);
		float x1 = p1[0];
		float y1 = p1[1];

		float[] p2 = skyViewDrawer.getProjection(coorddAzAltProjectedAngle);
		float x2 = p2[0];
		float y2 = p2[1];

		return (float) Math.atan2(y2 - y1, x2 - x1);
	}

	/**
	 * Draws a planet as a filled disc whose radius is half the apparent diameter, carried in the
	 * magnitude slot, times the pixel scale; with draw false it only projects and reports success.
	 */
	private boolean drawPlanet(Canvas canvas, BasisCelestialObject planet,
			boolean draw) {
		boolean result = false;

		// Unlike drawStar this tests limitAlt, not drawAltitude or screen bounds.
		if (planet.getAltitude() <= limitAlt)
			return result;

		skyViewDrawer.computeProjection(planet);
		float diamArcsec = planet.getMag();
		float diameterPlanet = currentPixelScale * diamArcsec / 2.0f;

		if (!draw) {
			result = true;
		} else {

			canvas.drawCircle(planet.getX(), planet.getY(),
					diameterPlanet, starPaint);

			if (showStarLabels) {
				// The label paint is switched to dark text for the disc and set back afterwards to
				// the colour setColorMode gives it.
				starNamesPaint.setColor(Color.argb(230, 0, 0, 0));
				ObjectName.drawObjectName(canvas, planet.getX(),
						planet.getY(), -4,
						diameterPlanet, planet.getName(),
						skyViewDrawer.getMagnitudeLimitStars(),
						rotationAngleDeg, starNamesPaint);
				starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
			}

			result = true;
		}
		return result;
	}

	/**
	 * Walks the topocentric collection, stores each object's screen position, registers all but
	 * the Moon for clicks, and draws the Sun via drawSun and the planets as stars or discs; the
	 * Moon is left to drawMoon.
	 */
	protected void drawSolarSystemObjects(Canvas canvas) {
		CoordinatesFloat3D coordAzAlt;
		CoordinatesFloat3D coordDummy = new CoordinatesFloat3D();
		float[] zenitProjection;
		float xzenit;
		float yzenit;
		int id;

		for (TopocentricInfoCelestialObject tcco : topocentricInfoCelestialObjectCollection) {
			solarSystemObject = (SolarSystemObject) tcco.getCelestialObject();
			solarSystemObject.setLowPrecision(false);

			id = solarSystemObject.getID();

			// Converts the arcsecond diameter to radians: 1800 arcseconds is 0.5 degrees, about
			// 0.00873 radians.
			apparentDiameterSolarSystemObject[id] = (float) Math
					.toRadians(solarSystemObject.getGeocentricDiameterArcsec() / 3600.0);

			sunMoonScale = skyViewDrawer.getRelativeStarSize()
					* DIAMETER_PIXELS_MOON_SUN_STANDARD
					* DISPLAY_HEIGHT_SCALE;

			// The default size is replaced by the true pixel diameter once that is larger; with
			// scale 1.44 the switch happens when diameter times pixel scale exceeds 28.8.
			if (DIAMETER_PIXELS_MOON_SUN_STANDARD * DISPLAY_HEIGHT_SCALE < apparentDiameterSolarSystemObject[id]
					* currentPixelScale) {
				sunMoonScale = apparentDiameterSolarSystemObject[id]
						* currentPixelScale;
			}

			coordAzAlt = tcco.getCoordAzAlt();
			zenitProjection = skyViewDrawer.getProjection(coordAzAlt);
			xzenit = zenitProjection[0];
			yzenit = zenitProjection[1];
			solarSystemObject.getBasisObject().setXY(xzenit, yzenit);

			// Click targets are added before the visibility check, so objects off screen or below
			// the horizon are still registered.
			if (!nothingHasChanged && id != 1)
				celestialObjectClickManager.add(solarSystemObject
						.getBasisObject());

			if (!skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(),
					coordAzAlt.getAltitude())
					|| tcco.getCoordAzAlt().getAltitude() <= drawAltitude)
				continue;

			// drawSun reads sunMoonScale as just computed for this object and the Sun position
			// stored by getSkyGradient.
			if (id == 0) {
				drawSun(canvas);
				continue;
			} else if (id == 1) {
				// The moon is drawn separately in drawMoon
				continue;
			} else {
				// For id 3 with an apparent diameter above the threshold, whose centre lies within
				// the sum of both half-diameters of the Sun's centre so the two discs overlap, the
				// planet is drawn as a disc with its diameter in the magnitude slot; otherwise it
				// is drawn as a star of its visual magnitude.
				if (id == 3
						&& apparentDiameterSolarSystemObject[3] > 0.0002797375f
						&& SphericalMath.getAngularDistanceSphereSmallAngle(
								tcco.getCoordTopocentricRADec(),
								topocentricInfoCelestialObjectCollection
										.getCoordTopocentricRADec(0)) <= (apparentDiameterSolarSystemObject[0] + apparentDiameterSolarSystemObject[3]) * 0.5f) {
					planetStar.initialize("", false,
							solarSystemObject.getID(),
							tcco.getCoordTopocentricRADec().getRA(), tcco
									.getCoordTopocentricRADec().getDec(),
							coordAzAlt.getAzimuth(), coordAzAlt.getAltitude(),
							apparentDiameterSolarSystemObject[3],
							solarSystemObject.getColor(), null);
					drawPlanet(canvas, planetStar, true);
				} else {
					planetStar.initialize("", false,
							solarSystemObject.getID(),
							tcco.getCoordTopocentricRADec().getRA(), tcco
									.getCoordTopocentricRADec().getDec(),
							coordAzAlt.getAzimuth(), coordAzAlt.getAltitude(),
							solarSystemObject.getVmag(),
							solarSystemObject.getColor(), null);
					drawStar(canvas, planetStar);
				}

				if (showLabels) {
					// Label mode 1 draws the planet's sign bitmap above and right of it, mode 2
					// its name with the constellation line alpha; other values draw no label.
					switch (setPlanetLabels) {
					case 1:
						canvas.save();
						canvas.rotate(rotationAngleDeg, xzenit + wSign / 2.0f,
								yzenit - 2.0f * hSign);
						canvas.drawBitmap(bm[id], xzenit + wSign / 2.0f,
								yzenit - 2.0f * hSign, textPaint);
						canvas.restore();
						break;
					case 2:
						planetPaint.setColor(Color.argb(
								this.ALPHA_CONSTELLATION_LINES, 200, 200, 200));
						ObjectName.drawObjectName(canvas, xzenit, yzenit,
								this.wSign,
								solarSystemObject.getName(context), -30
										+ this.rotationAngleDeg, planetPaint);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Positions, sizes and draws the Moon from index 1 of the topocentric collection, rotating its
	 * phase bitmap so the bright limb faces the Sun's direction on screen.
	 */
	protected void drawMoon(Canvas canvas) {
		MoonObject moon = ((MoonObject) topocentricInfoCelestialObjectCollection
				.getCelestialObject(1));
		moon.setLowPrecision(false);

		CoordinatesFloat3D coordAzAlt = topocentricInfoCelestialObjectCollection
				.getCoordAzAlt(1);

		float[] zenitProjection = skyViewDrawer.getProjection(coordAzAlt);
		float xzenit = zenitProjection[0];
		float yzenit = zenitProjection[1];
		moon.getBasisObject().setXY(xzenit, yzenit);

		// The Moon's diameter depends on its altitude, so it is recomputed here each frame.
		apparentDiameterSolarSystemObject[1] = (float) Math
				.toRadians(moon.getGeocentricDiameterArcsec(coordAzAlt
						.getAltitude()) / 3600.0);
		sunMoonScale = skyViewDrawer.getRelativeStarSize()
				* DIAMETER_PIXELS_MOON_SUN_STANDARD
				* DISPLAY_HEIGHT_SCALE;

		// The pixel diameter replaces the default size once larger; the comparison includes the
		// relative star size, unlike the planet loop.
		if (sunMoonScale < apparentDiameterSolarSystemObject[1]
				* currentPixelScale) {
			sunMoonScale = apparentDiameterSolarSystemObject[1]
					* currentPixelScale;
		}

		if (!nothingHasChanged)
			celestialObjectClickManager.add(moon.getBasisObject());

		if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(),
				coordAzAlt.getAltitude())
				&& coordAzAlt.getAltitude() > drawAltitude) {
			float positionAngleBrightLimb = moon
					.getPositionAngleBrightLimb(
							topocentricInfoCelestialObjectCollection
									.getCoordTopocentricRADec(0),
							topocentricInfoCelestialObjectCollection
									.getCoordTopocentricRADec(1));

			// Angles below pi are shifted up by pi, so 1.0 becomes about 4.14.
			if (positionAngleBrightLimb < Math.PI)
				positionAngleBrightLimb += Math.PI;

			// The bright-limb angle is converted to a screen angle at the Moon's RA/Dec with the
			// current projection.
			float zenitAngle = getProjectedAngle(
					topocentricInfoCelestialObjectCollection
							.getCoordTopocentricRADec(1).getRA(),
					topocentricInfoCelestialObjectCollection
							.getCoordTopocentricRADec(1).getDec(),
					positionAngleBrightLimb, siderialTime, datePosition,
					skyViewDrawer);

			// Scaling by sunMoonScale over wMoon makes the phase bitmap sunMoonScale pixels wide,
			// centred on the Moon.
			DrawingTools.drawRotatedScaledBitmap(canvas, BitmapFactory
					.decodeResource(context.getResources(),
							moon.getPhaseResource()), xzenit, yzenit, wMoon
					/ (float) 2.0, wMoon / (float) 2.0, zenitAngle, sunMoonScale
					/ wMoon, sunMoonScale / wMoon, textPaint);

			if (showLabels) {
				switch (setPlanetLabels) {
				case 2:
					planetPaint.setColor(Color.argb(
							this.ALPHA_CONSTELLATION_LINES, 200, 200, 200));
					ObjectName.drawObjectName(canvas, xzenit, yzenit,
							sunMoonScale / 2.0f, moon.getName(context), -30
									+ this.rotationAngleDeg, planetPaint);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Turns slider movement into a date shift, updates planet positions and the Sun, notifies
	 * observers and redraws; returns the shifted position, or null when a coarse step rounds to
	 * zero.
	 */
	@Override
	public DatePosition onTimeSliderMove(float deltaMove, int value) {
		DatePosition position = null;

		quickTimeChange = true;

		// The step starts as movement times the per-pixel factor; with a 1000-pixel short side, 50
		// pixels give 0.125.
		float deltaTime = this.TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO * deltaMove; 

		// Mode 0 scales by 0.3, so 0.125 gives 0.0375; modes 1, 2 and 3 scale by 10, 70 and 300
		// and truncate to whole units, giving 1, 8 and 37.
		switch (value) {
		case 0:
			deltaTime = 0.3f * deltaTime;
			break;
		case 1:
			deltaTime = (int) (10.0f * deltaTime);
			if (deltaTime == 0.0f)
				return position;
			break;
		case 2:
			deltaTime = (int) (70.0f * deltaTime);
			if (deltaTime == 0.0f)
				return position;
			break;
		case 3:
			deltaTime = (int) (300.0f * deltaTime);
			if (deltaTime == 0.0f)
				return position;
			break;
		default:
			break;
		}

		// Shifts the view's own copy of the date; the controller only gets it in onTimeSliderEnd.
		datePosition.addJD(deltaTime);
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		// Observers receive the shifted date directly rather than through the controller.
		model.notifyTopDownDateChangedObservers(datePosition);
		skyViewDrawer.onSunAltitudeChanged();
		setPaintTransparency();

		invalidate();

		position = datePosition;
		return position;
	}

	@Override
	public void onTimeSliderStart() {
		quickTimeChange = false;
	}

	/**
	 * Commits the shifted date to the controller and clears quick mode so the next frame does full
	 * recomputation.
	 */
	@Override
	public void onTimeSliderEnd() {
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setDatePosition(datePosition);
		quickTimeChange = false;
		invalidate();
	}

	/** Determine the space between the first two fingers */
	protected float spacing(MotionEvent event) {
		// With fewer than two pointers there is no spacing and 0 is returned.
		if (event.getPointerCount() < 2)
			return 0.0f;

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Leaves point unchanged unless at least two pointers are down, otherwise sets it to their
	 * midpoint.
	 */
	protected void midPoint(PointF point, MotionEvent event) {
		if (event.getPointerCount() < 2)
			return;

		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Samples the horizon at altitude alt and the haze line at altHaze every dAz around the
	 * circle, fills the sky-area polygon, strokes the horizon, then shades each haze strip with a
	 * gradient.
	 */
	protected void drawHorizonGroundSky(Canvas canvas) {

		pathSkyArea.reset();

		hazePaint.setColor(Color.BLACK);

		int counter = 0;

		// Each step writes four floats: the horizon point, then the haze point above it.
		for (float azimuth = 0; azimuth <= PI2; azimuth = azimuth + dAz) {
			coordDummy1 = skyViewDrawer.getProjection(azimuth, alt);
			coords[counter + 0] = coordDummy1[0];
			coords[counter + 1] = coordDummy1[1];

			coordDummy2 = skyViewDrawer.getProjection(azimuth, altHaze);
			coords[counter + 2] = coordDummy2[0];
			coords[counter + 3] = coordDummy2[1];
			counter += 4;
		}

		// drawing the polygon
		pathSkyArea.moveTo(coords[0], coords[1]);
		// Only the horizon points, every fourth float, form the polygon.
		for (int i = 4; i < coords.length - 4; i = i + 4)
			pathSkyArea.lineTo(coords[i], coords[i + 1]);

		// Fill outside the horizon shape when the view center is below the
		// horizon
		if (model.getCoordAzAltProjectionCenter().getAltitude() < 0)
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		else
			pathSkyArea.setFillType(Path.FillType.WINDING);

		// Drawing ground and the horizon line
		canvas.drawPath(pathSkyArea, skyPaint);
		canvas.drawPath(pathSkyArea, myPaint);

		// Now draw the haze

		int alphaHazeLightPollution = (int) (60 / Math.pow(
				skyViewDrawer.getLightPollutionFactor(), 0.2));

		// The haze's strongest alpha is 60 divided by the light pollution factor to the power 0.2;
		// a factor of 1 gives 60.
		if (showHaze) {
			for (int i = 0; i < (coords.length - 8); i = i + 4) {
				// A strip is drawn only when its corners wind positively on screen, so strips seen
				// from behind are skipped.
				if (isWindingPositive(coords[i + 2], coords[i + 3],
						coords[i + 6], coords[i + 7], coords[i + 0],
						coords[i + 1])) {

					hazePath.reset();

					hazePath.moveTo(coords[i + 2], coords[i + 3]);
					hazePath.lineTo(coords[i + 6], coords[i + 7]);
					hazePath.lineTo(coords[i + 4], coords[i + 5]);
					hazePath.lineTo(coords[i + 0], coords[i + 1]);
					hazePath.close();

					// The gradient is transparent at the haze line and reaches the light-pollution
					// alpha at the horizon point.
					lgHaze = new LinearGradient(coords[i + 2], coords[i + 3],
							coords[i], coords[i + 1], Color.argb(0, 200, 200,
									200), Color.argb(alphaHazeLightPollution,
									200, 200, 200), Shader.TileMode.CLAMP);

					hazePaint.setShader(lgHaze);

					canvas.drawPath(hazePath, hazePaint);
				}
			}
		}
	}

	/**
	 * Returns whether the cross product of the edge vectors from the first point is positive:
	 * (0,0), (1,0), (0,1) gives 1 and returns true, while swapping the last two points gives -1.
	 */
	protected boolean isWindingPositive(float x1, float y1, float x2,
			float y2, float x3, float y3) {
		float dx1 = x2 - x1;
		float dy1 = y2 - y1;
		float dx2 = x3 - x1;
		float dy2 = y3 - y1;

		return (dx1 * dy2 - dy1 * dx2) > 0;
	}

	/**
	 * Points on the edge count as outside, and NaN coordinates also do, since every comparison
	 * with NaN is false.
	 */
	private boolean outOfBounds(float x, float y) {
		// Whether the point lies outside the canvas
		if (!(x > 0) || !(x < CANVAS_WIDTH) || !(y > 0)
				|| !(y < CANVAS_HEIGHT)) {
			return true;
		} else {
			return false;
		}
	}

	protected void drawAltAzimuthGrid(Canvas canvas) {
	}

	/**
	 * Live and quick FOV modes project the precomputed segment array and draw it with drawLines;
	 * the static view rebuilds a path from the full contour each frame.
	 */
	protected void drawMilkyWay(Canvas canvas) {
		if (milkyWayFileReader == null || showMilkyWay == false)
			return;

		Path path = new Path();
		CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();

		boolean pathBegin = true;

		if (quickFOVChange || model.isLiveMode()) {
			if (showMilkyWayLive && this.projectionMilkyWay != null) {
				int numLines = this.projectionMilkyWay.length;
				// projectionMilkyWay was sized to the stored segment count in
				// computeObjectAzAltForFast, so it holds exactly the values to fill here.
				for (int i = 0; i < numLines; i = i + 2) {
					float[] p = skyViewDrawer.getProjection(
							azAltMilkyWayLine[i], azAltMilkyWayLine[i + 1]);
					projectionMilkyWay[i + 0] = p[0];
					projectionMilkyWay[i + 1] = p[1];
				}
				milkyWayPaint.setAlpha(this.ALPHA_CONSTELLATION_LINES);
				canvas.drawLines(this.projectionMilkyWay, milkyWayPaint);
			}
		} else {
			// The loop stops two floats before the end so reads at i + 1 stay inside the array.
			int milkyWaySize = milkyWayFileReader.getMilkyWayContour().length - 2;

			for (int i = 0; i < milkyWaySize; i += 2) {
				// A negative value marks the start of a new contour piece; the index skips past it
				// and the next point begins a new subpath.
				if (milkyWayFileReader.getMilkyWayContour(i) < 0) {
					pathBegin = true;
					i = i + 2;
				}

				Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
						milkyWayFileReader.getMilkyWayContour(i),
						milkyWayFileReader.getMilkyWayContour(i + 1),
						coordAltAz1);

				float[] projection1 = skyViewDrawer.getProjection(coordAltAz1);

				if (pathBegin) {
					path.moveTo(projection1[0], projection1[1]);
					pathBegin = false;
				} else {
					// Points below drawAltitude start a new subpath instead of extending the line,
					// so nothing is drawn from one low point to the next.
					if (coordAltAz1.getAltitude() < drawAltitude) {
						path.moveTo(projection1[0], projection1[1]);
					} else {
						path.lineTo(projection1[0], projection1[1]);
					}
				}
			}
			milkyWayPaint.setAlpha(this.ALPHA_CONSTELLATION_LINES);
			canvas.drawPath(path, milkyWayPaint);
		}
	}

	protected void drawCelestialPlane(Canvas canvas, float[] radec,
			String name, boolean showLabel, Paint paint) {
	}

	/**
	 * Both converters use siderialTime from the last computeSiderialTimeLatitude call.
	 */
	protected float getRACenterFOV() {
		CoordinatesFloat3D centerFOVRADec = Ephemeris.getRADecFromAzAlt(
				datePosition, siderialTime, model.getCoordAzAltProjectionCenter());
		return (float) centerFOVRADec.getRA();
	}

	public CoordinatesFloat3D getRADecCenterFOV() {
		return Ephemeris.getRADecFromAzAlt(datePosition,
				siderialTime, model.getCoordAzAltProjectionCenter());
	}

	protected void drawRADecGrid(Canvas canvas) {
	}

	/**
	 * Fills the Sun disc with a radial gradient from the colour set in getSkyGradient, darkening
	 * to 95 and 85 percent towards the rim.
	 */
	protected void drawSun(Canvas canvas) {
		float sunRadius = sunMoonScale / 2.0f;

		int[] colors = { Color.argb(255, rSun, gSun, bSun),
				Color.argb(255, rSun, gSun, bSun),
				Color.argb(255, (int) (rSun * 0.95), (int) (gSun * 0.95),
						(int) (bSun * 0.95)),
				Color.argb(255, (int) (rSun * 0.85), (int) (gSun * 0.85),
						(int) (bSun * 0.85)) };
		float[] positions = { 0.0f, 0.5f, 0.75f, 1.0f };

		rgSun = new RadialGradient(zenitProjectionSun[0],
				zenitProjectionSun[1], sunRadius, colors, positions,
				Shader.TileMode.CLAMP);
		sunPaint.setShader(rgSun);
		canvas.drawCircle(zenitProjectionSun[0], zenitProjectionSun[1],
				sunRadius, sunPaint);
	}

	/**
	 * Chooses sky and near-Sun colours from the Sun's altitude in degrees: night at or below -18,
	 * twilight up to 0, then day; it stores the Sun's screen position for drawSun and returns a
	 * gradient centred there.
	 */
	protected RadialGradient getSkyGradient(CoordinatesFloat3D coordAzAltSun) {
		float sunAlt = 57.295776f * coordAzAltSun.getAltitude();

		float lightPollutionFactor = skyViewDrawer.getLightPollutionFactor();

		// Dark-sky colours shrink as light pollution rises; at factor 0 they are 60, 50 and 20,
		// and at factor 1 all are 0.
		short rSkyDark = (short) ((1 - lightPollutionFactor) * 60.0f);
		short gSkyDark = (short) ((1 - lightPollutionFactor) * 50.0f);
		short bSkyDark = (short) ((1 - lightPollutionFactor) * 20.0f);

		float rDarkFactor = 1 - (float) rSkyDark / 90f;
		float gDarkFactor = 1 - (float) gSkyDark / 90f;
		float bDarkFactor = 1 - (float) bSkyDark / 200f;

		if (sunAlt <= -18.0f) {
			// Dark Night
			rSunSky = 0;
			gSunSky = 0;
			bSunSky = 0;
			rSky = rSkyDark;
			gSky = gSkyDark;
			bSky = bSkyDark;
		} else {
			// Between -30 and 10 degrees the ratio runs from 0 to 1; at -9 degrees it is 0.525,
			// its square about 0.276, giving near-Sun colours 105, 55 and 27.
			if (sunAlt <= 10.0f) {
				float ratioSun15 = (30.0f + sunAlt) / 40.0f;
				float ratioSun2 = ratioSun15 * ratioSun15;

				rSunSky = (short) (200.0f - (1.0f - ratioSun15) * 200.0f);
				gSunSky = (short) (200.0f - (1.0f - ratioSun2) * 200.0f);
				bSunSky = (short) (100.0f - (1.0f - ratioSun2) * 100.0f);

				// zirkum solar: 255, 255, 135
				rSun = (short) (255.0 - (1.0 - ratioSun15 * 1.5) * 255.0);
				// Green and blue use the squared ratio, so they fade faster than red as the Sun
				// sinks.
				gSun = (short) (255.0 - (1.0 - ratioSun2 * 1.5) * 255.0);
				bSun = (short) (135.0 - (1.0 - ratioSun2 * 1.5) * 135.0);
			} else {

				// Day

				rSunSky = 200;
				gSunSky = 200;
				bSunSky = 100;
				// zirkum solar: 255, 255, 135
				rSun = 255;
				gSun = 255;
				bSun = 135;
			}

			// Twilight brightens from the dark colours towards the day sky as the Sun rises; at -9
			// degrees with no light pollution, red is 60 plus 90 times 9 times one third over 18,
			// which is 75.
			if (sunAlt <= 0.0f) {
				// Twilight
				rSky = (short) (rSkyDark + 90.0f * ((18.0f + sunAlt)
						* rDarkFactor / 18.0f));
				gSky = (short) (gSkyDark + 90.0f * ((18.0f + sunAlt)
						* gDarkFactor / 18.0f));
				bSky = (short) (bSkyDark + 200.0f * ((18.0f + sunAlt)
						* bDarkFactor / 18.0f));
			} else {
				// Day
				rSky = 90;
				gSky = 90;
				bSky = 200;
			}
		}

		// check if > 255 or <0:
		rSunSky = getUsefulColorRange(rSunSky);
		gSunSky = getUsefulColorRange(gSunSky);
		bSunSky = getUsefulColorRange(bSunSky);
		rSun = getUsefulColorRange(rSun);
		gSun = getUsefulColorRange(gSun);
		bSun = getUsefulColorRange(bSun);
		rSky = getUsefulColorRange(rSky);
		gSky = getUsefulColorRange(gSky);
		bSky = getUsefulColorRange(bSky);

		// With the gradient switched off both sky colours become black, after clamping, so the
		// returned gradient is flat black.
		if (showSkyGradient == false) {
			rSky = 0;
			gSky = 0;
			bSky = 0;
			rSunSky = 0;
			gSunSky = 0;
			bSunSky = 0;
		}

		// drawSun reads this position, so the gradient must be computed before the Sun is drawn in
		// a frame.
		zenitProjectionSun = skyViewDrawer
				.getProjection(coordAzAltSun);

		// Construct radial gradients
		RadialGradient rg = new RadialGradient(zenitProjectionSun[0],
				zenitProjectionSun[1], gradientRadius,
				Color.argb(255, rSunSky, gSunSky, bSunSky), Color.argb(255,
						rSky, gSky, bSky), Shader.TileMode.CLAMP);

		return rg;
	}

	/**
	 * Clamps to 0 to 255; at 10 degrees the Sun's red is 255 minus (1 minus 1.5) times 255, which
	 * is 382, and is held at 255.
	 */
	private short getUsefulColorRange(short color) {
		if (color > 255) {
			color = 255;
		} else if (color < 0) {
			color = 0;
		}
		return color;
	}

	public void setUpdateCelestialObjectManager(
			boolean updateCelestialObjectManager) {
		this.updateCelestialObjectManager = updateCelestialObjectManager;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	protected abstract void computeFOVHelpers();

	@Override
	public void onFullScreenModeChanged(boolean fullscreenMode) {
	}

	/**
	 * Turning live mode on needs a device sensor; without one nothing changes. Turning it off
	 * stops the sensor, resets rotation and records the current centre so the next snapshot
	 * comparison is consistent.
	 */
	@Override
	public void onLiveModeChanged(boolean onLiveMode, boolean initializeZoomLevel) {
		if (onLiveMode) {
			if (SensorFusion.hasSensor(context)) {
				quickFOVChange = true;

				// Only when requested is the zoom reset to ZOOM_LIVE_MODE and the drawer's
				// magnitude limits rederived for it.
				if (initializeZoomLevel) {
					controller.setZoomLevel(ZOOM_LIVE_MODE, false, false);
					skyViewDrawer.setZoomLevel(ZOOM_LIVE_MODE);
					skyViewDrawer.setMagnitudeLimits(
							model.getMagLimitStars(),
							model.getLabelLimitStars(),
							model.getMagLimitDeepSky());
				}

				// Live mode always uses projection mode 1.
				controller
						.setProjectionMode(1);

				lastZoomLevel = model.getZoomLevel();

				controller.setCurrentDate(context);

				// Positions are precomputed for the current date before the sensor starts sending
				// view changes.
				computeObjectAzAltForFast();

				this.sensorFusion.start(context, datePosition,
						onSensorChangedListener,
						model.getCoordAzAltProjectionCenter(), deviceRotation);
				updateCelestialObjectManager = true;
			}

		} else {
			sensorFusion.stop();
			quickFOVChange = false;
			model.checkCoordAzAltProjectionCenter();
			controller.setRotationAngle(0);
			lastCenterViewAzimuth = model.getAzimuth();
			lastCenterViewAltitude = model.getAltitude();
			rotationAngleDeg = 0;
			invalidate();
		}
	}

	/**
	 * Each sensor reading becomes the view centre, with pitch and roll negated, and the roll also
	 * sets the canvas rotation: roll 0.1 radians gives about -5.73 degrees.
	 */
	SensorFusion.OnSensorChangedListener onSensorChangedListener = new SensorFusion.OnSensorChangedListener() {
		@Override
		public void sensorChanged(float azimuth, float pitch, float roll) {
			LogManager.log("SkyView:sensorChanged", "start");
			controller.setCoordAzAltProjectionCenter(azimuth, -pitch, -roll,
					false);
			rotationAngleDeg = (float) -Math.toDegrees(roll);
			invalidate();
		}
	};

	/**
	 * Takes a copy of the new date, clears quick modes, and when the copy differs from the last
	 * drawn snapshot refreshes custom objects, planet positions, Sun-dependent brightness and the
	 * comet and minor planet lists before redrawing.
	 */
	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		LogManager.log("SkyView:onDatePositionChanged:", "start");
		LogManager.log("SkyView:onDatePositionChanged:nothingHasChanged",
				nothingHasChanged());
		this.datePosition = datePosition.copy();
		quickFOVChange = false;
		quickTimeChange = false;
		// nothingHasChanged now compares the new copy against the last drawn date, so repeating an
		// already drawn date does no work.
		if (nothingHasChanged() == false) {
			updateCustomCelestialObjects(datePosition);
			topocentricInfoCelestialObjectCollection.update(context,
					this.datePosition);
			controller.setSunCoord(topocentricInfoCelestialObjectCollection
					.get(0));
			skyViewDrawer.onSunAltitudeChanged();
			setPaintTransparency();
			getBrightestComets();
			getBrightestMinorPlanets();
			setUpdateCelestialObjectManager(true);
			invalidate();
		}
	}

	/**
	 * Takes the 10 brightest comets when comets are shown, otherwise 3; nothing happens before a
	 * model is attached.
	 */
	private void getBrightestComets() {
		if (objectCoordinatesManager != null) {
			if (this.showComets) {
				cocComets = objectCoordinatesManager.getBrightestComets(10);
			} else {
				cocComets = objectCoordinatesManager.getBrightestComets(3);
			}
		}
	}

	/**
	 * Takes 1000 minor planets when they are shown, otherwise 4; nothing happens before a model is
	 * attached.
	 */
	private void getBrightestMinorPlanets() {
		if (objectCoordinatesManager != null) {
			if (this.showMinorPlanets) {
				cocMinorPlanets = objectCoordinatesManager
						.getMinorPlanetSubList(1000);
			} else {
				cocMinorPlanets = objectCoordinatesManager
						.getMinorPlanetSubList(4);
			}
		}
	}

	/**
	 * Recomputes topocentric coordinates for the same objects and with the same duplicate rule as
	 * drawCustomObjects.
	 */
	private void updateCustomCelestialObjects(DatePosition datePosition) {
		if (customObjects != null) {
			for (CelestialObject co : customObjects) {
				co.getTopocentricEquatorialCoordinates(datePosition);
			}
		}

		if (model.getCustomCelestialObject() != null)
			model.getCustomCelestialObject()
					.getTopocentricEquatorialCoordinates(datePosition);

		if (model.getCurrentlySelectedCelestialObject() != null
				&& (model.getCustomCelestialObject() == null || !model
						.getCurrentlySelectedCelestialObject().equals(
								model.getCustomCelestialObject())))
			model.getCurrentlySelectedCelestialObject()
					.getTopocentricEquatorialCoordinates(datePosition);
	}

	/**
	 * Mode 0 announces zoom and mode 1 time shift; any other value shows no message.
	 */
	@Override
	public void onMultiTouchModeChanged(int multiTouchMode) {
		switch (multiTouchMode) {
		case 0:
			Toast.makeText(
					context,
					context.getString(R.string.MultitouchZoomActivated),
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(
					context,
					context.getString(R.string.MultitouchTimeShiftActivated),
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onMapCenterSet(CoordinatesFloat3D coordCenter) {
		LogManager.log("SkyView:onMapCenterSet", "");
		invalidate();
	}

	@Override
	public void onObjectLocked(boolean isObjectVisible) {
		invalidate();
	}

	@Override
	public void onObjectSet(CelestialObject currentlySelectedCelestialObject) {
		invalidate();
	}

	@Override
	public void onObjectMarked(CelestialObject markedObject) {
		invalidate();
	}

	public void setSkyViewInformationText(
			SkyViewInformationText skyViewInformationText) {
		this.skyViewInformationText = skyViewInformationText;
	}

	@Override
	public void onDatabaseUpdated() {
		invalidate();
	}

	/**
	 * In live mode the back key switches live mode off and is consumed; otherwise it is passed on.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && model.isLiveMode()) {
			controller.setLiveModeOff();
			return true;
		}
		return false;
	}
}
