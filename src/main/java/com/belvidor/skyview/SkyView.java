package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CelestialObjectsDrawParameters;
import com.belvidor.astroid.draw.DeepSkyImageOrientationTool;
import com.belvidor.astroid.draw.ObjectMarker;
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
import com.belvidor.astroid.tools.SensorFusion;
import com.belvidor.astroid.tools.TimeCounter;

import java.nio.IntBuffer;
import java.util.List;
import java.util.Map;

public class SkyView extends RelativeLayout implements FullScreenObserver, LiveModeObserver, DatePositionObserver,
        ZoomObserver, ProjectionModeObserver, CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver,
        CustomCelestialObjectObserver, ObjectMarkerObserver, DatePositionModel.ReloadContentObserver,
        TimeSliderView.TimeSliderListener, ObjectPathObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {

    /**
     * These strings are the keys stored in SharedPreferences. Changing a string loses the values
     * users already saved under it, while the Java constant names can be renamed freely. The
     * spellings must stay as they are, including the uppercase value of PREFERENCE_SHOW_LANDSCAPE
     * and the key behind PREFERENCE_SHOW_BELOW_HORIZION.
     */
    public static final String PREFS_NAME = "SkyviewPreferences";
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
    public static final String PREFERENCE_SHOW_BELOW_HORIZION = "ShowBelowHorizon";

	public static final String PREFERENCE_SHOW_LABELS = "ShowLabels";
    /**
     * Label detail levels stored as ints: 0 off, 1 short, 2 name. The three values must stay
     * distinct.
     */
    public static final int OBJECT_LABEL_OFF = 0;
    public static final int OBJECT_LABEL_SHORT = 1;
    public static final int OBJECT_LABEL_NAME = 2;
    public static final String PREFERENCE_STAR_FIELD_DEPTH = "preferenceStarFieldDepth";

    public static final float ZOOM_LIVE_MODE = 3.0f;


    /**
     * Live-mode auto settings as ints: 0 off, 1 time, 2 time and location.
     */
    public static final int LIVE_MODE_AUTO_OFF = 0;
    public static final int LIVE_MODE_AUTO_TIME = 1;
    public static final int LIVE_MODE_AUTO_TIME_LOCATION = 2;

    /**
     * A full turn in radians, 2π ≈ 6.2832, narrowed to float.
     */
    public static final float PI2 = (float) (2.0f*Math.PI);

    //context
    protected final Context context;
    protected final Resources resources;

    //density in x direction
    public static float DISPLAY_SCALE;
    //density in y direction
    public static float displayHeightScale;

    protected float displayDensity;

    //multiplicator for scaling pixel size
    protected float SCALE_FACTOR_STEREOGRAPHIC;

    //multiplicator for latitude and azimuth direction in stereographic view
    protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO;

    //multiplicator for time in horizontal direction in zenith view
    protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_ZENITH;

    //multiplicator for time in horizontal direction in all other views
    protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_STEREO;

    public float PROJECTION_LANDSCAPE_FACTOR;


    //colors
    protected static final int COLOR_RED = Color.argb(200, 255, 100, 50);

    private float deltaX, deltaY;
    //touch radius to find objects
    public static final float TOUCH_RADIUS = 20.0f;

    private float initialZoomLevel;
    protected float deltaZoomLevel,  previousZoomLevel, lastZoomLevel;

    protected float oldDist;

    // height and width of canvas bitmap
    protected int CANVAS_HEIGHT;
    protected int CANVAS_WIDTH;
    protected float radius;

    // center of canvas
    protected float centerX;
    protected float centerY;

    //for shifting projection
    protected float currentX;
    protected float currentY;
    protected float previousX0;
    protected float previousY0;
    protected float currentPixelScale;
    protected float projectionScale;

    //for annotations
    protected float[] coordText;

    protected boolean updateCelestialObjectManager, setLastValues;

    /**
     * Being final fixes only the array reference; its elements stay writable.
     */
    protected final float[] anglesInRadians;

    protected float[] azAltConstellationLine;
    protected int azAltConstellationLineCounter;

    protected float[] azAltMilkyWayLine;
    protected int azAltMilkyWayLineCounter;

    protected float rotationAngleDeg;

    protected boolean orientationLandscape, orientationTablet;

    protected boolean showHorizontalGrid, showEquatorialGrid, showEcliptic, showMilkyWay, showGalacticPlane, showStarLabels;
    protected boolean showMeteorShowers, showMeteorShowerLabels, showDeepSky;
    protected int setPlanetLabels, setCometLabels, setDeepSkyLabels;
    protected boolean showMinorPlanetLabels;
    protected int showConstellationLabels;
    protected boolean showConstellationLines, showMinorPlanets, showComets, showHaze, showSkyGradient, showBelowHorizon;
    protected float limitAlt;
    protected boolean horizonAtBottom, showEclipticLive, showMilkyWayLive, showGalacticPlaneLive, showDeepSkyLive;
    protected boolean showLandscape, showHighResolutionMoon, showSunMoonTrueSize;
    protected float magnitudeLimitLive, magnitudeLimit, magnitudeDeepSkyLimit;
    //converter rad grad
    protected final float TORAD;
    //mode
    protected PointF mid;
    /**
     * Final instance fields with no initializer, so every constructor must assign each of them
     * exactly once. Their values must differ for mode to tell the touch states apart.
     */
    protected final int NONE;
    protected final int DRAG;
    protected final int ZOOM;
    protected int mode;

    //flags
    protected boolean isVisible, antiAlias, datePositionHasChanged, isQuickObjectCoordsComputed;
    protected boolean showLabels;

    protected boolean nothingHasChanged;

    //array for buffers
    protected Bitmap[] bm;

    //api
    protected int currentapiVersion;

    protected SolarSystemObject solarSystemObject;
    protected Star planetStar;

    //Settings
    protected SharedPreferences sharedPrefs;

    //DateTime
    protected DatePosition datePosition;
    protected DatePositionController controller;
    protected DatePositionModel model;
    /**
     * An AsyncTask instance can execute only once, so each star reload needs a new
     * UpdateContentTask; this field holds the most recent one.
     */
    private UpdateContentTask uct;

    protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;
    protected CelestialObjectCollection customObjects;
    protected CelestialObjectCollection cocComets;
    protected CelestialObjectCollection cocMinorPlanets;

    //temporary data
    protected float dAz, alt, altHaze;

    //Path
    protected Path hazePath;
    protected Path pathSkyArea;

    //ObjectCoordinatesManager
    protected ObjectCoordinatesManager objectCoordinatesManager;

    protected SkyViewDrawer skyViewDrawer, skyViewDrawerStereographic, skyViewDrawerZenith;
    protected SkyViewDrawer skyViewDrawerEquator;

    protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;
    protected CelestialObjectsDrawParameters drawParametersStar,  drawParametersPlanet, drawParametersMinorPlanet, drawParametersComet, drawParametersDeepSky;

    //Coordinates
    protected int numCoords;
    protected float[] coords;
    protected TelradCircles telradCircles;

    protected CelestialObjectPopupWindow celestialObjectPopupWindow;
    protected CelestialObjectClickManager celestialObjectClickManager;

    protected ObjectMarker objectMarker;

    protected SkyPathDrawer skyPathDrawer;

    protected SkyViewInformationText skyViewInformationText;

    protected List<String> constellationNames;
    protected float[] fov;

    //factor for fov radius
    protected float fovRadiusFactor;

    /**
     * The same assignment rule applies to these constellation-name modes.
     */
    protected final int CONSTELLATION_NAMES_OFF;
    protected final int CONSTELLATION_NAMES_LATIN_SHORT;
    protected final int CONSTELLATION_NAMES_LATIN_LONG;
    protected final int CONSTELLATION_NAMES_LANGUAGE;

    protected float[] projectionMilkyWay, apparentDiameterSolarSystemObject;
    private float altitudeTouchFactor;

    protected PointF coordProjectionCenterXY;
    protected float[] coordDummy1, coordDummy2;

    /**
     * The same assignment rule applies to all eight compass direction values.
     */
    protected final float dirN;
    protected final float dirS;
    protected final float dirE;
    protected final float dirW;
    protected final float dirNE;
    protected final float dirNW;
    protected final float dirSE;
    protected final float dirSW;

    protected int lastProjection;
    protected double lastCenterViewAzimuth = 0;
    protected double lastCenterViewAltitude = 0;
    protected DatePosition lastDatePosition;

    protected boolean quickTimeChange, quickFOVChange;

    protected Bitmap bmSun, bmMeteorShower;

    protected Rect localVisibleRect;

    protected float [] positionsZenith;

    protected float dirAltitude, drawAltitude, sunBoxSize, moonBoxSize, sunX, sunY, moonX, moonY;
    protected float diameterPixelsMoonSunStandard, sunMoonScale;
    protected int wMoon;

    //tool objects
    SensorFusion sensorFusion;
    protected final Paint myPaint, textPaint, darkPaint, directionPaint, planetPaint, planetBlackPaint, moonPaint,
            minorPlanetPaint, cometPaint, cometNamePaint, sunPaint, constellationNamePaint,
            constellationLinePaint, markerPaint, starNamesPaint,  meteorShowersPaint,
            deepSkyNamesPaint, deepSkyPaint, hazePaint, groundPaint, starPaint, pointerPaint, eclipticPaint,
            galacticPlanePaint, skyPaint, gridAzAltPaint, altitudePaint, gridRADecPaint,
            telradPaint, telradLabelsPaint, sensorWarningPaint;

    protected LinearGradient lgHaze;
    protected RadialGradient rgHaze,  rgSun;
    /**
     * Only the array reference is final; the colour entries can still be changed.
     */
    protected final int[] colorsZenith;

    protected float [] zenitProjectionSun;

    /**
     * A single shared instance; being final, it is never replaced after construction.
     */
    protected final Coordinates3D tempSolarCoord;

    //colors
    protected short rSky, gSky, bSky, rSun, gSun, bSun, rSunSky, gSunSky, bSunSky;

    protected Paint starNamesPaintMarked, cometNamePaintMarked, deepSkyNamesPaintMarked, minorPlanetPaintMarked, planetPaintMarked;

    protected TimeCounter timeCounter;

    protected int deviceRotation;

    protected float siderealTime;
    DeepSkyImageOrientationTool deepSkyImageOrientationTool;

    protected boolean showPhotorealisticStars;

    private DrawBackgroundTexture drawBackgroundTextureLandscape, drawBackgroundTextureMilkyway;

    private int milkyWayTransparency, ALPHA_CONSTELLATION_LINES, ALPHA_CONSTELLATION_NAMES;


    /**
     * Volatile because doInBackground reads this reference on a worker thread. A reassignment made
     * on another thread becomes visible to the next read there.
     */
    private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;

    private boolean showPopupLiveMode, showPopupSkyMap;

    private int bitmapSize;

    private IntBuffer ib;

    private Bitmap moonBitmap;

    private StringBuilder stringBuilder;

    private Bitmap bitmap;

    /**
     * Package-private and final, so the reference is set once in construction and is visible to
     * other classes in this package.
     */
    final Coordinates3D coordAzAlt;

    private Coordinates3D coordAzAltProjectedAngle, coorddAzAltProjectedAngle;

    SensorFusion.OnSensorChangedListener onSensorChangedListener;

    // Loads the catalogue stars for the current field of view in the background
    private class UpdateContentTask extends AsyncTask<Void, Void, Map<String, BasisCelestialObjectCollection>> {

        /**
         * Runs on a worker thread. Sidereal time and latitude are computed before the catalogue
         * query. Any exception from either step ends the load with a null result rather than
         * propagating.
         */
        @Override
        protected Map<String, BasisCelestialObjectCollection> doInBackground(Void... unused) {

            try {
                computeSiderialTimeLatitude();

                // Reads the model's field of view, its RA/Dec centre and the drawer's star
                // magnitude limit at the moment the query starts. A view change made while the
                // query runs is not reflected in this result.
                return dataBasePPmStars.getStars(model.getRADecCenterFOV(), model.getFOV(), 0, skyViewDrawer.getMagnitudeLimitStars());

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, BasisCelestialObjectCollection> result) {
            // Runs on the UI thread. A null result from a failed load passes this check and is
            // handed to the coordinates manager as is. Results are dropped only when the task has
            // been cancelled, and only accepted results trigger a redraw through postInvalidate.
            if(!isCancelled()) {
                objectCoordinatesManager.setPPMStars(result);
                postInvalidate();
            }
        }

        /**
         * A cancelled load does nothing here: setPPMStars is not called and no redraw is
         * requested.
         */
        @Override
        protected void onCancelled() {}
    }


}
