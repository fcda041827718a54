/*
 * Renders a spinning textured planet with OpenGL ES 1.x fixed-function lighting, and adds two
 * textured rings when the planet ID is 6. The constructor loads textures and registers meshes with
 * the inherited renderer, and onSurfaceChanged sets a perspective projection from the surface
 * size. Each onDrawFrame recomputes two angles from the time elapsed since zeroTime, circles a
 * directional light around the planet and spins the meshes.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLU;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLAnimatePlanet extends OpenGLRenderer {		
	/**
	 * These are view rotations in degrees. They are applied after the translation and before the
	 * light is placed, so they turn the light along with the planet.
	 */
	float angleX = 0;
	float angleY = 0;
	
	float speedX = 0;
	float speedY = 0;	
	
	float lightDistance;
	
	float z = -8.0f;
	//Sun	
	private float radiusSun = 2.0f;
	private SphereGL sunObject;	
	
	float[] lightColorAmbient = { 0.5f, 0.5f, 0.5f, 1.0f };
	float[] lightColorDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f }; 
	
	//Planet
	private SphereGL sphereObject;
	private int drawableID, planetID;
	private float oblateness;
	
	//Rings	
	float[] lightPosRingsTop = { 0, 0, 1000, 0 };
	float[] lightPosRingsBottom = { 0, 0, -1000, 0 };
	float[] lightColorRings = { 0.5f, 0.5f, 0.5f, 1.0f }; 
	private Ring ringObjectTop;	
	private Ring ringObjectBottom;
	BitmapFactory.Options bmfOptions;
	
	//Sphere segment counts
	private final short NUM_SEGMENTS_PLANET = 20;
	private final short NUM_SEGMENTS_MOON = 13;
	
	SimplePlane glareObject;
	
	private GregorianCalendar cal;
	
	public OpenGLAnimatePlanet(Context context, int planetID, int drawableID, float oblateness) {
		super(context);
		this.planetID = planetID;
		this.drawableID = drawableID;
		this.oblateness = oblateness;
		
		bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;       

		sunObject = new SphereGL(radiusSun, 1.0f, 1.0f, NUM_SEGMENTS_MOON, 1.0f);
		sunObject.
		loadBitmap(
				BitmapFactory.decodeResource(
			     context.getResources(), R.drawable.map_sun2, bmfOptions));	
		
		glareObject = new SimplePlane(20,20);
		glareObject.loadBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.glare1));
		
		sphereObject = new SphereGL(1.0f, oblateness, 1.0f, NUM_SEGMENTS_PLANET, 1.0f);
		sphereObject.loadBitmap(
				BitmapFactory.decodeResource(
			     context.getResources(), drawableID));
		
		// Saturn gets its rings
		if (planetID == 6) {			
			z = -10.0f;
			
			ringObjectTop = new Ring(1.25f, 2.2f, 0, 0, 0, 1);
			ringObjectTop.loadBitmap(
					BitmapFactory.decodeResource(
					     context.getResources(), R.drawable.map_saturnrings_transp_shadow, bmfOptions));
			
			ringObjectBottom = new Ring(1.25f, 2.2f, 0, 0, 0, -1);
			ringObjectBottom.loadBitmap(
					BitmapFactory.decodeResource(
						     context.getResources(), R.drawable.map_saturnrings_transp_shadow, bmfOptions));
			
			addMesh(ringObjectTop);
			addMesh(ringObjectBottom);
		}
		
		addMesh(sphereObject);		
	}

	public void setPlanet(int planetID) {		
		switch (planetID) {
		case 1:
			lightDistance = 100f;
			break;
		case 2:
			lightDistance = 50;
			break;
		case 3:
			lightDistance = 70f;
			break;			
		case 4:
			lightDistance = 120f;
			break;
		case 5:
			lightDistance = 150f;
			break;
		case 6:
			lightDistance = 190f;
			break;
		case 7:
			lightDistance = 250f;
			break;
		case 8:
			lightDistance = 320f;
			break;
		default:
			lightDistance = 180f;
			break;
		}
	}	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {	
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();	
		
		float fov;
		
		// Landscape surfaces get a 30-degree field of view and portrait ones 50. A 1280 by 720
		// surface yields fov 30 and an aspect of about 1.78.
		if (width > height) {
			fov = 30.0f;
		}
		else {
			fov = 50.0f;
		}		
		
		GLU.gluPerspective(gl, fov, (float) width / (float) height, 1.0f, 100000.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);		
		gl.glLoadIdentity();
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		cal = (GregorianCalendar) Calendar.getInstance();
			
		long currentTime = cal.getTimeInMillis();
		long relativeTime = currentTime - zeroTime;
		
		// Elapsed milliseconds become the light angle in radians, one radian per 30 seconds. The
		// spin is 200 times that number, used as degrees: after 30 s angleSun is 1.0 and the
		// planet has turned 200 degrees.
		angleSun = (float) (relativeTime / 30000.0);
		angleObject = angleSun * 200f;
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		
		gl.glTranslatef(0f, 0f, z);
		
		gl.glRotatef(angleX, 1, 0, 0);
		gl.glRotatef(angleY, 0, 1, 0);
		
		// A fourth component of 0 makes LIGHT0 directional. It is transformed by the view
		// rotations above, and at angleSun 0 it shines from +z.
		float lightPosition[] = new float[] {	0, 0, 0, 0 };	
		
		lightPosition[0] = (float) (1000.0 * Math.sin(angleSun));	
		lightPosition[2] = (float) (1000.0 * Math.cos(angleSun));
		
		gl.glEnable(GL10.GL_LIGHTING);
		
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0); // Positie licht direct.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightColorAmbient, 0); // Kleur ambient licht.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightColorDiffuse, 0); // Kleur diffuus licht.
		
		gl.glEnable(GL10.GL_LIGHT0);
		
		// These rotations turn the model's z axis to point up the screen, so the spins about z
		// turn the planet about the same axis the light circles.
		gl.glRotatef(-90, 1, 0, 0);
		gl.glRotatef(90, 0, 0, 1);
		
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, 0f);
		
		if (planetID == 6) {			
			//Planet
			gl.glPushMatrix();			
			
			// The push and pop around this spin keep it out of the ring transforms that follow.
			gl.glRotatef(angleObject, 0, 0, 1);
			
			root.draw(gl, 2);
			
			gl.glPopMatrix();
			
			//Rings, lit from above and below by two extra lights
			gl.glPushMatrix();
			
			gl.glEnable(GL10.GL_BLEND);
			
			// LIGHT1 and LIGHT2 shine along the model's z axis from both sides, with the rings'
			// grey diffuse colour. They are switched off after the rings are drawn, so the planet
			// only ever sees LIGHT0.
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosRingsTop, 0); // Positie licht direct.
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, lightPosRingsBottom, 0); // Positie licht direct.
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, lightColorRings, 0); // Kleur diffuus licht.
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, lightColorRings, 0); // Kleur diffuus licht.
			
			gl.glEnable(GL10.GL_LIGHT1);
			gl.glEnable(GL10.GL_LIGHT2);
			
			gl.glColor4f(1, 1, 1, 0.8f);
				
			// The incoming ring colour is weighted by the destination alpha, and the existing
			// colour is kept, scaled by one minus the ring's alpha.
			gl.glBlendFunc(GL10.GL_DST_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// A half turn plus angleSun in degrees turns the rings by the light's angle about the
			// same axis, keeping the ring texture fixed relative to the light. At angleSun 1.0 the
			// extra turn is about 57.3 degrees.
			gl.glRotatef(180, 0, 0, 1);
			
			gl.glRotatef((float) Math.toDegrees(angleSun), 0, 0, 1);			
			
			root.draw(gl, 0);
			root.draw(gl, 1);
			
			gl.glDisable(GL10.GL_LIGHT1);
			gl.glDisable(GL10.GL_LIGHT2);
			
			gl.glEnable(GL10.GL_LIGHT0);
			
			gl.glDisable(GL10.GL_BLEND);
			
			gl.glPopMatrix();
		}
		else {			
			gl.glPushMatrix();			
			
			gl.glRotatef(angleObject, 0, 0, 1);
					
			root.draw(gl, 0);
			
			gl.glPopMatrix();
		}
	}		
}
