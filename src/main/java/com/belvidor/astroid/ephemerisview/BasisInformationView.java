/*
 * Base for one information tab about a celestial object. It holds the object, the tab title and
 * help resource ids, and, after show(), the model, controller, time slider and a copy of the
 * model's date position. Subclasses build their sections in show() and refresh them in
 * updateView(), and hasChanged() decides whether a refresh is due. register/unregister forward to
 * the time slider and do nothing when none was given.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public abstract class BasisInformationView {
    public static final String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStepMoons";

    protected String tabID;
    protected CelestialObject celestialObject;
    protected DatePositionController controller;
    protected DatePositionModel model;
    protected DatePosition datePosition;
    protected TimeSliderView timeSliderView;

    protected int tabNameId;
    protected int helpResId;
    protected boolean forceUpdate;

    public BasisInformationView(CelestialObject object, int tabNameId, int helpResId, String tabID) {
        this.celestialObject = object;
        this.tabNameId = tabNameId;
        this.helpResId = helpResId;
        this.tabID = tabID;
        // Starting with forceUpdate set makes the first hasChanged() call report a change.
        forceUpdate = true;
    }

    public CelestialObject getCelestialObject() {
        return celestialObject;
    }

    public int getTabNameId() {
        return tabNameId;
    }

    abstract public void updateView(DatePosition newDatePosition);

    public boolean show(Context context, Bundle savedInstanceState, ViewGroup datePositionFrame, DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView) {
        this.controller = controller;
        this.model = model;
        // Keeps the result of copy() rather than the model's own object. hasChanged() compares new
        // positions against this value taken at show() time.
        this.datePosition = model.getDatePosition().copy();
        this.timeSliderView = timeSliderView;

        // A null slider is allowed: the tab then works without one.
        if(this.timeSliderView != null) {
            this.timeSliderView.setModelController(model);
            this.timeSliderView.setPreferenceKey(PREFERENCE_TIME_STEP);
        }

        return true;
    }

    public void registerModelController() {
        if(this.timeSliderView != null)
            this.timeSliderView.registerModelController();
    }

    public void unregisterModelController() {
        if(this.timeSliderView != null)
            this.timeSliderView.unregisterModelController();
    }

    /**
     * Returns true when there is no stored position or a forced update is pending, and clears the
     * force flag in both cases. Otherwise it compares the position stored in show() with the new
     * one. The stored position is never replaced here.
     */
    public boolean hasChanged(DatePosition newDatePosition) {
        if(datePosition == null) {
            forceUpdate = false;
            return true;
        }

        if(forceUpdate) {
            forceUpdate = false;
            return true;
        }

        return !datePosition.equals(newDatePosition);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getHelpResId() {
        return helpResId;
    }

    /**
     * Both base hooks only clear the model's web-view-saved flag. Subclasses with state to keep
     * override them.
     */
    public void onOrientationChanged(Bundle savedInstanceState, LinearLayout helpLayout, DatePositionModel model) {
        model.setWebViewStateSaved(false);
    }

    public void saveInstanceState(DatePositionModel model) {
        model.setWebViewStateSaved(false);
    }

    public String getTabID() {
        return tabID;
    }

    public void onSaveInstanceState(Bundle outState) {}
}
