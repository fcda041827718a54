/*
 * Draws a wide compass made of two panels: a left half-disc that plots altitude and a right full
 * dial that plots azimuth with altitude rings. setHeight and setWidth keep the view at a 4:3 ratio
 * and set unitLength to a sixth of the height, and drawView places everything in multiples of that
 * unit. drawView draws the scales and labels first. If compassData and its marked coordinate are
 * present, it then draws the tracked object, the sun and the moon in both panels through helpers
 * inherited from CompassView. setPaints must run after a resize so that colors and text size are
 * in place before drawing.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;

public class CompassLargeView extends CompassView {
	
	public CompassLargeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only the pixel width of the decoded bitmap is kept in wMoon; the bitmap itself is not
		// stored.
		this.wMoon = BitmapFactory.decodeResource(context.getResources(), R.drawable.elongation_000).getWidth();
	}
	
	public void setHeight(float height) {
		
		this.height = height;
		// The layout is 8 units wide and 6 high, so a height of 300 gives a width of 400 and a
		// unitLength of 50.
		this.width = 8f*height/6f;
		this.unitLength = height/6f;
		
        // The float sizes are truncated to whole pixels for the layout parameters.
        this.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)height));
        this.setGravity(Gravity.CENTER);
        
		setPaints();
	}
	
	public void setWidth(float width) {
		
		this.width = width;
		// This keeps the same 4:3 ratio as setHeight, so a width of 400 gives a height of 300 and
		// a unitLength of 50.
		this.height = 3*width/4f;
		this.unitLength = height/6f;
		
        this.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)height));
        this.setGravity(Gravity.CENTER);
        
		setPaints();
	}
	   
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// These record the size the layout actually granted, which can differ from the width and
		// height fields requested above.
		this.canvasWidth = w;
		this.canvasHeight = h;
    }
    
    @Override
    protected void setPaints() {

    	// The screen density is read before the text size below is scaled with it, so a density of
    	// 2 gives 26 px direction labels.
    	this.textHeightScale = context.getResources().getDisplayMetrics().density;
    	
    	super.setPaints();
    	
    	// These colors are set after super.setPaints so that they replace whatever the base class
    	// assigned to these paints.
    	this.boxPaint.setColor(Color.argb(200, 0, 90, 140));
    	this.darkBoxPaint.setColor(Color.argb(200, 0, 20, 70));

    	this.directionPaint.setTextSize(13f * textHeightScale);
    	
    	this.arcPaint.setStrokeWidth(2);
    }

    @Override
    protected void drawView(Canvas canvas) {
    	
		// With unitLength 50 the radius is 100, the altitude center is (120,150) and the azimuth
		// center is (250,150), so both panels share one horizontal axis.
		radius = 2 * unitLength;
		
		centerAltX = 2.4f * unitLength;
		centerAltY = 3.0f * unitLength;

		centerAzX = 5f * unitLength;
		centerAzY = centerAltY ;
			
		// Android measures angles clockwise from the positive x axis, so the sector from 90 to 180
		// is the lower-left quarter and the sector from 180 to 270 is the upper-left quarter;
		// together they form the left half-disc.
		canvas.drawArc(new RectF(centerAltX - radius, centerAltY - radius, centerAltX + radius, centerAltY + radius), 90, 90, true, darkBoxPaint);
		canvas.drawArc(new RectF(centerAltX - radius, centerAltY - radius, centerAltX + radius, centerAltY + radius), 180, 90, true, boxPaint);

		canvas.drawCircle(centerAzX, centerAzY, radius, boxPaint);
		
		// The margin is negative, so radius - directionMarge equals 8/7 of the radius and places
		// the cardinal labels just outside the dial.
		float directionMarge = - radius / 7f;
		float longTickLength = radius / 10f;
		float shortTickLength = longTickLength / 2f;
		
		canvas.drawLine(centerAzX - radius, centerAzY, centerAzX + radius, centerAzY, faintLinePaint);
		canvas.drawLine(centerAzX, centerAzY - radius, centerAzX, centerAzY + radius, faintLinePaint);

		drawTickMark(canvas, longTickLength, centerAzX, centerAzY, radius, 0f, longTicksPaint);
		drawTickMark(canvas, longTickLength, centerAzX, centerAzY, radius, 90f, longTicksPaint);
		drawTickMark(canvas, longTickLength, centerAzX, centerAzY, radius, 180f, longTicksPaint);
		drawTickMark(canvas, longTickLength, centerAzX, centerAzY, radius, 270f, longTicksPaint);

		// The loop starts at 10 and skips the three cardinal angles already drawn, which gives 32
		// short ticks.
		for (float azMark = 10f; azMark < 360f; azMark += 10f)
			if (azMark != 90f && azMark != 180f && azMark != 270f)
				drawTickMark(canvas, shortTickLength, centerAzX, centerAzY, radius, azMark, shortTicksPaint);

		// The horizon line runs from the left rim to the center of the altitude panel; centerAzY
		// equals centerAltY here.
		canvas.drawLine(centerAltX - radius, centerAzY, centerAltX, centerAzY, faintLinePaint);
		
		drawTickMark(canvas, longTickLength, centerAltX, centerAltY, radius, 180f, longTicksPaint);
		drawTickMark(canvas, longTickLength, centerAltX, centerAltY, radius, 270f, longTicksPaint);
		drawTickMark(canvas, longTickLength, centerAltX, centerAltY, radius, 0f, longTicksPaint);
		
		// The ticks cover only the half from 190 to 350, skipping 270, which gives 16 short ticks
		// on the altitude arc.
		for (float altArcMark = 190f; altArcMark < 360f; altArcMark += 10f)
			if (altArcMark != 270f)
				drawTickMark(canvas, shortTickLength, centerAltX, centerAltY, radius, altArcMark, shortTicksPaint);
		
		// drawText positions text by its baseline, so adding half the text size moves the N, W and
		// E labels down to sit centered on their anchor points.
		float disPan = directionPaint.getTextSize()/2f;
		
		// verticalOrientation and horizontalOrientation are inherited sign factors that can mirror
		// the labels; with both set to 1, N is above, S below, W on the right and E on the left.
		canvas.drawText(context.getString(R.string.DirectionN), centerAzX, centerAzY - verticalOrientation*radius + verticalOrientation*directionMarge + disPan, directionPaint);
		canvas.drawText(context.getString(R.string.DirectionS), centerAzX, centerAzY + verticalOrientation*radius - verticalOrientation*directionMarge, directionPaint);
		canvas.drawText(context.getString(R.string.DirectionW), centerAzX + horizontalOrientation*(radius - directionMarge), centerAzY + disPan, directionPaint);
		canvas.drawText(context.getString(R.string.DirectionE), centerAzX - horizontalOrientation*(radius - directionMarge), centerAzY + disPan, directionPaint);
		
		Coordinates3D position2D = new Coordinates3D();
		Coordinates3D posEq = new Coordinates3D();
		
		// Nine labels from -80 to 80 degrees in steps of 20 are placed at radius/1.1 so they sit
		// inside the rim; each label is rotated by its own altitude.
		for (int alt = -80; alt < 90; alt+=20) {
			
			double altDeg = alt;
			posEq.setAzAlt(0, (Math.PI/180)*altDeg);
			this.getObjectAltitudePosition(posEq, centerAltX, centerAltY, radius/1.1f, position2D);
			// Html.fromHtml turns the markup returned by getNiceDegD into plain text before it is
			// drawn.
			DrawingTools.drawRotatedText(canvas, Html.fromHtml(NiceLayout.getNiceDegD(altDeg)).toString(), (float)position2D.getX(), (float)position2D.getY(), alt, directionDegreePaint);
		}
		
		// There are nine rings with radius*(1-alt/90), going from the full radius at alt 0 down to
		// radius/9 at alt 80; each fill is drawn over the larger ones drawn before it.
		for (float alt = 0; alt < 90; alt+=10) {
			canvas.drawCircle(centerAzX, centerAzY, radius*(1.0f-alt/90f), altitudeFillCirclesPaint);
			canvas.drawCircle(centerAzX, centerAzY, radius*(1.0f-alt/90f), altitudeCirclesPaint);
		}
		
		// Each wedge sweeps from alt up to 270, so the first one covers 80 degrees and the last
		// covers 10; eight nested fills build up toward the top of the altitude panel.
		for (float alt = 190f; alt < 270; alt+=10) 
			canvas.drawArc(new RectF(centerAltX - radius, centerAltY - radius, 
		    	centerAltX + radius, centerAltY + radius), alt, 270f - alt, true, altitudeFillCirclesPaint);
		
		if (compassData != null && compassData.coordAzAltMarked != null) {
			
			// One Coordinates3D is reused: each position call overwrites it before the following
			// draw.
			Coordinates3D position = new Coordinates3D();
			drawObjectAzAlt(canvas);
			
			drawObjectPointer(canvas);
					
			drawObjectTrack(canvas);
			
			// Draw sun
			getObjectAzimutPosition(compassData.coordAzAltSun, centerAzX, centerAzY, radius, false, position);
			drawSun(canvas, position, radius, sunPaint);
			
			// Draw moon
			getObjectAzimutPosition(compassData.coordAzAltMoon, centerAzX, centerAzY, radius, false, position);
			drawMoon(canvas, position, radius, moonPaint);
			
			// Draw sun in altitude view
			getObjectAltitudePosition(compassData.coordAzAltSun, centerAltX, centerAltY, radius, position);
			drawSun(canvas, position, radius, sunPaint);
			
			// Draw moon in altitude view
			getObjectAltitudePosition(compassData.coordAzAltMoon, centerAltX, centerAltY, radius, position);
			drawMoon(canvas, position, radius, moonPaint);
			
			// The marker dot is drawn only when the marked altitude is zero or higher, and its
			// radius is 2 px scaled by density.
			if (compassData.coordAzAltMarked.getAltitude() >= 0) {
				
				Coordinates3D posMarked = new Coordinates3D();
				getObjectAzimutPosition(compassData.coordAzAltMarked, centerAzX, centerAzY, radius, false, posMarked);
				
				float r = 2 * this.textHeightScale;
				
				canvas.drawCircle((float)posMarked.getX(), (float)posMarked.getY(), r, positionPaint);			
			}
		}
    }
}
