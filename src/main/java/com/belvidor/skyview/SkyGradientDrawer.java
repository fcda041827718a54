/*
 * Fills the sky above the projected horizon with a radial gradient centred on a celestial object
 * whose colours follow that object's altitude. It can also overlay translucent haze bands just
 * above the horizon, and it draws the sun disc. initialize, setModel and setSkyViewDrawer must run
 * before drawing, since the projection centre, projection mode, zoom and the projection itself
 * come from them. drawHorizonGroundSky computes the sun colours as a side effect, so drawSun
 * should follow it in each frame; before the first sky draw the sun colours are black.
 */
package com.belvidor.skyview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyGradientDrawer {

	/**
	 * Screen centre and radius of the projection circle, set by initialize and read only by the
	 * zenith-view haze shader.
	 */
	private PointF projectionCenterXY;
	private float radius;

	private Path pathSkyArea = new Path();
    private Paint hazePaint = new Paint();
	private LinearGradient lgHaze;
	private int canvasWidth;
	private int canvasHeight;
    private Paint skyPaint = new Paint();
    private Paint sunPaint = new Paint();
    private Paint myPaint = new Paint();

    private DatePositionModel model;
    
    /**
     * Zenith-view haze stops: fully transparent out to 85% of the radius, then rising to alpha 30
     * at the rim.
     */
    private final int colors[] = {Color.argb(0, 255, 255, 255), Color.argb(0, 150, 200, 255), Color.argb(30, 150, 200, 255)};
    private final float positions[] = {0f, 0.85f, 1f };
    /**
     * Stops for the sun disc: flat colour to half the radius, then darkening through 0.75 to the
     * rim.
     */
    private final float positionsSun[] = {0f, 0.5f, 0.75f, 1f};
    /**
     * Sky colour at the gradient's outer edge, and below it the colour at the centre;
     * getSkyGradient recomputes all six on every sky draw.
     */
    private short rSky;
    private short gSky;
    private short bSky;
    private short rSunSky;
    private short gSunSky;
    private short bSunSky;
    
    private SkyViewDrawer skyViewDrawer;
	/**
	 * Azimuth step of 5 degrees in radians, giving 72 steps per full circle.
	 */
	private final float dAz = (float) Math.toRadians(5);
    private final float alt = 0;
    /**
     * Altitude in radians of the haze band's upper edge; the lower edge is the horizon at altitude
     * 0.
     */
    private final float altHaze = (float) 0.3;
	private float[] groundProjection;
	private float[] hazeProjection;
	// four values per azimuth step over a full circle, plus spare room
	private final int numCoords = (int) (8 * (float) Math.PI / dAz + 8f);
	/**
	 * Per azimuth step this holds the horizon point x,y followed by the haze-edge point x,y, so
	 * step k's horizon point sits at 4k and its haze-edge point at 4k+2.
	 */
	private final float coords[] = new float[numCoords];
	private boolean showHaze;
	private boolean showSkyGradient = true;
	/**
	 * Sun disc colour, written by getSkyGradient and read by drawSun; it stays zero until the
	 * first sky draw.
	 */
	private short rSun = 0;
	private short gSun = 0;
	private short bSun = 0;
	private Path hazePath = new Path();

	public SkyGradientDrawer() {
	    hazePaint.setStyle(Paint.Style.FILL);
	    hazePaint.setAntiAlias(true);
        skyPaint = new Paint();
        skyPaint.setStyle(Paint.Style.FILL);
        skyPaint.setAntiAlias(true);
        skyPaint.setColor(Color.argb(255, 255, 255, 255));
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        myPaint.setAntiAlias(true);
        myPaint.setColor(Color.argb(255, 255, 255, 255));
        sunPaint.setStyle(Paint.Style.FILL);
        sunPaint.setAntiAlias(true);
	}

    public void setModel(DatePositionModel model) { this.model = model; }
    
    /**
     * Builds a radial haze over the whole projection circle, so initialize must have set the
     * centre and radius first. drawHorizonGroundSky replaces this shader with its own whenever
     * haze is shown.
     */
    public void setHazeShaderZenithView() {
	    hazePaint.setShader(new RadialGradient(projectionCenterXY.x, projectionCenterXY.y, radius, colors, positions, Shader.TileMode.CLAMP));		
	}

	public void initialize(PointF projectionCenterXY, float radius, int canvasWidth, int canvasHeight) {
		this.projectionCenterXY = projectionCenterXY;
		this.radius = radius;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
	}

	/**
	 * Sets the sky shader from the object's altitude and samples the horizon and the haze edge at
	 * every azimuth step. It then fills and outlines the horizon polygon and, if haze is enabled,
	 * paints one haze quad per step.
	 */
	public void drawHorizonGroundSky(Canvas canvas, BasisCelestialObject basis) {
		skyPaint.setShader(getSkyGradient(basis));
	    // Paint the path with the radial gradient
		pathSkyArea.reset();
		// An opaque colour, so the paint's alpha does not scale the shader's own alpha.
		hazePaint.setColor(0xFF000000);
	    int n = 0;
		for (float az = 0; az <= (float) (2 * Math.PI); az += dAz) {
			groundProjection = skyViewDrawer.getProjection(az, 0);
			coords[n] = groundProjection[0];
			coords[n + 1] = groundProjection[1];
			hazeProjection =  skyViewDrawer.getProjection(az, altHaze);
			coords[n + 2] = hazeProjection[0];
			coords[n + 3] = hazeProjection[1];
			n = n + 4;
	    }
        // Only the horizon points, at every fourth entry, form the sky outline; the haze-edge
        // entries are skipped.
        pathSkyArea.moveTo(coords[0], coords[1]);
    	for (int i = 4; i < coords.length-4; i=i+4) {
    		pathSkyArea.lineTo(coords[i], coords[i+1]);
    	}
		// When the view centre lies below the horizon, the sky is outside the projected horizon
		// curve, so the inverse fill paints everything outside the curve instead of inside it.
		if (model.getCoordAzAltProjectionCenterReal().getAltitude() < 0) {
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		} else {
			pathSkyArea.setFillType(Path.FillType.WINDING);
		}
	    canvas.drawPath(pathSkyArea, skyPaint);
	    canvas.drawPath(pathSkyArea, myPaint);
	    if (showHaze) {
		    // Each quad joins the haze edge and the horizon at this azimuth and at the next one;
		    // the bound of length minus 8 keeps j+7 inside the array.
		    for (int j = 0; j < coords.length-8; j=j+4) {
		    	// A quad is skipped only when all four of its corners are off the canvas.
		    	if (outOfBounds(coords[j], coords[j+1]) && outOfBounds(coords[j+2], coords[j+3]) && outOfBounds(coords[j+4], coords[j+5]) && outOfBounds(coords[j+6], coords[j+7])) {
		    		continue;
		    	}
		    	// The gradient runs from transparent at the haze edge to alpha 70 at the horizon.
		    	lgHaze = new LinearGradient(coords[j+2], coords[j+3], coords[j], coords[j+1], Color.argb(0, 150, 200, 255), Color.argb(70,  150, 200, 255), Shader.TileMode.CLAMP);
		    	hazePath.reset();
		    	hazePath.moveTo(coords[j+2], coords[j+3]);
		    	hazePath.lineTo(coords[j+6], coords[j+7]);
		    	hazePath.lineTo(coords[j+4], coords[j+5]);
		    	hazePath.lineTo(coords[j], coords[j+1]);
		    	hazePath.close();
			    hazePaint.setShader(lgHaze);
			    canvas.drawPath(hazePath, hazePaint);
		    }
	    }
	}

    public void setShowHaze(boolean showHaze) { this.showHaze = showHaze; }

	public void setSkyViewDrawer(SkyViewDrawer skyViewDrawer) { this.skyViewDrawer = skyViewDrawer; }
	
	/**
	 * Points exactly on a canvas edge count as out, because the test is strict at both ends.
	 */
	private boolean outOfBounds(float x, float y) {
		if ((x > 0 && x < canvasWidth) && ( y > 0 && y < canvasHeight)) {
			return false;
		}
		return true;
	}

	/**
	 * Draws a disc of half the given radius using the colours from the latest getSkyGradient call.
	 * For example, a red of 255 stays at 255 up to the midpoint, falls to 242 at 0.75 and reaches
	 * 216 at the rim.
	 */
	public void drawSun(Canvas canvas, BasisCelestialObject basis, float radius) {
        float r = radius / 2;
		int sunColor[] = new int[4];
		sunColor[0] = Color.argb(255, rSun, gSun, bSun);
		sunColor[1] = Color.argb(255, rSun, gSun, bSun);
		sunColor[2] = Color.argb(255, (int) ((double) rSun * 0.95), (int) ((double) gSun * 0.95), (int) ((double)bSun * 0.95));
		sunColor[3] = Color.argb(255, (int) ((double)rSun * 0.85), (int) ((double)gSun * 0.85), (int) ((double)bSun * 0.85));
		RadialGradient rg = new RadialGradient(basis.getX(), basis.getY(), r, sunColor, positionsSun, Shader.TileMode.CLAMP);
		sunPaint.setShader(rg);
        canvas.drawCircle(basis.getX(), basis.getY(), r, sunPaint);
	}
	
	/**
	 * Derives the centre and edge colours from the object's altitude in degrees. At or below -18
	 * degrees everything is black; the sky edge ramps up to 90,90,200 at the horizon, and the
	 * centre and sun colours ramp up to fixed values at 10 degrees. At 0 degrees colorRatioSun is
	 * 0.75, giving a centre of 150,112,56 and a sun of red 286 clamped to 255, green 215 and blue
	 * 113.
	 */
	private RadialGradient getSkyGradient(BasisCelestialObject basis) {
        float altitude = (float) Math.toDegrees(basis.getAltitude());
        
        // The gradient radius is 100 pixels, or 220 times the zoom in stereographic mode, and
        // never below 1.
        short r = 100;
        if (model.getProjectionMode() == SkyViewDrawer.STEREOGRAPHIC) {
            r = (short) ((float) 220 * model.getZoomLevel());
        }
        if (r < 1) {
        	r = 1;
        }

		if (altitude <= -18f) {
    		rSunSky = 0; gSunSky = 0; bSunSky = 0; 
    		rSky = 0; gSky = 0; bSky = 0;  
		} else {
		    // At -9 degrees colorRatio is 0.5, so the sky edge becomes 45,45,100.
		    float colorRatio = (altitude + 18f) / 18f;
		    // This reaches 1 at 10 degrees, where the formulas meet the fixed values of the else
		    // branch.
		    float colorRatioSun = (30f+altitude)/40f;
		    float colorRatioSunSqr = colorRatioSun * colorRatioSun;
		    if (altitude <= 10f) {
		       	rSunSky = (short) (200-(1-colorRatioSun)*200);
	        	gSunSky = (short) (200-((1-colorRatioSunSqr)*200));
	        	bSunSky = (short) (100-((1-colorRatioSunSqr)*100));
		      	rSun = (short) (255-(1-colorRatioSun*1.5) * 255);
	        	gSun = (short) (255-((1-colorRatioSunSqr*1.5)*255));
	        	bSun = (short) (135-((1-colorRatioSunSqr*1.5)*135));
		    } else {
		       	rSunSky = 200; gSunSky = 200; bSunSky = 100; 
		       	rSun = 255; gSun = 255; bSun = 135;
		    }
		    if (altitude <= 0f) {
	        	rSky = (short) (90f * colorRatio); 
	        	gSky = (short) (90f * colorRatio); 
	        	bSky = (short) (200f * colorRatio);
		    } else { 
	        	rSky = 90; gSky = 90; bSky = 200;
		    }
		}
		
		// Clamps every channel to the range 0 to 255, since the sun formulas overshoot 255 near
		// and above the horizon and Color.argb expects that range.
		rSunSky = getUsefulColorRange(rSunSky);
		gSunSky = getUsefulColorRange(gSunSky);
		bSunSky = getUsefulColorRange(bSunSky);
		rSun = getUsefulColorRange(rSun);
		gSun = getUsefulColorRange(gSun);
		bSun = getUsefulColorRange(bSun);
		rSky = getUsefulColorRange(rSky);
		gSky = getUsefulColorRange(gSky);
		bSky = getUsefulColorRange(bSky);
		if (!showSkyGradient) {
			rSky = 0; gSky = 0; bSky = 0;
			rSunSky = 0; gSunSky = 0; bSunSky = 0;
		}
		
		// Runs the projection on the object before its X and Y are read as the gradient centre.
		skyViewDrawer.computeProjection(basis);
		return new RadialGradient(basis.getX(), basis.getY(), r, Color.argb(255,  rSunSky, gSunSky, bSunSky), Color.argb(255,  rSky, gSky, bSky), Shader.TileMode.CLAMP);
	}
	
	private short getUsefulColorRange(short color) {
		return (color > 255 ? 255 : (color >= 0 ? color : 0));
	}
	

}
