package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GlobalTextSize;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CelestialObjectsDrawParameters;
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

/**
 * This view holds the sky map settings and paints and keeps both drawers, stereographic and
 * zenith, in step. skyViewDrawer is the one in use.
 */
public class SkyView extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener, FullScreenObserver, LiveModeObserver, DatePositionObserver,
															  ZoomObserver, ProjectionModeObserver, CenterMapObserver, LockObjectObserver, CustomCelestialObjectObserver,
															  ObjectMarkerObserver, DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener, ObjectPathObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {
	
	protected final Context context;
	protected final Resources resources;
	
	protected int CANVAS_HEIGHT;
	protected int CANVAS_WIDTH;
	
	protected float radius;
	protected float projectionScale;
	protected float centerX, centerY;
	protected float fovRadiusFactor;
	
	protected DatePosition datePosition;
	
	protected boolean updateCelestialObjectManager;
	
	protected boolean showHorizontalGrid;
	protected boolean showEquatorialGrid;
	protected boolean showEcliptic;
	protected boolean showMilkyWay;
	protected boolean showGalacticPlane;
	protected boolean showStarLabels;
	protected boolean showMeteorShowers;
	protected boolean showMeteorShowerLabels;
	protected boolean showDeepSky;
	protected int setDeepSkyLabels;
	protected boolean showMinorPlanets;
	protected boolean showMinorPlanetLabels;
	protected boolean showComets;
	protected int setCometLabels;
	protected int setPlanetLabels;
	protected int showConstellationLabels;
	protected boolean showConstellationLines;
	protected boolean showHaze;
	protected boolean showSkyGradient;
	protected boolean showHighResolutionMoon;
	protected boolean showSunMoonTrueSize;
	protected boolean showLabels;
	protected boolean showPhotorealisticStars;

	protected boolean showLandscape;
	
	protected PointF coordProjectionCenterXY;
	
	protected boolean showEclipticLive;
	protected boolean showMilkyWayLive;
	protected boolean showGalacticPlaneLive;
	protected boolean showDeepSkyLive;
	
	protected boolean showBelowHorizon;
	protected boolean horizonAtBottom;
	
	protected float magnitudeLimitLive;
	protected float magnitudeDeepSkyLimit;
	
	protected float[] fov;
	
	protected float[] positionsZenith;
	protected float altHaze;
	protected float drawAltitude; 
	
	protected SkyViewDrawer skyViewDrawer;
	protected SkyViewDrawer skyViewDrawerStereographic;
	protected SkyViewDrawer skyViewDrawerZenith;
	
	protected DatePositionController controller;
	protected DatePositionModel model;
	
	protected float SCALE_FACTOR_STEREOGRAPHIC;
	
	private boolean showPopupLiveMode;
	private boolean showPopupSkyMap;
	
	// COLORS
    protected static final int COLOR_RED = Color.argb(200, 255, 100, 50); 
    
    // PAINTS
	protected final Paint planetPaint;
	protected final Paint minorPlanetPaint;
	protected final Paint cometPaint;
    protected final Paint cometNamePaint;
    protected final Paint starNamesPaint;
    protected final Paint meteorShowersPaint;
    protected final Paint deepSkyNamesPaint;
    protected final Paint deepSkyPaint;
    protected final Paint groundPaint;
    protected final Paint starPaint;
    
    // paints with different color as marking color (currently just an additional paint for each type)
    protected Paint cometNamePaintMarked;
    protected Paint deepSkyNamesPaintMarked;
    protected Paint starNamesPaintMarked;
    protected Paint minorPlanetPaintMarked;
    protected Paint planetPaintMarked;
	
	protected CelestialObjectsDrawParameters drawParametersComet;
	protected CelestialObjectsDrawParameters drawParametersDeepSky;
	protected CelestialObjectsDrawParameters drawParametersStar;
	protected CelestialObjectsDrawParameters drawParametersMinorPlanet;
	protected CelestialObjectsDrawParameters drawParametersPlanet;
	
	protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;
	
	protected Rect localVisibleRect;
	
	protected float currentPixelScale;
	
	protected float siderealTime;
	protected TelradCircles telradCircles;
	
	protected ObjectCoordinatesManager objectCoordinatesManager;
	
	private DrawBackgroundTexture drawBackgroundTextureMilkyway;
	
	protected CelestialObjectCollection cocComets;
	protected CelestialObjectCollection cocMinorPlanets;
	
	protected float limitAlt;
	
	protected float[] azAltConstellationLine;
	protected int azAltConstellationLineCounter;
	
	protected CelestialObjectClickManager celestialObjectClickManager;
	protected ObjectMarker objectMarker;
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// A null key is ignored and nothing is re-read or redrawn.
		if (key == null)
			return;

		showHorizontalGrid = preferences.getBoolean("preferenceShowHorizontalGrid", false);
		showEquatorialGrid = preferences.getBoolean("preferenceShowEquatorialGrid", false);
		showEcliptic = preferences.getBoolean("preferenceShowEcliptic", true);
		showMilkyWay = preferences.getBoolean("preferenceShowMilkyWay", true);
		showGalacticPlane = preferences.getBoolean("preferenceShowGalacticPlane", false);
		showStarLabels = preferences.getBoolean("preferenceShowStarLabels", true);
		showMeteorShowers = preferences.getBoolean("preferenceShowMeteorShowers", true);
		showMeteorShowerLabels = preferences.getBoolean("preferenceShowMeteorShowerLabels", false);
		showDeepSky = preferences.getBoolean("preferenceShowDeepSky", true);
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
		// Integer.parseInt throws NumberFormatException unless the stored string is a whole
		// number, so fractional magnitude limits cannot be stored here.
		magnitudeDeepSkyLimit = (float)Integer.parseInt(preferences.getString("preferenceMagnitudeLimitDeepSky", "16"));

		showEclipticLive = preferences.getBoolean("preferenceShowEclipticLive", false);
		showMilkyWayLive = preferences.getBoolean("preferenceShowMilkyWayLive", false);
		showGalacticPlaneLive = preferences.getBoolean("preferenceShowGalacticPlaneLive", false);
		showDeepSkyLive = preferences.getBoolean("preferenceShowDeepSkyLive", true);
		showLabels = preferences.getBoolean("ShowLabels", true);
		showPhotorealisticStars = preferences.getBoolean("preferencePhotorealisticStars", true);
		
		boolean realisticStarBrightness = preferences.getBoolean("preferenceRealisticStarBrightness", false);
		int relativeStarSize = Integer.parseInt(preferences.getString("preferenceRelativeStarSizes", "3"));
		int lightPollutionFactor = Integer.parseInt(preferences.getString("preferenceLightPollution", "0"));
		int stellarFieldDepth = Integer.parseInt(preferences.getString("preferenceStarFieldDepth", "2"));
		
		telradCircles.setRadii(Integer.parseInt(preferences.getString("preferenceTelradSize", "0")));
		telradCircles.setVisible(preferences.getBoolean("preferenceTelradShow", false));
		
		showPopupLiveMode = preferences.getBoolean("preferenceShowQuickPopupLiveView", true);
		showPopupSkyMap = preferences.getBoolean("preferenceShowQuickPopupSkyMap", true);
		
		// Drawer-dependent settings apply only once the drawers exist. Until then only the fields
		// above are updated. telradCircles, however, is used unconditionally and must already
		// exist.
		if (skyViewDrawer != null) {
			// Projection mode 0 never shows the Sun and Moon at true size, whatever the preference
			// says.
			if (model.getProjectionMode() == 0)
				showSunMoonTrueSize = false;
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
			
			skyViewDrawer.onSunAltitudeChanged();
			
			// Worked example: a light pollution factor of 4 gives altHaze = 0.3 / 2 = 0.15. The
			// zenith position then becomes 1 - 0.15 / (π/4) ≈ 0.81.
			altHaze = 0.3f / (float)Math.sqrt(skyViewDrawer.getLightPollutionFactor());
			positionsZenith[1] = 1.0f - altHaze / ((float)Math.PI * 0.25f);
			
			skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
			
			setPaintTransparency();
		}

		// The brightest comet and minor planet lists are recomputed on every preference change,
		// not only when their own keys change.
		getBrightestComets();
		getBrightestMinorPlanets();

		// An empty key forces the font sizes, marked paints, draw parameters and factory entries
		// to be rebuilt. Otherwise only the two font size keys rebuild them. Every other setting
		// above is re-read on each change, whatever the key.
		if (key.length() == 0 ||
			key.equalsIgnoreCase("preferenceFontSizeLabels") ||
			key.equalsIgnoreCase("preferenceFontSizeInformationText")) {
			GlobalTextSize.updateTextSizes(context);
			planetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelPlanet)));
			minorPlanetPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMinorPlanet)));
			cometNamePaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelComet)));
			starNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelStar)));
			meteorShowersPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelMeteorShower)));
			deepSkyNamesPaint.setTextSize(GlobalTextSize.getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDeepSky)));
			
			// The marked paints are copies made after the text sizes are set, so they share the
			// new size. They must be recreated whenever a base paint's text size changes.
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
			
			drawParametersComet = new CelestialObjectsDrawParameters(cometPaint, cometNamePaintMarked, setCometLabels);
			drawParametersDeepSky = new CelestialObjectsDrawParameters(deepSkyPaint, deepSkyNamesPaintMarked, setDeepSkyLabels);
			drawParametersStar = new CelestialObjectsDrawParameters(starPaint, starNamesPaintMarked, 0);
			drawParametersMinorPlanet = new CelestialObjectsDrawParameters(minorPlanetPaint, minorPlanetPaintMarked, 2);
			drawParametersPlanet = new CelestialObjectsDrawParameters(planetPaint, planetPaintMarked, 2);
			
			// The factory is cleared first so each type string maps to exactly one parameter set
			// after a rebuild.
			celestialObjectsDrawFactory.clear();
			celestialObjectsDrawFactory.add("Comet", drawParametersComet);
			celestialObjectsDrawFactory.add("DeepSky", drawParametersDeepSky);
			celestialObjectsDrawFactory.add("Star", drawParametersStar);
			celestialObjectsDrawFactory.add("MinorPlanet", drawParametersMinorPlanet);
			celestialObjectsDrawFactory.add("SolarSystem", drawParametersPlanet);
			
			drawParametersComet.setLabelSettings(setCometLabels);
			drawParametersDeepSky.setLabelSettings(setDeepSkyLabels);
		}
		
		// Projection mode 0 also always hides objects below the horizon.
		if (model != null && model.getProjectionMode() == 0)
			setShowBelowHorizon(false);
		else
			setShowBelowHorizon(preferences.getBoolean("ShowBelowHorizon", false));

		setConstellationNames();

		invalidate();
	}
	
	public void setShowBelowHorizon(boolean show) {
		showBelowHorizon = show;
		
		if (show) {
			// -91 degrees lies below any possible altitude, so no object is cut off. The ground is
			// drawn translucent so objects below the horizon still show through.
			limitAlt = -91.0f; 
			groundPaint.setColor(Color.argb(100, 0, 0, 0));
		}
		else {
			// Objects more than 5 degrees below the horizon are cut off, and the opaque ground
			// hides the rest.
			limitAlt = -5.0f;
			groundPaint.setColor(Color.argb(255, 0, 0, 0));
		}
	}
	
	public void setRelativeStarSizes(int value) {
		if (skyViewDrawer != null) {
			skyViewDrawerStereographic.setRelativeStarSize(context, value);
			skyViewDrawerZenith.setRelativeStarSize(context, value);
		}
	}
	
	protected void setProjectionCenter(int x, int y) {
		// The projection center moves only when the horizon is at the bottom. Otherwise the call
		// is ignored.
		if (horizonAtBottom)
			coordProjectionCenterXY.set(x, y);
	}
	
	protected void setConstellationLabels(int setting) {
		showConstellationLabels = setting;
	}
	
	protected void computeSiderialTimeLatitude() {
		siderealTime = (float)Ephemeris.getSiderealTime(datePosition);
		controller.setSiderialTime(siderealTime);
	}
	
	public void setCenter() {
		computeSiderialTimeLatitude();
		
		Coordinates3D coordRaDec = model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D coordAzAlt = new Coordinates3D();
		
		Ephemeris.getAzAltFromRADec(siderealTime, datePosition, coordRaDec, coordAzAlt);

		// The view recenters only on objects above the horizon. The zoom level is raised to at
		// least 2 but never lowered.
		if (coordAzAlt.getAltitude() > 0.0) {
			controller.setCoordAzAltProjectionCenter(coordAzAlt);

			if (model.getZoomLevel() < 2.0f)
				controller.setZoomLevel(2.0f, true, true);

			updateCelestialObjectManager = true;

			invalidate();
		}
	}
	
	public void drawMarker(Canvas canvas) {
		objectMarker.draw(canvas, skyViewDrawer, datePosition);
	}
	
	public float[] getFOV() {
		float maxFOV = 1000.0f;
		
		// Projection mode 0 uses 1000 for both factors, giving a field of view large enough that
		// nothing is culled by it.
		if (model.getProjectionMode() == 0)
			fovRadiusFactor = 1000.0f;
		else {
			// maxFOV is the angle across the canvas width. fovRadiusFactor is the
			// diagonal-to-width ratio, so fovRadius spans the full diagonal. For 1080x1920,
			// sqrt(1.778² + 1) ≈ 2.04.
			maxFOV = CANVAS_WIDTH / skyViewDrawer.getProjectionScale();
			fovRadiusFactor = (float)Math.sqrt(Math.pow((float)CANVAS_HEIGHT / (float)CANVAS_WIDTH, 2) + 1.0f);
		}
		
		float fovRadius = fovRadiusFactor * maxFOV;
		
		skyViewDrawer.setFOVRadius(fovRadius);
		
		// radians to degrees
		fov[0] = maxFOV * 57.295776f;
		fov[1] = CANVAS_HEIGHT * 57.295776f * maxFOV / CANVAS_WIDTH;

		skyViewDrawer.setFOV(fov);
		// The same fov array is returned on every call and overwritten in place.
		return fov;
	}
	
	public void setFOV(float fov) {
		// The zoom level is proportional to canvas width and inversely proportional to the
		// requested field of view. Example: a width of 832 and a field of view of 60 give 3282.806
		// / 60 ≈ 54.7.
		float w = 3282.806f * CANVAS_WIDTH;
		w /= 832.0f * fov;
		w *= 1.0f;
		controller.setZoomLevel(w, true, true);
	}
	
	public float getCanvasHeight() {
		return CANVAS_HEIGHT;
	}
	
	protected void computeObjectAzAltForFast() {
		computeSiderialTimeLatitude();
		
		// drawAltitude is in radians while limitAlt stays in degrees. In projection mode 0,
		// drawAltitude keeps its previous value.
		if (model.getProjectionMode() != 0)
			drawAltitude = (float)Math.toRadians(limitAlt);

		Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimitLive, skyViewDrawer.getMagnitudeLimitStars(), limitAlt);
		
		if (showDeepSky || showDeepSkyLive)
			Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getDeepSky(), skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);
		
		// Comets and minor planets use fixed limits of 20 and 25, independent of the star and deep
		// sky limits.
		Ephemeris.getAzAlt(datePosition, siderealTime, cocComets, 20.0f, limitAlt);
		Ephemeris.getAzAlt(datePosition, siderealTime, cocMinorPlanets, 25.0f, limitAlt);
		
		CoordinatesFloat3D coordFrom = new CoordinatesFloat3D();
		CoordinatesFloat3D coordTo = new CoordinatesFloat3D();

		if (showConstellationLines) {
			int size = objectCoordinatesManager.getConstellationLines().length;
			azAltConstellationLine = new float[size];
			azAltConstellationLineCounter = 0;
			
			// keep only line segments whose both ends are above the draw altitude
			for (int i=0;i<size;i+=4) {
				Ephemeris.getAzAltFromRADec(siderealTime, datePosition, objectCoordinatesManager.getConstellationLines()[i], objectCoordinatesManager.getConstellationLines()[i+1], coordFrom);
				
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
			
		// Milky Way vertices are only precomputed when the Milky Way is shown in at least one
		// mode.
		if (showMilkyWay || showMilkyWayLive) 
			drawBackgroundTextureMilkyway.precomputeVertices(datePosition, siderealTime);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		CANVAS_WIDTH = w;
		CANVAS_HEIGHT = h;
		
		if (model.getProjectionMode() == 0)
			fovRadiusFactor = 1000.0f;
		else
			fovRadiusFactor = (float)Math.sqrt(Math.pow((float)h / (float)w, 2) + 1.0f);

		centerX = (float)CANVAS_WIDTH / 2.0f;
		centerY = (float)CANVAS_HEIGHT / 2.0f;
		
		objectMarker.setCanvasDimensions(w, h);
		skyViewDrawer.setCanvasDimensions(w, h);
		telradCircles.setCenter(centerX, centerY);
		
        float smallerDimension = Math.min(CANVAS_HEIGHT, CANVAS_WIDTH);
        float largerDimension = Math.max(CANVAS_HEIGHT, CANVAS_WIDTH);

        // Example for 1080x1920: radius = 486 for the zenith circle and projectionScale = 864. The
        // stereographic drawer then multiplies the scale by its factor and the zoom level.
        radius = smallerDimension * 0.45f;
        projectionScale = largerDimension * 0.45f;
        
        float adaption = 1.0f;
        
        projectionScale /= adaption;
        
        celestialObjectClickManager.setCanvasSize(CANVAS_WIDTH, CANVAS_HEIGHT);
				
		// Every size change resets the projection center to the canvas center.
		coordProjectionCenterXY.set(centerX, centerY);

        getLocalVisibleRect(localVisibleRect);
		// The drawers must be set up before getFOV, which reads the projection scale from
		// skyViewDrawer. currentPixelScale is read after that.
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		
		controller.setFOV(getFOV());
		currentPixelScale = skyViewDrawer.getProjectionScale();
	}
}
