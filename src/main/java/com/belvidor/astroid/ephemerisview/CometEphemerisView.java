/*
 * Builds the overview tab for a comet. show() creates a fresh display object for every section
 * and, only once per instance, a calculator for each date-dependent section. It then fills the
 * frame with their views in a fixed order. updateView() feeds the new date position to each
 * calculator and hands the resulting data to its paired display. Type, names, description, orbital
 * data and physical data sections have no calculator and are filled only when show() builds them.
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

public class CometEphemerisView extends BasisInformationView {
    /**
     * Calculators are created lazily and kept across repeated show() calls.
     */
    ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
    ShowSolarSystemPositionEphemerisCalculator positionEphemerisCalculator;
    ShowCometPhysicalEphemerisCalculator physicalEphemerisCalculator;
    ShowGeneralEphemerisCalculator generalEphemerisCalculator;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;
    ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;
    ShowCompassViewCalculator showCompassViewCalculator;

    /**
     * Display objects are replaced on every show(); each one pairs with the calculator of the same
     * kind above.
     */
    ShowRiseSetEphemeris riseSetEphemeris;
    ShowSolarSystemPositionEphemeris positionEphemeris;
    ShowCometPhysicalEphemeris physicalEphemeris;
    ShowGeneralEphemeris generalEphemeris;
    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
    ShowCompassView showCompassView;

    /**
     * These sections have no calculator and are never touched by updateView().
     */
    ShowDescriptionInformation descriptionInformation;
    ShowNamesInformation showNamesInformation;
    ShowTypeName showDeepSkyType;
    ShowOrbitalData showOrbitalData;
    ShowPhysicalData showPhysicalData;

    /**
     * Same value as the constellation tab's id, so both tabs are identified alike.
     */
    public final static String TAB_ID = "EphemerisView";

    public CometEphemerisView(CelestialObject object) {
        super(object, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup datePositionFrame, DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView) {
        showDeepSkyType = new ShowTypeName(context, celestialObject, model, controller, false);
        riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, false);
        positionEphemeris = new ShowSolarSystemPositionEphemeris(context, celestialObject, model, controller, false);
        physicalEphemeris = new ShowCometPhysicalEphemeris(context, celestialObject, model, controller, false);
        generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        showOrbitalData = new ShowOrbitalData(context, celestialObject, model, controller, false);
        showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        showCompassView = new ShowCompassView(context, celestialObject, model, controller, false);
        showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, false);

        // The null checks keep existing calculators, along with the context and model they were
        // first built with, when show() runs again.
        if(visibilityBarEphemerisCalculator == null)
            visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);

        if(yearVisibilityBarEphemerisCalculator == null)
            yearVisibilityBarEphemerisCalculator = new ShowYearVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);

        if(showCompassViewCalculator == null)
            showCompassViewCalculator = new ShowCompassViewCalculator(context, celestialObject, model, controller);

        if(riseSetEphemerisCalculator == null)
            riseSetEphemerisCalculator = new ShowRiseSetEphemerisCalculator(context, celestialObject, model, controller);

        if(positionEphemerisCalculator == null)
            positionEphemerisCalculator = new ShowSolarSystemPositionEphemerisCalculator(context, celestialObject, model, controller);

        if(physicalEphemerisCalculator == null)
            physicalEphemerisCalculator = new ShowCometPhysicalEphemerisCalculator(context, celestialObject, model, controller);

        if(generalEphemerisCalculator == null)
            generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);

        // Clearing first keeps a repeated show() from stacking a second copy of every section.
        datePositionFrame.removeAllViews();

        View namesInformationView = showNamesInformation.getView(savedInstanceState);

        // Only the names section may yield a null view and be left out; every other getView()
        // result is added unchecked.
        if(namesInformationView != null)
            datePositionFrame.addView(namesInformationView);

        // Add order sets the on-screen order: identity, then date-dependent ephemerides and data,
        // then visibility bars and compass, then general data last.
        datePositionFrame.addView(showDeepSkyType.getView(savedInstanceState));
        datePositionFrame.addView(descriptionInformation.getView(savedInstanceState));

        datePositionFrame.addView(riseSetEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(positionEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(physicalEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(showPhysicalData.getView(savedInstanceState));
        datePositionFrame.addView(showOrbitalData.getView(savedInstanceState));

        datePositionFrame.addView(visibilityBarEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(yearVisibilityBarEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(showCompassView.getView(savedInstanceState));

        datePositionFrame.addView(generalEphemeris.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition newDatePosition) {
        riseSetEphemerisCalculator.update(newDatePosition);
        riseSetEphemeris.updateView(riseSetEphemerisCalculator.getData());

        positionEphemerisCalculator.update(newDatePosition);
        positionEphemeris.updateView(positionEphemerisCalculator.getData());

        physicalEphemerisCalculator.update(newDatePosition);
        physicalEphemeris.updateView(physicalEphemerisCalculator.getData());

        generalEphemerisCalculator.update(newDatePosition);
        generalEphemeris.updateView(generalEphemerisCalculator.getData());

        generalEphemerisCalculator.update(newDatePosition);
        generalEphemeris.updateView(generalEphemerisCalculator.getData());

        visibilityBarEphemerisCalculator.update(newDatePosition);
        visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());

        yearVisibilityBarEphemerisCalculator.update(newDatePosition);
        yearVisibilityBarEphemeris.updateView(yearVisibilityBarEphemerisCalculator.getData());

        showCompassViewCalculator.update(newDatePosition);
        showCompassView.updateView(showCompassViewCalculator.getData());
    }
}
