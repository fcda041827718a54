/*
 * Draws the planetary-nebula marker: a translucent cyan disc and ring with four spokes running
 * outward from it, rotated about the centre.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PlanetaryNebulaSymbol {

	public static final int color = Color.rgb(30, 180, 180);
	
	public static void draw(Canvas canvas, float x, float y, float radius, float rotation, Paint paint){
		// Clears any dash effect left on the shared paint, such as the open-cluster symbol's, so
		// the ring and spokes are solid.
		paint.setPathEffect(null);		
		float diameter = 2*radius;
		canvas.save();
		canvas.rotate(rotation, x, y);
		
		int alpha = paint.getAlpha();
		
		paint.setColor(color);
		// The fill uses a quarter of the incoming alpha, so 200 gives 50.
		paint.setAlpha(alpha / 4);
		paint.setStyle(Paint.Style.FILL);		
		canvas.drawCircle(x, y, radius - 1, paint);
		
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, radius - 1, paint);
		
		
		// Each spoke spans from the radius out to the diameter; with radius 5, the right spoke
		// runs from x+5 to x+10.
		canvas.drawLine(x + radius, y, x + diameter, y, paint);
		canvas.drawLine(x - radius, y, x - diameter, y, paint);
		canvas.drawLine(x, y + radius, x, y + diameter, paint);
		canvas.drawLine(x, y - radius, x, y - diameter, paint);
		
		canvas.restore();
	}
}
