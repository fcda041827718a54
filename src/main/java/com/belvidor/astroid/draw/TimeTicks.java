/*
 * Holds the geometry, two paints and text options for time ticks, all set once in the constructor
 * and never changed afterward.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TimeTicks {
	
	private float x0;
	
	private float width;
	
	private float lengthTicks;
	
	private Paint ticksPaint;
	
	private Paint timePaint;
	
	private int timeTextInterval;
	
	private boolean showTime;
	
	private float rotateAngle;
	
	
	/**
	 * The paints are kept as passed, so later changes the caller makes to them show up here.
	 */
	public TimeTicks(float x0, float width, float lengthTicks, Paint ticksPaint, Paint timePaint, 
			int timeTextInterval, float rotateAngle, boolean showTime) {
		
		this.x0 = x0;
		this.width = width;
		this.lengthTicks = lengthTicks;
		this.ticksPaint = ticksPaint;
		this.timePaint = timePaint;
		this.timeTextInterval = timeTextInterval;
		this.rotateAngle = rotateAngle;
		this.showTime = showTime;
	}

	
	public void draw(Canvas canvas) {
		ticksPaint.getTextSize();
	}
}
