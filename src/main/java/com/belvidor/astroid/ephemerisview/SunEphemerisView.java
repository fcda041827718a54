/*
 * Builds the Sun overview tab in the same way as the star overview: show() clears the container
 * and adds a fixed sequence of sections. updateView() refreshes the date-dependent sections by
 * updating each calculator and passing its getData() result to the matching section. Sections are
 * recreated on each show(), while calculators are created once and reused. The physical section
 * differs: it receives its calculator in its constructor and is refreshed with the DatePosition
 * itself rather than with calculator data. show() must run before updateView(), because updateView
 * dereferences the fields that show() assigns.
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

/**
 * The general overview information view for the sun.
 */
public class SunEphemerisView extends BasisInformationView {
    /**
     * Same value as StarEphemerisView.TAB_ID, so both overview tabs share one identifier.
     */
    public static final String TAB_ID = "EphemerisView";

    ShowRiseSetEphemeris riseSetEphemeris;
    ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
    /**
     * The position section and its calculator use the solar-system variants, not the ones used for
     * stars.
     */
    ShowSolarSystemPositionEphemeris positionEphemeris;
    ShowSolarSystemPositionEphemerisCalculator positionEphemerisCalculator;
    ShowPhysicalData showPhysicalData;
    /**
     * physicalEphemerisCalculator is handed to physicalEphemeris at construction and is not called
     * from updateView().
     */
    ShowSunPhysicalEphemeris physicalEphemeris;
    ShowSunPhysicalEphemerisCalculator physicalEphemerisCalculator;
    ShowGeneralEphemeris generalEphemeris;
    ShowGeneralEphemerisCalculator generalEphemerisCalculator;

    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;
    ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
    ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;

    ShowCompassView showCompassView;
    ShowCompassViewCalculator showCompassViewCalculator;

    /**
     * These sections, together with showPhysicalData, have no calculator; they are filled in
     * show() and not refreshed by updateView().
     */
    ShowTypeName showTypeName;
    ShowDescriptionInformation descriptionInformation;

    ShowNamesInformation showNamesInformation;

    public SunEphemerisView(CelestialObject celestialObject) {
        // Registers the tab under the Overview title string and the ephemeris help resource, like
        // the star overview.
        super(celestialObject, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup, DatePositionModel model,
                     DatePositionController controller, TimeSliderView timeSliderView) {
        // This calculator has to exist before ShowSunPhysicalEphemeris is constructed below,
        // because it is passed in as a constructor argument.
        if (physicalEphemerisCalculator == null) {
            physicalEphemerisCalculator = new ShowSunPhysicalEphemerisCalculator(context, celestialObject, model, controller);
        }
        // Sections are rebuilt on every show() call from the current context, model and
        // controller.
        riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, false);
        positionEphemeris = new ShowSolarSystemPositionEphemeris(context, celestialObject, model, controller, false);
        physicalEphemeris = new ShowSunPhysicalEphemeris(context, celestialObject, physicalEphemerisCalculator, model, controller, false);
        generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, false);
        showTypeName = new ShowTypeName(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        showCompassView = new ShowCompassView(context, celestialObject, model, controller, false);
        showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, false);

        // Calculators are created only while still null, so those from the first show() are reused
        // on later calls.
        if (visibilityBarEphemerisCalculator == null) {
            visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        }
        if (yearVisibilityBarEphemerisCalculator == null) {
            yearVisibilityBarEphemerisCalculator = new ShowYearVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        }
        if (showCompassViewCalculator == null) {
            showCompassViewCalculator = new ShowCompassViewCalculator(context, celestialObject, model, controller);
        }
        if (riseSetEphemerisCalculator == null) {
            riseSetEphemerisCalculator = new ShowRiseSetEphemerisCalculator(context, celestialObject, model, controller);
        }
        if (positionEphemerisCalculator == null) {
            positionEphemerisCalculator = new ShowSolarSystemPositionEphemerisCalculator(context, celestialObject, model, controller);
        }
        if (generalEphemerisCalculator == null) {
            generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);
        }

        // Clears the earlier children so that a repeated show() does not add the sections twice;
        // the add order below becomes the child order.
        viewGroup.removeAllViews();
        // The names section may return no view, and then it is skipped.
        View viewNames = showNamesInformation.getView(savedInstanceState);
        if (viewNames != null) {
            viewGroup.addView(viewNames);
        }
        viewGroup.addView(showTypeName.getView(savedInstanceState));
        viewGroup.addView(descriptionInformation.getView(savedInstanceState));
        viewGroup.addView(visibilityBarEphemeris.getView(savedInstanceState));
        viewGroup.addView(riseSetEphemeris.getView(savedInstanceState));
        viewGroup.addView(positionEphemeris.getView(savedInstanceState));
        // Unlike the star overview there is no binary section; otherwise the order is the same.
        viewGroup.addView(physicalEphemeris.getView(savedInstanceState));
        viewGroup.addView(showPhysicalData.getView(savedInstanceState));
        viewGroup.addView(yearVisibilityBarEphemeris.getView(savedInstanceState));
        viewGroup.addView(showCompassView.getView(savedInstanceState));
        viewGroup.addView(generalEphemeris.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition) {
        // Each pair runs update() before getData(), so the section receives values for the new
        // datePosition.
        riseSetEphemerisCalculator.update(datePosition);
        riseSetEphemeris.updateView(riseSetEphemerisCalculator.getData());
        positionEphemerisCalculator.update(datePosition);
        positionEphemeris.updateView(positionEphemerisCalculator.getData());
        // This section receives the DatePosition directly instead of precomputed calculator data.
        physicalEphemeris.updateView(datePosition);
        generalEphemerisCalculator.update(datePosition);
        generalEphemeris.updateView(generalEphemerisCalculator.getData());
        visibilityBarEphemerisCalculator.update(datePosition);
        visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());
        yearVisibilityBarEphemerisCalculator.update(datePosition);
        yearVisibilityBarEphemeris.updateView(yearVisibilityBarEphemerisCalculator.getData());
        showCompassViewCalculator.update(datePosition);
        showCompassView.updateView(showCompassViewCalculator.getData());
    }
}
