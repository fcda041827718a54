/*
 * Draws a marker for the model's currently selected object on a sky canvas. It draws a four-armed
 * cross at the object's projected position, or, when the projection falls outside the canvas, an
 * arrow bitmap rotated about the canvas center to point toward it. setCanvasDimensions must be
 * called before draw, because until then the bounds and centers are zero and any positive
 * coordinate counts as off-canvas. coordAzAlt is reused on every frame as the output of the
 * coordinate conversion. The second draw overload draws the cross at given coordinates without any
 * projection.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.skyview.SkyViewDrawer;

/**
 * Cross object draw class.
 * <p>
 * Draws the object cross around the currently selected object in SkyView,
 * or an arrow pointing towards it when it is outside the canvas.
 *
 */
public class ObjectMarker {
	private DatePositionModel model;
	private float rotateAngle;
	private Paint paint;
	private float innerRadius, outerRadius;
	private Coordinates3D coordRADec, coordAzAlt = new Coordinates3D();
	/**
	 * coordXY is replaced by each projection result; centerArrow is the top-left position that
	 * centers the arrow bitmap on centerCanvas.
	 */
	private float[] coordXY, centerCanvas = new float[2], centerArrow = new float[2];
	private int canvasWidth, canvasHeight;
	private Bitmap bmArrow;
	
	public ObjectMarker(Context context, float innerRadius, float outerRadius, float rotateAngle, Paint paint, DatePositionModel model) {
		this.paint = paint;
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
		this.rotateAngle = rotateAngle;
		this.model = model;
		this.bmArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_red_marker);
	}
	
	public void setCanvasDimensions(int width, int height) {
		this.canvasHeight = height;
		this.canvasWidth = width;
		this.centerCanvas[0] = width / 2f;
		this.centerCanvas[1] = height / 2f;
		// For a 1080×1920 canvas and a 64×64 bitmap, the center is (540, 960) and the arrow is
		// drawn at (508, 928).
		this.centerArrow[0] = centerCanvas[0] - bmArrow.getWidth() / 2f;
		this.centerArrow[1] = centerCanvas[1] - bmArrow.getHeight() / 2f;
	}
	
	public void draw(android.graphics.Canvas canvas, SkyViewDrawer skyViewDrawer, DatePosition datePosition) {
		if (model.getCurrentlySelectedCelestialObject() == null) return;
		
	    coordRADec = model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
	    // The conversion writes into the reused coordAzAlt instead of allocating a new object.
	    Ephemeris.getAzAltFromRADec(datePosition, coordRADec, coordAzAlt); 	    
	    coordXY = skyViewDrawer.getProjection(coordAzAlt);
	    // Points lying exactly on an edge count as inside, so they get the cross.
	    if (coordXY[0] < 0f || coordXY[1] < 0f || coordXY[0] > canvasWidth || coordXY[1] > canvasHeight) {
	    	float deltaX = coordXY[0] - centerCanvas[0];
	    	float deltaY = coordXY[1] - centerCanvas[1];
	    	canvas.save();
	    	// atan2 works in screen coordinates, where y grows downward: an object straight below
	    	// the center (deltaX 0, deltaY 500) gives 90°.
	    	float angle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	    	canvas.rotate(angle, centerCanvas[0], centerCanvas[1]);
	    	canvas.drawBitmap(bmArrow, centerArrow[0], centerArrow[1], null);
	    	canvas.restore();
	    } else {
	    	float scaleFactor = 1f;
	    	// Projection type 0 halves the arm lengths, so an inner radius of 10 and an outer
	    	// radius of 30 give arms from 5 to 15 px.
	    	if (skyViewDrawer.getProjectionType() == 0) {
	    		scaleFactor = 0.5f;
	    	}
	    	canvas.save();
	    	// Rotating about the object point keeps that point fixed while turning the cross; save
	    	// and restore confine the rotation to these lines.
	    	canvas.rotate(rotateAngle, coordXY[0], coordXY[1]);
	    	// Each line is one arm starting at innerRadius, which leaves the center of the cross
	    	// open.
	    	canvas.drawLine(coordXY[0] + scaleFactor * innerRadius, coordXY[1], coordXY[0] + scaleFactor * outerRadius, 
				  			coordXY[1], paint);
	    	canvas.drawLine(coordXY[0], coordXY[1] + scaleFactor * innerRadius, coordXY[0], coordXY[1] + scaleFactor * outerRadius, paint);
	    	canvas.drawLine(coordXY[0] - scaleFactor * innerRadius, coordXY[1], coordXY[0] - scaleFactor * outerRadius, coordXY[1], paint);
	    	canvas.drawLine(coordXY[0], coordXY[1] - scaleFactor * innerRadius, coordXY[0], coordXY[1] - scaleFactor * outerRadius, paint);
	    	canvas.restore();	    	
	    }
	}

	/**
	 * Draws the full-size cross at a caller-supplied point, with no selection check, projection or
	 * off-canvas arrow.
	 */
	public void draw(android.graphics.Canvas canvas, float[] xy) {
		
		DebugLog.log();
		
		canvas.save();
		canvas.rotate(rotateAngle, xy[0], xy[1]);
		canvas.drawLine(xy[0] + 1.0f * innerRadius, xy[1], xy[0] + 1.0f * outerRadius, 
				  			xy[1], paint);
		canvas.drawLine(xy[0], xy[1] + 1.0f * innerRadius, xy[0], xy[1] + 1.0f * outerRadius, paint);
		canvas.drawLine(xy[0] - 1.0f * innerRadius, xy[1], xy[0] - 1.0f * outerRadius, xy[1], paint);
		canvas.drawLine(xy[0], xy[1] - 1.0f * innerRadius, xy[0], xy[1] - 1.0f * outerRadius, paint);
		canvas.restore();

	}
	
}
