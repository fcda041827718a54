/*
 * Shows Saturn moon positions inside an information tab and lets a time slider move the displayed
 * date. show builds a ShowSaturnMoons widget, makes it the only child of rootLayout and turns on
 * the slider with time labels for all four step sizes. Later updateView, the slider callbacks and
 * onSaveInstanceState all forward to that widget, so show must have succeeded before they run. A
 * drag runs start, move and end in that order: start takes the model's date, each move shifts and
 * redraws it locally, and end hands the final date to the controller.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SaturnMoonsView extends BasisInformationView implements TimeSliderView.TimeSliderListener {

    public static final String TAB_ID = "JupiterMoonsView";

    ShowSaturnMoons showMoons;

    public SaturnMoonsView() {
        super(new SaturnObject(), R.string.MoonPositions, -1, TAB_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        showMoons.onSaveInstanceState(outState);
    }

    @Override
    public boolean show(Context context, Bundle savedState, ViewGroup rootLayout, DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView) {
        // If the base class declines to show, the method returns false before showMoons is
        // created.
        if (!super.show(context, savedState, rootLayout, model, controller, timeSliderView)) {
            return false;
        }

        showMoons = new ShowSaturnMoons(context, celestialObject, model, controller, false);

        timeSliderView.setVisibility(View.VISIBLE);
        timeSliderView.setShowTimeForTimeStepH(true);
        timeSliderView.setShowTimeForTimeStepD(true);
        timeSliderView.setShowTimeForTimeStepW(true);
        timeSliderView.setShowTimeForTimeStepM(true);

        // Clearing existing children first leaves the moon widget as the only content of
        // rootLayout.
        rootLayout.removeAllViews();
        rootLayout.addView(showMoons.getView(savedState));

        return true;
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


    @Override
    public void updateView(DatePosition datePosition) {
        showMoons.updateView(datePosition);
    }


    @Override
    public void onTimeSliderStart() {
        // Each move steps this field, so a drag needs this call first.
        this.datePosition = model.getDatePosition();
    }


    @Override
    public DatePosition onTimeSliderMove(float amount, int timeStep) {
        // Scale the slider movement to days depending on the selected time step
        switch (timeStep) {
            // Steps outside 0 to 3 leave amount unscaled. Example: amount 500 at step 2 becomes
            // 500 / 1000 = 0.5 before addJD.
            case 0:
                amount = amount * (1f / 100000f);
                break;
            case 1:
                amount = amount * (1f / 10000f);
                break;
            case 2:
                amount = amount * (1f / 1000f);
                break;
            case 3:
                amount = amount * (1f / 100f);
                break;
        }

        datePosition.addJD(amount);

        // Each move redraws locally; the controller only hears about the date when the drag ends.
        showMoons.updateView(datePosition);

        return datePosition;
    }


    @Override
    public void onTimeSliderEnd() {
        // Commits the dragged date to the controller before redrawing with it.
        controller.setDatePosition(datePosition);
        showMoons.updateView(datePosition);
    }


}
