package com.belvidor.skyview;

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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.GlobalTextSize;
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
import com.belvidor.astroid.astronomy.Coordinates3D;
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
import com.belvidor.astroid.draw.ObjectInformationDialogSkyView;
import com.belvidor.astroid.draw.ObjectMarker;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.TelradCircles;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.ZoomObserver;
import com.belvidor.astroid.tools.CelestialObjectPopupWindow;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.astroid.tools.SensorFusion;
import com.belvidor.astroid.tools.TimeCounter;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This custom RelativeLayout draws the sky map. It listens to date and position, zoom, projection,
 * live mode, time slider and preference changes.
 * This view holds the sky map settings and paints and keeps both drawers, stereographic and
 * zenith, in step. skyViewDrawer is the one in use.
 */
public class SkyView extends RelativeLayout implements FullScreenObserver, LiveModeObserver, DatePositionObserver,
        ZoomObserver, ProjectionModeObserver, CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver,
        CustomCelestialObjectObserver, ObjectMarkerObserver, DatePositionModel.ReloadContentObserver,
        TimeSliderView.TimeSliderListener, ObjectPathObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {

    public static final String PREFS_NAME = "SkyviewPreferences";
    /**
     * Preference keys. onSharedPreferenceChanged reads the same strings as literals rather than
     * through these constants, so a key changed here must also be changed there or the setting is
     * silently read with its default.
     */
    public static final String PREFERENCE_SHOW_LANDSCAPE = "PREFERENCE_SHOW_LANDSCAPE";
    public static final String PREFERENCE_SHOW_EQUATORIAL_GRID = "preferenceShowEquatorialGrid";
    public static final String PREFERENCE_SHOW_HORIZONTAL_GRID = "preferenceShowHorizontalGrid";
    public static final String PREFERENCE_SHOW_ECLIPTIC = "preferenceShowEcliptic";
    public static final String PREFERENCE_SHOW_GALACTIC_PLANE = "preferenceShowGalacticPlane";
    public static final String PREFERENCE_SHOW_MILKYWAY = "preferenceShowMilkyWay";
    public static final String PREFERENCE_SHOW_SUN_MOON_TRUE_SIZE = "preferenceShowSunMoonTrueSize";
    public static final String PREFERENCE_HIGH_RESOLUTION_MOON = "preferenceHighResolutionMoon";
    public static final String PREFERENCE_SHOW_PHOTOREALISTIC_STARS = "preferencePhotorealisticStars";
    public static final String PREFERENCE_REALISTIC_STAR_BRIGHTNESS = "preferenceRealisticStarBrightness";
    public static final String PREFERENCE_RELATIVE_STAR_SIZES = "preferenceRelativeStarSizes";
    public static final String PREFERENCE_SHOW_STAR_LABELS = "preferenceShowStarLabels";

    public static final String PREFERENCE_SHOW_MINOR_PLANETS = "preferenceShowMinorPlanets";
    public static final String PREFERENCE_SHOW_MINOR_PLANET_LABELS = "preferenceShowMinorPlanetLabels";
    public static final String PREFERENCE_SHOW_COMETS = "preferenceShowComets";
    public static final String PREFERENCE_SHOW_DEEPSKY = "preferenceShowDeepSky";
    public static final String PREFERENCE_MAGNITUDE_DEEPSKY_LIMIT = "preferenceMagnitudeLimitDeepSky";

    public static final String PREFERENCE_SHOW_METEOR_SHOWERS = "preferenceShowMeteorShowers";
    public static final String PREFERENCE_SHOW_METEOR_SHOWER_LABELS = "preferenceShowMeteorShowerLabels";
    public static final String PREFERENCE_DEEPSKY_LABELS = "preferenceSetDeepSkyLabels";

    public static final String PREFERENCE_PLANET_LABELS = "preferenceSetPlanetLabels";
    public static final String PREFERENCE_COMET_LABELS = "preferenceSetCometLabels";
    public static final String PREFERENCE_CONSTELLATION_LABELS = "preferenceShowConstellationLabels";

    public static final String PREFERENCE_SHOW_CONSTELLATION_LINES = "preferenceShowConstellationLines";
    public static final String PREFERENCE_SHOW_SKY_GRADIENT = "preferenceShowSkyGradient";
    public static final String PREFERENCE_SHOW_HAZE = "preferenceShowHaze";
    public static final String PREFERENCE_LIGHT_POLLUTION = "preferenceLightPollution";

    public static final String PREFERENCE_SHOW_ECLIPTIC_LIVE = "preferenceShowEclipticLive";
    public static final String PREFERENCE_SHOW_MILKYWAY_LIVE = "preferenceShowMilkyWayLive";
    public static final String PREFERENCE_SHOW_GALACTIC_PLANE_LIVE = "preferenceShowGalacticPlaneLive";
    public static final String PREFERENCE_SHOW_DEEPSKY_LIVE = "preferenceShowDeepSkyLive";

	public static final String PREFERENCE_HORIZON_AT_BOTTOM = "preferenceHorizonAtBottom";
    /**
     * The value "ShowBelowHorizon" is the key read at the end of onSharedPreferenceChanged; the
     * misspelt constant name does not affect which key is stored.
     */
    public static final String PREFERENCE_SHOW_BELOW_HORIZION = "ShowBelowHorizon";

	public static final String PREFERENCE_SHOW_LABELS = "ShowLabels";
    /**
     * Label modes held in setPlanetLabels, setCometLabels and setDeepSkyLabels. The draw methods
     * switch on the raw ints 0, 1 and 2, so these values must stay as they are for the switches to
     * match.
     */
    public static final int OBJECT_LABEL_OFF = 0;
    public static final int OBJECT_LABEL_SHORT = 1;
    public static final int OBJECT_LABEL_NAME = 2;
    public static final String PREFERENCE_STAR_FIELD_DEPTH = "preferenceStarFieldDepth";

    /**
     * Zoom used when live mode starts in the stereographic view; onLiveModeChanged passes the
     * literal 3 rather than this constant.
     */
    public static final float ZOOM_LIVE_MODE = 3.0f;


    public static final int LIVE_MODE_AUTO_OFF = 0;
    public static final int LIVE_MODE_AUTO_TIME = 1;
    public static final int LIVE_MODE_AUTO_TIME_LOCATION = 2;

    public static final float PI2 = (float) (2.0f*Math.PI);

    //context
    protected final Context context;
    /**
     * Used to read the label dimensions (R.dimen values) that GlobalTextSize turns into text sizes
     * for the paints.
     */
    protected final Resources resources;

    /**
     * These are static but assigned in every constructor call, so the most recently constructed
     * SkyView sets them for all instances.
     */
    //density in x direction
    public static float DISPLAY_SCALE;
    //density in y direction
    public static float displayHeightScale;

    /**
     * Screen density from DisplayMetrics; it scales the standard Sun and Moon diameter and the
     * radius of the sky gradient around the Sun.
     */
    protected float displayDensity;

    //multiplicator for scaling pixel size
    protected float SCALE_FACTOR_STEREOGRAPHIC;

    //multiplicator for latitude and azimuth direction in stereographic view
    protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO;

    //multiplicator for time in horizontal direction in zenith view
    protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_ZENITH = 1.0f;

    //multiplicator for time in horizontal direction in all other views
    protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_STEREO = 0.5f;

    public float PROJECTION_LANDSCAPE_FACTOR = 1f;


    //colors
    protected static final int COLOR_RED = Color.argb(200, 255, 100, 50);

    /**
     * Pointer displacement in pixels between two ACTION_MOVE events; fed to timeCounter and turned
     * into a shift of the projection centre.
     */
    private float deltaX, deltaY;
    //touch radius to find objects
    public static final float TOUCH_RADIUS = 20.0f;

    /**
     * Zoom level at the moment a second finger goes down; a pinch sets the zoom to this value
     * times the current finger spacing divided by oldDist.
     */
    private float initialZoomLevel;
    /**
     * deltaZoomLevel is the step of the last pinch relative to previousZoomLevel, which
     * onZoomLevelChanged updates after each zoom change.
     */
    protected float deltaZoomLevel,  previousZoomLevel;

    /**
     * Finger spacing measured at ACTION_POINTER_DOWN, the reference distance for pinch zooming.
     */
    protected float oldDist;

    // height and width of canvas bitmap
    protected int CANVAS_HEIGHT;
    protected int CANVAS_WIDTH;
    /**
     * Radius of the zenith disk in pixels, set in onSizeChanged to 0.45 times the smaller canvas
     * side, for example 486 px on a 1080 x 1920 canvas.
     */
    protected float radius;

    // center of canvas
    protected float centerX;
    protected float centerY;

    //for shifting projection
    protected float currentX;
    protected float currentY;
    /**
     * previousX0 and previousY0 hold the last pointer position, so each move event can compute its
     * displacement from the previous one.
     */
    protected float previousX0;
    protected float previousY0;
    /**
     * Pixels per radian used to turn angular sizes into screen sizes; read from skyViewDrawer
     * after zoom or size changes and overwritten with a fixed object scale in the zenith view.
     */
    protected float currentPixelScale;
    /**
     * 0.45 times the larger canvas side; the stereographic drawer gets projectionScale times
     * SCALE_FACTOR_STEREOGRAPHIC times the zoom level as its scale, e.g. 864 x 1 x 2 = 1728 on a
     * 1920 px long side at zoom 2.
     */
    protected float projectionScale;

    //for annotations
    protected float[] coordText = new float[2];

    /**
     * Forces nothingHasChanged() to report a change, so the next frame recomputes positions and
     * rebuilds the clickable list; onDraw clears it after a frame that saved its last values.
     */
    protected boolean updateCelestialObjectManager = false;
    /**
     * Draw methods set this to false to stop onDraw from saving the current state as the last
     * drawn state, so the following frame is still treated as changed.
     */
    protected boolean setLastValues = true;

    protected final float anglesInRadians[] = new float[3];

    // used to speed up drawing constellations, azimuth and altitude of both endpoints of each line
    protected float[] azAltConstellationLine;
    /**
     * Number of floats written into azAltConstellationLine, four per kept segment (azimuth and
     * altitude of both ends); readers must stop here instead of at the array length.
     */
    protected int azAltConstellationLineCounter;

    protected float[] azAltMilkyWayLine;
    protected int azAltMilkyWayLineCounter;

    /**
     * Screen roll in degrees from the sensors in live mode; labels and direction texts are rotated
     * by it, and it is reset to 0 outside live mode.
     */
    protected float rotationAngleDeg = 0;

    /**
     * Derived once from the display rotation in the constructor: ROTATION_90 sets
     * orientationLandscape and ROTATION_270 sets orientationTablet.
     */
    protected boolean orientationLandscape = false;
    protected boolean orientationTablet = false;

    protected boolean showHorizontalGrid = false;
    protected boolean showEquatorialGrid = false;
    protected boolean showEcliptic = true;
    protected boolean showMilkyWay = true;
    protected boolean showGalacticPlane = false;
    protected boolean showStarLabels = true;
    protected boolean showMeteorShowers = true;
    protected boolean showMeteorShowerLabels = false;
    protected boolean showDeepSky = true;
    // 0 = no names, 1 = bitmap symbol, 2 = name
    protected int setPlanetLabels = 2;
    protected int setCometLabels = 2;
    protected int setDeepSkyLabels = 2;
    protected boolean showMinorPlanetLabels = true;
    // 0 = no names, 1 = short names e.g And, 2 = International name e.g Andromedae, 3 = long name e.g. Andromeda
    protected int showConstellationLabels = 2;
    protected boolean showConstellationLines = true;
    protected boolean showMinorPlanets = false;
    protected boolean showComets = false;
    protected boolean showHaze = true;
    protected boolean showSkyGradient = true;
    protected boolean showBelowHorizon = false;
    /**
     * Altitude limit in degrees set by setShowBelowHorizon: -91 when objects below the horizon are
     * shown, so no altitude is cut, and -5 otherwise. The stereographic view converts it to
     * radians for drawAltitude.
     */
    protected float limitAlt = 0;
    protected boolean horizonAtBottom = false;
    protected boolean showEclipticLive = false;
    protected boolean showMilkyWayLive = false;
    protected boolean showGalacticPlaneLive = false;
    protected boolean showDeepSkyLive = true;
    protected boolean showLandscape = false;
    protected boolean showHighResolutionMoon = false;
    protected boolean showSunMoonTrueSize = false;

    /**
     * Magnitude limit passed to Ephemeris.getAzAlt for the bright star list when
     * computeObjectAzAltForFast prepares the quick drawing path.
     */
    protected float magnitudeLimitLive = 7F;
    /**
     * Magnitude limit for the full star and PPM computations; the zenith draw sets it to 5 and the
     * stereographic draw to 15 at the start of each frame, so this initial 12 is replaced before
     * use.
     */
    protected float magnitudeLimit = 12F;
    /**
     * Deep-sky magnitude limit read from the preference "preferenceMagnitudeLimitDeepSky" and used
     * when deep-sky positions are recomputed after a date or zoom change.
     */
    protected float magnitudeDeepSkyLimit = 16F;
    //converter rad grad
    protected final float TORAD = (float) (Math.PI) / 180;
    //mode
    protected PointF mid = new PointF();
    /**
     * Their values must differ for mode to tell the touch states apart.
     */
    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;
    /**
     * Touch state of the stereographic handler, which compares it with the literals 0, 1 and 2
     * (none, drag, pinch) rather than with NONE, DRAG and ZOOM.
     */
    protected int mode = NONE;

    //flags
    protected boolean datePositionHasChanged;
    /**
     * True between onResume and onPause.
     */
    protected boolean isVisible = false;
    /**
     * Read only while the paints are built in the constructor, so changing it later does not
     * change existing paints.
     */
    protected boolean antiAlias = true;
    /**
     * Makes computeObjectAzAltForFast run once per drag gesture; cleared on ACTION_UP.
     */
    protected boolean isQuickObjectCoordsComputed = false;
    protected boolean showLabels;

    /**
     * Result of nothingHasChanged() for the current frame. While it is true the draw methods skip
     * registering objects with the click manager and keep the list from the previous frame.
     */
    protected boolean nothingHasChanged = false;

    //array for buffers
    protected Bitmap[] bm = new Bitmap[10];

    //api
    protected int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Scratch reference reused across iterations of drawPlanetObjects.
     */
    protected SolarSystemObject solarSystemObject;
    protected Star planetStar = new Star();

    //Settings
    protected SharedPreferences sharedPrefs;

    //DateTime
    protected DatePosition datePosition;
    protected DatePositionController controller;
    protected DatePositionModel model;
    /**
     * Background query for catalogue stars; startThreadPPMStars cancels the running one before
     * starting a new one.
     */
    private UpdateContentTask uct;

    /**
     * Solar system objects in insertion order; code relies on the Sun at position 0 and the Moon
     * at position 1 for rise/set times, sky colour and Moon drawing.
     */
    protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection = new TopocentricInfoCelestialObjectCollection();
    protected CelestialObjectCollection customObjects;
    /**
     * The brightest comets: 10 when comets are enabled, 3 otherwise, chosen by getBrightestComets.
     */
    protected CelestialObjectCollection cocComets;
    /**
     * Minor planets: 1000 when enabled, 4 otherwise, chosen by getBrightestMinorPlanets.
     */
    protected CelestialObjectCollection cocMinorPlanets;

    //temporary data
    protected float dAz = (float) Math.toRadians(5);
    /**
     * Altitude of the horizon line (0 rad) that drawHorizonSky traces around the full circle.
     */
    protected float alt = 0f;
    /**
     * Upper altitude in radians of the haze band above the horizon; onSharedPreferenceChanged sets
     * it to 0.3 divided by the square root of the light pollution factor, e.g. 0.15 for a factor
     * of 4.
     */
    protected float altHaze = 0.3f;

    //Path
    protected Path hazePath = new Path();
    /**
     * Polygon along the projected horizon, built by drawHorizonSky and reused by drawGround in the
     * same frame.
     */
    protected Path pathSkyArea;

    //ObjectCoordinatesManager
    protected ObjectCoordinatesManager objectCoordinatesManager;

    /**
     * skyViewDrawer points to skyViewDrawerStereographic or skyViewDrawerZenith as chosen by
     * setProjectionMode; it is null until the first projection-mode callback, and several
     * callbacks return early until then.
     */
    protected SkyViewDrawer skyViewDrawer, skyViewDrawerStereographic, skyViewDrawerZenith;
    protected SkyViewDrawer skyViewDrawerEquator;

    /**
     * Maps object type keys ("Comet", "DeepSky", "Star", "MinorPlanet", "SolarSystem") to paints
     * and label settings; rebuilt in onSharedPreferenceChanged when fonts change and passed to
     * CelestialObject.drawSkyView.
     */
    protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;
    protected CelestialObjectsDrawParameters drawParametersStar,  drawParametersPlanet, drawParametersMinorPlanet, drawParametersComet, drawParametersDeepSky;

    //Coordinates
    protected int numCoords = (int) (8 * (float) Math.PI / dAz + 8);
    /**
     * numCoords is 8 pi / dAz + 8, about 288 + 8 = 296 floats with dAz = 5 degrees. drawHorizonSky
     * stores four floats per 5 degree azimuth step over the full circle, 73 steps or 292 floats,
     * so the array has room for them.
     */
    protected float[] coords = new float[numCoords];
    protected TelradCircles telradCircles;

    protected CelestialObjectPopupWindow celestialObjectPopupWindow;
    protected CelestialObjectClickManager celestialObjectClickManager;

    protected ObjectMarker objectMarker;

    protected SkyPathDrawer skyPathDrawer;

    protected SkyViewInformationText skyViewInformationText;

    /**
     * Upper-case labels in the same order as objectCoordinatesManager.getConstellations();
     * drawConstellationNames pairs them by index, so the list must be rebuilt whenever the label
     * style or the constellation list changes.
     */
    protected List<String> constellationNames = new ArrayList<String>();
    /**
     * Field of view in degrees, horizontal at [0] and vertical at [1]. getFOV refills and returns
     * this same array, so a caller that keeps it sees later updates.
     */
    protected float[] fov = new float[2];

    //factor for fov radius
    protected float fovRadiusFactor;

    /**
     * Values of showConstellationLabels, matching the cases in setConstellationNames.
     */
    protected final int CONSTELLATION_NAMES_OFF = 0;
    protected final int CONSTELLATION_NAMES_LATIN_SHORT = 1;
    protected final int CONSTELLATION_NAMES_LATIN_LONG = 2;
    protected final int CONSTELLATION_NAMES_LANGUAGE = 3;

    protected float[] projectionMilkyWay;
    // apparent diameter of solar system object in radians
    protected float[] apparentDiameterSolarSystemObject = new float[11];
    /**
     * Set at touch down in the stereographic view. It turns horizontal drag into an azimuth shift,
     * is larger for touches near the zenith and changes sign depending on whether the touch is
     * above or below the projected zenith.
     */
    private float altitudeTouchFactor;

    /**
     * Screen position of the projection centre, set to the canvas centre in onSizeChanged and
     * passed to both drawers.
     */
    protected PointF coordProjectionCenterXY = new PointF();
    /**
     * Arrays returned by skyViewDrawer.getProjection in drawHorizonSky; copied into coords right
     * away, since the drawer may reuse them.
     */
    protected float[] coordDummy1, coordDummy2;

    // Azimuth directions of the direction labels:
    protected final float dirN = 0;
    /**
     * Compass azimuths in radians, measured from north through east, used by drawDirections.
     */
    protected final float dirNE = (float) Math.toRadians(45);
    protected final float dirE = (float) Math.toRadians(90);
    protected final float dirSE = (float) Math.toRadians(135);
    protected final float dirS = (float) Math.toRadians(180);
    protected final float dirSW = (float) Math.toRadians(225);
    protected final float dirW = (float) Math.toRadians(270);
    protected final float dirNW = (float) Math.toRadians(315);

    /**
     * Values of the last fully drawn frame. The sentinels -999, -99 and null never equal real
     * values, so the first frame is treated as changed.
     */
    protected float lastZoomLevel = -999;
    protected int lastProjection = -99;
    protected double lastCenterViewAzimuth = -999;
    protected double lastCenterViewAltitude = -999;
    protected DatePosition lastDatePosition = null;

    /**
     * quickTimeChange is set while the time slider moves, quickFOVChange while the user drags or
     * pinches or while live mode runs; the draw methods then use precomputed coordinates and skip
     * PPM stars, sky paths and rise/set labels.
     */
    protected boolean quickTimeChange, quickFOVChange;

    /**
     * Source images scaled per draw: the Sun icon for the rise/set panel and the radiant symbol
     * for meteor showers.
     */
    protected Bitmap bmSun, bmMeteorShower;

    protected Rect localVisibleRect;

    /**
     * Colour stop positions of the zenith haze gradient, paired with colorsZenith;
     * onSharedPreferenceChanged recomputes the middle stop from altHaze.
     */
    protected float[] positionsZenith = new float[]{0, 0.85f, 1.0f};

    /**
     * sunX, sunY, moonX, moonY and the box sizes are written by drawSunMoonRiseSet and read by
     * onTouchEventZenithProjection as tap areas for the Sun and Moon icons.
     */
    protected float dirAltitude, sunBoxSize, moonBoxSize, sunX, sunY, moonX, moonY;
    protected float drawAltitude = 0;
    /**
     * diameterPixelsMoonSunStandard is set per frame (15 in the zenith view, 20 in the
     * stereographic view); sunMoonScale is the drawn Sun or Moon diameter in pixels, recomputed
     * while drawing them.
     */
    protected float diameterPixelsMoonSunStandard, sunMoonScale;
    /**
     * Width of a Moon phase image, read once from one phase resource; drawMoon divides the wanted
     * diameter by it to get the bitmap scale.
     */
    protected int wMoon;

    //tool objects
    SensorFusion sensorFusion;
    /**
     * Paints are created once in the constructor; setColorMode sets their colours and
     * setPaintTransparency rescales their alpha with sky brightness.
     */
    protected final Paint myPaint, textPaint, darkPaint, directionPaint, planetPaint, planetBlackPaint, moonPaint,
            minorPlanetPaint, cometPaint, cometNamePaint, sunPaint, constellationNamePaint,
            constellationLinePaint, markerPaint, starNamesPaint,  meteorShowersPaint,
            deepSkyNamesPaint, deepSkyPaint, hazePaint, groundPaint, starPaint, pointerPaint, eclipticPaint,
            galacticPlanePaint, skyPaint, gridAzAltPaint, altitudePaint, gridRADecPaint,
            telradPaint, telradLabelsPaint, sensorWarningPaint;

    /**
     * lgHaze keeps the last haze gradient made in drawHorizonSky; the next stereographic frame
     * sets it on hazePaint before drawing.
     */
    protected LinearGradient lgHaze;
    /**
     * rgHaze is the radial zenith haze rebuilt each zenith frame; rgSun is the Sun disk shading
     * rebuilt whenever the Sun is drawn.
     */
    protected RadialGradient rgHaze,  rgSun;
    /**
     * Only the array reference is final; the colour entries can still be changed.
     * colorsZenith and positionsZenith pair up entry by entry and must keep equal lengths. Alpha
     * stays 0 up to position 0.85 and then rises to 30 at the edge.
     */
    protected final int[] colorsZenith = new int[]{Color.argb(0, 255,
            255, 255), Color.argb(0, 150, 200, 255),
            Color.argb(30, 150, 200, 255)};

    /**
     * Screen position of the Sun written by getSkyGradient; drawSunObject centres the Sun disk on
     * it, so the gradient must be computed earlier in the same frame.
     */
    protected float[] zenitProjectionSun = new float[2];

    /**
     * Scratch coordinate for the Sun's azimuth and altitude in the stereographic frame.
     */
    protected final Coordinates3D tempSolarCoord;

    //colors
    protected short rSky, gSky, bSky, rSun, gSun, bSun, rSunSky, gSunSky, bSunSky;

    /**
     * Copies of the label paints with COLOR_RED, rebuilt in onSharedPreferenceChanged when fonts
     * change, and handed to the draw parameters as the paint for marked objects.
     */
    protected Paint starNamesPaintMarked, cometNamePaintMarked, deepSkyNamesPaintMarked, minorPlanetPaintMarked, planetPaintMarked;

    /**
     * Separates taps, double taps and drags for both touch handlers from the down, drag and up
     * events it is fed.
     */
    protected TimeCounter timeCounter;

    /**
     * Display rotation at construction, passed to sensorFusion when live mode starts.
     */
    protected int deviceRotation;

    /**
     * Sidereal time from Ephemeris.getSiderealTime(datePosition), shared by the azimuth and
     * altitude conversions of a frame; it must be recomputed whenever datePosition changes.
     */
    protected float siderealTime;
    /**
     * Passed to DeepSkyDrawManager.draw; stays null until setDeepSkyImageOrientationTool is
     * called.
     */
    DeepSkyImageOrientationTool deepSkyImageOrientationTool;

    protected boolean showPhotorealisticStars = true;

    private DrawBackgroundTexture drawBackgroundTextureLandscape, drawBackgroundTextureMilkyway;

    /**
     * Base alpha of the Milky Way texture: 200 in the zenith view and 110 in the stereographic
     * view, later multiplied by the squared brightness factor in setPaintTransparency.
     */
    private int milkyWayTransparency;
    /**
     * Recomputed in setPaintTransparency as 150 and 100 times the sky brightness factor, so these
     * initial values last only until the first call.
     */
    private int ALPHA_CONSTELLATION_LINES  = 140;
    private int ALPHA_CONSTELLATION_NAMES = 100;


    /**
     * Volatile because UpdateContentTask reads it from a background thread.
     */
    private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;

    /**
     * Whether the quick object popup is enabled in live mode and in the normal map; applied in
     * onLiveModeChanged.
     */
    private boolean showPopupLiveMode = true;
    private boolean showPopupSkyMap = true;

    /**
     * Side length in pixels of the high-resolution Moon image; computeMoonBitmap divides it by 4
     * after an out-of-memory error and the smaller size is kept for later calls.
     */
    private int bitmapSize = 300;

    private IntBuffer ib = null;

    /**
     * High-resolution Moon image, filled by computeMoonBitmap only while showHighResolutionMoon is
     * on.
     */
    private Bitmap moonBitmap = null;

    /**
     * Reused to build the grid labels in drawRADecGrid without new builders per label.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    private Bitmap bitmap = null;

    /**
     * Scratch coordinate used by onDraw to recentre on a locked object.
     */
    final Coordinates3D coordAzAlt;

    /**
     * Scratch coordinates passed to SphericalMath.getProjectedAngle when deep-sky, comet and Moon
     * orientations are computed.
     */
    private Coordinates3D coordAzAltProjectedAngle = new Coordinates3D();
    private Coordinates3D coorddAzAltProjectedAngle = new Coordinates3D();

    /**
     * Runs for each sensor update in live mode: it moves the projection centre to the device
     * direction and uses the negated roll as the label rotation.
     */
    SensorFusion.OnSensorChangedListener  onSensorChangedListener = new SensorFusion.OnSensorChangedListener(){

        @Override
        public void sensorChanged(float azimuth, float pitch, float roll) {
            controller.setCoordAzAltProjectionCenter(azimuth, -pitch, -roll,
                    false);

            // Degrees of the negated roll, e.g. a roll of 0.1 rad gives -5.73 degrees.
            rotationAngleDeg = (float) Math.toDegrees(-roll);
            invalidate();

        }
    };

    // Loads the catalogue stars for the current field of view in the background
    private class UpdateContentTask extends AsyncTask<Void, Void, Map<String, BasisCelestialObjectCollection>> {

        /**
         * Runs off the UI thread: it refreshes sidereal time, then asks the star catalogue for
         * stars around the current field centre within the field of view and the drawer's
         * magnitude limit.
         */
        @Override
        protected Map<String, BasisCelestialObjectCollection> doInBackground(Void... unused) {

            try {
                // The sidereal time must be current before the query, since the catalogue result
                // is later converted to azimuth and altitude with it.
                computeSiderialTimeLatitude();

                return dataBasePPmStars.getStars(model.getRADecCenterFOV(), model.getFOV(), 0, skyViewDrawer.getMagnitudeLimitStars());

            } catch (Exception e) {
                // Any failure, such as a closed database after onPause, yields a null result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, BasisCelestialObjectCollection> result) {
            // A cancelled task does not replace the star map. A null or empty result is stored as
            // is, and drawPPMStars then skips drawing.
            if(!isCancelled()) {
                objectCoordinatesManager.setPPMStars(result);
                postInvalidate();
            }
        }

        /**
         * Empty so that a cancelled query's result is dropped.
         */
        @Override
        protected void onCancelled() {}
    }


    /**
     * Builds paints, bitmaps and tools and reads the preferences; everything that needs the model
     * or the drawers is created later in setModelController.
     */
    public SkyView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        coordAzAlt = new Coordinates3D();
        tempSolarCoord = new Coordinates3D();
        this.context = context;


        // 1 is View.LAYER_TYPE_SOFTWARE, which the platform accepts from API level 11 onward, so
        // the view draws in software.
        if (currentapiVersion >= 11) {

            this.setLayerType(1, null);


        }


        // Kept for label dimensions in onSharedPreferenceChanged and the draw methods.
        resources = context.getResources();

        // Prepare topocentric positional info for all solar system objects.

        topocentricInfoCelestialObjectCollection.add(new SunObject());
        // The Sun was added just above at position 0 and the Moon goes to position 1; the
        // remaining planets follow in this order.
        topocentricInfoCelestialObjectCollection.add(new MoonObject());
        topocentricInfoCelestialObjectCollection.add(new MercuryObject());
        topocentricInfoCelestialObjectCollection.add(new VenusObject());
        topocentricInfoCelestialObjectCollection.add(new MarsObject());
        topocentricInfoCelestialObjectCollection.add(new JupiterObject());
        topocentricInfoCelestialObjectCollection.add(new SaturnObject());
        topocentricInfoCelestialObjectCollection.add(new UranusObject());
        topocentricInfoCelestialObjectCollection.add(new NeptuneObject());
        topocentricInfoCelestialObjectCollection.add(new PlutoObject());





        // Static, so the most recently built SkyView sets it for every instance.
        DISPLAY_SCALE = DisplayScales.getScale(context);

        // Screen pixels, used here only to find the shorter side for the touch and text scales.
        float w = (context.getResources().getDisplayMetrics().widthPixels);
        float h = context.getResources().getDisplayMetrics().heightPixels;
        displayDensity = context.getResources().getDisplayMetrics().density  ;

        float minResolution ;
        if(h<w) minResolution = h; else minResolution = w;


        // Radians of view shift per dragged pixel at zoom 1; on a 1080 px short side it is 0.0023,
        // so a drag across that side moves the centre by 2.5 rad divided by the zoom level.
        TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO = 2.5f/minResolution;
        SCALE_FACTOR_STEREOGRAPHIC = (displayDensity);
        if(minResolution>1000){
            SCALE_FACTOR_STEREOGRAPHIC = (displayDensity/2f);

        }
        // The stereographic scale factor ends at 1, so the stereographic drawer scale is
        // projectionScale times the zoom level.
        SCALE_FACTOR_STEREOGRAPHIC = 1f;

        // Text and symbol scale: a 1080 px short side gives 2.16, so a 13 px base text size
        // becomes about 28 px.
        displayHeightScale = minResolution / 500f;

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        deviceRotation = 0;
        deviceRotation = display.getRotation();

        // ROTATION_90 and ROTATION_270 set the two orientation flags; other rotations leave both
        // false.
        if (deviceRotation == Surface.ROTATION_90) {
            orientationLandscape = true;
        }

        if (deviceRotation == Surface.ROTATION_270) {
            orientationTablet = true;
        }

        // Set up for the touch handlers; both reset quickTimeChange on ACTION_DOWN.
        timeCounter = new TimeCounter(800, 10, 40f);

        quickTimeChange = false;
        quickFOVChange = false;
        // A ViewGroup skips onDraw by default; this enables the sky map drawing.
        setWillNotDraw(false);
        pathSkyArea = new Path();
        // diameterPixelsMoonSunStandard is still 0 here, so this starts at 0; drawSunObject and
        // drawMoon set it from the per-frame standard size.
        sunMoonScale = diameterPixelsMoonSunStandard * displayDensity;
        myPaint = new Paint();
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1f);
        myPaint.setAntiAlias(antiAlias);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1f);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFilterBitmap(true);

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setStrokeWidth(1f);
        darkPaint.setAntiAlias(antiAlias);
        darkPaint.setTextAlign(Paint.Align.CENTER);

        directionPaint = new Paint();
        directionPaint.setStyle(Paint.Style.FILL);
        directionPaint.setStrokeWidth(1f);
        directionPaint.setTypeface(Typeface.DEFAULT_BOLD);
        directionPaint.setAntiAlias(antiAlias);
        directionPaint.setTextAlign(Paint.Align.CENTER);

        planetPaint = new Paint();
        planetPaint.setStyle(Paint.Style.FILL);
        planetPaint.setStrokeWidth(1f);
        planetPaint.setAntiAlias(antiAlias);
        planetPaint.setTextAlign(Paint.Align.LEFT);
        planetPaint.setFilterBitmap(true);

        planetBlackPaint = new Paint();
        planetBlackPaint.setStyle(Paint.Style.FILL);
        planetBlackPaint.setStrokeWidth(1f);
        planetBlackPaint.setAntiAlias(true);
        planetBlackPaint.setColor(Color.BLACK);

        moonPaint = new Paint();
        moonPaint.setAntiAlias(antiAlias);
        moonPaint.setFilterBitmap(true);

        minorPlanetPaint = new Paint();
        minorPlanetPaint.setStyle(Paint.Style.FILL);
        minorPlanetPaint.setStrokeWidth(1f);
        minorPlanetPaint.setAntiAlias(antiAlias);
        minorPlanetPaint.setTextAlign(Paint.Align.LEFT);

        cometPaint = new Paint();
        cometPaint.setStyle(Paint.Style.STROKE);
        cometPaint.setStrokeWidth(1f);
        cometPaint.setAntiAlias(antiAlias);

        cometNamePaint = new Paint();
        cometNamePaint.setStyle(Paint.Style.FILL);
        cometNamePaint.setStrokeWidth(1f);
        cometNamePaint.setAntiAlias(antiAlias);
        cometNamePaint.setTextAlign(Paint.Align.LEFT);

        sunPaint = new Paint();
        sunPaint.setStyle(Paint.Style.FILL);
        sunPaint.setAntiAlias(antiAlias);

        constellationNamePaint = new Paint();
        constellationNamePaint.setTextAlign(Paint.Align.CENTER);
        constellationNamePaint.setStyle(Paint.Style.FILL);
        constellationNamePaint.setStrokeWidth(1f);
        constellationNamePaint.setAntiAlias(antiAlias);

        constellationLinePaint = new Paint();
        constellationLinePaint.setStyle(Paint.Style.FILL);
        constellationLinePaint.setStrokeWidth(1f);
        constellationLinePaint.setAntiAlias(antiAlias);

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStrokeWidth(10f);
        markerPaint.setAntiAlias(antiAlias);

        starNamesPaint = new Paint();
        starNamesPaint.setStyle(Paint.Style.FILL);
        starNamesPaint.setStrokeWidth(1f);
        starNamesPaint.setAntiAlias(antiAlias);
        starNamesPaint.setTextAlign(Paint.Align.LEFT);

        meteorShowersPaint = new Paint();
        meteorShowersPaint.setStyle(Paint.Style.FILL);
        meteorShowersPaint.setStrokeWidth(1f);
        meteorShowersPaint.setAntiAlias(antiAlias);
        meteorShowersPaint.setTextAlign(Paint.Align.LEFT);
        meteorShowersPaint.setFilterBitmap(true);

        deepSkyNamesPaint = new Paint();
        deepSkyNamesPaint.setStyle(Paint.Style.FILL);
        deepSkyNamesPaint.setStrokeWidth(1f);
        deepSkyNamesPaint.setAntiAlias(antiAlias);
        deepSkyNamesPaint.setTextAlign(Paint.Align.RIGHT);

        deepSkyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        deepSkyPaint.setStyle(Paint.Style.STROKE);
        deepSkyPaint.setStrokeWidth(1f);
        deepSkyPaint.setAntiAlias(antiAlias);

        hazePaint = new Paint();
        hazePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hazePaint.setStrokeWidth(0.1F);
        hazePaint.setAntiAlias(true);

        // SRC_OVER blends the haze over what is already drawn.
        hazePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        groundPaint = new Paint();
        groundPaint.setStyle(Paint.Style.FILL);
        groundPaint.setAntiAlias(antiAlias);

        starPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        starPaint.setStyle(Paint.Style.FILL);
        starPaint.setStrokeWidth(1f);
        starPaint.setAntiAlias(antiAlias);
        starPaint.setTextAlign(Paint.Align.LEFT);

        pointerPaint = new Paint();
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(1f);
        pointerPaint.setAntiAlias(antiAlias);
        pointerPaint.setAlpha(150);

        eclipticPaint = new Paint();
        eclipticPaint.setStyle(Paint.Style.FILL);
        eclipticPaint.setStrokeWidth(1f);
        eclipticPaint.setAntiAlias(antiAlias);

        galacticPlanePaint = new Paint();
        galacticPlanePaint.setStyle(Paint.Style.FILL);
        galacticPlanePaint.setStrokeWidth(1f);
        galacticPlanePaint.setAntiAlias(antiAlias);

        skyPaint = new Paint();
        skyPaint.setStyle(Paint.Style.FILL);
        skyPaint.setAntiAlias(antiAlias);
        // DST_OVER draws the sky gradient behind pixels already on the canvas, so it fills around
        // the stars, lines and planets drawn before the horizon polygon.
        skyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        gridAzAltPaint = new Paint();
        gridAzAltPaint.setStyle(Paint.Style.FILL);
        gridAzAltPaint.setStrokeWidth(1f);
        gridAzAltPaint.setAntiAlias(antiAlias);
        gridAzAltPaint.setTextSize(13 * displayHeightScale);

        altitudePaint = new Paint();
        altitudePaint.setStyle(Paint.Style.FILL);
        altitudePaint.setStrokeWidth(1f);
        altitudePaint.setAntiAlias(antiAlias);
        altitudePaint.setTextSize(12 * displayHeightScale);

        gridRADecPaint = new Paint();
        gridRADecPaint.setStyle(Paint.Style.FILL);
        gridRADecPaint.setStrokeWidth(1f);
        gridRADecPaint.setAntiAlias(antiAlias);
        gridRADecPaint.setTextSize(13 * displayHeightScale);

        telradPaint = new Paint();
        telradPaint.setStrokeWidth(1f);
        telradPaint.setAntiAlias(antiAlias);
        telradPaint.setStyle(Paint.Style.STROKE);

        telradLabelsPaint = new Paint();
        telradLabelsPaint.setStrokeWidth(1f);
        telradLabelsPaint.setAntiAlias(antiAlias);
        telradLabelsPaint.setStyle(Paint.Style.FILL);
        telradLabelsPaint.setTextSize(15 * displayHeightScale);
        telradLabelsPaint.setTextAlign(Paint.Align.LEFT);

        sensorWarningPaint = new Paint();
        sensorWarningPaint.setStrokeWidth(2f);
        sensorWarningPaint.setAntiAlias(true);
        sensorWarningPaint.setStyle(Paint.Style.FILL);
        sensorWarningPaint.setTextSize(20 * displayHeightScale);
        sensorWarningPaint.setTextAlign(Paint.Align.CENTER);

        // Must follow the paint creation above, because it sets colours on these paints.
        setColorMode();
        celestialObjectsDrawFactory = new CelestialObjectsDrawFactory();
        bmSun = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.image_sun);
        bmMeteorShower = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.sign_meteor_shower_medium);

        // Solar system symbols by index 0 to 9, drawn next to planets when the planet label mode
        // is 1.
        for (int i = 0; i < 10; i++) {
            bm[i] = SolarSystemManager.getSolarSystemSignResource(context, i);
        }

        // The phase images are expected to share this width, since drawMoon scales them all by it.
        wMoon = BitmapFactory
                .decodeResource(context.getResources(),
                        R.drawable.elongation_000).getWidth();

        localVisibleRect = new Rect();
        // Created before the preference read below, which sets its radii and visibility.
        telradCircles = new TelradCircles(telradPaint, telradLabelsPaint);
        sensorFusion = new SensorFusion(true);
        // Opened in onResume and closed in onPause.
        dataBasePPmStars = new DataBasePPMStarCatalogHelper(context);
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Later preference edits call onSharedPreferenceChanged with the changed key.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // The empty key makes onSharedPreferenceChanged take its full path including text sizes
        // and draw parameters; skyViewDrawer and model are still null here, so the drawer settings
        // are skipped.
        onSharedPreferenceChanged(sharedPrefs, "");
    }
	
	/**
	 * Objects drawn in addition to the built-in ones; drawSunObject and drawMoon skip the Sun or
	 * Moon if this collection contains them.
	 */
	public void setCustomCelestialObjects(CelestialObjectCollection customObjects) {
		this.customObjects = customObjects;
	}

	/**
	 * Wraps the superclass state under "default" together with the popup window state;
	 * onRestoreInstanceState expects exactly this Bundle layout.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		Bundle b = new Bundle();
		b.putParcelable("default", p);
		celestialObjectPopupWindow.onSaveInstanceState(b);
		return b;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast succeeds only for state produced by onSaveInstanceState above.
		Bundle b = (Bundle)state;
		super.onRestoreInstanceState(b.getParcelable("default"));
		celestialObjectPopupWindow.onRestoreInstanceState(b);
	}

	/**
	 * Creates everything that depends on the model and controller: object catalogues, click
	 * manager, marker, popup, path drawer, both drawers and background textures. It must run
	 * before the register methods and before onSizeChanged.
	 */
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller = controller;
		
		// Holds the model's DatePosition itself until onDatePositionChanged replaces it with a
		// copy.
		datePosition = model.getDatePosition();
		// Must exist before setConstellationNames below, which returns early while it is null.
		objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context, datePosition);
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		// The Sun at position 0 is given to the controller so other observers can use its current
		// position.
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		
		ObjectInformationDialogSkyView objectInformationDialog = new ObjectInformationDialogSkyView(context, model, controller);
		celestialObjectClickManager = new CelestialObjectClickManager(context, objectInformationDialog, 
				20 * displayHeightScale, model, controller);		
		// Marker sizes scale with the static DISPLAY_SCALE.
		objectMarker = new ObjectMarker(context, 30*DISPLAY_SCALE, 50*DISPLAY_SCALE, 45 , markerPaint, model);
		celestialObjectPopupWindow = new CelestialObjectPopupWindow(context, this, controller, model);
		skyPathDrawer = new SkyPathDrawer(context, model, controller, this);
		// Rebuilds the constellation labels now that the catalogue manager exists.
		setConstellationNames();
		
		// The zenith drawer keeps a fixed zoom of 1000 and magnitude limits 5, 5 and 6;
		// setProjectionMode sets the same limits again when the zenith view is chosen.
		skyViewDrawerZenith = new SkyViewDrawerZenith(context, model, controller);
		skyViewDrawerZenith.setZoomLevel(1000);
		skyViewDrawerZenith.setMagnitudeLimits(5, 5, 6);
		
		// The stereographic drawer starts from the model's zoom level and its zoom-dependent
		// magnitude limits.
		skyViewDrawerStereographic = new SkyViewDrawerStereographic(context, model, controller);
		skyViewDrawerStereographic.setZoomLevel(model.getZoomLevel());
		skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
		
		// radius and projectionScale are 0 until the first onSizeChanged, which calls set again
		// with the real sizes.
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		
		// Milky Way image drawn in galactic coordinates; its alpha is set later by
		// setPaintTransparency.
		drawBackgroundTextureMilkyway = new DrawBackgroundTexture(
				context, R.drawable.map_eso_milkyway, 10, 3, 64, DrawBackgroundTexture.ProjectionType.Galactic);	
		
		drawBackgroundTextureLandscape = new DrawBackgroundTexture(
				context, R.drawable.cdnpanorama1y424, 20, 5, 424, DrawBackgroundTexture.ProjectionType.Horizontal);
		// The landscape panorama is drawn fully opaque.
		drawBackgroundTextureLandscape.setTransparency(255);
	}
	
	/**
	 * Registers this view and the path drawer with the model. The projection-mode notification
	 * comes first, because it assigns skyViewDrawer and onDatePositionChanged returns early while
	 * that is null.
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
		model.registerObjectPathObserver(skyPathDrawer);
		model.registerLiveModeObserver(skyPathDrawer);
		model.registerObjectPathObserver(this);
		model.registerDatePositionObserver(skyPathDrawer);
		model.registerTopDownDateChangedObserver(this);
		model.registerObjectMarkerObserver(skyPathDrawer);
		
		// Passes false to setLiveModeOn when the model reports live mode already on at
		// registration.
		if (model.isLiveMode()) {
			controller.setLiveModeOn(false);
		}
		
		model.notifyProjectionModeObservers();
		model.notifyObjectPathObservers(false);
		model.notifyDatePositionObservers();
	}
	
	/**
	 * Same registrations as registerModelController without the live-mode check; it updates only
	 * this view's date state by calling onDatePositionChanged directly instead of notifying every
	 * date observer.
	 */
	public void registerMinimumModelController() {
		model.registerDatePositionObserver(this);
		model.registerLiveModeObserver(this);
		model.registerZoomObserver(this);
		model.registerFullScreenObserver(this);
		model.registerProjectionModeObserver(this);
		model.registerCenterMapObserver(this);
		model.registerLockObjectObserver(this);
		model.registerObjectMarkerObserver(this);
		model.registerCustomCelestialObjectObserver(this);		
		model.registerObjectPathObserver(skyPathDrawer);
		model.registerLiveModeObserver(skyPathDrawer);
		model.registerObjectPathObserver(this);
		model.registerDatePositionObserver(skyPathDrawer);
		model.registerTopDownDateChangedObserver(this);
		model.registerObjectMarkerObserver(skyPathDrawer);

		model.notifyProjectionModeObservers();
		model.notifyObjectPathObservers(false);
		// Runs after the projection notification, so skyViewDrawer is set and the date update is
		// not skipped.
		onDatePositionChanged(context, model.getDatePosition());
	}
	
	/**
	 * Stops only the date updates and leaves the other registrations in place.
	 */
	public void unregisterDatePositionObserver() {
		model.unregisterDatePositionObserver(this);
	}
	
	/**
	 * Reverses the registrations of registerModelController; the zoom observer is removed through
	 * a method without an argument.
	 */
	public void unregisterModelController() {
		model.unregisterDatePositionObserver(this);
		model.unregisterTopDownDateChangedObserver(this);
		model.unregisterLiveModeObserver(this);
		model.unregisterZoomObserver();
		model.unregisterFullScreenObserver(this);
		model.unregisterProjectionModeObserver(this);
		model.unregisterCenterMapObserver(this);
		model.unregisterLockObjectObserver(this);
		model.unregisterObjectMarkerObserver(this);
		model.unregisterCustomCelestialObjectObserver(this);		
		model.unregisterObjectPathObserver(skyPathDrawer);
		model.unregisterLiveModeObserver(skyPathDrawer);
		model.unregisterObjectPathObserver(this);
		model.unregisterDatePositionObserver(skyPathDrawer);
		model.unregisterObjectMarkerObserver(skyPathDrawer);
	}

	/**
	 * Stops the sensors, closes the star catalogue and drops pending popup and click work;
	 * onResume reopens what is needed.
	 */
	public void onPause() {
		sensorFusion.stop();
		
		isVisible = false;
		quickTimeChange = false;
		
		// A star query still running may now fail; UpdateContentTask turns that failure into a
		// null result.
		dataBasePPmStars.close();
		celestialObjectPopupWindow.dismissPopup();
		celestialObjectClickManager.cancelTasks();
		cancelBackgroundTasks();
	}

	/**
	 * Reopens the catalogue, forces a full recompute on the next frame and replays the model's
	 * live-mode state so the sensors restart only if live mode is on.
	 */
	public void onResume() {
		updateCelestialObjectManager = true;
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		
		isVisible = true;
		// Reopened before the first redraw may start a catalogue query.
		dataBasePPmStars.openDataBase();
		
		this.invalidate();
		// Passes false for the stereographic flag, so resuming does not reset the live-mode zoom.
		onLiveModeChanged(model.isLiveMode(), false);
		
	}

	//Scales the alpha of labels, lines and the milky way with the current sky brightness.
	protected void setPaintTransparency() {
		// The factor comes from the active drawer; e.g. 0.5 gives constellation lines alpha 75,
		// names 50 and star names 100.
		float f = skyViewDrawer.getSkyBrightnessFactor();
		// These two values are also read later: deep-sky names use the line alpha here, and planet
		// and Moon labels use it when they set their colour.
		ALPHA_CONSTELLATION_LINES = (int)(150*f);
		ALPHA_CONSTELLATION_NAMES = (int)(100*f);
		
		constellationNamePaint.setAlpha(ALPHA_CONSTELLATION_NAMES);
		constellationLinePaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		starNamesPaint.setAlpha((int)(200*f));
		cometPaint.setAlpha((int)(200*f));
		cometNamePaint.setAlpha((int)(200*f));
		minorPlanetPaint.setAlpha((int)(230*f));
		planetPaint.setAlpha((int)(230*f));
		deepSkyPaint.setAlpha((int)(200*f));
		// Deep-sky names use the constellation line alpha rather than a value of their own.
		deepSkyNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		meteorShowersPaint.setAlpha((int)(120*f));
		textPaint.setAlpha((int)(200*f));
		
		// The Milky Way alpha falls with the square of its brightness factor, e.g. 110 x 0.5^2 =
		// 27 in the stereographic view.
		drawBackgroundTextureMilkyway.setTransparency(
				(int)(milkyWayTransparency 
						* 
				Math.pow(skyViewDrawer.getMilkywayBrightnessFactor(), 2)));
	}

	/**
	 * Sets base colours; for paints that setPaintTransparency touches, the alpha given here holds
	 * only until the next brightness update.
	 */
	public void setColorMode() {
		myPaint.setColor(Color.argb(255, 255, 255, 255));
		textPaint.setColor(Color.argb(200, 255, 255, 255));
		directionPaint.setColor(Color.argb(150, 200, 200, 200));
		planetPaint.setColor(Color.argb(230, 150, 150, 150));
		minorPlanetPaint.setColor(Color.argb(230, 150, 150, 150));
		cometPaint.setColor(Color.argb(200, 255, 255, 255));
		cometNamePaint.setColor(Color.argb(200, 255, 255, 255));
		constellationNamePaint.setColor(Color.argb(80, 250, 200, 50));
		constellationLinePaint.setColor(Color.argb(100, 250, 200, 50));
		markerPaint.setColor(Color.argb(150, 255, 50, 50));
		starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
		meteorShowersPaint.setColor(Color.argb(120, 150, 150, 150));
		deepSkyPaint.setColor(Color.argb(200, 100, 255, 100));
		deepSkyNamesPaint.setColor(Color.argb(150, 100, 255, 100));
		groundPaint.setColor(Color.argb(255, 0, 0, 0));
		skyPaint.setColor(Color.argb(255, 255, 255, 255));
		starPaint.setColor(Color.argb(230, 255, 255, 255));
		pointerPaint.setColor(Color.argb(255, 255, 255, 255));
		eclipticPaint.setColor(Color.argb(150, 100, 255, 200));
		galacticPlanePaint.setColor(Color.argb(200, 150, 190, 220));
		gridAzAltPaint.setColor(Color.argb(150, 100, 230, 170));
		altitudePaint.setColor(Color.argb(100, 100, 230, 170));
		gridRADecPaint.setColor(Color.argb(100, 100, 230, 170));
		telradPaint.setColor(Color.argb(150, 255, 100, 100));
		telradLabelsPaint.setColor(Color.argb(150, 255, 100, 100));
		darkPaint.setColor(Color.argb(255, 0, 0, 0));
		sensorWarningPaint.setColor(Color.argb(230, 200, 0, 0));
	}
	
	/**
	 * Reads every sky map setting again whatever key changed, pushes star and light-pollution
	 * settings into both drawers once they exist, and rebuilds fonts and draw parameters for the
	 * empty key or a font key.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// A null key returns before anything is read; setProjectionMode passes null for mode 2.
		if (key == null)
			return;

		// Settings changed in memory by onDrawZenitView or setDefaultViewPreferences are restored
		// from storage here.
		showHorizontalGrid = preferences.getBoolean("preferenceShowHorizontalGrid", false);
		showEquatorialGrid = preferences.getBoolean("preferenceShowEquatorialGrid", false);
		showEcliptic = preferences.getBoolean("preferenceShowEcliptic", true);
		showMilkyWay = preferences.getBoolean("preferenceShowMilkyWay", true);
		showGalacticPlane = preferences.getBoolean("preferenceShowGalacticPlane", false);
		showStarLabels = preferences.getBoolean("preferenceShowStarLabels", true);
		showMeteorShowers = preferences.getBoolean("preferenceShowMeteorShowers", true);
		showMeteorShowerLabels = preferences.getBoolean("preferenceShowMeteorShowerLabels", false);
		showDeepSky = preferences.getBoolean("preferenceShowDeepSky", true);
		// List preferences are stored as strings; a value that is not an integer makes
		// Integer.parseInt throw NumberFormatException out of this listener.
		setDeepSkyLabels = Integer.parseInt(preferences.getString("preferenceSetDeepSkyLabels", "2"));
		showMinorPlanets = preferences.getBoolean("preferenceShowMinorPlanets", false);
		showMinorPlanetLabels = preferences.getBoolean("preferenceShowMinorPlanetLabels", true);
		showComets = preferences.getBoolean("preferenceShowComets", false);
		setCometLabels = Integer.parseInt(preferences.getString("preferenceSetCometLabels", "2"));
		setPlanetLabels = Integer.parseInt(preferences.getString("preferenceSetPlanetLabels", "2"));
		setConstellationLabels(Integer.parseInt(preferences.getString("preferenceShowConstellationLabels", "2")));
		showConstellationLines = preferences.getBoolean("preferenceShowConstellationLines", true);
		showHaze = preferences.getBoolean("preferenceShowHaze", true);
		showLandscape = preferences.getBoolean("PREFERENCE_SHOW_LANDSCAPE", false);
		showSkyGradient = preferences.getBoolean("preferenceShowSkyGradient", true);
		showHighResolutionMoon = preferences.getBoolean("preferenceHighResolutionMoon", false);
		showSunMoonTrueSize = preferences.getBoolean("preferenceShowSunMoonTrueSize", false);
		magnitudeDeepSkyLimit = (float)Integer.parseInt(preferences.getString("preferenceMagnitudeLimitDeepSky", "16"));

		showEclipticLive = preferences.getBoolean("preferenceShowEclipticLive", false);
		showMilkyWayLive = preferences.getBoolean("preferenceShowMilkyWayLive", false);
		showGalacticPlaneLive = preferences.getBoolean("preferenceShowGalacticPlaneLive", false);
		showDeepSkyLive = preferences.getBoolean("preferenceShowDeepSkyLive", true);
		showLabels = preferences.getBoolean("ShowLabels", true);
		showPhotorealisticStars = preferences.getBoolean("preferencePhotorealisticStars", true);
		
		// These star settings are only passed to the drawers below, so they take effect only once
		// skyViewDrawer exists.
		boolean realisticStarBrightness = preferences.getBoolean("preferenceRealisticStarBrightness", false);
		int relativeStarSize = Integer.parseInt(preferences.getString("preferenceRelativeStarSizes", "3"));
		int lightPollutionFactor = Integer.parseInt(preferences.getString("preferenceLightPollution", "0"));
		int stellarFieldDepth = Integer.parseInt(preferences.getString("preferenceStarFieldDepth", "2"));
		
		// Telrad circle radius index and visibility are forwarded on every preference change.
		telradCircles.setRadii(Integer.parseInt(preferences.getString("preferenceTelradSize", "0")));
		telradCircles.setVisible(preferences.getBoolean("preferenceTelradShow", false));
		
		showPopupLiveMode = preferences.getBoolean("preferenceShowQuickPopupLiveView", true);
		showPopupSkyMap = preferences.getBoolean("preferenceShowQuickPopupSkyMap", true);
		
		// skyViewDrawer is null until the first projection-mode callback; until then both drawers
		// keep their defaults for these settings.
		if (skyViewDrawer != null) {
			// The zenith view forces Sun and Moon to the standard size instead of true size.
			if (model.getProjectionMode() == 0)
				showSunMoonTrueSize = false;
			// Both drawers get the same star settings, so switching projection keeps them.
			skyViewDrawerStereographic.setRelativeStarSize(context, relativeStarSize);
			skyViewDrawerZenith.setRelativeStarSize(context, relativeStarSize);
			
			skyViewDrawerStereographic.setLightPollutionFactor(lightPollutionFactor);
			skyViewDrawerZenith.setLightPollutionFactor(lightPollutionFactor);
			
			skyViewDrawerZenith.setShowPhotorealisticStars(showPhotorealisticStars);
			skyViewDrawerStereographic.setShowPhotorealisticStars(showPhotorealisticStars);
			
			skyViewDrawerZenith.setRealisticStarBrightness(realisticStarBrightness);
			skyViewDrawerStereographic.setRealisticStarBrightness(realisticStarBrightness);
			
			skyViewDrawerZenith.setStellarFieldDepthDifference(stellarFieldDepth);
			skyViewDrawerStereographic.setStellarFieldDepthDifference(stellarFieldDepth);
			
			// Recomputes the drawer's brightness state from the new light pollution before the
			// alpha values are derived from it below.
			skyViewDrawer.onSunAltitudeChanged();
			
			// Example: a light pollution factor of 1 keeps 0.3 rad; a factor of 4 gives 0.15 rad.
			altHaze = 0.3f / (float)Math.sqrt(skyViewDrawer.getLightPollutionFactor());
			// The middle haze stop sits at 1 - altHaze / (pi/4): 0.3 rad gives 1 - 0.382 = 0.618
			// of the zenith disk radius.
			positionsZenith[1] = 1.0f - altHaze / ((float)Math.PI * 0.25f);
			
			// Uses the model's magnitude limits for the current zoom.
			skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
			
			// Needs the brightness computed by onSunAltitudeChanged above.
			setPaintTransparency();
		}

		// Both lists depend on showComets and showMinorPlanets just read, so they are chosen
		// again.
		getBrightestComets();
		getBrightestMinorPlanets();

		// Text sizes, marked paints and draw parameters are rebuilt only for the empty key used at
		// startup and in setProjectionMode, or when a font size preference changed.
		if (key.length() == 0 ||
			key.equalsIgnoreCase("preferenceFontSizeLabels") ||
			key.equalsIgnoreCase("preferenceFontSizeInformationText")) {
			// Must run first so the getMapLabel calls below use the new font settings.
			GlobalTextSize.updateTextSizes(context);
			planetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelPlanet)));
			minorPlanetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMinorPlanet)));
			cometNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelComet)));
			starNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelStar)));
			meteorShowersPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMeteorShower)));
			deepSkyNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDeepSky)));
			
			// Marked paints copy the label paints after their text sizes are set, so they share
			// size and alignment and differ only in colour.
			cometNamePaintMarked = new Paint(cometNamePaint);
			cometNamePaintMarked.setColor(COLOR_RED);
			
			deepSkyNamesPaintMarked = new Paint(deepSkyNamesPaint);
			deepSkyNamesPaintMarked.setColor(COLOR_RED);
			
			starNamesPaintMarked = new Paint(starNamesPaint);
			starNamesPaintMarked.setColor(COLOR_RED);
			
			minorPlanetPaintMarked = new Paint(minorPlanetPaint);
			minorPlanetPaintMarked.setColor(COLOR_RED);
			
			planetPaintMarked = new Paint(planetPaint);
			planetPaintMarked.setColor(COLOR_RED);
			
			// Stars use label mode 0 and minor planets and planets mode 2; comets and deep-sky
			// objects use the preference values read above.
			drawParametersComet = new CelestialObjectsDrawParameters(cometPaint, cometNamePaintMarked, setCometLabels);
			drawParametersDeepSky = new CelestialObjectsDrawParameters(deepSkyPaint, deepSkyNamesPaintMarked, setDeepSkyLabels);
			drawParametersStar = new CelestialObjectsDrawParameters(starPaint, starNamesPaintMarked, 0);
			drawParametersMinorPlanet = new CelestialObjectsDrawParameters(minorPlanetPaint, minorPlanetPaintMarked, 2);
			drawParametersPlanet = new CelestialObjectsDrawParameters(planetPaint, planetPaintMarked, 2);
			
			// Cleared first so the keys hold only the new parameter objects.
			celestialObjectsDrawFactory.clear();
			celestialObjectsDrawFactory.add("Comet", drawParametersComet);
			celestialObjectsDrawFactory.add("DeepSky", drawParametersDeepSky);
			celestialObjectsDrawFactory.add("Star", drawParametersStar);
			celestialObjectsDrawFactory.add("MinorPlanet", drawParametersMinorPlanet);
			celestialObjectsDrawFactory.add("SolarSystem", drawParametersPlanet);
			
			drawParametersComet.setLabelSettings(setCometLabels);
			drawParametersDeepSky.setLabelSettings(setDeepSkyLabels);
		}
		
		// The zenith view never shows objects below the horizon; other views follow the stored
		// preference.
		if (model != null && model.getProjectionMode() == 0)
			setShowBelowHorizon(false);
		else
			setShowBelowHorizon(preferences.getBoolean("ShowBelowHorizon", false));

		// Rebuilds the labels in case the constellation label style changed.
		setConstellationNames();

		invalidate();
	}
	
	/**
	 * Sets the altitude limit in degrees and how opaque the ground is.
	 */
	public void setShowBelowHorizon(boolean show) {
		showBelowHorizon = show;
		
		if (show) {
			// -91 is below the lowest possible altitude of -90, so no object is cut; the ground is
			// drawn with alpha 100 so objects below it stay visible.
			limitAlt = -91.0f; 
			groundPaint.setColor(Color.argb(100, 0, 0, 0));
		}
		else {
			// Objects down to 5 degrees below the horizon are kept, and the ground is fully
			// opaque.
			limitAlt = -5.0f;
			groundPaint.setColor(Color.argb(255, 0, 0, 0));
		}
	}
	
	/**
	 * Applies to both drawers, so the size survives a projection switch; ignored until
	 * skyViewDrawer exists.
	 */
	public void setRelativeStarSizes(int value) {
		if (skyViewDrawer != null) {
			skyViewDrawerStereographic.setRelativeStarSize(context, value);
			skyViewDrawerZenith.setRelativeStarSize(context, value);
		}
	}
	
	/**
	 * Moves the projection centre only while horizonAtBottom is set.
	 */
	protected void setProjectionCenter(int x, int y) {
		if (horizonAtBottom)
			coordProjectionCenterXY.set(x, y);
	}
	
	/**
	 * Only stores the style; setConstellationNames must run afterwards for the labels to change.
	 */
	protected void setConstellationLabels(int setting) {
		showConstellationLabels = setting;
	}
	
	/**
	 * Computes the sidereal time for the current datePosition and pushes it to the controller.
	 */
	protected void computeSiderialTimeLatitude() {
		siderealTime = (float)Ephemeris.getSiderealTime(datePosition);
		// Other parts of the app read the sidereal time from the controller.
		controller.setSiderialTime(siderealTime);
	}
	
	/**
	 * Centres the map on the selected object if it is above the horizon; requires a selected
	 * object, since its coordinates are read without a null check.
	 */
	public void setCenter() {
		computeSiderialTimeLatitude();
		
		// Uses the topocentric equatorial position for the current date and place.
		Coordinates3D coordRaDec = model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D coordAzAlt = new Coordinates3D();
		
		Ephemeris.getAzAltFromRADec(siderealTime, datePosition, coordRaDec, coordAzAlt);

		// Objects at or below the horizon leave the view unchanged.
		if (coordAzAlt.getAltitude() > 0.0) {
			controller.setCoordAzAltProjectionCenter(coordAzAlt);

			// Raises the zoom to at least 2 so the centred object is shown enlarged.
			if (model.getZoomLevel() < 2.0f)
				controller.setZoomLevel(2.0f, true, true);

			// The new centre and zoom need a full recompute on the next frame.
			updateCelestialObjectManager = true;

			invalidate();
		}
	}
	
	/**
	 * Draws the marker for the marked object through the active drawer.
	 */
	public void drawMarker(Canvas canvas) {
		objectMarker.draw(canvas, skyViewDrawer, datePosition);
	}
	
	/**
	 * Computes the field of view from canvas width and drawer scale, stores its radius in the
	 * drawer and returns the shared fov array in degrees.
	 */
	public float[] getFOV() {
		float maxFOV = 1000.0f;
		
		// In the zenith view maxFOV stays at 1000 rad and fovRadiusFactor at 1000, values far
		// beyond any real sky, so no object falls outside the radius.
		if (model.getProjectionMode() == 0)
			fovRadiusFactor = 1000.0f;
		else {
			// Radians across the canvas width, e.g. 1080 px at a drawer scale of 972 px per radian
			// gives 1.111 rad.
			maxFOV = CANVAS_WIDTH / skyViewDrawer.getProjectionScale();
			// Ratio of the canvas diagonal to its width: 1080 x 1920 gives sqrt(1.778^2 + 1) =
			// 2.04.
			fovRadiusFactor = (float)Math.sqrt(Math.pow((float)CANVAS_HEIGHT / (float)CANVAS_WIDTH, 2) + 1.0f);
		}
		
		// Example: 2.04 x 1.111 = 2.27 rad, the radius the drawer uses to decide what is on
		// screen.
		float fovRadius = fovRadiusFactor * maxFOV;
		
		skyViewDrawer.setFOVRadius(fovRadius);
		
		// radians to degrees
		fov[0] = maxFOV * 57.295776f;
		// Vertical field in proportion to the canvas height: 1920 x 57.3 x 1.111 / 1080 = 113
		// degrees for a horizontal 63.7 degrees.
		fov[1] = CANVAS_HEIGHT * 57.295776f * maxFOV / CANVAS_WIDTH;

		// The drawer keeps the same array object that is returned.
		skyViewDrawer.setFOV(fov);
		return fov;
	}
	
	/**
	 * Sets the zoom inversely proportional to the wanted field of view in degrees: 1080 px and 60
	 * degrees give 3282.806 x 1080 / (832 x 60) = 71.0; doubling the field halves the zoom.
	 */
	public void setFOV(float fov) {
		float w = 3282.806f * CANVAS_WIDTH;
		w /= 832.0f * fov;
		w *= 1.0f;
		// Asks the controller to apply the zoom, which then reaches this view through
		// onZoomLevelChanged.
		controller.setZoomLevel(w, true, true);
	}
	
	public float getCanvasHeight() {
		return CANVAS_HEIGHT;
	}
	
	/**
	 * Precomputes azimuth and altitude for stars, deep sky, comets, minor planets, constellation
	 * lines and Milky Way vertices, so the quick drawing paths can project them during drags and
	 * live mode without converting them again each frame.
	 */
	protected void computeObjectAzAltForFast() {
		computeSiderialTimeLatitude();
		
		// In the zenith view drawAltitude keeps its last value, which onDrawZenitView sets to 0.
		if (model.getProjectionMode() != 0)
			drawAltitude = (float)Math.toRadians(limitAlt);

		// Uses the live-mode limit magnitudeLimitLive, so the quick path holds fewer stars than a
		// full frame.
		Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimitLive, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
		
		if (showDeepSky || showDeepSkyLive)
			Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getDeepSky(), skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);
		
		// Comets are computed to magnitude 20 and minor planets to 25, far beyond the visible
		// range.
		Ephemeris.getAzAlt(datePosition, siderealTime, cocComets, 20.0f, limitAlt);
		Ephemeris.getAzAlt(datePosition, siderealTime, cocMinorPlanets, 25.0f, limitAlt);
		
		// Reused for every constellation segment in the loop below.
		CoordinatesFloat3D coordFrom = new CoordinatesFloat3D();
		CoordinatesFloat3D coordTo = new CoordinatesFloat3D();

		if (showConstellationLines) {
			int size = objectCoordinatesManager.getConstellationLines().length;
			// Sized for every segment, so kept segments always fit; azAltConstellationLineCounter
			// records how many floats are valid.
			azAltConstellationLine = new float[size];
			azAltConstellationLineCounter = 0;
			
			// keep only line segments whose both ends are above the draw altitude
			for (int i=0;i<size;i+=4) {
				// The line array holds RA and Dec of both ends, four floats per segment; the end
				// is converted only if the start passes the altitude test.
				Ephemeris.getAzAltFromRADec(siderealTime, datePosition, objectCoordinatesManager.getConstellationLines()[i], objectCoordinatesManager.getConstellationLines()[i+1], coordFrom);
				
				// Unlike the full path in drawConstellationLines, this filter has no 0.3 rad
				// margin, so segments with one end below drawAltitude are left out of the quick
				// path.
				if (coordFrom.getAltitude() > drawAltitude) {
					Ephemeris.getAzAltFromRADec(siderealTime, datePosition, objectCoordinatesManager.getConstellationLines()[i+2], objectCoordinatesManager.getConstellationLines()[i+3], coordTo);
					
					if (coordTo.getAltitude() > drawAltitude) {
						azAltConstellationLine[azAltConstellationLineCounter] = coordFrom.x;
						azAltConstellationLine[azAltConstellationLineCounter+1] = coordFrom.y;
						azAltConstellationLine[azAltConstellationLineCounter+2] = coordTo.x;
						azAltConstellationLine[azAltConstellationLineCounter+3] = coordTo.y;
						azAltConstellationLineCounter += 4;
					}
				}
			}
 		}
			
		// Milky Way vertices are prepared only when the texture is shown in the normal or the live
		// view.
		if (showMilkyWay || showMilkyWayLive) 
			drawBackgroundTextureMilkyway.precomputeVertices(datePosition, siderealTime);
	}
	
	/**
	 * Records the canvas size, derives centre, disk radius and projection scale, and pushes them
	 * to the marker, click manager, Telrad circles and both drawers; it needs the model and
	 * skyViewDrawer, so it must come after the setup and registration calls.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		CANVAS_WIDTH = w;
		CANVAS_HEIGHT = h;
		
		// Same factor as in getFOV: 1000 in the zenith view, the diagonal-to-width ratio
		// otherwise.
		if (model.getProjectionMode() == 0)
			fovRadiusFactor = 1000.0f;
		else
			fovRadiusFactor = (float)Math.sqrt(Math.pow((float)h / (float)w, 2) + 1.0f);

		// For 1080 x 1920 the centre is (540, 960).
		centerX = (float)CANVAS_WIDTH / 2.0f;
		centerY = (float)CANVAS_HEIGHT / 2.0f;
		
		// skyViewDrawer here is the drawer chosen for the current mode; the other drawer gets its
		// sizes through the set calls below.
		objectMarker.setCanvasDimensions(w, h);
		skyViewDrawer.setCanvasDimensions(w, h);
		telradCircles.setCenter(centerX, centerY);
		
        float smallerDimension = Math.min(CANVAS_HEIGHT, CANVAS_WIDTH);
        float largerDimension = Math.max(CANVAS_HEIGHT, CANVAS_WIDTH);

        // For 1080 x 1920 the zenith radius is 486 px and the projection scale 864 px.
        radius = smallerDimension * 0.45f;
        projectionScale = largerDimension * 0.45f;
        
        float adaption = 1.0f;
        
        projectionScale /= adaption;
        
        // The click manager uses the canvas size when it resolves taps.
        celestialObjectClickManager.setCanvasSize(CANVAS_WIDTH, CANVAS_HEIGHT);
				
		// Projection centre is reset to the canvas centre on every size change.
		coordProjectionCenterXY.set(centerX, centerY);

        getLocalVisibleRect(localVisibleRect);
		// Both drawers get the new sizes, so switching projection later needs no resize.
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		
		// getFOV uses the new canvas size and drawer scale set just above.
		controller.setFOV(getFOV());
		currentPixelScale = skyViewDrawer.getProjectionScale();
	}

    /**
     * True only if date, projection, view centre and zoom all equal the values of the last fully
     * drawn frame and no update was forced; comparisons are exact, so any tiny change counts.
     */
    protected boolean nothingHasChanged() {
        // lastDatePosition is null before the first saved frame, which makes this false.
        if (lastDatePosition != null && lastDatePosition.equals(datePosition) && lastProjection == model.getProjectionMode() &&
                !updateCelestialObjectManager
                && lastCenterViewAzimuth == model.getAzimuth()
                && lastCenterViewAltitude == model.getAltitude()
                && lastZoomLevel == model.getZoomLevel()) {
            return true;
        }
        return false;
    }

    /**
     * Recentres on a locked object, decides what changed since the last full frame, draws the
     * projection in use, then the marker and information text, and saves the current state if the
     * frame was complete.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        DebugLog.log();

        super.onDraw(canvas);

        // Outside live mode the sensors do not steer the view, so rotation is reset and a locked
        // object is followed each frame.
        if (!model.isLiveMode()) {
            // The locked object's position is converted with the sidereal time of the previous
            // computation.
            if (model.getCurrentlySelectedCelestialObject() != null && model.isObjectLocked()) {
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                        model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition), coordAzAlt);
                model.setCoordAzAltProjectionCenter(coordAzAlt);
            }
            // Lets the model correct the centre after the recentring above.
            model.checkCoordAzAltProjectionCenter();
            controller.setRotationAngle(0f);
            rotationAngleDeg = 0f;
        }

        // Set default value:
        setLastValues = true;

        // Cached for the draw methods, which use it to decide whether to register clickable
        // objects.
        nothingHasChanged = nothingHasChanged();
        // Unlike nothingHasChanged(), this ignores the view centre: panning alone does not change
        // azimuth and altitude, so cached positions stay valid and are only reprojected.
        if (lastDatePosition != null && lastDatePosition.equals(datePosition) && lastZoomLevel == model.getZoomLevel() && lastProjection == model.getProjectionMode()) {
            // Date, zoom and projection have not changed
            datePositionHasChanged = false;
        } else {
            datePositionHasChanged = true;
        }

        // The clickable list is rebuilt from scratch during a changed frame; in an unchanged frame
        // the draw methods add nothing and the old list stays valid.
        if (!nothingHasChanged) {
            celestialObjectClickManager.clear();
        }

        // Modes 1 and 2 draw stereographically; 0 and unknown modes draw the zenith disk.
        switch (model.getProjectionMode()) {
            case 1:
                onDrawStereographicView(canvas);
                break;
            case 2:
                onDrawStereographicView(canvas);
                break;
            case 0:
                onDrawZenitView(canvas);
                break;
            default:
                onDrawZenitView(canvas);
                break;
        }

        // Drawn after the sky so the marker sits on top.
        drawMarker(canvas);

        if (skyViewInformationText != null)
            skyViewInformationText.draw(canvas);

        // The last values are saved only after a changed frame that no draw method excluded;
        // drawStars clears setLastValues during quick drawing, so the next full frame is again
        // treated as changed.
        if (!nothingHasChanged) {
            // Saving a copy keeps later edits to datePosition, e.g. by the time slider, from
            // altering the stored state.
            if (setLastValues) {
                updateCelestialObjectManager = false;
                lastDatePosition = datePosition.copy();
                lastProjection = model.getProjectionMode();
                lastCenterViewAzimuth = model.getAzimuth();
                lastCenterViewAltitude = model.getAltitude();
                lastZoomLevel = model.getZoomLevel();
            }
        }
    }

    /**
     * Draws the whole sky as a disk of radius radius around coordProjectionCenterXY: gradient sky
     * and haze, grids and lines, objects, then a mask outside the disk, directions and rise/set
     * labels. The object scale is 15 x displayHeightScale x 2, e.g. 64.8 px per radian at a scale
     * of 2.16.
     */
    private void onDrawZenitView(Canvas canvas) {
        // default object sizes:
        // diameter of Sun and Moon:
        diameterPixelsMoonSunStandard = 15.0f;

        // These assignments change the settings fields themselves, so labels stay off after
        // leaving the zenith view until onSharedPreferenceChanged reads the preferences again, as
        // setProjectionMode does.
        showStarLabels = false;
        showMeteorShowerLabels = false;
        setDeepSkyLabels = 0;
        showMinorPlanets = false;
        showMinorPlanetLabels = false;
        setCometLabels = 0;
        setPlanetLabels = 1;
        // The zenith view recomputes stars only to magnitude 5.
        magnitudeLimit = 5.00f;

        // The zenith drawer is given the disk radius as its scale.
        skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
                coordProjectionCenterXY, radius);

        // Objects at or below the horizon are not drawn in this view.
        drawAltitude = 0.0f;

        dirAltitude = -0.1f;

        // standard scale for objects:
        currentPixelScale = diameterPixelsMoonSunStandard * displayHeightScale * 2;

        Coordinates3D d = new Coordinates3D();

        // Azimuth and altitude of the Sun for the sky gradient.
        Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), d);

        // The gradient is centred on the Sun's projected position, so the sky is brighter around
        // the Sun.
        skyPaint.setShader(getSkyGradient(d));
        // Override the old haze RadialGradient:
        rgHaze = new RadialGradient(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, colorsZenith, positionsZenith, Shader.TileMode.CLAMP);
        // The haze is transparent up to the middle stop of positionsZenith and rises to alpha 30
        // at the disk edge, the horizon.
        hazePaint.setShader(rgHaze);

        // The zenith view uses its own label dimensions, different from the stereographic ones.
        directionPaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionZenith)));

        constellationNamePaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationZenith)));

        // The same circle path fills the sky here and, with inverted fill type, masks the ground
        // at the end of the frame.
        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        path.addCircle(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, Path.Direction.CW);
        canvas.drawPath(path, skyPaint);

        if (showHaze) {
            canvas.drawCircle(coordProjectionCenterXY.x,
                    coordProjectionCenterXY.y,
                    radius, hazePaint);
        }

        canvas.drawCircle(coordProjectionCenterXY.x,
                coordProjectionCenterXY.y,
                radius, myPaint);

        // The grid returns at once in live mode or when it is switched off.
        drawAltAzimuthGrid(canvas);

        // When the path drawer hides stars, only the horizontal grid, sky paths, Sun and custom
        // objects are drawn.
        if (!skyPathDrawer.hideStars()) {
            drawRADecGrid(canvas);

            drawCelestialPlane(canvas, objectCoordinatesManager.getEclipticCoordinatesRADec(), context
                    .getResources().getString(R.string.Ecliptic), showEcliptic,
                    eclipticPaint);

            drawCelestialPlane(canvas,
                    objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(), context
                            .getResources().getString(R.string.GalacticPlane),
                    showGalacticPlane, galacticPlanePaint);

            drawBackgroundTextureMilkyway.draw(canvas, skyViewDrawer, showMilkyWay);

            drawConstellationNames(canvas);

            drawConstellationLines(canvas);

            drawStars(canvas);

            drawDeepSky(canvas);

            drawMeteorShower(canvas);
        }
        // Sky paths are left out while the time slider moves and in live mode.
        if (!quickTimeChange && !model.isLiveMode()) {
            skyPathDrawer.onDraw(canvas, skyViewDrawer);
        }

        // The Sun and custom objects are drawn even when stars are hidden.
        drawSunObject(canvas);

        drawCustomObjects(canvas);

        if (!skyPathDrawer.hideStars()) {
            drawMinorPlanets(canvas);

            drawComets(canvas);

            drawPlanetObjects(canvas);

            drawMoon(canvas);
        }

        // Draw zenith ground mask:
        path.setFillType(Path.FillType.INVERSE_WINDING);
        // With INVERSE_WINDING the path fills everything outside the disk, covering objects
        // projected beyond the horizon.
        canvas.drawPath(path, groundPaint);

        drawDirections(canvas);

        // Drawn last so the rise/set panel sits above the mask; skipped while the time slider
        // moves.
        drawSunMoonRiseSet(canvas);
    }

    /**
     * Draws the stereographic map: the drawer gets the zoomed scale, then grids, planes, Milky
     * Way, constellations, stars, catalogue stars, deep sky, meteor showers, paths, Sun, custom
     * objects, planets, Moon, horizon sky and haze, ground, landscape, directions, Telrad circles
     * and the centre popup. Direction labels sit 4 degrees divided by the zoom below the horizon,
     * e.g. 2 degrees at zoom 2.
     */
    private void onDrawStereographicView(Canvas canvas) {
        // The centre popup is hidden while a selected object exists.
        celestialObjectPopupWindow
                .setHide(model.getCurrentlySelectedCelestialObject() != null);

        // default object sizes:
        // diameter of Sun and Moon:
        diameterPixelsMoonSunStandard = 20.0f;

        // Set limit altitude above horizont to draw:
        drawAltitude = (float) Math.toRadians(limitAlt);

        // Altitude of the direction labels:
        dirAltitude = (float) Math.toRadians(-4.0) / model.getZoomLevel();

        magnitudeLimit = 15.00f;

        // Scale is projectionScale x SCALE_FACTOR_STEREOGRAPHIC x zoom, e.g. 864 x 1 x 2 = 1728 px
        // per radian.
        skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
                coordProjectionCenterXY, projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());

        // The Sun's azimuth and altitude go into tempSolarCoord for the sky gradient.
        Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), tempSolarCoord);

        // getSkyGradient also stores the Sun's screen position used later by drawSunObject.
        skyPaint.setShader(getSkyGradient(tempSolarCoord));

        directionPaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionStereo)));

        constellationNamePaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationStereo)));

        // The save here is undone after the horizon sky, before the ground is drawn.
        canvas.save();
        // Uses the haze gradient kept from the previous frame's drawHorizonSky.
        hazePaint.setShader(lgHaze);
        // When stars are hidden and the horizontal grid is off, the altitude scale is drawn on its
        // own, since this grid call would have drawn it otherwise.
        drawAltAzimuthGrid(canvas);

        if (!skyPathDrawer.hideStars()) {
            drawRADecGrid(canvas);

            drawCelestialPlane(canvas, objectCoordinatesManager.getEclipticCoordinatesRADec(), context
                    .getResources().getString(R.string.Ecliptic), showEcliptic,
                    eclipticPaint);

            drawCelestialPlane(canvas,
                    objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(), context
                            .getResources().getString(R.string.GalacticPlane),
                    showGalacticPlane, galacticPlanePaint);

            drawBackgroundTextureMilkyway.draw(canvas, skyViewDrawer, showMilkyWay);

            drawConstellationNames(canvas);

            drawConstellationLines(canvas);

            drawStars(canvas);

            // Starts a catalogue query only when the field or limit changed; its stars appear in a
            // later frame after postInvalidate.
            startThreadPPMStars();

            // Draws whatever catalogue stars the last finished query delivered.
            drawPPMStars(canvas);

            drawDeepSky(canvas);

            drawMeteorShower(canvas);
        } else if (!showHorizontalGrid)
            drawAltitude(canvas);

        // Same condition as in the zenith view: no paths while the time slider moves or in live
        // mode.
        if (!quickTimeChange && !model.isLiveMode()) {
            skyPathDrawer.onDraw(canvas, skyViewDrawer);
        }

        drawSunObject(canvas);

        drawCustomObjects(canvas);

        if (!skyPathDrawer.hideStars()) {
            drawMinorPlanets(canvas);

            drawComets(canvas);

            drawPlanetObjects(canvas);

            drawMoon(canvas);
        }

        // Drawn after the objects; the sky paint uses DST_OVER, so the gradient appears behind
        // what is already there.
        drawHorizonSky(canvas);

        canvas.restore();

        // Fills the side of the horizon polygon that drawHorizonSky left unfilled; it needs
        // pathSkyArea from that call.
        drawGround(canvas);

        // The landscape panorama is drawn over the ground when enabled.
        drawBackgroundTextureLandscape.draw(canvas, skyViewDrawer, showLandscape);

        drawDirections(canvas);

        // Telrad circles are drawn in screen space around the canvas centre with the current
        // scales.
        telradCircles.drawSkyView(canvas, siderealTime,
                datePosition, model.getProjectionMode(), skyViewDrawer, displayHeightScale, currentPixelScale, model.getZoomLevel());

        // Passes nothingHasChanged, the pixel scale and the popup to the click manager, which
        // looks for the object closest to the centre.
        celestialObjectClickManager.getClosestToCenterCelestialObject(this,
                nothingHasChanged, currentPixelScale, celestialObjectPopupWindow, canvas,
                skyViewDrawer, datePosition);
    }

    /**
     * Projects the eight compass points at dirAltitude and draws their names rotated by the
     * current roll, then the zenith label.
     */
    protected void drawDirections(Canvas canvas) {
        // getProjection takes azimuth first, then altitude, both in radians.
        coordText = skyViewDrawer.getProjection(0, dirAltitude);
        DrawingTools.drawRotatedText(canvas, context.getResources()
                        .getString(R.string.DirectionN), coordText[0], coordText[1],
                rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirNE, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionNE),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirE, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionE),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirSE, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionSE),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirS, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionS),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirSW, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionSW),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirW, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionW),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirNW, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionNW),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        
        // Draw direction zenith:
        coordText = skyViewDrawer.getProjection(0, (float)Math.PI / 2f);
        // The zenith label is moved down by half its text size so it is centred on the zenith
        // point.
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionZ),
                coordText[0], coordText[1] + directionPaint.getTextSize()/2f, rotationAngleDeg,
                directionPaint);
    }

    /**
     * Draws Sun and Moon rise and set times with their icons in two columns near the top and
     * stores the icon positions for tapping.
     */
    private void drawSunMoonRiseSet(Canvas canvas) {
        // While the time slider moves the panel is left out, so no rise/set times are formatted
        // then.
        if (quickTimeChange)
            return;

        final RiseSetEvent sunRise = topocentricInfoCelestialObjectCollection
                .getJdRise(0);
        final RiseSetEvent sunSet = topocentricInfoCelestialObjectCollection
                .getJdSet(0);

        final RiseSetEvent moonRise = topocentricInfoCelestialObjectCollection
                .getJdRise(1);
        final RiseSetEvent moonSet = topocentricInfoCelestialObjectCollection
                .getJdSet(1);

        // Sun column at 7 percent of the width and first row at 15 percent of the height: 70 and
        // 300 px on a 1000 x 2000 canvas.
        final float labelSunX = (CANVAS_WIDTH * 0.07f);
        float labelSunY = CANVAS_HEIGHT * 0.15f;
        // Rows are 32 density-scaled pixels apart: rise time, icon, set time.
        float offsetLabelY = 32 * DISPLAY_SCALE;

        // The Moon column is 85 percent of the width to the right, e.g. 920 px on a 1000 px
        // canvas.
        final float labelMoonX = labelSunX + (CANVAS_WIDTH * 0.85f);
        final float labelMoonY = labelSunY;

        // Icon side truncated to whole pixels; halfSize is half of it rounded down, e.g. 105 px
        // gives 52.
        float size = (int) (40 * DISPLAY_SCALE);
        // integer half of the bitmap size:
        float halfSize = (int) size / 2;

        // Text size follows the display height scale, e.g. 15 x 2.16 = 32 px.
        textPaint.setTextSize(15 * displayHeightScale);
        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(sunRise.getTime(),
                        datePosition.is24Hour())).toString()), labelSunX, labelSunY,
                textPaint);
        labelSunY += offsetLabelY;

        // A scaled copy of the Sun image is created on each call.
        Bitmap bm = Bitmap.createScaledBitmap(bmSun, (int) size, (int) size,
                true);

        // The icon is placed centred on the column and raised by two thirds of its size above the
        // row line.
        canvas.drawBitmap(bm, labelSunX - halfSize, labelSunY - size / 1.5f, textPaint);

        // These values become the Sun tap area in onTouchEventZenithProjection: a square of half
        // side halfSize around (sunX, sunY).
        sunX = labelSunX;
        sunY = labelSunY;
        sunBoxSize = halfSize;

        labelSunY += offsetLabelY;

        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(sunSet.getTime(),
                        datePosition.is24Hour())).toString()), labelSunX, labelSunY,
                textPaint);

        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(moonRise.getTime(),
                        datePosition.is24Hour())).toString()), labelMoonX, labelMoonY,
                textPaint);

        // The Moon icon comes from SolarSystemManager for the Moon object at position 1.
        bm = Bitmap.createScaledBitmap(
                SolarSystemManager.getSolarSystemSignResource(context,
                        (SolarSystemObject) topocentricInfoCelestialObjectCollection
                                .getCelestialObject(1)), (int) size, (int) size, true);

        // Moon icon row: one row below the Moon's rise time.
        canvas.drawBitmap(bm, labelMoonX - halfSize, labelMoonY + offsetLabelY - size / 1.5f, textPaint);

        moonX = labelMoonX;
        moonY = labelMoonY + offsetLabelY;
        moonBoxSize = halfSize;

        // The set time is drawn at labelSunY, which has advanced to the third row.
        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(moonSet.getTime(),
                        datePosition.is24Hour())).toString()), labelMoonX, labelSunY,
                textPaint);
    }

    /**
     * Draws one object through its own drawSkyView with the shared drawer, factory and click
     * manager, computing the sidereal time from the given date rather than using the cached value.
     */
    public void drawCelestialObject(CelestialObject celestialObject, Canvas canvas, DatePosition datePosition) {
        if (celestialObject != null) {
            celestialObject.drawSkyView(context, canvas, datePosition,
                    (float) Ephemeris.getSiderealTime(datePosition), celestialObjectsDrawFactory,
                    skyViewDrawer, celestialObjectClickManager, model, this);
        }
    }

	/**
	 * Draws the custom collection, then the model's custom object, then the selected object unless
	 * it is that same custom object, so it is not drawn twice.
	 */
	protected void drawCustomObjects(Canvas canvas) {

		// A null collection skips only the first group.
		if (customObjects != null)
		{
			Iterator<CelestialObject> iterator = customObjects.iterator();
			while (iterator.hasNext()) {
				CelestialObject customobj = iterator.next();

				customobj.drawSkyView(context, canvas, datePosition, siderealTime, celestialObjectsDrawFactory,
						skyViewDrawer, celestialObjectClickManager, model, this);

			}
		}

		// Custom objects use the cached siderealTime of the frame.
		if (this.model.getCustomCelestialObject() != null)
			this.model.getCustomCelestialObject().drawSkyView(context, canvas, datePosition, siderealTime,
					celestialObjectsDrawFactory, skyViewDrawer, celestialObjectClickManager, model,
					this);

		if (this.model.getCurrentlySelectedCelestialObject() != null) {

			// Without a custom object the selected object is drawn; with one, it is drawn only if
			// it differs.
			if (this.model.getCustomCelestialObject() == null)
				this.model.getCurrentlySelectedCelestialObject().drawSkyView(context, canvas, datePosition,
						siderealTime, celestialObjectsDrawFactory, skyViewDrawer, celestialObjectClickManager,
						model, this);

			else if (!this.model.getCurrentlySelectedCelestialObject().equals(this.model.getCustomCelestialObject()))
				this.model.getCurrentlySelectedCelestialObject().drawSkyView(context, canvas, datePosition,
						siderealTime, celestialObjectsDrawFactory, skyViewDrawer, celestialObjectClickManager,
						model, this);
		}
	}

	/**
	 * Starts a catalogue query for the current field unless a time or zoom gesture is in progress
	 * or live mode is on, and only when the field centre, field size or magnitude limit differ
	 * from the last query and the catalogue database exists.
	 */
	protected void startThreadPPMStars()
	{
		
		// Quick frames and live mode do not start queries.
		if (!quickTimeChange && !quickFOVChange && !model.isLiveMode()) {
			if (dataBasePPmStars == null)
				return;

			// isEqual compares the request with the one last run, so a still view does not query
			// again.
			if (!dataBasePPmStars.isEqual(model.getRADecCenterFOV(), model.getFOV(), 0f,
					skyViewDrawer.getMagnitudeLimitStars()) && DataBasePPMStarCatalogHelper.exists(context)) {
				
				if (model == null)
					return;
				
				// Only the newest request is kept; the previous task is cancelled and its result
				// dropped by onPostExecute.
				if (uct != null)
					uct.cancel(true);
				
				uct = new UpdateContentTask();
				uct.execute();
			}
		}
	}
	
	/**
	 * Converts every catalogue collection to azimuth and altitude and draws its stars up to the
	 * collection's stop index.
	 */
	protected void drawPPMStars(Canvas canvas) {

		try {
			
			// Catalogue stars are left out during time and zoom gestures.
			if (quickTimeChange || quickFOVChange)
				return;
			
			// Nothing is drawn before a query has finished, after an empty result, or in live
			// mode.
			if (objectCoordinatesManager.getPPMStarMap() == null || objectCoordinatesManager.getPPMStarMap().size() == 0 || model.isLiveMode())
				return;

			// The result map holds several collections, each converted and drawn on its own.
			for (BasisCelestialObjectCollection collection : objectCoordinatesManager.getPPMStarMap().values()) {

				// The conversion uses the frame's sidereal time and limitAlt and the magnitude
				// limits of the frame and drawer.
				Ephemeris.getAzAlt(siderealTime, datePosition, collection, magnitudeLimit,
						skyViewDrawer.getMagnitudeLimitStars(), limitAlt);

				// getStopIndex bounds the loop, so entries past it are not drawn.
				for (int i = 0; i < collection.getStopIndex(); i++) {
					// Stars more than 2 magnitudes brighter than the drawer limit are made
					// clickable: with a limit of 8, stars brighter than 6.
					drawStar(canvas, collection.get(i), collection.get(i), collection.get(i).getMag() < skyViewDrawer
							.getMagnitudeLimitStars() - 2f);

				}
			}
		} catch (Exception ex) {
		}
	}

	private boolean drawStar(Canvas canvas, BasisCelestialObject star, BasisCelestialObject clickStar,
			boolean drawStarName) {

		// Objects outside the drawer's field radius are skipped before any projection work.
		if (!skyViewDrawer.isOnScreen(star))
			return false;

		// Objects at or below the frame's altitude limit are not drawn.
		if (star.getAltitude() <= drawAltitude)
			return false;

		// Writes the screen position into the object, read below through getX and getY.
		skyViewDrawer.computeProjection(star);

		// The radius comes from the magnitude after atmospheric extinction at the star's altitude,
		// so stars near the horizon look fainter.
		float angularRadius = skyViewDrawer.getStarRadius(Airmass.getExtinction(star.getAltitude(), star.getMag(),
				skyViewDrawer.getExtinctionCoefficient()));

		// Colour follows the star's spectral type.
		starPaint.setColor(star.getSpecTypeColor());

		/*
		 * If photorealistic stars are activated, stars with a radius above 1 px are
		 * drawn as a scaled bitmap, the others as circles.
		 */
		if (showPhotorealisticStars) {

			// Only stars wider than 1 px get the photorealistic image; smaller ones stay circles.
			if (angularRadius > 1f) {
				// Scale the star image
				float scale = angularRadius / 11f;

				// The image scale is the radius divided by 11 and capped at 2.5: radius 5.5 gives
				// 0.5, radius 33 gives 3, capped to 2.5.
				if (scale > 2.5f)
					scale = 2.5f;

				canvas.save();
				// Scaling around the star's own position keeps the image centred on it.
				canvas.scale(scale, scale, star.getX(), star.getY());
				canvas.drawBitmap(star.getBitmap(), star.getX() - ObjectCoordinatesManager.halfSizeBitmapStars,
						star.getY() - ObjectCoordinatesManager.halfSizeBitmapStars, starPaint);
				canvas.restore();

			} else {
				// The object must be a Star for the binary check below; another type would throw
				// ClassCastException here.
				canvas.drawCircle(star.getX(), star.getY(), angularRadius, starPaint);

				// Binary stars get a horizontal bar three radii wide through the dot.
				if (((Star) star).isBinary())
					canvas.drawLine(star.getX() - 1.5f * angularRadius, star.getY(),
							star.getX() + 1.5f * angularRadius, star.getY(), starPaint);
			}

		} else {

			// Without photorealistic stars every star is a circle.
			canvas.drawCircle(star.getX(), star.getY(), angularRadius, starPaint);

			if (((Star) star).isBinary())
				canvas.drawLine(star.getX() - 1.5f * angularRadius, star.getY(), star.getX() + 1.5f * angularRadius,
						star.getY(), starPaint);
		}

		// Star names need both the star label setting and the global label switch.
		if (showStarLabels && showLabels)
			ObjectName.drawObjectName2(canvas, star.getX(), star.getY(), star.getMag(), angularRadius, star.getName(),
					skyViewDrawer.getLabelLimitStars(), rotationAngleDeg, starNamesPaint);

		// Registration happens only in frames where something changed, and only for stars selected
		// as clickable by the caller.
		if (!nothingHasChanged && drawStarName)
			celestialObjectClickManager.add(clickStar);

		// Reached only when the star was drawn.
		return true;

	}

	/**
	 * Draws the bright star list; during a zoom or drag gesture and in live mode it uses positions
	 * from computeObjectAzAltForFast, otherwise it recomputes them when date, zoom or projection
	 * changed.
	 */
	protected void drawStars(Canvas canvas) {

		// The quick path needs quickTimeChange off, because time changes would make the
		// precomputed positions stale.
		if (!quickTimeChange && (quickFOVChange || model.isLiveMode())) {
			for (int i = 0; i < objectCoordinatesManager.getStarsRADec().getStopIndex(); i++)
				drawStar(canvas, objectCoordinatesManager.getStarsRADec(i),
						objectCoordinatesManager.getStarsRADec(i),
						objectCoordinatesManager.getStarsRADec(i).getMag() < skyViewDrawer.getMagnitudeLimitStars() - 2f);

			// Quick frames must not be saved as the last full frame, so the next full frame
			// recomputes.
			setLastValues = false;
			return;
		}

		// An unchanged frame saves nothing new.
		if (nothingHasChanged)
			setLastValues = false;

		// Positions depend on date, place and limits, not on the view centre, so a pan reuses
		// them.
		if (datePositionHasChanged)
			Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimit,
					skyViewDrawer.getMagnitudeLimitStars(), limitAlt);

		// Draws from index 0 up to the stop index set by the last conversion.
		for (int i = 0; i < objectCoordinatesManager.getStarsRADec().getStopIndex(); i++) {
			drawStar(canvas, objectCoordinatesManager.getStarsRADec(i),
					objectCoordinatesManager.getStarsRADec(i),
					objectCoordinatesManager.getStarsRADec(i).getMag() < skyViewDrawer.getMagnitudeLimitStars() - 2f);
		}
	}

	/**
	 * Draws a test column of 30 stars from magnitude 11 to -3.5 in half-magnitude steps, 30 px
	 * apart, each labelled with its magnitude.
	 */
	private void drawMagnitudeScale(Canvas canvas) {

		int magLimit = 11;
		
		// Step i = 29 gives 11 - 14.5 = -3.5, the brightest sample.
		for (float i = 0; i < 30; i++) {

			float mag = magLimit - i / 2f;
			float angularRadius = skyViewDrawer.getStarRadius(mag);
			float x = 10f;
			float y = 30 + i * 30f;

			// Here the image is used only above 2 px radius, unlike drawStar which switches at 1
			// px.
			if (angularRadius > 2f) {
				// Scale the star image
				float scale = angularRadius / 11f;

				if (scale > 2.5f)
					scale = 2.5f;

				canvas.save();
				canvas.scale(scale, scale, x, y);
				canvas.drawBitmap(ObjectCoordinatesManager.getBitmapStar(2), -40f, y - 50f, starPaint);
				canvas.restore();

			} else
				canvas.drawCircle(x, y, angularRadius, starPaint);

			// Labels use the star name paint at x = 30 px.
			canvas.drawText(Float.toString(mag), 30f, y, starNamesPaint);
		}
	}

	/**
	 * Draws one deep-sky object with its orientation and size, adds its label and registers it for
	 * taps.
	 */
	private void drawDeepSky(Canvas canvas, BasisCelestialObject dso) {

		// Objects outside the field radius are skipped.
		if (!skyViewDrawer.isOnScreen(dso))
			return;

		// Objects at or below drawAltitude are skipped.
		if (dso.getAltitude() <= drawAltitude)
			return;

		// Position angle on screen in degrees: the projected angle of celestial north at the
		// object minus the catalogue position angle.
		float positionAngleDiskDeg = SphericalMath.getProjectedAngle(dso.getRA(), dso.getDec(), 0f, siderealTime,
				datePosition, skyViewDrawer, coordAzAltProjectedAngle, coorddAzAltProjectedAngle)
				* 57.295776f - dso.getPositionAngleDeg();

		// Must come before getX and getY below, which read the projected position.
		skyViewDrawer.computeProjection(dso);

		// Zenith size: a fixed symbol 4 x displayHeightScale wide, the minor axis scaled by the
		// catalogue axis ratio, e.g. 8 and 4 px at a scale of 2 and ratio 0.5.
		float angularRadiusMax = displayHeightScale * 4f;
		float angularRadiusMin = displayHeightScale * 4f * dso.getAngularRadiusMinRad()
				/ dso.getAngularRadiusMaxRad();

		// In the other views the true angular size is used, but never below 1.2 times the symbol
		// size.
		if (model.getProjectionMode() != 0) {
			// the symbol enlarged by 20% is the smallest size used in this projection
			float symbolRadiusMax = (float) (angularRadiusMax * 1.2);
			float symbolRadiusMin = (float) (angularRadiusMin * 1.2);

			// Example: a pixel scale of 1000 and 0.005 rad give 5 px, below the 9.6 px floor, so
			// the floor values are used.
			angularRadiusMax = currentPixelScale * dso.getAngularRadiusMaxRad();
			angularRadiusMin = currentPixelScale * dso.getAngularRadiusMinRad();

			// Both axes are replaced together to keep the axis ratio.
			if (!(angularRadiusMax > symbolRadiusMax)) {
				angularRadiusMax = symbolRadiusMax;
				angularRadiusMin = symbolRadiusMin;
			}
		}

		// DeepSkyDrawManager chooses the actual symbol or image for the object type.
		DeepSkyDrawManager.draw(context, canvas, dso, dso.getX(), dso.getY(), angularRadiusMax, angularRadiusMin,
				positionAngleDiskDeg, deepSkyPaint, deepSkyImageOrientationTool);

		// Labels need the global label switch; mode 0 draws none.
		if (showLabels) {

			// Mode 2 shows the name in the stereographic view and the abbreviation in the zenith
			// view; mode 1 shows the abbreviation.
			switch (setDeepSkyLabels) {
			
			case 2:
				
				// The zenith view uses the abbreviation to save space.
				String name = model.getProjectionMode() == 0 ? dso.getAbbrevName() : dso.getNameOrAbbrev();				
				
				ObjectName.drawObjectName(canvas, dso.getX(), dso.getY(), dso.getMag(), angularRadiusMax, name,
						skyViewDrawer.getMagnitudeLimitDeepSky() + 2f, rotationAngleDeg, deepSkyNamesPaint);
				break;

			// Labels are limited by the drawer's deep-sky magnitude limit plus 2.
			case 1:				
				
				ObjectName.drawObjectName(canvas, dso.getX(), dso.getY(), dso.getMag(), angularRadiusMax, dso.getAbbrevName(),
						skyViewDrawer.getMagnitudeLimitDeepSky() + 2f, rotationAngleDeg, deepSkyNamesPaint);
				break;			
			} 
		}

		// Registration follows the same changed-frame rule as stars.
		if (!nothingHasChanged) {
			celestialObjectClickManager.add(dso);
		}

	}

	/**
	 * Draws the deep-sky list, honouring the separate live-mode switch while zooming or in live
	 * mode.
	 */
	protected void drawDeepSky(Canvas canvas) {

		// The main switch turns deep-sky objects off in every mode.
		if (!showDeepSky)
			return;

		// The quick path uses positions from computeObjectAzAltForFast.
		if (quickFOVChange || model.isLiveMode()) {

			// In live mode and during zoom gestures the live-mode setting decides.
			if (!showDeepSkyLive)
				return;

			for (int i = 0; i < objectCoordinatesManager.getDeepSky().getStopIndex(); i++)
				drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));
			return;
		}

		// Positions are recomputed only when date, zoom or projection changed.
		if (datePositionHasChanged)
			Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getDeepSky(), magnitudeDeepSkyLimit,
					skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);

		for (int i = 0; i < objectCoordinatesManager.getDeepSky().getStopIndex(); i++)
			drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));
	}

	/**
	 * Draws one minor planet as a star-like dot with its name and registers the real object for
	 * taps.
	 */
	private void drawMinorPlanet(Canvas canvas, CelestialObject cocMinorPlanet) {

		if (!skyViewDrawer.isOnScreen(cocMinorPlanet.getBasisObject()))
			return;

		if (cocMinorPlanet.getBasisObject().getAltitude() <= drawAltitude)
			return;

		// The visual magnitude sets the dot size.
		float mag = cocMinorPlanet.getVmag();

		// planetStar gets an empty name and ID 999 with the object's azimuth, altitude, magnitude
		// and colour, so drawStar draws the dot without a star label.
		planetStar.initialize("", false, 999, 0d, 0d, cocMinorPlanet.getBasisObject().getAzimuth(),
				cocMinorPlanet.getBasisObject().getAltitude(), mag, cocMinorPlanet.getColor(), null);
		// The real object gets the same magnitude before drawStar may register it.
		cocMinorPlanet.getBasisObject().setMag(mag);

		// The last argument marks it clickable; clickable registration still happens only in
		// changed frames.
		drawStar(canvas, planetStar, cocMinorPlanet.getBasisObject(), true);

		// Projection of the real object, whose screen position places the label.
		skyViewDrawer.computeProjection(cocMinorPlanet.getBasisObject());

		// The label needs the minor-planet label setting and the global label switch.
		if (showMinorPlanetLabels && showLabels) {
			float angularRadius = skyViewDrawer.getStarRadius(cocMinorPlanet.getVmag());
			// The label sits 6 px right of the dot and is turned 30 degrees counter to the roll.
			ObjectName.drawObjectName2(canvas, cocMinorPlanet.getBasisObject().getX() + 6f,
					cocMinorPlanet.getBasisObject().getY(), -99f, angularRadius, cocMinorPlanet.getName(context),
					skyViewDrawer.getMagnitudeLimitStars(), rotationAngleDeg + -30f, minorPlanetPaint);
		}
	}

	/**
	 * Draws the chosen minor planets; outside quick frames their positions are recomputed first.
	 */
	protected void drawMinorPlanets(Canvas canvas) {

		// During zoom gestures and live mode the positions from computeObjectAzAltForFast are
		// reused.
		if (quickFOVChange || model.isLiveMode()) {

			Iterator<CelestialObject> iterator = cocMinorPlanets.iterator();
			while (iterator.hasNext())
				drawMinorPlanet(canvas, iterator.next());
			return;
		}

		// Minor planets are recomputed each full frame, not only when the date changed.
		Ephemeris.getAzAlt(datePosition, siderealTime, cocMinorPlanets, 25f, limitAlt);

		Iterator<CelestialObject> iterator = cocMinorPlanets.iterator();
		while (iterator.hasNext())
			drawMinorPlanet(canvas, iterator.next());
	}

	/**
	 * Draws one comet symbol pointing away from the Sun, adds its label and registers it.
	 */
	private void drawComet(Canvas canvas, CelestialObject comet) {

		if (!skyViewDrawer.isOnScreen(comet.getBasisObject()))
			return;

		if (comet.getBasisObject().getAltitude() <= drawAltitude)
			return;

		// The symbol angle is the projected position angle of the bright limb as seen from the Sun
		// position, in degrees.
		float positionAngleDiskDeg = SphericalMath.getProjectedAngle(comet.getTopocentricEquatorialCoordinates()
				.getRA(), comet.getTopocentricEquatorialCoordinates().getDec(),
				comet.getPositionAngleBrightLimb(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),
						comet.getTopocentricEquatorialCoordinates()), siderealTime, datePosition, skyViewDrawer,
				coordAzAltProjectedAngle, coorddAzAltProjectedAngle) * 57.295776f;
	
		// Must precede the getX and getY calls below.
		skyViewDrawer.computeProjection(comet.getBasisObject());

		float cometMagnitude = comet.getVmag();
		
		// The symbol size grows with brightness.
		float angularRadiusMax = skyViewDrawer.getCometRadius(cometMagnitude);

		// CometSymbol draws the head and tail at this angle.
		CometSymbol.draw(canvas, comet.getBasisObject().getX(), comet.getBasisObject().getY(), angularRadiusMax,
				positionAngleDiskDeg, cometPaint); 
		
		if (showLabels) {
			switch (setCometLabels) {

			case 2:
				// Mode 2 shows name and designation in the stereographic view and only the
				// designation in the zenith view; mode 1 shows the designation.
				String name = model.getProjectionMode() == 0 ? comet.getDesignations() : comet.getName(context)  + " " + comet.getDesignations();				
				
				ObjectName.drawObjectName(canvas, comet.getBasisObject().getX(), comet.getBasisObject().getY(), 10f, name,
					rotationAngleDeg + -30f, cometNamePaint);
				break;

			case 1:
				
				ObjectName.drawObjectName(canvas, comet.getBasisObject().getX(), comet.getBasisObject().getY(), 10f,
						comet.getDesignations(), rotationAngleDeg + -30f, cometNamePaint);
				break;				
			} 
		}

		// The magnitude is stored before registration, as for other clickable objects.
		if (!nothingHasChanged) {
			comet.getBasisObject().setMag(cometMagnitude);
			celestialObjectClickManager.add(comet.getBasisObject());
		}

	}

	/**
	 * Draws the chosen comets, recomputing their positions in full frames.
	 */
	protected void drawComets(Canvas canvas) {

		// Zoom gestures and live mode reuse positions from computeObjectAzAltForFast.
		if (quickFOVChange || model.isLiveMode()) {
			Iterator<CelestialObject> iterator = cocComets.iterator();
			while (iterator.hasNext())
				drawComet(canvas, iterator.next());
			return;
		}

		// Recomputed to magnitude 25 in full frames.
		Ephemeris.getAzAlt(datePosition, siderealTime, cocComets, 25f, limitAlt);
		
		Iterator<CelestialObject> iterator = cocComets.iterator();
		while (iterator.hasNext())
			drawComet(canvas, iterator.next());
	}

	/**
	 * Draws the radiant of one active meteor shower and registers it.
	 */
	private void drawMeteorShower(Canvas canvas, BasisCelestialObject meteorShower) {

		if (!skyViewDrawer.isOnScreen(meteorShower))
			return;

		// Radiants below the horizon are skipped even when objects below the horizon are shown.
		if (meteorShower.getAltitude() <= 0d)
			return;

		// Showers outside their activity period for the current date are skipped.
		if (!meteorShower.isActive(datePosition))
			return;

		skyViewDrawer.computeProjection(meteorShower);

		// Symbol side 70 x displayHeightScale, e.g. 140 px at 2, doubled to 280 px in mode 1.
		int size = (int) (70 * displayHeightScale);

		if (model.getProjectionMode() == 1)
			size *= 2;

		// A scaled copy of the symbol is made for each drawn radiant.
		Bitmap scaledRadiant = Bitmap.createScaledBitmap(bmMeteorShower, size, size, true);

		// The symbol is centred on the radiant.
		canvas.drawBitmap(scaledRadiant, meteorShower.getX() - size / 2,  meteorShower.getY() - size / 2,
				meteorShowersPaint);

		// The name is placed a tenth of the symbol size right of and above the centre.
		if (showMeteorShowers && showMeteorShowerLabels && showLabels)
			DrawingTools.drawRotatedText(canvas, meteorShower.getName(), meteorShower.getX() + size / 10,
					meteorShower.getY() - size / 10, rotationAngleDeg + -30f, meteorShowersPaint);

		// Registration follows the changed-frame rule.
		if (!nothingHasChanged) 
			celestialObjectClickManager.add(meteorShower);
	}

	/**
	 * Draws active meteor shower radiants, recomputing their positions in each frame outside live
	 * mode.
	 */
	protected void drawMeteorShower(Canvas canvas) {

		// Radiants are not drawn in live mode.
		if (model.isLiveMode())
			return;
		
		if (!showMeteorShowers)
			return;
		
		// Showers are converted with a magnitude limit of 100, so none are cut by magnitude.
		Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getMeteorShowersRADec(), 100f, limitAlt);

		Iterator<BasisCelestialObject> iterator = objectCoordinatesManager.getMeteorShowersRADec().iterator();
		while (iterator.hasNext())
			drawMeteorShower(canvas, iterator.next());
	}

    /**
     * Draws the constellation lines, either from the precomputed azimuth/altitude values
     * or by computing them from the RA/Dec of the line endpoints.
     * @param canvas
     */
    protected void drawConstellationLines(Canvas canvas) {
        // When lines are off, neither path runs.
        if (!showConstellationLines) return;

        float[] projection;
        float xBeg, yBeg, xEnd, yEnd = 0;

        final Coordinates3D startAzAlt = new Coordinates3D();
        final Coordinates3D endAzAlt = new Coordinates3D();

        final int length;

        // The quick path uses the segments kept by computeObjectAzAltForFast; time slider frames
        // take the full path because those positions would be stale.
        if ((!quickTimeChange) && (quickFOVChange || model.isLiveMode())) {

            // do the quick thing and use the precomputed line values

            length=azAltConstellationLineCounter;
            // Four floats per kept segment, up to the counter rather than the array length.
            for (int i =0; i < length; i+=4) {
                // A segment is drawn if either end is in view, so lines leaving the screen still
                // show.
                if ((skyViewDrawer.isOnScreen(azAltConstellationLine[i],
                        azAltConstellationLine[i+1])) || (skyViewDrawer.isOnScreen(azAltConstellationLine[i+2],
                        azAltConstellationLine[i+3]))) {
                    projection = skyViewDrawer.getProjection(azAltConstellationLine[i], azAltConstellationLine[i+1]);
                    xBeg = projection[0];
                    yBeg = projection[1];

                    projection = skyViewDrawer.getProjection(azAltConstellationLine[i+2], azAltConstellationLine[i+3]);
                    xEnd = projection[0];
                    yEnd = projection[1];

                    canvas.drawLine(xBeg, yBeg, xEnd, yEnd, constellationLinePaint);
                }
            }
        } else {

            // The full path converts both ends of every segment from RA and Dec.
            length = objectCoordinatesManager.getConstellationLines().length;

            // Four values per segment: RA and Dec of start and end.
            for (int i = 0; i < length; i = i + 4) {

                // compute altitude and azimuth of beginning st point of constellation line
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                        objectCoordinatesManager.getConstellationLines()[i],
                        objectCoordinatesManager.getConstellationLines()[i + 1], startAzAlt);

                // speed up things by doing quick filter
                if ((startAzAlt.getAltitude()) > (drawAltitude - 0.3d)) {
                    // compute altitude and azimuth of end point of constellation line
                    Ephemeris.getAzAltFromRADec(siderealTime,
                            datePosition,
                            objectCoordinatesManager.getConstellationLines()[i+2],
                            objectCoordinatesManager.getConstellationLines()[i+3], endAzAlt);

                    // speed up things by doing quick filter
                    if ((endAzAlt.getAltitude()) > (drawAltitude - 0.3d)) {
                        // The 0.3 rad margin above keeps segments slightly below the limit, so
                        // lines reaching the horizon are drawn to it and the ground hides the
                        // rest.
                        if ((skyViewDrawer.isOnScreen(startAzAlt.getAzimuth(), startAzAlt.getAltitude())) ||
                                (skyViewDrawer.isOnScreen(endAzAlt.getAzimuth(), endAzAlt.getAltitude()))) {
                            // Both ends are projected only after the visibility test.
                            projection = skyViewDrawer.getProjection(startAzAlt);
                            xBeg = projection[0];
                            yBeg = projection[1];

                            projection = skyViewDrawer.getProjection(endAzAlt);
                            xEnd = projection[0];
                            yEnd = projection[1];

                            canvas.drawLine(xBeg, yBeg, xEnd, yEnd, constellationLinePaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the upper-case constellation labels in catalogue order using the chosen name style.
     */
    protected void setConstellationNames() {

        // Does nothing until setModelController has created the catalogue manager.
        if (objectCoordinatesManager == null) return;

        // The list is rebuilt from scratch, so its order matches the catalogue.
        constellationNames.clear();

        // One label per constellation, including mode 0, so indices stay aligned even when names
        // are hidden.
        for (BasisCelestialObject object : objectCoordinatesManager.getConstellations()) {

            switch (showConstellationLabels) {

                // abbrevation
                case 0:
                // Modes 0 and 1 both store the abbreviation.
                case 1:
                    constellationNames.add(object.getAbbrevName().toUpperCase(Locale.getDefault()));
                    break;

                // international name
                case 2:
                    // Mode 2 stores the Latin name, mode 3 the localised name.
                    constellationNames.add(object.getLatinName().toUpperCase(Locale.getDefault()));
                    break;

                // long name
                case 3:
                    constellationNames.add(object.getName().toUpperCase(Locale.getDefault()));
                    break;

                // this should not happen
                default:
                    // Unknown modes fall back to the abbreviation.
                    constellationNames.add(object.getAbbrevName().toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Converts each constellation's label point to azimuth and altitude, projects it and draws the
     * label there rotated by the roll, registering it for taps.
     */
    protected void drawConstellationNames(Canvas canvas) {
        // Off when the style is 0 or labels are off globally.
        if ((showConstellationLabels == 0) || (!showLabels)) return;

        // Counts every constellation, drawn or not, so it stays in step with constellationNames.
        int i = 0;

        for (BasisCelestialObject object : objectCoordinatesManager.getConstellations()) {

            // The azimuth and altitude are written into the constellation object itself.
            Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                    object.getRA(), object.getDec(), object);

            // Off-screen constellations are not projected.
            if (skyViewDrawer.isOnScreen(object.getAzimuth(), object.getAltitude())) {
                // Fills getX and getY used below.
                skyViewDrawer.computeProjection(object);

                // don't draw under horizon
                if (object.getAltitude() > drawAltitude) {
                    // Rotation is about the label point, so the text turns in place.
                    canvas.save();
                    canvas.rotate(rotationAngleDeg, object.getX(), object.getY());
                    canvas.drawText(constellationNames.get(i), object.getX(), object.getY(), constellationNamePaint);
                    canvas.restore();

                    // Registration follows the changed-frame rule.
                    if (!nothingHasChanged) {
                        // add star to handle onclick event
                        celestialObjectClickManager.add(object);
                    }
                }
            }
            // Advanced outside the visibility tests to keep names and objects paired.
            i++;
        }

    }

    /**
     * Draws an object as a black disk whose radius is the pixel scale times the value in its
     * magnitude field divided by 2; callers store the apparent diameter in radians there, e.g.
     * 0.0003 rad at 10000 px per radian gives 1.5 px.
     */
    private boolean drawPlanet(final Canvas canvas, final BasisCelestialObject object, final boolean drawPlanet) {

        // The altitude is compared with limitAlt; false means nothing was drawn.
        if (object.getAltitude() > limitAlt) {

            skyViewDrawer.computeProjection(object);

            // The magnitude field carries the diameter here, not a magnitude.
            final float currentRadius = currentPixelScale * object.getMag() / 2;

            if (drawPlanet) {
                // A black disk shows a planet in front of the Sun.
                canvas.drawCircle(object.getX(), object.getY(), currentRadius, planetBlackPaint);

                // draw label of planet
                if (showStarLabels) {
                    // The label is drawn black and the paint colour is set back afterwards.
                    starNamesPaint.setColor(Color.argb(230, 0, 0, 0));
                    ObjectName.drawObjectName(canvas, object.getX(), object.getY(),
                            -4.0f,
                            currentRadius, object.getName(), skyViewDrawer.getMagnitudeLimitStars(),
                            rotationAngleDeg, starNamesPaint);
                    // Restores the colour that setColorMode gave this paint.
                    starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
                }
            }

            return true;
        } else return false;
    }

    /**
     * Draws the planets in the collection except Sun, Moon and the selected object: as black disks
     * when one of the two checked planets overlaps the Sun, otherwise as star-like dots, then
     * their labels.
     */
    protected void drawPlanetObjects(Canvas canvas) {

        int planetID;
        double tmpDiameterRad, distance;
        Coordinates3D coordAzAlt;
        float[] projection;
        float xBeg, yBeg;
        boolean drawPlanetBool;

        // SUN is covered by sunObjects
        for (TopocentricInfoCelestialObject object : topocentricInfoCelestialObjectCollection) {

            // The collection holds SolarSystemObject instances, so the cast holds for the objects
            // added in the constructor.
            solarSystemObject = (SolarSystemObject) object.getCelestialObject();

            // The ID selects the diameter slot and the symbol bitmap.
            planetID = solarSystemObject.getID();

            // 0 = SUN and 1 = MOON, both are skipped here, as is the selected object
            if ((planetID != 1) && (planetID != 0) &&
                ((model.getCurrentlySelectedCelestialObject() == null) ||
                 (!model.getCurrentlySelectedCelestialObject().equals(solarSystemObject)))) {
                // Full precision for the planet's position and size.
                solarSystemObject.setLowPrecision(false);

                // convert angular size to radiane
                apparentDiameterSolarSystemObject[planetID] = (float) Math.toRadians(solarSystemObject.getGeocentricDiameterArcsec() / 3600d);

                // Azimuth and altitude already computed by the collection update.
                coordAzAlt = object.getCoordAzAlt();

                // Projection on Canvas
                projection = skyViewDrawer.getProjection(coordAzAlt);

                xBeg = projection[0];
                yBeg = projection[1];

                // The screen position is stored even when the planet is not drawn, so other code
                // reads a current position.
                solarSystemObject.getBasisObject().setXY(xBeg, yBeg);

                // Planets outside the field radius are not drawn.
                if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(), coordAzAlt.getAltitude())) {

                    // don't draw under horizon
                    if (object.getCoordAzAlt().getAltitude() > drawAltitude) {
                        // Stays false unless a black disk was drawn below.
                        drawPlanetBool = false;

                        // compute diameter of Sun in radians (degrees * PI / 180)
                        tmpDiameterRad =  (topocentricInfoCelestialObjectCollection.getCelestialObject(0).getGeocentricDiameterArcsec() / 3600d)
                                * 0.017453292519943295;

                        // draw planet as disk only if it is large enough
                        if ((planetID == 3) && (apparentDiameterSolarSystemObject[planetID] > 0.0002797375f)) {

                            // Angular distance between the planet and the Sun centres.
                            distance = SphericalMath.getAngularDistanceSphereSmallAngle(object.getCoordTopocentricRADec(),
                                    topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0));

                            // check whether the planet disk overlaps the sun disk
                            if (distance <= ((tmpDiameterRad + apparentDiameterSolarSystemObject[planetID]) * 0.5)) {
                                // planet is in front of the sun
                                planetStar.initialize("", // label
                                        false,            // drawLabel
                                        solarSystemObject.getID(),
                                        object.getCoordTopocentricRADec().getRA(),
                                        object.getCoordTopocentricRADec().getDec(),
                                        coordAzAlt.getAzimuth(),
                                        coordAzAlt.getAltitude(),
                                        apparentDiameterSolarSystemObject[planetID], // in radiane
                                        "Z", // black
                                        null);
                                // planetStar carries the diameter in its magnitude field, as
                                // drawPlanet expects.
                                drawPlanet(canvas, planetStar, true);
                                drawPlanetBool = true;
                            }
                        }

                        // The same overlap test for ID 2, with a different minimum diameter.
                        if (planetID == 2) { // Venus
                            // Below this diameter the planet is drawn as a dot.
                            if (apparentDiameterSolarSystemObject[planetID] > 4.848e-05f) {

                                distance = SphericalMath.getAngularDistanceSphereSmallAngle(object.getCoordTopocentricRADec(),
                                        topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0));

                                // check whether the planet disk overlaps the sun disk
                                if (distance <= ((tmpDiameterRad + apparentDiameterSolarSystemObject[planetID]) * 0.5)) {
                                    // planet is in front of the sun
                                    planetStar.initialize("", // label
                                            false,            // drawLabel
                                            solarSystemObject.getID(),
                                            object.getCoordTopocentricRADec().getRA(),
                                            object.getCoordTopocentricRADec().getDec(),
                                            coordAzAlt.getAzimuth(),
                                            coordAzAlt.getAltitude(),
                                            apparentDiameterSolarSystemObject[planetID], // in radiane
                                            "Z", // black
                                            null);

                                    // Draws the black disk over the Sun.
                                    drawPlanet(canvas, planetStar, true);
                                    drawPlanetBool = true;
                                }
                            }
                        }

                        // otherwise just draw point
                        if (!drawPlanetBool) {
                            // Dots are sized by visual magnitude.
                            final float magnitude = solarSystemObject.getVmag();
                            planetStar.initialize("", // label
                                                  false,
                                                  solarSystemObject.getID(),
                                                  object.getCoordTopocentricRADec().getRA(),
                                                  object.getCoordTopocentricRADec().getDec(),
                                                  coordAzAlt.getAzimuth(),
                                                  coordAzAlt.getAltitude(),
                                                  magnitude,
                                                  solarSystemObject.getColor(),
                                                  null);

                            // The real object gets the magnitude before drawStar may register it.
                            solarSystemObject.getBasisObject().setMag(magnitude);

                            drawStar(canvas, planetStar, solarSystemObject.getBasisObject(), true);
                        }

                        // Draw planet label
                        if ((showLabels) && (setPlanetLabels != 0)) {

                            // Mode 1 draws the planet symbol, mode 2 the name, mode 3 nothing.
                            switch (setPlanetLabels) {

                                case 1:
                                    // planet
                                    canvas.save();
                                    // The symbol sits 6 px right of and 24 px above the planet and
                                    // turns with the roll about its corner.
                                    canvas.rotate(rotationAngleDeg, xBeg + 6, yBeg - 24);
                                    canvas.drawBitmap(bm[planetID], xBeg + 6, yBeg - 24, textPaint);
                                    canvas.restore();

                                    break;

                                case 2:
                                    // planet name
                                    planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
                                    // Planet names use the constellation line alpha, so they fade
                                    // with it.
                                    ObjectName.drawObjectName(canvas, xBeg, yBeg, 12.0f,
                                            solarSystemObject.getName(context), rotationAngleDeg - 30.0f, planetPaint);
                                    break;

                                // Mode 3 draws no label.
                                case 3:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Read by other drawing code to decide whether Sun and Moon use their true size.
     */
    public boolean isShowSunMoonTrueSize() {
        return showSunMoonTrueSize;
    }

    // ############################
    // Sun
    // ############################

    protected void drawSunObject(final Canvas canvas) {

        // The selected Sun is drawn by the custom object path instead.
        if ((model.getCurrentlySelectedCelestialObject() != null) &&
                (model.getCurrentlySelectedCelestialObject().getID() == 0)) return;

        // The Sun sits at position 0 of the collection.
        final SunObject sunObject = (SunObject) topocentricInfoCelestialObjectCollection.getCelestialObject(0);

        // If sun is part of custom object collection don't draw it
        if ((customObjects != null) && (customObjects.containsId(sunObject))) return;

        // Full precision for the Sun's diameter and position.
        sunObject.setLowPrecision(false);

        // convert angular size to radiane
        apparentDiameterSolarSystemObject[sunObject.getID()] =
                (float) Math.toRadians(sunObject.getGeocentricDiameterArcsec() / 3600d);

        // True size: apparent diameter times pixel scale, e.g. 0.0093 rad x 864 = 8 px.
        if (showSunMoonTrueSize) {
            sunMoonScale = apparentDiameterSolarSystemObject[sunObject.getID()] * currentPixelScale;
        } else {
            // Standard size: the per-frame standard diameter times density, e.g. 20 x 2.625 = 52.5
            // px.
            sunMoonScale = diameterPixelsMoonSunStandard * displayDensity;

            /*
             * Don't display Sun/Moon as a dot at small FOVs
             */
            if (sunMoonScale < (apparentDiameterSolarSystemObject[sunObject.getID()] * currentPixelScale)) {
                // At high zoom the true size wins, e.g. 0.0093 rad x 20000 = 186 px instead of
                // 52.5 px.
                sunMoonScale = apparentDiameterSolarSystemObject[sunObject.getID()] * currentPixelScale;
            }
        }

        // Azimuth and altitude from the collection update.
        final Coordinates3D coordAzAlt = topocentricInfoCelestialObjectCollection.getCoordAzAlt(0);

        // Projection of Sun on Canvas
        final float[] projection = skyViewDrawer.getProjection(coordAzAlt);

        // Projected position stored on the Sun object below for taps.
        final float xBeg = projection[0];
        final float yBeg = projection[1];

        // Stored even when the Sun is below the horizon.
        sunObject.getBasisObject().setXY(xBeg, yBeg);

        // Add sun object to OnClickManager
        if (!nothingHasChanged) {
            // Magnitude -26.8 is stored before registration, as for other clickable objects.
            sunObject.getBasisObject().setMag(-26.8f);
            celestialObjectClickManager.add(sunObject.getBasisObject());
        }

        // only draw sun if not at the edge or over horizon
        if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(), coordAzAlt.getAltitude())) {

            // don't draw under horizon
            if (topocentricInfoCelestialObjectCollection.get(0).getCoordAzAlt().getAltitude() > drawAltitude) {
                // Half the chosen diameter.
                final float sunRadius = sunMoonScale / 2;

                // compute gradient
                final int colors[] = {
                        Color.argb(255, rSun, gSun, bSun),
                        Color.argb(255, rSun, gSun, bSun),
                        Color.argb(255, (int) (rSun * .95), (int) (gSun * .95), (int) (bSun * .95)),
                        Color.argb(255, (int) (rSun * .85), (int) (gSun * .85), (int) (bSun * .85))};
                // Colour stops: full colour to half the radius, 95 percent at three quarters, 85
                // percent at the edge, so the disk dims outward.
                final float[] positions = {0.0f, 0.5f, 0.75f, 1.0f};

                // Centred on zenitProjectionSun, the Sun position written by getSkyGradient
                // earlier in the frame.
                rgSun = new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, colors, positions, Shader.TileMode.CLAMP);

                // Set the RadialGradient as the Shader of the Paint
                sunPaint.setShader(rgSun);

                // The gradient paint fills the disk.
                canvas.drawCircle(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, sunPaint);
            }
        }
    }
	
	/**
	 * Draws the Moon with its phase image rotated to the bright limb, at standard or true size,
	 * with its name, and registers it for taps.
	 */
	protected void drawMoon(Canvas gl) {
		//no need to draw moon again, when magnifier for this object has been clicked.
		if(model.getCurrentlySelectedCelestialObject()!=null&&model.getCurrentlySelectedCelestialObject().getID()==1)
			return;
		
		// The Moon sits at position 1 of the collection.
		MoonObject moonObject=(MoonObject) topocentricInfoCelestialObjectCollection.getCelestialObject(1);
		
		//we don't need to draw moon, because it's replaced by a custom object
		if(customObjects!=null&&customObjects.containsId(moonObject))
			return;
		
		// Azimuth and altitude from the collection update.
		Coordinates3D coordAzAltMoon = topocentricInfoCelestialObjectCollection.getCoordAzAlt(1);

		// Projected before the visibility tests so the position is stored even when the Moon is
		// not drawn.
		float[] coord = skyViewDrawer.getProjection(coordAzAltMoon);
		float x=coord[0],y=coord[1];
		// Tap code reads this position.
		moonObject.getBasisObject().setXY(x, y);

		// register the moon as clickable object
		if((!nothingHasChanged)){			
			// Magnitude -13 is stored before registration.
			moonObject.getBasisObject().setMag(-13);
			celestialObjectClickManager.add(moonObject.getBasisObject());
		}
			
			
		// The Moon is drawn only if in view and above drawAltitude.
		if(skyViewDrawer.isOnScreen(coordAzAltMoon.getAzimuth(), coordAzAltMoon.getAltitude())) 
			if(coordAzAltMoon.getAltitude()>drawAltitude){		
				// The diameter depends on the Moon's altitude, as its distance from the observer
				// changes with it.
				apparentDiameterSolarSystemObject[1] = (float) Math.toRadians(moonObject.getGeocentricDiameterArcsec(coordAzAltMoon.getAltitude()) / 3600.0);
				// True size, or the standard size unless the true size is larger, as for the Sun.
				if(showSunMoonTrueSize)
					sunMoonScale=apparentDiameterSolarSystemObject[1] * currentPixelScale;
				else 
					//the moon picture is shown with a standard size, unless its true size is larger
					if((sunMoonScale=diameterPixelsMoonSunStandard*displayDensity)<(apparentDiameterSolarSystemObject[1] * currentPixelScale))
						sunMoonScale=(apparentDiameterSolarSystemObject[1] * currentPixelScale);
				
					// Angle of the bright limb from the Sun and Moon positions.
					float angle=moonObject.getPositionAngleBrightLimb(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1));
					// Angles below pi are shifted by pi, so an input between 0 and 2 pi ends
					// between pi and 2 pi.
					if(angle<Math.PI)
						//plus PI
						angle=(float) (angle + Math.PI);
					//PA of rotation
					angle=SphericalMath.getProjectedAngle(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getRA(), topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getDec(), angle, siderealTime, datePosition, skyViewDrawer,coordAzAltProjectedAngle,coorddAzAltProjectedAngle);
							
					// Low resolution: the phase image for the current phase, scaled from width
					// wMoon to sunMoonScale.
					if (!showHighResolutionMoon){
						// The phase resource is decoded on each draw.
						Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),moonObject.getPhaseResource());
						DrawingTools.drawRotatedScaledBitmap(gl, bitmap, x, y, wMoon / 2.0f, wMoon / 2.0f,angle, sunMoonScale/(float) wMoon, sunMoonScale/(float) wMoon,moonPaint);
					} else {
						// High resolution: moonBitmap, scaled from bitmapSize to sunMoonScale.
						DrawingTools.drawRotatedScaledBitmap(gl, moonBitmap, x, y, bitmapSize / 2.0f, bitmapSize / 2.0f, angle, sunMoonScale/(float) bitmapSize, sunMoonScale/(float) bitmapSize, moonPaint);
					}

					// The Moon name is shown only in planet label mode 2.
					if(showLabels&&setPlanetLabels == 2){
						planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
						ObjectName.drawObjectName(gl, x, y, sunMoonScale/2.0f, moonObject.getName(context), rotationAngleDeg+(-30.0f), planetPaint);
					}						

				}
	} 

	/**
	 * Shifts the date by an amount derived from the slider movement, updates ephemerides,
	 * brightness and textures, redraws and returns the new date, or returns null when the step
	 * rounds to zero.
	 */
	@Override
	public DatePosition onTimeSliderMove(float relativeTimeChange,int speedMode) {
		// Marks the following frames as time-sliding frames.
		quickTimeChange=true;
		// Example: a factor of 0.0023 and a movement of 100 give 0.23.
		float tmp=TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO * relativeTimeChange;
		// larger speed modes shift by whole steps only
		switch(speedMode){
		// Modes 1 to 3 multiply by 10, 70 or 300 and cut to whole units: 0.23 gives 2, 16 or 69;
		// mode 0 uses 0.3 times the value, 0.069.
		case 1:
			tmp=(int)(tmp*10);
			if(tmp==0)
				return null;
			break;
		case 2:
			tmp=(int)(tmp*70);
			if(tmp==0)
				return null;
			break;
		case 3:
			tmp=(int)(tmp*300);
			if(tmp==0)
				return null;
			break;
		// Mode 0 keeps fractions, so even small movements change the date.
		case 0:
			tmp*=0.3f;
			break;
		}
		// Changes this view's own copy; the controller gets the date when the slider stops.
		datePosition.addJD(tmp);
		computeSiderialTimeLatitude();
		// Sun and Moon positions must follow the date before brightness is recomputed.
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		// The top-down solar system view follows the slider date.
		model.notifyTopDownDateChangedObservers(datePosition);
		skyViewDrawer.onSunAltitudeChanged();
		setPaintTransparency();
		drawBackgroundTextureMilkyway.precomputeVertices(datePosition,siderealTime);
		drawBackgroundTextureLandscape.onDatePositionChanged(context,datePosition);
		// Redraw with the new date.
		invalidate();
		// The caller receives the changed copy.
		return datePosition;
	}

	/**
	 * Starts a slide with normal drawing until the first move.
	 */
	@Override
	public void onTimeSliderStart() {
		// The first onTimeSliderMove sets it again.
		quickTimeChange=false;
	}

	/**
	 * Ends the slide: updates positions, hands the date to the controller and redraws in full
	 * quality.
	 */
	@Override
	public void onTimeSliderEnd() {
		// Final positions for the last slider date.
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		// The controller now receives the date changed during the slide.
		controller.setDatePosition(datePosition);
		quickTimeChange=false;
		invalidate();
	}
	
	/**
	 * Keeps parent views from intercepting the gesture and hands the event to the handler for the
	 * projection in use.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without this a scrolling parent could take over the drag.
		requestDisallowInterceptTouchEvent(true);

		// Modes 1 and 2 share the stereographic handler.
		switch(model.getProjectionMode()){
		case 1: return onTouchEventStereographicProjection(event);
		case 2:return onTouchEventStereographicProjection(event);
		case 0: return onTouchEventZenithProjection(event);
		// Unknown modes consume the event without action.
		default:return true;
		}
	}


	/**
	 * Handles zenith view touches: a down on the Sun or Moon icon opens that object's activity, a
	 * single tap selects the nearest object, and moves are counted as drag for the tap logic.
	 */
	public boolean onTouchEventZenithProjection(MotionEvent event) {
		int numberPointers = event.getPointerCount();
		switch(event.getAction()) {

		//User pushes the screen...
		case MotionEvent.ACTION_DOWN:

			// timeCounter needs the down time and place to tell taps from drags.
			timeCounter.down(event.getX(), event.getY());

			quickTimeChange=false;

			// The touch position is kept for the tap lookup on ACTION_UP.
			currentX = event.getX();
			currentY = event.getY();
			previousX0 = currentX;
			previousY0 = currentY;


			// Hit test against the square around the Sun icon: sunX 70 and box 52 accept x between
			// 18 and 122.
			if(currentX > sunX-sunBoxSize && currentX < sunX+sunBoxSize 
					&& currentY > sunY-sunBoxSize&& currentY < sunY+sunBoxSize ) 
				// Touch on Sun...
				ActivityStarter.startActivity(context, new SunObject());
			else {

				// The Moon box is checked only if the Sun box missed.
				if(currentX > moonX-moonBoxSize && currentX < moonX+moonBoxSize 
						&& currentY > moonY-moonBoxSize&& currentY < moonY+moonBoxSize )
					// Touch on Moon ...
					ActivityStarter.startActivity(context, new MoonObject());
			}
			break;

			//User releases and opens the SSP view or if double tap not ...
		case MotionEvent.ACTION_UP:
			// A single tap without drag asks the click manager for the object at the touch
			// position.
			if(!timeCounter.isDoubleTap()&&timeCounter.noDragDetected())
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, false, false);

			// Closes the tap measurement.
			timeCounter.up();
			previousX0 = currentX;
			previousY0 = currentY;
			break;


			//User slides over the screen...
		case MotionEvent.ACTION_MOVE:

			// Moves before the down time limit are ignored.
			if(!timeCounter.isLongerThanDownTimeLimit())
				return true;
			// Drag distance is only recorded here; the zenith view does not pan.
			timeCounter.addDrag(event.getX()-previousX0, event.getY()-previousY0);

			previousX0 = event.getX();
			previousY0 = event.getY();
		}		
		return true;
	}
	
	/**
	 * Handles stereographic touches: one finger drags the view centre, two fingers pinch-zoom, a
	 * tap selects an object; mode tracks 0 none, 1 drag, 2 pinch.
	 */
	public boolean onTouchEventStereographicProjection(MotionEvent event) {
		// Masking strips the pointer index so the second-finger events match the cases below.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// mode: 0 = none, 1 = drag, 2 = pinch zoom
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			// Starts tap and drag timing.
			timeCounter.down(event.getX(), event.getY());

			quickTimeChange=false;
			currentX = event.getX();
			currentY = event.getY();
			
			// A new touch starts in drag mode.
			mode=1;		
			
			// Screen y of the projected zenith.
			float altCenterProjection=skyViewDrawer.getProjection(0,(float)Math.PI/2)[1];
			// Altitude in radians under the finger.
			float altTouch=skyViewDrawer.getInverseProjection(currentX,currentY)[1];
			
			// Touches below the zenith on screen get +1, those above get -1, so horizontal drag
			// turns the view the same way on both sides.
			int orientation=1;
			if(altCenterProjection>currentY)
				orientation=-1;
			
			// Only the distance from the horizon counts.
			altTouch=Math.abs(altTouch);
			// A touch within 0.001 rad of the zenith is treated as altitude 0.001, so the divisor
			// becomes 1.5698 instead of nearly zero.
			if((float)Math.PI/2-altTouch<0.001)
				altTouch=0.001f;
			
			// Example: a touch at 60 degrees (1.047 rad) gives 1 / 0.524 = 1.91 in size.
			altitudeTouchFactor=(orientation/((float)Math.PI/2-altTouch));

			previousX0 = currentX;
			previousY0 =  currentY;
			break;

		//user releases screen, hence no time shift
		// nor any zoom level changes (Zooming in Live mode is computed though)...
		case MotionEvent.ACTION_UP:		
			// A tap without drag selects an object unless an object is locked.
			if(!timeCounter.isDoubleTap()&&timeCounter.noDragDetected()&&!model.isObjectLocked()){
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, false, false);
				mode=0;
			}
			
			// Ends the tap measurement.
			timeCounter.up();
			// The next drag precomputes positions again.
			isQuickObjectCoordsComputed=false;
	
			// After a drag outside live mode the quick flags are cleared and a full-quality frame
			// follows.
			if(!model.isLiveMode()&&quickFOVChange){
				quickTimeChange=false;
				quickFOVChange=false;
				previousX0 = currentX;
				previousY0 =  currentY;
				mode=0;	
				invalidate();
			}
			break;
		  
		//FOV CHANGE...user drags or pinch zooms with two fingers
		// in Live mode this only applies for pinch zooming
		case MotionEvent.ACTION_MOVE:
			// Moves before the down time limit are ignored.
			if(!timeCounter.isLongerThanDownTimeLimit())
				return true;
			
			// Without an active gesture nothing happens; a one-finger drag on a locked object is
			// ignored, while pinch still works.
			if(mode==0) return true;
			else if(mode==1&&model.isObjectLocked()) return true;
			
			// Positions for the quick path are prepared once per gesture.
			if(!isQuickObjectCoordsComputed){
				computeObjectAzAltForFast();
				isQuickObjectCoordsComputed=true;
			}
			// zoom, hence FIELD OF VIEW change ......
			if (mode==2) {
				// Current distance between the two fingers.
				float newDist = spacing(event);
				// Distances of 10 px or less, including the 0 from a single pointer, are ignored.
				if (newDist > 10f) {
					// Raising to the power 1 leaves the ratio unchanged: 300 / 200 = 1.5.
					double fraction=Math.pow(newDist / oldDist,1);
					float zoom=(float) (initialZoomLevel*fraction);
					// Pinch movement counts as drag, so the release is not taken as a tap.
					timeCounter.addDrag(event.getX()-previousX0, event.getY()-previousY0);
					// Step from the zoom recorded in onZoomLevelChanged.
					deltaZoomLevel = zoom - previousZoomLevel;
					previousX0 = currentX;
					previousY0 =  currentY;
					// Example: an initial zoom of 2 and the ratio 1.5 request zoom 3.
					controller.setZoomLevel(zoom, true, false);
					return true;
				}
			}
			// In live mode the sensors steer the view, so one-finger drags do not move it.
			if(model.isLiveMode())	return true;
				
			currentX=event.getX();
			currentY=event.getY();
			deltaX=currentX - previousX0;
			deltaY=currentY - previousY0;
			// The drag distance decides when the gesture stops counting as a tap.
			timeCounter.addDrag(deltaX, deltaY);
			// dragging shifts the projection center
			if(mode==1)	{
				// The centre moves only once the gesture counts as a drag.
				if(!timeCounter.noDragDetected()){
					quickFOVChange=true;
					quickTimeChange=false;
					// Horizontal drag changes azimuth by -altitudeTouchFactor x dx x scale / zoom,
					// vertical drag changes altitude by dy x scale / zoom; e.g. dy 100, scale
					// 0.0023, zoom 2 gives 0.116 rad or 6.6 degrees.
					controller.addCoordAzAltProjectionCenter(-altitudeTouchFactor*deltaX*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO/model.getZoomLevel(),deltaY*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO/model.getZoomLevel(),0);
				}
			}
			previousX0 = currentX;
			previousY0 = currentY;
			// Redraws with the new centre.
			invalidate();
			break;

		//User holds two fingers on the screen.	
		case MotionEvent.ACTION_POINTER_DOWN:
            // Reference distance for the pinch ratio.
            oldDist = spacing(event);
            // Switches to pinch mode for the following moves.
            mode=2;
			// The pinch scales from this zoom.
			initialZoomLevel=model.getZoomLevel();
			// Pinch frames use the quick drawing path.
			quickFOVChange=true;
            // The midpoint is stored only when the fingers are more than 10 px apart.
            if (oldDist > 10f) 
               midPoint(mid, event);
			
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// In live mode a finished pinch recomputes the quick positions for the new zoom.
			if(mode==2&&model.isLiveMode()){			
				computeObjectAzAltForFast();
			}
			quickTimeChange=false;	
			// Ends the gesture; further moves are ignored until the next down.
			mode=0;	
			invalidate();
			break;
		}
		return true;
	}
	

	
	/**
	 * Returns the distance between the first two pointers, or 0 with fewer than two.
	 */
	private float spacing(MotionEvent event) {
		// A single pointer yields 0, which the pinch code ignores.
		if(event.getPointerCount()<2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Stores the midpoint of the first two pointers; leaves point unchanged with fewer than two.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// A single pointer keeps the previous midpoint.
		if(event.getPointerCount()<2)
			return;
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Traces the projected horizon around the full circle, fills the sky side with the gradient
	 * and adds haze quads between the horizon and altHaze that fade upward.
	 */
	protected void drawHorizonSky(Canvas gl) {	
		// The path is rebuilt on each call.
		pathSkyArea.reset();
		// Black is the base colour under the haze gradient.
		hazePaint.setColor(Color.BLACK);
		//projected points along the horizon and the haze altitude for all azimuths
		for(float alt1 = 0,i=0; alt1 <= 6.2831855f; alt1 += dAz,i+=4){
			// alt1 steps from 0 to 2 pi in dAz steps and is passed as getProjection's first
			// argument, the azimuth, while alt gives the horizon; coordDummy2 gives the haze
			// altitude at the same azimuth.
			coordDummy1=skyViewDrawer.getProjection(alt1, alt);
			coords[(int) i]=coordDummy1[0];
			coords[(int) i+1]=coordDummy1[1];
			coordDummy2=skyViewDrawer.getProjection(alt1, altHaze);
			coords[(int) i+2]=coordDummy2[0];
			coords[(int) i+3]=coordDummy2[1];
		}

	    // Starts at the first horizon point.
	    pathSkyArea.moveTo(coords[0+0],coords[0+1]);
		// Joins the horizon points, the first two floats of each group of four.
		for(int i=4;i<coords.length-4;i+=4)
			pathSkyArea.lineTo(coords[i+0],coords[i+1]);
		
		// When the view centre is below the horizon the inverse fill puts the sky on the other
		// side of the polygon.
		if(model.getCoordAzAltProjectionCenter().getAltitude()<0)
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		else 
			pathSkyArea.setFillType(Path.FillType.WINDING);
		// skyPaint uses DST_OVER, so the gradient shows only behind what is already drawn.
		gl.drawPath(pathSkyArea, skyPaint);
		
		// haze alpha decreases with light pollution
		int alphaHaze=(int) (60/Math.pow(skyViewDrawer.getLightPollutionFactor(),0.2));
		
		// alphaHaze is 60 / lightPollution^0.2: 60 at a factor of 1, 30 at a factor of 32, so
		// stronger light pollution gives weaker haze.
		if(showHaze)
		for(int i = 0; i < coords.length-8; i+=4) {
			// Quads whose winding test is negative are skipped.
			if(isWindingPositive(coords[i+2], coords[i+3], coords[i+6],coords[i+7], coords[i+0],coords[i+1])) {
				hazePath.reset();
				hazePath.moveTo(coords[i+2],coords[i+3]);
				hazePath.lineTo(coords[i+6],coords[i+7]);
				hazePath.lineTo(coords[i+4],coords[i +5]);
				hazePath.lineTo(coords[i],coords[i +1]);
				hazePath.close();
				// The gradient goes from transparent at the haze altitude to alphaHaze at the
				// horizon.
				lgHaze=new LinearGradient(coords[i+2],coords[i+3],coords[i],coords[i +1], Color.argb(0, 200, 200, 200), Color.argb(alphaHaze, 200, 200, 200), Shader.TileMode.CLAMP);
				hazePaint.setShader(lgHaze);
				gl.drawPath(hazePath, hazePaint);
			}
		}
		}

	/**
	 * Outlines the horizon and fills the ground side with groundPaint, using the polygon
	 * drawHorizonSky built in this frame.
	 */
	private void drawGround(Canvas canvas) {
		// The horizon outline uses the plain white paint.
		canvas.drawPath(pathSkyArea, myPaint);

		// The fill type is the opposite of the one in drawHorizonSky, so the ground covers the
		// side the sky did not fill.
		if(model.getCoordAzAltProjectionCenter().getAltitude()<0)
			pathSkyArea.setFillType(Path.FillType.WINDING);
		else 
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		// With objects below the horizon shown, groundPaint has alpha 100 and they stay visible.
		canvas.drawPath(pathSkyArea, groundPaint);
	}
	
	/**
	 * True when a point lies on or outside the canvas border; inequalities are strict, so x = 0
	 * counts as outside.
	 */
	private boolean outOfBounds(float x, float y){
		return !(x>0&&x<CANVAS_WIDTH&&y>0&&y<CANVAS_HEIGHT);
	}
    
    /**
     * The opposite test: strictly inside the canvas.
     */
    private boolean isOnScreen(float x, float y) {
        return x > 0 && x < CANVAS_WIDTH && y > 0 && y < CANVAS_HEIGHT;
    }
    
    /**
     * Draws altitude circles and azimuth lines from a 5 degree grid between 80 degrees altitude
     * and the horizon, then the altitude scale; skipped in live mode or when the grid is off.
     */
    protected void drawAltAzimuthGrid(Canvas canvas) {
        if (model.isLiveMode()) {
            return;
        }
        
        if (!showHorizontalGrid) {
            return;
        }
        
        Coordinates3D coordinate1 = new Coordinates3D();
        Coordinates3D coordinate2 = new Coordinates3D();
        Coordinates3D coordinate3 = new Coordinates3D();
        float x1, y1, x2, y2, x3, y3;
        
        // 17 altitude rows from 80 down to 0.
        for (float altitude = 80.f; altitude >= 0; altitude += -5.f) {
            // 72 azimuth columns per row.
            for (float azimuth = 0; azimuth < 360; azimuth += 5) {
                coordinate1.setAzAlt(azimuth, altitude);
                coordinate2.setAzAlt(azimuth + 5, altitude);
                coordinate3.setAzAlt(azimuth, altitude - 5);
                
                // Each cell corner is projected after conversion to radians.
                float[] point1 = skyViewDrawer.getProjection(coordinate1.toRadians());
                x1 = point1[0];
                y1 = point1[1];
                
                float[] point2 = skyViewDrawer.getProjection(coordinate2.toRadians());
                x2 = point2[0];
                y2 = point2[1];
                
                float[] point3 = skyViewDrawer.getProjection(coordinate3.toRadians());
                x3 = point3[0];
                y3 = point3[1];

                // Circles are drawn only every 10 degrees of altitude.
                if (coordinate1.getAltitude() >= drawAltitude && coordinate2.getAltitude() >= drawAltitude) {
                    // Example: 80 and 70 are drawn, 75 is not.
                    if (altitude % 10 == 0) {
                        // draw the horizontal line
                        canvas.drawLine(x1, y1, x2, y2, gridAzAltPaint);
                    }
                }
                
                // Lines of equal azimuth are drawn every 10 degrees.
                if (coordinate1.getAltitude() >= drawAltitude && coordinate3.getAltitude() >= drawAltitude) {
                    if (altitude > -80 && azimuth % 10 == 0) {
                        // draw the vertical line
                        canvas.drawLine(x1, y1, x3, y3, gridAzAltPaint);
                    }
                }
            }
        }
        
        // The altitude scale is added to the grid.
        drawAltitude(canvas);
    }
    
    /**
     * Draws a plane given as RA/Dec pairs (ecliptic or galactic plane) as a polyline above
     * drawAltitude and writes its name once, rotated along the line.
     */
    protected void drawCelestialPlane(Canvas canvas, float[] coords, String text, boolean draw, Paint paint) {
        // In quick frames and live mode both planes follow showEclipticLive.
        if ((quickTimeChange || quickFOVChange || model.isLiveMode()) && !showEclipticLive) {
            return;
        }
        
        // A plane switched off is not drawn.
        if (!draw) {
            return;
        }
        
        // Reference RA in whole degrees for the label in the zenith view, from the sidereal time.
        int lst = (int) Math.toDegrees(Ephemeris.getSiderealTime(datePosition) / 15.0);
        Coordinates3D coordinateAzimuthAltitude = new Coordinates3D();
        boolean drawn = false;
        // Reference RA for the other views, from the view centre.
        int raCenter = (int) getRACenterFOV();
        
        // -99 marks that no previous point exists yet.
        float previousX = -99, previousY = 0;
        int length = coords.length;
        
        // Two values per point: RA and Dec in radians.
        for (int i = 0; i < length; i += 2) {
            Ephemeris.getAzAltFromRADec(siderealTime, datePosition, coords[i], coords[i + 1], coordinateAzimuthAltitude);
            float[] projection = skyViewDrawer.getProjection(coordinateAzimuthAltitude);
            
            // A segment is drawn only if the previous point has x > 0 and the new point is above
            // drawAltitude.
            if (previousX > 0 && coordinateAzimuthAltitude .getAltitude() >= drawAltitude) {
                canvas.drawLine(previousX, previousY, projection[0], projection[1], paint);
                int raSo = lst * 15;
                
                // Other views place the label at the RA of the view centre.
                if (model.getProjectionMode() != 0) {
                    raSo = raCenter;
                }
                
                // label the plane once, rotated along the line segment
                if (!drawn && raSo == (int) Math.toDegrees(coords[i])) {
                    canvas.save();
                    // Angle of the segment from the horizontal, 0 to 90 degrees: dx 10 and dy 10
                    // give 45.
                    float angle = (float) Math.toDegrees(Math.acos(Math.abs(projection[0] - previousX) / (float) Math.sqrt(Math.pow(projection[0] - previousX, 2) + Math.pow(projection[1] - previousY, 2))));
                    
                    // The sign is flipped for each of the two direction tests.
                    if (previousX < projection[0]) {
                        angle = -angle;
                    }
                    
                    if (previousY < projection[1]) {
                        angle = -angle;
                    }
                    
                    canvas.rotate(angle, previousX, previousY);
                    canvas.drawText(text, previousX, previousY, paint);
                    canvas.restore();
                    drawn = true;
                }
            }
            
            previousX = projection[0];
            previousY = projection[1];
        }
    }
    
    /**
     * RA of the view centre, converted from its azimuth and altitude with the current sidereal
     * time.
     */
    private double getRACenterFOV() {
        return Ephemeris.getRADecFromAzAlt(datePosition, siderealTime, model.getCoordAzAltProjectionCenter()).getRA();
    }
    
    /**
     * The full equatorial coordinates of the view centre.
     */
    public Coordinates3D getRADecCenterFOV() {
        return Ephemeris.getRADecFromAzAlt(datePosition, siderealTime, model.getCoordAzAltProjectionCenter());
    }
    
    /**
     * Scans the centre column row by row and writes the altitude where it crosses a step boundary,
     * with steps that shrink as the zoom grows.
     */
    protected void drawAltitude(Canvas canvas) {
        int lastValue = -999;
        
        for (int i = 0; i < CANVAS_HEIGHT; ++i) {
            // Step = 40 / (zoom^1.5 + 2) limited to 1..10: zoom 1 gives 13.3, limited to 10; zoom
            // 2 gives 8.3, cut to 8; zoom 4 gives 4; zoom 9 gives 1.
            int v0 = Math.max(1, Math.min(10, (int) (float) (40 / (Math.pow(model.getZoomLevel(), 1.5) + 2))));
            
            // Steps are snapped to 1, 2, 5 or 10: 8 becomes 5 and 4 becomes 2.
            if (v0 > 5 && v0 < 10) {
                v0 = 5;
            } else if (v0 > 2 && v0 < 5) {
                v0 = 2;
            }
            
            // Altitude in degrees under this row.
            float alt = skyViewDrawer.getAltitude(CANVAS_WIDTH / 2, i) * 57.29578F;
            // The value changes at each multiple of the step, which marks where a label belongs.
            int value = v0 > 1 ? (int) (Math.floor(alt / v0) % v0) : (int) (alt / v0);
            
            // The first row only sets the reference value.
            if (i > 0 && lastValue > -999) {
                // Labels are written where the value changes, but not at 0 degrees.
                if (lastValue != value && Math.round(alt) != 0) {
                    altitudePaint.setTextAlign(Paint.Align.CENTER);
                    // draw the altitude in the middle of the sky
                    canvas.drawText(NiceLayout.getNiceAngle(context, Math.round(alt), 0), CANVAS_WIDTH / 2 + 10, i + altitudePaint.getTextSize() / 2, altitudePaint);
                }
            }
            
            lastValue = value;
        }
    }
    
    /**
     * Labels azimuth along the top and bottom canvas edges in the same way, keeping at least 50 px
     * between labels on each edge.
     */
    protected void drawAzimuth(Canvas canvas) {
        int lastAzimuthTopValue = -999;
        int lastAzimuthBottomValue = -999;
        int lastAzTopVisibleX = -9999;
        int lastAzBottomVisibleX = -9999;
        
        for (int i = 0; i < CANVAS_WIDTH; ++i) {
            // Same step rule as drawAltitude.
            int minStepAzimuth = Math.max(1, Math.min(10, (int) (float) (40 / (Math.pow(model.getZoomLevel(), 1.5) + 2))));
            
            if (minStepAzimuth > 5 && minStepAzimuth < 10) {
                minStepAzimuth = 5;
            } else if (minStepAzimuth > 2 && minStepAzimuth < 5) {
                minStepAzimuth = 2;
            }
            
            // Azimuth in degrees at the canvas centre row, kept within 0 to 360.
            float azCenter = (float) Math.max(0, Math.min(360, skyViewDrawer.getAzimuth(i, CANVAS_HEIGHT / 2) * 57.29577951308232 % 360));
            int valueAzOneCircle = minStepAzimuth > 1 ? (int) Math.floor(azCenter / minStepAzimuth) : (int) (azCenter / minStepAzimuth);
            
            // Azimuth along the top edge and its step value.
            float azTop = (float) Math.max(0, Math.min(360, skyViewDrawer.getAzimuth(i, 0.0f) * 57.29577951308232 % 360));
            int valueAzTop = minStepAzimuth > 1 ? (int) (Math.floor(azTop / minStepAzimuth) % minStepAzimuth) : (int) (azTop / minStepAzimuth);
            
            float azBottom = (float) Math.max(0, Math.min(360, skyViewDrawer.getAzimuth(i, CANVAS_HEIGHT) * 57.29577951308232 % 360));
            int valueAzBottom = minStepAzimuth > 1 ? (int) (Math.floor(azBottom / minStepAzimuth) % minStepAzimuth) : (int) (azBottom / minStepAzimuth);
            
            if (i > 0 && lastAzimuthTopValue > -999) {
                if (lastAzimuthTopValue != valueAzTop && Math.round(azTop) != 0) {
                    // Labels less than 51 px from the previous one are skipped.
                    if (Math.abs(i - lastAzTopVisibleX) > 50) {
                        altitudePaint.setTextAlign(Paint.Align.CENTER);
                        // draw a little line from the azimuth border down to the text
                        canvas.drawLine(i, 0, i, 10, gridRADecPaint);
                        canvas.drawText(NiceLayout.getNiceAngle(context, Math.round(azTop), 0), i, 10 + altitudePaint.getTextSize(), altitudePaint);
                        lastAzTopVisibleX = i;
                    }
                }
            }

            // The bottom edge uses its own last value and spacing.
            if (i > 0 && lastAzimuthBottomValue > -999) {
                if (lastAzimuthBottomValue != valueAzBottom && Math.round(azTop) != 0) {
                    if (Math.abs(i - lastAzBottomVisibleX) > 50) {
                        altitudePaint.setTextAlign(Paint.Align.CENTER);
                        // draw a little line from the azimuth border up to the text
                        canvas.drawLine(i, CANVAS_HEIGHT, i, CANVAS_HEIGHT - 10, gridRADecPaint);
                        canvas.drawText(NiceLayout.getNiceAngle(context, Math.round(azBottom), 0), i, CANVAS_HEIGHT - 10, altitudePaint);
                        lastAzBottomVisibleX = i;
                    }
                }
            }
            
            lastAzimuthTopValue = valueAzTop;
            lastAzimuthBottomValue = valueAzBottom;
        }
    }
    
    /**
     * Draws the RA/Dec grid as 5 degree cells transformed to the horizon system, with lines every
     * 10 degrees of Dec and every 15 degrees of RA, labels of RA hours on the equator and labels
     * of Dec along one RA; skipped in live mode or when the grid is off.
     */
    protected void drawRADecGrid(Canvas canvas) {
        if (model.isLiveMode()) {
            return;
        }
        
        if (!showEquatorialGrid) {
            return;
        }
        
        int lstStart = (int) siderealTime;
        Coordinates3D coordinate1 = new Coordinates3D();
        Coordinates3D coordinate2 = new Coordinates3D();
        Coordinates3D coordinate3 = new Coordinates3D();
        float x1, y1, x2, y2, x3, y3;
        
        Ephemeris.getRADecFromAzAlt(datePosition, siderealTime, model.getCoordAzAltProjectionCenter());
        // RA of the view centre in degrees, cut to a multiple of 15: 47 becomes 45.
        double raCenter = (int) (Math.toDegrees(getRACenterFOV()) / 15) * 15;
        // Step of the grid cells in degrees.
        int da = 5;
        
        // Dec from 80 down to -85 in 5 degree steps.
        for (float declination = 80.0f; declination > -90; declination += da * -1) {
            for (float rightAscension = 0; rightAscension < 360; rightAscension += da) {
                // Cell corner converted to azimuth and altitude before projection.
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition, rightAscension * 0.017453292F, declination * 0.017453292F, coordinate1);
                float[] point1 = skyViewDrawer.getProjection(coordinate1);
                x1 = point1[0];
                y1 = point1[1];
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition, (rightAscension + da) * 0.017453292F, declination * 0.017453292F, coordinate2);
                float[] point2 = skyViewDrawer.getProjection(coordinate2);
                x2 = point2[0];
                y2 = point2[1];
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition, rightAscension * 0.017453292F, (declination - da) * 0.017453292F, coordinate3);
                float[] point3 = skyViewDrawer.getProjection(coordinate3);
                x3 = point3[0];
                y3 = point3[1];
                
                // Dec circles need both corners above drawAltitude.
                if (coordinate1.getAltitude() >= drawAltitude && coordinate2.getAltitude() >= drawAltitude) {
                    if (declination % 10 == 0) {
                        // draw the horizontal line
                        canvas.drawLine(x1, y1, x2, y2, gridRADecPaint);
                    }
                }
                
                // RA lines every 15 degrees, one hour.
                if (coordinate1.getAltitude() >= drawAltitude && coordinate3.getAltitude() >= drawAltitude) {
                    if (declination > -80 && rightAscension % (da * 3) == 0) {
                        // draw the vertical line
                        canvas.drawLine(x1, y1, x3, y3, gridRADecPaint);
                    }
                }
                
                // label the hours of right ascension along the celestial equator
                gridRADecPaint.setTextAlign(Paint.Align.LEFT);
                
                // Labels need both corners above the true horizon, not drawAltitude.
                if (coordinate1.getAltitude() >= 0 && coordinate2.getAltitude() >= 0) {
                    // Hour labels on the equator: RA 45 gives "3h".
                    if (declination == 0 && rightAscension % (da * 3) == 0) {
                        stringBuilder.delete(0, stringBuilder.length());
                        stringBuilder.append(String.valueOf((int) (rightAscension / 15))).append("h");
                        canvas.drawText(stringBuilder.toString(), x1, y1, gridRADecPaint);
                    }
                }
                
                // right ascension along which the declinations are labelled
                float raSo = lstStart * 15;
                
                // Other views label Dec along the centre RA.
                if (model.getProjectionMode() != 0) {
                    raSo = (int) raCenter;
                }
                
                // label the declination lines
                gridRADecPaint.setTextAlign(Paint.Align.RIGHT);
                
                // Dec labels every 10 degrees on the chosen RA.
                if (coordinate1.getAltitude() >= 0 && coordinate2.getAltitude() >= 0) {
                    if (declination % 10 == 0 && rightAscension == raSo) {
                        stringBuilder.delete(0, stringBuilder.length());
                        stringBuilder.append(String.valueOf((int) declination)).append("°");
                        canvas.drawText(stringBuilder.toString(), x1, y1, gridRADecPaint);
                    }
                }
            }
        }
    }
    
    /**
     * Builds the sky gradient centred on the Sun's projected position: the colours depend on the
     * Sun's altitude and light pollution, and the projected Sun position is stored for
     * drawSunObject.
     */
    protected RadialGradient getSkyGradient(Coordinates3D coordinateAzimuthAltitude) {
        // Sun altitude in degrees.
        float altSun = (float) (coordinateAzimuthAltitude.getAltitude() * 57.29577951308232);
        // Zenith radius density x 100, e.g. 262 px at 2.625.
        short sunSizeShort = (short) (displayDensity * 100);
        // light = 1 - lightPollution; night sky base colours are 60, 50 and 20 times this.
        float light = 1 - skyViewDrawer.getLightPollutionFactor();
        short rs = (short) (60 * light);
        short gs = (short) (50 * light);
        short bs = (short) (20 * light);
        // Fractions used to blend from the night base towards 90, 90, 200 during twilight.
        float rsSky = 1 - (float) rs / 90;
        float gsSky = 1 - (float) gs / 90;
        float bsSky = 1 - (float) bs / 200;
        
        // Other views scale the radius with zoom: 2 x 220 x 2.625 = 1155 px.
        if (model.getProjectionMode() != 0) {
            sunSizeShort = (short) (model.getZoomLevel() * 220 * displayDensity);
        }
        
        // The radius is at least 1 px.
        if (sunSizeShort < 1) {
            sunSizeShort = 1;
        }
        
        // the colours of the sky and the sun depend on the altitude of the sun
        if (altSun <= -18) {
            rSunSky = 0;
            gSunSky = 0;
            bSunSky = 0;
            rSky = rs;
            gSky = gs;
            bSky = bs;
            
            // The glow fades out down to -30°, where k reaches 0, and stays off below.
            float k = Math.max(0f, (altSun + 30) / 40);
            rSunSky = (short) (200 - (200 * (1 - k)));
            gSunSky = (short) (200 - (200 * (1 - k * k)));
            bSunSky = (short) (100 - (100 * (1 - k * k)));
            
            rSun = 286;
            gSun = 215;
            bSun = 113;
        } else {
            if (altSun <= 10) {
                // Example: -10 degrees gives k = 0.5, glow 100, 50, 25 and Sun colour 191, 95, 50.
                float k = (altSun + 30) / 40;
                rSunSky = (short) (200 - (200 * (1 - k)));
                gSunSky = (short) (200 - (200 * (1 - k * k)));
                bSunSky = (short) (100 - (100 * (1 - k * k)));
                
                // Sun colour rises faster than the glow.
                rSun = (short) (255 - (255 * (1 - k * 1.5)));
                gSun = (short) (255 - (255 * (1 - k * k * 1.5)));
                bSun = (short) (135 - (135 * (1 - k * k * 1.5)));
            } else {
                rSunSky = 200;
                gSunSky = 200;
                bSunSky = 100;
                rSun = 255;
                gSun = 255;
                bSun = 135;
            }
            
            // Below the horizon the sky blends towards night: at -10 degrees with light 1, rSky =
            // 60 + 0.333 x 8 / 18 x 90 = 73.
            if (altSun <= 0) {
                // k runs from 0 at -18 degrees to 18 at the horizon.
                float k = altSun + 18;
                rSky = (short) (rs + rsSky * k / 18 * 90);
                gSky = (short) (gs + gsSky * k / 18 * 90);
                bSky = (short) (bs + bsSky * k / 18 * 200);
                rSun = 286;
                gSun = 215;
                bSun = 113;
            } else {
                // Daytime sky colour.
                rSky = 90;
                gSky = 90;
                bSky = 200;
            }
        }
        
        // All nine values are clamped to 0..255, so values like 286 become 255.
        rSunSky = getUsefulColorRange(rSunSky);
        gSunSky = getUsefulColorRange(gSunSky);
        bSunSky = getUsefulColorRange(bSunSky);
        rSun = getUsefulColorRange(rSun);
        gSun = getUsefulColorRange(gSun);
        bSun = getUsefulColorRange(bSun);
        rSky = getUsefulColorRange(rSky);
        gSky = getUsefulColorRange(gSky);
        bSky = getUsefulColorRange(bSky);
        
        // Without the gradient the sky and glow are black.
        if (!showSkyGradient) {
            rSky = 0;
            gSky = 0;
            bSky = 0;
            rSunSky = 0;
            gSunSky = 0;
            bSunSky = 0;
        }
        
        // Stores the Sun position for drawSunObject in this frame.
        zenitProjectionSun = skyViewDrawer.getProjection(coordinateAzimuthAltitude);
        // Glow colour at the centre fading to the sky colour at the radius; CLAMP keeps the sky
        // colour beyond.
        return new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], sunSizeShort, Color.argb(255, rSunSky, gSunSky, bSunSky), Color.argb(255, rSky, gSky, bSky), Shader.TileMode.CLAMP);
    }
    
    /**
     * Clamps a colour to 0..255: 286 gives 255 and -5 gives 0.
     */
    private short getUsefulColorRange(short color) {
        return (short) Math.min(255, Math.max(0, color));
    }
    
    /**
     * Set true to force a full recompute on the next frame.
     */
    public void setUpdateCelestialObjectManager(boolean updateCelestialObjectManager) {
        this.updateCelestialObjectManager = updateCelestialObjectManager;
    }
    
    public boolean isVisible() {
        return isVisible;
    }
    
    /**
     * Turning live mode on needs a sensor: it sets quick drawing, zoom 3 if stereographic,
     * projection mode 1 and the current date, precomputes positions and starts the sensors.
     * Turning it off stops them and restores normal drawing.
     */
    @Override
    public void onLiveModeChanged(boolean isLiveModeActive, boolean isStereographic) {
        if (isLiveModeActive) {
            
            // Without a sensor nothing changes.
            if (!SensorFusion.hasSensor(context)) {
                return;
            }
            // Live frames use the quick drawing path.
            quickFOVChange = true;
            
            // Both the controller and the drawer get zoom 3 and its limits.
            if (isStereographic) {
                controller.setZoomLevel(3.f, false, false);
                skyViewDrawerStereographic.setZoomLevel(3.f);
                skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
            }
            
            // Live mode uses projection mode 1.
            controller.setProjectionMode(1);
            // The current zoom counts as already drawn.
            lastZoomLevel = model.getZoomLevel();
            controller.setCurrentDate(context);
            
            // Positions for the quick path before the first sensor frame.
            computeObjectAzAltForFast();
            // The sensor starts from the current view centre and the display rotation.
            sensorFusion.start(context, datePosition, onSensorChangedListener, model.getCoordAzAltProjectionCenter(), deviceRotation);
            celestialObjectPopupWindow.setEnabled(showPopupLiveMode);
            updateCelestialObjectManager = true;
        } else {
            // Sensors stop before the view is reset.
            sensorFusion.stop();
            quickFOVChange = false;
            // Lets the model correct the centre left by the sensor.
            model.checkCoordAzAltProjectionCenter();
            controller.setRotationAngle(0);
            // The current centre counts as already drawn.
            lastCenterViewAzimuth = model.getAzimuth();
            lastCenterViewAltitude = model.getAltitude();
            rotationAngleDeg = 0;
            celestialObjectPopupWindow.setEnabled(showPopupSkyMap);
            invalidate();
        }
    }

    /**
     * Sets view options in memory only; no preference is written, and the next preference change
     * replaces them.
     */
    public void setDefaultViewPreferences() {
        setShowBelowHorizon(true);
        showLabels = true;
        showComets = false;
        showConstellationLabels = 2;
        showConstellationLines = true;
        showDeepSky = true;
        showEcliptic = true;
        showMilkyWay = true;
        telradCircles.setVisible(false);
        // showConstellationLabels ends at 1 (abbreviations); constellationNames keeps its current
        // labels until setConstellationNames runs.
        showConstellationLabels = 1;
        showStarLabels = false;
        showPhotorealisticStars = true;
        showPopupSkyMap = false;
        celestialObjectPopupWindow.setEnabled(showPopupSkyMap);
        showHighResolutionMoon = false;
    }

    public Paint getMoonPaint() {
        return moonPaint;
    }

    public Paint getSunPaint() {
        return sunPaint;
    }

    public float getDiameterPixelsMoonSunStandard() {
        return diameterPixelsMoonSunStandard;
    }

    public void setDeepSkyImageOrientationTool(DeepSkyImageOrientationTool deepSkyImageOrientationTool) {
        this.deepSkyImageOrientationTool = deepSkyImageOrientationTool;
    }

    public float getDisplayDensity() {
        return displayDensity;
    }

    public TopocentricInfoCelestialObjectCollection getTopocentricInfoCelestialObjectCollection() {
        return topocentricInfoCelestialObjectCollection;
    }

    public Bitmap getMoonBitmap() {
        return moonBitmap;
    }

    public int getBitmapSize() {
        return bitmapSize;
    }

    public float getDrawAltitude() {
        return drawAltitude;
    }

    /**
     * Static: it returns the scale set by the most recently constructed view.
     */
    public static float getDisplayHeightScale() {
        return displayHeightScale;
    }

    public float getRotationAngleDeg() {
        return rotationAngleDeg;
    }

    /**
     * Value for the current frame, as set in onDraw.
     */
    public boolean isNothingHasChanged() {
        return nothingHasChanged;
    }

    public CelestialObjectClickManager getCelestialObjectClickManager() {
        return celestialObjectClickManager;
    }

    public CelestialObjectsDrawFactory getCelestialObjectsDrawFactory() {
        return celestialObjectsDrawFactory;
    }

    public float getCurrentPixelScale() {
        return currentPixelScale;
    }

    public short getRSun() {
        return rSun;
    }

    public short getGSun() {
        return gSun;
    }

    public short getBSun() {
        return bSun;
    }

    public Paint getStarPaint() {
        return starPaint;
    }

    public void setBitmapSize(int bitmapSize) {
        this.bitmapSize = bitmapSize;
    }

    public boolean isShowHighResolutionMoon() {
        return showHighResolutionMoon;
    }

    public int getwMoon() {
        return wMoon;
    }

    /**
     * Applies a new zoom: the drawer gets its zoom, magnitude limits and scale, the controller the
     * new field of view, and live mode recomputes the quick positions.
     */
    @Override
    public void onZoomLevelChanged(float zoomLevel, boolean animated) {

        // A zoom change needs a full recompute.
        updateCelestialObjectManager = true;

        // Limits are taken for the new zoom rather than the model's current one.
        skyViewDrawer.setZoomLevel(zoomLevel);
        skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(zoomLevel),
                model.getLabelLimitStars(zoomLevel),
                model.getMagLimitDeepSky(zoomLevel));

        // Scale = projectionScale x SCALE_FACTOR_STEREOGRAPHIC x model zoom.
        skyViewDrawer.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY,
                projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());

        // getFOV uses the new scale.
        controller.setFOV(getFOV());

        currentPixelScale = skyViewDrawer.getProjectionScale();

        previousZoomLevel = zoomLevel;

        // Live mode keeps using quick positions, now for the new zoom.
        if (model.isLiveMode()) {
            computeObjectAzAltForFast();
        }
        invalidate();
    }

    /**
     * Takes a copy of the new date, and unless the view state is unchanged, refreshes sidereal
     * time, custom objects, Sun, Moon and planets, brightness, comet and minor planet lists,
     * texts, textures and the Moon image, then redraws.
     */
    @Override
    public void onDatePositionChanged(Context context, DatePosition datePosition) {
        // Ignored until a projection mode has chosen the drawer.
        if (skyViewDrawer == null)
            return;
        // A copy, so the time slider can change it without changing the model.
        this.datePosition = datePosition.copy();

        // A new date ends quick drawing.
        quickFOVChange = false;
        quickTimeChange = false;
        // Returns if date, projection, centre and zoom equal the last drawn frame.
        if (nothingHasChanged())
            return;

        // Sidereal time must be current before the updates below.
        computeSiderialTimeLatitude();

        // Uses the passed date rather than the copy; both hold the same value.
        updateCustomCelestialObjects(datePosition);
        topocentricInfoCelestialObjectCollection.update(context, this.datePosition);
        controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
        skyViewDrawer.onSunAltitudeChanged();
        setPaintTransparency();

        // The brightest objects may differ for the new date.
        getBrightestComets();
        getBrightestMinorPlanets();

        // Forces the next frame to recompute.
        setUpdateCelestialObjectManager(true);

        if (skyViewInformationText != null)
            skyViewInformationText.onDatePositionChanged(context, datePosition);

        // Milky Way vertices depend on sidereal time.
        drawBackgroundTextureMilkyway.precomputeVertices(datePosition, siderealTime);
        drawBackgroundTextureLandscape.onDatePositionChanged(context, datePosition);

        // Computed only when the high-resolution Moon is enabled.
        computeMoonBitmap(datePosition);

        invalidate();
    }

    /**
     * Only the Moon image follows this call.
     */
    @Override
    public void setDatePosition(Context context, DatePosition datePosition) {

        computeMoonBitmap(datePosition);
    }

    /**
     * Renders the high-resolution Moon image for the date; after an out-of-memory error it retries
     * once at a quarter of the size, 300 to 75 px.
     */
    private void computeMoonBitmap(DatePosition datePosition) {
        // Without the setting moonBitmap keeps its previous value.
        if (!showHighResolutionMoon) {
            return;
        }

        // The image is rendered into bitmap and ib at bitmapSize x bitmapSize.
        try {
            moonBitmap = topocentricInfoCelestialObjectCollection
                    .getCelestialObject(1)
                    .getDynamicBitmap(context, datePosition, bitmap,
                            ib, bitmapSize, bitmapSize, 0);
        } catch (OutOfMemoryError error) {
            // retry with a smaller bitmap
            bitmapSize /= 4;
            // A second out-of-memory error is not caught and leaves this method.
            moonBitmap = topocentricInfoCelestialObjectCollection
                    .getCelestialObject(1)
                    .getDynamicBitmap(context, datePosition, bitmap,
                            ib, bitmapSize, bitmapSize, 0);
        }
    }

    /**
     * Chooses 10 comets when shown, 3 otherwise.
     */
    private void getBrightestComets() {
        if (objectCoordinatesManager == null)
            return;
        // The list is replaced, not filtered.
        if (showComets)
            cocComets = objectCoordinatesManager.getBrightestComets(10);
        else
            cocComets = objectCoordinatesManager.getBrightestComets(3);
    }

    /**
     * Chooses 1000 minor planets when shown, 4 otherwise.
     */
    private void getBrightestMinorPlanets() {
        if (objectCoordinatesManager == null)
            return;
        // The list is replaced.
        if (showMinorPlanets)
            cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(1000);
        else
            cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(4);
    }

    /**
     * Recomputes the topocentric coordinates of custom objects and the selected object for the
     * date, using the same exclusion as drawCustomObjects.
     */
    private void updateCustomCelestialObjects(DatePosition datePosition) {
        if (customObjects != null)
            for (CelestialObject celestialObject : customObjects) {
                celestialObject.getTopocentricEquatorialCoordinates(datePosition);
            }

        // The model's custom object is updated separately.
        if (model.getCustomCelestialObject() != null)
            model.getCustomCelestialObject().getTopocentricEquatorialCoordinates(datePosition);

        // The selected object is updated unless it is the custom object already done.
        if (model.getCurrentlySelectedCelestialObject() != null &&
                (model.getCustomCelestialObject() == null ||
                        !model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject())))
            model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
    }

    public void cancelBackgroundTasks() {
    }

    /**
     * Selects the drawer for the projection, clears the quick flags, dismisses the popup, sets
     * limits and Milky Way alpha, syncs the field of view and zoom with the controller and
     * re-reads the preferences.
     */
    @Override
    public void setProjectionMode(int projectionMode) {

        // A new projection starts with full-quality drawing.
        quickFOVChange = false;
        quickTimeChange = false;

        // The popup belongs to the previous view.
        celestialObjectPopupWindow.dismissPopup();

        switch (projectionMode) {
            // Mode 0 turns live mode off before switching to the zenith drawer.
            case 0:
                controller.setLiveModeOff();
                sensorFusion.stop();
                // From here on the draw methods use the zenith drawer.
                skyViewDrawer = skyViewDrawerZenith;
                // The controller first gets the drawer's field of view.
                controller.setFOV(skyViewDrawer.getFOV());
                // Zenith limits: 5, 5 and 6.
                skyViewDrawer.setMagnitudeLimits(5, 5, 6);
                // Zenith Milky Way alpha.
                milkyWayTransparency = 200;

                getFOV();

                currentPixelScale = skyViewDrawer.getProjectionScale();

                // The empty key re-reads the settings and fonts for the new projection.
                onSharedPreferenceChanged(sharedPrefs, "");
                break;
            case 1:
                // Mode 1 uses the stereographic drawer.
                skyViewDrawer = skyViewDrawerStereographic;
                milkyWayTransparency = 110;

                getFOV();
                // A drawer field of 0 means it has none yet, so the fov just computed is used.
                if (skyViewDrawer.getFOV()[0] == 0) {
                    controller.setFOV(fov);
                } else {
                    controller.setFOV(skyViewDrawer.getFOV());
                }
                // The stored drawer zoom goes back to the controller.
                controller.setZoomLevel(skyViewDrawer.getZoomLevel(), false, true);

                currentPixelScale = skyViewDrawer.getProjectionScale();

                // Re-reads the settings for the new projection.
                onSharedPreferenceChanged(sharedPrefs, "");
                break;
            case 2:
                // Draws as stereographic, as onDraw does for mode 2, and passes a null key
                // instead of an empty one.
                skyViewDrawer = skyViewDrawerStereographic;
                onSharedPreferenceChanged(sharedPrefs, null);
                controller.setFOV(skyViewDrawer.getFOV());
                break;
        }

    }

    @Override
    public void onMapCenterSet(Coordinates3D center) {
        invalidate();
    }

    @Override
    public void onObjectLocked(boolean objectLocked) {
        invalidate();
    }

    @Override
    public void onObjectSet(CelestialObject celestialObject) {
        invalidate();
    }

    @Override
    public void onObjectMarked(CelestialObject objectMarked) {
        invalidate();
    }

    /**
     * Setting lastZoomLevel to -1 makes the next frame count as changed, so paths are drawn and
     * the clickable list rebuilt.
     */
    @Override
    public void onShowObjectPath(boolean showObjectPath, SkyPathType skyPathType, boolean blockRedraw) {
        // -1 differs from every zoom in use, which is positive.
        lastZoomLevel = -1;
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
     * The back key leaves live mode and consumes the event; otherwise the event is passed on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Other keys are not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (model.isLiveMode()) {
                controller.setLiveModeOff();
                return true;
            } else
                return false;
        }

        return false;

    }

    @Override
    public void onFullScreenModeChanged(boolean isInFullScreenMode) {

    }

    /**
     * Returns true when the cross product of (center - p1) and (p2 - p1) is positive: p1 (0,0),
     * center (1,0), p2 (0,1) give 1 x 1 - 0 x 0 = 1, true.
     */
    private boolean isWindingPositive(float x1, float y1, float xCenter, float yCenter, float x2, float y2) {

        // sign of the cross product of (center - p1) and (p2 - p1)
        return (xCenter - x1) * (y2 - y1) - (yCenter - y1) * (x2 - x1) > 0;
    }


}
