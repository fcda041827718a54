/*
 * Abstract base for sky renderers that keeps the shared view state (view centre, scale, zoom,
 * magnitude limits, field of view and canvas size) plus the brightness and star-size settings. It
 * routes every screen-coordinate conversion through a Projection object. Subclasses supply the
 * on-screen tests, star and comet radii, star drawing and copying, and they must assign projection
 * before set or any projection call. In the brightness chain, setLightPollutionFactor stores a
 * factor and an extinction coefficient. onSunAltitudeChanged then combines them with the sun's
 * altitude from the model and re-applies the zoom level through the overridable setZoomLevel.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Projection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public abstract class SkyViewDrawer {

	/**
	 * Projection mode identifiers; SkyGradientDrawer compares the model's projection mode against
	 * STEREOGRAPHIC.
	 */
	public static final int GNOMONIC = 2;
	public static final int LIVE_VIEW = 99;
	public static final int NORMAL = 3;
	public static final int STEREOGRAPHIC = 1;
	public static final int ZENITH = 0;

	protected DatePositionModel model;
	protected DatePositionController controller;
	
	protected Coordinates3D coordCenterAzAlt;
	protected PointF coordCenterXY;
	
	protected float radiusFactor;
	protected float radiusFactorComet;	
	protected float radiusLimit;
	protected float radiusLimitComet;
	protected StarDrawer starDrawer;

	protected int canvasWidth;
	protected int canvasHeight;
	
	protected float magLimitStars;
	protected float labelLimitStars;
	protected float magLimitDeepSky;
	protected float zoomLevel;
	protected int zoomLevelIndex;
	
	protected boolean showPhotorealisticStars;
	protected boolean realisticStarBrightness;
	
	protected float scale;
	
	protected float[] fov = new float[2];
	protected float fovRadius;
	
	protected Projection projection;
	
	/**
	 * Star brightness factor, recomputed by onSunAltitudeChanged from the sun altitude and the
	 * light pollution setting.
	 */
	protected float skyBrightnessFactor = 7f;
	protected float milkywayBrightnessFactor = 1f;

    /**
     * Set together with lightPollutionFactor from the light-pollution position, and more negative
     * at higher positions.
     */
    protected float extinctionCoefficient = -0.2f;
    /**
     * Magnitude offset, from -2 to +2, that setMagnitudeLimits adds to the star limit.
     */
    protected float stellarFieldDepthDifference = 0f;		
    protected float relativeStarSize = 1f;
    protected float lightPollutionFactor = 1f;
    
    
	/**
	 * Starts with photorealistic stars on and realistic brightness off; projection is left null
	 * here, so a subclass has to assign it.
	 */
	public SkyViewDrawer(Context context, DatePositionModel model, DatePositionController controller) {
		coordCenterAzAlt = new Coordinates3D();
		coordCenterXY = new PointF();
		showPhotorealisticStars = true;
		realisticStarBrightness = false;

		this.model = model;
		this.controller = controller;
		
	}
	
	/**
	 * Copies another drawer's view state. The model, controller, projection and starDrawer are
	 * shared references, while the centre point and the field-of-view array are new objects
	 * holding the same values; coordCenterAzAlt comes from its copy method.
	 */
	protected SkyViewDrawer(SkyViewDrawer copy) {
		
		this.model = copy.model;
		this.controller = copy.controller;
		coordCenterAzAlt = copy.coordCenterAzAlt.copy();
		coordCenterXY = new PointF(copy.coordCenterXY.x, copy.coordCenterXY.y);
		scale = copy.scale;
		projection = copy.projection;
		zoomLevel = copy.zoomLevel;
		magLimitStars = copy.magLimitStars;
		labelLimitStars = copy.labelLimitStars;
		magLimitDeepSky = copy.magLimitDeepSky;
		zoomLevelIndex = copy.zoomLevelIndex;
		radiusFactor = copy.radiusFactor;
		radiusFactorComet = copy.radiusFactorComet;
		radiusLimit = copy.radiusLimit;
		radiusLimitComet = copy.radiusLimitComet;
		starDrawer = copy.starDrawer;
		showPhotorealisticStars = copy.showPhotorealisticStars;
		realisticStarBrightness = copy.realisticStarBrightness;
		milkywayBrightnessFactor = copy.milkywayBrightnessFactor;
		this.fov[0] = copy.fov[0];
		this.fov[1] = copy.fov[1];
		fovRadius = copy.fovRadius;
		canvasHeight = copy.canvasHeight;
		canvasWidth = copy.canvasWidth;
		skyBrightnessFactor = copy.skyBrightnessFactor;
	    extinctionCoefficient = copy.extinctionCoefficient;
	    stellarFieldDepthDifference = copy.stellarFieldDepthDifference;
	    relativeStarSize = copy.relativeStarSize;
	    lightPollutionFactor = copy.lightPollutionFactor;
	}
	
	/**
	 * The base version ignores the pixel size and tests only the position.
	 */
	public boolean isOnScreen(double azimuth, double altitude, float sizePixel) {
		return isOnScreen(azimuth, altitude);
	}
	
    abstract public boolean isOnScreen(double azimuth, double altitude);
	
    abstract public boolean isOnScreen(BasisCelestialObject celObj);
	
	abstract public float getStarRadius(float magnitude);
	
	abstract public float getCometRadius(float magnitude);

	abstract public int getProjectionType();
	
	abstract public void drawStar(Canvas canvas, BasisCelestialObject celObj);
	
	abstract public SkyViewDrawer copy();
	
	
	/**
	 * The fields share the caller's objects rather than copies of them, and the same values are
	 * passed on to the projection as its constant factors.
	 */
	public void set(Coordinates3D coordAzAlt, PointF coordXY, float scale) {
		coordCenterAzAlt = coordAzAlt; 
		coordCenterXY = coordXY; 
		this.scale = scale;
		projection.setConstantFactors(coordAzAlt, coordXY, scale);
	}

	public float[] getProjection(Coordinates3D coord) {
		return projection.getProjection(coord.getAzimuth(), coord.getAltitude());
	}
	
	public float[] getInverseProjection(float x, float y) {
		return projection.getInverseProjection(x, y);
	}
	
	public float getAltitude(float x, float y) {
		return projection.getAltitude(x, y);
	}
	
    public float getAzimuth(float x, float y) {
    	return projection.getAzimuth(x, y);
    }
		
    /**
     * Reads azimuth and altitude pairs stored back to back, so index 3 uses elements 6 and 7.
     */
    public float[] getProjection(double[] azAlt, int index) {
    	return projection.getProjection(azAlt[2*index], azAlt[2*index+1]);
    }

    public float[] getProjection(float azimuth, float altitude) {
    	return projection.getProjection(azimuth, altitude);
    }

    public void computeProjection(BasisCelestialObject celObj) { projection.getProjection(celObj); }

    public float getProjectionScale() {
    	return projection.getProjectionScale(coordCenterAzAlt);
    }
	
	public PointF getCoordCenterXY() {
		return coordCenterXY;
	}

	public void setCoordCenterXY(PointF coordCenterXY) {
		this.coordCenterXY = coordCenterXY;
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRealisticStarBrightness(boolean realisticStarBrightness) {
		this.realisticStarBrightness = realisticStarBrightness;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * The star limit includes the field-depth offset, so setStellarFieldDepthDifference must be
	 * called first for the offset to apply; for example, a limit of 6 with an offset of +2 becomes
	 * 8. The current zoom level is then re-applied so that an overriding setZoomLevel can pick up
	 * the new limits.
	 */
	public void setMagnitudeLimits(float magLimitStars, float labelLimitStars, float magLimitDeepSky) {
		this.magLimitStars = magLimitStars + stellarFieldDepthDifference;
		this.labelLimitStars = labelLimitStars;
		this.magLimitDeepSky = magLimitDeepSky;
		setZoomLevel(zoomLevel);
	}

	public float getMagnitudeLimitStars() {
		return magLimitStars;
	}
	
	public float getLabelLimitStars() {
		return labelLimitStars;
	}

	public float getMagnitudeLimitDeepSky() {
		return magLimitDeepSky;
	}

	public float getRadiusLimit() {
		return radiusLimit;
	}

	public void setStarDrawer(StarDrawer starDrawer) {
		this.starDrawer = starDrawer;
	}

	public boolean isShowPhotorealisticStars() {
		return showPhotorealisticStars;
	}

	public void setShowPhotorealisticStars(boolean showPhotorealisticStars) {
		this.showPhotorealisticStars = showPhotorealisticStars;
	}
	
	/**
	 * Returns the internal array, so writes by the caller change this drawer's field of view.
	 */
	public float[] getFOV() {
		return fov;
	}

	/**
	 * Copies the first two entries into the existing array instead of keeping the caller's array.
	 */
	public void setFOV(float[] fov) {
		this.fov[0] = fov[0];
		this.fov[1] = fov[1];
	}

	public void setCanvasDimensions(int canvasWidth, int canvasHeight) {
		this.canvasHeight = canvasHeight;
		this.canvasWidth = canvasWidth;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}
	
	public int getCanvasWidth() {
		return canvasWidth;
	}

	public void setFOVRadius(float fovRadius) {
		this.fovRadius = fovRadius;
	}
	
	public float getFOVRadius() {
		return fovRadius;
	}
	
	public float getSkyBrightnessFactor() { return skyBrightnessFactor; }
	public float getMilkywayBrightnessFactor() { return milkywayBrightnessFactor; }

	/**
	 * The Milky Way factor always follows the sun altitude, but the star factor does so only when
	 * realistic brightness is on; otherwise it stays at the light-pollution factor. In both cases
	 * the zoom level is re-applied afterwards.
	 */
	public void onSunAltitudeChanged() {
	    milkywayBrightnessFactor = calculateSkyBrightnessFactor();
	    if (!realisticStarBrightness) {
	    	skyBrightnessFactor = lightPollutionFactor;
		    setZoomLevel(zoomLevel);
	    	return;
	    }
	    skyBrightnessFactor = calculateSkyBrightnessFactor();
	    setZoomLevel(zoomLevel);
	}
	
	/**
	 * Returns 0.01 while the sun is above the horizon, the full light-pollution factor below -18
	 * degrees, and a linear blend in between that is continuous at both ends. With a factor of 1
	 * and the sun at -9 degrees it gives 1 - 0.99 * 9/18 = 0.505.
	 */
	private float calculateSkyBrightnessFactor() {
		// sun altitude in degrees
		float degAlt = (float) (model.getCoordAzAltSun().getAltitude() * 57.29577951308232);
		float factor;
		if (degAlt > 0) {
			factor = 0.01f;
		} else  if (degAlt < -18f) {
			factor = lightPollutionFactor;
		} else {
			factor = lightPollutionFactor - (.99f*lightPollutionFactor*(degAlt+18f)/18f);
		}
		return factor;
	}
    
	public float getRelativeStarSize() { return relativeStarSize; }

	/**
	 * Maps levels 0 to 6 onto sizes from 0.5 to 2, then multiplies by the StarSizeFactor integer
	 * resource. A level outside 0 to 6 keeps the current size as the base for that multiplication.
	 */
	public void setRelativeStarSize(Context context, int relativeStarSize) {
		switch (relativeStarSize) {
		case 0:
			this.relativeStarSize = 0.5f;
			break;
		case 1:
			this.relativeStarSize = 0.75f;
			break;
		case 2:
			this.relativeStarSize = 0.85f;
			break;
		case 3:
			this.relativeStarSize = 1f;
			break;
		case 4:
			this.relativeStarSize = 1.25f;
			break;
		case 5:
			this.relativeStarSize = 1.75f;
			break;
		case 6:
			this.relativeStarSize = 2f;
			break;
		}
		this.relativeStarSize = this.relativeStarSize * context.getResources().getInteger(R.integer.StarSizeFactor);
	}

	public float getLightPollutionFactor() {
		return lightPollutionFactor;
	}
	
	public float getExtinctionCoefficient() {
		return extinctionCoefficient;
	}

	/**
	 * Positions 0 to 4 lower the factor from 1 to 0.25 and make the extinction coefficient more
	 * negative; any other position leaves both unchanged. The brightness factors are recomputed at
	 * once, which needs the model's sun position.
	 */
	public void setLightPollutionFactor(int lightPollutionSeekBarPos) {
		switch (lightPollutionSeekBarPos) {
		case 0: 
			lightPollutionFactor = 1;
			extinctionCoefficient = -0.15f;
			break;
		case 1: 
			lightPollutionFactor = 0.8f;
			extinctionCoefficient = -0.2f;
			break;
		case 2: 
			lightPollutionFactor = 0.6f;
			extinctionCoefficient = -0.33f;
			break;
		case 3:
			lightPollutionFactor = 0.4f;
			extinctionCoefficient = -0.38f;
			break;
		case 4: 
			lightPollutionFactor = 0.25f;
			extinctionCoefficient = -0.42f;
			break;
		}
		onSunAltitudeChanged();
	}

	/**
	 * Positions 0 to 4 map to offsets from -2 to +2, and any other position keeps the old offset.
	 * The offset reaches magLimitStars only at the next setMagnitudeLimits call.
	 */
	public void setStellarFieldDepthDifference(int stellarFieldDepthDifferencePos) {
		switch (stellarFieldDepthDifferencePos) {
		case 0: 
			stellarFieldDepthDifference = -2;
			break;
		case 1: 
			stellarFieldDepthDifference = -1;
			break;
		case 2: 
			stellarFieldDepthDifference = 0;
			break;
		case 3:
			stellarFieldDepthDifference = 1;
			break;
		case 4: 
			stellarFieldDepthDifference = 2;
			break;
		}
		
	}

}
