package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 
 * Object draw helper class to draw the object name of celestial objects.
 *
 */
public class ObjectName {
	
	/**
	 * Draws the name of an object with the passed variables.
	 * <p>
	 * The name is only drawn if magnitude is below magnitudeLimit - 3.5; the text
	 * gets smaller for larger magnitude values.
	 * 
	 * @param canvas, the canvas to draw on.
	 * @param xCenterObj, the x pixel position of the object center.
	 * @param yCenterObj, the y pixel position of the object center.
	 * @param magnitude, value deciding visibility and text size of the name.
	 * @param objectSize, the objects size in pixel, used as text offset.
	 * @param name, objects name.
	 * @param magnitudeLimit, limit the magnitude is compared with.
	 * @param rotateAngle, if != 0, angle of rotation.
	 * @param paint, paint object with text color definition.
	 */
	public static void drawObjectName(Canvas canvas, float xCenterObj, float yCenterObj, float magnitude, float objectSize, String name,
					float magnitudeLimit, float rotateAngle, Paint paint) {
		
		// An empty name draws nothing; a null name throws.
		if (name.length() > 0) {
		
			// The name shows only if the object is brighter than the limit by more than 3.5: with
			// limit 6, magnitudes below 2.5 qualify.
			if (!(magnitude < magnitudeLimit - 3.5f)) {
				return;
				
			} else {
				
				float originalTextSize = paint.getTextSize();
				
				float factor = 1f;
				
				// Fainter objects get smaller text: magnitude above 3 uses 80 percent, above 1
				// uses 90 percent, otherwise full size.
				if (magnitude > 3f) {
					factor = 0.8f;
				} else if (magnitude > 1f) {
					factor = 0.9f;
				}
				
				// The caller's paint is changed here and restored at the end, so its text size is
				// unchanged afterwards.
				paint.setTextSize(factor * originalTextSize);
	
				// Save and restore happen only when rotating, and both checks must stay paired.
				if (rotateAngle != 0f) {
					canvas.save();
					canvas.rotate(rotateAngle, xCenterObj, yCenterObj);
				}
				
				// Left-aligned text starts 4 px past the object's size. Other alignments anchor 4
				// px before it and one text height lower.
				if (paint.getTextAlign() == Paint.Align.LEFT) {
					canvas.drawText(name, xCenterObj + 4f + objectSize, yCenterObj, paint);
				} else {
					canvas.drawText(name, xCenterObj - 4f - objectSize, yCenterObj + paint.getTextSize(), paint);
				}
				
				if (rotateAngle != 0f) {
					canvas.restore();
				}
				
				paint.setTextSize(originalTextSize);
			}
		}
	}
	
	
	
	/**
	 * Same as drawObjectName, but the name is drawn if magnitude is below magnitudeLimit - 3.
	 */
	public static void drawObjectName2(Canvas canvas, float xCenterObj, float yCenterObj, float magnitude, float objectSize, String name,
			float magnitudeLimit, float rotateAngle, Paint paint) {

		if (name.length() > 0) {
		
			// A looser threshold than drawObjectName: with limit 6, magnitudes below 3 qualify.
			if (!(magnitude < magnitudeLimit - 3f)) {
				return;
			} else {
				float offset = 4f;
				float originalTextSize = paint.getTextSize();
				
				float factor = 1f;
				
				if (magnitude > 3f) {
					factor = 0.8f;
				} else if (magnitude > 1f) {
					factor = 0.9f;
				}
				
				paint.setTextSize(factor * originalTextSize);
				
				if (rotateAngle != 0f) {
					canvas.save();
					canvas.rotate(rotateAngle, xCenterObj, yCenterObj);
				}
				
				if (paint.getTextAlign() == Paint.Align.LEFT) {
					canvas.drawText(name, xCenterObj + offset + objectSize, yCenterObj, paint);
				} else {
					canvas.drawText(name, xCenterObj - offset - objectSize, yCenterObj + paint.getTextSize(), paint);
				}
				
				if (rotateAngle != 0f) {
					canvas.restore();
				}

				paint.setTextSize(originalTextSize);
			}
		}
	}
	
	
	/**
	 * Draws the name of an object with the passed variables.
	 * 
	 * @param canvas, the canvas to draw on.
	 * @param xCenterObj, the x pixel position of the object center.
	 * @param yCenterObj, the y pixel position of the object center.
	 * @param size, the objects size in pixel.
	 * @param name, objects name.
	 * @param rotateAngle, if != 0, angle of rotation.
	 * @param paint, paint object with text color definition.
	 */
	public static void drawObjectName(Canvas canvas, float xCenterObj, float yCenterObj, float size, String name,
					float rotateAngle, Paint paint) {
		
		// No magnitude filter and no scaling; the paint's text size is used as it is.
		if (name.length() > 0) {
		
			if (rotateAngle != 0f) {
				canvas.save();
				canvas.rotate(rotateAngle, xCenterObj, yCenterObj);
			}
			
			if (paint.getTextAlign() == Paint.Align.LEFT) {
				canvas.drawText(name, xCenterObj + 4f + size, yCenterObj, paint);
			} else {
				canvas.drawText(name, xCenterObj - 4f - size, yCenterObj + paint.getTextSize(), paint);
			}
			
			if (rotateAngle != 0f) {
				canvas.restore();
			}
		}
	}
}
