/*
 * Draws a dark nebula marker: a dark grey disc filled at one third of the paint's alpha and
 * outlined at full alpha, rotated about its center.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DarkNebulaSymbol {
	
	public static final int color = Color.rgb(40, 40, 40);
	
	public static void draw(Canvas canvas, float cx, float cy, float r, float angle, Paint paint) {
		
		canvas.save();
		canvas.rotate(angle, cx, cy);
		
		// setColor also resets alpha from the color, so the caller's alpha is saved first; an
		// alpha of 255 gives a fill alpha of 85. The paint is left with this color and STROKE
		// style.
		int a = paint.getAlpha();
		paint.setColor(color);
		paint.setAlpha(a / 3);
		paint.setStyle(Paint.Style.FILL);
		
		// The fill uses r-1 so it stays inside the outline drawn at r.
		canvas.drawCircle(cx, cy, r-1, paint);

		paint.setAlpha(a);
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawCircle(cx, cy, r, paint);
		
		canvas.restore();
	}

}
