/*
 * Supplies sizing and visibility rules for a sky drawer built on an EquatorProjection, on top of
 * the shared SkyViewDrawer behaviour. Every position counts as on screen. Star discs are sized
 * from magnitude using limits set in setZoomLevel, and comets get a radius of zero.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.EquatorProjection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyViewDrawerEquator extends SkyViewDrawer {

    public SkyViewDrawerEquator(Context context, DatePositionModel datePositionModel, DatePositionController controller) {
        super (context, datePositionModel, controller);
        projection = new EquatorProjection();
    }

    protected SkyViewDrawerEquator(SkyViewDrawerEquator skyViewDrawerEquator) {
        super (skyViewDrawerEquator);
    }

    @Override
    public SkyViewDrawerEquator copy() {
        return new SkyViewDrawerEquator(this);
    }

    /**
     * Returns the same type number, 0, as the zenith drawer.
     */
    @Override
    public int getProjectionType() {
        return 0;
    }


    /**
     * The star scale does not depend on the zoom level passed in. Only the display height scale
     * and the sky brightness factor feed it, and the disc is capped at 8.
     */
    @Override
    public void setZoomLevel(float newZoomLevel) {
        super.setZoomLevel(newZoomLevel);

        // For the stars:
        radiusFactor = 4 * SkyView.displayHeightScale * skyBrightnessFactor;
        radiusLimit = 8;
    }


    @Override
    public void drawStar(Canvas canvas, BasisCelestialObject star) {

    }

    @Override
    public float getMagnitudeLimitStars() {
        return 5;
    }

    @Override
    public float getMagnitudeLimitDeepSky() {
        return 6;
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
     * The radius falls tenfold every 6.25 magnitudes (0.16 per magnitude) and is clamped to [0.1,
     * radiusLimit]. With radiusFactor 4, magnitude 0 gives 4 and magnitude 5 gives about 0.63.
     * Magnitude -2 gives about 8.4, which is cut to 8.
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
        return 0;
    }

}
