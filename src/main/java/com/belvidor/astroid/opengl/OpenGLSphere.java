/*
 * Builds a spheroid mesh once in init and then draws it with glDrawElements on every call to draw.
 * The mesh is held as direct, native-order buffers of positions, normals, texture coordinates and
 * triangle indices. init must run before draw, getRadius or deleteTextures, and it needs a current
 * GL context when a map is loaded. draw turns its client arrays off again, but leaves texturing,
 * back-face culling and the black emission set.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A lit, textured spheroid with its pole on the local y axis, as OpenGLPlanet.rotateAxis expects.
 * The polar radius is radius·oblateness.
 *
 * Texture: an equirectangular map, north at the top (t = 0). s = longitude / 360°, measured
 * from the local +x axis in the sense of a positive rotation about +y (eastward); OpenGLPlanet
 * turns the sphere by the zero meridian + 180°, so the middle of the map (s = 0.5) is the prime
 * meridian.
 */
public class OpenGLSphere
{
	/**
	 * Filled once by init and reused by every draw; the GL pointer calls read straight from these
	 * direct buffers.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer textureBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;

	private float radius;
	private boolean textured;
	/**
	 * Texture name returned by CreateTexture; it stays 0 for an untextured sphere, and GL ignores
	 * a delete of name 0.
	 */
	private int[] textures = new int[1];

	private static final float[] black = { 0.0f, 0.0f, 0.0f, 1.0f };

	/**
	 * Builds the mesh and, if textured, loads the map.
	 * @param stacks Divisions from pole to pole.
	 * @param slices Divisions around the equator.
	 * @param radius Equatorial radius in display units.
	 * @param oblateness Polar / equatorial radius.
	 * @param textured Whether the map is loaded and drawn.
	 * @param mapResId Drawable of the map.
	 */
	public void init(int stacks, int slices, float radius, float oblateness, boolean textured,
			GL10 gl, Context context, int mapResId)
	{
		this.radius = radius;
		this.textured = textured;

		// One extra row and one extra column: each pole gets a full row of vertices, and the seam
		// column appears twice. For 2 stacks and 4 slices that is 3·5 = 15 vertices.
		int vertexCount = (stacks + 1)*(slices + 1);
		float[] vertices = new float[3*vertexCount];
		float[] normals = new float[3*vertexCount];
		float[] texCoords = new float[2*vertexCount];

		int v = 0, t = 0;
		for (int i = 0; i <= stacks; i++)
		{
			// latitude from +90° (first row, top of the map) to -90°
			double lat = Math.PI/2 - Math.PI*i/stacks;
			double cosLat = Math.cos(lat);
			double sinLat = Math.sin(lat);

			for (int j = 0; j <= slices; j++)
			{
				// the last column repeats the first one with s = 1, so the seam has its own
				// texture coordinate
				double lon = 2*Math.PI*j/slices;
				double cosLon = Math.cos(lon);
				double sinLon = Math.sin(lon);

				// Longitude grows from +x towards -z, a positive turn about +y. At lon 90° the
				// vertex lies at (0, y, -radius·cosLat).
				vertices[v] = (float) (radius*cosLat*cosLon);
				vertices[v + 1] = (float) (radius*oblateness*sinLat);
				vertices[v + 2] = (float) (-radius*cosLat*sinLon);

				// gradient of the spheroid surface
				double nx = cosLat*cosLon;
				// Dividing by the oblateness gives the gradient of x² + (y/o)² + z² = r² rather
				// than the position direction, so on an oblate body (o < 1) the normals tilt
				// towards the poles. sinLat and cosLat are never both 0, so nl is never 0, and at
				// the poles the normal comes out as (0, ±1, 0) up to rounding.
				double ny = sinLat/oblateness;
				double nz = -cosLat*sinLon;
				double nl = Math.sqrt(nx*nx + ny*ny + nz*nz);
				normals[v] = (float) (nx/nl);
				normals[v + 1] = (float) (ny/nl);
				normals[v + 2] = (float) (nz/nl);
				v += 3;

				// The cast applies to j before the division, so this is float division and not
				// integer division, which would give 0. With 36 slices, column 9 gets s = 0.25,
				// and t runs from 0 at the north row to 1 at the south row.
				texCoords[t] = (float) j/slices;
				texCoords[t + 1] = (float) i/stacks;
				t += 2;
			}
		}

		// Two triangles per quad, counter-clockwise seen from outside (front faces).
		indexCount = 6*stacks*slices;
		// The indices are stored as shorts and drawn as GL_UNSIGNED_SHORT, so the vertex count
		// (stacks+1)·(slices+1) must stay at or below 65536. For example, 64 stacks and 128 slices
		// give 65·129 = 8385.
		short[] indices = new short[indexCount];
		int k = 0;
		for (int i = 0; i < stacks; i++)
		{
			for (int j = 0; j < slices; j++)
			{
				// Each vertex row is slices + 1 long, so the vertex below a is a + slices + 1.
				// With 4 slices, quad (0, 0) uses a=0, b=5, c=6 and d=1.
				short a = (short) (i*(slices + 1) + j);	// north-west
				short b = (short) (a + slices + 1);			// south-west
				short c = (short) (b + 1);					// south-east
				short d = (short) (a + 1);					// north-east
				// Seen from outside, east lies to the right, so a-b-c and a-c-d both run
				// counter-clockwise, matching glFrontFace(GL_CCW) in draw. Reversing the order
				// would make culling remove the visible side.
				indices[k++] = a;
				indices[k++] = b;
				indices[k++] = c;
				indices[k++] = a;
				indices[k++] = c;
				indices[k++] = d;
			}
		}

		vertexBuffer = makeFloatBuffer(vertices);
		normalBuffer = makeFloatBuffer(normals);
		textureBuffer = makeFloatBuffer(texCoords);

		// Two bytes per short. Native byte order is needed because GL reads the bytes directly.
		ByteBuffer ib = ByteBuffer.allocateDirect(indices.length*2);
		ib.order(ByteOrder.nativeOrder());
		indexBuffer = ib.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);

		// Only a textured sphere loads a map; otherwise mapResId is not used.
		if (textured)
			textures[0] = new CreateTexture().createTexture(gl, context, mapResId);
	}

	/**
	 * Equatorial radius in display units.
	 */
	public float getRadius()
	{
		return radius;
	}

	/**
	 * Draws the sphere with the current material. The emission is reset to black first, because
	 * OpenGLRing leaves its own emission set.
	 */
	public void draw(GL10 gl)
	{
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, black, 0);

		// Culling the back faces relies on the winding set up in init.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);

		if (textured)
		{
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		}
		else
			gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);

		// The texture coordinate array is turned off on both branches, and disabling an array that
		// was never enabled has no effect. This way later drawing never picks up this mesh's
		// pointers.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Deletes the map texture.
	 */
	public void deleteTextures(GL10 gl)
	{
		gl.glDeleteTextures(1, textures, 0);
	}

	private static FloatBuffer makeFloatBuffer(float[] arr)
	{
		// Four bytes per float.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
}
