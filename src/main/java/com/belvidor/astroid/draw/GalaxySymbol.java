/*
 * Draws a galaxy marker as an ellipse rotated by fRotation degrees about (x, y). A fill at one
 * third of the paint's alpha is inset by one pixel, then a full-alpha outline is drawn. The paint
 * keeps the new color, style and null path effect afterwards, while its alpha is put back.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class GalaxySymbol {
	final public static int color = Color.rgb(180, 50, 50);
	
	public static void draw(Canvas canvas, float x, float y, float xRadius, float yRadius, float fRotation, Paint paint) {
		paint.setPathEffect(null);	
		
		// save and restore confine the rotation to this symbol.
		canvas.save();
		canvas.rotate(fRotation, x, y);
		int alpha = paint.getAlpha();
		paint.setColor(color);
		paint.setAlpha(alpha/3);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawOval(new RectF(x-xRadius + 1, y-yRadius + 1, x + xRadius - 1, y + yRadius - 1), paint);
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawOval(new RectF(x-xRadius, y-yRadius, x + xRadius, y + yRadius), paint);
		canvas.restore();
	}
}
