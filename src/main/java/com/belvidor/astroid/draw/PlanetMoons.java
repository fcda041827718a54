/*
 * Holds a kilometres-per-pixel scale for drawing around a planet, derived from the planet's
 * diameter spread across the view width.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PlanetMoons extends LinearLayout {

	protected float diameterKm;
	
	   private int CANVAS_WIDTH;
       private int CANVAS_HEIGHT;
       
       private final float HEIGHT_FACTOR = 6.0f;
       
       protected float scaleKmPerPixel;
	
	public PlanetMoons(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Layouts skip onDraw by default, so this turns drawing back on.
		this.setWillNotDraw(false);		
	}
	
	public void setScaleKmPerPixel(float kmPerPixel){
		this.scaleKmPerPixel = kmPerPixel;
	}
	
	public void initialize(float diameterKm){
		this.diameterKm = diameterKm;
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
        CANVAS_WIDTH = w;
        CANVAS_HEIGHT = h;
        
        // Recomputed on every size change, replacing any value from setScaleKmPerPixel; initialize
        // must run first or the diameter is still zero. For example, 12742 km over 600 px gives
        // about 21.24 km per pixel.
        this.scaleKmPerPixel = diameterKm / (float)CANVAS_WIDTH;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
	}
	
	public float getScaleKmPerPixel(){
		return scaleKmPerPixel;
	}	
}
