/*
 * Provides the star details tab, which holds a single section of additional star information.
 * show() first defers to the base class and returns false if the base refuses. Otherwise it
 * replaces the container's content with a newly built section. updateView() does nothing, so this
 * tab is not refreshed when the date changes.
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

/**
 * More information view for stars.
 */
public class StarMoreInformationView extends BasisInformationView {
    public static final String TAB_ID = "StarMoreInformationView";
    ShowStarMoreInformation showAdditionalInformation;

    public StarMoreInformationView(CelestialObject celestialObject) {
        // Registers the tab under the Details title string and the star notes help resource.
        super(celestialObject, R.string.Details, R.raw.help_star_notes, TAB_ID);
    }

    /**
     * Left empty: the section built by show() is never refreshed afterwards.
     */
    @Override
    public void updateView(DatePosition datePosition) {
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup, DatePositionModel model,
                     DatePositionController controller, TimeSliderView timeSliderView) {
        // When the base class returns false, the container is left as it was.
        boolean result = super.show(context, savedInstanceState, viewGroup, model, controller, timeSliderView);
        if (!result) {
            return false;
        }
        viewGroup.removeAllViews();
        showAdditionalInformation = new ShowStarMoreInformation(context, celestialObject, model, controller, false);
        viewGroup.addView(showAdditionalInformation.getView(savedInstanceState));
        return true;
    }
}
