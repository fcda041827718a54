/*
 * Shows one day's visibility for the object: a text report above a horizontal visibility bar,
 * inside a section titled with the model's date. getView builds the layout and sets the first
 * title. updateView rewrites the title from the model's current date, gives the bar its calculator
 * and date, and sets the report text, all taken from ShowDayVisibilityBarEphemerisCalculator data.
 * getView must run before updateView because it creates the bar, text view and section that
 * updateView changes.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.VisibilityBar;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowDayVisibilityBarEphemeris extends InformationBehavior {

    VisibilityBar visibilityBar;
    EphemerisInformationSectionView ephemerisInformationSectionView;
    TextView tvDescription;

    /**
     * Height in density-independent units; getView multiplies it by the display density.
     */
    private final int BAR_HEIGHT = 80;

    public ShowDayVisibilityBarEphemeris(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller,
                                         boolean hideContentOnClick) {
        super(context, celestialObject, model, controller, hideContentOnClick);
    }

    @Override
    public View getView(Bundle savedState) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        // setLayerType only exists from Honeycomb on, so the version check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        tvDescription = new TextView(context);
        tvDescription.setTextAppearance(context, R.style.TextViewNormal);
        tvDescription.setPadding(4, 4, 4, 4);

        visibilityBar = new VisibilityBar(context, null, model, controller);
        visibilityBar.setTimePaintBelowHorizon();

        // Example: a density of 2.0 gives 80 * 2.0 = 160 pixels; the int cast drops any fraction.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (BAR_HEIGHT * context.getResources().getDisplayMetrics().density));
        params.gravity = Gravity.CENTER;

        // The description is added first, so it sits above the bar in the vertical layout.
        layout.addView(tvDescription);

        layout.addView(visibilityBar, params);

        MyDateFormats dateFormats = MyDateFormats.getInstance(context, model.getDatePosition());
        ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null,
                context.getString(R.string.VisibilityYear, dateFormats.getDateWeekdayMDY(model.getDatePosition().getDateTime())), layout, true, R.raw.help_visibility_day, hideContentOnClick);

        return ephemerisInformationSectionView;
    }

    public void updateView(ShowDayVisibilityBarEphemerisCalculator.DayVisibilityBarEphemerisData data) {
        // The title uses the model's date, not the date stored in data.
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, model.getDatePosition());
        ephemerisInformationSectionView.setTitle(context.getString(R.string.VisibilityYear,
                dateFormats.getDateWeekdayMDY(model.getDatePosition().getDateTime())));

        // The calculator is set before update so the bar is drawn with this data's calculator.
        visibilityBar.setCalculator(data.visibilityBarCalculator);
        visibilityBar.update(data.datePosition);
        tvDescription.setText(data.visibilityReportText);
    }

}
