/*
 * Static helpers that interpolate equally spaced samples. The three-point routines fit a parabola
 * from the first differences a and b and the second difference c. The root finders repeat a
 * formula in the offset n, counted in steps from the middle sample, until n changes by less than
 * 1e-12. No state is shared, so each call stands alone.
 */
package com.belvidor.astroid.astronomy;

/**
 * Interpolation of tabulated values (Meeus ch. 3).
 * The samples are equally spaced by step; xMid is the abscissa of the middle sample. Results as
 * Coordinates3D hold the abscissa in x and the value in y.
 */
public class Interpolation {

	/**
	 * Caps both root iterations; if they have not converged after 50 rounds, the last n is used as
	 * it is.
	 */
	private static final int MAX_ITERATIONS = 50;

	/** Extremum of the parabola through three samples: (x, value) of the extremum. */
	public static Coordinates3D interpolateExtremum(double step, double xMid, double y1, double y2, double y3) {
		double a = y2 - y1;
		double b = y3 - y2;
		double c = b - a;
		// Equal differences mean the samples lie on a line, which has no extremum, so the middle
		// sample is returned instead of dividing by zero.
		if (c == 0) {
			return new Coordinates3D(xMid, y2);
		}
		// n is the offset of the vertex in steps; e.g. samples 4, 1, 0 give a = −3, b = −1, c = 2,
		// n = 1 and yM = 1 − 16/16 = 0, the minimum of (n−1)² one step after xMid.
		double n = -(a + b)/(2*c);
		double yM = y2 - (a + b)*(a + b)/(8*c);
		return new Coordinates3D(xMid + n*step, yM);
	}

	/** Zero of the parabola through three samples: (x of the zero, interpolated value there, i.e. about 0). */
	public static Coordinates3D interpolateZero(double step, double xMid, double y1, double y2, double y3) {
		double a = y2 - y1;
		double b = y3 - y2;
		double c = b - a;
		// Starting at n = 0, the step n = −2·y2/(a + b + c·n) repeats; e.g. samples −3, −1, 1 give
		// a = b = 2, c = 0 and n = 0.5 in the first round, which the second round confirms.
		double n = 0;
		for (int i = 0; i < MAX_ITERATIONS; i++) {
			double denominator = a + b + c*n;
			// A zero denominator ends the loop with the current n, which is xMid itself if it
			// happens in the first round.
			if (denominator == 0) break;
			double next = -2*y2/denominator;
			if (Math.abs(next - n) < 1e-12) {
				n = next;
				break;
			}
			n = next;
		}
		return new Coordinates3D(xMid + n*step, y2 + n/2*(a + b + n*c));
	}

	/** Zero of the curve through five samples (Meeus 3.10); returns the abscissa of the zero. */
	public static double interpolateZero(double step, double xMid, double y1, double y2, double y3, double y4, double y5) {
		double A = y2 - y1;
		double B = y3 - y2;
		double C = y4 - y3;
		double D = y5 - y4;
		double E = B - A;
		double F = C - B;
		double G = D - C;
		double H = F - E;
		double J = G - F;
		double K = J - H;
		double n = 0;
		for (int i = 0; i < MAX_ITERATIONS; i++) {
			// The denominator does not depend on n, so when it is zero the loop stops at once and
			// xMid is returned.
			double denominator = 2*(6*B + 6*C - H - J);
			if (denominator == 0) break;
			double next = (-24*y3 + n*n*(K - 12*F) - 2*n*n*n*(H + J) - n*n*n*n*K)/denominator;
			if (Math.abs(next - n) < 1e-12) {
				n = next;
				break;
			}
			n = next;
		}
		return xMid + n*step;
	}

	public static double interpolateLinear(double x, double x1, double x2, double y1, double y2) {
		// Coincident abscissae would divide by zero, so y1 is returned; otherwise x outside [x1,
		// x2] extrapolates, e.g. x1 = 1, x2 = 2, y1 = 10, y2 = 20 give 15 at 1.5 and 30 at 3.
		if (x2 == x1) return y1;
		return y1 + (x - x1)*(y2 - y1)/(x2 - x1);
	}
}
