/*
 * Displays Jupiter's moon positions with a time slider that moves the date interactively. show()
 * builds the moon block and turns on the slider, with times shown for all four time steps. The
 * class also listens to the slider: a drag starts by copying the model's date, each move shifts
 * that date and redraws with false, and release commits it to the controller and redraws with
 * true. registerModelController() and unregisterModelController() attach and detach this listener.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class JupiterMoonsView extends BasisInformationView implements TimeSliderView.TimeSliderListener{
    public static final String TAB_ID = "JupiterMoonsView";

    ShowJupiterMoons showMoons;

    public JupiterMoonsView()
    {
        super(new JupiterObject(), R.string.MoonPositions, -1, TAB_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Delegates to the moon block, so show() must have run first.
        showMoons.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup,
                           DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView)
    {
        if (!super.show(context, savedInstanceState, viewGroup, model, controller, timeSliderView))
            return false;

        showMoons = new ShowJupiterMoons(context, celestialObject, model, controller, false);

        timeSliderView.setVisibility(View.VISIBLE);
        timeSliderView.setShowTimeForTimeStepH(true);
        timeSliderView.setShowTimeForTimeStepD(true);
        timeSliderView.setShowTimeForTimeStepW(true);
        timeSliderView.setShowTimeForTimeStepM(true);

        viewGroup.removeAllViews();
        viewGroup.addView(showMoons.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition) {

        showMoons.updateView(datePosition, true);
    }

    @Override
    public void onTimeSliderEnd() {

        // The date built up during the drag reaches the controller only here, when the drag ends.
        controller.setDatePosition(datePosition);
        showMoons.updateView(datePosition, true);
    }

    @Override
    public void onTimeSliderStart() {
        // Must run before any move, because onTimeSliderMove adds to this field.
        datePosition = model.getDatePosition();
    }

    @Override
    public DatePosition onTimeSliderMove(float deltaJd, int timeStepId) {
        // scale the slider movement by the selected time step
        switch (timeStepId){
            // For example, a delta of 100 with step id 2 becomes 0.1 days. Any id outside 0 to 3
            // leaves the delta unscaled.
            case 0:
                deltaJd = deltaJd * 1e-05f;
                break;
            case 1:
                deltaJd = deltaJd * 0.0001f;
                break;
            case 2:
                deltaJd = deltaJd * 0.001f;
                break;
            case 3:
                deltaJd = deltaJd * 0.01f;
                break;
        }

        // Moves are applied cumulatively to the same datePosition, which is then returned to the
        // slider.
        datePosition.addJD(deltaJd);

        showMoons.updateView(datePosition, false);

        return datePosition;
    }

    @Override
    public void registerModelController() {
        super.unregisterModelController();
        timeSliderView.registerModelController();
        timeSliderView.addTimeSliderListener(this);
    }

    @Override
    public void unregisterModelController() {
        super.unregisterModelController();
        timeSliderView.removeTimeSliderListener(this);
        timeSliderView.unregisterModelController();
    }
}
