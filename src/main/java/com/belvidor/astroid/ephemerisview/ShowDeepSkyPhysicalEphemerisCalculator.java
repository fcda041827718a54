/*
 * Reads a deep-sky object's fixed physical data once: distance, magnitude, brightest star
 * magnitude, angular size, star count, subtype and type name. None of it depends on the date, so
 * update computes on the first call and then returns early.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.DeepSkyObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowDeepSkyPhysicalEphemerisCalculator extends ShowEphemerisCalculator<ShowDeepSkyPhysicalEphemerisCalculator.DeepSkyPhysicalEphemerisData> {

    public class DeepSkyPhysicalEphemerisData {
        public float distanceLy;
        public float mag, brightestStarMag;
        public String size;
        public String type, subType;
        public int numStars;

        /**
         * Strings start empty so the view's length checks still work when a getter returns null.
         */
        public DeepSkyPhysicalEphemerisData() {
            size = "";
            subType = "";
            type = "";
        }
    }

    public ShowDeepSkyPhysicalEphemerisCalculator(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
        super(context, celestialObject, model, controller);
    }

    @Override
    public void update(DatePosition datePosition) {
        // Once data exists, later dates are ignored; the base update would otherwise recompute on
        // each new date.
        if (data != null)
            return;

        this.datePosition = datePosition.copy();
        compute();
    }

    @Override
    public void compute() {

        if (data == null)
            data = new DeepSkyPhysicalEphemerisData();

        // The cast throws ClassCastException unless celestialObject is a DeepSkyObject.
        DeepSkyObject dso = (DeepSkyObject) celestialObject;

        data.distanceLy = dso.getDistanceLy();
        data.mag = dso.getVmag();
        data.brightestStarMag = dso.getBrightestStar();

        // A null value leaves the empty default in place.
        if (dso.getAngularSize() != null)
            data.size = dso.getAngularSize();

        data.numStars = dso.getNumStars();

        if (dso.getSubType() != null)
            data.subType = dso.getSubType();

        if (dso.getBasisObject().getTypeName(context) != null)
            data.type = dso.getBasisObject().getTypeName(context);

    }

}
