package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SolarSystemManager;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MarsObject;
import com.belvidor.astroid.astronomy.MercuryObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.NeptuneObject;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.astronomy.UranusObject;
import com.belvidor.astroid.astronomy.VenusObject;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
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
import com.belvidor.astroid.tools.SensorFusion;
import com.belvidor.astroid.tools.TimeCounter;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This custom RelativeLayout draws the sky map. It listens to date and position, zoom, projection,
 * live mode, time slider and preference changes.
 */
public class SkyView extends RelativeLayout implements FullScreenObserver,
        LiveModeObserver, DatePositionObserver, ZoomObserver,
        ProjectionModeObserver, CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver,
        CustomCelestialObjectObserver, ObjectMarkerObserver, DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener, ObjectPathObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {
    /**
     * These are static but assigned in every constructor call, so the most recently constructed
     * SkyView sets them for all instances.
     */
    public static float DISPLAY_SCALE;
    protected final int CONSTELLATION_NAMES_OFF = 0;
    protected final int CONSTELLATION_NAMES_LATIN_SHORT = 1;
    protected final int CONSTELLATION_NAMES_LATIN_LONG = 2;
    protected final int CONSTELLATION_NAMES_LANGUAGE = 3;
    public static float displayHeightScale;
    protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_ZENITH = 1.0f;

    protected final float TOUCH_SCALE_FACTOR_TIME_SHIFT_STEREO = 0.5f;
    protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO;
    protected float SCALE_FACTOR_STEREOGRAPHIC;
    public float PROJECTION_LANDSCAPE_FACTOR = 1f;
    private int ALPHA_CONSTELLATION_LINES  = 140;
    private int ALPHA_CONSTELLATION_NAMES = 100;
    protected final Context context;
    protected final Resources resources;
    /**
     * These start outside any real zoom level, projection index or angle in degrees or radians, so
     * the first comparison against them counts as a change.
     */
    protected float lastZoomLevel = -999;
    protected PointF coordProjectionCenterXY = new PointF();
    protected int lastProjection = -99;
    protected double lastCenterViewAzimuth = -999;
    protected double lastCenterViewAltitude = -999;
    protected float drawAltitude = 0;
    protected float[] apparentDiameterSolarSystemObject = new float[11];
    protected float[] zenitProjectionSun = new float[2];
    protected DatePosition lastDatePosition = null;
    protected final float dirN = 0;
    protected final float dirNE = (float) Math.toRadians(45);
    protected final float dirE = (float) Math.toRadians(90);
    protected final float dirSE = (float) Math.toRadians(135);
    protected final float dirS = (float) Math.toRadians(180);
    protected final float dirSW = (float) Math.toRadians(225);
    protected final float dirW = (float) Math.toRadians(270);
    protected final float dirNW = (float) Math.toRadians(315);

    protected float[] coordText = new float[2];
    protected DatePositionController controller;
    protected boolean updateCelestialObjectManager = false;
    protected boolean setLastValues = true;
    protected final float anglesInRadians[] = new float[3];
    protected float rotationAngleDeg = 0;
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
    protected float limitAlt = 0;
    protected boolean horizonAtBottom = false;
    protected boolean showEclipticLive = false;
    protected boolean showMilkyWayLive = false;
    protected boolean showGalacticPlaneLive = false;
    protected boolean showDeepSkyLive = true;
    protected boolean showLandscape = false;
    protected boolean showHighResolutionMoon = false;
    protected boolean showSunMoonTrueSize = false;

    protected float magnitudeLimitLive = 7F;
    protected float magnitudeLimit = 12F;
    protected float magnitudeDeepSkyLimit = 16F;
    /**
     * Degrees-to-radians factor, for example 180 * TORAD = π.
     */
    protected final float TORAD = (float) (Math.PI) / 180;
    protected PointF mid = new PointF();
    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;
    protected int mode = NONE;
    protected boolean isQuickObjectCoordsComputed = false;
    protected TimeCounter timeCounter;
    protected boolean quickTimeChange;
    protected boolean quickFOVChange;
    protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection = new TopocentricInfoCelestialObjectCollection();
    protected boolean isVisible = false;
    protected boolean antiAlias = true;
    protected float diameterPixelsMoonSunStandard;
    protected float sunMoonScale;
    /**
     * The constructor fills indices 0 to 9, so the length must stay at least 10.
     */
    protected Bitmap[] bm = new Bitmap[10];

    protected boolean nothingHasChanged = false;
    protected int deviceRotation;
    protected int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    protected float displayDensity ;

    protected Star planetStar = new Star();

    protected float dAz = (float) Math.toRadians(5);
    protected float alt = 0f;
    protected float altHaze = 0.3f;
    protected Path hazePath = new Path();
    protected Path pathSkyArea;
    /**
     * The declaration order matters: dAz must be initialised before numCoords, and numCoords
     * before coords. Declared later, dAz would still read 0 here, 8π/0 gives Infinity, the int
     * cast gives Integer.MAX_VALUE, and the array allocation fails. With 5° steps there are 72
     * steps around the circle; 4 floats per step is 288, plus 8 gives 296 entries.
     */
    protected int numCoords = (int) (8 * (float) Math.PI / dAz + 8);
    protected float[] coords = new float[numCoords];
    protected List<String> constellationNames = new ArrayList<String>();
    protected float[] fov = new float[2];
    protected final Paint myPaint;

    protected final Paint textPaint;
    protected final Paint darkPaint;
    protected final Paint directionPaint;
    protected final Paint planetPaint;
    protected final Paint planetBlackPaint;
    protected final Paint moonPaint;
    /**
     * colorsZenith and positionsZenith pair up entry by entry and must keep equal lengths. Alpha
     * stays 0 up to position 0.85 and then rises to 30 at the edge.
     */
    protected final int[] colorsZenith = new int[]{Color.argb(0, 255,
            255, 255), Color.argb(0, 150, 200, 255),
            Color.argb(30, 150, 200, 255)};
    /**
     * Positions run from 0 to 1 and must keep increasing.
     */
    protected float[] positionsZenith = new float[]{0, 0.85f, 1.0f};
    protected boolean showPhotorealisticStars = true;
    private int bitmapSize = 300;
    final Coordinates3D coordAzAlt;
    protected final Coordinates3D tempSolarCoord;
    private StringBuilder stringBuilder = new StringBuilder();
    private boolean showPopupLiveMode = true;
    private boolean showPopupSkyMap = true;
    private Coordinates3D coordAzAltProjectedAngle = new Coordinates3D();
    private Coordinates3D coorddAzAltProjectedAngle = new Coordinates3D();
    private Bitmap moonBitmap = null;
    private Bitmap bitmap = null;
    private IntBuffer ib = null;
    /**
     * Each sensor reading moves the projection centre and the view rotation, then schedules a
     * redraw.
     */
    SensorFusion.OnSensorChangedListener  onSensorChangedListener = new SensorFusion.OnSensorChangedListener(){

        @Override
        public void sensorChanged(float azimuth, float pitch, float roll) {
            // Pitch and roll arrive in radians and are passed on negated. The same negated roll,
            // in degrees, becomes rotationAngleDeg. controller is not set in the constructor, so
            // it must be assigned before sensor events reach this listener.
            controller.setCoordAzAltProjectionCenter(azimuth, -pitch, -roll,
                    false);

            rotationAngleDeg = (float) Math.toDegrees(-roll);
            invalidate();

        }
    };

    /**
     * Paints, bitmaps, sensor fusion and the star catalog helper are all created here. The
     * preference listener is registered last, so every field it may read already exists.
     */
    public SkyView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        coordAzAlt = new Coordinates3D();
        tempSolarCoord = new Coordinates3D();
        this.context = context;


        if (currentapiVersion >= 11) {

            // The value 1 is View.LAYER_TYPE_SOFTWARE. setLayerType exists only from API level 11,
            // so the version check keeps older devices from calling a missing method.
            this.setLayerType(1, null);


        }


        resources = context.getResources();

        // Prepare topocentric positional info for all solar system objects.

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

        float w = (context.getResources().getDisplayMetrics().widthPixels);
        float h = context.getResources().getDisplayMetrics().heightPixels;
        displayDensity = context.getResources().getDisplayMetrics().density  ;

        float minResolution ;
        // minResolution is the shorter screen side in pixels, so the scales below do not change
        // with orientation.
        if(h<w) minResolution = h; else minResolution = w;


        // For example, a 1080 px short side gives about 0.0023 per pixel, so a drag across that
        // whole side adds up to 2.5.
        TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO = 2.5f/minResolution;
        SCALE_FACTOR_STEREOGRAPHIC = (displayDensity);
        if(minResolution>1000){
            SCALE_FACTOR_STEREOGRAPHIC = (displayDensity/2f);

        }
        SCALE_FACTOR_STEREOGRAPHIC = 1f;

        // For example, a 1080 px short side gives 2.16, so a text size of 13 becomes about 28 px.
        displayHeightScale = minResolution / 500f;

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        deviceRotation = 0;
        deviceRotation = display.getRotation();

        // Only ROTATION_90 sets orientationLandscape. ROTATION_270 sets orientationTablet instead
        // and leaves orientationLandscape false.
        if (deviceRotation == Surface.ROTATION_90) {
            orientationLandscape = true;
        }

        if (deviceRotation == Surface.ROTATION_270) {
            orientationTablet = true;
        }

        timeCounter = new TimeCounter(800, 10, 40f);

        quickTimeChange = false;
        quickFOVChange = false;
        // A ViewGroup such as RelativeLayout skips its own onDraw by default. Clearing this flag
        // is what lets the sky be painted.
        setWillNotDraw(false);
        pathSkyArea = new Path();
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
        // DST_OVER paints underneath what is already on the canvas. The sky fill only shows where
        // nothing has been drawn yet, so it can be drawn after the objects.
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

        // This runs after every Paint above has been created.
        setColorMode();
        celestialObjectsDrawFactory = new CelestialObjectsDrawFactory();
        bmSun = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.image_sun);
        bmMeteorShower = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.sign_meteor_shower_medium);

        // The loop bound must not exceed bm.length.
        for (int i = 0; i < 10; i++) {
            bm[i] = SolarSystemManager.getSolarSystemSignResource(context, i);
        }

        // Only the width is kept here. decodeResource scales the image by screen density, so wMoon
        // is in device pixels and depends on the device.
        wMoon = BitmapFactory
                .decodeResource(context.getResources(),
                        R.drawable.elongation_000).getWidth();

        localVisibleRect = new Rect();
        telradCircles = new TelradCircles(telradPaint, telradLabelsPaint);
        sensorFusion = new SensorFusion(true);
        dataBasePPmStars = new DataBasePPMStarCatalogHelper(context);
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // SharedPreferences keeps its listeners only weakly. Registering the view itself ties the
        // listener's lifetime to the view.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // This applies the stored settings once at construction instead of waiting for the first
        // change event.
        onSharedPreferenceChanged(sharedPrefs, "");
    }

}
