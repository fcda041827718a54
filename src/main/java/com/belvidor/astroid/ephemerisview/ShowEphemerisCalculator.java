/*
 * Base for the per-section calculators. update keeps a copy of the requested date and calls
 * compute, which subclasses use to fill the shared data field that getData returns.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public abstract class ShowEphemerisCalculator<T> {
    protected DatePosition datePosition;
    protected CelestialObject celestialObject;
    protected Context context;
    protected DatePositionModel model;
    protected DatePositionController controller;
    /**
     * Stays null until the first compute; subclasses create it there and reuse it afterwards.
     */
    protected T data = null;

    public ShowEphemerisCalculator(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
        this.context = context;
        this.celestialObject = celestialObject;
        this.model = model;
        this.controller = controller;

    }

    public void update(DatePosition datePosition) {
        // Skips recomputing when data already exists for an equal date; the first call always
        // computes because data is still null.
        if (data != null && this.datePosition != null && this.datePosition.equals(datePosition))
            return;

        // Copying keeps later changes to the caller's object from affecting this comparison.
        this.datePosition = datePosition.copy();
        compute();
    }

    public T getData() {
        return this.data;
    }

    public abstract void compute();

}
