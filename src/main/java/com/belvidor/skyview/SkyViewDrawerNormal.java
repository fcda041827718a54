/*
 * Sizing and visibility rules for a sky drawer built on a NormalProjection, with projection type
 * 3. A point counts as visible when its angular distance from the view centre held by the model is
 * below half of fovRadius. Star and comet radii are both returned as zero whatever the magnitude.
 * Zoom handling and magnitude limits come entirely from SkyViewDrawer.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.NormalProjection;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SkyViewDrawerNormal extends SkyViewDrawer {

    public SkyViewDrawerNormal (Context context, DatePositionModel datePositionModel, DatePositionController controller) {
        super (context, datePositionModel, controller);
        projection = new NormalProjection();
    }

    protected SkyViewDrawerNormal(SkyViewDrawerNormal skyViewDrawerNormal) {
        super (skyViewDrawerNormal);
    }

    @Override
    public SkyViewDrawerNormal copy() {
        return new SkyViewDrawerNormal(this);
    }

    @Override
    public int getProjectionType () {
        return 3;
    }

    /**
     * Reads the azimuth and altitude of the BasisCelestialObject, so the object must carry
     * horizontal coordinates.
     */
    @Override
    public boolean isOnScreen(BasisCelestialObject objectAzAlt) {
        return SphericalMath.getAngularDistanceSphere(objectAzAlt.getAzimuth(), objectAzAlt.getAltitude(), model.getAzimuth(), model.getAltitude()) < fovRadius / 2.0; // since FOV in radian also distance from center to border
    }

    /**
     * Same test as the object overload, taking raw azimuth and altitude in the units SphericalMath
     * takes.
     */
    @Override
    public boolean isOnScreen(double azimuth, double altitude) {
        return SphericalMath.getAngularDistanceSphere(azimuth, altitude, model.getAzimuth(), model.getAltitude()) < fovRadius / 2f; // since FOV in radian also distance from center to border
    }

    @Override
    public float getStarRadius(float magnitude) {
        // TODO better algorithm?
        return 0;
    }

    @Override
    public void drawStar(Canvas canvas, BasisCelestialObject star) {

    }

    @Override
    public float getCometRadius(float magnitude) {
        // TODO better algorithm?
        return 0;
    }

}
