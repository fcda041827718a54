/*
 * Draws the Moon through OpenGLPlanet, with the global ambient light set to the date's earthshine
 * only while the base class draws. The GL default ambient is put back afterwards, so bodies drawn
 * later are lit as before.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;

import com.belvidor.astroid.astronomy.SolarSystemObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Moon. The Sun's light (set by OpenGLSun) draws the phase; the night side gets the
 * earthshine of the date as ambient light instead of the GL default, so it is brighter near new
 * Moon and dark near full Moon.
 */
public class OpenGLMoon extends OpenGLPlanet
{
	/**
	 * GL default of GL_LIGHT_MODEL_AMBIENT, restored after the Moon is drawn.
	 */
	private static final float[] defaultAmbient = { 0.2f, 0.2f, 0.2f, 1.0f };

	public OpenGLMoon(SolarSystemObject solarSystemObject, Context context, GL10 gl, boolean isPixelBuffer)
	{
		super(solarSystemObject, context, gl, isPixelBuffer);
	}

	@Override
	public void execute(GL10 gl, Boolean drawSphere, double[] cameraPosition,
			double aspect, double[] screenLocation)
	{
		float earthShine = solarSystemObject.getEarthShine();
		float[] ambient = { earthShine, earthShine, earthShine, 1.0f };

		// Must come before the base call, because fixed-function lighting uses the light model
		// state that is current when the triangles are drawn.
		gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, ambient, 0);

		super.execute(gl, drawSphere, cameraPosition, aspect, screenLocation);

		gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, defaultAmbient, 0);
	}
}
