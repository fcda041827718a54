/*
 * Sizing and visibility rules for a sky drawer built on a GnomonicProjection. setZoomLevel derives
 * radiusFactor and radiusLimit from the zoom level, and both getStarRadius and getCometRadius read
 * them, so the zoom must be set before radii are requested. Visibility compares a point's angular
 * distance from the view centre held by the model with half of fovRadius.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.GnomonicProjection;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyViewDrawerGnomonic extends SkyViewDrawer {

    public SkyViewDrawerGnomonic (Context context, DatePositionModel datePositionModel, DatePositionController controller) {
        super (context, datePositionModel, controller);
        projection = new GnomonicProjection();
    }

    protected SkyViewDrawerGnomonic (SkyViewDrawerGnomonic skyViewDrawerGnomonic) {
        super (skyViewDrawerGnomonic);
    }

    @Override
    public int getProjectionType() {
        return 2;
    }

    @Override
    public SkyViewDrawerGnomonic copy() {
        return new SkyViewDrawerGnomonic(this);
    }


    /**
     * The test is strictly less than, so a point exactly at half fovRadius counts as off screen.
     */
    @Override
    public boolean isOnScreen(BasisCelestialObject objectAzAlt) {
        return SphericalMath.getAngularDistanceSphere(objectAzAlt.getAzimuth(), objectAzAlt.getAltitude(), model.getAzimuth(), model.getAltitude()) < fovRadius / 2.0; // since FOV in radian also distance from center to border
    }


    /**
     * Growth is sublinear. At zoom 2 the factor is 7 times the display height scale and the cap is
     * 14.5. At zoom 8 the factor is about 7 × 2.3 = 16.1 times that scale and the cap is 16.
     */
    @Override
    public void setZoomLevel(float newZoomLevel) {
        super.setZoomLevel(newZoomLevel);
        // For the stars:
        radiusFactor = (float) (Math.pow(newZoomLevel / 2f, 0.6) * 7 * SkyView.displayHeightScale);
        radiusLimit = 14 + newZoomLevel / 4f;
    }


    @Override
    public boolean isOnScreen(double azimuth, double altitude) {
        return SphericalMath.getAngularDistanceSphere(azimuth, altitude, model.getAzimuth(), model.getAltitude()) < fovRadius / 2f; // since FOV in radian also distance from center to border
    }

    /**
     * At 0.18 per magnitude, the radius drops tenfold about every 5.6 magnitudes. With
     * radiusFactor 7, magnitude 5 gives about 0.88. Bright objects are held at radiusLimit and
     * faint ones at 0.1.
     */
    @Override
    public float getStarRadius(float magnitude) {
        float radius = radiusFactor * (float) Math.pow(10,-0.18f * magnitude);
        if (radius < 0.1f)  radius = 0.1f;
        else if (radius > radiusLimit)
            radius = radiusLimit;
        return radius;
    }

    @Override
    public void drawStar(Canvas canvas, BasisCelestialObject star) {

    }

    /**
     * Uses the same formula and limits as stars, so a comet and a star of equal magnitude get the
     * same radius.
     */
    @Override
    public float getCometRadius(float magnitude) {
        float radius = radiusFactor * (float) Math.pow(10, -0.18f * magnitude);
        if (radius < 0.1f)  radius = 0.1f;
        else if (radius > radiusLimit) radius = radiusLimit;
        return radius;
    }


}
