package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.draw.ObjectInformationDialogSkyView;
import com.belvidor.astroid.draw.ObjectMarker;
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

public class SkyView extends RelativeLayout implements FullScreenObserver,
		LiveModeObserver, DatePositionObserver, ZoomObserver,
		ProjectionModeObserver, CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener,
		LockObjectObserver, CustomCelestialObjectObserver, ObjectMarkerObserver,
		DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener, ObjectPathObserver,
		TopDownViewSolarSystem.TopDownDateChangedObserver {

	/**
	 * Static, so every SkyView instance shares the last value written.
	 */
	public static float DISPLAY_SCALE;
	public static float displayHeightScale;
	
	protected float SCALE_FACTOR_STEREOGRAPHIC;
	
	//The paint used to draw the sky background
	protected final Paint skyPaint;
	protected final Paint groundPaint;
	
	//Paints for stars, constellations, grid, labels, planets, ecliptic, etc.
	protected final Paint starPaint;
	private int ALPHA_CONSTELLATION_LINES;
	private int ALPHA_CONSTELLATION_NAMES;

	protected final Paint starNamesPaint;
	protected final Paint constellationNamePaint;
	protected final Paint constellationLinePaint;
	protected final Paint markerPaint;
	protected final Paint eclipticPaint;
	protected final Paint galacticPlanePaint;
	protected final Paint directionPaint;
	protected final Paint textPaint;
	protected final Paint planetPaint;
	protected final Paint cometPaint;
	protected final Paint cometNamePaint;
	protected final Paint meteorShowersPaint;

	protected final Paint deepSkyPaint;
	protected final Paint deepSkyNamesPaint;
	protected final Paint gridRADecPaint;
	protected final Paint darkPaint;
	protected final Paint gridAzAltPaint;
	protected final Paint altitudePaint;
	
	protected final Paint pointerPaint;
	protected final Paint myPaint;
	protected final Paint telradPaint;
	protected final Paint telradLabelsPaint;
	protected final Paint sensorWarningPaint;
	protected final Paint minorPlanetPaint;
	
	private DrawBackgroundTexture drawBackgroundTextureMilkyway;
	private DrawBackgroundTexture drawBackgroundTextureLandscape;
	private int milkyWayTransparency;
	
	protected final Context context;
	protected float radius;
	
	protected PointF coordProjectionCenterXY;
	
	protected DatePosition datePosition;
	protected DatePositionModel model;
	protected DatePositionController controller;

	protected float projectionScale;	
	protected CelestialObjectClickManager celestialObjectClickManager;
	protected CelestialObjectCollection customObjects;
	protected CelestialObjectPopupWindow celestialObjectPopupWindow;
	protected ObjectCoordinatesManager objectCoordinatesManager;
	protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;
	protected boolean updateCelestialObjectManager;
	protected boolean quickTimeChange;
	
	protected SkyPathDrawer skyPathDrawer;
	protected ObjectMarker objectMarker;
	
	protected SkyViewDrawer skyViewDrawer;
	protected SkyViewDrawer skyViewDrawerZenith;
	protected SkyViewDrawer skyViewDrawerStereographic;
	
	SensorFusion sensorFusion;
	protected boolean isVisible;
	
	private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;
	
	public void setCustomCelestialObjects(CelestialObjectCollection customObjects) {
		this.customObjects = customObjects;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		Bundle b = new Bundle();
		b.putParcelable("default", p);
		// Requires setModelController to have run first, because that is where the popup window is
		// created.
		celestialObjectPopupWindow.onSaveInstanceState(b);
		return b;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state was written by onSaveInstanceState below; the view's own
		// state is nested under "default".
		Bundle b = (Bundle)state;
		super.onRestoreInstanceState(b.getParcelable("default"));
		celestialObjectPopupWindow.onRestoreInstanceState(b);
	}

	/**
	 * Must run before either register method, since it creates skyPathDrawer, which those methods
	 * register with the model.
	 */
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller = controller;
		
		// datePosition has to be taken from the model before the coordinates manager and the
		// topocentric collection are built from it.
		datePosition = model.getDatePosition();
		objectCoordinatesManager = ObjectCoordinatesManager.getInstance(context, datePosition);
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		// Element 0 of the freshly updated collection is handed to the controller as the sun
		// coordinate, so the collection must not be empty here.
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		
		ObjectInformationDialogSkyView objectInformationDialog = new ObjectInformationDialogSkyView(context, model, controller);
		celestialObjectClickManager = new CelestialObjectClickManager(context, objectInformationDialog, 
				20 * displayHeightScale, model, controller);		
		objectMarker = new ObjectMarker(context, 30*DISPLAY_SCALE, 50*DISPLAY_SCALE, 45 , markerPaint, model);
		celestialObjectPopupWindow = new CelestialObjectPopupWindow(context, this, controller, model);
		skyPathDrawer = new SkyPathDrawer(context, model, controller, this);
		setConstellationNames();
		
		skyViewDrawerZenith = new SkyViewDrawerZenith(context, model, controller);
		skyViewDrawerZenith.setZoomLevel(1000);
		skyViewDrawerZenith.setMagnitudeLimits(5, 5, 6);
		
		skyViewDrawerStereographic = new SkyViewDrawerStereographic(context, model, controller);
		skyViewDrawerStereographic.setZoomLevel(model.getZoomLevel());
		skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
		
		skyViewDrawerZenith.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, radius);
		// The stereographic drawer's scale grows linearly with zoom; the zenith drawer instead
		// gets the fixed radius.
		skyViewDrawerStereographic.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY, projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());
		
		drawBackgroundTextureMilkyway = new DrawBackgroundTexture(
				context, R.drawable.map_eso_milkyway, 10, 3, 64, DrawBackgroundTexture.ProjectionType.Galactic);	
		
		drawBackgroundTextureLandscape = new DrawBackgroundTexture(
				context, R.drawable.cdnpanorama1y424, 20, 5, 424, DrawBackgroundTexture.ProjectionType.Horizontal);
		// The landscape stays fully opaque; only the milky way's transparency is recomputed in
		// setPaintTransparency.
		drawBackgroundTextureLandscape.setTransparency(255);
	}
	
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
		
		if (model.isLiveMode()) {
			controller.setLiveModeOn(false);
		}
		
		// These calls push the current state to every observer just registered, instead of waiting
		// for the next change.
		model.notifyProjectionModeObservers();
		model.notifyObjectPathObservers(false);
		model.notifyDatePositionObservers();
	}
	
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
		// Unlike the full registration, live mode is left as it is, and only this view receives
		// the date update; skyPathDrawer is not notified.
		onDatePositionChanged(context, model.getDatePosition());
	}
	
	public void unregisterDatePositionObserver() {
		model.unregisterDatePositionObserver(this);
	}
	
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

	public void onPause() {
		sensorFusion.stop();
		
		isVisible = false;
		quickTimeChange = false;
		
		// The star database is closed on every pause and reopened in onResume, so the two calls
		// must stay paired.
		dataBasePPmStars.close();
		celestialObjectPopupWindow.dismissPopup();
		celestialObjectClickManager.cancelTasks();
		cancelBackgroundTasks();
	}

	public void onResume() {
		// Forces the click manager to be refreshed on the next draw, because objects may have
		// moved while paused.
		updateCelestialObjectManager = true;
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		
		isVisible = true;
		dataBasePPmStars.openDataBase();
		
		this.invalidate();
		// Re-applies the model's live mode so that the sensors and updates stopped in onPause
		// resume when needed.
		onLiveModeChanged(model.isLiveMode(), false);
		
	}

	//Scales the alpha of labels, lines and the milky way with the current sky brightness.
	protected void setPaintTransparency() {
		float f = skyViewDrawer.getSkyBrightnessFactor();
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
		// Deep-sky names deliberately share the constellation-line alpha rather than having their
		// own.
		deepSkyNamesPaint.setAlpha(ALPHA_CONSTELLATION_LINES);
		meteorShowersPaint.setAlpha((int)(120*f));
		textPaint.setAlpha((int)(200*f));
		
		// The factor is squared, so the milky way fades faster than the labels: a transparency of
		// 200 with factor 0.5 gives 50.
		drawBackgroundTextureMilkyway.setTransparency(
				(int)(milkyWayTransparency 
						* 
				Math.pow(skyViewDrawer.getMilkywayBrightnessFactor(), 2)));
	}

	/**
	 * Paint.setColor also sets alpha, so calling this after setPaintTransparency resets the
	 * brightness-scaled alphas; setPaintTransparency has to run again afterwards.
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

}
