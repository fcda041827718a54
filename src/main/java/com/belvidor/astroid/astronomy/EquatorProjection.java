package com.belvidor.astroid.astronomy;

import android.graphics.PointF;

/**
 * Maps a longitude/latitude pair onto concentric circles around the projection centre. Call
 * setConstantFactors first, since scaleFactor stays 0 until then.
 */
public class EquatorProjection extends Projection {

    private float scaleFactor;

    @Override
    public float[] getProjection(double lon, double lat) {
        //rotation angle (lon)
        //angular distance from rotation center on the sphere (lat)
        
        double m = scale - scaleFactor * lat;

        // lon is the angle around the centre. For example, lon = 0 gives (cx, cy - m), directly
        // above the centre, and lon = π/2 gives (cx - m, cy).
        xy[0] = (float) (coordProjectionCenterXY.x - m * Math.sin(lon));
        xy[1] = (float) (coordProjectionCenterXY.y - m * Math.cos(lon));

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
        // scaleFactor · π/2 ≈ scale. So lat = 0 lands on a circle of radius scale, and lat = π/2
        // lands on the centre (m ≈ 0).
        scaleFactor = 0.63661975f * scale;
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
