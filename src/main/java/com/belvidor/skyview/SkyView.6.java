package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.Airmass;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CometSymbol;
import com.belvidor.astroid.draw.DeepSkyDrawManager;
import com.belvidor.astroid.draw.DeepSkyImageOrientationTool;
import com.belvidor.astroid.draw.DrawingTools;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.ZoomObserver;
import java.util.Iterator;
import java.util.Map;

public class SkyView extends RelativeLayout implements FullScreenObserver, LiveModeObserver, DatePositionObserver,
		ZoomObserver, ProjectionModeObserver, CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener,
		LockObjectObserver, CustomCelestialObjectObserver, ObjectMarkerObserver,
		DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener, ObjectPathObserver,
		TopDownViewSolarSystem.TopDownDateChangedObserver {

	protected final Context context;
	protected SkyViewDrawer skyViewDrawer;
	protected DatePositionModel model;
	protected DatePosition datePosition;
	protected boolean showDeepSkyLive;
	protected float rotationAngleDeg, drawAltitude;
	protected boolean showStarLabels, showMeteorShowers, showMeteorShowerLabels, showDeepSky, showLabels,
			setLastValues;
	protected int setCometLabels, setDeepSkyLabels;
	protected boolean showMinorPlanetLabels;
	protected float limitAlt;

	public static float displayHeightScale;
	protected float magnitudeDeepSkyLimit, siderealTime, magnitudeLimit, currentPixelScale;

	protected boolean nothingHasChanged, datePositionHasChanged;
	protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;
	protected CelestialObjectCollection cocMinorPlanets, cocComets, customObjects;

	protected CelestialObjectClickManager celestialObjectClickManager;

	protected ObjectCoordinatesManager objectCoordinatesManager;
	protected Star planetStar;

	protected boolean showPhotorealisticStars;

	DeepSkyImageOrientationTool deepSkyImageOrientationTool;

	private Bitmap bitmap;

	private Coordinates3D coordAzAltProjectedAngle, coorddAzAltProjectedAngle;

	protected boolean quickTimeChange, quickFOVChange;

	protected final Paint minorPlanetPaint, cometPaint, cometNamePaint, starNamesPaint, meteorShowersPaint,
			deepSkyNamesPaint, deepSkyPaint, starPaint;

	protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;
	protected Bitmap bmMeteorShower;

	/**
	 * Read on the background query thread as well as the UI thread.
	 */
	private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;
	private UpdateContentTask uct;

	/**
	 * Loads PPM catalog stars for the current view off the UI thread and hands them to
	 * objectCoordinatesManager.
	 */
	private class UpdateContentTask extends AsyncTask<Void, Void, Map<String,BasisCelestialObjectCollection>>
	{
		@Override
		protected Map<String, BasisCelestialObjectCollection> doInBackground(Void... params) {
			
			   Map<String,BasisCelestialObjectCollection> map;
	           
	           try {
	        	   computeSiderialTimeLatitude();
	        	   
				   map = dataBasePPmStars.getStars(model.getRADecCenterFOV(), model.getFOV(), 0f, skyViewDrawer.getMagnitudeLimitStars());
			        
		           return map;
			       } catch (Exception e) {
			        return null;
			       }
		}
		@Override
	    protected void onPostExecute(Map<String, BasisCelestialObjectCollection> map) {
	            if (isCancelled()) {
	             return;
	            }
	          
	            // Runs on the UI thread; postInvalidate then redraws with the new map.
	            objectCoordinatesManager.setPPMStars(map);
	            
	            postInvalidate();
	    }

		@Override
		protected void onCancelled() {
			
		}
	}

	/**
	 * Draws the user-defined objects, then the model's custom object, then the selected object.
	 */
	protected void drawCustomObjects(Canvas canvas) {

		if (customObjects != null)
		{
			Iterator<CelestialObject> iterator = customObjects.iterator();
			while (iterator.hasNext()) {
				CelestialObject customobj = iterator.next();

				customobj.drawSkyView(context, canvas, datePosition, siderealTime, celestialObjectsDrawFactory,
						skyViewDrawer, celestialObjectClickManager, model, this);

			}
		}

		if (this.model.getCustomCelestialObject() != null)
			this.model.getCustomCelestialObject().drawSkyView(context, canvas, datePosition, siderealTime,
					celestialObjectsDrawFactory, skyViewDrawer, celestialObjectClickManager, model,
					this);

		if (this.model.getCurrentlySelectedCelestialObject() != null) {

			// The selected object is drawn only when it differs from the custom object already
			// drawn above, so nothing is drawn twice.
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

	protected void startThreadPPMStars()
	{
		
		// The PPM catalog is never queried during quick time or FOV changes or in live mode.
		// drawPPMStars skips the same cases.
		if (!quickTimeChange && !quickFOVChange && !model.isLiveMode()) {
			if (dataBasePPmStars == null)
				return;

			// A new query starts only when center, field or star limit differ from the loaded ones
			// and the catalog database exists.
			if (!dataBasePPmStars.isEqual(model.getRADecCenterFOV(), model.getFOV(), 0f,
					skyViewDrawer.getMagnitudeLimitStars()) && DataBasePPMStarCatalogHelper.exists(context)) {
				
				if (model == null)
					return;
				
				// A query still running is cancelled so its star map cannot overwrite the result
				// for this newer view.
				if (uct != null)
					uct.cancel(true);
				
				uct = new UpdateContentTask();
				uct.execute();
			}
		}
	}
	
	protected void drawPPMStars(Canvas canvas) {

		try {
			
			if (quickTimeChange || quickFOVChange)
				return;
			
			// Nothing is drawn until a query has filled the map, and never in live mode.
			if (objectCoordinatesManager.getPPMStarMap() == null || objectCoordinatesManager.getPPMStarMap().size() == 0 || model.isLiveMode())
				return;

			for (BasisCelestialObjectCollection collection : objectCoordinatesManager.getPPMStarMap().values()) {

				Ephemeris.getAzAlt(siderealTime, datePosition, collection, magnitudeLimit,
						skyViewDrawer.getMagnitudeLimitStars(), limitAlt);

				for (int i = 0; i < collection.getStopIndex(); i++) {
					// The last argument only decides click registration in drawStar. A star counts
					// when it is more than 2 magnitudes brighter than the star limit; for example,
					// a limit of 8 admits magnitudes below 6.
					drawStar(canvas, collection.get(i), collection.get(i), collection.get(i).getMag() < skyViewDrawer
							.getMagnitudeLimitStars() - 2f);

				}
			}
		} catch (Exception ex) {
		}
	}

	private boolean drawStar(Canvas canvas, BasisCelestialObject star, BasisCelestialObject clickStar,
			boolean drawStarName) {

		if (!skyViewDrawer.isOnScreen(star))
			return false;

		if (star.getAltitude() <= drawAltitude)
			return false;

		skyViewDrawer.computeProjection(star);

		float angularRadius = skyViewDrawer.getStarRadius(Airmass.getExtinction(star.getAltitude(), star.getMag(),
				skyViewDrawer.getExtinctionCoefficient()));

		starPaint.setColor(star.getSpecTypeColor());

		/*
		 * If photorealistic stars are activated, stars with a radius above 1 px are
		 * drawn as a scaled bitmap, the others as circles.
		 */
		if (showPhotorealisticStars) {

			// Only stars above 1 px radius get the bitmap; smaller ones stay circles.
			if (angularRadius > 1f) {
				// Scale the star image
				float scale = angularRadius / 11f;

				if (scale > 2.5f)
					scale = 2.5f;

				// save and restore keep the scale from applying to anything drawn later on this
				// canvas.
				canvas.save();
				canvas.scale(scale, scale, star.getX(), star.getY());
				canvas.drawBitmap(star.getBitmap(), star.getX() - ObjectCoordinatesManager.halfSizeBitmapStars,
						star.getY() - ObjectCoordinatesManager.halfSizeBitmapStars, starPaint);
				canvas.restore();

			} else {
				canvas.drawCircle(star.getX(), star.getY(), angularRadius, starPaint);

				// Precondition: star must be a Star, otherwise this cast throws
				// ClassCastException.
				if (((Star) star).isBinary())
					canvas.drawLine(star.getX() - 1.5f * angularRadius, star.getY(),
							star.getX() + 1.5f * angularRadius, star.getY(), starPaint);
			}

		} else {

			canvas.drawCircle(star.getX(), star.getY(), angularRadius, starPaint);

			if (((Star) star).isBinary())
				canvas.drawLine(star.getX() - 1.5f * angularRadius, star.getY(), star.getX() + 1.5f * angularRadius,
						star.getY(), starPaint);
		}

		if (showStarLabels && showLabels)
			ObjectName.drawObjectName2(canvas, star.getX(), star.getY(), star.getMag(), angularRadius, star.getName(),
					skyViewDrawer.getLabelLimitStars(), rotationAngleDeg, starNamesPaint);

		// Click targets are added only on passes where something changed.
		if (!nothingHasChanged && drawStarName)
			celestialObjectClickManager.add(clickStar);

		return true;

	}

	protected void drawStars(Canvas canvas) {

		// During a quick FOV change or live mode, stars are drawn from their last computed
		// positions without recomputing, unless a quick time change is running.
		if (!quickTimeChange && (quickFOVChange || model.isLiveMode())) {
			for (int i = 0; i < objectCoordinatesManager.getStarsRADec().getStopIndex(); i++)
				drawStar(canvas, objectCoordinatesManager.getStarsRADec(i),
						objectCoordinatesManager.getStarsRADec(i),
						objectCoordinatesManager.getStarsRADec(i).getMag() < skyViewDrawer.getMagnitudeLimitStars() - 2f);

			setLastValues = false;
			return;
		}

		if (nothingHasChanged)
			setLastValues = false;

		// Positions are recomputed only when date or position changed; otherwise the last values
		// are drawn.
		if (datePositionHasChanged)
			Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getStarsRADec(), magnitudeLimit,
					skyViewDrawer.getMagnitudeLimitStars(), limitAlt);

		for (int i = 0; i < objectCoordinatesManager.getStarsRADec().getStopIndex(); i++) {
			drawStar(canvas, objectCoordinatesManager.getStarsRADec(i),
					objectCoordinatesManager.getStarsRADec(i),
					objectCoordinatesManager.getStarsRADec(i).getMag() < skyViewDrawer.getMagnitudeLimitStars() - 2f);
		}
	}

	private void drawMagnitudeScale(Canvas canvas) {

		// Draws 30 rows from magnitude 11 down to -3.5 in 0.5 steps, 30 px apart, from y = 30 to y
		// = 900.
		int magLimit = 11;
		
		for (float i = 0; i < 30; i++) {

			float mag = magLimit - i / 2f;
			float angularRadius = skyViewDrawer.getStarRadius(mag);
			float x = 10f;
			float y = 30 + i * 30f;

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

			canvas.drawText(Float.toString(mag), 30f, y, starNamesPaint);
		}
	}

	private void drawDeepSky(Canvas canvas, BasisCelestialObject dso) {

		if (!skyViewDrawer.isOnScreen(dso))
			return;

		if (dso.getAltitude() <= drawAltitude)
			return;

		// 57.295776 is 180/π, so the projected angle is turned from radians into degrees before
		// the object's own position angle is subtracted.
		float positionAngleDiskDeg = SphericalMath.getProjectedAngle(dso.getRA(), dso.getDec(), 0f, siderealTime,
				datePosition, skyViewDrawer, coordAzAltProjectedAngle, coorddAzAltProjectedAngle)
				* 57.295776f - dso.getPositionAngleDeg();

		skyViewDrawer.computeProjection(dso);

		// In projection mode 0 the symbol has a fixed size, and the minor radius keeps the
		// object's axis ratio. displayHeightScale 1 with ratio 0.5 gives 4 px and 2 px.
		float angularRadiusMax = displayHeightScale * 4f;
		float angularRadiusMin = displayHeightScale * 4f * dso.getAngularRadiusMinRad()
				/ dso.getAngularRadiusMaxRad();

		if (model.getProjectionMode() != 0) {
			// the symbol enlarged by 20% is the smallest size used in this projection
			float symbolRadiusMax = (float) (angularRadiusMax * 1.2);
			float symbolRadiusMin = (float) (angularRadiusMin * 1.2);

			// Outside projection mode 0 the true angular size in pixels is used, but never less
			// than the symbol enlarged by 20%. With displayHeightScale 1 that floor is 4.8 px.
			angularRadiusMax = currentPixelScale * dso.getAngularRadiusMaxRad();
			angularRadiusMin = currentPixelScale * dso.getAngularRadiusMinRad();

			// The negated test also falls back to the symbol size when the computed radius is NaN.
			if (!(angularRadiusMax > symbolRadiusMax)) {
				angularRadiusMax = symbolRadiusMax;
				angularRadiusMin = symbolRadiusMin;
			}
		}

		DeepSkyDrawManager.draw(context, canvas, dso, dso.getX(), dso.getY(), angularRadiusMax, angularRadiusMin,
				positionAngleDiskDeg, deepSkyPaint, deepSkyImageOrientationTool);

		if (showLabels) {

			// Value 2 shows the abbreviation in projection mode 0 and the full name otherwise.
			// Value 1 always shows the abbreviation. Any other value draws no label.
			switch (setDeepSkyLabels) {
			
			case 2:
				
				String name = model.getProjectionMode() == 0 ? dso.getAbbrevName() : dso.getNameOrAbbrev();				
				
				ObjectName.drawObjectName(canvas, dso.getX(), dso.getY(), dso.getMag(), angularRadiusMax, name,
						skyViewDrawer.getMagnitudeLimitDeepSky() + 2f, rotationAngleDeg, deepSkyNamesPaint);
				break;

			case 1:				
				
				ObjectName.drawObjectName(canvas, dso.getX(), dso.getY(), dso.getMag(), angularRadiusMax, dso.getAbbrevName(),
						skyViewDrawer.getMagnitudeLimitDeepSky() + 2f, rotationAngleDeg, deepSkyNamesPaint);
				break;			
			} 
		}

		if (!nothingHasChanged) {
			// The object's stored magnitude is lowered by 5 each time this runs, before it goes to
			// the click manager.
			dso.setMag(dso.getMag() - 5f);
			celestialObjectClickManager.add(dso);
		}

	}

	protected void drawDeepSky(Canvas canvas) {

		if (!showDeepSky)
			return;

		if (quickFOVChange || model.isLiveMode()) {

			if (!showDeepSkyLive)
				return;

			for (int i = 0; i < objectCoordinatesManager.getDeepSky().getStopIndex(); i++)
				drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));
			return;
		}

		if (datePositionHasChanged)
			Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getDeepSky(), magnitudeDeepSkyLimit,
					skyViewDrawer.getMagnitudeLimitDeepSky(), limitAlt);

		for (int i = 0; i < objectCoordinatesManager.getDeepSky().getStopIndex(); i++)
			drawDeepSky(canvas, objectCoordinatesManager.getDeepSky(i));
	}

	private void drawMinorPlanet(Canvas canvas, CelestialObject cocMinorPlanet) {

		if (!skyViewDrawer.isOnScreen(cocMinorPlanet.getBasisObject()))
			return;

		if (cocMinorPlanet.getBasisObject().getAltitude() <= drawAltitude)
			return;

		float mag = cocMinorPlanet.getVmag();

		// planetStar is one shared Star, refilled for each minor planet. drawStar paints it but
		// registers the basis object for clicks, and always does so because drawStarName is true.
		planetStar.initialize("", false, 999, 0d, 0d, cocMinorPlanet.getBasisObject().getAzimuth(),
				cocMinorPlanet.getBasisObject().getAltitude(), mag, cocMinorPlanet.getColor(), null);
		cocMinorPlanet.getBasisObject().setMag(mag);

		drawStar(canvas, planetStar, cocMinorPlanet.getBasisObject(), true);

		// drawStar projected only planetStar, so the basis object is projected here to give the
		// label its screen position.
		skyViewDrawer.computeProjection(cocMinorPlanet.getBasisObject());

		if (showMinorPlanetLabels && showLabels) {
			float angularRadius = skyViewDrawer.getStarRadius(cocMinorPlanet.getVmag());
			ObjectName.drawObjectName2(canvas, cocMinorPlanet.getBasisObject().getX() + 6f,
					cocMinorPlanet.getBasisObject().getY(), -99f, angularRadius, cocMinorPlanet.getName(context),
					skyViewDrawer.getMagnitudeLimitStars(), rotationAngleDeg + -30f, minorPlanetPaint);
		}
	}

	protected void drawMinorPlanets(Canvas canvas) {

		// During a quick FOV change or live mode the last computed positions are reused; otherwise
		// positions are recomputed on every draw.
		if (quickFOVChange || model.isLiveMode()) {

			Iterator<CelestialObject> iterator = cocMinorPlanets.iterator();
			while (iterator.hasNext())
				drawMinorPlanet(canvas, iterator.next());
			return;
		}

		Ephemeris.getAzAlt(datePosition, siderealTime, cocMinorPlanets, 25f, limitAlt);

		Iterator<CelestialObject> iterator = cocMinorPlanets.iterator();
		while (iterator.hasNext())
			drawMinorPlanet(canvas, iterator.next());
	}

	private void drawComet(Canvas canvas, CelestialObject comet) {

		if (!skyViewDrawer.isOnScreen(comet.getBasisObject()))
			return;

		if (comet.getBasisObject().getAltitude() <= drawAltitude)
			return;

		// The bright-limb angle is taken against entry 0 of the topocentric collection and
		// converted to degrees like the deep-sky angle.
		float positionAngleDiskDeg = SphericalMath.getProjectedAngle(comet.getTopocentricEquatorialCoordinates()
				.getRA(), comet.getTopocentricEquatorialCoordinates().getDec(),
				comet.getPositionAngleBrightLimb(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),
						comet.getTopocentricEquatorialCoordinates()), siderealTime, datePosition, skyViewDrawer,
				coordAzAltProjectedAngle, coorddAzAltProjectedAngle) * 57.295776f;
	
		skyViewDrawer.computeProjection(comet.getBasisObject());

		float cometMagnitude = comet.getVmag();
		
		float angularRadiusMax = skyViewDrawer.getCometRadius(cometMagnitude);

		CometSymbol.draw(canvas, comet.getBasisObject().getX(), comet.getBasisObject().getY(), angularRadiusMax,
				positionAngleDiskDeg, cometPaint); 
		
		if (showLabels) {
			switch (setCometLabels) {

			case 2:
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

		if (!nothingHasChanged) {
			comet.getBasisObject().setMag(cometMagnitude);
			celestialObjectClickManager.add(comet.getBasisObject());
		}

	}

	protected void drawComets(Canvas canvas) {

		// Same rule as for minor planets: reuse positions while quick or live, recompute
		// otherwise.
		if (quickFOVChange || model.isLiveMode()) {
			Iterator<CelestialObject> iterator = cocComets.iterator();
			while (iterator.hasNext())
				drawComet(canvas, iterator.next());
			return;
		}

		Ephemeris.getAzAlt(datePosition, siderealTime, cocComets, 25f, limitAlt);
		
		Iterator<CelestialObject> iterator = cocComets.iterator();
		while (iterator.hasNext())
			drawComet(canvas, iterator.next());
	}

	private void drawMeteorShower(Canvas canvas, BasisCelestialObject meteorShower) {

		if (!skyViewDrawer.isOnScreen(meteorShower))
			return;

		// Radiants are hidden at or below 0° altitude regardless of drawAltitude, and only shown
		// while the shower is active on the current date.
		if (meteorShower.getAltitude() <= 0d)
			return;

		if (!meteorShower.isActive(datePosition))
			return;

		skyViewDrawer.computeProjection(meteorShower);

		// displayHeightScale 1.5 gives 105 px, or 210 px in projection mode 1. The integer halves
		// center the bitmap on the radiant.
		int size = (int) (70 * displayHeightScale);

		if (model.getProjectionMode() == 1)
			size *= 2;

		// A new scaled bitmap is created for each visible radiant on every draw.
		Bitmap scaledRadiant = Bitmap.createScaledBitmap(bmMeteorShower, size, size, true);

		canvas.drawBitmap(scaledRadiant, meteorShower.getX() - size / 2,  meteorShower.getY() - size / 2,
				meteorShowersPaint);

		if (showMeteorShowers && showMeteorShowerLabels && showLabels)
			DrawingTools.drawRotatedText(canvas, meteorShower.getName(), meteorShower.getX() + size / 10,
					meteorShower.getY() - size / 10, rotationAngleDeg + -30f, meteorShowersPaint);

		if (!nothingHasChanged) 
			celestialObjectClickManager.add(meteorShower);
	}

	protected void drawMeteorShower(Canvas canvas) {

		// Meteor showers are never drawn in live mode.
		if (model.isLiveMode())
			return;
		
		if (!showMeteorShowers)
			return;
		
		Ephemeris.getAzAlt(siderealTime, datePosition, objectCoordinatesManager.getMeteorShowersRADec(), 100f, limitAlt);

		Iterator<BasisCelestialObject> iterator = objectCoordinatesManager.getMeteorShowersRADec().iterator();
		while (iterator.hasNext())
			drawMeteorShower(canvas, iterator.next());
	}
}
