/*
 * Renders Saturn as the generic textured sphere plus an OpenGLRing sized from the planet's radius.
 * execute places the planet relative to the camera and can report its projected screen position
 * and radius. It spins only the sphere, then turns the ring about the tilted axis from the
 * heliocentric longitude. computePosition must have run before execute, because the ring rotation
 * reads coordRotAxis without a null check.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SolarSystemObject;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLSaturn extends OpenGLPlanet
{
	protected OpenGLRing openGLRing = new OpenGLRing();
	
	public OpenGLSaturn(SolarSystemObject solarSystemObject, Context context, GL10 gl, boolean isPixelBuffer) 
	{
		super(solarSystemObject, context, gl, isPixelBuffer);
		
	    // The ring radii are 1.25 and 2.2 times the planet radius, using the same 1e-5 km scale as
	    // the sphere, so both share units.
	    openGLRing.init(80, 
	    		(float)(solarSystemObject.getRadius_km() * 1.0e-5 * 1.25),
	    		(float)(solarSystemObject.getRadius_km() * 1.0e-5 * 2.2),					
	    		gl, context, R.drawable.map_saturnrings_transp_shadow);
	}
	
	/**
	 * Draws the planet and optionally its sphere.
	 * @param drawSphere
	 */
	@Override
    public void execute(GL10 gl, Boolean drawSphere, double[] cameraPosition, 
			double aspect, double[] screenLocation) 
    {
    	Vector3 vPlanet = new Vector3( 0, 0, 0 );
    	
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
   	    gl.glPushMatrix();
		
   	    // Move to camera position
		gl.glTranslatef( 
				(float) -cameraPosition[X_INDEX], 
				(float) -cameraPosition[Y_INDEX], 
				(float) -cameraPosition[Z_INDEX] );
		
		gl.glPushMatrix();

		gl.glMaterialfv(
				GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, makeFloatBuffer(white));
		
		vPlanet.x = pos[0];
		vPlanet.y = pos[1];
		vPlanet.z = pos[2];

		gl.glTranslatef((float)vPlanet.x, (float)vPlanet.y, (float)vPlanet.z);

		Vector3 vCamera = new Vector3( 0, 0, 0 );
		vCamera.x = cameraPosition[X_INDEX];
		vCamera.y = cameraPosition[Y_INDEX];
		vCamera.z = cameraPosition[Z_INDEX];
		
		float r = (float)vPlanet.Vector3Distance(vCamera, vPlanet);
		// This derives a focal length from the display width. The projected radius is focal length
		// times sphere radius divided by camera distance; for example, f=500, radius=0.6 and r=30
		// give 10 screen units.
		float f = (float)(displayWidth*0.5/Math.tan(aspect/(Math.PI*2)));
		float sunScreenR = f*openGLSphere.getRadius()/r;
		
		if(screenLocation!=null)
		{
			// The Y coordinate is negated before the screen projection is computed.
			Miniglu.gluGetScreenLocation(gl, vPlanet.x, -vPlanet.y, vPlanet.z, 
					sunScreenR, drawSphere, screenLocation);
		
			screenLocation[RADIUS_INDEX] = sunScreenR;
		}
		
		// Keeps the axis tilt local, so the ring rotation after it is undone by the matching pop.
		gl.glPushMatrix();
		rotateAxis(gl);

		// Isolates the daily spin so that it turns the sphere but not the ring.
		gl.glPushMatrix();
		gl.glRotatef(angleRotation+180, 0.0f, 1.0f, 0.0f);
			openGLSphere.draw(gl);
		gl.glPopMatrix();
		
		// Matrices have to be unwinded!
		gl.glRotatef( (float) ((float) Math.toDegrees(solarSystemObject.getHeliocentricEclipticalCoordinates().getLongitude())+90.0f-coordRotAxis.getRA()), 
				0.0f, 1.0f, 0.0f);
		
		// The ring is drawn inside the tilted frame, so it lies in the planet's equatorial plane.
		openGLRing.draw(gl, isPixelBuffer);
		
		// The three pops match the three pushes after the first one, undoing in turn the axis
		// tilt, the planet translation and the camera translation.
		gl.glPopMatrix();
	    gl.glPopMatrix();
   	    gl.glPopMatrix();
    }
    
	@Override
	public void deleteTextures(GL10 gl)
	{
		super.deleteTextures(gl);
		openGLRing.deleteTextures(gl);
	}
}
