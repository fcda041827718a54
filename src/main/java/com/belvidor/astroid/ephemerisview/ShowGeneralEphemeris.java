/*
 * Shows date-related values (equation of time, Julian date and sidereal time) as a three-row table
 * in a collapsible general-data section. getView builds the headers with one empty placeholder
 * cell. updateView writes the values from a ShowGeneralEphemerisCalculator into the matching rows.
 * getView must run first since it creates tableView.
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

public class ShowGeneralEphemeris extends InformationBehavior {

    TableView tableView;


    public ShowGeneralEphemeris(Context context, CelestialObject object, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
        super(context, object, model, controller, hideContentOnClick);
    }

    @Override
    public View getView(Bundle savedState) {
        tableView = new TableView(context, null);
        tableView.setVerticalScroll(false);

        SpannableStringCollection rowHeaders = new SpannableStringCollection(context, true);
        // The order of the headers here is the display order; updateView fills the rows by key,
        // not by position.
        rowHeaders.add(PhysicalDataTableField.EquationOfTime);
        rowHeaders.add(PhysicalDataTableField.JulianDate);
        rowHeaders.add(PhysicalDataTableField.SiderealTime);

        SpannableStringCollection cellValues = new SpannableStringCollection(context);
        cellValues.add(context.getString(R.string.EmptyString));

        tableView.setCellGravity(Gravity.LEFT);
        tableView.setVerticalFieldPadding(1);
        tableView.setAutoColor(true);
        tableView.setLayout(rowHeaders, cellValues, null, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null,
                null);

        return new EphemerisInformationSectionView(context, null, R.string.GeneralData, tableView, true, R.raw.help_general_ephemeris, hideContentOnClick);
    }


    public void updateView(ShowGeneralEphemerisCalculator.GeneralEphemerisData data) {
        // No third argument is passed here, unlike the comet table, so these calls use setField's
        // two-argument form.
        tableView.setField(PhysicalDataTableField.EquationOfTime, data.eqtime);
        tableView.setField(PhysicalDataTableField.JulianDate, data.jd);
        tableView.setField(PhysicalDataTableField.SiderealTime, data.siderialTime);
    }


}
