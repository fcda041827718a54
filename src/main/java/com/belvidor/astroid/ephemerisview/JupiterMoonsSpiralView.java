/*
 * Shows Jupiter's moons as a spiral on a single-block tab. show() defers to the base class and
 * stops with false if the base refuses, then replaces the container's content with one spiral
 * block. updateView() passes each date straight to that block.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.ArrayList;

public class JupiterMoonsSpiralView extends BasisInformationView {

    public static final String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStepJupiterMoons";
    public static final String TAB_ID = "JupiterMoonsSpiralView";

    DatePositionController controller;
    private ArrayList<MoonPositions> moonPositions;
    ShowJupiterMoonsSpiral showJupiterMoonsSpiral;

    public JupiterMoonsSpiralView()
    {
        // The object is always a new Jupiter instance, and -1 is passed where other views give a
        // help resource.
        super(new JupiterObject(), R.string.MoonSpiral, -1, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup,
                        DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView)
    {
        if (!super.show(context, savedInstanceState, viewGroup, model, controller, timeSliderView))
            return false;

        // Keeps the controller from the latest show() in this class's own field.
        this.controller = controller;

        showJupiterMoonsSpiral = new ShowJupiterMoonsSpiral(context, celestialObject, model, controller, false);

        viewGroup.removeAllViews();
        viewGroup.addView(showJupiterMoonsSpiral.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition) {

        // Requires show() to have run, because the spiral block is created there.
        showJupiterMoonsSpiral.updateView(datePosition);
    }
}
