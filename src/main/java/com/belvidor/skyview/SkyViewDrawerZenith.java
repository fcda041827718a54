/*
 * Sizing and visibility rules for a sky drawer built on a ZenithProjection. The two-argument and
 * object visibility checks accept every point, while the overload with a scale argument keeps
 * points within 2.2 radians of the zenith. setZoomLevel sets star and comet scales that do not
 * depend on the zoom value. The radius methods clamp magnitude-based sizes to those caps.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.ZenithProjection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyViewDrawerZenith extends SkyViewDrawer{


    public SkyViewDrawerZenith(Context context, DatePositionModel datePositionModel, DatePositionController controller) {
        super (context, datePositionModel, controller);
        projection = new ZenithProjection();
    }

    protected SkyViewDrawerZenith(SkyViewDrawerZenith skyViewDrawerAzimuthal) {
        super (skyViewDrawerAzimuthal);
    }

    @Override
    public SkyViewDrawerZenith copy() {
        return new SkyViewDrawerZenith(this);
    }

    @Override
    public int getProjectionType() {
        return 0;
    }

    @Override
    public boolean isOnScreen(BasisCelestialObject objectAzAlt) {
        return true;
    }

    @Override
    public boolean isOnScreen(double azimuth, double altitude) {
        return true;
    }

    /**
     * The scale argument is unused. The reference point is altitude π/2 (as a float), where
     * azimuth has no effect, so this is a pure zenith-distance test. 2.2 radians is about 126°,
     * which reaches roughly 36° below the horizon.
     */
    @Override
    public boolean isOnScreen(double azimuth, double altitude, float scale) {
        // distance from the zenith
        return SphericalMath.getAngularDistanceSphere(azimuth, altitude, 0.0, 1.5707963705062866) < 2.2f;
    }


    /**
     * Only relativeStarSize and skyBrightnessFactor feed the star factor, and only
     * skyBrightnessFactor feeds the comet factor. Both radii are capped at 8 at any zoom.
     */
    @Override
    public void setZoomLevel(float newZoomLevel) {
        super.setZoomLevel(newZoomLevel);
        // For the stars:
        radiusFactor = relativeStarSize * 4 * skyBrightnessFactor;
        radiusLimit = 8;
        // For the comets:
        radiusFactorComet = 4 * skyBrightnessFactor;
        radiusLimitComet = 8;
    }

    /**
     * With a factor of 4, magnitude 2 gives 4 × 10^-0.32 ≈ 1.9. The 0.1 floor applies to stars,
     * while getCometRadius floors at 0.
     */
    @Override
    public float getStarRadius(float magnitude) {
        float radius = radiusFactor * (float) Math.pow(10, -0.16f * magnitude);

        if (radius < 0.1f)  radius = 0.1f;
        else if (radius > radiusLimit)  radius = radiusLimit;

        return radius;
    }

    @Override
    public float getCometRadius(float magnitude) {
        float radius = radiusFactorComet * (float) Math.pow(10, -0.16f * magnitude);

        if (radius < 0.0f) radius = 0.0f;
        else if (radius > radiusLimitComet)
            radius = radiusLimitComet;

        return radius;
    }

    @Override
    public void drawStar(Canvas canvas, BasisCelestialObject star) {

    }

    /**
     * Uses the same fixed magnitude limits as the equator drawer.
     */
    @Override
    public float getMagnitudeLimitStars() {
        return 5;
    }

    @Override
    public float getMagnitudeLimitDeepSky() {
        return 6;
    }
}
