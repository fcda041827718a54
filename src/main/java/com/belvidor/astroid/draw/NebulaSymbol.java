/*
 * Draws a rotated square outline with a faint fill, in a fixed teal colour, at a given point.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class NebulaSymbol {	
	public final static int color = Color.rgb(0, 140, 140);
	
	public static void draw(Canvas canvas, float x, float y, float size, float rotation, Paint paint) {
		paint.setPathEffect(null);
		
		// The square's half-width is size divided by 1.5, so size 30 gives 20 and a square 40
		// wide.
		float halfSize = size / 1.5f;
		
		canvas.save();
        
        canvas.rotate(rotation, x, y);
        
        int alpha = paint.getAlpha();
                        	                	
    	paint.setColor(color);
    	// The fill uses a tenth of the caller's alpha, so 200 becomes 20, and is inset by one
    	// pixel. Afterwards the paint keeps this colour and the STROKE style, because only the
    	// canvas is restored.
    	paint.setAlpha(alpha/10);
    	
    	paint.setStyle(Paint.Style.FILL);                    	
    	canvas.drawRect(x-halfSize+1, y-halfSize+1, x+halfSize-1, y+halfSize-1, paint);
    	
    	paint.setAlpha(alpha);
    	paint.setStyle(Paint.Style.STROKE);
    	canvas.drawRect(x-halfSize, y-halfSize, x+halfSize, y+halfSize, paint);
    	
    	canvas.restore();
	}
}
