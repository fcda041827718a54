/*
 * Draws a zoomable, pannable top-down map of the solar system: orbit paths, planets, minor
 * planets, comets, custom objects, the selected object's computed orbit and, optionally, zodiac
 * constellation names and boundary ticks around the canvas edge. getXYFromHeliocentric maps every
 * heliocentric position to pixels using the model's zoom level and map offset plus a reference
 * longitude. The expected call order is the constructor, then setModelController (which builds the
 * click manager, the object collection and the first orbit task), then registerModelController
 * (which subscribes to the model and loads objects and orbit files), with
 * unregisterModelController releasing them again. Touch input pans the map, pinches the zoom
 * through the controller or selects an object on a tap. The time slider advances a private
 * DatePosition and notifies only top-down observers until the slide ends and the date is committed
 * to the controller.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.GlobalTextSize;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.PlanetOrbitReader;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.PlutoObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.tools.AfterTouchSlider;
import com.belvidor.astroid.tools.SolarSystemObjectsCollection;
import com.belvidor.astroid.tools.TimeCounter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Serves as preference listener, as observer of several model events and as time slider listener;
 * model events arrive only between registerModelController and unregisterModelController.
 */
public class TopDownViewSolarSystem extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener, 
DatePositionObserver, CustomCelestialObjectObserver, ObjectMarkerObserver, CenterMapObserver, 
TimeSliderView.TimeSliderListener, LockObjectObserver  {
	
	private Context c;
	private final Resources resources;
	
	private Paint backgroundPaint;
	private Paint calendarPaint;
	private Paint planetPaint, planetNamePaint, planetNameOutOfBoundsPaint;
	private Paint markedPlanetNamePaint, markedPlanetNameOutOfBoundsPaint;
	private Paint orbitPaint;
	private Paint constellationNamesPaint;
	
	private SolarSystemObjectsCollection solarSystemObjectSelection;
	
	private CelestialObjectCollection customObjects;
	
	private DatePosition datePosition;
	
	private CelestialObjectClickManager celestialObjectManager;
	
	/**
	 * Density-dependent scale from DisplayScales, applied here to the click radius handed to the
	 * click manager.
	 */
	private final float DISPLAY_HEIGHT_SCALE;
	
	/** Used to scale touch actions */
	private final float TOUCH_SCALE_FACTOR;
	
	/**
	 * Touch positions in pixels from the latest events; previousZoomLevel and deltaZoomLevel track
	 * the zoom change between consecutive pinch moves.
	 */
	private float previousX, previousY, currentX, currentY, deltaZoomLevel, previousZoomLevel, previousdHour;
	
	/**
	 * Touch modes for onTouchEvent: NONE ignores moves, DRAG pans the map and ZOOM scales it by
	 * finger spacing.
	 */
	protected final int NONE = 0;
	protected final int DRAG = 1;
	protected final int ZOOM = 2;
	/**
	 * Midpoint of the two fingers, recorded on a second pointer going down only when they are more
	 * than 10 px apart.
	 */
	protected PointF mid = new PointF(); 
	/**
	 * Finger spacing when the pinch began; every later move compares against this value, not
	 * against the previous move.
	 */
	protected float oldDist; 
	
	/**
	 * Numbers of the bright minor planets to draw
	 */
	public static final int[] BRIGHT_MINOR_PLANETS = new int[] { 1, 2, 
			3, 4, 5, 6, 7, 8, 9, 433 ,10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20, 192, 349, 532, 704, 1036, 194, 444, 679, 354, 230,
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39
			};
	
	/**
	 * Stays zero until the first onSizeChanged call delivers the real canvas size.
	 */
	private int CANVAS_WIDTH = 0;
	private int CANVAS_HEIGHT;
	
	/**
	 * Pixel center of the canvas; projected coordinates are measured from this point.
	 */
	private float centerX, centerY;
	/**
	 * Nothing inside this class writes these; they change only through the public setters. earthX
	 * and earthY anchor the constellation label and boundary lines.
	 */
	private float sunX, sunY, earthX, earthY;
	
	/**
	 * Pixels per radius unit at zoom 1; a radius of 1.5 at zoom 2 lands 1.5 * 100 * 2 = 300 px
	 * from the projection center.
	 */
	private final float ORBIT_SIZE_SCALE = 100;
	
	/**
	 * Tap radius before density scaling; with a scale of 2 the click manager gets 50 px.
	 */
	private final float TOUCH_RADIUS = 25;
	
	/**
	 * Screen rotation applied after projection; nothing in this class changes these, so it stays
	 * the identity (cos 1, sin 0).
	 */
	private float cosRotation = 1.0f;
	private float sinRotation = 0.0f;
	
	/**
	 * Subtracted from every longitude before projection; onDraw sets it to the locked object's
	 * longitude and it keeps its last value after unlocking.
	 */
	private double referenceLon = 0;
	
	/**
	 * Filled by registerModelController, one reader per object that has an orbit resource, and
	 * emptied by unregisterModelController.
	 */
	private List<PlanetOrbitReader> planetOrbitReaders = new ArrayList<PlanetOrbitReader>();
	
	/**
	 * Keys are three-letter abbreviations; values are ecliptic longitudes in radians. Iteration
	 * order of the HashMap is unspecified, which does not matter because every entry is drawn
	 * independently.
	 */
	final Map<String, Float> constellationsBoundaries = new HashMap<String, Float>();
	final Map<String, Float> constellationCenters = new HashMap<String, Float>();
	
	private float zoomdLevel = 1.0f;
	/**
	 * Set to true at the start of every onDraw and exposed through isUpdateCalendar.
	 */
	private boolean updateCalendar = true;
	
	private boolean showLabelsAnimation = false;
	private boolean showConstellations = false;
	private boolean showOrbitsAnimation = true;
	
	public static final float PLANET_SIZE_SCALE = 1.4f;
	
	/**
	 * Parsed from a string preference, default "1".
	 */
	private float planetSizeFactor = 1;
	
	// Flag to recalculate planets
	private boolean recalculatePlanet = true;
	
	/**
	 * Orbit of the selected object; replaced by a copy when an UpdateContentTask finishes and
	 * skipped in onDraw while it is empty.
	 */
	private PlanetOrbitReader orbitSelectedObject;
	
	/**
	 * Last applied asteroid count; onSharedPreferenceChanged reloads objects only when the new
	 * value differs.
	 */
	private int numberAsteroids = 10;
	
	public static final int SHOW_SETDATE_ID = 1;
	
	/**
	 * Per-step offset computed by setDeltaPointCenterObject.
	 */
	private PointF deltaPoint = new PointF();
	
	public final static String PREFERENCES = "preferences_top_view";
	
	public static final String PREFERENCE_SHOW_LABELS = "preferenceShowLabelsAnimation";
	public static final String PREFERENCE_SHOW_ORBITS = "preferenceShowOrbitsAnimation";
	public static final String PREFERENCE_SHOW_CONSTELLATIONS = "preferenceShowConstellations";
	public static final String PREFERENCE_LABELS_SIZE = "preferenceFontSizeLabels";
	public static final String PREFERENCE_ASTEROIDS = "preferenceNumberAsteroids";
	public static final String PREFERENCE_PLANET_SIZE_FACTOR = "preferencePlanetSizeFactor";
	public static final String PREFERENCE_SHOW_COMETS = "preferenceShowCometsTopView";
	public static final String PREFERENCE_SHOW_OFF_SCREEN_LABELS = "preferenceShowOffScreenLabels";
	
	private SharedPreferences sharedPrefs;
	private TimeCounter timeCounter;
	private UpdateContentTask uct;
	
	/**
	 * Current touch mode, one of NONE, DRAG or ZOOM.
	 */
	private int mode = NONE;
	
	private boolean dragBuffer = false;
	private DatePositionController controller;
	private DatePositionModel model;
	private boolean showComets = true;
	
	/**
	 * Hour step scaled by the decaying slide factor; stopTimerTask resets it to zero.
	 */
	private int dHour = 0;
	
	@SuppressWarnings("unused")
	private SunObject sunObject = new SunObject();
	
	private int currentapiVersion = Build.VERSION.SDK_INT;
	
	/**
	 * Locked object that onDraw keeps at the canvas center; null when nothing is locked.
	 */
	SolarSystemObject referenceObject = null;
	private boolean showOffScreenLabels = false;
	
	public static final String PREFERENCE_TIMELAPSE_SPEED = "preferenceTimelapseSpeed";
	public static final String PREFERENCE_FRAMERATE = "preference_framerate";
	public static final String PREFERENCE_SOLAR_ERUPTIONS = "preferenceSolarEruptions";
	public static final String PREFERENCE_BACKGROUND_IMAGE = "preferenceBackgroundImage";
	public static final String PREFERENCE_STOP_ON_TOUCH = "preferenceStopAnimationWhenTouched";
	
	/**
	 * Keeps shifting the time with decreasing speed after the user
	 * stopped sliding
	 */
	private AfterTouchSlider afterTimeShiftSlidera = new AfterTouchSlider(new AfterTouchSlider.AfterTouchSliderInterface() {
		
		// Multiplied by 0.95 on every slide tick and reset to 1 when the timer stops.
		private float slideFactor = 1.0f;

		@Override
		public void stopTimerTask() {
			slideFactor = 1.0f;
			dHour = 0;
			controller.setDatePosition(datePosition);
		}

		@Override
		public void slideView() {
			// Ends the slide once the factor drops under 0.01, which takes 90 ticks since 0.95^90
			// is about 0.0099, or immediately when the hour step is under 40 in magnitude. With
			// dHour 100 the first tick adds (int)(0.95 * 100) = 95 hours.
			if (slideFactor < 0.01f || Math.abs(dHour) < 40) {
				afterTimeShiftSlidera.stopTimer();
			} else {
				slideFactor = slideFactor * 0.95f;
				datePosition.add(DurationFieldType.hours(), (int) (slideFactor * dHour));
				// Only top-down observers hear about intermediate dates; the controller gets the
				// final one in stopTimerTask.
				model.notifyTopDownDateChangedObservers(datePosition);
				invalidate();
			}
		}
	});
	
	/**
	 * Moves the map so the currently selected object sits at the canvas center. It projects the
	 * object without the model offset and stores the pixel difference divided by zoom as the new
	 * offset. Example: canvas center (540, 960), object at (640, 860), zoom 2 gives offset (-50,
	 * 50), which shifts the object back by 100 px on each axis. The selected object must be a
	 * SolarSystemObject.
	 */
	public void onMapCenterSet(Coordinates3D coord) {
		getXYFromHeliocentric(((SolarSystemObject) model.getCurrentlySelectedCelestialObject()).
				computeHeliocentricCoordinatesTopDownView(datePosition, true), false, coordXY);
		model.setCenterTopDownX((centerX - coordXY.x) / model.getZoomLevelTopDown());
		model.setCenterTopDownY((centerY - coordXY.y) / model.getZoomLevelTopDown());
		invalidate();
	}
	
	/**
	 * Inflates the layout, builds the constellation tables and paints, starts listening to default
	 * preferences and derives the touch scale from the screen size. The model and controller are
	 * not yet known here, so setModelController must follow before the view is laid out.
	 */
	public TopDownViewSolarSystem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.topdownview_solarsystem, this);
        
        // From API 11 on, the view draws through a software layer.
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
        		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } 
		
		c = context;
		
		resources = c.getResources();
		
		// A LinearLayout, being a ViewGroup, skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		
		// Ecliptic longitudes of the constellation boundaries and centers
		constellationsBoundaries.put("Psc", (float) Math.toRadians(28.687f));
		constellationsBoundaries.put("Ari", (float)  Math.toRadians(53.417f));
		constellationsBoundaries.put("Tau", (float) Math.toRadians(90.140f));
		constellationsBoundaries.put("Gem", (float) Math.toRadians(117.988f));
		constellationsBoundaries.put("Cnc", (float) Math.toRadians(138.038f));
		constellationsBoundaries.put("Leo", (float) Math.toRadians(173.851f));
		constellationsBoundaries.put("Vir", (float) Math.toRadians(217.810f));
		constellationsBoundaries.put("Lib", (float) Math.toRadians(241.047f));
		constellationsBoundaries.put("Sco", (float) Math.toRadians(247.638f));
		constellationsBoundaries.put("Oph", (float) Math.toRadians(266.238f));
		constellationsBoundaries.put("Sgr", (float) Math.toRadians(299.656f));
		constellationsBoundaries.put("Cap", (float) Math.toRadians(327.488f));
		constellationsBoundaries.put("Aqr", (float) Math.toRadians(351.650f));
		
		constellationCenters.put("Psc", (float)Math.toRadians(10.1685f));
		constellationCenters.put("Ari", (float)Math.toRadians(41.05f));
		constellationCenters.put("Tau", (float)Math.toRadians(71.7785f));
		constellationCenters.put("Gem", (float)Math.toRadians(104.064f));
		constellationCenters.put("Cnc", (float)Math.toRadians(128.009f));
		constellationCenters.put("Leo", (float)Math.toRadians(155.945f));
		constellationCenters.put("Vir", (float)Math.toRadians(195.83f));
		constellationCenters.put("Lib", (float)Math.toRadians(229.43f));
		constellationCenters.put("Sco", (float)Math.toRadians(244.3435f));
		constellationCenters.put("Oph", (float)Math.toRadians(256.939f));
		constellationCenters.put("Sgr", (float)Math.toRadians(282.947f));
		constellationCenters.put("Cap", (float)Math.toRadians(313.5265f));
		constellationCenters.put("Aqr", (float)Math.toRadians(339.569f));
		
		// Stored once; used for the tap radius in setModelController.
		DISPLAY_HEIGHT_SCALE = DisplayScales.getScale(c);
		
		// Paints must exist before any preference callback, because onSharedPreferenceChanged sets
		// their text sizes.
		setPaints();

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// From here on every change to the default preferences reaches onSharedPreferenceChanged.
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		// Starts empty so onDraw can test isEmpty before any orbit task has finished.
		orbitSelectedObject = new PlanetOrbitReader();
		
		// Scale touch movements by the smaller screen dimension
		float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		float density = context.getResources().getDisplayMetrics().density;
		
		// Uses the smaller screen dimension: 1/height by default, 1/width when the screen is at
		// least as tall as it is wide.
		float scaleInchPerPixel = 1f / screenHeight;
		if (screenHeight >= screenWidth) {
			scaleInchPerPixel = 1f / screenWidth;
		}
		
		// Example: a 1080 x 1920 screen gives 2.5 / 1080, about 0.00231, the base step for the
		// time slider.
		TOUCH_SCALE_FACTOR = 2.5f * scaleInchPerPixel;
	}
	
	/**
	 * Wires the view to the shared model and controller and creates the objects that depend on
	 * them. It must run before onSizeChanged, which uses the click manager, and before
	 * registerModelController, which iterates the object collection.
	 */
	public void setModelController(final DatePositionModel model, final DatePositionController controller) {
		this.model = model;
		this.controller = controller;
		
		// The model's DatePosition is held directly until onDatePositionChanged replaces it with a
		// copy.
		datePosition = model.getDatePosition();
		
		final ObjectInformationDialogTopDown eph = new ObjectInformationDialogTopDown(c, model, controller);
		
		// Tap radius in pixels is TOUCH_RADIUS times the display scale.
		celestialObjectManager = new CelestialObjectClickManager(c, eph, TOUCH_RADIUS * DISPLAY_HEIGHT_SCALE, model, controller);
		
		timeCounter = new TimeCounter(800, 50, 40);
        
        solarSystemObjectSelection = new SolarSystemObjectsCollection(c, model);
        
        // An empty key is enough because onSharedPreferenceChanged ignores the key and rereads
        // every preference; now that the collection exists, the asteroid count and comet flag also
        // reach it.
        onSharedPreferenceChanged(sharedPrefs, "");
        
        // Brings referenceObject in line with the model's current lock state.
        onObjectLocked(model.isObjectLocked());
        
        // Starts computing the selected object's orbit in the background.
        startThreadComputeOrbit(this.model.getCurrentlySelectedCelestialObject());
	}
	
	/**
	 * May stay null; onDraw then skips custom objects.
	 */
	public void setCustomCelestialObjects(CelestialObjectCollection customObjects) {
		this.customObjects = customObjects;
	}
	
	/**
	 * Register observers
	 */
	public void registerModelController() {
		// Subscribes to model events, loads the objects and their orbit files, and then calls its
		// own date and marker callbacks so the view matches the model at once.
		model.registerDatePositionObserver(this);
		model.registerObjectMarkerObserver(this);
		model.registerCenterMapObserver(this);
		model.registerCustomCelestialObjectObserver(this);
		model.registerLockObjectObserver(this);
		
		// A failed update is swallowed so registration and drawing still go ahead with whatever
		// the collection holds.
		try {
			readSolarSystemObjects();
		} catch (Exception e) {
			// Something went wrong during update of solar system objects
		}
		
		// Read orbits for all solar system objects
        for (CelestialObject o: solarSystemObjectSelection) {
        		// Objects with a negative orbit resource id get no orbit reader and no orbit path.
        		if (o.getOrbitResourceID() >= 0) {
        			PlanetOrbitReader orbitReader = new PlanetOrbitReader();
        			orbitReader.readFile(c, o.getOrbitResourceID());
        			planetOrbitReaders.add(orbitReader);
        		}
        }
        
        this.onDatePositionChanged(c, model.getDatePosition());
        this.onObjectMarked(model.getCurrentlySelectedCelestialObject());
	}
	
	/**
	 * Unregister observers
	 */
	public void unregisterModelController() {
		// Stops model callbacks and empties the object collection and orbit readers;
		// registerModelController refills both.
		model.unregisterDatePositionObserver(this);
		model.unregisterObjectMarkerObserver(this);
		model.unregisterCustomCelestialObjectObserver(this);
		model.unregisterCenterMapObserver(this);
		model.unregisterLockObjectObserver(this);
		
		// Release some memory
		solarSystemObjectSelection.clear();
		this.planetOrbitReaders.clear();
	}
	
	/**
	 * Refreshes the object collection for the current date and switches every object to low
	 * precision.
	 */
	public void readSolarSystemObjects() {
        solarSystemObjectSelection.update(datePosition, true);
        for(CelestialObject so: solarSystemObjectSelection) {
        		so.setLowPrecision(true);
        }
	}
	
	@SuppressWarnings("unused")
	private void writeOrbitToFile() {
		DatePosition d = datePosition.copy();
		d.setDateTime(1998, 0, 1, 0, 0, 0);
		
		SolarSystemObject p = new PlutoObject(c);
		
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileObservatory/orbit_pluto_180.dat");
		int intervalYears = (int) (60 * 24 * 365 * 247.68f / 180);
		
		 try { 
			 FileWriter out = new FileWriter(f); 
			 for (int i = 0; i < 180; ++i) {
					// Its result is discarded; only the heliocentric ecliptical coordinates read
					// on the next line are written.
					p.getTopocentricEquatorialCoordinates(d);
					// This local c shadows the Context field for the rest of the loop body.
					Coordinates3D c = p.getHeliocentricEclipticalCoordinates();
					
					out.write(Integer.toString(d.get(DateTimeFieldType.year())) + " " +
								Integer.toString(d.get(DateTimeFieldType.dayOfYear())) + " " + 
								Integer.toString(d.get(DateTimeFieldType.hourOfDay())) + " " +
								Integer.toString(d.get(DateTimeFieldType.minuteOfHour())) + " " +
								Double.toString(Math.toDegrees(c.getLongitude() % (2 * Math.PI))) + " " +
								Float.toString((float) Math.toDegrees(c.getLatitude())) + " " + 
								Double.toString(c.getRadius()) + "\n");
					d.add(DurationFieldType.minutes(), intervalYears);
				 } 
				 out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
	}
	
	/**
	 * Sets up the paint objects for drawing.
	 */
	private void setPaints() {
		orbitPaint = new Paint();
    		// Orbit lines are translucent light grey; the stroke width is reset on every drawOrbit
    		// call.
    		orbitPaint.setColor(Color.argb(150, 230, 230, 230));
    		orbitPaint.setStyle(Paint.Style.STROKE);
    		orbitPaint.setStrokeWidth(0.5f);
    		orbitPaint.setAntiAlias(true);
    		orbitPaint.setDither(true);
    		
    		constellationNamesPaint = new Paint();
    		constellationNamesPaint.setColor(Color.argb(150, 70, 200, 70));
    		constellationNamesPaint.setStyle(Paint.Style.FILL);
    		constellationNamesPaint.setStrokeWidth(3.0f);
    		constellationNamesPaint.setAntiAlias(true);
    		constellationNamesPaint.setTextAlign(Paint.Align.CENTER);
    		
    		calendarPaint = new Paint();
    		calendarPaint.setColor(Color.argb(150, 255, 255, 255));
    		calendarPaint.setStyle(Paint.Style.FILL);
    		calendarPaint.setStrokeWidth(3.0f);
    		calendarPaint.setAntiAlias(true);
    		calendarPaint.setTextAlign(Paint.Align.CENTER);
    		calendarPaint.setTypeface(Typeface.DEFAULT_BOLD);
    	
    		planetNamePaint = new Paint();
    		planetNamePaint.setColor(Color.argb(200, 200, 200, 200));
    		planetNamePaint.setStyle(Paint.Style.FILL);
    		planetNamePaint.setStrokeWidth(0.5f);
    		planetNamePaint.setAntiAlias(true);
    		planetNamePaint.setTextAlign(Paint.Align.LEFT);
    		
    		markedPlanetNamePaint = new Paint();
    		// Names of custom and selected objects are drawn in this orange tint instead of grey.
    		markedPlanetNamePaint.setColor(Color.argb(200, 255, 100, 50));
    		markedPlanetNamePaint.setStyle(Paint.Style.FILL);
    		markedPlanetNamePaint.setStrokeWidth(0.5f);
    		markedPlanetNamePaint.setAntiAlias(true);
    		markedPlanetNamePaint.setTextAlign(Paint.Align.LEFT);
    		
    		planetNameOutOfBoundsPaint = new Paint();
    		planetNameOutOfBoundsPaint.setColor(Color.argb(200, 200, 200, 200));
    		planetNameOutOfBoundsPaint.setStyle(Paint.Style.FILL);
    		planetNameOutOfBoundsPaint.setStrokeWidth(0.5f);
    		planetNameOutOfBoundsPaint.setAntiAlias(true);
    		planetNameOutOfBoundsPaint.setTextAlign(Paint.Align.LEFT);
    		
    		markedPlanetNameOutOfBoundsPaint = new Paint();
    		markedPlanetNameOutOfBoundsPaint.setColor(Color.argb(200, 255, 100, 50));
    		markedPlanetNameOutOfBoundsPaint.setStyle(Paint.Style.FILL);
    		markedPlanetNameOutOfBoundsPaint.setStrokeWidth(0.5f);
    		markedPlanetNameOutOfBoundsPaint.setAntiAlias(true);
    		markedPlanetNameOutOfBoundsPaint.setTextAlign(Paint.Align.LEFT);
    		
    		backgroundPaint = new Paint();
    		backgroundPaint.setAntiAlias(true);
    		backgroundPaint.setDither(true);
    		backgroundPaint.setAlpha(200);
    		
    		planetPaint = new Paint();
    		planetPaint.setAntiAlias(true);
    		planetPaint.setDither(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		CANVAS_WIDTH = w;
		CANVAS_HEIGHT = h;
		centerX = CANVAS_WIDTH / 2f;
		centerY = CANVAS_HEIGHT / 2f;
		
		celestialObjectManager.setCanvasSize(CANVAS_WIDTH, CANVAS_HEIGHT);
	}
	
	/**
	 * Scratch output reused by onDraw, the drawing helpers and onMapCenterSet; each caller reads
	 * it right after the projection call, before the next one overwrites it.
	 */
	private CoordinatesFloat3D coordXY = new CoordinatesFloat3D();
	
	/**
	 * Projects heliocentric polar coordinates onto the canvas. Longitude minus referenceLon is the
	 * angle from the downward screen axis and radius is scaled by 100 and by cos(latitude). The
	 * model offset is added before zooming, so offsets are in unzoomed units. Example: radius 1,
	 * longitude referenceLon + 90 degrees, latitude 0, zoom 1, no offset and canvas center (540,
	 * 960) give (640, 960).
	 */
	public void getXYFromHeliocentric(Coordinates3D coord, boolean applyModelOffset, CoordinatesFloat3D coordXY) {
		double x, y, centerX, centerY;
		
		// Pass false to get the position relative to the canvas center alone, as needed when
		// computing a new offset.
		if (applyModelOffset) {
				centerX = model.getCenterTopDownX();
				centerY = model.getCenterTopDownY();
		} else {
			centerX = 0;
			centerY = 0;
		}
		
		final double r = coord.getRadius() * ORBIT_SIZE_SCALE;
		
		x = centerX + Math.sin(coord.getLongitude() - referenceLon) * r * Math.cos(coord.getLatitude());
		x = model.getZoomLevelTopDown() * x;
		
		y = centerY + r * Math.cos(coord.getLongitude() - referenceLon) * Math.cos(coord.getLatitude());
		y = model.getZoomLevelTopDown() * y;

		// The locals centerX and centerY hold the model offset and shadow the pixel-center fields,
		// which is why this line and the next use this.centerX and this.centerY.
		coordXY.x = (float)(this.centerX + cosRotation * x - sinRotation * y);
		coordXY.y = (float)(this.centerY + sinRotation * x + cosRotation * y);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Passed to every drawTopDownView call in this frame.
		recalculatePlanet = true;
		
		updateCalendar = true;
		
		// Zoom is clamped before any projection in this frame uses it.
		checkBoundaries();
		
		// Hit areas are rebuilt from scratch by the draw calls below, so taps match what is on
		// screen now.
		celestialObjectManager.clear();
		
		// Update drawing center, if an object has been locked
		try {
			// For a locked object, referenceLon is set to its longitude first, which puts it
			// straight below the center (sin 0 = 0, cos 0 = 1). The offset is then chosen so it
			// lands at the canvas center. On an exception the previous offset is kept.
			if (referenceObject != null) {
				Coordinates3D c = referenceObject.computeHeliocentricCoordinatesTopDownView(datePosition, true); 
				// Remember reference longitude, we need that for transformation 
				referenceLon = c.getLongitude();
				getXYFromHeliocentric(c, false, coordXY);
				model.setCenterTopDownX((centerX - coordXY.x) / model.getZoomLevelTopDown());
				model.setCenterTopDownY((centerY - coordXY.y) / model.getZoomLevelTopDown());
			}
		} catch (Exception e) {
			// Position of the locked object could not be computed
		}
		
		if (showOrbitsAnimation || !updateCalendar) {
			for (PlanetOrbitReader planetOrbitReader: planetOrbitReaders) {
				// Background orbits use a 0.5 px stroke and are closed back to their first point.
				drawOrbit(canvas, planetOrbitReader, 0.5f, true);
			}
		}
		
		// The selected object's orbit is drawn thicker and left open.
		if (!orbitSelectedObject.isEmpty()) drawOrbit(canvas, orbitSelectedObject, 1.0f, false);
		
		for (CelestialObject o: solarSystemObjectSelection) {
			// Shows labels if 'animation mode' is activated or if 'labels draw mode' is not activated
			o.drawTopDownView(c, canvas, datePosition, this, recalculatePlanet, (showLabelsAnimation || !updateCalendar), showOffScreenLabels, planetPaint, planetNamePaint, planetNameOutOfBoundsPaint, celestialObjectManager);
		}
		
		if  (showConstellations) {
			for(Map.Entry<String, Float>  c: constellationCenters.entrySet()) {
				drawConstellationName(canvas, c.getKey(), c.getValue());
			}
			for(Map.Entry<String, Float> c: constellationsBoundaries.entrySet()) {
				String s = c.getKey();
				drawConstellationBoundary(canvas, c.getValue());
			}
		}
		
		if (customObjects != null) {
			for (CelestialObject o: customObjects) {
				o.drawTopDownView(c, canvas, datePosition, this, recalculatePlanet, (showLabelsAnimation || !updateCalendar), showOffScreenLabels, planetPaint, markedPlanetNamePaint, markedPlanetNameOutOfBoundsPaint, celestialObjectManager);
			}
		}
		
		if (model.getCustomCelestialObject() != null) {
			model.getCustomCelestialObject().drawTopDownView(c, canvas, datePosition, this, recalculatePlanet, true, showOffScreenLabels, planetPaint, markedPlanetNamePaint, markedPlanetNameOutOfBoundsPaint, celestialObjectManager);
		}
		if (model.getCurrentlySelectedCelestialObject() != null && (model.getCustomCelestialObject() == null || !model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject()))) {
			// The selected object is drawn last with the marked paints and forced labels, unless
			// it equals the custom object, which was already drawn just above.
			model.getCurrentlySelectedCelestialObject().drawTopDownView(c, canvas, datePosition, this, recalculatePlanet, true, showOffScreenLabels, planetPaint, markedPlanetNamePaint, markedPlanetNameOutOfBoundsPaint, celestialObjectManager);
		}
	}
	
	/**
	 * Draws the medium date format rotated by -90 degrees, 35 scaled pixels from the left edge and
	 * three quarters down the canvas.
	 */
	private void drawCalendar(Canvas canvas) {
		DrawingTools.drawRotatedText(canvas, MyDateFormats.getInstance(c, datePosition).getDateMedium(datePosition.getDateTime()), 35f * DisplayScales.getScale(c), centerY * 3f / 2f , -90f, calendarPaint);
	}
	
	/**
	 * Radius in pixels at the current zoom; radius 5.2 at zoom 0.5 gives 5.2 * 100 * 0.5 = 260 px.
	 */
	public double getProjectedDistancePixel(Coordinates3D coord) {
		return coord.getRadius() * ORBIT_SIZE_SCALE * model.getZoomLevelTopDown();
	}
	
	/**
	 * Places a constellation name on the canvas edge along the line from Earth toward the
	 * constellation's longitude. The point is projected at radius 10000, well beyond the visible
	 * map at most zoom levels. Where it falls outside the margin, the line is intersected with the
	 * margin-inset edge, first for x, then for y, then x again. Example: Earth at (540, 960),
	 * point at (-5000, 960) and margin 30 give the label at (30, 960), rotated by -90 degrees.
	 */
	private void drawConstellationName(Canvas canvas, String n, float centerAngle) {
		
		getXYFromHeliocentric(new Coordinates3D(centerAngle, 0, 10000), true, coordXY);
		
		// Cartesian line equation constellation -> earth: 
		// py = (earthY - y) / (earthX - x) * (px - x) + y;
		float px = 0, py = 0, sinus = 0;
		final float margin = constellationNamesPaint.getTextSize(); 
		
		if (coordXY.x < margin) {
			px = margin;
			// The rotation factor times 90 gives degrees: -90 on the left edge, +90 on the right
			// and 0 on the top or bottom edge.
			sinus = -1;
			py = (earthY - coordXY.y) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		} else if (coordXY.x > CANVAS_WIDTH - margin) {
			px = CANVAS_WIDTH - margin;
			sinus = 1;
			py = (earthY - coordXY.y) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		}
		
		// The y check runs after the x check and overrides it, so a point off a corner ends up on
		// the top or bottom edge.
		if (coordXY.y < margin) {
			py = margin;
			sinus = 0;
			px = (earthX - coordXY.x) / (earthY - coordXY.y) * (py - coordXY.y) + coordXY.x;
		} else if (coordXY.y > CANVAS_HEIGHT - margin) {
			py = CANVAS_HEIGHT - margin;
			sinus = 0;
			px = (earthX - coordXY.x) / (earthY - coordXY.y) * (py - coordXY.y) + coordXY.x;
		}
		
		// Execute this part, if constellation name is outside boundaries once more after the first correction
		// Then we need to correct py and px again
		if (px < margin) {
			px = margin;
			sinus = -1;
			py = (earthY - coordXY.y ) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		} else if (px > CANVAS_WIDTH - margin) {
			px = CANVAS_WIDTH - margin;
			sinus = 1;
			py = (earthY - coordXY.y) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		}
		
		DrawingTools.drawRotatedText(canvas, n, px, py, sinus * 90, constellationNamesPaint);
	}
	
	/**
	 * Same edge clipping as drawConstellationName, but at radius 1000 and with zero margin,
	 * drawing a 10 px tick at the edge point. The angle is taken from Earth to that point plus π,
	 * which points the tick back toward Earth.
	 */
	private void drawConstellationBoundary(Canvas canvas, float angle) {
		getXYFromHeliocentric(new Coordinates3D(angle, 0, 1000), true, coordXY);
		
		// Cartesian line equation constellation boundary -> earth: 
		// py = (earthY - y) / (earthX - x) * (px - x) + y;
		float px = 0, py = 0;
		final float margin = 0; 
		
		if (coordXY.x < margin) {
			px = margin;
			py = (earthY - coordXY.y) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		} else if (coordXY.x > CANVAS_WIDTH - margin) {
			px = CANVAS_WIDTH - margin;
			py = (earthY - coordXY.y) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		}
		
		if (coordXY.y < margin) {
			py = margin;
			px = (earthX - coordXY.x) / (earthY - coordXY.y) * (py - coordXY.y) + coordXY.x;
		} else if (coordXY.y > CANVAS_HEIGHT - margin) {
			py = CANVAS_HEIGHT - margin;
			px = (earthX - coordXY.x) / (earthY - coordXY.y) * (py - coordXY.y) + coordXY.x;
		}
		
		// Execute this part, if the boundary position is outside boundaries once more after the first correction
		// Then we need to correct py and px again
		if (px < margin) {
			px = margin;
			py = (earthY - coordXY.y) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		} else if (px > CANVAS_WIDTH - margin) {
			px = CANVAS_WIDTH - margin;
			py = (earthY - coordXY.y ) / (earthX - coordXY.x) * (px - coordXY.x) + coordXY.y;
		}
		DrawingTools.drawRotatedLine(canvas, 10, px, py, SphericalMath.getAngle(getEarthX(), getEarthY(), px, py) + (float)Math.PI, constellationNamesPaint);
	}
	
	/**
	 * Builds one Path through all orbit points in order and strokes it with the shared orbit
	 * paint. The reader must hold at least one coordinate, because get(0) is read first. The first
	 * point is visited twice, once by moveTo and once in the loop, which adds only a zero-length
	 * segment.
	 */
	private void drawOrbit(Canvas canvas, PlanetOrbitReader planetOrbitReader, float strokeWidth, boolean addOriginCoord) {
		Path p = new Path();
		getXYFromHeliocentric(planetOrbitReader.getOrbitCoordinates().get(0), true, coordXY);
		p.moveTo(coordXY.getX(), coordXY.getY());
		orbitPaint.setStrokeWidth(strokeWidth);
		for (Coordinates3D c: planetOrbitReader.getOrbitCoordinates()) {
			getXYFromHeliocentric(c, true, coordXY);
			p.lineTo(coordXY.getX(), coordXY.getY());
		}
		// Appending the first point again closes the loop for full planetary orbits.
		if (addOriginCoord) {
			getXYFromHeliocentric(planetOrbitReader.getOrbitCoordinates().get(0), true, coordXY);
			p.lineTo(coordXY.getX(), coordXY.getY());
		}
		canvas.drawPath(p, orbitPaint);
	}
	
	/**
	 * Advances the view's date by the slide distance times a level-dependent step: levels 0 to 3
	 * multiply the base scale by 10, 100, 500 or 5000, and any other level keeps the base scale.
	 * Example: a base of 0.00231, level 1 and dXYRel 50 give addJD(50 * 0.231) = 11.55. Only
	 * top-down observers are notified here; onTimeSliderEnd commits the date.
	 */
	public DatePosition onTimeSliderMove(float dXYRel, int isDragLevel) {
		float scale = TOUCH_SCALE_FACTOR;
		
		switch (isDragLevel) {
		case 0: scale = scale * 10;
			break;
		case 1: scale = scale * 100;
			break;
		case 2: scale = scale * 500;
			break;
		case 3: scale = scale * 5000;
			break;
		}
		
		datePosition.addJD(dXYRel * scale);
		
		model.notifyTopDownDateChangedObservers(datePosition);
		invalidate();
		
		return datePosition;
	}
	
	public void onTimeSliderEnd() {
		// Hands the final slider date to the controller so every other observer picks it up.
		controller.setDatePosition(datePosition);
		invalidate();
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    	@SuppressWarnings("unused")
		int numberTouches;
	    	
	    	numberTouches = event.getPointerCount();
	        
	    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				timeCounter.down(event.getX(), event.getY());
				currentX = event.getX();
				currentY = event.getY();
				mode = DRAG;
				previousX = currentX;
				previousY = currentY;
				break;
			case MotionEvent.ACTION_UP:
				if (!timeCounter.isDoubleTap() && timeCounter.noDragDetected()) {
					// The hit test uses the last recorded position, which for a plain tap is where
					// the finger went down.
					celestialObjectManager.getCelestialObject(currentX, currentY, 0, false, false);
					mode = NONE;
				}
				
				timeCounter.up();
				
				previousX = currentX;
				previousY = currentY;
				
				mode = NONE;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				mode = ZOOM;
				// A midpoint is recorded only when the fingers are more than 10 px apart; a closer
				// pinch keeps the previous one.
				if (oldDist > 10f) {
	                midPoint(mid, event);
	            }
				break;
			case MotionEvent.ACTION_POINTER_UP: 
				// Simplest solution: Treat ACTION_POINTER_UP as ACTION_UP
				mode = NONE;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are ignored until the time counter's down-time limit has passed, so a
				// short tap with slight movement is not treated as a pan.
				if (!timeCounter.isLongerThanDownTimeLimit()) return true;
				
				// In case we violate the lockage, disable everything
				if (mode == NONE) return true;
				// While an object is locked, dragging is ignored because onDraw recenters on that
				// object every frame; pinch zoom still works.
				if (mode == DRAG && model.isObjectLocked()) return true;
				
				if (mode == ZOOM) {
					float newDist = spacing(event);
			         if (newDist > 10f) {  	
			        	 	// Zoom is multiplied by (newDist / oldDist)^0.1 on every move event.
			        	 	// Since oldDist keeps its start value, spreading from 200 px to 400 px
			        	 	// and holding applies about 1.072 per event, so the zoom keeps growing
			        	 	// for as long as the fingers stay apart.
			        	 	controller.setZoomLevelTopDown((float) (model.getZoomLevelTopDown() * Math.pow(newDist / oldDist, 0.1)));
			        	 	timeCounter.addDrag(event.getX() - previousX, event.getY() - previousY);
			        	 	deltaZoomLevel = model.getZoomLevelTopDown() - previousZoomLevel;
			        	 	previousZoomLevel = model.getZoomLevelTopDown();
			        	 	previousX = currentX;
			            previousY = currentY;
			        	 	invalidate();
			        	 	return true;
			        }
				}
				
				currentX = event.getX();
				currentY = event.getY();

				float dx = currentX - previousX;
				float dy = currentY - previousY;
				
				timeCounter.addDrag(dx, dy);

				// Panning starts only once the time counter has detected a drag; smaller jitter
				// only updates the stored positions.
				if (mode == DRAG && !timeCounter.noDragDetected()) {
					float cx = model.getCenterTopDownX(), cy = model.getCenterTopDownY();
					// Offsets live in unzoomed units, so a 100 px drag at zoom 2 moves the offset
					// by 50.
					final float newX = cx + dx / model.getZoomLevelTopDown();
					final float newY = cy + dy / model.getZoomLevelTopDown();
					// Pan map
					model.setCenterTopDownX(newX);
					model.setCenterTopDownY(newY);
				}
				previousX = currentX;
	            previousY = currentY;
	            invalidate();
				break;
			}
			return true;
    }
    
    
    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
    		if (event.getPointerCount() < 2) return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    
	/** Determine the offset between the first two fingers */
    private PointF spacingPoint(MotionEvent event) {
    	PointF deltaPoint = new PointF();
        deltaPoint.x = event.getX(0) - event.getX(1);
        deltaPoint.y = event.getY(0) - event.getY(1);
        return deltaPoint;
    }
    
    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
    		if (event.getPointerCount() < 2) return;
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0f, y / 2.0f);
    }
    
    /**
     * Reset, if zoom has reached extreme boundaries
     */
    private void checkBoundaries() {
    		if (model.getZoomLevelTopDown() < 0.03f) {
    			controller.setZoomLevelTopDown(0.03f);
    		} else if (model.getZoomLevelTopDown() > 5f) {
    			controller.setZoomLevelTopDown(5f);
    		}
    }
    
	@Override
	public void onObjectLocked(boolean isLocked) {
		if (!isLocked) {
			referenceObject = null;
		} else {
			if (model.getCurrentlySelectedCelestialObject() != null && CelestialObjectFactory.isSolarSystemObject(c, model.getCurrentlySelectedCelestialObject().getObjectId())) {
				referenceObject = (SolarSystemObject) model.getCurrentlySelectedCelestialObject();
				// The locked object is recomputed every frame in onDraw, so it is switched to low
				// precision.
				referenceObject.setLowPrecision(true);
			}
		}
		
		invalidate();
	}

	public float getZoomLevel() {
		return model.getZoomLevelTopDown();
	}

	public Paint getOrbitPaint() {
		return orbitPaint;
	}

	public Paint getConstellationNamesPaint() {
		return constellationNamesPaint;
	}

	public int getCANVAS_WIDTH() {
		return CANVAS_WIDTH;
	}

	public int getCANVAS_HEIGHT() {
		return CANVAS_HEIGHT;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getEarthX() {
		return earthX;
	}

	public float getEarthY() {
		return earthY;
	}
	
	public void setEarthX(float earthX) {
		this.earthX = earthX;
	}

	public void setEarthY(float earthY) {
		this.earthY = earthY;
	}


	public boolean isUpdateCalendar() {
		return updateCalendar;
	}

	public float getSunX() {
		return sunX;
	}

	public void setSunX(float sunX) {
		this.sunX = sunX;
	}

	public float getSunY() {
		return sunY;
	}

	public void setSunY(float sunY) {
		this.sunY = sunY;
	}
	
	/**
	 * Spreads the distance from Earth's pixel position to the canvas center over a decaying series
	 * of steps. fs sums 1, factor, factor², and so on until the next term is at most 0.01, so
	 * stepping by deltaPoint times those terms covers the whole distance. Example: factor 0.5
	 * stops after 7 terms with fs = 1.984375. Factor must be below 1 for the loop to end, and a
	 * factor of 0.01 or less gives fs = 1.
	 */
	public void setDeltaPointCenterObject(float factor) {
		float f = 1, fs = 0;
		
		do {
			fs = fs + f;
			f = f * factor; 
		} while (f > 0.01);
		
		deltaPoint.x = (centerX - earthX) / fs;
		deltaPoint.y = (centerY - earthY) / fs;
	}
	

	public float getPlanetSizeFactor() {
		return planetSizeFactor;
	}
	
	public void setPlanetSizeFactor(float planetSizeFactor) {
		this.planetSizeFactor = planetSizeFactor;
	}
	
	public boolean isShowLabelsAnimation() {
		return showLabelsAnimation;
	}
	
	public void setShowLabelsAnimation(boolean showLabels) {
		this.showLabelsAnimation = showLabels;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {		
		GlobalTextSize.updateTextSizes(c);
		
		showLabelsAnimation = prefs.getBoolean(PREFERENCE_SHOW_LABELS, true);
		showOrbitsAnimation = prefs.getBoolean(PREFERENCE_SHOW_ORBITS, true);
		showConstellations = prefs.getBoolean(PREFERENCE_SHOW_CONSTELLATIONS, true);
		// This local and showComets below shadow the fields, so the comparison further down can
		// detect a change before the fields are updated.
		int numberAsteroids = Integer.parseInt(prefs.getString(PREFERENCE_ASTEROIDS, "10"));
		planetSizeFactor = Float.parseFloat(prefs.getString(PREFERENCE_PLANET_SIZE_FACTOR, "1"));
		boolean showComets = prefs.getBoolean(PREFERENCE_SHOW_COMETS, true);
		showOffScreenLabels = prefs.getBoolean(PREFERENCE_SHOW_OFF_SCREEN_LABELS, false);
		

		planetNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.TopDownLabel)));
		markedPlanetNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.TopDownLabel)));
		markedPlanetNameOutOfBoundsPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.TopDownLabel)));
		planetNameOutOfBoundsPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.TopDownLabel)));
		constellationNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.TopDownLabelConstellation)));
		calendarPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.TopDownLabelConstellation)));
		
		// Null while the constructor's listener registration is active but setModelController has
		// not run yet.
		if (solarSystemObjectSelection != null) {
			solarSystemObjectSelection.setNumberAsteroids(numberAsteroids);
			solarSystemObjectSelection.setShowComets(showComets);
		}
		
		// Reloading is expensive, so it happens only when the asteroid count or comet flag
		// actually changed.
		if (numberAsteroids != this.numberAsteroids || showComets != this.showComets) {
			this.numberAsteroids = numberAsteroids;
			this.showComets = showComets;
			try {
				readSolarSystemObjects();
			} catch (Exception e) {
				// Something went wrong during update of solar system objects
			}
		}
		
		this.invalidate();
	}

	@Override
	public void onDatePositionChanged(Context c, DatePosition datePosition) {
		this.datePosition = datePosition.copy();
		try {
			readSolarSystemObjects();
		} catch (Exception e) {
			// Something went wrong during update of solar system objects
		}
		invalidate();
	}
	
	public interface TopDownDateChangedObserver {
		public void setDatePosition(Context c, DatePosition datePosition);
	}
	
	
	/**
	 * Cancels any running orbit task before starting a new one, so only the latest request can
	 * reach onPostExecute.
	 */
	protected void startThreadComputeOrbit(CelestialObject o) {
		if (uct != null) uct.cancel(true);
		uct = new UpdateContentTask(o);
		uct.execute();
	}
	
	/**
	 * Computes an orbit with its own reader off the UI thread and hands a copy to
	 * orbitSelectedObject in onPostExecute, which runs on the UI thread.
	 */
	private class UpdateContentTask extends AsyncTask<Void, Void, Integer> {
		
        PlanetOrbitReader orbit = new PlanetOrbitReader();
        CelestialObject o;

        private UpdateContentTask(CelestialObject a) {
            o = a;
        }
       

		@Override
		protected Integer doInBackground(Void... arg) {
			orbit.computeOrbit(c, o, datePosition);
           return 0;
		}

		@Override
        protected void onCancelled(){
        }
		
		@Override
        protected void onPostExecute(Integer integer) {
            // A task cancelled by a newer request leaves the current orbit in place.
            if (!isCancelled()) {
            		orbitSelectedObject = orbit.copy();
            		postInvalidate();
            }
        }
    }

	@Override
	public void onObjectSet(CelestialObject o) {
	}

	@Override
	public void onObjectMarked(CelestialObject o) {
		if (o == null) {
			referenceObject = null;
		}  else {
			startThreadComputeOrbit(o);
		}
    }
	
	@Override
	public void onTimeSliderStart() {
	}

}
