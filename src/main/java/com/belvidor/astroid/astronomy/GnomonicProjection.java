/*
 * Projects azimuth and altitude onto a plane touching the sky at the projection center, then
 * rotates and shifts the result around coordProjectionCenterXY. setConstantFactors caches the
 * trigonometric terms, so it must run before getProjection. Each call overwrites and returns the
 * same inherited xy array, so callers must copy a point they want to keep.
 */
package com.belvidor.astroid.astronomy;

import android.graphics.PointF;

public class GnomonicProjection extends Projection {

    double sinAltCenter;
    double cosAltCenter;

    double cosRotation;
    double sinRotation;

    @Override
    public float[] getProjection(double azimuth, double altitude) {
        double azimuthDiff;
        double k;
        double x;
        double y;

        azimuthDiff = azimuth - coordCenterAzAlt.getAzimuth();

        // The denominator is the cosine of the angular distance from the center. At the center
        // itself it is sin² + cos² = 1, so k = scale, x = y = 0, and the result equals
        // coordProjectionCenterXY.
        k = scale / (sinAltCenter * Math.sin(altitude) + cosAltCenter * Math.cos(altitude) * Math.cos(azimuthDiff));

        x = -k * (Math.cos(altitude) * Math.sin(azimuthDiff));
        y = k * (sinAltCenter * Math.cos(altitude) * Math.cos(azimuthDiff) - cosAltCenter * Math.sin(altitude));

        xy[0] = (float) (coordProjectionCenterXY.x - x * cosRotation - y * sinRotation);
        xy[1] = (float) (coordProjectionCenterXY.y - x * sinRotation + y * cosRotation);

        return xy;
    }

    @Override
    public float[] getInverseProjection(float x, float y) {
        // not implemented, returns the last projected point
        return xy;
    }

    @Override
    public void setConstantFactors(Coordinates3D coordProjectionCenter, PointF coordProjectionCenterXY, float scale) {
        super.setConstantFactors(coordProjectionCenter, coordProjectionCenterXY, scale);

        sinAltCenter = Math.sin(coordProjectionCenter.getAltitude());
        cosAltCenter = Math.cos(coordProjectionCenter.getAltitude());

        // The center's distance component is used as the screen rotation angle, in radians.
        cosRotation = Math.cos(coordProjectionCenter.getDistance());
        sinRotation = Math.sin(coordProjectionCenter.getDistance());
    }

    @Override
    public float getAzimuth(float x, float y) {
        // not implemented
        return 0;
    }

    @Override
    public float getAltitude(float x, float y) {
        // not implemented
        return 0;
    }
}
