/*
 * Stores vertex, normal, texture-coordinate and index arrays in direct native-order buffers and
 * draws them as indexed triangles with back faces culled. A bitmap given to loadBitmap is only
 * kept until draw runs on the GL thread, where it becomes a GL texture; reloadTexture repeats that
 * for a new context. draw disables the client states and culling it enabled, so meshes drawn after
 * it start from the same state.
 */
package com.belvidor.astroid;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Indexed triangle mesh with optional normals and a texture, drawn with GL10 vertex arrays.
 * Front faces are counter-clockwise. The bitmap is uploaded on the first draw after loadBitmap,
 * because the meshes are built before the GL surface exists.
 */
public class Mesh {
	private FloatBuffer verticesBuffer = null;
	private FloatBuffer normalsBuffer = null;
	private FloatBuffer textureBuffer = null;
	private ShortBuffer indicesBuffer = null;
	/**
	 * Set by setIndices; draw needs setIndices and setVertices to have run first.
	 */
	private int numOfIndices = -1;

	private Bitmap bitmap;
	private boolean shouldLoadTexture = false;
	/**
	 * -1 means no GL texture yet, and draw then skips texturing.
	 */
	private int textureId = -1;

	public Mesh() {
	}

	public void draw(GL10 gl) {
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);

		// Normals and texture are optional; each array is enabled only when present and is
		// disabled again below under the same condition.
		if (normalsBuffer != null) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsBuffer);
		}

		if (shouldLoadTexture) {
			// The upload needs the current GL context, which exists only during draw.
			loadGLTexture(gl);
			shouldLoadTexture = false;
		}
		// Texturing also needs texture coordinates; a bitmap without them is uploaded but not
		// shown.
		if (textureId != -1 && textureBuffer != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		}

		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		if (normalsBuffer != null)
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		if (textureId != -1 && textureBuffer != null) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}

		gl.glDisable(GL10.GL_CULL_FACE);
	}

	protected void setVertices(float[] vertices) {
		verticesBuffer = makeFloatBuffer(vertices);
	}

	protected void setNormals(float[] normals) {
		normalsBuffer = makeFloatBuffer(normals);
	}

	protected void setIndices(short[] indices) {
		// Two bytes per short, in a direct native-order buffer, which is the form GL reads. GL
		// reads indices as unsigned shorts, so a value above 32767 stored as a negative short
		// still addresses vertices up to 65535.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indicesBuffer = ibb.asShortBuffer();
		indicesBuffer.put(indices);
		indicesBuffer.position(0);
		numOfIndices = indices.length;
	}

	protected void setTextureCoordinates(float[] textureCoords) {
		textureBuffer = makeFloatBuffer(textureCoords);
	}

	/**
	 * Keeps the bitmap; it becomes the texture on the next draw.
	 */
	public void loadBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		shouldLoadTexture = true;
	}

	/**
	 * A new GL context has no textures: upload the kept bitmap again on the next draw.
	 */
	void reloadTexture() {
		if (bitmap != null) {
			// Old ids belong to the lost context, so a new one is generated on the next draw.
			textureId = -1;
			shouldLoadTexture = true;
		}
	}

	private void loadGLTexture(GL10 gl) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		textureId = textures[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	private static FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
}
