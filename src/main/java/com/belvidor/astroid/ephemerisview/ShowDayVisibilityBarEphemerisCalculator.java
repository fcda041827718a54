/*
 * Computes what the day visibility view needs: a snapshot of the date, one visibility bar
 * calculator kept for the object, and the day's visibility report converted from HTML into styled
 * text.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.VisibilityReport;
import com.belvidor.astroid.draw.VisibilityBarCalculator;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowDayVisibilityBarEphemerisCalculator extends ShowEphemerisCalculator<ShowDayVisibilityBarEphemerisCalculator.DayVisibilityBarEphemerisData> {

    public class DayVisibilityBarEphemerisData {
        public VisibilityBarCalculator visibilityBarCalculator;
        public DatePosition datePosition;
        public Spanned visibilityReportText;

        /**
         * Runs only when compute first creates the holder, so the same VisibilityBarCalculator is
         * reused for every later date.
         */
        public DayVisibilityBarEphemerisData() {
            visibilityBarCalculator = new VisibilityBarCalculator(context, celestialObject);
        }

    }

    public ShowDayVisibilityBarEphemerisCalculator(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
        super(context, celestialObject, model, controller);
    }

    @Override
    public void compute() {
        if (data == null)
            data = new DayVisibilityBarEphemerisData();

        data.datePosition = datePosition.copy();

        // Visibility report for the used day
        VisibilityReport visibilityReport = new VisibilityReport(context, celestialObject);
        // A new report is built on each compute and filled for the date that update just copied.
        visibilityReport.updateContent(datePosition);
        // Html.fromHtml turns the report's HTML markup into a Spanned that the TextView can show
        // with its styling.
        data.visibilityReportText = Html.fromHtml(visibilityReport.getText());

    }
}
