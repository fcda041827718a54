/*
 * Sizing and visibility rules for a sky drawer built on a StereographicProjection. setZoomLevel
 * fills separate star and comet scales, which getStarRadius and getCometRadius then read, so the
 * zoom must be set first. Star sizes also scale with relativeStarSize and skyBrightnessFactor, but
 * comet sizes do not. Visibility has a plain test against half of fovRadius, plus a looser one
 * that takes a radius multiplier and admits anything within 1 radian of the view centre.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.StereographicProjection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyViewDrawerStereographic extends SkyViewDrawer {

    public SkyViewDrawerStereographic (Context context, DatePositionModel datePositionModel, DatePositionController controller) {
        super (context, datePositionModel, controller);
        projection = new StereographicProjection();
    }

    protected SkyViewDrawerStereographic (SkyViewDrawerStereographic skyViewDrawerStereographic) {
        super (skyViewDrawerStereographic);
    }

    @Override
    public int getProjectionType() {
        return 1;
    }

    @Override
    public SkyViewDrawerStereographic copy() {
        return new SkyViewDrawerStereographic(this);
    }


    @Override
    public boolean isOnScreen(BasisCelestialObject objectAzAlt) {
        // since FOV in radian also distance from center to border
        return SphericalMath.getAngularDistanceSphere(objectAzAlt.getAzimuth(), objectAzAlt.getAltitude(), model.getAzimuth(), model.getAltitude()) < fovRadius / 2.0f;
    }


    /**
     * Both scales grow with the square root of half the zoom. At zoom 8 that root is 2, so the
     * star factor is 14 × relativeStarSize × skyBrightnessFactor, the comet factor is 14, and both
     * caps are 16.
     */
    @Override
    public void setZoomLevel(float newZoomLevel) {
        super.setZoomLevel(newZoomLevel);
        // For the stars:
        radiusFactor = (float) (7 * relativeStarSize * skyBrightnessFactor * Math.pow(newZoomLevel / 2f, 0.5));
        radiusLimit = 14 + newZoomLevel / 4f;
        // For the comets:
        radiusFactorComet = (float) (7 * Math.pow(newZoomLevel / 2f, 0.5));
        radiusLimitComet = 14 + newZoomLevel / 4f;
    }


    @Override
    public boolean isOnScreen(double azimuth, double altitude) {
        return SphericalMath.getAngularDistanceSphere(azimuth, altitude, model.getAzimuth(), model.getAltitude()) < fovRadius / 2f; // since FOV in radian also distance from center to border
    }

    /**
     * Anything closer than 1 radian is always kept. Beyond that, a point must lie inside radius ×
     * fovRadius / 2 and under 2.2 radians. With radius 1.5 and fovRadius 2 the threshold is 1.5,
     * so a distance of 1.2 passes and 1.6 fails. The 2.2 cap only matters when radius × fovRadius
     * / 2 exceeds it.
     */
    @Override
    public boolean isOnScreen(double azimuth, double altitude, float radius) {

        double angularDistance = SphericalMath.getAngularDistanceSphere(azimuth, altitude, model.getAzimuth(), model.getAltitude());

        if (angularDistance < 1.0)
            return true;

        else if (angularDistance < radius * fovRadius / 2f
                && angularDistance < 2.2f) {
            return true;
        }
        return false;

    }

    /**
     * Uses the same 0.18-per-magnitude falloff as the gnomonic drawer, clamped to [0.1,
     * radiusLimit].
     */
    @Override
    public float getStarRadius(float magnitude) {
        float radius = radiusFactor * (float) Math.pow(10, -0.18f * magnitude);

        if (radius < 0.1f)  radius = 0.1f;
        else if (radius > radiusLimit)  radius = radiusLimit;

        return radius;
    }

    /**
     * Comets have a floor of 0 rather than the 0.1 used for stars. With the positive factor set in
     * setZoomLevel that floor never applies, so faint comets can shrink toward zero.
     */
    @Override
    public float getCometRadius(float magnitude) {
        float radius = radiusFactorComet * (float) Math.pow(10, -0.18f * magnitude);

        if (radius < 0.0f)  radius = 0.0f;
        else if (radius > radiusLimitComet)
            radius = radiusLimitComet;

        return radius;
    }

    @Override
    public void drawStar(Canvas canvas, BasisCelestialObject star) {
        // not used
    }


}
