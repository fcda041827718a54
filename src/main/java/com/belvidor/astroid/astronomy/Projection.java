package com.belvidor.astroid.astronomy;

import android.graphics.PointF;

/**
 * An abstract class for projecting an object of the {@link BasisCelestialObject}
 * subclass onto a plane.
 */
abstract public class Projection {
    /** Constant factor in projection mathematics. */
    protected Coordinates3D coordCenterAzAlt;
    /** Constant factor in projection mathematics. */
    protected PointF coordProjectionCenterXY;
    /** Constant factor in projection mathematics. */
    protected float scale;
    /** The x- and y-position of the projection */
    protected float[] xy = new float[2];

    /**
     * Sets the constant factors necessary for projection.
     * 
     * @param coordProjectionCenterAzAlt
     *            The position angle with the origin at the intersection of the
     *            prime vertical and prime meridian.
     * @param coordProjectionCenterXY
     *            The center of the projection area.
     * @param scale
     *            The radius of the round chart.
     */
    public void setConstantFactors(Coordinates3D coordProjectionCenterAzAlt,
	    PointF coordProjectionCenterXY, float scale) {
	// Stores references, not copies, so the caller changing these objects afterwards changes the
	// projection.
	this.coordCenterAzAlt = coordProjectionCenterAzAlt;
	this.coordProjectionCenterXY = coordProjectionCenterXY;
	this.scale = scale;
    }

    /**
     * Sets the x- and y-values into the given {@link BasisCelestialObject} for
     * appropriate projection onto a plane.
     * 
     * @param celObj The celestial object.
     */
    public void getProjection(BasisCelestialObject celObj) {
	// The return value is ignored here and the result is read from the xy field. Implementations
	// must therefore write their result into xy.
	getProjection(celObj.getAzimuth(), celObj.getAltitude());
	celObj.setX(xy[0]);
	celObj.setY(xy[1]);
    }

    /**
     * Determines the projection of the given azimuth and altitude coordinates
     * and puts them into the xy array.
     * 
     * @param azimuth The azimuth in radians.
     * @param altitude The altitude in radians.
     * @return The projection in x-/y-coordinates.
     */
    abstract public float[] getProjection(double azimuth, double altitude);

    /**
     * Determines the inverse projection of the given coordinates.
     * 
     * @param azimuth The first coordinate.
     * @param elevation The second coordinate.
     * @return The inverse projection.
     */
    abstract public float[] getInverseProjection(float azimuth, float elevation);

    /**
     * Determines the azimuthal angle for the projected coordinates onto a plane.
     * 
     * @param x The x value.
     * @param y The y value.
     * @return The azimuthal angle.
     */
    abstract public float getAzimuth(float x, float y);

    /**
     * Determines the altitude for the projected coordinates onto a plane.
     * 
     * @param x The x value.
     * @param y The y value.
     * @return The altitude.
     */
    abstract public float getAltitude(float x, float y);

    /**
     * Determines the scale of the projection at the given position in the sky.
     * 
     * @param sky The position in the sky defined by azimuth and altitude.
     * @return The scale 
     */
    public float getProjectionScale(Coordinates3D sky) {
	// With no position given, the scale is 1.
	if (sky == null)
	    return 1;

	// First position.
	float[] xy1 = getProjection(sky.getAzimuth(), sky.getAltitude()).clone();
	// Second position slightly (0.001 rad) higher.
	float[] xy2 = getProjection(sky.getAzimuth(), sky.getAltitude() + 0.001f);

	// Returns the distance moved per 0.001 rad of altitude, times 1000, i.e. units per radian. A
	// shift of 0.5 gives 500. xy1 must be a separate array from xy2, or it is overwritten and the
	// result is 0.
	return (float) (1000 * Math.sqrt(Math.pow(xy2[0] - xy1[0], 2)
		+ Math.pow(xy2[1] - xy1[1], 2)));
    }
}
