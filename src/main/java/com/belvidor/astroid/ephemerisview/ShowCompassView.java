/*
 * Shows a large altitude-azimuth compass for the object in a collapsible section. getView wraps a
 * CompassLargeView in a vertical, centered LinearLayout and sizes it from the display. updateView
 * hands over the calculator and date from ShowCompassViewCalculator and redraws. getView must run
 * first, as it creates compassView.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.CompassLargeView;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowCompassView extends InformationBehavior {

    CompassLargeView compassView;

    public ShowCompassView(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
        super(context, celestialObject, model, controller, hideContentOnClick);
    }

    @Override
    public View getView(Bundle savedState) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        compassView = new CompassLargeView(context, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        linearLayout.addView(compassView, params);

        // The width comes from DisplayScales.getSmaller rather than from the layout, so it is set
        // once when the view is built.
        int width = DisplayScales.getSmaller(context);
        compassView.setWidth(width);
        linearLayout.setGravity(Gravity.CENTER);

        return new EphemerisInformationSectionView(context, null, R.string.AltitudeAzimuth, linearLayout, true, R.raw.help_compass, hideContentOnClick);
    }

    public void updateView(ShowCompassViewCalculator.CompassViewData data) {
        // The calculator is set before update so the redraw for this date uses it.
        compassView.setCompassCalculator(data.compassCalculator);
        compassView.update(data.datePosition);
    }

}
