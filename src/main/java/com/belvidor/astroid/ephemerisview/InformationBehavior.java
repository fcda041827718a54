/*
 * Abstract base for one block of an information page. It keeps the context, object, model,
 * controller and a hide-on-click flag, which subclasses use when getView() builds their view.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

abstract public class InformationBehavior {
    protected boolean hideContentOnClick;
    protected CelestialObject celestialObject;
    protected DatePositionModel model;
    protected DatePositionController controller;

    protected Context context;

    public InformationBehavior(Context context, CelestialObject celestialObject, DatePositionModel model,
                               DatePositionController controller, boolean hideContentOnClick) {

        this.context = context;
        this.celestialObject = celestialObject;
        this.model = model;
        this.controller = controller;
        this.hideContentOnClick = hideContentOnClick;
    }

    /**
     * The default does nothing; blocks that have state to keep override it.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Lets a caller rebind the block to another model and controller after construction without
     * rebuilding it.
     */
    public void setModelController(DatePositionModel model, DatePositionController controller)
    {
         this.model = model;
         this.controller = controller;
    }

    abstract public View getView(Bundle savedInstanceState);
}
