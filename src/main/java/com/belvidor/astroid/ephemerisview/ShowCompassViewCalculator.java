/*
 * Supplies the compass view with a compass calculator bound to the object and a snapshot of the
 * current date.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.CompassLargeCalculator;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowCompassViewCalculator extends ShowEphemerisCalculator<ShowCompassViewCalculator.CompassViewData> {

    /**
     * A non-static inner class, so its constructor can read the outer context and celestialObject.
     * It is only built on the first compute, so one CompassLargeCalculator serves every later
     * date.
     */
    public class CompassViewData {
        public CompassLargeCalculator compassCalculator;
        public DatePosition datePosition;

        public CompassViewData() {
            compassCalculator = new CompassLargeCalculator(context, celestialObject);
        }

    }


    public ShowCompassViewCalculator(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
        super(context, celestialObject, model, controller);
    }

    @Override
    public void compute() {
        if (data == null)
            data = new CompassViewData();

        // A separate copy keeps the view's date apart from the datePosition field that update
        // compares against.
        data.datePosition = datePosition.copy();
    }

}
