/*
 * Shows a comet's magnitude and phase angle as a two-row table in a collapsible physical-data
 * section. getView builds the table with both row headers and a single empty-string placeholder
 * cell. updateView later writes the values a ShowCometPhysicalEphemerisCalculator produced into
 * those rows. getView must run before updateView, since it creates the table that updateView
 * writes to.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

public class ShowCometPhysicalEphemeris extends InformationBehavior {

    TableView tableView;


    public ShowCometPhysicalEphemeris(Context context, CelestialObject object, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
        super(context, object, model, controller, hideContentOnClick);
    }

    @Override
    public View getView(Bundle savedState) {
        tableView = new TableView(context, null);
        tableView.setVerticalScroll(false);

        SpannableStringCollection rowHeaders = new SpannableStringCollection(context, true);
        rowHeaders.add(PhysicalDataTableField.Magnitude);
        rowHeaders.add(PhysicalDataTableField.PhaseAngle);

        SpannableStringCollection cellValues = new SpannableStringCollection(context);
        // One placeholder value; the real values arrive through updateView.
        cellValues.add(context.getString(R.string.EmptyString));

        tableView.setCellGravity(Gravity.LEFT);
        tableView.setVerticalFieldPadding(1);
        tableView.setAutoColor(true);
        tableView.setLayout(rowHeaders, cellValues, null, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null,
                null);

        return new EphemerisInformationSectionView(context, null, R.string.PhysicalData, tableView, true, R.raw.help_physical_comet, hideContentOnClick);
    }


    public void updateView(ShowCometPhysicalEphemerisCalculator.CometPhysicalEphemerisData data) {
        // The keys used here are the same two added as row headers in getView.
        tableView.setField(PhysicalDataTableField.Magnitude, data.mag, true);
        tableView.setField(PhysicalDataTableField.PhaseAngle, data.phaseAngle, true);
    }


}
