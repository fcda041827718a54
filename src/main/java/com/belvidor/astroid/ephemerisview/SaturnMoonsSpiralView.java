/*
 * Shows Saturn's moons as a spiral. show() lets the base class decide first and returns false if
 * it refuses, then fills the container with a single spiral block. updateView() forwards each date
 * to that block.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.ArrayList;

public class SaturnMoonsSpiralView extends BasisInformationView {

    /**
     * These hold the same preference key and tab id strings as JupiterMoonsSpiralView.
     */
    public static final String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStepJupiterMoons";
    public static final String TAB_ID = "JupiterMoonsSpiralView";

    DatePositionController controller;
    private ArrayList<MoonPositions> moonPositions;
    ShowSaturnMoonsSpiral showSaturnMoonsSpiral;

    public SaturnMoonsSpiralView()
    {
        // Always shows a new Saturn object and passes -1 as the help resource.
        super(new SaturnObject(), R.string.MoonSpiral, -1, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup,
                        DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView)
    {
        if (!super.show(context, savedInstanceState, viewGroup, model, controller, timeSliderView))
            return false;

        // Stores this call's controller in the class's own field.
        this.controller = controller;

        showSaturnMoonsSpiral = new ShowSaturnMoonsSpiral(context, celestialObject, model, controller, false);

        viewGroup.removeAllViews();
        viewGroup.addView(showSaturnMoonsSpiral.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition) {

        // Needs show() to have run first, since the spiral block is created there.
        showSaturnMoonsSpiral.updateView(datePosition);
    }

}
