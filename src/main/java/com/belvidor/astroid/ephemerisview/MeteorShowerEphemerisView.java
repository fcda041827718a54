/*
 * Builds the overview page for a meteor shower. show() creates seven display blocks and five
 * calculators, then lays the blocks out from the short description through visibility, activity,
 * rise/set, position and general data to the full description. updateView() refreshes the five
 * calculator-backed blocks by running each calculator for the date and passing getData() to its
 * block; the two description blocks stay as built. Blocks are recreated on every show() while
 * calculators are created once, so show() must come before updateView().
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class MeteorShowerEphemerisView extends BasisInformationView {

    /**
     * Same tab id string as DeepSkyEphemerisView.
     */
    public static final String TAB_ID = "EphemerisView";

    ShowShortDescriptionInformation shortDescriptionInformation;
    ShowDescriptionInformation descriptionInformation;

    ShowRiseSetEphemeris riseSetEphemeris;
    ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
    ShowPositionEphemeris positionEphemeris;
    ShowPositionEphemerisCalculator positionEphemerisCalculator;
    ShowMeteorShowerActivityEphemeris activityEphemeris;
    ShowMeteorShowerActivityEphemerisCalculator activityEphemerisCalculator;

    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;

    ShowGeneralEphemeris generalEphemeris;
    ShowGeneralEphemerisCalculator generalEphemerisCalculator;

    public MeteorShowerEphemerisView(CelestialObject celestialObject)
    {
        // Uses the same title and help resource as the deep-sky ephemeris page.
        super(celestialObject, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup,
                        DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView)
    {
        // New blocks on each call bind to this call's context, model and controller; false is the
        // hideContentOnClick flag.
        shortDescriptionInformation = new ShowShortDescriptionInformation(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, false);
        positionEphemeris = new ShowPositionEphemeris(context, celestialObject, model, controller, false);
        activityEphemeris = new ShowMeteorShowerActivityEphemeris(context, celestialObject, model, controller, false);
        generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, false);


        // The null checks let the calculators survive repeated show() calls, so they keep the
        // model and controller from the first call.
        if (visibilityBarEphemerisCalculator == null)
            visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        if (riseSetEphemerisCalculator == null)
            riseSetEphemerisCalculator = new ShowRiseSetEphemerisCalculator(context, celestialObject, model, controller);
        if (positionEphemerisCalculator == null)
            positionEphemerisCalculator = new ShowPositionEphemerisCalculator(context, celestialObject, model, controller);
        if (generalEphemerisCalculator == null)
            generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);
        if (activityEphemerisCalculator == null)
            activityEphemerisCalculator = new ShowMeteorShowerActivityEphemerisCalculator(context, celestialObject, model, controller);

        // Cleared first so that a second show() does not add the blocks twice.
        viewGroup.removeAllViews();

        // The short description comes first and the full description last, at the bottom of the
        // page.
        viewGroup.addView(shortDescriptionInformation.getView(savedInstanceState));

        viewGroup.addView(visibilityBarEphemeris.getView(savedInstanceState));
        viewGroup.addView(activityEphemeris.getView(savedInstanceState));
        viewGroup.addView(riseSetEphemeris.getView(savedInstanceState));
        viewGroup.addView(positionEphemeris.getView(savedInstanceState));
        viewGroup.addView(generalEphemeris.getView(savedInstanceState));
        viewGroup.addView(descriptionInformation.getView(savedInstanceState));

        // Always returns true; this show() has no super.show() check.
        return true;
    }

    @Override
    public void updateView(DatePosition datePosition)
    {
        // Activity is refreshed first. Each pair runs update() for the date before reading
        // getData(), so its block shows this date's values.
        activityEphemerisCalculator.update(datePosition);
        activityEphemeris.updateView(activityEphemerisCalculator.getData());

        visibilityBarEphemerisCalculator.update(datePosition);
        visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());

        riseSetEphemerisCalculator.update(datePosition);
        riseSetEphemeris.updateView(riseSetEphemerisCalculator.getData());

        positionEphemerisCalculator.update(datePosition);
        positionEphemeris.updateView(positionEphemerisCalculator.getData());

        generalEphemerisCalculator.update(datePosition);
        generalEphemeris.updateView(generalEphemerisCalculator.getData());

    }
}
