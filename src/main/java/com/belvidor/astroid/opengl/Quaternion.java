/*
 * Holds an orientation as a quaternion and converts between it and 3×3 rotation matrices. It also
 * has helpers to transpose a matrix and to apply one to a Vector3. mulThis composes rotations in
 * place. toMatrix normalizes as it goes, so the stored components may drift from unit length
 * without skewing the matrix it returns.
 */
package com.belvidor.astroid.opengl;

/**
 * Unit quaternion (x, y, z, w) for the camera orientation. toMatrix gives the rotation matrix of
 * the quaternion, so the matrix of a product p·q is the matrix of p times the matrix of q.
 */
public class Quaternion
{
	public double x;
	public double y;
	public double z;
	public double w;

	public Quaternion(double x, double y, double z, double w)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * Sets this to the product this·q (q is applied first) and returns this.
	 */
	public Quaternion mulThis(Quaternion q)
	{
		// This is the Hamilton product: the scalar part is w·q.w − v·q.v and the vector part is
		// w·q.v + q.w·v + v×q.v. All four results go into locals first, because each one needs the
		// old x, y, z and w.
		double nx = w*q.x + x*q.w + y*q.z - z*q.y;
		double ny = w*q.y - x*q.z + y*q.w + z*q.x;
		double nz = w*q.z + x*q.y - y*q.x + z*q.w;
		double nw = w*q.w - x*q.x - y*q.y - z*q.z;
		x = nx;
		y = ny;
		z = nz;
		w = nw;
		return this;
	}

	/**
	 * 3×3 rotation matrix, m[row][column]. The quaternion is normalized first, so a slightly
	 * drifted product still gives a pure rotation.
	 */
	public double[][] toMatrix()
	{
		// A zero quaternion gives n = 0 and therefore NaN entries.
		double n = Math.sqrt(x*x + y*y + z*z + w*w);
		double qx = x/n, qy = y/n, qz = z/n, qw = w/n;
		double[][] m = new double[3][3];

		// For the identity (0, 0, 0, 1) every product term vanishes and the diagonal is 1. For (0,
		// 0, √½, √½), a 90° turn about z, the result is m[0][1] = −1 and m[1][0] = 1.
		m[0][0] = 1 - 2*(qy*qy + qz*qz);
		m[0][1] = 2*(qx*qy - qz*qw);
		m[0][2] = 2*(qx*qz + qy*qw);

		m[1][0] = 2*(qx*qy + qz*qw);
		m[1][1] = 1 - 2*(qx*qx + qz*qz);
		m[1][2] = 2*(qy*qz - qx*qw);

		m[2][0] = 2*(qx*qz - qy*qw);
		m[2][1] = 2*(qy*qz + qx*qw);
		m[2][2] = 1 - 2*(qx*qx + qy*qy);
		return m;
	}

	/**
	 * Transpose of a 3×3 matrix; for a rotation this is its inverse.
	 */
	public double[][] tranposeMatrix(double[][] m)
	{
		// Writes into a new array, so m itself is left unchanged.
		double[][] t = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				t[i][j] = m[j][i];
		return t;
	}

	/**
	 * Returns m·v.
	 */
	public Vector3 Matrix3MultiplyVector3(double[][] m, Vector3 v)
	{
		return new Vector3(
				m[0][0]*v.x + m[0][1]*v.y + m[0][2]*v.z,
				m[1][0]*v.x + m[1][1]*v.y + m[1][2]*v.z,
				m[2][0]*v.x + m[2][1]*v.y + m[2][2]*v.z);
	}

	/**
	 * Quaternion of a 3×3 rotation matrix m[row][column] (Shepperd's method: the largest of the
	 * four components is taken from the diagonal, the others from the off-diagonal terms).
	 */
	static Quaternion fromMatrix(double[][] m)
	{
		double trace = m[0][0] + m[1][1] + m[2][2];
		double qx, qy, qz, qw;
		if (trace > 0)
		{
			// Here s = 4·w and exceeds 2, so no division is near zero. The identity has trace 3,
			// which gives s = 4, w = 1 and x = y = z = 0.
			double s = 2*Math.sqrt(trace + 1);
			qw = 0.25*s;
			qx = (m[2][1] - m[1][2])/s;
			qy = (m[0][2] - m[2][0])/s;
			qz = (m[1][0] - m[0][1])/s;
		}
		else if (m[0][0] > m[1][1] && m[0][0] > m[2][2])
		{
			// When the trace is ≤ 0 and m[0][0] is the largest diagonal entry, 1 + m00 − m11 − m22
			// equals 4x² and is at least 1, so s ≥ 2. The y and z branches below follow the same
			// rule, and ties fall through to the later branches.
			double s = 2*Math.sqrt(1 + m[0][0] - m[1][1] - m[2][2]);
			qw = (m[2][1] - m[1][2])/s;
			qx = 0.25*s;
			qy = (m[0][1] + m[1][0])/s;
			qz = (m[0][2] + m[2][0])/s;
		}
		else if (m[1][1] > m[2][2])
		{
			double s = 2*Math.sqrt(1 + m[1][1] - m[0][0] - m[2][2]);
			qw = (m[0][2] - m[2][0])/s;
			qx = (m[0][1] + m[1][0])/s;
			qy = 0.25*s;
			qz = (m[1][2] + m[2][1])/s;
		}
		else
		{
			double s = 2*Math.sqrt(1 + m[2][2] - m[0][0] - m[1][1]);
			qw = (m[1][0] - m[0][1])/s;
			qx = (m[0][2] + m[2][0])/s;
			qy = (m[1][2] + m[2][1])/s;
			qz = 0.25*s;
		}
		// The result may be the negation of a quaternion reached another way; q and −q give the
		// same matrix.
		return new Quaternion(qx, qy, qz, qw);
	}
}
