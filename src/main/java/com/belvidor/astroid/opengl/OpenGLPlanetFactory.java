/*
 * Chooses which renderer to build for a solar-system object by its numeric ID. IDs 0, 1, 5 and 6
 * get their own subclasses, and every other ID gets the plain OpenGLPlanet. Each renderer is built
 * from a copy of the object made with copy(), not from the caller's instance.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;

import com.belvidor.astroid.astronomy.SolarSystemObject;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLPlanetFactory 
{
	public static OpenGLPlanet getOpenGLPlanet(SolarSystemObject sso, Context context, GL10 gl, boolean isPixelBuffer)
	{
		int id = sso.getID();
		
		switch(id)
		{
			case 0:
				return new OpenGLSun((SolarSystemObject)sso.copy(), context, gl, isPixelBuffer);
				
			case 1:
				return new OpenGLMoon((SolarSystemObject)sso.copy(), context, gl, isPixelBuffer);
			
			case 5:
				return new OpenGLJupiter((SolarSystemObject)sso.copy(), context, gl, isPixelBuffer);
				
			case 6:
				return new OpenGLSaturn((SolarSystemObject)sso.copy(), context, gl, isPixelBuffer);
		}
		
		// Any ID not matched above falls through to the generic planet renderer.
		return new OpenGLPlanet((SolarSystemObject)sso.copy(), context, gl, isPixelBuffer);
	}
}
