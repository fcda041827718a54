/*
 * Builds the general overview page of an object: names, type, description, physical and orbital
 * data, the day visibility bar and, for all but one object id, the year visibility bar and
 * compass. show() recreates the display blocks on each call but builds the three calculators only
 * once. updateView() runs those calculators for the date and hands getData() to their blocks,
 * leaving the static blocks untouched. show() must run before updateView(), and the object-id
 * check appears in both methods so skipped blocks are neither added nor updated.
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

public class OverviewView extends BasisInformationView {

    public static final String TAB_ID = "OverviewView";

    ShowNamesInformation showNamesInformation;
    ShowTypeName showDeepSkyType;
    ShowDescriptionInformation descriptionInformation;
    ShowOrbitalData showOrbitalData;
    ShowPhysicalData showPhysicalData;

    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;

    ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
    ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;

    ShowCompassView showCompassView;
    ShowCompassViewCalculator showCompassViewCalculator;

    public OverviewView(CelestialObject celestialObject)
    {
        // Overview title with its own help resource, help_overview.
        super(celestialObject, R.string.Overview, R.raw.help_overview, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup,
                        DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView)
    {
        // Blocks are rebuilt against this call's context, model and controller; false is the
        // hideContentOnClick flag.
        showDeepSkyType = new ShowTypeName(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        showOrbitalData = new ShowOrbitalData(context, celestialObject, model, controller, false);
        showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        showCompassView = new ShowCompassView(context, celestialObject, model, controller, false);
        showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, false);

        // Only the three date-dependent blocks need calculators. These are created once and reused
        // on later show() calls.
        if (visibilityBarEphemerisCalculator == null)
            visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        if (yearVisibilityBarEphemerisCalculator == null)
            yearVisibilityBarEphemerisCalculator = new ShowYearVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
        if (showCompassViewCalculator == null)
            showCompassViewCalculator = new ShowCompassViewCalculator(context, celestialObject,  model, controller);

        // Clearing prevents duplicate blocks when show() runs again on the same container.
        viewGroup.removeAllViews();

        // A null names view is skipped instead of being added.
        View namesTabs = showNamesInformation.getView(savedInstanceState);
        if (namesTabs != null)
            viewGroup.addView(namesTabs);

        // The order here is the on-screen order. Unlike the deep-sky ephemeris page, physical data
        // come before orbital data, and no rise/set, position or general blocks appear.
        viewGroup.addView(showDeepSkyType.getView(savedInstanceState));
        viewGroup.addView(descriptionInformation.getView(savedInstanceState));
        viewGroup.addView(showPhysicalData.getView(savedInstanceState));
        viewGroup.addView(showOrbitalData.getView(savedInstanceState));
        viewGroup.addView(visibilityBarEphemeris.getView(savedInstanceState));
        // Year visibility and compass are not shown for this object
        if (!celestialObject.getObjectId().equals("ID20MinorPlanet2012DA14"))
        {
            viewGroup.addView(yearVisibilityBarEphemeris.getView(savedInstanceState));
            viewGroup.addView(showCompassView.getView(savedInstanceState));
        }

        return true;
    }

    @Override
    public void updateView(DatePosition datePosition)
    {
        // The day bar is refreshed for every object; update() runs before getData() so the bar
        // gets this date's values.
        visibilityBarEphemerisCalculator.update(datePosition);
        visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());

        // Matches the check in show(), so blocks that were never added are not updated.
        if (!celestialObject.getObjectId().equals("ID20MinorPlanet2012DA14"))
        {
            yearVisibilityBarEphemerisCalculator.update(datePosition);
            yearVisibilityBarEphemeris.updateView(yearVisibilityBarEphemerisCalculator.getData());

            showCompassViewCalculator.update(datePosition);
            showCompassView.updateView(showCompassViewCalculator.getData());
        }
    }
}
