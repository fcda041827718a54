/*
 * Draws an interactive sky map inside a RelativeLayout in one of two styles: a round zenith chart
 * (projection mode 0) or a horizon view that pans and zooms (modes 1 and 2). The model pushes
 * date, zoom, projection, live-mode and centre changes to it, and the shared preferences push
 * setting changes. Each redraw goes through onDraw, which refreshes sidereal time, picks
 * onDrawZenitView or onDrawStereographicView, and then calls layered draw helpers. These helpers
 * turn catalogue RA/Dec into azimuth/altitude through Ephemeris, and into pixels through the
 * active SkyViewDrawer. A snapshot of the last date, zoom, centre and projection, plus the
 * quickFOVChange and quickTimeChange flags, decides two things: whether coordinates are recomputed
 * or reused from computeObjectAzAltForFast, and whether drawn objects are registered again for tap
 * lookup. setModelController and then setProjectionMode must run before layout, drawing or touch,
 * because those paths dereference model, controller and skyViewDrawer.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sky map view that acts as an observer for many model events and as the preference listener. All
 * drawing happens on the view's own canvas in onDraw, and all interaction goes through
 * onTouchEvent, which branches on the model's projection mode.
 */
public class SkyViewOld extends RelativeLayout  // The Skymap View
implements FullScreenObserver, LiveModeObserver, DatePositionObserver,
           ZoomObserver, ProjectionModeObserver, MultiTouchModeObserver, CenterMapObserver,
           SharedPreferences.OnSharedPreferenceChangeListener,LockObjectObserver,CustomCelestialObjectObserver, ObjectMarkerObserver, DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener {
	
	// Preference keys
	
	public static final String PREFERENCE_SHOW_MILKYWAY = "preferenceShowMilkyWay";
	public static final String PREFERENCE_SHOW_PHOTOREALISTIC_STARS = "preferencePhotorealisticStars";
	public static final String PREFERENCE_SHOW_ECLIPTIC = "preferenceShowEcliptic";
	public static final String PREFERENCE_HORIZON_AT_BOTTOM = "preferenceHorizonAtBottom";
	public static final String PREFERENCE_SHOW_EQUATORIAL_GRID = "preferenceShowEquatorialGrid";
	public static final String PREFERENCE_SHOW_HORIZONTAL_GRID = "preferenceShowHorizontalGrid";
	public static final String PREFERENCE_STAR_FIELD_DEPTH = "preferenceStarFieldDepth";
	public static final String PREFERENCE_RELATIVE_STAR_SIZES = "preferenceRelativeStarSizes";
	public static final String PREFERENCE_LIGHT_POLLUTION = "preferenceLightPollution";
	/**
	 * These two keys lack the "preference" prefix that the other keys carry. The stored values are
	 * looked up by these exact strings in onSharedPreferenceChanged, so changing a string makes
	 * values already saved fall back to the defaults given there.
	 */
	public static final String PREFERENCE_SHOW_LABELS = "ShowLabels";
	public static final String PREFERENCE_SHOW_BELOW_HORIZION = "ShowBelowHorizon";
	public static final String PREFERENCE_SHOW_STAR_LABELS = "preferenceShowStarLabels";
	public static final String PREFERENCE_SHOW_COMETS = "preferenceShowComets";
	public static final String PREFERENCE_SHOW_MINOR_PLANETS = "preferenceShowMinorPlanets";
	public static final String PREFERENCE_MINOR_PLANET_LABELS = "preferenceShowMinorPlanetLabels";
	public static final String PREFERENCE_SHOW_DEEPSKY = "preferenceShowDeepSky";
	public static final String PREFERENCE_CONSTELLATION_LINES = "preferenceShowConstellationLines";
	public static final String PREFERENCE_SHOW_METEOR_SHOWERS = "preferenceShowMeteorShowers";
	public static final String PREFERENCE_SHOW_GALACTIC_PLANE = "preferenceShowGalacticPlane";
	public static final String PREFERENCE_SHOW_METEOR_SHOWER_LABELS = "preferenceShowMeteorShowersLabels";
	public static final String PREFERENCE_COMET_LABELS = "preferenceSetCometLabels";
	public static final String PREFERENCE_PLANET_LABELS = "preferenceSetPlanetLabels";
	public static final String PREFERENCE_DEEPSKY_LABELS = "preferenceSetDeepSkyLabels";
	public static final String PREFERENCE_CONSTELLATION_LABELS = "preferenceShowConstellationLabels";
	public static final String PREFERENCE_SHOW_HAZE = "preferenceShowHaze";
	public static final String PREFERENCE_SHOW_SKY_GRADIENT = "preferenceShowSkyGradient";
	public static final String PREFERENCE_REALISTIC_STAR_BRIGHTNESS = "preferenceRealisticStarBrightness";
	public static final String PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT = "preferenceMagnitudeLimitDeepSky";
	public static final String PREFERENCE_SHOW_ECLIPTIC_LIVE = "preferenceShowEclipticLive";
	public static final String PREFERENCE_SHOW_MILKYWAY_LIVE = "preferenceShowMilkyWayLive";
	public static final String PREFERENCE_SHOW_DEEPSKY_LIVE = "preferenceShowDeepSkyLive";
	public static final String PREFERENCE_SHOW_GALACTIC_PLANE_LIVE = "preferenceShowGalacticPlaneLive";
	
	public static final String PREFS_NAME = "SkyviewPreferences";

	/**
	 * Live-mode automation levels offered to other code. Inside this view, live mode is only
	 * tested as the boolean model.isLiveMode().
	 */
	public static final int LIVE_MODE_AUTO_OFF = 0;
	public static final int LIVE_MODE_AUTO_TIME = 1;
	public static final int LIVE_MODE_AUTO_TIME_LOCATION = 2;

	/**
	 * Label-setting values that match the integer strings stored for the planet, comet and
	 * deep-sky label preferences. 0 hides the label, 1 shows a short form (planet symbol, comet
	 * designation, deep-sky abbreviation) and 2 shows a name. drawSolarSystemObjects, drawComet
	 * and drawDeepSky switch on these values.
	 */
	public static final int OBJECT_LABEL_OFF = 0;
	public static final int OBJECT_LABEL_SHORT = 1;
	public static final int OBJECT_LABEL_NAME = 2;

	/**
	 * A full circle in radians. It bounds the azimuth loop of the horizon polygon and sizes the
	 * coords array below.
	 */
	public static final float PI2 = (float)Math.PI * 2;

	// Touch radius (pixels)
	public static final float TOUCH_RADIUS = 20;

	/**
	 * Zoom level forced by onLiveModeChanged when live mode starts with resetZoom set.
	 */
	public static final float ZOOM_LIVE_MODE = 3;

	/**
	 * These fields are static but are written by every constructor call, so all instances share
	 * the values of the most recently built view. DISPLAY_HEIGHT_SCALE is the shorter screen side
	 * divided by 500. For example, a 1080-pixel short side gives 2.16, which multiplies text
	 * sizes, marker sizes and touch radii.
	 */
	public static float DISPLAY_SCALE;
	public static float DISPLAY_HEIGHT_SCALE;

	/**
	 * Colour given to the copied "marked" label paints built in onSharedPreferenceChanged.
	 */
	protected static final int COLOR_RED = Color.argb(200, 255, 100, 50);

	/**
	 * Static scratch coordinates that getProjectedAngle reuses on every call. Each call overwrites
	 * both objects and reads their projections before it returns.
	 */
	private static CoordinatesFloat3D coordAzAltProjectedAngle = new CoordinatesFloat3D();
	private static CoordinatesFloat3D coorddAzAltProjectedAngle = new CoordinatesFloat3D();

	protected DatePositionController controller;
	protected DatePositionModel model;
	/**
	 * skyViewDrawer is the active drawer and always points at one of the other references. It is
	 * assigned only in setProjectionMode, so every draw and touch path depends on that method
	 * having run.
	 */
	protected SkyViewDrawer skyViewDrawerZenith, skyViewDrawerEquator, skyViewDrawerStereographic,skyViewDrawer;
	/**
	 * Radius of the zenith-view disc in pixels: 0.45 times the shorter canvas side, set in
	 * onSizeChanged. A 1080×1920 canvas gives 486.
	 */
	protected float radius;
	/**
	 * Base stereographic scale, computed in onSizeChanged as 0.45 × width ÷
	 * PROJECTION_LANDSCAPE_FACTOR. Every caller multiplies it by SCALE_FACTOR_STEREOGRAPHIC and
	 * the zoom level. For example, width 1080 in portrait, density 3 (halved to 1.5 because the
	 * short side exceeds 1000) and zoom 2 give 486 × 1.5 × 2 = 1458.
	 */
	protected float projectionScale; // Value to star projection computation
	/**
	 * Apparent diameter in radians, indexed by each solar-system object's getID(). The drawing
	 * loops write into it. The transit test in drawSolarSystemObjects reads entries 0 and 3 from
	 * the same array.
	 */
	protected float[] apparentDiameterSolarSystemObject = new float[11];
	protected float sunMoonScale;
	protected SolarSystemObject solarSystemObject;
	/**
	 * Minimum pixel diameter for the sun and moon before DISPLAY_HEIGHT_SCALE and the relative
	 * star size are applied. When the true angular size projects larger, the true size is used
	 * instead.
	 */
	protected final float DIAMETER_PIXELS_MOON_SUN_STANDARD = 20; // pixels
	/**
	 * Azimuth step of 5° in radians. It is used to sample the horizon and the upper haze border in
	 * drawHorizonGroundSky.
	 */
	protected float dAz = (float) Math.toRadians(5);
	protected float alt = 0;
	/**
	 * Upper border of the haze band in radians above the horizon (0.3 rad).
	 * onSharedPreferenceChanged divides it by the square root of the light pollution factor.
	 */
	protected float altHaze = 0.3f;
	protected DatePosition lastDatePosition = null;

	protected final float dirN = 0;
	protected final float dirNE = (float) Math.toRadians(45);
	protected final float dirE = (float) Math.toRadians(90);
	protected final float dirSE = (float) Math.toRadians(135);
	protected final float dirS = (float) Math.toRadians(180);
	protected final float dirSW = (float) Math.toRadians(225);
	protected final float dirW = (float) Math.toRadians(270);
	protected final float dirNW = (float) Math.toRadians(315);
	/**
	 * Altitude at which compass labels are placed. It is -0.1 rad in the zenith view and -4°
	 * divided by the zoom level in the stereographic view, so labels sit just under the horizon
	 * line at any zoom.
	 */
	protected float dirAltitude;
	protected float[] coordText = new float[2];

	protected final float[] anglesInRadians = new float[3];
	/**
	 * Screen rotation in degrees applied to every label. The sensor listener sets it from device
	 * roll in live mode, and onDraw resets it to 0 outside live mode.
	 */
	protected float rotationAngleDeg = 0;

	/**
	 * Pixel position of the projection centre. onSizeChanged sets it to the canvas middle, and
	 * setProjectionCenter only moves it when horizonAtBottom is set.
	 */
	protected PointF coordProjectionCenterXY = new PointF();
		
    protected ObjectMarker objectMarker;
	
	protected boolean orientationLandscape = false;
	protected boolean orientationTablet = false;
	
	protected ObjectCoordinatesManager objectCoordinatesManager;
	
	/**
	 * Surface rotation constant read once in the constructor. It drives the landscape flags and is
	 * handed to sensorFusion.start so sensor axes match the screen.
	 */
	protected int deviceRotation;
	
	// Shared preferences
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
     * Hold OBJECT_LABEL_* values read from preferences. onDrawZenitView overwrites these and
     * several show* flags on every zenith frame. The preference values come back only when
     * onSharedPreferenceChanged runs again with a non-null key, for example through
     * setProjectionMode(0) or setProjectionMode(1).
     */
    protected int setPlanetLabels = 2;
	protected int setCometLabels = 2;
	protected int setDeepSkyLabels = 2;

    protected boolean showMinorPlanetLabels = true;
	/**
	 * Holds one of the CONSTELLATION_NAMES_* values. setConstellationNames uses it to pick the
	 * name form, and drawConstellationNames hides all names when it is 0.
	 */
	protected int showConstellationLabels = 3;
	protected boolean showConstellationLines = true;
	protected boolean showMinorPlanets = false;
	protected boolean showComets = false;
	protected boolean showHaze = true;
	protected boolean showSkyGradient = true;
	protected boolean showBelowHorizon = false;
	/**
	 * Lower altitude cut-off in degrees: 0, or -91 when below-horizon display is on. -91 lies
	 * below any real altitude, so nothing is cut. The stereographic view converts it to radians
	 * into drawAltitude.
	 */
	protected float  limitAlt = 0;

	protected boolean horizonAtBottom = false;
	protected boolean showEclipticLive = false;
	protected boolean showMilkyWayLive = false;
    protected boolean showGalacticPlaneLive = false;

	protected boolean showDeepSkyLive = true;
	/**
	 * Star magnitude limit passed to Ephemeris in computeObjectAzAltForFast for the cached live
	 * and drag frames.
	 */
	protected float magnitudeLimitLive = 7;
	protected float magnitudeLimit = 12;
	protected float magnitudeDeepSkyLimit = 16;
	protected boolean showPhotorealisticStars = true;
	protected boolean showLabels;

    protected final float TORAD = (float)Math.PI/180;
    protected float previousX; // for panning with single finger, at time t-1
    protected float previousY;
    
    // Touch related stuff for Multitouch
    protected PointF mid = new PointF();
    protected float oldDist;
    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;
    protected int mode = NONE;
    protected float currentY;
    protected float currentX;
    float deltaX;
	float deltaY;
	/**
	 * Sign times 1/(π/2 − |altitude|) of the touch point, set on ACTION_DOWN. It scales horizontal
	 * drags so panning speeds up near the zenith. For example, a touch at 60° altitude (1.047 rad)
	 * gives 1/0.524 ≈ 1.91, while a touch at the horizon gives 1/1.571 ≈ 0.64.
	 */
	float altitudeTouchFactor;
	protected float previousZoomLevel;
	protected float currentPixelScale;
	protected float deltaZoomLevel;
	
	/**
	 * Makes computeObjectAzAltForFast run only once per gesture. The first qualifying ACTION_MOVE
	 * sets it and ACTION_UP clears it.
	 */
	protected boolean isQuickObjectCoordsComputed = false;
	protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection = new TopocentricInfoCelestialObjectCollection();

	protected CelestialObjectClickManager celestialObjectClickManager;
	/**
	 * Ratio of the screen diagonal to the screen width, used to turn a horizontal field of view
	 * into a circular radius. A 1080×1920 canvas gives sqrt(1 + 3.16) ≈ 2.04. The zenith view sets
	 * it to 1000 so the whole sky counts as in view.
	 */
	protected float fovRadiusFactor; // ratio for circle to rectangle
	protected boolean isVisible = false;
	protected float siderialTime;
	protected DatePosition datePosition;
	/**
	 * Set at the start of each onDraw. It is false only when the date, zoom and projection all
	 * match the last snapshot, so panning alone does not trigger a full az/alt recomputation.
	 */
	protected boolean datePositionHasChanged;
	protected short bSky,rSky,gSky;
	protected short bSun,rSun,gSun,rSunSky, gSunSky, bSunSky;
	protected Bitmap bmSun;
	protected Bitmap bmMeteorShower;
	protected float[] zenitProjectionSun = new float[2];
	protected boolean antiAlias = true;
	protected Bitmap[] bm = new Bitmap[10];
	protected int wSign;
	protected int hSign;
	protected int wMoon; // Width und Height of moon phase sign
	/**
	 * Field with the same name as the method nothingHasChanged(). onDraw stores the method's
	 * result here once per frame, and the draw helpers read this field to decide whether to
	 * register objects for taps.
	 */
	protected boolean nothingHasChanged = false;
	
	protected RadialGradient rgHaze,rgSun;
	protected LinearGradient lgHaze;
	
	/**
	 * Cleared by drawStars on quick frames and on unchanged frames. onDraw then skips the
	 * end-of-frame snapshot, so the next full frame still sees a change and recomputes everything.
	 */
	protected boolean setLastValues = true;
	/**
	 * Forces the next onDraw to treat the view as changed, which clears and refills the tap
	 * registry. onDraw resets it when it takes the snapshot.
	 */
	protected boolean updateCelestialObjectManager = false;
	
	protected float centerX,centerY; // Centre of view

	// Planets which are created for drawing
	protected Star planetStar = new Star();
	
	protected int currentapiVersion;
	
	// Haze area and polygon line coords
	protected Path hazePath = new Path();	
	/**
	 * 8 + 4 × 72 = 296 floats: four floats (horizon x,y and haze x,y) for each 5° azimuth step,
	 * with spare room for the loop in drawHorizonGroundSky, which runs from 0 up to PI2 inclusive.
	 */
	protected int numCoords = (int)(8+4*PI2/dAz); // number of coordinates
	protected float[] coords = new float[numCoords];
	protected float[] coordDummy1,coordDummy2;

	/**
	 * Radial haze for the zenith disc: transparent at the centre, fading to a faint blue at the
	 * rim. positionsZenith[1] marks where the fade starts and is recomputed from altHaze in
	 * onSharedPreferenceChanged.
	 */
	protected final int[] colorsZenith = new int[]
    {
            Color.argb(0, 255, 255, 255),
            Color.argb(0, 150, 200, 255),
            Color.argb(30, 150, 200, 255)
            };
	protected float[] positionsZenith = new float[]{0, 0.85f, 1};

    protected CelestialObjectCollection cocComets;
	protected CelestialObjectCollection cocMinorPlanets;

    protected List<String> constellationNames = new ArrayList<String>();
    
    protected int CANVAS_WIDTH; // Size of map view
	protected int CANVAS_HEIGHT;
	
	protected float sunX,sunY;
	protected float moonX,moonY;
	protected float sunBoxSize,moonBoxSize;
	
	protected float[] fov = new float[2];

	private UpdateContentTask uct;

	protected SkyViewInformationText skyViewInformationText;

	DeepSkyImageOrientationTool deepSkyImageOrientationTool;
	private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;

	SensorFusion sensorFusion;

	protected final int CONSTELLATION_NAMES_OFF = 0;
	protected final int CONSTELLATION_NAMES_LATIN_SHORT = 1;
	protected final int CONSTELLATION_NAMES_LATIN_LONG = 2;
	protected final int CONSTELLATION_NAMES_LANGUAGE = 3;

	/**
	 * TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO is set in the constructor to 2.5 divided by the shorter
	 * screen side. Dragging across the whole short side therefore moves the view 2.5 rad at zoom
	 * 1. onTimeSliderMove reuses the same factor to turn slider pixels into time.
	 */
	protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_ZENITH = 1.0f; // pixel drag is converted into days
	protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_STEREO = 0.5f; // pixel

	protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO; // pixel drag is
														// converted into
														// degrees

    protected float SCALE_FACTOR_STEREOGRAPHIC;

	protected final Context context;
	protected final Resources resources;
	
	/**
	 * 1.5 when the device is rotated 90°, otherwise 1. onSizeChanged divides projectionScale by it
	 * so a wide canvas does not show the sky stretched.
	 */
	public float PROJECTION_LANDSCAPE_FACTOR = 1;

	protected final Paint myPaint;
	protected final Paint textPaint;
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
    protected final Paint darkPaint;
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
    protected final Paint sensorWarningPaint;

	protected TelradCircles telradCircles;

	protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;
    protected CelestialObjectsDrawParameters drawParametersComet;
    protected CelestialObjectsDrawParameters drawParametersDeepSky;
    protected CelestialObjectsDrawParameters drawParametersStar;
    protected CelestialObjectsDrawParameters drawParametersMinorPlanet;
    protected Paint cometNamePaintMarked;
    protected Paint deepSkyNamesPaintMarked;
    protected Paint starNamesPaintMarked;
	protected Paint minorPlanetPaintMarked;

	protected CelestialObjectCollection customObjects;

	// milky way
	protected MilkyWayFileReader milkyWayFileReader;
	/**
	 * azAltMilkyWayLine holds azimuth/altitude segment endpoints, four floats per segment, filled
	 * by computeObjectAzAltForFast up to azAltMilkyWayLineCounter. projectionMilkyWay is resized
	 * to that counter and receives the pixel positions in drawMilkyWay.
	 */
	protected float[] azAltMilkyWayLine;
	protected int azAltMilkyWayLineCounter;
	protected float[] projectionMilkyWay;

	// constellations
	protected float[] azAltConstellationLine;
	protected int azAltConstellationLineCounter;
	
	// rectangle for check on screen
	protected Rect localVisibleRect;
	
	// readout of shared preferences
	protected SharedPreferences sharedPrefs;
	
	/**
	 * Alpha values for lines and names. setPaintTransparency overwrites them from the drawer's
	 * sky-brightness factor whenever the date or preferences change.
	 */
	private int ALPHA_CONSTELLATION_LINES = 140;
	private int ALPHA_CONSTELLATION_NAMES = 100;

	/**
	 * Scratch coordinate that receives a locked object's azimuth/altitude in onDraw before it
	 * becomes the projection centre.
	 */
	final CoordinatesFloat3D coordAzAlt = new CoordinatesFloat3D();
	protected final CoordinatesFloat3D tempSolarCoord = new CoordinatesFloat3D();

	protected TimeCounter timeCounter;
	/**
	 * quickFOVChange is true during drags, pinches and live mode; draw helpers then only
	 * re-project cached coordinates and skip the costly layers. quickTimeChange is true while the
	 * time slider moves; it suppresses grids, rise/set text, meteor showers and constellation
	 * recomputation.
	 */
	protected boolean quickFOVChange;
	protected boolean quickTimeChange;
	/**
	 * Sentinel values that no real setting matches, so the first onDraw counts as a change.
	 */
	protected int lastProjection = -99;
	protected float lastZoomLevel = -999;
	protected float lastCenterViewAzimuth = -999;
	protected float lastCenterViewAltitude = -999;
	/**
	 * Altitude cut-off in radians used by most draw tests. It is 0 in the zenith view and limitAlt
	 * converted to radians in the stereographic view.
	 */
	protected float drawAltitude = 0;

    protected Path pathSkyArea;

    /**
     * Live-mode sensor callback. It recentres the projection on the device heading and turns roll
     * into the label rotation. Pitch and roll are negated before they reach the controller, and
     * invalidate schedules the redraw.
     */
    SensorFusion.OnSensorChangedListener onSensorChangedListener = new
            SensorFusion.OnSensorChangedListener() {

                @Override
                public void sensorChanged(float azimuth,
                                          float pitch,
                                          float roll) {

                    LogManager.log("SkyView:sensorChanged", "start");

                    controller.setCoordAzAltProjectionCenter(azimuth , -pitch, -roll,false);

                    rotationAngleDeg = (float) Math.toDegrees(-roll);

                    invalidate();

                }
            };
	
	/**
	 * Builds all paints, loads bitmaps and the Milky Way contour, derives scale factors from the
	 * display size, and applies the stored preferences. The model, the controller and the drawers
	 * are not yet available; setModelController supplies them.
	 */
	@SuppressLint("NewApi")
	public SkyViewOld(Context context, AttributeSet attrs) {
        super(context,attrs);
		LogManager.log("SkyView:constructor","start");

		this.context = context;
		
		// Forces a software layer on API 11 and later, so every canvas call in this view is drawn
		// in software.
		currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB){
		    setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		
		resources = context.getResources();
		
		// Insertion order matters. Index 0 must be the sun and index 1 the moon, because
		// getJdRise(0) and getJdRise(1), getCoordTopocentricRADec(0) and the MoonObject cast of
		// getCelestialObject(1) all rely on these positions.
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
		
		// Screen-derived factors, traced for a 1080×1920 screen with density 3: smallerValue is
		// 1080, the drag factor is 2.5/1080 ≈ 0.00231, SCALE_FACTOR_STEREOGRAPHIC is 3 halved to
		// 1.5 because 1080 > 1000, and DISPLAY_HEIGHT_SCALE is 2.16.
		DISPLAY_SCALE = DisplayScales.getScale(context);
		
		float smallerValue;
		float w = context.getResources().getDisplayMetrics().widthPixels;
		float h = context.getResources().getDisplayMetrics().heightPixels; 

		float density = context.getResources().getDisplayMetrics().density;
		
		if (h<w) smallerValue = h; else smallerValue = w;
		 
		TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO = 2.5f / smallerValue;

		SCALE_FACTOR_STEREOGRAPHIC = density;
		if (smallerValue > 1000) SCALE_FACTOR_STEREOGRAPHIC = SCALE_FACTOR_STEREOGRAPHIC/2;
		DISPLAY_HEIGHT_SCALE = smallerValue/500; // standard display height for scale 1

		// orientation mode
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Display.getRotation exists from API 8 onward. Older systems fall back to the deprecated
		// getOrientation, which returns the same rotation constants.
		deviceRotation = 0;
		if (currentapiVersion >= 8)
        {
			deviceRotation = display.getRotation();
        }
	      else
        {
	    	  //noinspection deprecation
			  deviceRotation = display.getOrientation();
        }
	
		// Only orientationLandscape changes projection scaling (in onSizeChanged).
		// orientationTablet is recorded for 270° rotation.
		if (deviceRotation == Surface.ROTATION_90) orientationLandscape = true;
		if (deviceRotation == Surface.ROTATION_270) orientationTablet = true;
		
		timeCounter = new TimeCounter(800, 200, 40);
		
		quickTimeChange = false;
		quickFOVChange = false;

		// A ViewGroup skips onDraw by default. This call is what makes the sky map draw at all.
		setWillNotDraw(false);

		pathSkyArea = new Path();
		
		LogManager.log("SkyView", "constructor");
		
		// Paints
		
		myPaint = new Paint();
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(1);
		myPaint.setAntiAlias(antiAlias);
		
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		darkPaint = new Paint();
		darkPaint.setStyle(Paint.Style.FILL);
		darkPaint.setStrokeWidth(1);
		darkPaint.setAntiAlias(antiAlias);
		darkPaint.setTextAlign(Paint.Align.CENTER);
		
		directionPaint = new Paint();
		directionPaint.setStyle(Paint.Style.FILL);
		directionPaint.setStrokeWidth(1);
		directionPaint.setTypeface(Typeface.DEFAULT_BOLD);
		directionPaint.setAntiAlias(antiAlias);
		directionPaint.setTextAlign(Paint.Align.CENTER);
		
        planetPaint = new Paint();
        planetPaint.setStyle(Paint.Style.FILL);
        planetPaint.setStrokeWidth(1);
        planetPaint.setAntiAlias(antiAlias);
        planetPaint.setTextAlign(Paint.Align.LEFT);

        minorPlanetPaint = new Paint();
        minorPlanetPaint.setStyle(Paint.Style.FILL);
        minorPlanetPaint.setStrokeWidth(1);
        minorPlanetPaint.setAntiAlias(antiAlias);
        minorPlanetPaint.setTextAlign(Paint.Align.LEFT);

        cometPaint = new Paint();
        cometPaint.setStyle(Paint.Style.STROKE);
        cometPaint.setStrokeWidth(1);
        cometPaint.setAntiAlias(antiAlias);
        
        cometNamePaint = new Paint();
        cometNamePaint.setStyle(Paint.Style.FILL);
        cometNamePaint.setStrokeWidth(1);
        cometNamePaint.setAntiAlias(antiAlias);
		cometNamePaint.setTextAlign(Paint.Align.LEFT);
		
		sunPaint = new Paint();
		sunPaint.setStyle(Paint.Style.FILL);
		sunPaint.setAntiAlias(antiAlias);
		
        constellationNamePaint = new Paint();
        constellationNamePaint.setTextAlign(Paint.Align.CENTER);
        constellationNamePaint.setStyle(Paint.Style.FILL);
        constellationNamePaint.setStrokeWidth(1);
        constellationNamePaint.setAntiAlias(antiAlias);
                
        constellationLinePaint = new Paint();
        constellationLinePaint.setStyle(Paint.Style.FILL);
        constellationLinePaint.setStrokeWidth(1);
        constellationLinePaint.setAntiAlias(antiAlias);
        
        milkyWayPaint = new Paint();
        milkyWayPaint.setStyle(Paint.Style.STROKE);
        milkyWayPaint.setStrokeWidth(2);
        milkyWayPaint.setAntiAlias(antiAlias);

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStrokeWidth(3);
        markerPaint.setAntiAlias(antiAlias);
        
        starNamesPaint = new Paint();
        starNamesPaint.setStyle(Paint.Style.FILL);
        starNamesPaint.setStrokeWidth(1);
        starNamesPaint.setAntiAlias(antiAlias);
		starNamesPaint.setTextAlign(Paint.Align.LEFT);
		
		meteorShowersPaint = new Paint();
        meteorShowersPaint.setStyle(Paint.Style.FILL);
        meteorShowersPaint.setStrokeWidth(1);
        meteorShowersPaint.setAntiAlias(antiAlias);
		meteorShowersPaint.setTextAlign(Paint.Align.LEFT);

        deepSkyNamesPaint = new Paint();
        deepSkyNamesPaint.setStyle(Paint.Style.FILL);
        deepSkyNamesPaint.setStrokeWidth(1);
        deepSkyNamesPaint.setAntiAlias(antiAlias);
		deepSkyNamesPaint.setTextAlign(Paint.Align.RIGHT);
        
		deepSkyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		deepSkyPaint.setStyle(Paint.Style.STROKE);
		deepSkyPaint.setStrokeWidth(1);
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
		starPaint.setStrokeWidth(1);
		starPaint.setAntiAlias(antiAlias); 
		starPaint.setTextAlign(Paint.Align.LEFT);
																   
		pointerPaint = new Paint();
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(1);
		pointerPaint.setAntiAlias(antiAlias); 
		pointerPaint.setAlpha(150);
		
		// ecliptic and other great circles
		eclipticPaint = new Paint();
		eclipticPaint.setStyle(Paint.Style.FILL);
		eclipticPaint.setStrokeWidth(1);
		eclipticPaint.setAntiAlias(antiAlias);
		
		// galactic plane
		galacticPlanePaint = new Paint();
		galacticPlanePaint.setStyle(Paint.Style.FILL);
		galacticPlanePaint.setStrokeWidth(1);
		galacticPlanePaint.setAntiAlias(antiAlias);
		
		skyPaint = new Paint();
		skyPaint.setStyle(Paint.Style.FILL);
		skyPaint.setAntiAlias(antiAlias);
				
		// grid
		gridAzAltPaint = new Paint();
		gridAzAltPaint.setStyle(Paint.Style.FILL);
		gridAzAltPaint.setStrokeWidth(1);
		gridAzAltPaint.setAntiAlias(antiAlias);
		gridAzAltPaint.setTextSize(13*DISPLAY_HEIGHT_SCALE);
		
		gridRADecPaint = new Paint();
		gridRADecPaint.setStyle(Paint.Style.FILL);
		gridRADecPaint.setStrokeWidth(1);
		gridRADecPaint.setAntiAlias(antiAlias);
		gridRADecPaint.setTextSize(13*DISPLAY_HEIGHT_SCALE);
		
		// Telrad
		telradPaint = new Paint();
		telradPaint.setStrokeWidth(1);
		telradPaint.setAntiAlias(antiAlias);
		telradPaint.setStyle(Paint.Style.STROKE);
		
		telradLabelsPaint = new Paint();
		telradLabelsPaint.setStrokeWidth(1);
		telradLabelsPaint.setAntiAlias(antiAlias);
		telradLabelsPaint.setStyle(Paint.Style.FILL);
		telradLabelsPaint.setTextSize(15*DISPLAY_HEIGHT_SCALE);
		telradLabelsPaint.setTextAlign(Paint.Align.LEFT);

        sensorWarningPaint = new Paint();
        sensorWarningPaint.setStrokeWidth(2);
        sensorWarningPaint.setAntiAlias(true);
        sensorWarningPaint.setStyle(Paint.Style.FILL);
        sensorWarningPaint.setTextSize(20*DISPLAY_HEIGHT_SCALE);
        sensorWarningPaint.setTextAlign(Paint.Align.CENTER);

        // Must follow the creation of every paint, since it sets a colour on each one. The marked
        // paints are copied from these later, so they inherit these colours before turning red.
        setColorMode();
        
        // Load resources
        
        celestialObjectsDrawFactory = new CelestialObjectsDrawFactory();
        
        milkyWayFileReader = new MilkyWayFileReader(context);
        
        // Each contour point pair (two floats) can produce one segment of four floats, so twice
        // the contour length is the largest count computeObjectAzAltForFast can write.
        azAltMilkyWayLine = new float[milkyWayFileReader.getMilkyWayContour().length*2];
        		
        bmSun = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_sun);
        bmMeteorShower = BitmapFactory.decodeResource(context.getResources(), R.drawable.sign_meteor_shower_medium);        
        // Load all solar system symbols into bitmap array
        
        for (int i = 0; i<10; i++)
		{
			bm[i] = SolarSystemManager.getSolarSystemSignResource(context, i);
		}

		// Pixel offsets for placing planet symbols and name labels next to a planet's projected
		// point.
		wSign = 12;
		hSign = 12;
        
		// moon
        wMoon = BitmapFactory.decodeResource(context.getResources(), R.drawable.elongation_000).getWidth();   
        
        localVisibleRect = new Rect();
        
        telradCircles = new TelradCircles(telradPaint,telradLabelsPaint);
        
        sensorFusion = new SensorFusion(true);
        
        dataBasePPmStars = new DataBasePPMStarCatalogHelper(context);
        
        // The listener is registered before the manual call. The empty key makes that call read
        // every preference and also run the text-size block. skyViewDrawer and
        // objectCoordinatesManager are still null at this point, so the drawer settings, the comet
        // and minor-planet lists and the constellation names are filled in later.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(sharedPrefs,"");
        
	}
	
	public void setDeepSkyImageOrientationTool(DeepSkyImageOrientationTool deepSkyImageOrientationTool)
	{
		this.deepSkyImageOrientationTool = deepSkyImageOrientationTool;
	}
	
	/**
	 * Order matters: the drawer gets the new zoom and the matching magnitude limits first, then a
	 * new projection scale, and only then is the FOV computed, because getFOV divides the canvas
	 * width by the drawer's current scale.
	 */
	@Override
	public void onZoomLevelChanged(float zoomLevel, boolean isZoomButtonPressed) {

		updateCelestialObjectManager = true;
		
		skyViewDrawer.setZoomLevel(zoomLevel);
		
		skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(zoomLevel), model.getLabelLimitStars(zoomLevel), model.getMagLimitDeepSky(zoomLevel));
		
		skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
				coordProjectionCenterXY, 
				projectionScale*SCALE_FACTOR_STEREOGRAPHIC*model.getZoomLevel());
		
		controller.setFOV(getFOV());
		
		previousZoomLevel = zoomLevel;
		
		// In live mode, frames only re-project cached coordinates. Because the magnitude limit
		// depends on the zoom, the cache is rebuilt here.
		if (model.isLiveMode())
		{
			computeObjectAzAltForFast();
		}

		invalidate();
	}
	
	/**
	 * Wires the view to the model and controller. It loads the sun-to-Pluto positions for the
	 * model's date, creates the tap manager and the marker, and builds both drawers. radius and
	 * projectionScale are still 0 if layout has not happened yet. onSizeChanged later calls set on
	 * both drawers again with real values.
	 */
	public void setModelController(DatePositionModel model, DatePositionController controller)
	{
		LogManager.log("SkyView:setModelController","start");

		this.model = model;
		this.controller = controller;

		datePosition = model.getDatePosition();

		objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context,datePosition);

		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));

		ObjectInformationDialog oid = new ObjectInformationDialogSkyView(context,model,controller);
		celestialObjectClickManager = new CelestialObjectClickManager(context,oid,TOUCH_RADIUS * DISPLAY_HEIGHT_SCALE,model,controller);

		objectMarker = new ObjectMarker(context, 15*DISPLAY_SCALE, 30*DISPLAY_SCALE,45,markerPaint,model);

		setConstellationNames();

		skyViewDrawerZenith = new SkyViewDrawerZenith(context, model, controller);
		// The zenith drawer uses a fixed zoom of 1000 and fixed magnitude limits (5, 5, 6).
		// setProjectionMode(0) applies the same limits again.
		skyViewDrawerZenith.setZoomLevel(1000);
		skyViewDrawerZenith.setMagnitudeLimits(5, 5, 6);

		skyViewDrawerStereographic = new SkyViewDrawerStereographic(context, model, controller);

		skyViewDrawerStereographic.setZoomLevel(model.getZoomLevel());
		
		skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
		
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(),
                coordProjectionCenterXY, projectionScale*SCALE_FACTOR_STEREOGRAPHIC* model.getZoomLevel());
	}
	
	public void setCustomCelestialObjects(CelestialObjectCollection customObjects)
	{
		this.customObjects = customObjects;
	}

    public void cancelBackgroundTasks()
    {
    }

	public void registerTimeSlider(TimeSliderView timeSliderView)
	{
		timeSliderView.setTimeSliderListener(this);
	}
	
	/**
	 * Registration happens first, so the live-mode request, the projection-mode notification and
	 * the date-change call that follow reach this view. setProjectionMode is where skyViewDrawer
	 * gets assigned.
	 */
	public void registerModelController(){
		
	    model.registerDatePositionObserver(this);
	    model.registerLiveModeObserver(this);
	    model.registerZoomObserver(this);
	    model.registerFullScreenObserver(this);
	    model.registerProjectionModeObserver(this);
	    model.registerCenterMapObserver(this);
		model.registerLockObjectObserver(this);
		model.registerObjectMarkerObserver(this);
		model.registerCustomCelestialObjectObserver(this);
		
		if (model.isLiveMode()) controller.setLiveModeOn(false);
		model.notifyProjectionModeObservers();
		onDatePositionChanged(context,model.getDatePosition());
	}
	
	/**
	 * Mirrors registerModelController. The zoom observer is removed without an argument, unlike
	 * the others.
	 */
	public void unregisterModelController(){
		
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
	 * Pairs with onResume: the sensors stop, the PPM star database closes and the view is marked
	 * invisible. onResume reopens the database and restarts live mode if it is on.
	 */
	public void onPause() {

        LogManager.log("SkyView:onPause","");

		sensorFusion.stop();

		isVisible = false;
		
		quickTimeChange = false;

		dataBasePPmStars.close();
		
		cancelBackgroundTasks();
		
	}
	
	/**
	 * Recomputes solar-system positions for the stored date, reopens the PPM database and then
	 * calls onLiveModeChanged with resetZoom false. An active live session therefore restarts its
	 * sensors without losing the user's zoom.
	 */
	public void onResume()
	{
		
		LogManager.log("SkyView:onResume","");

		updateCelestialObjectManager = true;
		
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		
		isVisible = true;
		dataBasePPmStars.openDataBase();
		invalidate();
		onLiveModeChanged(model.isLiveMode(),false);
	}
	
	/**
	 * Scales the two alpha values by the drawer's sky-brightness factor. For example, a factor of
	 * 0.8 gives 80 for lines and 64 for names.
	 */
	protected void setPaintTransparency()
	{
		float factor = skyViewDrawer.getSkyBrightnessFactor();
		ALPHA_CONSTELLATION_LINES = (int)(factor*100);
		ALPHA_CONSTELLATION_NAMES = (int)(factor*80);
	}
	
	/**
	 * Fixed colour scheme for every paint. Only the alpha of several paints is changed later, per
	 * object, during drawing.
	 */
	public void setColorMode() {

		myPaint.setColor(Color.argb(255,255, 255,255));
		textPaint.setColor(Color.argb(200,255, 255,255));
		directionPaint.setColor(Color.argb(150,200, 200,200));
        planetPaint.setColor(Color.argb(230, 150, 150, 150));
        minorPlanetPaint.setColor(Color.argb(230, 150, 150, 150));
        cometPaint.setColor(Color.argb(200, 255, 255, 255));
        cometNamePaint.setColor(Color.argb(200, 255, 255, 255));
		constellationNamePaint.setColor(Color.argb(100,250, 200, 150));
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
        darkPaint.setColor(Color.argb(255,0, 0,0));
        sensorWarningPaint.setColor(Color.argb(230,200, 0,0));

	}
	
	/**
	 * A null key returns at once. Any other key re-reads every preference, not just the changed
	 * one, so the order of individual changes does not matter. Integer.parseInt on stored strings
	 * throws if a stored value is not numeric.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {

		LogManager.log("SkyView:onSharedPreferenceChanged","start");
		
		if (key != null) {
        	
            showHorizontalGrid = sharedPrefs.getBoolean(PREFERENCE_SHOW_HORIZONTAL_GRID,false);
        	showEquatorialGrid = sharedPrefs.getBoolean(PREFERENCE_SHOW_EQUATORIAL_GRID,false);
        	showEcliptic = sharedPrefs.getBoolean(PREFERENCE_SHOW_ECLIPTIC, true);
			showMilkyWay = sharedPrefs.getBoolean(PREFERENCE_SHOW_MILKYWAY, true);
			showGalacticPlane = sharedPrefs.getBoolean(PREFERENCE_SHOW_GALACTIC_PLANE,false);
        	showStarLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_STAR_LABELS, true);
			showMeteorShowers = sharedPrefs.getBoolean(PREFERENCE_SHOW_METEOR_SHOWERS, true);
        	showMeteorShowerLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_METEOR_SHOWER_LABELS, false);
			showDeepSky = sharedPrefs.getBoolean(PREFERENCE_SHOW_DEEPSKY, true);
            setDeepSkyLabels = Integer.parseInt(sharedPrefs.getString(PREFERENCE_DEEPSKY_LABELS, "2"));

        	showMinorPlanets = sharedPrefs.getBoolean(PREFERENCE_SHOW_MINOR_PLANETS, false);
        	showMinorPlanetLabels = sharedPrefs.getBoolean(PREFERENCE_MINOR_PLANET_LABELS, true);
        	showComets = sharedPrefs.getBoolean(PREFERENCE_SHOW_COMETS, false);
        	
            setCometLabels = Integer.parseInt(sharedPrefs.getString(PREFERENCE_COMET_LABELS, "2"));
			setPlanetLabels = Integer.parseInt(sharedPrefs.getString(PREFERENCE_PLANET_LABELS, "2"));

			setConstellationLabels(Integer.parseInt(sharedPrefs.getString(PREFERENCE_CONSTELLATION_LABELS, "2")));
			showConstellationLines = sharedPrefs.getBoolean(PREFERENCE_CONSTELLATION_LINES, true);

			showHaze = sharedPrefs.getBoolean(PREFERENCE_SHOW_HAZE,true);
			showSkyGradient = sharedPrefs.getBoolean(PREFERENCE_SHOW_SKY_GRADIENT,true);

			magnitudeDeepSkyLimit = Integer.parseInt(sharedPrefs.getString(PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT, "16"));

			showEclipticLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_ECLIPTIC_LIVE, false);
			showMilkyWayLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_MILKYWAY_LIVE, false);
			showGalacticPlaneLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_GALACTIC_PLANE_LIVE, false);
			showDeepSkyLive = sharedPrefs.getBoolean(PREFERENCE_SHOW_DEEPSKY_LIVE, true);
			showLabels = sharedPrefs.getBoolean(PREFERENCE_SHOW_LABELS,true);
			showPhotorealisticStars = sharedPrefs.getBoolean(PREFERENCE_SHOW_PHOTOREALISTIC_STARS,true);

			boolean realisticStarBrightness = sharedPrefs.getBoolean(PREFERENCE_REALISTIC_STAR_BRIGHTNESS,false);
			int relativeStarSizes = Integer.parseInt(sharedPrefs.getString(PREFERENCE_RELATIVE_STAR_SIZES, "3"));
			int lightPollutionIndex = Integer.parseInt(sharedPrefs.getString(PREFERENCE_LIGHT_POLLUTION, "0"));
			int starFieldDepthIndex = Integer.parseInt(sharedPrefs.getString(PREFERENCE_STAR_FIELD_DEPTH, "2"));

			telradCircles.setRadii(Integer.parseInt(sharedPrefs.getString("preferenceTelradSize", "0")));

			telradCircles.setVisible(sharedPrefs.getBoolean("preferenceTelradShow", false));

			// Drawer settings are applied to both drawers, so switching projection keeps them.
			// This block is skipped until setProjectionMode has assigned skyViewDrawer.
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

                // With a light pollution factor of 1, altHaze stays 0.3 rad; a factor of 4 halves
                // it to 0.15. positionsZenith[1] = 1 − altHaze/(π/4), so 0.3 rad gives about 0.618
                // and the zenith haze starts at 62% of the radius.
                altHaze = 0.3f / FloatMath.sqrt(skyViewDrawer.getLightPollutionFactor());

                // haze band width relative to a quarter of a right angle... expressed as pi/4
                positionsZenith[1] = 1f-(altHaze/(0.125f*PI2));

				skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(),model.getLabelLimitStars(),model.getMagLimitDeepSky());

				setPaintTransparency();
			}
			
			// Rebuilt on every preference change because the show-comets and show-minor-planets
			// switches decide how many objects each list holds.
			getBrightestComets();
			getBrightestMinorPlanets();
			
			// Text sizes that can be adjusted by the user
			if (key.length() == 0
            ||
            key.equalsIgnoreCase("preferenceFontSizeLabels")
			||
			key.equalsIgnoreCase("preferenceFontSizeInformationText")
			)

			{
			GlobalTextSize.updateTextSizes(context); // call first!!
			
			planetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelPlanet)));	
			minorPlanetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMinorPlanet)));	
			cometNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelComet)));
			starNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelStar)));	
			meteorShowersPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMeteorShower)));
			deepSkyNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDeepSky)));

			// The marked paints are fresh copies, so they pick up the text sizes just set. The
			// draw factory is cleared and refilled with new parameter objects. Older parameter
			// objects are therefore no longer reachable through celestialObjectsDrawFactory after
			// a font change.
			cometNamePaintMarked = new Paint(cometNamePaint);		        
			cometNamePaintMarked.setColor(COLOR_RED);
	        
			deepSkyNamesPaintMarked = new Paint(deepSkyNamesPaint);	         
			deepSkyNamesPaintMarked.setColor(COLOR_RED);
	         
			starNamesPaintMarked = new Paint(starNamesPaint);		         
			starNamesPaintMarked.setColor(COLOR_RED);
			
			minorPlanetPaintMarked = new Paint(minorPlanetPaint);		         
	        minorPlanetPaintMarked.setColor(COLOR_RED);
	        
	        // Stars never get labels from the factory (OBJECT_LABEL_OFF), and minor planets always
	        // get names, whatever the preferences say.
	        drawParametersComet = new CelestialObjectsDrawParameters(cometPaint,cometNamePaintMarked,setCometLabels);
	        drawParametersDeepSky = new CelestialObjectsDrawParameters(deepSkyPaint,deepSkyNamesPaintMarked,setDeepSkyLabels);
	        drawParametersStar = new CelestialObjectsDrawParameters(starPaint,starNamesPaintMarked,OBJECT_LABEL_OFF);
	        drawParametersMinorPlanet = new CelestialObjectsDrawParameters(minorPlanetPaint,minorPlanetPaintMarked,OBJECT_LABEL_NAME);
			
	        celestialObjectsDrawFactory.clear();
	        celestialObjectsDrawFactory.add("Comet", drawParametersComet);
	        celestialObjectsDrawFactory.add("DeepSky", drawParametersDeepSky);
	        celestialObjectsDrawFactory.add("Star", drawParametersStar);
	        celestialObjectsDrawFactory.add("MinorPlanet", drawParametersMinorPlanet);
			
	        drawParametersComet.setLabelSettings(setCometLabels);
			drawParametersDeepSky.setLabelSettings(setDeepSkyLabels);
	         
			}
			
			showBelowHorizon = sharedPrefs.getBoolean(PREFERENCE_SHOW_BELOW_HORIZION,false);

			// -91 accepts every altitude; 0 hides everything below the horizon.
			if (showBelowHorizon) limitAlt = -91;
			else limitAlt = 0;

			// Rebuilt because the constellation label style may have changed. It does nothing
			// until objectCoordinatesManager exists.
			setConstellationNames();

			invalidate();
		}
	}
	
	/**
	 * Moves the projection centre only when horizonAtBottom is set; otherwise the call has no
	 * effect.
	 */
	protected void setProjectionCenter(int centerX, int centerY){
		
		if (horizonAtBottom){
	 	    coordProjectionCenterXY.set(centerX,centerY);
		}
	}
	
	protected void setConstellationLabels(int showConstellationLabels)
	{
		this.showConstellationLabels = showConstellationLabels;
	}
	
	/**
	 * Caches sidereal time for datePosition and passes it to the controller. Every draw path calls
	 * this first, because all RA/Dec to az/alt conversions take siderialTime as an argument.
	 */
	protected void computeSiderialTimeLatitude()
	{
		siderialTime = (float) Ephemeris.getSiderealTime(datePosition);

        controller.setSiderialTime(siderialTime);
	}
	
	/**
	 * Centres the view on the currently selected object, using its topocentric RA/Dec for the
	 * current date.
	 */
	public void setCenter()
	{
		LogManager.log("SkyView:setMarkAndCenter","");

		computeSiderialTimeLatitude();
		
		CoordinatesFloat3D coordRADec = model.getCurrentlySelectedCelestialObject().
				getTopocentricEquatorialCoordinates(datePosition);
		CoordinatesFloat3D coord = new CoordinatesFloat3D();

		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, coordRADec, coord);
		
		// Objects below the horizon are ignored, so the centre, zoom and redraw stay unchanged.
		if (coord.getAltitude() > 0){
			
			// the center was valid, now mark it
			controller.setCoordAzAltProjectionCenter(coord);

			// Raises the zoom to at least 2 so the centred object is not lost in a wide view;
			// higher zooms are kept.
			if (model.getZoomLevel() < 2) controller.setZoomLevel(2, true, true);

			updateCelestialObjectManager = true;
			
			invalidate();

		}
	}
	
	public void drawMarker(Canvas canvas){
		
		objectMarker.draw(canvas,skyViewDrawer,datePosition);
	}
	
	/**
	 * Returns the horizontal and vertical field of view in degrees and pushes both, plus a
	 * circular radius, to the drawer. It also sets fovRadiusFactor as a side effect.
	 */
	public float[] getFOV()
	{
		float fovW; // field of view along horizontal axis
		float fovRadius;

		if (model.getProjectionMode() == 0)
		{
			fovW = 1000;
			fovRadiusFactor = 1000;
		}
		else
		{
			// Field width in radians is the canvas width divided by pixels per radian. For
			// example, 1080 px at a scale of 1458 gives 0.741 rad. With a 1920 px height the
			// factor is about 2.04, so the radius is about 1.51.
			fovW = CANVAS_WIDTH/skyViewDrawer.getProjectionScale();
			fovRadiusFactor = (float)Math.sqrt(1+Math.pow((float)CANVAS_HEIGHT/CANVAS_WIDTH,2));
		}
		
		fovRadius = fovW*fovRadiusFactor;
		
		skyViewDrawer.setFOVRadius(fovRadius);

		// 57.295776 converts radians to degrees: 0.741 rad gives 42.4° wide, and the height ratio
		// 1920/1080 gives 75.4° tall.
		fov[0] = 57.295776f * fovW;
		fov[1] = CANVAS_HEIGHT * 57.295776f * fovW / CANVAS_WIDTH;

		skyViewDrawer.setFOV(fov);
		
		return fov;
		
	}
	
	/**
	 * Converts a wanted horizontal field of view in degrees into a zoom level. For example, width
	 * 1080 and 60° give 3282.806 × 1080 / (832 × 60) ≈ 71.0. The controller then applies that
	 * zoom.
	 */
	public void setFOV(float fovDegrees)
	{	
		float zoomLevel = 3282.806f*CANVAS_WIDTH/(832*fovDegrees);
		controller.setZoomLevel(zoomLevel,true,true);
	}
	
	public float getCanvasHeight() {
		return CANVAS_HEIGHT;
	}
	
	/**
	 * Precomputes azimuth/altitude for stars, deep-sky objects, comets, minor planets,
	 * constellation segments and Milky Way segments. Quick frames (drags, pinches, live mode) then
	 * only re-project these cached values. Run it after any change to the date, the magnitude
	 * limits or the active drawer.
	 */
	protected void computeObjectAzAltForFast()
	{
		computeSiderialTimeLatitude();
		
		// In the zenith view drawAltitude keeps whatever value the last frame left; the other
		// views take it from limitAlt.
		if (model.getProjectionMode() != 0)
		{
			drawAltitude = (float)Math.toRadians(limitAlt);
		}
		
		// Stars use both the live limit of 7 and the drawer's current limit. Deep-sky objects are
		// processed only when either deep-sky switch is on.
		Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getStarsRADec(),
				magnitudeLimitLive, skyViewDrawer.getMagnitudeLimitStars(),limitAlt);
		
		if (showDeepSky || showDeepSkyLive)
		{
			Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getDeepSky(),
					skyViewDrawer.getMagnitudeLimitDeepSky(),limitAlt);
		}
		
		Ephemeris.getAzAlt(datePosition, siderialTime,cocComets,20,limitAlt);
		
		Ephemeris.getAzAlt(datePosition,siderialTime,cocMinorPlanets, 25,limitAlt);
		
		CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();
		CoordinatesFloat3D coordAltAz2 = new CoordinatesFloat3D();

		// The array is reallocated at full input size on each call, which is more than enough
		// since only segments with both ends above drawAltitude are kept. The counter marks how
		// far it is filled.
		if (showConstellationLines)
		{
			int numConstLines = objectCoordinatesManager.getConstellationLines().length;
			
			azAltConstellationLine = new float[numConstLines];
	
			azAltConstellationLineCounter = 0;
			
			// Input holds four floats per segment (RA1, Dec1, RA2, Dec2). The second end is
			// converted only when the first one is already visible.
			for(int i=0; i<numConstLines; i=i+4){
	
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i],
						objectCoordinatesManager.getConstellationLines()[i+1],coordAltAz1);
	
				if (coordAltAz1.getAltitude()>drawAltitude)
				{
				
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i+2],
							objectCoordinatesManager.getConstellationLines()[i+3],coordAltAz2);
	
					if  (coordAltAz2.getAltitude()>drawAltitude)
					{
	
						azAltConstellationLine[azAltConstellationLineCounter] = coordAltAz1.x;
						azAltConstellationLine[azAltConstellationLineCounter+1] = coordAltAz1.y;
						
						azAltConstellationLine[azAltConstellationLineCounter+2] = coordAltAz2.x;
						azAltConstellationLine[azAltConstellationLineCounter+3] = coordAltAz2.y;
	
						azAltConstellationLineCounter = azAltConstellationLineCounter + 4;
	
					}
				}
	
			}
		}
		
		// Builds segments from consecutive contour points. Unlike constellations, only the first
		// end is tested against drawAltitude.
		if (showMilkyWay || showMilkyWayLive)
		{
			int milkyWaySize = milkyWayFileReader.getMilkyWayContour().length-4;
			
			azAltMilkyWayLineCounter = 0;

			for(int i=0; i<milkyWaySize; i=i+2){

				// creates gaps for discontinuities
				if (milkyWayFileReader.getMilkyWayContour(i+2) < 0){
					// A negative value at i+2 marks a contour break. Skipping ahead keeps a
					// segment from joining the last point of one contour to the first point of the
					// next.
					i = i+4;
				}				

				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, milkyWayFileReader.getMilkyWayContour(i),milkyWayFileReader.getMilkyWayContour(i+1),coordAltAz1);

				if (coordAltAz1.getAltitude()>drawAltitude)
				{
					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, milkyWayFileReader.getMilkyWayContour(i+2), milkyWayFileReader.getMilkyWayContour(i+3), coordAltAz2);

						azAltMilkyWayLine[azAltMilkyWayLineCounter] = coordAltAz1.x;
						azAltMilkyWayLine[azAltMilkyWayLineCounter+1] = coordAltAz1.y;			

						azAltMilkyWayLine[azAltMilkyWayLineCounter+2] = coordAltAz2.x;
						azAltMilkyWayLine[azAltMilkyWayLineCounter+3] = coordAltAz2.y;

						azAltMilkyWayLineCounter = azAltMilkyWayLineCounter + 4;
					
				}
	
			}
			
			// Sized exactly to the filled part, so canvas.drawLines in drawMilkyWay draws only
			// real segments.
			projectionMilkyWay = new float[azAltMilkyWayLineCounter];
		}
		
	}
	
	/**
	 * Recomputes every size-dependent value: canvas size, centre, zenith radius, stereographic
	 * scale and FOV. It dereferences model, skyViewDrawer, objectMarker and
	 * celestialObjectClickManager, so setModelController and a projection mode must be in place
	 * before the first layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogManager.log("SkyView:onSizeChanged","start");

		CANVAS_WIDTH = w;
		CANVAS_HEIGHT = h;
		
		// Same formula as getFOV. It is set here so fovRadiusFactor is valid before the first
		// frame.
		if (model.getProjectionMode() == 0) 
			fovRadiusFactor = 1000;
		else fovRadiusFactor = (float)Math.sqrt(1+Math.pow((float)CANVAS_HEIGHT/CANVAS_WIDTH,2));

		centerX = CANVAS_WIDTH/2f;
		centerY = CANVAS_HEIGHT/2f;

        projectionScale = CANVAS_WIDTH * 0.45f;

        objectMarker.setCanvasDimensions(CANVAS_WIDTH, CANVAS_HEIGHT);
		skyViewDrawer.setCanvasDimensions(CANVAS_WIDTH, CANVAS_HEIGHT);
		telradCircles.setCenter(centerX, centerY);
		
		float SMALLER_VALUE;
		
		if (CANVAS_HEIGHT < CANVAS_WIDTH) SMALLER_VALUE = CANVAS_HEIGHT;
		else SMALLER_VALUE = CANVAS_WIDTH;
		
		// For example, a 1080×1920 canvas gives 0.45 × 1080 = 486 px.
		radius = SMALLER_VALUE*0.45f; // For zenith view
		
		if (orientationLandscape) PROJECTION_LANDSCAPE_FACTOR = 1.5f;
		else PROJECTION_LANDSCAPE_FACTOR = 1f;
		
		// Landscape divides the scale by 1.5: 0.45 × 1920 = 864 becomes 576.
		projectionScale = projectionScale / PROJECTION_LANDSCAPE_FACTOR;

		celestialObjectClickManager.setCanvasSize(CANVAS_WIDTH, CANVAS_HEIGHT);
		
		coordProjectionCenterXY.set(centerX,centerY);
				        
		// Caches the part of the view that is visible on screen.
		getLocalVisibleRect(localVisibleRect);

		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(),
				coordProjectionCenterXY, radius);
					            	        
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(),
        coordProjectionCenterXY, projectionScale*SCALE_FACTOR_STEREOGRAPHIC* model.getZoomLevel());			
		controller.setFOV(getFOV());
	}
	
	/**
	 * Exact comparison of the last snapshot with the current date, projection, centre and zoom. It
	 * returns false before the first snapshot exists (lastDatePosition null) and whenever
	 * updateCelestialObjectManager is set. Float values are compared with ==, so any tiny pan
	 * counts as a change.
	 */
	protected boolean nothingHasChanged(){
		return 
					(lastDatePosition != null)
					&&
					(lastDatePosition.equals(datePosition))
					&&
				    (lastProjection == model.getProjectionMode())
				    &&
				    !updateCelestialObjectManager
				    &&				     
				    (lastCenterViewAzimuth == model.getAzimuth())
				    &&
				    (lastCenterViewAltitude == model.getAltitude())
				    &&
				    (lastZoomLevel == model.getZoomLevel());
	}
	
	/**
	 * One frame. Refresh sidereal time, pin the centre to a locked object, decide what changed,
	 * draw the chosen projection, draw the overlays on top, and finally record a snapshot so later
	 * frames can skip work.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		LogManager.log("SkyView:onDraw", "start");

		computeSiderialTimeLatitude();

		// Outside live mode the centre follows a locked object and is then checked by the model.
		// Rotation is reset because only the live-mode sensor sets it.
		if (!model.isLiveMode()){

			if (model.getCurrentlySelectedCelestialObject() != null){
				// The object is converted with the current sidereal time, so as time advances the
				// view keeps the locked object centred.
				if (model.isObjectLocked()){
					// if an object is locked, the CoordAzAlt coordinates are corrected to movement of an object
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition,
							model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition),
							coordAzAlt);

					model.setCoordAzAltProjectionCenter(coordAzAlt);	
				}
			}
			
			model.checkCoordAzAltProjectionCenter();
			
			controller.setRotationAngle(0);
			rotationAngleDeg = 0;
			
		}
		
		setLastValues = true;
		
		nothingHasChanged = nothingHasChanged();
		
		// Unlike nothingHasChanged(), this test ignores the view centre. Panning alone therefore
		// keeps the cached star az/alt and only re-projects it.
		if (
				(lastDatePosition != null)
				&&
				lastDatePosition.equals(datePosition)
				&&
				(lastZoomLevel == model.getZoomLevel())
				&&
				(lastProjection == model.getProjectionMode())
				)
		{
			datePositionHasChanged = false;
		}
		else
		{
			datePositionHasChanged = true;
		}
		
		// The tap registry is cleared whenever anything changed. The draw helpers then add only
		// the objects they actually draw this frame, and only when nothingHasChanged is false, so
		// hit areas always match the current picture.
		if (!nothingHasChanged) celestialObjectClickManager.clear();

		// Modes 1 and 2 share the stereographic renderer, and any other value falls back to the
		// zenith chart.
		switch (model.getProjectionMode())
		{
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

		}

		// Marker, custom objects and information text are drawn after the sky so they stay on top.
		// skyViewInformationText must be set before the first frame.
		drawMarker(canvas);
		
		drawCustomObjects(canvas);

        skyViewInformationText.draw(canvas);
		
		// The snapshot is skipped on quick frames, where drawStars cleared setLastValues. The
		// first full frame after a gesture then still sees a change and recomputes all
		// coordinates.
		if (!nothingHasChanged && setLastValues)
		{
			updateCelestialObjectManager = false;

			lastDatePosition = datePosition.copy();
			lastProjection = model.getProjectionMode();
			lastCenterViewAzimuth = model.getAzimuth();
			lastCenterViewAltitude = model.getAltitude();
			lastZoomLevel = model.getZoomLevel();
			
		}
	}

    // Zenit projection
	// North up version
	
	private void onDrawZenitView(Canvas canvas){
		
		// Zenith chart: a fixed north-up disc that shows the whole visible sky. Label and
		// visibility fields are forced to a compact set on every call, which overwrites the
		// preference values until onSharedPreferenceChanged runs again.
		showStarLabels = false;
		showMeteorShowerLabels = false;
        setDeepSkyLabels = OBJECT_LABEL_OFF;
        showMinorPlanets = false;
		showMinorPlanetLabels = false;
        setCometLabels = OBJECT_LABEL_OFF;
        setPlanetLabels = OBJECT_LABEL_SHORT;
		magnitudeLimit = 5;

	    // The zenith drawer is reset to the disc radius and centre on every frame, and getFOV then
	    // refreshes its field values.
	    skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
	    		coordProjectionCenterXY, radius);

	    getFOV();

        drawAltitude = 0;

		dirAltitude = -0.1f;
		
		// Sun/moon pixel scale for the zenith chart: 20 × DISPLAY_HEIGHT_SCALE × 2, for example
		// 86.4 px at scale 2.16.
		currentPixelScale = DIAMETER_PIXELS_MOON_SUN_STANDARD*DISPLAY_HEIGHT_SCALE*2;

		CoordinatesFloat3D temp = new CoordinatesFloat3D(); // azalt coordinates of sun
		
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition,topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), temp);

		// getSkyGradient also stores the sun's screen position in zenitProjectionSun, which
		// drawSun reads later in this frame. This call must therefore come before
		// drawSolarSystemObjects.
		skyPaint.setShader(getSkyGradient(temp)); // day-night transition with sun

		// The haze gradient is rebuilt each frame around the current centre and radius, so
		// positionsZenith changes take effect immediately.
		rgHaze = new RadialGradient(coordProjectionCenterXY.x,coordProjectionCenterXY.y,radius, colorsZenith, positionsZenith, Shader.TileMode.CLAMP);
		hazePaint.setShader(rgHaze);

		directionPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionZenith)));
		
		constellationNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationZenith)));
		
		// sky interior
		LogManager.log("SkyView:ZenithView:radius", radius);
				
		// Sky fill, then optional haze, then the outline. Later layers are drawn over them from
		// background to foreground.
		canvas.drawCircle(coordProjectionCenterXY.x,coordProjectionCenterXY.y,radius,skyPaint);

		if (showHaze) {
            canvas.drawCircle(coordProjectionCenterXY.x,coordProjectionCenterXY.y,radius,hazePaint);
        }
        canvas.drawCircle(coordProjectionCenterXY.x,coordProjectionCenterXY.y,radius,myPaint);

		// Layer order, back to front: directions, grids, the two great circles, Milky Way,
		// constellation names and lines, stars, deep sky, showers, minor planets, comets, planets,
		// moon and finally the rise/set text.
		drawDirections(canvas);
		drawAltAzimuthGrid(canvas);
		drawRADecGrid(canvas);
		drawCelestialPlane(canvas,objectCoordinatesManager.getEclipticCoordinatesRADec(),context.getResources().getString(R.string.Ecliptic),showEcliptic,eclipticPaint);
		drawCelestialPlane(canvas,objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(),context.getResources().getString(R.string.GalacticPlane),showGalacticPlane,galacticPlanePaint);
		drawMilkyWay(canvas);
		drawConstellationNames(canvas);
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

    // Stereographic projection
	// Horizontal view
	
	private void onDrawStereographicView(Canvas canvas){
		
		// Horizon view: the drawer uses the model's centre and a pixel scale of projectionScale ×
		// SCALE_FACTOR_STEREOGRAPHIC × zoom. The cut-off and the compass label altitude are
		// recomputed first because both depend on preferences and zoom.
		LogManager.log("SkyView:onDrawStereographicView","");
		
		// For example, limitAlt 0 gives 0 rad, and -91 gives about -1.588 rad, which lets
		// everything through.
		drawAltitude = (float)Math.toRadians(limitAlt); // the altitude above which objects are displayed
		dirAltitude = (float)Math.toRadians(-4)/model.getZoomLevel();

		magnitudeLimit = 12;
		
		skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
				coordProjectionCenterXY, projectionScale*SCALE_FACTOR_STEREOGRAPHIC* model.getZoomLevel());

		// currentPixelScale becomes pixels per radian, so angular sizes in radians (sun, moon,
		// deep-sky extents) multiply directly into pixels.
		currentPixelScale = skyViewDrawer.getProjectionScale();

		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),
				tempSolarCoord);

		skyPaint.setShader(getSkyGradient(tempSolarCoord));
		
		directionPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionStereo)));
		constellationNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationStereo)));

		// The ground and sky are filled first so the direction labels and every later layer draw
		// over them.
		drawHorizonGroundSky(canvas);
		drawDirections(canvas);

		// hazePaint receives the last gradient drawHorizonGroundSky created.
		canvas.save();
		hazePaint.setShader(lgHaze);
		drawAltAzimuthGrid(canvas);
		drawRADecGrid(canvas);
		drawCelestialPlane(canvas,objectCoordinatesManager.getEclipticCoordinatesRADec(),context.getResources().getString(R.string.Ecliptic),showEcliptic,eclipticPaint);
		drawCelestialPlane(canvas,objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(),context.getResources().getString(R.string.GalacticPlane),showGalacticPlane,galacticPlanePaint);
		drawMilkyWay(canvas);
		drawConstellationNames(canvas);
		drawConstellationLines(canvas);
		
		canvas.restore();
		canvas.save();
		
		drawStars(canvas);
		// Starts a background query for faint catalogue stars when the view no longer matches the
		// loaded set. drawPPMStars then draws whatever set is currently loaded; a fresh set
		// appears after the task's postInvalidate.
		startThreadPPMStars();
		drawPPMStars(canvas);
		drawDeepSky(canvas);
		drawMeteorShower(canvas);
		drawMinorPlanets(canvas);
		drawComets(canvas);
		drawSolarSystemObjects(canvas);

		drawMoon(canvas);
		
		canvas.restore();

		// The finder circles are drawn last, at the canvas centre set in onSizeChanged.
		telradCircles.drawSkyView(canvas,
                siderialTime,
								  datePosition,
								  model.getProjectionMode(),
								  skyViewDrawer,
								  DISPLAY_HEIGHT_SCALE,
								  currentPixelScale,
								  model.getZoomLevel());

	}
	
	/**
	 * Projects eight compass azimuths at dirAltitude, plus the zenith, and draws each label turned
	 * by rotationAngleDeg so labels follow device roll in live mode.
	 */
	protected void drawDirections(Canvas canvas){
		
		LogManager.log("SkyView:drawDirections","start");

		coordText = skyViewDrawer.getProjection(dirN,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionN), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirNE,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionNE), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirE,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionE), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirSE,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionSE), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirS,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionS), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirSW,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionSW), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirW,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionW), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		coordText = skyViewDrawer.getProjection(dirNW,dirAltitude);
		DrawingTools.drawRotatedText(canvas, context.getResources().getString(R.string.DirectionNW), coordText[0], coordText[1], rotationAngleDeg, directionPaint);
		
		// zenith
		coordText = skyViewDrawer.getProjection(0,1.5707964f);
		// Shifted down by half the text height so the label centres on the zenith point instead of
		// sitting above it.
		DrawingTools.drawRotatedText(
				canvas,
				context.getResources().getString(R.string.DirectionZ),
				coordText[0],
				coordText[1] + directionPaint.getTextSize()/2,
				rotationAngleDeg,
				directionPaint);
		
	}
	
	/**
	 * Zenith-chart panel with sun rise/set times in the left column and moon rise/set times in the
	 * right, each framing its icon. It also records the icon centres and half-sizes that
	 * onTouchEventZenithProjection uses to open the sun or moon screens.
	 */
	private void drawSunMoonRiseSet(Canvas canvas)
	{
		// Skipped while the time slider moves. The icon boxes then keep their previous positions.
		if (!quickTimeChange)
		{
			RiseSetEvent jdSunRise = topocentricInfoCelestialObjectCollection.getJdRise(0);
			RiseSetEvent jdSunSet = topocentricInfoCelestialObjectCollection.getJdSet(0);
			RiseSetEvent jdMoonRise = topocentricInfoCelestialObjectCollection.getJdRise(1);
			RiseSetEvent jdMoonSet = topocentricInfoCelestialObjectCollection.getJdSet(1);
				
			// For example, on a 1080×1920 canvas the sun column sits at x = 75.6 and the moon
			// column at 75.6 + 918 = 993.6, both starting at y = 288, with rows 32 × DISPLAY_SCALE
			// apart.
			float x0 = 0.07f * CANVAS_WIDTH;
			float y0 = 0.15f * CANVAS_HEIGHT;
			float dy = 32 * DISPLAY_SCALE;
			float dx = 0.85f * CANVAS_WIDTH;
			
			float x = x0;
			float y = y0;
			
	    	int bitmapSize = (int) (40 * DISPLAY_SCALE);
			
	    	textPaint.setTextSize(15*DISPLAY_HEIGHT_SCALE);
	    	
	    	canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdSunRise.getTime(),datePosition.is24Hour())).toString(), x, y, textPaint);
	    	y = y + dy;   	    
	    	Bitmap icon = Bitmap.createScaledBitmap(bmSun,bitmapSize,bitmapSize, true);
			canvas.drawBitmap(icon, x - bitmapSize/2,y - (float)(bitmapSize/1.5f), textPaint);
			   	    
			// The tap box spans ±bitmapSize/2 around the icon's text-baseline point. Integer
			// division is used, so 86 px gives a half-size of 43.
			sunX = x;
			sunY = y;	 
			sunBoxSize = bitmapSize/2;
			
			y = y + dy;
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdSunSet.getTime(),datePosition.is24Hour())).toString(), x, y, textPaint);
	
			x = x0 + dx;
			y = y0;	
			
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdMoonRise.getTime(),datePosition.is24Hour())).toString(), x, y, textPaint);
			y = y + dy;
			icon = Bitmap.createScaledBitmap(SolarSystemManager.getSolarSystemSignResource(context,(SolarSystemObject) 
					topocentricInfoCelestialObjectCollection.getCelestialObject(1)),bitmapSize,bitmapSize, true);
			canvas.drawBitmap(icon, x - bitmapSize/2, y - (float)(bitmapSize/1.5f), textPaint);   
			moonX = x;
			moonY = y;
			moonBoxSize = bitmapSize/2;
			y = y + dy;
			canvas.drawText(Html.fromHtml(NiceLayout.getNiceHM(jdMoonSet.getTime(),datePosition.is24Hour())).toString(), x, y, textPaint);
	
		}
	}
	
	/**
	 * Draws user-defined objects, the model's custom object and the selected object with the same
	 * parameter set. The selected object is skipped when it equals the custom object so it is not
	 * drawn twice.
	 */
	protected void drawCustomObjects(Canvas canvas)
	{

		if (customObjects != null)
		{
			for (CelestialObject customObject : customObjects)
			{
				customObject.drawSkyView(context,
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
		
		if (model.getCustomCelestialObject() != null)
		{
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
		
		if (model.getCurrentlySelectedCelestialObject() != null)
		{
			if (model.getCustomCelestialObject() == null 
			|| 
			!model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject()))
			{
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
	}
	
	/**
	 * Launches a PPM catalogue query only outside live mode, and only when the database helper
	 * reports that the loaded set differs from the current centre, field of view and magnitude
	 * limit. A running task is cancelled first, and its onPostExecute checks isCancelled, so only
	 * the newest query's result is applied.
	 */
	protected void startThreadPPMStars()
	{	
		// reload the PPM stars when the field of view or the magnitude limit differs from the loaded set
		if (!model.isLiveMode()
		&& dataBasePPmStars != null
		&& !dataBasePPmStars.isEqual(model.getRADecCenterFOV(), model.getFOV(),
				0f,skyViewDrawer.getMagnitudeLimitStars())
		&& DataBasePPMStarCatalogHelper.exists(context)
		&& model != null)
		{
			if (uct != null) uct.cancel(true); // cancel any still running background tasks
			uct = new UpdateContentTask();
			uct.execute();
		}	
	}
	
	/**
	 * Draws stars from the loaded PPM map only on full frames outside live mode. For each
	 * collection it recomputes azimuth/altitude before drawing, and registers each star that
	 * drawStar reports as drawn for taps.
	 */
	protected void drawPPMStars(Canvas canvas)
	{
		
		LogManager.log("PPM star:", "drawPPMStars");

		// Any exception thrown while drawing this layer is caught and dropped, so the rest of the
		// frame still draws.
		try
		{
			
			if (objectCoordinatesManager.getPPMStarMap() != null)
			{
				if (objectCoordinatesManager.getPPMStarMap().size() != 0)
				{
					if (!quickTimeChange
					&& !quickFOVChange
					&& !model.isLiveMode())
					{
						
						for (BasisCelestialObjectCollection coc : objectCoordinatesManager.getPPMStarMap().values())
						{	
							Ephemeris.getAzAlt(siderialTime, datePosition, coc, magnitudeLimit, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);

							for (int i = 0; i<coc.getStopIndex();i++) 
							{
								drawStar(canvas,coc.get(i));
								if (drawStar(canvas,coc.get(i)) && !nothingHasChanged)
								{
									celestialObjectClickManager.add(coc.get(i));
								}
							}
						}
						
					}
				}
			}
			
		} catch (Exception e) {}
	}
	
	/**
	 * Draws one star if it is on screen and above drawAltitude, and returns whether it was drawn
	 * so callers can register it for taps. The radius comes from the magnitude after atmospheric
	 * extinction at the star's altitude.
	 */
	private boolean drawStar(Canvas canvas, BasisCelestialObject star)
	{
		boolean result;

        if (
        skyViewDrawer.isOnScreen(star)
        &&
        !(star.getAltitude() <= drawAltitude)
        )
        {
        	skyViewDrawer.computeProjection(star);
        	float mvRadius = skyViewDrawer.getStarRadius(Airmass.getExtinction(star.getAltitude(), star.getMag(),skyViewDrawer.getExtinctionCoefficient()));
			// setColor resets the alpha from the spectral colour, so dimming a below-horizon star
			// never carries over to the next star.
			starPaint.setColor(star.getSpecTypeColor());
			starNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
			
			// Objects below the horizon (shown only when limitAlt is -91) are drawn at reduced
			// alpha.
			if (star.getAltitude() < 0)
			{
				starPaint.setAlpha(100);
				starNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
			}
			
			// Large stars use a bitmap scaled around the star position. A radius of 22 gives scale
			// 2; anything above 27.5 is capped at 2.5. Radii up to 2 px fall back to a plain
			// circle.
			if (showPhotorealisticStars)
			{
				if (mvRadius>2f)
				{
					float scale = mvRadius/11;
					if (scale > 2.5f) scale = 2.5f;
					
					canvas.save();
					canvas.scale(scale, scale, star.getX(), star.getY());
					canvas.drawBitmap(star.getBitmap(), star.getX()-50,star.getY()-50, starPaint);
  		         	canvas.restore();
				}
				else
				{
					canvas.drawCircle(star.getX(), star.getY(),mvRadius,starPaint);
					
					// Binary stars get a horizontal bar three radii long. The cast assumes every
					// object passed here is a Star.
					if (((Star) star).isBinary())
					{
						canvas.drawLine(star.getX()-mvRadius*1.5f, star.getY(), star.getX()+mvRadius*1.5f, star.getY(), starPaint);
					}
				}
			}
			else
			{
				canvas.drawCircle(star.getX(), star.getY(),mvRadius,starPaint);
				
				if (((Star) star).isBinary())
				{
					canvas.drawLine(star.getX()-mvRadius*1.5f, star.getY(), star.getX()+mvRadius*1.5f, star.getY(), starPaint);
				}
			}
			
			// Names appear only when both the star-label and global label switches are on. The
			// zenith chart forces showStarLabels off.
			if (showStarLabels && showLabels)
			{
				ObjectName.drawObjectName2(canvas,star.getX(),star.getY(), star.getMag(), mvRadius,
						star.getName(),
						skyViewDrawer.getLabelLimitStars(),
						rotationAngleDeg,
						starNamesPaint);
			}
            result = true;
		}
		else result = false;
        
        return result;
	}

     /**
      * Two paths. Quick or live frames draw the cached star az/alt with no tap registration. Full
      * frames recompute az/alt only when the date, zoom or projection changed, then draw and
      * register.
      */
     protected void drawStars(Canvas canvas) {

		 BasisCelestialObject star;

    	// A time-slider drag takes the full path even while quickFOVChange is set, because the
    	// cached positions would be stale for the new time.
    	if (!quickTimeChange
		&& (quickFOVChange
        || model.isLiveMode())
        )
    	{

    		for (int i = 0; i<objectCoordinatesManager.getStarsRADec().getStopIndex();i++) {

    			star = objectCoordinatesManager.getStarsRADec(i);
    			
    			drawStar(canvas,star);

    		}
    		
    		// The snapshot must not be taken after a quick frame.
    		setLastValues = false;
    		
	   }
	   else
	   {
			// Nothing changed since the last snapshot, so taking it again adds nothing.
			if (nothingHasChanged) setLastValues = false;

			if (datePositionHasChanged)
			{
				Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimit, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
			}

			for (int i = 0; i<objectCoordinatesManager.getStarsRADec().getStopIndex();i++) {

		    	star = objectCoordinatesManager.getStarsRADec(i);

		    	if (drawStar(canvas,star) && (!nothingHasChanged)) {
		    		celestialObjectClickManager.add(objectCoordinatesManager.getStarsRADec(i));
		    	}

		    }

		}

	}
    
    /**
     * Draws a test column of 30 sample stars from magnitude 11 down to -3.5 in steps of 0.5, 30 px
     * apart at x = 10. Each uses the same bitmap-or-circle rule as drawStar and is labelled with
     * its magnitude.
     */
    private void drawMagnitudeScale(Canvas canvas)
    {
    	float mag;
    	float mvRadius;
    	
    	float x;
    	float y;
    	
    	for (float i = 0; i< 30; i=i+1)
		
		{
			mag = 11-i/2;
			mvRadius = skyViewDrawer.getStarRadius(mag);
			
			x = 10;
			y = 30+i*30;
			
			if (mvRadius>2f)
			{
				float scale = mvRadius/11;
				if (scale > 2.5f) scale = 2.5f;
				
				canvas.save();
				canvas.scale(scale, scale, x, y);
				canvas.drawBitmap(ObjectCoordinatesManager.getBitmapStar(2), x-50,y-50, starPaint);
	         	canvas.restore();
			}
			else canvas.drawCircle(x,y,mvRadius,starPaint);
			
			canvas.drawText(Float.toString(mag), x+20, y, starNamesPaint);
			
		}
    }
		
	/**
	 * Draws one deep-sky object with its shape rotated to match the sky. The object's catalogue
	 * position angle is combined with the screen direction of celestial north at its position.
	 */
	private void drawDeepSky(Canvas canvas, BasisCelestialObject deepSky)
	{
		if (
        skyViewDrawer.isOnScreen(deepSky)
        &&
        !(deepSky.getAltitude() <= drawAltitude)
        )
        {

			// getProjectedAngle(…, 0, …) returns the screen angle of north in radians, and
			// 57.295776 turns it into degrees. The catalogue position angle is subtracted so the
			// shape follows the sky, not the screen.
			float rotationAngle = -deepSky.getPositionAngleDeg() + getProjectedAngle(
					deepSky.getRA(),
					deepSky.getDec(),
					0,
					siderialTime,
					datePosition,
					skyViewDrawer)*57.295776f;
            skyViewDrawer.computeProjection(deepSky);
			float mvRadiusMax = 4 * DISPLAY_HEIGHT_SCALE;
			// The minor axis keeps the object's axis ratio. For example, a 10′×5′ object drawn at
			// a 4 px major radius gets a 2 px minor radius.
			float mvRadiusMin = 4 * DISPLAY_HEIGHT_SCALE * deepSky.getAngularRadiusMinRad() / deepSky.getAngularRadiusMaxRad();

            // Outside the zenith chart the marker grows by 1.2. It switches to true angular size
            // once that is larger: 0.01 rad at 1458 px/rad gives 14.6 px, which beats 4 × 2.16 ×
            // 1.2 ≈ 10.4 px.
            if (model.getProjectionMode() != 0)
			{
				mvRadiusMax =  (float) (mvRadiusMax*1.2);
				mvRadiusMin =  (float) (mvRadiusMin*1.2);
				
				float trueRadiusMax = deepSky.getAngularRadiusMaxRad()*currentPixelScale;
				float trueRadiusMin = deepSky.getAngularRadiusMinRad()*currentPixelScale;

				if (trueRadiusMax > mvRadiusMax)
				{
					mvRadiusMax = trueRadiusMax;
					mvRadiusMin = trueRadiusMin;
				}
			}
			
			// The alpha for shapes and labels comes from the current sky brightness and is halved
			// below the horizon.
			deepSkyPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
  	    	deepSkyNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
  	    	
  	    	if (deepSky.getAltitude() < 0)
  	    	{
  	  	    	deepSkyPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
  	  	    	deepSkyNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
  	  	    	
  	    	}
						
			DeepSkyDrawManager.draw(context, canvas, deepSky, deepSky.getX(), deepSky.getY(), mvRadiusMax,mvRadiusMin,rotationAngle,
					deepSkyPaint,
                    deepSkyImageOrientationTool);
				
			// With setting 1 the abbreviation is always shown. With setting 2 the zenith chart
			// still uses the abbreviation to save space, while other views prefer a proper name.
			// The label limit is the deep-sky magnitude limit plus 2.
			if (showLabels)
			{
				String name;
				switch (setDeepSkyLabels)
				{
				case 1:
					
					name = deepSky.getAbbrevName();

					ObjectName.drawObjectName(canvas,deepSky.getX(),deepSky.getY(), deepSky.getMag(), mvRadiusMax,
							name,
							skyViewDrawer.getMagnitudeLimitDeepSky()+2,
							rotationAngleDeg,
							deepSkyNamesPaint);
					
					break;
					
				case 2:

					if (model.getProjectionMode() == 0)
					{
						name = deepSky.getAbbrevName();
					}
					else
					{
						name = deepSky.getNameOrAbbrev();
					}
					
					ObjectName.drawObjectName(canvas,deepSky.getX(),deepSky.getY(), deepSky.getMag(), mvRadiusMax,
							name,
							skyViewDrawer.getMagnitudeLimitDeepSky()+2,
							rotationAngleDeg,
							deepSkyNamesPaint);
					
					break;
				}
			}
            // Registered for taps only on frames where something changed, matching the clear done
            // in onDraw.
            if (!nothingHasChanged)
			{
				celestialObjectClickManager.add(deepSky);
			}
		}
	}
	
	/**
	 * Full frames recompute deep-sky az/alt only when the date, zoom or projection changed. Quick
	 * and live frames reuse the cache built by computeObjectAzAltForFast, and only when
	 * showDeepSkyLive is on.
	 */
	protected void drawDeepSky(Canvas canvas)
	{

    	if (showDeepSky)
    	{
    		if  (!quickFOVChange && !model.isLiveMode()) 
    		{
			
				if (datePositionHasChanged)
				{
					Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getDeepSky(), magnitudeDeepSkyLimit,
							skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);
				}
				
	    		for (int i = 0; i<objectCoordinatesManager.getDeepSky().getStopIndex();i++) {
	
	    			drawDeepSky(canvas,objectCoordinatesManager.getDeepSky(i));
	
	    		}
	    	}
	        else {
				if (showDeepSkyLive) {
                    for (int i = 0; i < objectCoordinatesManager.getDeepSky().getStopIndex(); i++) {

                        drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));

                    }
                }
	        }
	}
	
	}

	/**
	 * Minor planets are drawn as a temporary Star built from their az/alt, magnitude and colour,
	 * so they share the star radius and extinction rules. Labels are offset 6 px to the right and
	 * tilted −30° from the current rotation.
	 */
	private void drawMinorPlanet(Canvas canvas, CelestialObject minorPlanetObject)
    {
	    if (
        skyViewDrawer.isOnScreen(minorPlanetObject.getBasisObject())
        &&
        minorPlanetObject.getBasisObject().getAltitude() > drawAltitude)

        {
	    	
    		drawStar(canvas,new Star("",false, 999,0f,0f,minorPlanetObject.getBasisObject().getAzimuth(), 
					minorPlanetObject.getBasisObject().getAltitude(),minorPlanetObject.getVmag(), minorPlanetObject.getColor(),null));

	    	skyViewDrawer.computeProjection(minorPlanetObject.getBasisObject());
	    	
    		if (showMinorPlanetLabels && showLabels)
    		{
    			minorPlanetPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
    			
    			if (minorPlanetObject.getBasisObject().getAltitude() < 0)
    	    	{
    				minorPlanetPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
    	    	}
    			
				float mvRadius = skyViewDrawer.getStarRadius(minorPlanetObject.getVmag());  
				
				ObjectName.drawObjectName2(canvas,minorPlanetObject.getBasisObject().getX()+6,minorPlanetObject.getBasisObject().getY(), -99, mvRadius,
						minorPlanetObject.getName(context),skyViewDrawer.getMagnitudeLimitStars(),
						rotationAngleDeg + (-30),
						minorPlanetPaint);

    		}
	    	
        }
	}
	
	/**
	 * Full frames recompute positions every time and register every minor planet for taps,
	 * including ones that drawMinorPlanet did not draw. Quick frames only draw.
	 */
	protected void drawMinorPlanets(Canvas canvas)
	{
		if  (!quickFOVChange && !model.isLiveMode()) 
		{

			Ephemeris.getAzAlt(datePosition, siderialTime, cocMinorPlanets, 25, limitAlt);
			
			for (CelestialObject minorPlanetObject : cocMinorPlanets){			
				drawMinorPlanet(canvas,minorPlanetObject);
				if (!nothingHasChanged)
				{
					celestialObjectClickManager.add(minorPlanetObject.getBasisObject());
				}
			}
			
    	}
        else
		{
			for (CelestialObject minorPlanetObject : cocMinorPlanets)
			{

				drawMinorPlanet(canvas,minorPlanetObject);

			}
		}

	}
	
	/**
	 * Draws one comet symbol pointed along its bright-limb position angle relative to the sun.
	 * That angle is converted to a screen angle the same way as for deep-sky objects.
	 */
	private void drawComet(Canvas canvas, CelestialObject cometObject)
	{

	    	if (
            skyViewDrawer.isOnScreen(cometObject.getBasisObject())
            &&
            cometObject.getBasisObject().getAltitude() > drawAltitude
            )

            {
	        	float rotationAngle = 57.295776f*getProjectedAngle(cometObject.getTopocentricEquatorialCoordinates().getRA(),
	   				 cometObject.getTopocentricEquatorialCoordinates().getDec(),
	   				 cometObject.getPositionAngleBrightLimb(
	   						 topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),
	   						 cometObject.getTopocentricEquatorialCoordinates()),
	   				 siderialTime,
	   				 datePosition,
	   				 skyViewDrawer);
	        	
	        	skyViewDrawer.computeProjection(cometObject.getBasisObject());

                cometPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
	        	cometNamePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
	        	
	        	// Comets below the horizon (visible only with limitAlt -91) are drawn at half
	        	// alpha.
	        	if (cometObject.getBasisObject().getAltitude() < 0)
		    	{
	        		cometNamePaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
	        		cometPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
		    	}
	        	
	        	float mvRadius = skyViewDrawer.getCometRadius(cometObject.getVmag());
	        	
	        	CometSymbol.draw(canvas, cometObject.getBasisObject().getX(), cometObject.getBasisObject().getY(), mvRadius, rotationAngle, cometPaint);

	        	if (showLabels)
	        	{
	        		String name;
	        		
	        		// Setting 1 shows the designation. Setting 2 shows the designation alone on
	        		// the zenith chart and the name plus designation elsewhere. Both are offset 10
	        		// px and tilted −30°.
	        		switch (setCometLabels)
	        		{
	        			case 1: // show direct the comet ID
	        				
	        				ObjectName.drawObjectName(canvas,cometObject.getBasisObject().getX(),
	        						cometObject.getBasisObject().getY(), 10,
	        						cometObject.getDesignations(),
	        						-30 + rotationAngleDeg,
	        						cometNamePaint);
	        				
	        				break;
	        			case 2: // show full label
	        				
	        				if (model.getProjectionMode() == 0)
	        				{
	        				name = cometObject.getDesignations();
	        				}
	        				else
	        				name = cometObject.getName(context) + " " + cometObject.getDesignations();
	        				
	        				ObjectName.drawObjectName(canvas,cometObject.getBasisObject().getX(),
	        						cometObject.getBasisObject().getY(), 10,
	        						name,
	        						-30 + rotationAngleDeg,
	        						cometNamePaint);	        				
	        				
	        				break;
	        		}

	        	}

                if (!nothingHasChanged)
				{
					celestialObjectClickManager.add(cometObject.getBasisObject());
				}
			}
	}
	
	/**
	 * Full frames recompute comet az/alt with limit 25; quick frames draw from the cache. Comets
	 * register themselves for taps inside drawComet.
	 */
	protected void drawComets(Canvas canvas)
	{
		if  (!quickFOVChange && !model.isLiveMode()) 
		{
			Ephemeris.getAzAlt(datePosition,siderialTime,cocComets,25,limitAlt);

			for (CelestialObject cometObject : cocComets)
			{
				drawComet(canvas, cometObject);
			}
		}
		else
		{

			for (CelestialObject cometObject : cocComets)
			{

				drawComet(canvas, cometObject);

			}

		}

	}
	
	/**
	 * A shower is drawn only while active on the current date and above altitude 0. This test
	 * ignores limitAlt, so showers never appear below the horizon.
	 */
	private void drawMeteorShower(Canvas canvas, BasisCelestialObject meteorShower)
	{
		
        if (
        		skyViewDrawer.isOnScreen(meteorShower)
                &&
                !(meteorShower.getAltitude() <= 0)
                &&
                meteorShower.isActive(datePosition)
                )
        {

			skyViewDrawer.computeProjection(meteorShower);
        	// For example, 70 × 2.16 = 151 px, doubled to 302 px in mode 1. The scaled bitmap is
        	// created anew on each call.
        	int bitmapSize = (int) (70*DISPLAY_HEIGHT_SCALE);
        	
        	if (model.getProjectionMode() == 1)
        		bitmapSize = bitmapSize*2;
        	
        	meteorShowersPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
        	if (meteorShower.getAltitude() < 0)
	    	{
	        	meteorShowersPaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
	    	}
        	
        	Bitmap icon = Bitmap.createScaledBitmap(bmMeteorShower,bitmapSize,bitmapSize, true);
			canvas.drawBitmap(icon, meteorShower.getX()-bitmapSize/2,meteorShower.getY()-bitmapSize/2, meteorShowersPaint);
        	
        	if (showMeteorShowers && showMeteorShowerLabels && showLabels)
        	{
			
				DrawingTools.drawRotatedText(canvas,
                        meteorShower.getName(),
						meteorShower.getX()+bitmapSize/3,
						meteorShower.getY(),
						rotationAngleDeg+(-30),
						meteorShowersPaint);
                
        	}
        	
			if (!nothingHasChanged)
			{
				celestialObjectClickManager.add(meteorShower);
			}
        }
        
	}
	
	/**
	 * Meteor showers appear only on full, non-live frames with the preference on, and they are
	 * recomputed every time they are drawn.
	 */
	protected void drawMeteorShower(Canvas canvas)
	{
		
		if  (!quickTimeChange && !quickFOVChange && !model.isLiveMode() && showMeteorShowers)
    	{	
			Ephemeris.getAzAlt(siderialTime, datePosition, objectCoordinatesManager.getMeteorShowersRADec(), 100,limitAlt);
			
	    	for (BasisCelestialObject meteorShower: objectCoordinatesManager.getMeteorShowersRADec()){

	    		drawMeteorShower(canvas,meteorShower);
    		
	    	}
    	}
		
	}
	
	/**
	 * Quick and live frames draw the cached segments from computeObjectAzAltForFast. Full frames
	 * convert every segment afresh and skip any with an end below drawAltitude. Either way, a
	 * segment is drawn if at least one end is on screen, so lines crossing the edge stay visible.
	 */
	protected void drawConstellationLines(Canvas canvas) {
		
		if (showConstellationLines) {
			
			CoordinatesFloat3D coordAltAz1 = new CoordinatesFloat3D();
			CoordinatesFloat3D coordAltAz2 = new CoordinatesFloat3D();

			// coordinates of screen projections
			float x0; // begin line
			float y0;
			float x1; // end line
			float y1;
			
			float[] p;
			float[] p2;

			if (!quickTimeChange &&
			(quickFOVChange
			|| model.isLiveMode()))
			{
		    	
		    	int numConstLines = azAltConstellationLineCounter;

		    	for(int i=0; i<numConstLines; i=i+4){
	
					if   (
						skyViewDrawer.isOnScreen(azAltConstellationLine[i],azAltConstellationLine[i+1])
						||
						skyViewDrawer.isOnScreen(azAltConstellationLine[i+2],azAltConstellationLine[i+3])
						)
			    		{
				    																	
								p = skyViewDrawer.getProjection(
				    					azAltConstellationLine[i],
				    					azAltConstellationLine[i+1]);								

								x0 = p[0];
								y0 = p[1];

								p2 = skyViewDrawer.getProjection(
				    													azAltConstellationLine[i+2],
				    													azAltConstellationLine[i+3]);								

								x1 = p2[0];
								y1 = p2[1];
								
								constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
								// The cached path dims by the first end's altitude, while the full
								// path below dims by the second end's.
								if (azAltConstellationLine[i+1] < 0)
						    	{
									constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
						    	}
								
								canvas.drawLine(x0, y0, x1, y1, constellationLinePaint);
	
			    		}
					}
					    
			}
			else
			{
				int numConstLines = objectCoordinatesManager.getConstellationLines().length;

				for(int i=0; i<numConstLines; i=i+4){

					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i],
							objectCoordinatesManager.getConstellationLines()[i+1],coordAltAz1);

					if (coordAltAz1.getAltitude()>drawAltitude)
			    	{

						Ephemeris.getAzAltFromRADec(siderialTime, datePosition, objectCoordinatesManager.getConstellationLines()[i+2],
								objectCoordinatesManager.getConstellationLines()[i+3],coordAltAz2);

						if  (coordAltAz2.getAltitude()>drawAltitude)
						{
							if   (
									skyViewDrawer.isOnScreen(coordAltAz1.getAzimuth(),coordAltAz1.getAltitude())
									||
									skyViewDrawer.isOnScreen(coordAltAz2.getAzimuth(),coordAltAz2.getAltitude())
									)
						    		{

										p = skyViewDrawer.getProjection(coordAltAz1);								
										
										x0 = p[0];
										y0 = p[1];

										p2 = skyViewDrawer.getProjection(coordAltAz2);								

										x1 = p2[0];
										y1 = p2[1];
										
										constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
										if (coordAltAz2.getAltitude() < 0)
								    	{
											constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES/2);
								    	}
										
										canvas.drawLine(x0, y0, x1, y1, constellationLinePaint);

					    		}

						}
						
			    	}
					    
				}
			}

		}
		
	}
	
	/**
	 * Builds names in the same order that getConstellations() returns. drawConstellationNames
	 * pairs them by index, so the list must be rebuilt whenever the label style or the
	 * constellation set changes.
	 */
	protected void setConstellationNames()
	{
		if (objectCoordinatesManager != null)
		{
			constellationNames.clear();
			
			for (BasisCelestialObject constellation: objectCoordinatesManager.getConstellations()){

				// Unknown values fall back to the upper-case abbreviation, the same form as option
				// 1.
				switch (showConstellationLabels)
				{
					case CONSTELLATION_NAMES_LATIN_SHORT:
						
						constellationNames.add(constellation.getAbbrevName().toUpperCase(Locale.getDefault()));
		
						break;
						
					case CONSTELLATION_NAMES_LATIN_LONG:
						
						constellationNames.add(constellation.getLatinName().toUpperCase(Locale.getDefault()));
						break;
						
					case  CONSTELLATION_NAMES_LANGUAGE:
						
						constellationNames.add(constellation.getName().toUpperCase(Locale.getDefault()));
						break;
						
					default:
						
						constellationNames.add(constellation.getAbbrevName().toUpperCase(Locale.getDefault()));
	
				}
			}
		}
		
	}
	
	/**
	 * Converts each constellation's label position to az/alt in place on the constellation object,
	 * projects it, and draws the name turned by rotationAngleDeg.
	 */
	protected void drawConstellationNames(Canvas canvas)
	{
		if (showConstellationLabels != CONSTELLATION_NAMES_OFF && showLabels)
		{
			int i = 0;

			for (BasisCelestialObject constellation: objectCoordinatesManager.getConstellations())
			{

				Ephemeris.getAzAltFromRADec(siderialTime, datePosition,constellation.getRA(), constellation.getDec(), constellation);
				
				if (skyViewDrawer.isOnScreen(constellation.getAzimuth(),constellation.getAltitude()))
				{				
				skyViewDrawer.computeProjection(constellation);            
		    	
        			if  (constellation.getAltitude()>drawAltitude)
        			{
		    			constellationNamePaint.setAlpha(ALPHA_CONSTELLATION_NAMES);
		        			
		        			if (constellation.getAltitude() < 0)
			    	    	{
		        				constellationNamePaint.setAlpha(ALPHA_CONSTELLATION_NAMES/2);
			    	    	}
		        			canvas.save();

							canvas.rotate(rotationAngleDeg,constellation.getX(),constellation.getY());
		        			canvas.drawText(constellationNames.get(i),
									constellation.getX(),
									constellation.getY(), constellationNamePaint);
							canvas.restore();

							if (!nothingHasChanged)
							{
								celestialObjectClickManager.add(constellation);
							}
        			}
		    	}
				
				// Advances for every constellation, including the skipped ones, so the index stays
				// aligned with constellationNames.
				i++;

			}

		}
	}
    
	/**
	 * Returns, in radians, the screen direction of a sky direction at (RA, Dec). It converts both
	 * the point and a point 1e-4 rad further along the position angle (sin to RA, cos to Dec),
	 * projects the two, and takes atan2 of the pixel difference. A position angle of 0 therefore
	 * yields the on-screen direction of north.
	 */
	public static float getProjectedAngle(float RA, float dec, float positionAngle, float siderialTime,DatePosition datePosition,SkyViewDrawer skyViewDrawer)
	{
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, RA, dec, coordAzAltProjectedAngle);
		Ephemeris.getAzAltFromRADec(siderialTime, datePosition, RA+FloatMath.sin(positionAngle)/10000, dec+FloatMath.cos(positionAngle)/10000, coorddAzAltProjectedAngle);
		
		float[] projection = skyViewDrawer.getProjection(coordAzAltProjectedAngle);

		float x1 = projection[0];
		float y1 = projection[1];
		float[] dProjection = skyViewDrawer.getProjection(coorddAzAltProjectedAngle);
		
		float x2 = dProjection[0];
		float y2 = dProjection[1];
		
		// The angle is measured from the +x axis with y pointing down the screen, so it can be
		// passed straight to canvas rotation after conversion to degrees.
		float result = (float) Math.atan2((y2-y1),(x2-x1)); // Calculating angle relative to horizontal
		
		return result;

	}
	
	/**
	 * Draws a solar-system body as a disk sized from its angular diameter, which arrives in the
	 * magnitude field. With draw false it only reports whether the body is above the cut-off. Note
	 * that the cut-off here is limitAlt, not drawAltitude.
	 */
	private boolean drawPlanet(Canvas canvas, BasisCelestialObject planet, boolean draw)
	{	
		boolean result = false;
		
		if (
        !(planet.getAltitude() <= limitAlt)
        )
		{
			skyViewDrawer.computeProjection(planet);
			
			// For example, a diameter of 0.0005 rad at 1458 px/rad gives a 0.36 px radius.
			float diameter = planet.getMag();
			float mvRadius = currentPixelScale * diameter/2;
			
			if (!draw) result = true;
			else
			{
				canvas.drawCircle(planet.getX(), planet.getY(),mvRadius,starPaint);
				
				if (showStarLabels)
				{
					// black color
					starNamesPaint.setColor(Color.argb(230, 0, 0, 0));
					ObjectName.drawObjectName(canvas,planet.getX(),planet.getY(), -4, mvRadius,
							planet.getName(),skyViewDrawer.getMagnitudeLimitStars(),rotationAngleDeg,starNamesPaint);
					// need to reset the color
					starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
				}
				
				result = true;
			}
			
		}
		
		return result;
	}
	
	/**
	 * Loops over the ten sun-to-Pluto entries. It updates each apparent diameter and screen
	 * position, registers all except the moon for taps, and then draws the sun, or each planet as
	 * a star or, when in front of the sun, as a transit disk, plus its label.
	 */
	protected void drawSolarSystemObjects(Canvas canvas)
	{
		float zenitProjectionX;
	    float zenitProjectionY;
	    
	    new CoordinatesFloat3D();
		
		for (TopocentricInfoCelestialObject topocentricInfoCelestialObject : topocentricInfoCelestialObjectCollection)
		{
			solarSystemObject = (SolarSystemObject) topocentricInfoCelestialObject.getCelestialObject();
			solarSystemObject.setLowPrecision(false);
		    // getID() indexes both the diameter array and the symbol bitmaps; the sun and moon are
		    // recognised by id 0 and 1.
		    int id = solarSystemObject.getID();
		    // Compute diameter of sun and planets		    
		    apparentDiameterSolarSystemObject[id] = (float)Math.toRadians(solarSystemObject.getGeocentricDiameterArcsec()/3600.0);
	       
	        // The pixel size starts from the relative star size × 20 × DISPLAY_HEIGHT_SCALE. It is
	        // replaced by the true angular size once that exceeds the unscaled standard size, so
	        // at high zoom the sun is drawn at its real size.
	        sunMoonScale = skyViewDrawer.getRelativeStarSize()*DIAMETER_PIXELS_MOON_SUN_STANDARD * DISPLAY_HEIGHT_SCALE;
	        
	        if (DIAMETER_PIXELS_MOON_SUN_STANDARD* DISPLAY_HEIGHT_SCALE < apparentDiameterSolarSystemObject[id]*currentPixelScale)
	        {
	        	sunMoonScale = apparentDiameterSolarSystemObject[id]*currentPixelScale;

	        }

	        CoordinatesFloat3D coordAzAlt = topocentricInfoCelestialObject.getCoordAzAlt();

			float[] zenitProjection = skyViewDrawer.getProjection(coordAzAlt);

	        zenitProjectionX = zenitProjection[0];
	        zenitProjectionY = zenitProjection[1];

            // Stores the screen position on the basis object before the visibility test, so taps
            // resolve against the current projection.
            solarSystemObject.getBasisObject().setXY(zenitProjectionX, zenitProjectionY);

            // The moon is skipped here because drawMoon registers it with its own position.
            if (!nothingHasChanged && (id != 1))
            {
                celestialObjectClickManager.add(solarSystemObject.getBasisObject());
            }
				
            if (
            skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(),coordAzAlt.getAltitude())
            &&
            topocentricInfoCelestialObject.getCoordAzAlt().getAltitude() > drawAltitude
            )
            {
	        	
				// drawSun draws at zenitProjectionSun, which getSkyGradient stored this frame, not
				// at the projection computed in this loop.
				if (id == 0) // only sun
				{		
					drawSun(canvas);
					
				}
				else
				{
	        		if ((id != 1)) {
	        			
	        			boolean eclipse = false; // is there a local transit in front of the sun
	        			
	        			// Only object 3 is tested for a transit, and only when its apparent
	        			// diameter exceeds a fixed threshold. If its angular distance from the sun
	        			// is no more than half the sum of both diameters, it is drawn as a disk.
	        			if (id == 3)
	        			{
	            			if (apparentDiameterSolarSystemObject[3] > 0.0002797375f)
	            			{
	            		
		        				float angularDistance = SphericalMath.getAngularDistanceSphereSmallAngle(
		        						topocentricInfoCelestialObject.getCoordTopocentricRADec(),
		        						topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0));
		        				
		        				if (angularDistance <= 0.5f*(apparentDiameterSolarSystemObject[0]+ apparentDiameterSolarSystemObject[3]))
		        				{
		        					
		        					// display as disk in front of the sun
		        					eclipse = true;
		        					
		        					planetStar.initialize("",false, solarSystemObject.getID(), 
		        							topocentricInfoCelestialObject.getCoordTopocentricRADec().getRA(),
		        							topocentricInfoCelestialObject.getCoordTopocentricRADec().getDec(),
		        							coordAzAlt.getAzimuth(), 
		        							coordAzAlt.getAltitude(),
		        							apparentDiameterSolarSystemObject[3], 
		        							solarSystemObject.getColor(),null); // the magnitude field was used to indicate the diameter
		        					
		        					drawPlanet(canvas, planetStar, true);
		        				}
	            			}
	            		
	        			}
	        			
	    				// Bodies not in transit go through drawStar with their visual magnitude,
	    				// so they follow star sizing, extinction and dimming.
	    				if (!eclipse)
	    				{
	        			
			        		planetStar.initialize("",false, solarSystemObject.getID(),
									  topocentricInfoCelestialObject.getCoordTopocentricRADec().getRA(),
									  topocentricInfoCelestialObject.getCoordTopocentricRADec().getDec(),
									  coordAzAlt.getAzimuth(),
									  coordAzAlt.getAltitude(),
									  solarSystemObject.getVmag(), 
									  solarSystemObject.getColor(),null);
			        		
			        		drawStar(canvas, planetStar);
	    				}
	    					
				        // Short labels draw the planet's symbol bitmap offset up and to the right,
				        // turned with the view. Name labels use planetPaint with the current line
				        // alpha.
				        if (showLabels)
		        		{
					        switch (setPlanetLabels)
					        {

					        	case OBJECT_LABEL_SHORT:
					        		
						        	canvas.save();

						        	canvas.rotate(rotationAngleDeg,
						        			wSign/2f + zenitProjectionX,
						        			zenitProjectionY-2f*hSign);
						        	canvas.drawBitmap(bm[id],
						        			wSign/2f + zenitProjectionX,
						        			zenitProjectionY-2f*hSign,
						        			textPaint);
						        	
						        	canvas.restore();
						        	
					        		break;

					        	case OBJECT_LABEL_NAME:
					        		
					        		planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
					        		
					        		ObjectName.drawObjectName(canvas,
                                            zenitProjectionX,
                                            zenitProjectionY,
                                            wSign,
                                            solarSystemObject.getName(context),
                                            -30 + rotationAngleDeg,
                                            planetPaint
                            		 		);

					        		break;
					        		      
					        }
					        
		        		}
	        		}
				}
            }
				
		}

	}
	
	/**
	 * Draws the moon as its phase bitmap, scaled to the larger of the standard size and its true
	 * size, and turned so the lit limb faces the sun. It registers the moon for taps on changed
	 * frames, whether or not the moon is on screen.
	 */
	protected void drawMoon(Canvas canvas)
	{

		// Relies on index 1 of the collection being the MoonObject added in the constructor.
		MoonObject moon = (MoonObject) topocentricInfoCelestialObjectCollection.getCelestialObject(1);
		
		moon.setLowPrecision(false);
		
		CoordinatesFloat3D coordAzAlt = topocentricInfoCelestialObjectCollection.getCoordAzAlt(1);

		float[] zenitProjection = skyViewDrawer.getProjection(coordAzAlt);

		float zenitProjectionX = zenitProjection[0];
		float zenitProjectionY = zenitProjection[1];
		
		// needs to be done before checkOnScreen

	    moon.getBasisObject().setXY(zenitProjectionX, zenitProjectionY);
    
	    // The diameter depends on the moon's altitude because the topocentric distance changes
	    // with it. 1/3600 turns arcseconds into degrees before the radian conversion.
	    apparentDiameterSolarSystemObject[1] = (float)Math.toRadians(moon.getGeocentricDiameterArcsec(coordAzAlt.getAltitude())/3600.0);
		
		sunMoonScale = skyViewDrawer.getRelativeStarSize()*DIAMETER_PIXELS_MOON_SUN_STANDARD* DISPLAY_HEIGHT_SCALE;
		
		// For example, 0.0092 rad at 1458 px/rad gives 13.4 px. If the standard size at scale 2.16
		// and relative size 1 (43.2 px) is larger, the standard size wins.
		if (sunMoonScale < apparentDiameterSolarSystemObject[1]*currentPixelScale) sunMoonScale = apparentDiameterSolarSystemObject[1]*currentPixelScale;
		
		if (!nothingHasChanged)
		{
			celestialObjectClickManager.add(moon.getBasisObject());
		}
	        
        if (
        skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(),coordAzAlt.getAltitude())
        &&
        coordAzAlt.getAltitude() > drawAltitude
        )
        {
	        
			float positionAngle = moon.getPositionAngleBrightLimb(
					topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),
					topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1));
			
			// Angles below π get π added (1.0 becomes 4.14); angles of π or more are kept. This
			// flips the bitmap's orientation half of the time.
			if (positionAngle < (float)Math.PI) positionAngle = (float) (Math.PI + positionAngle); 

			// The projected angle is in radians and goes straight to drawRotatedScaledBitmap.
			float moonRotation = getProjectedAngle(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getRA(),
												topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getDec(),
												positionAngle,
												siderialTime,
												datePosition,skyViewDrawer);
		
			// The bitmap is decoded on every frame. It is scaled about its centre (wMoon/2) by
			// sunMoonScale/wMoon in both axes.
			DrawingTools.drawRotatedScaledBitmap(canvas, BitmapFactory.decodeResource(context.getResources(), moon.getPhaseResource()),
					zenitProjectionX, zenitProjectionY,
					wMoon/2f, wMoon/2f,
					moonRotation,
					sunMoonScale/wMoon, sunMoonScale/wMoon,
					textPaint);

			// Draw label for moon
			if (showLabels)
    		{
				// Only OBJECT_LABEL_NAME labels the moon. The short setting has no moon symbol
				// here.
				switch (setPlanetLabels)
		        {

		        	case OBJECT_LABEL_NAME:
		        		
		        		planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
		        		ObjectName.drawObjectName(canvas, zenitProjectionX, zenitProjectionY, sunMoonScale/2, 
		        				moon.getName(context), -30 + rotationAngleDeg,planetPaint);
		        		
		        		break;
		        		      
		        }

    		}
        }
        
	}

	/**
	 * Fills the sky above the horizon and shades a haze band between the horizon and altHaze, both
	 * sampled every 5° of azimuth into coords (four floats per step: horizon x,y then haze x,y).
	 */
	protected void drawHorizonGroundSky(Canvas canvas)
	{
		pathSkyArea.reset();
		
		// Any shader set on hazePaint overrides this colour, and the haze loop sets a new shader
		// for every quad.
		hazePaint.setColor(Color.BLACK);
		
		// horizon line and upper haze border, 4 values per azimuth step
		int i = 0;
		// The loop runs from 0 to PI2 inclusive, so the ring closes on itself. About 73 steps × 4
		// floats fit in the 296-float array.
		for (float ra = 0; ra <= PI2; ra = ra + dAz)
		{
			coordDummy1 = skyViewDrawer.getProjection(ra, alt);
			coords[i] = coordDummy1[0];
			coords[i+1] = coordDummy1[1];
			
			coordDummy2 = skyViewDrawer.getProjection(ra, altHaze);
			coords[i+2] = coordDummy2[0];
			coords[i+3] = coordDummy2[1];
			
			i = i + 4;
		}
		
		pathSkyArea.moveTo(coords[0], coords[1]);
		
		// Only the horizon points (every fourth float) go into the sky outline. The last slot is
		// left out.
		for (i = 4; i < coords.length - 4; i = i + 4)
		{
			pathSkyArea.lineTo(coords[i], coords[i+1]);
		}
		
		// When the view centre is below the horizon the outline's inside is on the far side, so
		// the fill type is inverted to keep the sky area painted.
		if (model.getCoordAzAltProjectionCenter().getAltitude() < 0)
		{
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		}
		else
		{
			pathSkyArea.setFillType(Path.FillType.WINDING);
		}
		
		canvas.drawPath(pathSkyArea, skyPaint);
		canvas.drawPath(pathSkyArea, myPaint);
		
		// For example, a light pollution factor of 1 gives alpha 60, and a factor of 32 gives 60/2
		// = 30.
		int alphaHazeLightPollution = (int) (60 / Math.pow(skyViewDrawer.getLightPollutionFactor(), 0.2));
		
		if (showHaze)
		{
			for (i = 0; i < coords.length - 8; i = i + 4)
			{
				// A quad between two azimuth steps is drawn only when its haze edge and horizon
				// point wind positively, which skips quads facing away on screen.
				if (isWindingPositive(coords[i+2], coords[i+3], coords[i+6], coords[i+7], coords[i], coords[i+1]))
				{
					hazePath.reset();
					hazePath.moveTo(coords[i+2], coords[i+3]);
					hazePath.lineTo(coords[i+6], coords[i+7]);
					hazePath.lineTo(coords[i+4], coords[i+5]);
					hazePath.lineTo(coords[i], coords[i+1]);
					hazePath.close();
					
					// The gradient runs from transparent at the haze border to the
					// pollution-dependent alpha at the horizon.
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
	 * Sign of the 2-D cross product of (p1 − p0) and (p2 − p0). For example, (0,0), (1,0), (0,1)
	 * gives 1 × 1 − 0 × 0 = 1, which is positive.
	 */
	private boolean isWindingPositive(float x0, float y0, float x1, float y1, float x2, float y2)
	{
		float a1 = x1 - x0;
		float b1 = y1 - y0;
		float a2 = x2 - x0;
		float b2 = y2 - y0;
		
		return a1*b2 - b1*a2 > 0;
	}
	
	/**
	 * True at or beyond any canvas edge. The negated comparisons also make NaN coordinates count
	 * as out of bounds.
	 */
	private boolean outOfBounds(float x, float y)
	{
		return !(x > 0) || !(x < CANVAS_WIDTH) || !(y > 0) || !(y < CANVAS_HEIGHT);
	}
	
	/**
	 * Horizontal grid in degrees: the loop variables named ra and dec carry azimuth and altitude.
	 * It walks 5° cells from 80° altitude down to 0°, drawing altitude circles every 10° and
	 * azimuth lines every 15°. It appears only on full, non-live frames with the preference on.
	 */
	protected void drawAltAzimuthGrid(Canvas canvas)
	{
		if (!quickTimeChange && !quickFOVChange && !model.isLiveMode() && showHorizontalGrid)
		{
			CoordinatesFloat3D azAltCoord1 = new CoordinatesFloat3D();
			CoordinatesFloat3D azAltCoord2 = new CoordinatesFloat3D();
			CoordinatesFloat3D azAltCoord3 = new CoordinatesFloat3D();
			
			for (float dec = 80; dec >= 0; dec = dec - 5)
			{
				for (float ra = 0; ra < 360; ra = ra + 5)
				{
					float ra1 = ra;
					float dec1 = dec;
					float ra2 = ra + 5;
					float dec2 = dec;
					float ra3 = ra;
					float dec3 = dec - 5;
					
					azAltCoord1.setAzAlt(ra1, dec1);
					azAltCoord2.setAzAlt(ra2, dec2);
					azAltCoord3.setAzAlt(ra3, dec3);
					
					float[] coord1 = skyViewDrawer.getProjection(azAltCoord1.toRadians());
					float cx1 = coord1[0];
					float cy1 = coord1[1];
					
					float[] coord2 = skyViewDrawer.getProjection(azAltCoord2.toRadians());
					float cx2 = coord2[0];
					float cy2 = coord2[1];
					
					float[] coord3 = skyViewDrawer.getProjection(azAltCoord3.toRadians());
					float cx3 = coord3[0];
					float cy3 = coord3[1];
					
					// circles of equal altitude
					if (azAltCoord1.getAltitude() >= drawAltitude && azAltCoord2.getAltitude() >= drawAltitude
							&& dec % 10 == 0)
					{
						canvas.drawLine(cx1, cy1, cx2, cy2, gridAzAltPaint);
					}
					
					// azimuth lines
					if (azAltCoord1.getAltitude() >= drawAltitude && azAltCoord3.getAltitude() >= drawAltitude
							&& dec > -80 && ra % 15 == 0)
					{
						canvas.drawLine(cx1, cy1, cx3, cy3, gridAzAltPaint);
					}
					
					// Azimuth labels sit on the 10° altitude circle at each 15° step.
					gridAzAltPaint.setTextAlign(Paint.Align.LEFT);
					
					if (dec == 10 && ra % 15 == 0)
					{
						canvas.drawText(String.valueOf((int) ra) + "\u00b0", cx1, cy1, gridAzAltPaint);
					}
					
					// azimuth at which the altitude labels are drawn
					float dummy = 180;
					// Altitude labels run along azimuth 180 on the zenith chart. Elsewhere they
					// run along the view azimuth rounded down to a multiple of 15, so 100 becomes
					// 90.
					if (model.getProjectionMode() != 0)
					{
						dummy = (int) (model.getAzimuth() / 15) * 15;
					}
					
					gridAzAltPaint.setTextAlign(Paint.Align.RIGHT);
					
					if (azAltCoord1.getAltitude() >= drawAltitude && azAltCoord2.getAltitude() >= drawAltitude
							&& dec % 10 == 0 && ra == dummy)
					{
						canvas.drawText(String.valueOf((int) dec) + "\u00b0", cx1, cy1, gridAzAltPaint);
					}
				}
			}
		}
	}
	
	/**
	 * Full frames rebuild the Milky Way outline from the contour file every time. The pen lifts at
	 * contour breaks and at points below drawAltitude. Quick and live frames draw only the cached
	 * segments, and only when showMilkyWayLive is on.
	 */
	protected void drawMilkyWay(Canvas canvas)
	{
		if (milkyWayFileReader != null && showMilkyWay)
		{
			Path path = new Path();
			boolean pathBegin = true;
			
			if (!quickFOVChange && !model.isLiveMode())
			{
				CoordinatesFloat3D azAltCoord1 = new CoordinatesFloat3D();
				
				// Stops two floats short so that getMilkyWayContour(i + 1) stays in range after a
				// jump.
				int milkyWaySize = milkyWayFileReader.getMilkyWayContour().length - 2;
				
				for (int i = 0; i < milkyWaySize; i = i + 2)
				{
					// a negative value starts a new contour
					if (milkyWayFileReader.getMilkyWayContour(i) < 0)
					{
						// A negative value starts a new contour; i moves past the marker pair and
						// the next point starts with moveTo.
						pathBegin = true;
						i = i + 2;
					}
					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, milkyWayFileReader.getMilkyWayContour(i),
							milkyWayFileReader.getMilkyWayContour(i+1), azAltCoord1);
					
					float[] projection1 = skyViewDrawer.getProjection(azAltCoord1);
					
					// pathBegin forces a moveTo for the first point of each contour, so separate
					// contours are never joined.
					if (pathBegin)
					{
						path.moveTo(projection1[0], projection1[1]);
						pathBegin = false;
					}
					else if (azAltCoord1.getAltitude() < drawAltitude)
					{
						path.moveTo(projection1[0], projection1[1]);
					}
					else
					{
						path.lineTo(projection1[0], projection1[1]);
					}
				}
				
				milkyWayPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
				canvas.drawPath(path, milkyWayPaint);
			}
			else if (showMilkyWayLive && projectionMilkyWay != null)
			{
				// Each cached pair is re-projected through the current drawer into
				// projectionMilkyWay, whose length was set to the filled count.
				int numLines = projectionMilkyWay.length;
				
				for (int i = 0; i < numLines; i = i + 2)
				{
					float[] p = skyViewDrawer.getProjection(azAltMilkyWayLine[i], azAltMilkyWayLine[i+1]);
					projectionMilkyWay[i] = p[0];
					projectionMilkyWay[i+1] = p[1];
				}
				
				milkyWayPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
				canvas.drawLines(projectionMilkyWay, milkyWayPaint);
			}
		}
	}
	
	/**
	 * Draws a great circle, such as the ecliptic or galactic plane, from RA/Dec points, joining
	 * consecutive points that are above drawAltitude. The name is placed once, along the segment
	 * whose end lies at the label RA.
	 */
	protected void drawCelestialPlane(Canvas canvas, float[] coordinates, String name, boolean show, Paint paint)
	{
		// On quick or live frames only showEclipticLive decides, and it applies to whichever plane
		// is passed in. The plane's own show flag is always required.
		if ((!quickTimeChange && !quickFOVChange && !model.isLiveMode() || showEclipticLive) && show)
		{
			// Zenith labels go at the RA nearest local sidereal time, so the name sits near the
			// meridian; other views use the RA at the view centre.
			int approxSiderialTime = (int) Math.toDegrees(Ephemeris.getSiderealTime(datePosition) / 15.0);
			boolean isDrawn = false;
			float lastX = -99;
			float lastY = 0;
			
			CoordinatesFloat3D azAltCoord = new CoordinatesFloat3D();
			
			int raCenterFOV = (int) getRACenterFOV();
			
			int numCoords = coordinates.length;
			
			for (int i = 0; i < numCoords; i = i + 2)
			{
				Ephemeris.getAzAltFromRADec(siderialTime, datePosition, coordinates[i], coordinates[i+1], azAltCoord);
				
				float[] projection = skyViewDrawer.getProjection(azAltCoord);
				
				// lastX starts at -99, so the first point only seeds lastX/lastY. Points with
				// non-positive screen x also never start a segment.
				if (lastX > 0 && azAltCoord.getAltitude() >= drawAltitude)
				{
					canvas.drawLine(lastX, lastY, projection[0], projection[1], paint);
					
					// right ascension at which the label is drawn
					int dummy = approxSiderialTime * 15;
					if (model.getProjectionMode() != 0)
					{
						dummy = raCenterFOV;
					}
					
					// Compared in whole degrees: the first point whose truncated RA equals the
					// label RA gets the label, and isDrawn stops any repeat.
					if (!isDrawn && dummy == (int) Math.toDegrees(coordinates[i]))
					{
						canvas.save();
						
						// The angle to the horizontal comes from acos(|dx| / length). For example,
						// dx = 10 and dy = 10 give 45°. The sign flips for a rising x and again
						// for a rising y, which yields +45° for that case.
						float angle = (float) Math.toDegrees(Math.acos(Math.abs(projection[0] - lastX)
								/ FloatMath.sqrt((float) (Math.pow(projection[0] - lastX, 2)
								+ Math.pow(projection[1] - lastY, 2)))));
						
						if (lastX < projection[0]) angle = -angle;
						if (lastY < projection[1]) angle = -angle;
						
						canvas.rotate(angle, lastX, lastY);
						canvas.drawText(name, lastX, lastY, paint);
						canvas.restore();
						
						isDrawn = true;
					}
				}
				
				lastX = projection[0];
				lastY = projection[1];
			}
		}
	}
	
	/**
	 * RA in radians of the point at the projection centre, converted with the current sidereal
	 * time.
	 */
	private float getRACenterFOV()
	{
		CoordinatesFloat3D centerFOVRADec = Ephemeris.getRADecFromAzAlt(datePosition, siderialTime,
				model.getCoordAzAltProjectionCenter());
		
		return centerFOVRADec.getRA();
	}
	
	public CoordinatesFloat3D getRADecCenterFOV()
	{
		return Ephemeris.getRADecFromAzAlt(datePosition, siderialTime, model.getCoordAzAltProjectionCenter());
	}
	
	/**
	 * Equatorial grid: declination circles every 10° and hour circles every 15° from Dec 80° down
	 * to −85°, with hour labels on the equator. It appears only on full, non-live frames with the
	 * preference on.
	 */
	protected void drawRADecGrid(Canvas canvas)
	{
		if (!quickTimeChange && !quickFOVChange && !model.isLiveMode() && showEquatorialGrid)
		{
			int approximateSiderialTime = (int) siderialTime;
			
			CoordinatesFloat3D azAltCoord1 = new CoordinatesFloat3D();
			CoordinatesFloat3D azAltCoord2 = new CoordinatesFloat3D();
			CoordinatesFloat3D azAltCoord3 = new CoordinatesFloat3D();
			
			Ephemeris.getRADecFromAzAlt(datePosition, siderialTime, model.getCoordAzAltProjectionCenter());
			
			// For example, a centre RA of 100° becomes 90°, the column where declination labels go
			// outside the zenith chart.
			int centerFOVRA = (int) (Math.toDegrees(getRACenterFOV()) / 15.0) * 15;
			
			for (float dec = 80; dec > -90; dec = dec - 5)
			{
				for (float ra = 0; ra < 360; ra = ra + 5)
				{
					float ra1 = ra;
					float dec1 = dec;
					float ra2 = ra + 5;
					float dec2 = dec;
					float ra3 = ra;
					float dec3 = dec - 5;
					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, TORAD * ra1, TORAD * dec1, azAltCoord1);
					float[] coord1 = skyViewDrawer.getProjection(azAltCoord1);
					float cx1 = coord1[0];
					float cy1 = coord1[1];
					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, TORAD * ra2, TORAD * dec2, azAltCoord2);
					float[] coord2 = skyViewDrawer.getProjection(azAltCoord2);
					float cx2 = coord2[0];
					float cy2 = coord2[1];
					
					Ephemeris.getAzAltFromRADec(siderialTime, datePosition, TORAD * ra3, TORAD * dec3, azAltCoord3);
					float[] coord3 = skyViewDrawer.getProjection(azAltCoord3);
					float cx3 = coord3[0];
					float cy3 = coord3[1];
					
					// circles of equal declination
					if (azAltCoord1.getAltitude() >= drawAltitude && azAltCoord2.getAltitude() >= drawAltitude
							&& dec % 10 == 0)
					{
						canvas.drawLine(cx1, cy1, cx2, cy2, gridRADecPaint);
					}
					
					// hour circles
					if (azAltCoord1.getAltitude() >= drawAltitude && azAltCoord3.getAltitude() >= drawAltitude
							&& dec > -80 && ra % 15 == 0)
					{
						canvas.drawLine(cx1, cy1, cx3, cy3, gridRADecPaint);
					}
					
					gridRADecPaint.setTextAlign(Paint.Align.LEFT);
					
					// Labels use altitude 0 as their cut-off instead of drawAltitude, so they stay
					// hidden below the horizon even when lines are shown there.
					if (azAltCoord1.getAltitude() >= 0 && azAltCoord2.getAltitude() >= 0 && dec == 0
							&& ra % 15 == 0)
					{
						canvas.drawText(String.valueOf((int) (ra / 15)) + "h", cx1, cy1, gridRADecPaint);
					}
					
					// right ascension at which the declination labels are drawn
					float dummy = approximateSiderialTime * 15;
					if (model.getProjectionMode() != 0)
					{
						dummy = centerFOVRA;
					}
					
					gridRADecPaint.setTextAlign(Paint.Align.RIGHT);
					
					if (azAltCoord1.getAltitude() >= 0 && azAltCoord2.getAltitude() >= 0 && dec % 10 == 0
							&& ra == dummy)
					{
						canvas.drawText(String.valueOf((int) dec) + "\u00b0", cx1, cy1, gridRADecPaint);
					}
				}
			}
		}
	}
	
	/**
	 * Draws the sun disk with a radial gradient that darkens toward the rim. The colours and
	 * centre are the rSun/gSun/bSun values and zenitProjectionSun left by getSkyGradient in the
	 * same frame.
	 */
	protected void drawSun(Canvas canvas)
	{
		float sunRadius = sunMoonScale / 2;
		
		int[] colors = {
				Color.argb(255, rSun, gSun, bSun),
				Color.argb(255, rSun, gSun, bSun),
				Color.argb(255, (int) (rSun * 0.95), (int) (gSun * 0.95), (int) (bSun * 0.95)),
				Color.argb(255, (int) (rSun * 0.85), (int) (gSun * 0.85), (int) (bSun * 0.85))};
		
		float[] positions = {0, 0.5f, 0.75f, 1};
		
		rgSun = new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, colors, positions,
				Shader.TileMode.CLAMP);
		
		sunPaint.setShader(rgSun);
		
		canvas.drawCircle(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, sunPaint);
	}
	
	/**
	 * Builds the sky shader from the sun's altitude: a colour near the sun blending outward into
	 * the overall sky colour. It also updates the sun colour and the sun's screen position, which
	 * drawSun reads later. Thresholds are −18° (night), 0° (twilight ends) and 10° (full daylight
	 * colours).
	 */
	protected RadialGradient getSkyGradient(CoordinatesFloat3D coordAzAltSun)
	{
		float sunAlt = 57.295776f * coordAzAltSun.getAltitude(); // degrees
		
		// The gradient radius is 100 px on the zenith chart and 220 × zoom elsewhere, so the glow
		// keeps its angular size when zooming. It is clamped to at least 1.
		short gradientRadius = 100;
		
		float lightPollutionFactor = skyViewDrawer.getLightPollutionFactor();
		
		// sky color at night
		short rSkyDark = (short) ((1 - lightPollutionFactor) * 60);
		// Night sky colour fades to black as light pollution rises: a factor of 0 gives (60, 50,
		// 20), and a factor of 1 gives black.
		short gSkyDark = (short) ((1 - lightPollutionFactor) * 50);
		short bSkyDark = (short) ((1 - lightPollutionFactor) * 20);
		
		// These factors make twilight reach exactly the day colour (90, 90, 200) at 0°. With no
		// pollution they are 0.333, 0.444 and 0.9, and 60 + 90 × 0.333 = 90.
		float rdSky0dSkyDark = 1 - rSkyDark / 90f;
		float gdSky0dSkyDark = 1 - gSkyDark / 90f;
		float bdSky0dSkyDark = 1 - bSkyDark / 200f;
		
		if (model.getProjectionMode() != 0)
		{
			gradientRadius = (short) (220 * model.getZoomLevel());
		}
		
		if (gradientRadius < 1) gradientRadius = 1;
		
		// Below −18° the sun glow is black and the sky keeps its night colour. rSun, gSun and bSun
		// keep whatever values they had before.
		if (sunAlt <= -18)
		{
			// astronomical night
			rSunSky = 0;
			gSunSky = 0;
			bSunSky = 0;
			
			rSky = rSkyDark;
			gSky = gSkyDark;
			bSky = bSkyDark;
		}
		else
		{
			if (sunAlt <= 10)
			{
				// For example, at sun altitude −10°: linCol = 0.5 and sqrCol = 0.25, so the glow
				// is (100, 50, 25) and the sun is (191, 95, 50).
				float linCol = (30 + sunAlt) / 40;
				float sqrCol = linCol * linCol;
				
				rSunSky = (short) (200 - (1 - linCol) * 200);
				gSunSky = (short) (200 - (1 - sqrCol) * 200);
				bSunSky = (short) (100 - (1 - sqrCol) * 100);
				
				// Once linCol × 1.5 exceeds 1 (sun above about −3.3°) these values pass 255; the
				// clamp below caps them.
				rSun = (short) (255.0 - (1.0 - linCol * 1.5) * 255.0);
				gSun = (short) (255.0 - (1.0 - sqrCol * 1.5) * 255.0);
				bSun = (short) (135.0 - (1.0 - sqrCol * 1.5) * 135.0);
			}
			else
			{
				rSunSky = 200;
				gSunSky = 200;
				bSunSky = 100;
				
				rSun = 255;
				gSun = 255;
				bSun = 135;
			}
			
			if (sunAlt <= 0)
			{
				// twilight
				float linColSkyR = (18 + sunAlt) * rdSky0dSkyDark / 18;
				// For example, at −10° with no pollution: (8/18) × 0.333 × 90 adds 13 to red,
				// giving 73. Green becomes 67 and blue 100.
				float linColSkyG = (18 + sunAlt) * gdSky0dSkyDark / 18;
				float linColSkyB = (18 + sunAlt) * bdSky0dSkyDark / 18;
				
				rSky = (short) (rSkyDark + 90 * linColSkyR);
				gSky = (short) (gSkyDark + 90 * linColSkyG);
				bSky = (short) (bSkyDark + 200 * linColSkyB);
			}
			else
			{
				rSky = 90;
				gSky = 90;
				bSky = 200;
			}
		}
		
		// Every component is clamped to 0–255 before Color.argb, because the formulas above can
		// leave that range.
		rSunSky = getUsefulColorRange(rSunSky);
		gSunSky = getUsefulColorRange(gSunSky);
		bSunSky = getUsefulColorRange(bSunSky);
		
		rSun = getUsefulColorRange(rSun);
		gSun = getUsefulColorRange(gSun);
		bSun = getUsefulColorRange(bSun);
		
		rSky = getUsefulColorRange(rSky);
		gSky = getUsefulColorRange(gSky);
		bSky = getUsefulColorRange(bSky);
		
		// With the gradient switched off, both the sky and the glow are black, but the sun colour
		// and position are still updated.
		if (!showSkyGradient)
		{
			rSky = 0;
			gSky = 0;
			bSky = 0;
			
			rSunSky = 0;
			gSunSky = 0;
			bSunSky = 0;
		}
		
		// The sun's screen position is stored here for drawSun and is also the gradient centre.
		zenitProjectionSun = skyViewDrawer.getProjection(coordAzAltSun);
		
		RadialGradient rg = new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], gradientRadius,
				Color.argb(255, rSunSky, gSunSky, bSunSky),
				Color.argb(255, rSky, gSky, bSky),
				Shader.TileMode.CLAMP);
		
		return rg;
	}
	
	// clamps a color component to 0...255
	private short getUsefulColorRange(short color)
	{
		if (color > 255) color = 255;
		else if (color < 0) color = 0;
		
		return color;
	}

    /**
     * Setting this to true makes the next onDraw treat everything as changed, which refills the
     * tap registry and takes a new snapshot.
     */
    public void setUpdateCelestialObjectManager(boolean updateCelestialObjectManager){
	    	this.updateCelestialObjectManager = updateCelestialObjectManager; 
	    }

    public boolean isVisible() {
	       return isVisible;
	}
	
	@Override
	public void onFullScreenModeChanged(boolean fullScreen) {
	}

    /**
     * Moves time by an amount derived from the drag distance. The value is scaled by the step mode
     * and added to datePosition in place, and only the top-down date observers hear of it while
     * the drag lasts. It returns null when a whole-day step rounds to zero.
     */
    @Override
    public DatePosition onTimeSliderMove(float deltaMove, int timeStep)
    {
    	DatePosition position = null;
	            
        quickTimeChange = true;
        
        // For example, a 100 px move with factor 0.00231 gives 0.231. Step 0 yields 0.069, step 1
        // yields (int)2.31 = 2, step 2 yields (int)16.2 = 16, and step 3 yields (int)69.3 = 69.
        float deltaTime = deltaMove*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO ;
        
        switch (timeStep)
        {
	        case 0:
	        	deltaTime = deltaTime * 0.3f;
	        	break;
	        case 1:
	        	deltaTime = (int)(deltaTime * 10f);
	        	if (deltaTime == 0) return position;
	        	break;
	        case 2:
	        	deltaTime = (int) (deltaTime * 70f);
	        	if (deltaTime == 0) return position;
	        	break;
	        case 3:
	        	deltaTime = (int)(deltaTime * 300f);
	        	if (deltaTime == 0) return position;
	        	break;
        }
            	
	    // The change is made on this view's own copy of the date, so the model's date only changes
	    // when onTimeSliderEnd calls setDatePosition.
	    datePosition.addJD(deltaTime);

	    topocentricInfoCelestialObjectCollection.update(context, datePosition);

	    controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));

	    model.notifyTopDownDateChangedObservers(datePosition);

	    // The sky brightness and label alpha follow the new sun altitude while dragging.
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
	 * Commits the slid date to the controller, which in turn notifies the other observers, and
	 * ends the quick-time mode so the next frame draws every layer.
	 */
	@Override
	public void onTimeSliderEnd() {

		topocentricInfoCelestialObjectCollection.update(context, datePosition);
        controller.setDatePosition(datePosition);
		quickTimeChange = false;
		invalidate();
	}
 	
	/**
	 * Sends the event to the handler for the current projection mode. Unknown modes are consumed
	 * with no effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		
		LogManager.log("SkyView:onTouchEvent:XY", evt.getX() + ", " + evt.getY());
		
		boolean result = true;

		switch (model.getProjectionMode())
		{
		case 0:
			    	        	
        	result = onTouchEventZenithProjection(evt);
        	
        	break;
        	
		case 1:
			    	        	
        	result = onTouchEventStereographicProjection(evt);
        	
        	break;
        	
		case 2:
			    	        	
        	result = onTouchEventStereographicProjection(evt);
        	
        	break;

		}
		
		return result;
	}

	/**
	 * Zenith chart touch. A double tap picks the object under the finger, and a tap on the sun or
	 * moon icon opens its screen. ACTION_MOVE only feeds the time counter, so the chart cannot be
	 * panned.
	 */
	public boolean onTouchEventZenithProjection(MotionEvent evt){
		
		int pointerCount = evt.getPointerCount();
		
        switch (evt.getAction()){
        
        case MotionEvent.ACTION_DOWN:
        	
        	LogManager.log("onTouchEvent:ACTION_DOWN","");
        	
        	timeCounter.down(evt.getX(), evt.getY());
        	
            quickTimeChange = false;
                       
            currentX = evt.getX();
	        currentY = evt.getY();
			
			if (pointerCount == 1 && timeCounter.isDoubleTap()) {
								
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale,true,false);	
			}
	        
	        previousX = currentX;
	        previousY = currentY;
			
			// check whether info of sun was requested
			if (
			currentX > sunX-sunBoxSize && 
			currentX < sunX+sunBoxSize && 
			currentY > sunY-sunBoxSize && 
			currentY < sunY+sunBoxSize)
			{
				// A hit on the sun box stops here, so the moon box is not checked for the same
				// tap.
				ActivityStarter.startActivity(context, new SunObject());
				
				break;	
			}
			
			if (
			currentX > moonX-moonBoxSize && 
			currentX < moonX+moonBoxSize && 
			currentY > moonY-moonBoxSize && 
			currentY < moonY+moonBoxSize)
			{
				ActivityStarter.startActivity(context, new MoonObject());
			}	
			
		    timeCounter.down(evt.getX(), evt.getY());

	        break;
	        
		    case MotionEvent.ACTION_MOVE:
		    	
		    	LogManager.log("onTouchEvent:ACTION_MOVE","");

		    	timeCounter.isLongerThanDownTimeLimit();

		    	break;
			
			    case MotionEvent.ACTION_UP:
			    	
			    	timeCounter.up();
			    	
		            previousX = currentX;
		            previousY = currentY;   
					
			        break;   
	        }
 		
        return true;
        
	}
	
	/**
	 * Horizon-view touch. One finger pans (DRAG) and two fingers zoom (ZOOM). A double tap picks
	 * the object under the finger. Quick flags are raised during gestures so frames only
	 * re-project cached coordinates, and released on ACTION_UP for a full redraw.
	 */
	public boolean onTouchEventStereographicProjection(MotionEvent evt) {
		int pointerCount = evt.getPointerCount();
		float alt;

		switch (evt.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			timeCounter.down(evt.getX(), evt.getY());

			quickTimeChange = false;

			currentX = evt.getX();
			currentY = evt.getY();

			if (pointerCount == 1 && timeCounter.isDoubleTap()) {

				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, true, false);
				mode = NONE;

			} else {

				mode = DRAG;

				int skyRotationDirection;

                // If the zenith projects above the finger, horizontal drags are reversed, so the
                // sky follows the finger whether the touch is below or above the zenith.
                if (skyViewDrawer.getProjection(0, 1.5707964f)[1] > currentY)
                {
					skyRotationDirection = -1;
				} else {
					skyRotationDirection = 1;
				}

				alt = Math.abs(skyViewDrawer.getInverseProjection(currentX, currentY)[1]);

				// Near the zenith alt is replaced by 0.001 rad, so the factor drops to about 0.64
				// instead of growing without bound.
				if (1.5707964f-alt < 0.001) alt = 0.001f;

				altitudeTouchFactor = skyRotationDirection/(1.5707964f-alt);

			}

			previousX = currentX;
            previousY = currentY;
            
			break;

		// A second finger starts a pinch. The starting spacing becomes the reference for zoom
		// ratios, and the midpoint is stored only when the fingers are more than 10 px apart.
		case MotionEvent.ACTION_POINTER_DOWN:

			oldDist = spacing(evt);
			mode = ZOOM;

			quickFOVChange = true;

			if (oldDist > 10f) {
				midPoint(mid, evt);
			}
		
			break;

		case MotionEvent.ACTION_POINTER_UP:

			LogManager.log("SkyView:onTouchEventStereographic", "POINTER_UP");

			// After a live-mode pinch the cache is rebuilt, since the magnitude limits followed
			// the new zoom.
			if (mode == ZOOM && model.isLiveMode()) {
				computeObjectAzAltForFast();
			}

			quickTimeChange = false;
			mode = NONE;

			invalidate();

			break;

		case MotionEvent.ACTION_UP:

			timeCounter.up();

			isQuickObjectCoordsComputed = false;

			// Quick flags are cleared only outside live mode; in live mode quickFOVChange must
			// stay on for sensor-driven frames.
			if (!model.isLiveMode() && quickFOVChange) {

				quickTimeChange = false;
				quickFOVChange = false;
				
				previousX = currentX;
                previousY = currentY;
                mode = NONE;

				invalidate();

			}
			break;

		case MotionEvent.ACTION_MOVE:

			// Moves are ignored until the time counter reports the press has lasted past its
			// limit, which keeps taps from turning into small pans.
			if (!timeCounter.isLongerThanDownTimeLimit()) break;

			// A drag is blocked while an object is locked, because onDraw would recentre on the
			// object anyway.
			if ((mode != NONE) &&
				!(mode == DRAG && model.isObjectLocked())	
			){

				if (!isQuickObjectCoordsComputed)
				{
					computeObjectAzAltForFast();
					isQuickObjectCoordsComputed = true;
				}
				// Zoom if in ZOOM mode 	

				if (mode == ZOOM) {
					float newDist = spacing(evt);

					if (newDist > 10f) {

						// The zoom changes by the tenth root of the spacing ratio per event. For
						// example, doubling the finger distance multiplies the zoom by about
						// 1.072, which keeps pinch zoom smooth.
						float zoomLevel = (float) (model.getZoomLevel() * Math.pow(newDist / oldDist, 0.1));

						deltaZoomLevel = zoomLevel - previousZoomLevel;

						previousX = currentX;
						previousY = currentY;
						
						controller.setZoomLevel(zoomLevel, true, false);

						break;
					}
				}

				if (!model.isLiveMode()) {

					currentX = evt.getX();
					currentY = evt.getY();

					deltaX = (currentX - previousX);
					deltaY = (currentY - previousY);

					float signedDistance = Math.signum(deltaX)
							* FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);
					
					if (mode == DRAG)
					{
							quickFOVChange = true;
							quickTimeChange = false;
				        
							// The pan is divided by the zoom, so the angle moved per pixel shrinks
							// as the view magnifies. For example, 100 px down at factor 0.00231
							// and zoom 2 moves the altitude by about 0.116 rad.
							controller.addCoordAzAltProjectionCenter(-altitudeTouchFactor*deltaX*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO/model.getZoomLevel(),
									 deltaY*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO/model.getZoomLevel(),0);
							
					}

					previousX = currentX;
					previousY = currentY;
					
					invalidate();

				}

			}

			break;
			
		}
		
		return true;

	}

 	/**
 	 * Returns 0 with fewer than two pointers, which fails the "> 10" checks and skips the zoom.
 	 */
 	private float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
   }
   private void midPoint(PointF point, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2); 
   } 
	
	public void setSkyViewInformationText(SkyViewInformationText skyViewInformationText)
	{
		this.skyViewInformationText = skyViewInformationText;
	}
	
    /**
     * Loads PPM catalogue stars for the current field of view on a background thread and hands the
     * result to objectCoordinatesManager on the UI thread.
     */
    private class UpdateContentTask extends AsyncTask<Void,Void,Map<String,BasisCelestialObjectCollection>> {
		 
		 /**
		  * Returns null if the query throws. onPostExecute then passes null on, and drawPPMStars
		  * skips a null map.
		  */
		 @Override
		 protected Map<String,BasisCelestialObjectCollection> doInBackground(Void... junk) {
			 
			 Map<String,BasisCelestialObjectCollection> map = null;
			 
			 try {
				 
				 LogManager.log("UpdateContentTask", "start");

				 computeSiderialTimeLatitude();
				 
				 map = dataBasePPmStars.getStars(model.getRADecCenterFOV(),
						 						model.getFOV(),
						 						0f,
						 						skyViewDrawer.getMagnitudeLimitStars());
				 
			 } catch (Exception e) {LogManager.log("UpdateContentTask", "failed");}
			
			return map;
		   
		 }
		 
		 @Override
		 protected void onPostExecute(Map<String,BasisCelestialObjectCollection> map) {
			 
			 // Results from a cancelled task are dropped, so a slower old query cannot replace a
			 // newer field of view.
			 if (!isCancelled() ) {
				 objectCoordinatesManager.setPPMStars(map);
				 postInvalidate();
			 }
		 }

		 @Override
		 protected void onCancelled() {
		 }
	 }

	/**
	 * Only shows which multitouch mode is active. Modes other than 0 and 1 are ignored.
	 */
	@Override
	public void onMultiTouchModeChanged(int multiTouchMode) {
		
		switch (multiTouchMode)
		{
		case 0:
			Toast.makeText(context, context.getString(R.string.MultitouchZoomActivated), Toast.LENGTH_LONG).show();
			break;
			
		case 1:
			Toast.makeText(context, context.getString(R.string.MultitouchTimeShiftActivated), Toast.LENGTH_LONG).show();
			break;
		}
		
	}

	@Override
	public void onMapCenterSet(CoordinatesFloat3D coordRADec) {

		LogManager.log("SkyView:onMapCenterSet", "");
		
		invalidate();
	}

    /**
     * Takes a copy of the model's date, so time-slider edits done in place on this view's copy do
     * not leak back until committed. Heavy updates run only when the new state differs from the
     * last snapshot.
     */
    @Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		LogManager.log("SkyView:onDatePositionChanged:","start");
		LogManager.log("SkyView:onDatePositionChanged:nothingHasChanged", nothingHasChanged());

		this.datePosition = datePosition.copy();
		
		quickFOVChange = false;
		quickTimeChange = false;
		
		// Evaluated after the copy, so it compares the new date with the snapshot of the last full
		// frame.
		if (!nothingHasChanged())
		{
			
			updateCustomCelestialObjects(datePosition);

			topocentricInfoCelestialObjectCollection.update(context, this.datePosition);
           
			controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));

			skyViewDrawer.onSunAltitudeChanged();

			setPaintTransparency();

			getBrightestComets();
			getBrightestMinorPlanets();

			setUpdateCelestialObjectManager(true);
			
			invalidate();
		}
	}
	
	/**
	 * Keeps the 10 brightest comets when comets are shown, and the 3 brightest otherwise.
	 * drawComets draws every entry in the list, so those three appear even with the comet
	 * preference off.
	 */
	private void getBrightestComets()
	{
		if (objectCoordinatesManager != null)
		{
			if (showComets)
			{
	        	cocComets = objectCoordinatesManager.getBrightestComets(10);
		        		
	        }   
			else
			{
	        	cocComets = objectCoordinatesManager.getBrightestComets(3);
			}
		}
	}
    
    /**
     * 1000 minor planets when enabled and 4 otherwise. drawMinorPlanets draws whatever the list
     * holds.
     */
    private void getBrightestMinorPlanets()
    {
    	if (objectCoordinatesManager != null)
    	{
	    	if (showMinorPlanets)
	    	{
	        	cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(1000);
	    	}
	        else
	    	{
	        	cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(4);
	    	}
    	}
    }
    
    /**
     * Calls getTopocentricEquatorialCoordinates with the new date on the same set of objects that
     * drawCustomObjects draws, discarding the return values. The selected object is skipped when
     * it equals the custom object.
     */
    private void updateCustomCelestialObjects(DatePosition datePosition)
    {
    	if (customObjects != null)
		{
			for (CelestialObject customObject : customObjects)
			{
				customObject.getTopocentricEquatorialCoordinates(datePosition);
			}
		}
		
		if (model.getCustomCelestialObject() != null)
		{
			model.getCustomCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
		}
		
		if (model.getCurrentlySelectedCelestialObject() != null)
		{
			if (model.getCustomCelestialObject() == null 
			|| 
			!model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject()))
			{
				 model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
			}
		}
    }

    /**
     * Selects the drawer for the new mode and pushes its field of view and zoom to the controller.
     * Modes 0 and 1 then re-run every preference, which also restores the label fields that the
     * zenith chart overrode.
     */
    @Override
    public void setProjectionMode(int projectionMode)
    {
        quickFOVChange = false;
        quickTimeChange = false;

        switch (projectionMode) {

            // The zenith chart cannot run in live mode, so live mode and the sensors are switched
            // off before the drawer changes.
            case 0:
            	
            	controller.setLiveModeOff();
            	sensorFusion.stop();
            	
                skyViewDrawer = skyViewDrawerZenith;
                controller.setFOV(skyViewDrawer.getFOV());

                skyViewDrawer.setMagnitudeLimits(5,5,6);
                
                onSharedPreferenceChanged(sharedPrefs,"");

                break;

            case 1:

            	skyViewDrawer = skyViewDrawerStereographic;

            	getFOV();

            	// A drawer that has never had its FOV set reports 0 width; the value just computed
            	// by getFOV is used instead.
            	if (
            	skyViewDrawer.getFOV()[0] == 0)
            	{
                    controller.setFOV(fov);
                }
            	else
            	{
                    controller.setFOV(skyViewDrawer.getFOV());
                }

            	// Restores the stereographic drawer's own zoom, so switching back from the zenith
            	// chart returns to the previous magnification.
            	controller.setZoomLevel(skyViewDrawer.getZoomLevel(),false,true);
            	
            	onSharedPreferenceChanged(sharedPrefs,"");
            	
                break;

            case 2:
            	
            	skyViewDrawer = skyViewDrawerStereographic;

            	// A null key makes onSharedPreferenceChanged return without reading anything.
            	onSharedPreferenceChanged(sharedPrefs,null);

            	controller.setFOV(skyViewDrawer.getFOV());
            	break;

        }

    }

    /**
     * Turning live mode on requires a sensor; without one nothing changes. Order: optional zoom
     * reset, switch to mode 1, set the current date, build the fast cache, start the sensors.
     * Turning it off stops the sensors and records the centre so the next frame is not treated as
     * a pan.
     */
    @Override
	public void onLiveModeChanged(boolean isLiveMode, boolean resetZoom) {

		if (isLiveMode)
		{
			 SensorFusion sensorFusion = this.sensorFusion;

			 if (SensorFusion.hasSensor(context))
			 {

				 quickFOVChange = true;

				 // The drawer gets the zoom and the matching magnitude limits directly, so the
				 // cache built below already uses the live zoom.
				 if (resetZoom)
				 {
					 controller.setZoomLevel(ZOOM_LIVE_MODE, false, false);

					 skyViewDrawerStereographic.setZoomLevel(ZOOM_LIVE_MODE);

					 skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(),
							 model.getLabelLimitStars(),
							 model.getMagLimitDeepSky());

				 }

				 controller.setProjectionMode(1);

				 lastZoomLevel = model.getZoomLevel();

				 // Live mode always shows the present moment, so the date is reset before
				 // coordinates are cached.
				 controller.setCurrentDate(context);

				 computeObjectAzAltForFast();

				 sensorFusion.start(context, datePosition,
						 onSensorChangedListener,
                         model.getCoordAzAltProjectionCenter(),
						 deviceRotation);

                 updateCelestialObjectManager = true;
             }
        }
        else 
        {
            // The rotation is cleared and the centre checked so the static view starts upright and
            // within the model's allowed range.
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
     * These callbacks only request a redraw; onDraw reads the locked, selected, marked and
     * database state from the model itself.
     */
    @Override
    public void onObjectLocked(boolean isLocked) {
            invalidate();
    }
	        
	@Override
	public void onObjectSet(CelestialObject celestialObject) {
		invalidate();
	}	
	    
	@Override
	public void onObjectMarked(CelestialObject celestialObject) {
		invalidate();
	}

	@Override
	public void onDatabaseUpdated() { 
		invalidate();
	}

	@Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {

	    	// Key code 4 is Android's KEYCODE_BACK. The event is consumed only when it ends live
	    	// mode; otherwise false lets normal back handling continue.
	    	boolean result;
	    	
	    	// back key leaves the live mode
	    	if (keyCode == 4 
	    	&& model.isLiveMode()) 
	    		{
	    			controller.setLiveModeOff();
	    			result = true;
	    		}
	    		else result = false;
	    	
	    	return result;
	    }

}
