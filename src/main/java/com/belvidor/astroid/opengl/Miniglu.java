/*
 * Stands in for the two GLU calls the planet views need on GL ES. gluLookAt computes the camera
 * basis, keeps it in a static quaternion that gluGetOrientation copies out, and multiplies the
 * rotation onto the current GL matrix. gluGetScreenLocation reads back the matrices and the
 * viewport and passes a point through the model-view and projection matrices, the perspective
 * divide and the viewport mapping. The orientation is one static field shared by every caller.
 */
package com.belvidor.astroid.opengl;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Small GLU replacements for the planet views.
 *
 * gluLookAt multiplies only the rotation of the standard look-at matrix onto the current matrix,
 * not the translation by -eye: OpenGLPlanet.execute translates by -cameraPosition itself. The
 * rotation is kept as the current camera orientation for gluGetOrientation.
 */
public class Miniglu
{
	/**
	 * Identity until the first gluLookAt, so gluGetOrientation returns no rotation before then.
	 */
	private static Quaternion orientation = new Quaternion(0, 0, 0, 1);

	/**
	 * Rows s, u, -f of the look-at matrix, where f = normalize(center - eye),
	 * s = normalize(f × up) and u = s × f. GL takes the matrix column by column.
	 */
	public static void gluLookAt(GL10 gl, double eyeX, double eyeY, double eyeZ,
			double centerX, double centerY, double centerZ,
			double upX, double upY, double upZ)
	{
		double fx = centerX - eyeX;
		double fy = centerY - eyeY;
		double fz = centerZ - eyeZ;
		// If center equals eye, fl is 0 and the components become NaN, so the two points must
		// differ.
		double fl = Math.sqrt(fx*fx + fy*fy + fz*fz);
		fx /= fl;
		fy /= fl;
		fz /= fl;

		// s = f × up
		double sx = fy*upZ - fz*upY;
		double sy = fz*upX - fx*upZ;
		double sz = fx*upY - fy*upX;
		// If up is parallel to the view direction, sl is 0 and the result is NaN, so up must not
		// point along f.
		double sl = Math.sqrt(sx*sx + sy*sy + sz*sz);
		sx /= sl;
		sy /= sl;
		sz /= sl;

		// u = s × f
		double ux = sy*fz - sz*fy;
		double uy = sz*fx - sx*fz;
		double uz = sx*fy - sy*fx;

		double[][] rows = {
				{ sx, sy, sz },
				{ ux, uy, uz },
				{ -fx, -fy, -fz } };
		// fromMatrix gets the same three rows that are written into m below.
		orientation = Quaternion.fromMatrix(rows);

		float[] m = new float[16];
		// Column-major: m[0], m[4] and m[8] form the first row. m[3], m[7], m[11] and m[12] to
		// m[14] stay 0, so the matrix carries no translation.
		m[0] = (float) sx;  m[4] = (float) sy;  m[8] = (float) sz;
		m[1] = (float) ux;  m[5] = (float) uy;  m[9] = (float) uz;
		m[2] = (float) -fx; m[6] = (float) -fy; m[10] = (float) -fz;
		m[15] = 1.0f;
		gl.glMultMatrixf(m, 0);
	}

	/**
	 * Orientation of the camera set by the last gluLookAt (world to eye), as a new quaternion.
	 */
	public static Quaternion gluGetOrientation()
	{
		return new Quaternion(orientation.x, orientation.y, orientation.z, orientation.w);
	}

	/**
	 * Projects the point (x, y, z) of the current model space to the window, like gluProject:
	 * screenLocation[0] and [1] get the window x and y in pixels, [2] the depth (0 near plane, 1
	 * far plane) and [3] the given radius. With topLeftOrigin y counts down from the top edge, as
	 * view coordinates do; otherwise up from the bottom, as GL window coordinates do.
	 *
	 * The matrices are read back with glGetFloatv of GL ES 1.1 (GL11), which every Android GL
	 * context implements; GL10 alone has no call for them, so a plain GL10 counts as identity.
	 */
	public static void gluGetScreenLocation(GL10 gl, double x, double y, double z,
			double radius, boolean topLeftOrigin, double[] screenLocation)
	{
		float[] modelview = { 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };
		float[] projection = { 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };
		int[] viewport = new int[4];

		if (gl instanceof GL11)
		{
			((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelview, 0);
			((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, projection, 0);
		}
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);

		double[] eye = multiply(modelview, x, y, z, 1.0);
		double[] clip = multiply(projection, eye[0], eye[1], eye[2], eye[3]);

		// Perspective divide to normalized device coordinates, which lie in [-1, 1] inside the
		// view volume; clip[3] is 0 for a point in the eye's plane, and the division then gives an
		// infinity or NaN.
		double nx = clip[0]/clip[3];
		double ny = clip[1]/clip[3];
		double nz = clip[2]/clip[3];

		// Example: viewport (0, 0, 800, 480) with nx = 0.5 and ny = -0.5 gives winX = 600 and winY
		// = 120.
		double winX = viewport[0] + (1.0 + nx)*viewport[2]/2.0;
		double winY = viewport[1] + (1.0 + ny)*viewport[3]/2.0;

		screenLocation[0] = winX;
		// With topLeftOrigin the same point gets y = 0 + 480 - 120 = 360.
		screenLocation[1] = topLeftOrigin ? viewport[1] + viewport[3] - winY : winY;
		// nz = -1 maps to 0 and nz = 1 maps to 1, the default depth range.
		screenLocation[2] = (1.0 + nz)/2.0;
		screenLocation[3] = radius;
	}

	/**
	 * m·(x, y, z, w) for a column-major 4×4 matrix.
	 */
	private static double[] multiply(float[] m, double x, double y, double z, double w)
	{
		double[] r = new double[4];
		for (int i = 0; i < 4; i++)
			r[i] = m[i]*x + m[4 + i]*y + m[8 + i]*z + m[12 + i]*w;
		return r;
	}
}
