/*
 * Base renderer that owns a Group of meshes. On each new surface it sets shared GL state, marks
 * textures for re-upload and restarts the animation clock; subclasses handle projection and
 * drawing.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the older planet renderers: holds the meshes in root, sets the common GL state when the
 * surface is created and records the start time for the animation. Subclasses set the projection
 * in onSurfaceChanged and draw root's meshes by index in onDrawFrame.
 */
public abstract class OpenGLRenderer implements GLSurfaceView.Renderer {
	protected Context context;
	protected Group root;

	/**
	 * Time of surface creation in ms; animation angles count from it.
	 */
	protected long zeroTime;
	/**
	 * Direction of the light (radians) and spin of the object (degrees), set by the subclasses.
	 */
	protected float angleSun;
	protected float angleObject;

	public OpenGLRenderer(Context context) {
		this.context = context;
		root = new Group();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Black background; the depth test with LEQUAL lets a fragment at equal depth replace what
		// is already drawn.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// SphereGL normals are the scaled positions, so they need normalizing.
		gl.glEnable(GL10.GL_NORMALIZE);

		// textures of an earlier context are gone
		root.reloadTextures();

		// Reset on every new surface, so animations restart when the context is recreated.
		zeroTime = System.currentTimeMillis();
	}

	/**
	 * Subclasses draw meshes added here by the index at which they were added.
	 */
	public void addMesh(Mesh mesh) {
		root.add(mesh);
	}

	public void clearMesh() {
		root.clear();
	}
}
