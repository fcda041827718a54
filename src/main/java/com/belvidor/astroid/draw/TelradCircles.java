/*
 * Draws three concentric circles with angle labels around a set center on a sky canvas. setRadii
 * picks one of three angle sets, setCenter fixes the point and setVisible gates drawing.
 * drawSkyView turns each angle into pixels by multiplying its radian value by the scale passed as
 * skyViewRadius2. The static toggle flips a stored show flag but leaves instances untouched; they
 * change only through setVisible.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.belvidor.astroid.DatePosition;
import com.belvidor.skyview.SkyViewDrawer;

public class TelradCircles {

	public static final int SMALL = 0;
	public static final int MEDIUM = 1;
	public static final int LARGE = 2;
	public static final String PREFERENCE_SHOW = "preferenceTelradShow";
	public static final String PREFERENCE_SIZE = "preferenceTelradSize";

	private boolean isVisible;
	private int size;
	private float centerX;
	private float centerY;
	/**
	 * Angles are in radians; until setRadii runs they are 0, so the circles have zero radius and
	 * no label is drawn.
	 */
	private final float[] radii= new float[3];
	private final String[] radiusText = new String[3];

	private final float SIZE_LABEL_DRAW_RADIUS = 30;
	private Paint paintCircle;
	private Paint paintLabels;

	public TelradCircles(Paint paintCircle, Paint paintLabels) {
		this.paintCircle = paintCircle;
		this.paintLabels = paintLabels;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void drawSkyView(Canvas canvas, float gestureZoom,
			DatePosition datePosition, int skyViewRadius,
			SkyViewDrawer skyViewDrawer, float eyeAltitude, float skyViewRadius2, float widthToHeight) {

		if (!isVisible)
			return;
		
		for (int i=0; i<radii.length; i++)
			draw(canvas, centerX, centerY, radii[i]*skyViewRadius2, radiusText[i]);
	}
	
	public static void toggle(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFERENCE_SHOW,
				!prefs.getBoolean(PREFERENCE_SHOW, false));
		editor.commit();

	}
	
	private void draw(Canvas canvas, float centerX, float centerY, float radius, String radiusText) {

		canvas.drawCircle(centerX, centerY, radius, paintCircle);
		// Labels appear only when the circle is wider than 30 pixels, placed 2 pixels to its
		// right. With a scale of 1000, 0.25° gives about 4.4 px and no label, while 2° gives about
		// 34.9 px and a label.
		if (radius > SIZE_LABEL_DRAW_RADIUS) {
			canvas.drawText(radiusText, centerX + radius + 2, centerY,
					paintLabels);
		}
	}

	public void setCenter(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setRadii(int size) {
		this.size = size;
		// Each label is twice the angle stored for its circle, so a 0.25° radius is labeled 0.5°.
		// A size outside the three constants leaves the previous values in place.
		switch (size) {
		case SMALL:
			radii[0]  = (float) Math.toRadians(0.25);
			radii[1] =(float) Math.toRadians(0.5);
			radii[2] =(float) Math.toRadians(1);
			
			radiusText[0] = "0.5°";
			radiusText[1] = "1°";
			radiusText[2] = "2°";
			
			break;
		case MEDIUM:
			radii[0]  = (float) Math.toRadians(0.25);
			radii[1] =(float) Math.toRadians(1);
			radii[2] =(float) Math.toRadians(2);
			
			radiusText[0] = "0.5°";
			radiusText[1] = "2°";
			radiusText[2] = "4°";
			
			break;
		case LARGE:
			radii[0]  = (float) Math.toRadians(1);
			radii[1] =(float) Math.toRadians(2);
			radii[2] =(float) Math.toRadians(4);
			
			radiusText[0] = "2°";
			radiusText[1] = "4°";
			radiusText[2] = "8°";
			
			break;
		}
	}
}
