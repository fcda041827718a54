/*
 * Draws the open-cluster marker: a faint green disc under a dashed green ring, rotated about its
 * centre.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class OpenClusterSymbol {

	public static final int color = Color.rgb(50, 180, 50);
	private static final DashPathEffect dashPath = new DashPathEffect(new float[]{2,2}, 0);
	
	public static void draw(Canvas canvas, float x, float y, float radius, float rotation, Paint paint){
		// The dash effect stays set on the caller's paint after this returns.
		paint.setPathEffect(dashPath);
		canvas.save();
		canvas.rotate(rotation, x, y);
		
		// Alpha is read before setColor, which replaces it with the colour's opaque alpha; the
		// fill uses one fourteenth, so 255 gives 18, and the ring gets the full value back.
		int alpha = paint.getAlpha();
		
		paint.setColor(color);
		paint.setAlpha(alpha / 14);
		paint.setStyle(Paint.Style.FILL);		
		canvas.drawCircle(x, y, radius - 1, paint);
		
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, radius, paint);
		
		canvas.restore();
	}
}
