/*
 * Draws the Sun using OpenGLPlanet's position, rotation and sphere, but with its own execute. That
 * execute first places GL_LIGHT0 at the Sun, then optionally reports the Sun's screen position,
 * and then draws the sphere without lighting. Both matrix pushes are popped at the end, so the
 * caller's modelview matrix is left as it was.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;

import com.belvidor.astroid.astronomy.SolarSystemObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Sun: it is the light source of the scene and shines by itself. Each frame it puts GL_LIGHT0
 * at its own position in the current view, so the other bodies are lit from the Sun's direction
 * (their phase) however the camera moves. The sphere itself is drawn unlit.
 */
public class OpenGLSun extends OpenGLPlanet
{
	public OpenGLSun(SolarSystemObject solarSystemObject, Context context, GL10 gl, boolean isPixelBuffer)
	{
		super(solarSystemObject, context, gl, isPixelBuffer);
	}

	/**
	 * Sets the light, fills screenLocation (window x, y from the top left, depth, radius in
	 * pixels) if given, and draws the sphere if drawSphere is set.
	 * @param fieldOfView Horizontal field of view in degrees (the callers pass their FOV here).
	 */
	@Override
	public void execute(GL10 gl, Boolean drawSphere, double[] cameraPosition,
			double fieldOfView, double[] screenLocation)
	{
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();

		// Move to camera position
		gl.glTranslatef(
				(float) -cameraPosition[X_INDEX],
				(float) -cameraPosition[Y_INDEX],
				(float) -cameraPosition[Z_INDEX]);

		// A positional light (w = 1) at the Sun, transformed by the current view matrix.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, getPositionFloatBuffer());

		// A second push, so that the Sun's own translation and rotation are undone by one pop
		// while the camera translation stays on for the outer pop.
		gl.glPushMatrix();
		gl.glTranslatef((float) pos[0], (float) pos[1], (float) pos[2]);

		if (screenLocation != null)
		{
			Vector3 vSun = new Vector3(pos[0], pos[1], pos[2]);
			Vector3 vCamera = new Vector3(cameraPosition[X_INDEX], cameraPosition[Y_INDEX], cameraPosition[Z_INDEX]);
			double r = vSun.Vector3Distance(vCamera, vSun);
			// pinhole projection: screen radius = f·R/r with f = (width/2) / tan(fov/2)
			double f = displayWidth*0.5/Math.tan(Math.toRadians(fieldOfView)/2.0);
			// For example, a 1000-pixel-wide display with a 60° field has f = 500/tan 30° ≈ 866,
			// so a sphere of radius 1 at distance 100 gets a screen radius of about 8.7 pixels.
			double screenRadius = f*openGLSphere.getRadius()/r;

			// Projects the origin of the current matrix, which after the translation above is the
			// Sun's centre.
			Miniglu.gluGetScreenLocation(gl, 0, 0, 0, screenRadius, true, screenLocation);
		}

		if (drawSphere)
		{
			// With lighting off, the sphere is not shaded by the light placed at its own centre. A
			// white colour under GL's default modulate mode leaves the map colours unchanged.
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			rotateAxis(gl);
			gl.glRotatef(angleRotation+180, 0.0f, 1.0f, 0.0f);
			openGLSphere.draw(gl);

			// Lighting is switched back on for the bodies drawn after the Sun.
			gl.glEnable(GL10.GL_LIGHTING);
		}

		gl.glPopMatrix();
		gl.glPopMatrix();
	}
}
