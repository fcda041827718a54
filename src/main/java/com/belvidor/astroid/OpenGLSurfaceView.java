/*
 * Turns drags into rotation angles on an OpenGLAnimatePlanet. No render mode is set, so
 * GLSurfaceView redraws continuously and the new angles show up without a redraw request.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class OpenGLSurfaceView extends GLSurfaceView {

	private final float TOUCH_SCALE_FACTOR = 0.5625f;
	private float previousX;
	private float previousY;
	OpenGLAnimatePlanet renderer;
	
	
	public OpenGLSurfaceView(Context context, int radius, int planetID, float oblateness) {
		super(context);
		
		
		
		renderer = new OpenGLAnimatePlanet(context, radius, planetID, oblateness);
		setRenderer(renderer);
		
		requestFocus();
		setFocusableInTouchMode(true); // the views must be focusable in order to receive input events
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
			switch (e.getAction()) {
		    case MotionEvent.ACTION_MOVE:

		      float dx = x - previousX;
		      float dy = y - previousY;
		      // Vertical motion turns the planet about x and horizontal motion about y, at 0.5625
		      // per pixel, so 16 px gives 9.
		      renderer.angleX += dy * TOUCH_SCALE_FACTOR;
		      renderer.angleY += dx * TOUCH_SCALE_FACTOR;
		    }
			// These are updated on every event, so a new touch starts its deltas fresh.
			previousX = x;
			previousY = y;
			
			return true;
	}
	
}
