/*
 * Draws a triangle with a base 2·size wide centred on (x0, y0) and its apex size above it.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class UpTriangle {
	private Path path;
	private Paint paint;
	private float x0, y0;
	private float size;
	private float rotateAngle;
		
	public UpTriangle(float x0, float y0, float size, float rotateAngle, Paint paint) {
		super();
		this.x0 = x0;
		this.y0 = y0;
		this.paint = paint;
		this.size = size;
		this.rotateAngle = rotateAngle;
		path = new Path();
		path.lineTo(size, 0.0f);
		path.lineTo(0.0f, -size);
		path.lineTo(-size, 0.0f);
		path.offset(x0, y0);
	}
	
	public void draw(Canvas canvas) {
		canvas.save();
		// Rotates by rotateAngle degrees around the base centre; save and restore keep the
		// rotation off later drawing.
		canvas.rotate(rotateAngle, x0, y0);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
