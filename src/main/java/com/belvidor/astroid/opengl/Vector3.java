/*
 * A mutable three-component vector with public fields and a distance helper. OpenGLSun uses it to
 * measure the Sun's distance from the camera.
 */
package com.belvidor.astroid.opengl;

/**
 * A 3-D vector in GL axes, used for eye, target and offset positions.
 */
public class Vector3
{
	public double x;
	public double y;
	public double z;

	public Vector3(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Euclidean distance between a and b. The instance itself is not used.
	 */
	public double Vector3Distance(Vector3 a, Vector3 b)
	{
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		double dz = a.z - b.z;
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}
}
