/*
 * Forwards planet, date, field of view and start distance to an OpenGLShowPlanetRenderer, and
 * turns vertical drags into distance changes. Set the object and a nonzero initial distance before
 * the date, because the renderer reads both when the date is set.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvidor.astroid.astronomy.SolarSystemObject;

public class OpenGLShowPlanetSurfaceView extends GLSurfaceView {

	private final float TOUCH_SCALE_FACTOR = 0.5625f;
	private float previousX;
	private float previousY;
	protected OpenGLShowPlanetRenderer renderer;
	
	protected SolarSystemObject solarSystemObject;

	
	public OpenGLShowPlanetSurfaceView(Context context, AttributeSet set) {
		super(context, set);
		
		renderer = new OpenGLShowPlanetRenderer(context);
		setRenderer(renderer);
		// Frames are drawn only after requestRender is called, as the move handler does.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		requestFocus();
		setFocusableInTouchMode(true); // the views must be focusable in order to receive input events
	
	}
	   
	public void setFOV(float fov){
		renderer.setFov(fov);
	}
	
	public void setInitialDistance(float initialDistance){
		renderer.setInitialDistance(initialDistance);
	}

	public void setDatePosition(DatePosition position){
		renderer.setDatePosition(position);
	}
	
	public void setSolarSystemObject(SolarSystemObject object){
		renderer.setSolarSystemObject(object);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
	float x = e.getX();
	float y = e.getY();
	switch (e.getAction()) {
    case MotionEvent.ACTION_MOVE:

      // A 10 px drag down adds 10 × 0.5625 zoom steps. With distance 100 the step is 100/30, which
      // gives +18.75 and moves the planet farther away.
      float dy = y - previousY;

      // vertical drag zooms in or out
      renderer.addDistance(renderer.getDistance0()* (double) dy * 0.5625);
      requestRender();
      break;
    }
		previousX = x;
		previousY = y;
		// Saving the distance as zoom lets the next date change keep the current distance.
		renderer.setZoom(renderer.getDistance());
		
		return true;
	    

	}
}
