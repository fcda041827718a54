/*
 * Fills a reused data holder with a comet's visual magnitude and its phase angle in degrees, both
 * read from the celestial object whenever the base class recomputes.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowCometPhysicalEphemerisCalculator extends ShowEphemerisCalculator<ShowCometPhysicalEphemerisCalculator.CometPhysicalEphemerisData> {

    public class CometPhysicalEphemerisData {
        public double mag, phaseAngle;
    }

    public ShowCometPhysicalEphemerisCalculator(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
        super(context, celestialObject, model, controller);
    }

    @Override
    public void compute() {

        // The holder is created once and then overwritten in place, so later computes reuse the
        // same object.
        if (data == null)
            data = new CometPhysicalEphemerisData();

        data.mag = celestialObject.getVmag();
        // Math.toDegrees treats its input as radians: 0.5 becomes about 28.65 degrees.
        data.phaseAngle = Math.toDegrees(celestialObject.getPhaseAngle());


    }

}
