/*
 * Draws a globular-cluster marker: a circle of radius − 1 filled at one fifth of the paint's alpha
 * and outlined at full alpha, crossed by two lines spanning the full radius. Rotation turns the
 * cross about the center. The paint's alpha is restored, but its color and style stay changed.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class GlobularClusterSymbol {
	final public static int color = Color.rgb(50, 180, 50);
	
	public static void draw(Canvas canvas, float x, float y, float radius, float fRotation, Paint paint) {
		paint.setPathEffect(null);	
		
		canvas.save();
		canvas.rotate(fRotation, x, y);
		int alpha = paint.getAlpha();
		paint.setColor(color);
		paint.setAlpha(alpha/5);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius - 1, paint);
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, radius - 1, paint);
		canvas.drawLine(x - radius, y, x + radius, y, paint);
		canvas.drawLine(x, y - radius, x, y + radius, paint);
		canvas.restore();
	}
}
