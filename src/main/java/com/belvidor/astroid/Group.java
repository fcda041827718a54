/*
 * Keeps a renderer's meshes in insertion order, draws one of them by index, and marks every
 * texture for re-upload when a new GL context appears.
 */
package com.belvidor.astroid;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The meshes of an OpenGLRenderer, in the order they were added; the renderers draw them by
 * index.
 */
public class Group {
	private final ArrayList<Mesh> children = new ArrayList<Mesh>();

	public void add(Mesh mesh) {
		children.add(mesh);
	}

	public void clear() {
		children.clear();
	}

	/**
	 * Draws the index-th added mesh.
	 */
	public void draw(GL10 gl, int index) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException.
		children.get(index).draw(gl);
	}

	/**
	 * Marks every texture for upload into a new GL context.
	 */
	void reloadTextures() {
		for (Mesh mesh : children)
			mesh.reloadTexture();
	}
}
