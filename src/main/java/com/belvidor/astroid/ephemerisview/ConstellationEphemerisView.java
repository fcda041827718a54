/*
 * Builds the overview tab for a constellation with the same display-plus-calculator scheme as the
 * comet tab. The position section uses the plain position display and calculator, and there is no
 * physical ephemeris or orbital data section. Per-section displays are rebuilt on each show(),
 * calculators survive, and updateView() refreshes only the sections that have one.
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

public class ConstellationEphemerisView extends BasisInformationView {
    /**
     * Kept between show() calls once created; each pairs with a display field of the same kind.
     */
    ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
    ShowPositionEphemerisCalculator positionEphemerisCalculator;
    ShowGeneralEphemerisCalculator generalEphemerisCalculator;
    ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;
    ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;
    ShowCompassViewCalculator showCompassViewCalculator;

    ShowRiseSetEphemeris riseSetEphemeris;
    ShowPositionEphemeris positionEphemeris;
    ShowGeneralEphemeris generalEphemeris;
    ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
    ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
    ShowCompassView showCompassView;

    /**
     * Filled only in show(); updateView() does not refresh these sections.
     */
    ShowDescriptionInformation descriptionInformation;
    ShowNamesInformation showNamesInformation;
    ShowTypeName showTypeName;
    ShowPhysicalData showPhysicalData;

    /**
     * Shares the "EphemerisView" id with the comet tab.
     */
    public final static String TAB_ID = "EphemerisView";

    public ConstellationEphemerisView(CelestialObject object) {
        super(object, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup datePositionFrame, DatePositionModel model, DatePositionController controller, TimeSliderView timeSliderView) {
        showTypeName = new ShowTypeName(context, celestialObject, model, controller, false);
        riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, false);
        positionEphemeris = new ShowPositionEphemeris(context, celestialObject, model, controller, false);
        generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, false);
        descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, false);
        showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, false);
        visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, false);
        showCompassView = new ShowCompassView(context, celestialObject, model, controller, false);
        showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, false);

        // The calculators retain the context and model from the first show() call, because later
        // calls skip construction.
        if(visibilityBarEphemerisCalculator == null)
            visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);

        if(yearVisibilityBarEphemerisCalculator == null)
            yearVisibilityBarEphemerisCalculator = new ShowYearVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);

        if(showCompassViewCalculator == null)
            showCompassViewCalculator = new ShowCompassViewCalculator(context, celestialObject, model, controller);

        if(riseSetEphemerisCalculator == null)
            riseSetEphemerisCalculator = new ShowRiseSetEphemerisCalculator(context, celestialObject, model, controller);

        if(positionEphemerisCalculator == null)
            positionEphemerisCalculator = new ShowPositionEphemerisCalculator(context, celestialObject, model, controller);

        if(generalEphemerisCalculator == null)
            generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);

        // Prevents duplicate sections when show() runs more than once on the same frame.
        datePositionFrame.removeAllViews();

        View namesInformationView = showNamesInformation.getView(savedInstanceState);

        // A null names view is skipped; the other sections are assumed to always return a view.
        if(namesInformationView != null)
            datePositionFrame.addView(namesInformationView);

        // The add order fixes the on-screen layout: names, type, description, rise/set, position,
        // physical data, both visibility bars, compass, and general data last.
        datePositionFrame.addView(showTypeName.getView(savedInstanceState));
        datePositionFrame.addView(descriptionInformation.getView(savedInstanceState));

        datePositionFrame.addView(riseSetEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(positionEphemeris.getView(savedInstanceState));
        datePositionFrame.addView(showPhysicalData.getView(savedInstanceState));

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
