/*
 * Draws a two-panel compass. On the left is a quarter-circle altitude sector split into above- and
 * below-horizon halves; on the right is a full azimuth disc with ticks, direction letters and
 * altitude rings. When compass data is present, pointers for each object and markers for the sun
 * and moon are drawn on top. setHeight and setWidth keep a 5:3 shape and derive unitLength, which
 * places every element.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;

public class CompassLargeMultiView  extends CompassView {
	
    public CompassLargeMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the width of the decoded drawable is kept, in wMoon.
        wMoon = BitmapFactory.decodeResource(context.getResources(), R.drawable.elongation_000).getWidth();
        }
    
    /**
     * Height 300 gives width 500 and unitLength 50.
     */
    public void setHeight(float height) {
		this.height = height;
		// Setting layout params makes the parent size the view to the computed box; setPaints()
		// then rescales text for the new size.
		this.width = height * 5.0f / 3.0f; 
		
		unitLength = height / 6.0f;
		
		setLayoutParams(new LinearLayout.LayoutParams((int)this.width, (int)this.height));			
		setGravity(Gravity.CENTER);
		setPaints();		
	}
	

	public void setWidth(float width) {
		this.width = width;
		// Same 5:3 shape from the other side: width 500 gives height 300 and unitLength 50.
		this.height = width * 3.0f / 5.0f; 
		
		unitLength = height / 6.0f;
		setLayoutParams(new LinearLayout.LayoutParams((int)this.width, (int)this.height));			
		setGravity(Gravity.CENTER);
		setPaints();		
	}

    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.canvasWidth = w;
		this.canvasHeight = h;
	}
    
	protected void setPaints() {
	    // The density is stored before the paints are rebuilt, so the direction text becomes 13 ×
	    // density: 26 px at density 2.
	    textHeightScale = context.getResources().getDisplayMetrics().density;
	    super.setPaints();
	    // These settings come after super.setPaints(), so they are the last ones applied to these
	    // paints.
	    boxPaint.setColor(Color.argb(200, 0, 90, 140));
	    darkBoxPaint.setColor(Color.argb(200, 0, 20, 70));
	    directionPaint.setTextSize(13 * textHeightScale);
	    arcPaint.setStrokeWidth(2);
	}

    protected void drawView(Canvas canvas) {
    	// All positions are multiples of unitLength. With unitLength 50, the radius is 125, the
    	// altitude centre is (150, 150) and the azimuth centre is (325, 150). The sector then
    	// spans x 25–150 and the disc x 200–450, both within 500 × 300.
    	radius = unitLength * 2.5f;
    	
    	float tickMarkSize;
    	centerAltX = unitLength * 3.0f;
		centerAltY = unitLength * 3.0f;
		centerAzX = unitLength * 6.5f;
		centerAzY = centerAltY;
		float offset;
		float angle;

		//Altitude sector *********************************************************************************************
		canvas.drawArc(new RectF(centerAltX - radius, centerAltY - radius, centerAltX + radius, centerAltY + radius), 90, 90, true, darkBoxPaint);
		canvas.drawArc(new RectF(centerAltX - radius, centerAltY - radius, centerAltX + radius, centerAltY + radius), 180, 90, true, boxPaint);

		//azimuthSector*********************************************************************************************
		canvas.drawCircle(centerAzX, centerAzY, radius, boxPaint);
		// A negative offset makes radius − offset = radius + radius/7, so the direction letters
		// sit just outside the disc rim.
		offset = - radius / 7f;
		
		tickMarkSize = radius / 10f;		
		canvas.drawLine(centerAzX - radius, centerAzY, centerAzX + radius, centerAzY, faintLinePaint);
		canvas.drawLine(centerAzX, centerAzY - radius, centerAzX, centerAzY + radius, faintLinePaint);
		
		drawTickMark(canvas, tickMarkSize, centerAzX, centerAzY, radius, 0, longTicksPaint);
		drawTickMark(canvas, tickMarkSize, centerAzX, centerAzY, radius, 90, longTicksPaint);
		drawTickMark(canvas, tickMarkSize, centerAzX, centerAzY, radius, 180, longTicksPaint);
		drawTickMark(canvas, tickMarkSize, centerAzX, centerAzY, radius, 270, longTicksPaint);

		// Short ticks are half the long length, one every 10°, skipping the cardinal angles that
		// already have long ticks.
		tickMarkSize /= 2.0f;
		for (angle = 10; angle < 360; angle += 10) {
			if ((angle != 90) && (angle != 180) && (angle != 270))
			drawTickMark(canvas, tickMarkSize, centerAzX, centerAzY, radius, angle, shortTicksPaint);
		}
		
		tickMarkSize = radius / 10f;
		//line azimuth/altitude
		canvas.drawLine(centerAltX - radius, centerAzY, centerAltX, centerAzY, faintLinePaint);
		
		drawTickMark(canvas, tickMarkSize, centerAltX, centerAltY, radius, 180, longTicksPaint);
		drawTickMark(canvas, tickMarkSize, centerAltX, centerAltY, radius, 270, longTicksPaint);
		drawTickMark(canvas, tickMarkSize, centerAltX, centerAltY, radius, 0, longTicksPaint);

		
		tickMarkSize /= 2.0f;
		for (angle = 190; angle < 360; angle += 10) {
			if (angle != 270)
				drawTickMark(canvas, tickMarkSize, centerAltX, centerAltY, radius, angle, shortTicksPaint);
		}
		
		
		
		// Half the text size is added so horizontally placed letters are roughly centred
		// vertically on their line.
		float textOffset = directionPaint.getTextSize() / 2f;
		canvas.drawText(context.getString(R.string.DirectionN), centerAzX, centerAzY - verticalOrientation * radius + verticalOrientation * offset + textOffset, directionPaint);		
		canvas.drawText(context.getString(R.string.DirectionS), centerAzX, centerAzY + verticalOrientation *radius - verticalOrientation * offset, directionPaint);		
		canvas.drawText(context.getString(R.string.DirectionW), centerAzX + horizontalOrientation * (radius - offset), centerAzY + textOffset, directionPaint);		
		canvas.drawText(context.getString(R.string.DirectionE), centerAzX - horizontalOrientation * (radius - offset), centerAzY + textOffset, directionPaint);		
		
		for (angle = 0; angle < 90; angle += 10) {
			// Altitude rings every 10°: ring radius = radius × (1 − alt/90). Altitude 0 is the
			// rim, and 30° at radius 125 gives about 83.3.
			canvas.drawCircle(centerAzX, centerAzY, radius * (1 - angle / 90.0f), altitudeFillCirclesPaint);
			canvas.drawCircle(centerAzX, centerAzY, radius * (1 - angle / 90.0f), altitudeCirclesPaint);
		}
		
		
	    for (angle = 190; angle < 270; angle += 10) {
		    // Each wedge runs from its start angle up to 270°, so the wedges overlap. The one
		    // starting at 190° sweeps 80° and the one at 260° sweeps 10°.
		    canvas.drawArc(new RectF(centerAltX - radius, centerAltY - radius, centerAltX + radius, centerAltY + radius), angle, (270 - angle), true, altitudeFillCirclesPaint);
	    }

	    // The background is drawn first so it still appears when there is no data; everything
	    // below needs compassData.
	    if (compassData == null) {
	    	return;
	    }
	    
	    if (compassData.coordAzAltCurrents != null) {
            if (compassData.coordAzAltCurrents.size() > 0) {
		    	// Index i pairs each current position with the object at the same index in
		    	// celestialObjects.
		    	for (int i = 0; i < compassData.coordAzAltCurrents.size(); ++i) {
		    		drawShortObjectPointer(canvas, compassData.celestialObjects.get(i), compassData.coordAzAltCurrents.get(i), 0.2f);
		    	}
            }
	    }

		// One position holder is reused; each position call overwrites it before the following
		// draw.
		Coordinates3D xyPosition = new Coordinates3D();

		getObjectAzimutPosition(compassData.coordAzAltSun, centerAzX, centerAzY, radius, false, xyPosition);
		drawSun(canvas, xyPosition, radius, sunPaint);

		getObjectAzimutPosition(compassData.coordAzAltMoon, centerAzX, centerAzY, radius, false, xyPosition);
	    drawMoon(canvas, xyPosition, radius, moonPaint);

		// The sun and moon appear twice: on the azimuth disc above, and on the altitude sector
		// here.
		getObjectAltitudePosition(compassData.coordAzAltSun, centerAltX, centerAltY, radius, xyPosition);
		drawSun(canvas, xyPosition, radius, sunPaint);

		getObjectAltitudePosition(compassData.coordAzAltMoon, centerAltX, centerAltY, radius, xyPosition);
	    drawMoon(canvas, xyPosition, radius, moonPaint);

	}
	
}
