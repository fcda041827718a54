/*
 * Static 2D helpers that write into the x and y fields of coordinate objects and leave any other
 * fields as they are. They compute perpendicular vectors, scale a vector to a given length, and
 * give the length, angle and turning direction of points.
 */
package com.belvidor.astroid.tools;

import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;

public class Vector2D {
	
	public static void getNormalvector(float ax, float ay, float bx, float by, CoordinatesFloat3D normalVector) {
		// Rotates the vector a→b by 90 degrees counterclockwise. For example, a=(0,0) and b=(1,0)
		// give (0,1).
		normalVector.x = ay - by;
		normalVector.y = bx - ax;
	}

	public static void getNormalizedNormalvector(double ax, double ay, double bx, double by, Coordinates3D normedNormalVector, float vectorLength) {
		normedNormalVector.x = ay - by;
		normedNormalVector.y = bx - ax;
		normalize(normedNormalVector, vectorLength);
	}
	
	public static double getLength(double ax, double ay) {
		return Math.sqrt(ax * ax + ay * ay); 	
	}
	
	public static void normalize(Coordinates3D vector, double vectorLength) {
		double l = getLength(vector.x, vector.y);
		// Scales x and y so their length equals vectorLength. A zero-length input divides by zero,
		// which gives non-finite components.
		double factor = vectorLength / l;
		vector.x *= factor;
		vector.y *= factor;
	}
	
	public static double getAngle(double ax, double ay) {
		// Angle in radians from the positive x axis, in the range -π to π.
		return Math.atan2(ay, ax);
	}
	
	
	public static double getCurvature(double ax, double ay, double bx, double by, double cx, double cy) {
		// This is the z component of the cross product of (a-b) and (c-b), whose sign gives the
		// turn direction at b. For example, a=(1,0), b=(0,0) and c=(0,1) give 1.
		double cur = (ax - bx)*(cy - by) - (cx - bx)*(ay - by);
		return cur;
	}
}
