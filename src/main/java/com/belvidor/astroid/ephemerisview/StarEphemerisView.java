/*
 * Builds the star overview tab: show() clears the supplied container and fills it, top to bottom,
 * with a fixed sequence of display sections for the star, and updateView() later refreshes the
 * date-dependent sections. Each date-dependent section is paired with a calculator: the calculator
 * is updated with the current DatePosition, and its getData() result is handed to the matching
 * section's updateView. Display sections are rebuilt on every show() call, while calculators are
 * created only on the first call and then reused. A binary-star section and its calculator are
 * added only when the star reports isBinary(). show() must run before updateView(), because
 * updateView dereferences the fields that show() assigns.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * The general overview information view for stars.
 */
public class StarEphemerisView extends BasisInformationView {
    /**
     * Tab identifier passed to the base class; it holds the same value as SunEphemerisView.TAB_ID.
     */
    public static final String TAB_ID = "EphemerisView";

    /**
     * Each display section (ShowX) is replaced on every show(), while its calculator
     * (ShowXCalculator) survives across show() calls.
     */
    ShowRiseSetEphemeris riseSetEphemeris;
    ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
    ShowPositionEphemeris positionEphemeris;
    ShowPositionEphemerisCalculator positionEphemerisCalculator;
    ShowPhysicalData showPhysicalData;
    ShowStarPhysicalEphemeris physicalEphemeris;
    ShowStarPhysicalEphemerisCalculator physicalEphemerisCalculator;
    ShowGeneralEphemeris generalEphemeris;
    ShowGeneralEphemerisCalculator generalEphemerisCalculator;
    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;
    ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
    ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;
    ShowCompassView showCompassView;
    ShowCompassViewCalculator showCompassViewCalculator;
    /**
     * These three sections and showPhysicalData have no calculator; they are filled in show() and
     * never touched by updateView().
     */
    ShowTypeName showTypeName;
    ShowDescriptionInformation descriptionInformation;
    ShowNamesInformation showNamesInformation;
    /**
     * Both stay null unless the star is binary; every use of them is guarded by isBinary().
     */
    ShowStarBinary binary;
    ShowStarBinaryCalculator binaryCalculator;

    /**
     * Registers the tab under the Overview title string and the ephemeris help resource.
     */
    public StarEphemerisView(CelestialObject celestialObject) {
        super(celestialObject, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup, DatePositionModel model,
                     DatePositionController controller, TimeSliderView timeSliderView) {
        // A fresh section is built on each show() call from the current context, model and
        // controller, and every section gets the same trailing false.
        riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, false);
        positionEphemeris = new ShowPositionEphemeris(context, celestialObject, model, controller, false);
        physicalEphemeris = new ShowStarPhysicalEphemeris(context, celestialObject, model, controller, false);
        physicalEphemeris = new ShowStarPhysicalEphemeris(context, celestialObject, model, controller, false);
        generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, false);
        showTypeName = new ShowTypeName(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        showCompassView = new ShowCompassView(context, celestialObject, model, controller, false);
        showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, false);

        // Calculators are created only while still null, so the instance bound to the context,
        // model and controller of the first show() is reused on later calls.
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
            positionEphemerisCalculator = new ShowPositionEphemerisCalculator(context, celestialObject, model, controller);
        }
        if (physicalEphemerisCalculator == null) {
            physicalEphemerisCalculator = new ShowStarPhysicalEphemerisCalculator(context, celestialObject, model, controller);
        }
        if (generalEphemerisCalculator == null) {
            generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);
        }

        // The cast requires the celestial object to be a StarObject; any other type throws
        // ClassCastException here.
        StarObject star = (StarObject) celestialObject;
        if (star.isBinary()) {
            binary = new ShowStarBinary(context, celestialObject, model, controller, false);
            if (binaryCalculator == null) {
                binaryCalculator = new ShowStarBinaryCalculator(context, celestialObject, model, controller);
            }
        }

        // Clears the earlier children so that a repeated show() does not stack a second copy of
        // the sections; the add order below becomes the child order.
        viewGroup.removeAllViews();
        // The names section may return no view, and then it is skipped; the other sections are
        // added without a null check.
        View viewNames = showNamesInformation.getView(savedInstanceState);
        if (viewNames != null) {
            viewGroup.addView(viewNames);
        }
        viewGroup.addView(showTypeName.getView(savedInstanceState));
        viewGroup.addView(descriptionInformation.getView(savedInstanceState));
        viewGroup.addView(visibilityBarEphemeris.getView(savedInstanceState));
        viewGroup.addView(riseSetEphemeris.getView(savedInstanceState));
        viewGroup.addView(positionEphemeris.getView(savedInstanceState));
        viewGroup.addView(physicalEphemeris.getView(savedInstanceState));

        // The binary section is placed between the physical ephemeris and the physical data
        // sections.
        if (star.isBinary()) {
            viewGroup.addView(binary.getView(savedInstanceState));
        }

        viewGroup.addView(showPhysicalData.getView(savedInstanceState));
        viewGroup.addView(yearVisibilityBarEphemeris.getView(savedInstanceState));
        viewGroup.addView(showCompassView.getView(savedInstanceState));
        viewGroup.addView(generalEphemeris.getView(savedInstanceState));

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition) {
        // Each pair runs update() before getData(), so the section receives values computed for
        // the new datePosition.
        riseSetEphemerisCalculator.update(datePosition);
        riseSetEphemeris.updateView(riseSetEphemerisCalculator.getData());
        positionEphemerisCalculator.update(datePosition);
        positionEphemeris.updateView(positionEphemerisCalculator.getData());
        physicalEphemerisCalculator.update(datePosition);
        physicalEphemeris.updateView(physicalEphemerisCalculator.getData());
        generalEphemerisCalculator.update(datePosition);
        generalEphemeris.updateView(generalEphemerisCalculator.getData());

        // This is the same isBinary() test as in show(), so binaryCalculator and binary are
        // non-null here as long as the answer does not change between the two calls.
        StarObject star = (StarObject) celestialObject;
        if (star.isBinary()) {
            binaryCalculator.update(datePosition);
            binary.updateView(binaryCalculator.getData());
        }

        visibilityBarEphemerisCalculator.update(datePosition);
        visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());
        yearVisibilityBarEphemerisCalculator.update(datePosition);
        yearVisibilityBarEphemeris.updateView(yearVisibilityBarEphemerisCalculator.getData());
        showCompassViewCalculator.update(datePosition);
        showCompassView.updateView(showCompassViewCalculator.getData());
    }
}
