/*
 * Draws a comet marker at (x, y), turned by an angle in degrees. Widths above 2 use a scaled
 * bitmap; smaller ones get a vector circle with a three-line tail.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.belvidor.astroid.ObjectCoordinatesManager;

public class CometSymbol {
	/**
	 * 0.7071 is cos 45°, so the two side tails start on the radius-5 circle at ±45°.
	 */
	public static final float SQRT2 = 0.7071f;
	
	public static void  draw(Canvas canvas, float x, float y, float width, float angle, Paint paint) {
		if (width > 2) {
			// A width of 15 draws the bitmap at scale 1; a width of 30 doubles it.
			float scale = width / 15.0f;
			// angle is in degrees; the bitmap helper expects radians
			DrawingTools.drawRotatedScaledBitmap(canvas, ObjectCoordinatesManager.getCometBitmap(), x, y, 
				ObjectCoordinatesManager.cometBitmapCenter[0], ObjectCoordinatesManager.cometBitmapCenter[1],  angle * 0.017453292f, scale, scale, paint);
		} else {
			// The rotation about (x, y) is undone by restore() so later drawing on this canvas is
			// not turned.
			canvas.save();
			canvas.rotate(angle, x, y);

			canvas.drawCircle(x, y, 5, paint);
			canvas.drawLine(x - 5, y, x - 25, y, paint);
			canvas.drawLine(x - SQRT2 * 5, y - SQRT2 * 5, x - SQRT2 * 25, y - SQRT2 * 15, paint);
			canvas.drawLine(x - SQRT2 * 5, y + SQRT2 * 5, x - SQRT2 * 25, y + SQRT2 * 15, paint);

			canvas.restore();

		}
	}
}
