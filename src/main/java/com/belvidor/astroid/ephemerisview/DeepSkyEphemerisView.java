/*
 * Builds the full information page for a deep-sky object. show() creates one display block per
 * topic, adds them to the container in a fixed order and creates the calculators that feed the
 * date-dependent blocks. updateView() runs each calculator for the given date and pushes its
 * getData() result into the matching block. Display blocks are rebuilt on every show() but
 * calculators are created once and kept, so show() must run before updateView() or those fields
 * are still null. One object id skips the year-visibility and compass blocks in both methods, so
 * the two checks must stay in step.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class DeepSkyEphemerisView extends BasisInformationView {

    /**
     * Passed to the base class as the tab id; MeteorShowerEphemerisView uses the same string.
     */
    public static final String TAB_ID = "EphemerisView";

    ShowNamesInformation showNamesInformation;
    ShowTypeName showTypeName;
    ShowDescriptionInformation descriptionInformation;
    ShowOrbitalData showOrbitalData;
    ShowPhysicalData showPhysicalData;

    /**
     * Each block that changes with the date is paired with a calculator, and updateView() feeds
     * the calculator's output to its block.
     */
    ShowRiseSetEphemeris riseSetEphemeris;
    ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
    ShowPositionEphemeris positionEphemeris;
    ShowPositionEphemerisCalculator positionEphemerisCalculator;
    ShowDeepSkyPhysicalEphemeris physicalEphemeris;
    ShowDeepSkyPhysicalEphemerisCalculator physicalEphemerisCalculator;

    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;

    ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
    ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;

    ShowCompassView showCompassView;
    ShowCompassViewCalculator showCompassViewCalculator;

    ShowGeneralEphemeris generalEphemeris;
    ShowGeneralEphemerisCalculator generalEphemerisCalculator;

    public DeepSkyEphemerisView(CelestialObject celestialObject)
    {
        // The title string, help resource and tab id are handed to the base class.
        super(celestialObject, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
    }

    /**
     * Unlike the moon views, this show() does not consult super.show(), so it always returns true.
     */
    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup,
                        DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView)
    {
        // Display blocks are new on each call, so they bind to the context, model and controller
        // of this call; the false argument becomes the hideContentOnClick flag kept by
        // InformationBehavior.
        riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, false);
        positionEphemeris = new ShowPositionEphemeris(context, celestialObject, model, controller, false);
        physicalEphemeris = new ShowDeepSkyPhysicalEphemeris(context, celestialObject, model, controller, false);
        generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, false);
        showTypeName = new ShowTypeName(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        showOrbitalData = new ShowOrbitalData(context, celestialObject, model, controller, false);
        showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        showCompassView = new ShowCompassView(context, celestialObject, model, controller, false);
        showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, false);

        // Calculators are created only on the first call and reused afterwards, so they keep the
        // model and controller they were first given.
        if (visibilityBarEphemerisCalculator == null)
            visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        if (yearVisibilityBarEphemerisCalculator == null)
            yearVisibilityBarEphemerisCalculator = new ShowYearVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        if (showCompassViewCalculator == null)
            showCompassViewCalculator = new ShowCompassViewCalculator(context, celestialObject,  model, controller);
        if (riseSetEphemerisCalculator == null)
            riseSetEphemerisCalculator = new ShowRiseSetEphemerisCalculator(context, celestialObject, model, controller);
        if (positionEphemerisCalculator == null)
            positionEphemerisCalculator = new ShowPositionEphemerisCalculator(context, celestialObject, model, controller);
        if (physicalEphemerisCalculator == null)
            physicalEphemerisCalculator = new ShowDeepSkyPhysicalEphemerisCalculator(context, celestialObject, model, controller);
        if (generalEphemerisCalculator == null)
            generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);


        // Clearing first keeps repeated show() calls from stacking duplicate blocks.
        viewGroup.removeAllViews();

        // The names block may return null, in which case it is left out rather than passed to
        // addView.
        View namesTabs = showNamesInformation.getView(savedInstanceState);
        if (namesTabs != null)
            viewGroup.addView(namesTabs);

        // The order of addView calls sets the on-screen order: type, description, day visibility,
        // rise/set, position, physical ephemeris, physical data, then optionally year visibility
        // and compass, and finally general data.
        viewGroup.addView(showTypeName.getView(savedInstanceState));
        viewGroup.addView(descriptionInformation.getView(savedInstanceState));
        viewGroup.addView(visibilityBarEphemeris.getView(savedInstanceState));
        viewGroup.addView(riseSetEphemeris.getView(savedInstanceState));
        viewGroup.addView(positionEphemeris.getView(savedInstanceState));
        viewGroup.addView(physicalEphemeris.getView(savedInstanceState));
        viewGroup.addView(showPhysicalData.getView(savedInstanceState));
        // Year visibility and compass are not shown for this object
        if (!celestialObject.getObjectId().equals("ID20MinorPlanet2012DA14"))
        {
            viewGroup.addView(yearVisibilityBarEphemeris.getView(savedInstanceState));
            viewGroup.addView(showCompassView.getView(savedInstanceState));
        }
        viewGroup.addView(generalEphemeris.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition)
    {
        // In each pair update() runs for the date before getData() is read, so the block receives
        // values for this date.
        riseSetEphemerisCalculator.update(datePosition);
        riseSetEphemeris.updateView(riseSetEphemerisCalculator.getData());

        positionEphemerisCalculator.update(datePosition);
        positionEphemeris.updateView(positionEphemerisCalculator.getData());

        physicalEphemerisCalculator.update(datePosition);
        physicalEphemeris.updateView(physicalEphemerisCalculator.getData());

        generalEphemerisCalculator.update(datePosition);
        generalEphemeris.updateView(generalEphemerisCalculator.getData());

        visibilityBarEphemerisCalculator.update(datePosition);
        visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());

        // Same object-id check as in show(): those two blocks were never added for that object, so
        // their calculators are skipped as well.
        if (!celestialObject.getObjectId().equals("ID20MinorPlanet2012DA14"))
        {
            yearVisibilityBarEphemerisCalculator.update(datePosition);
            yearVisibilityBarEphemeris.updateView(yearVisibilityBarEphemerisCalculator.getData());

            showCompassViewCalculator.update(datePosition);
            showCompassView.updateView(showCompassViewCalculator.getData());
        }
    }
}
