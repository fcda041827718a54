/*
 * Builds a flat rectangle of two triangles with +z normals and texture coordinates that map the
 * whole bitmap onto it.
 */
package com.belvidor.astroid;

/**
 * A textured rectangle of width x height in the x-y plane, centred on the origin, facing +z.
 */
public class SimplePlane extends Mesh {

	public SimplePlane(float width, float height) {
		float halfWidth = width / 2.0f;
		float halfHeight = height / 2.0f;

		// Corners are 0 bottom-left, 1 bottom-right, 2 top-left and 3 top-right; e.g. width 2 and
		// height 1 give x in -1..1 and y in -0.5..0.5.
		float[] vertices = new float[] {
				-halfWidth, -halfHeight, 0.0f,
				 halfWidth, -halfHeight, 0.0f,
				-halfWidth,  halfHeight, 0.0f,
				 halfWidth,  halfHeight, 0.0f };

		float[] normals = new float[] {
				0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 1.0f,
				0.0f, 0.0f, 1.0f };

		// counter-clockwise seen from +z
		short[] indices = new short[] { 0, 1, 2, 1, 3, 2 };

		// bitmap row 0 (the top of the image) is t = 0
		float[] textureCoordinates = new float[] {
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f };

		setIndices(indices);
		setVertices(vertices);
		setNormals(normals);
		setTextureCoordinates(textureCoordinates);
	}
}
