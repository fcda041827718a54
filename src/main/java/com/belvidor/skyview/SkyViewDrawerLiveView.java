/*
 * Sizing and visibility rules for a live sky drawer that uses a StereographicProjection and
 * reports projection type 1, the same as the stereographic drawer. Visibility compares the angular
 * distance from the model's view centre with half of fovRadius. Star and comet radii ignore
 * magnitude and depend only on the inherited zoom level and the display height scale.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.StereographicProjection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyViewDrawerLiveView extends SkyViewDrawer {

    protected float radiusFactor;

    public SkyViewDrawerLiveView(Context context, DatePositionModel datePositionModel, DatePositionController controller) {
        super (context, datePositionModel, controller);
        projection = new StereographicProjection();
    }

    protected SkyViewDrawerLiveView (SkyViewDrawerLiveView skyViewDrawerLiveView) {
        super (skyViewDrawerLiveView);
    }

    @Override
    public int getProjectionType() {
        return 1;
    }

    @Override
    public SkyViewDrawerLiveView copy() {
        return new SkyViewDrawerLiveView(this);
    }

    @Override
    public boolean isOnScreen(BasisCelestialObject objectAzAlt) {
        return SphericalMath.getAngularDistanceSphere(objectAzAlt.getAzimuth(), objectAzAlt.getAltitude(), model.getAzimuth(), model.getAltitude()) < fovRadius / 2.0; // since FOV in radian also distance from center to border
    }


    /**
     * Same strict test as the object overload, taking raw azimuth and altitude instead of reading
     * them from a BasisCelestialObject.
     */
    @Override
    public boolean isOnScreen(double azimuth, double altitude) {
        return SphericalMath.getAngularDistanceSphere(azimuth, altitude, model.getAzimuth(), model.getAltitude()) < fovRadius / 2f; // since FOV in radian also distance from center to border
    }

    /**
     * Every star gets the same size. At zoom 1 this is 0.3 times the display height scale. At zoom
     * 32, 32^0.3 ≈ 2.83, which gives about 0.85 times that scale.
     */
    @Override
    public float getStarRadius(float ignorePlanetMagnitude) {
        return (float) (1.2 * Math.pow (zoomLevel, 0.3) / 4 * SkyView.displayHeightScale);
    }

    /**
     * Returns the same value as getStarRadius for the same zoom, so comets and stars are drawn
     * equally large.
     */
    @Override
    public float getCometRadius(float ignorePlanetMagnitude) {
        return (float) (1.2 * Math.pow(zoomLevel, 0.3) / 4 * SkyView.displayHeightScale);
    }

    @Override
    public void drawStar(Canvas canvas, BasisCelestialObject star) {

    }

}
