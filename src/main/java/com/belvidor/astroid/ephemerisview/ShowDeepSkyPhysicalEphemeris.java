/*
 * Shows a deep-sky object's physical data as a table that holds only the rows whose values are
 * present. getView only creates an empty table inside the section. Each updateView clears it,
 * rebuilds the row headers from the data and then fills them. The header checks and the fill
 * checks use the same tests, so each filled field has a matching row.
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

public class ShowDeepSkyPhysicalEphemeris extends InformationBehavior {

    TableView tableView;


    public ShowDeepSkyPhysicalEphemeris(Context context, CelestialObject object, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
        super(context, object, model, controller, hideContentOnClick);
    }

    @Override
    public View getView(Bundle savedState) {
        tableView = new TableView(context, null);

        return new EphemerisInformationSectionView(context, null, R.string.PhysicalData, tableView, true, R.raw.help_physical_deepsky, hideContentOnClick);
    }


    public void updateView(ShowDeepSkyPhysicalEphemerisCalculator.DeepSkyPhysicalEphemerisData data) {
        // Clearing first lets the set of rows change between calls instead of piling up.
        tableView.clear();

        tableView.setVerticalScroll(false);

        SpannableStringCollection rowHeaders = new SpannableStringCollection(context, true);
        // Values at or below these limits count as missing: distance 0 or less, magnitude -30 or
        // less, empty strings, and zero or fewer stars. Example: mag = -30 gets no row, mag = 8.2
        // does.
        if (data.distanceLy > 0)
            rowHeaders.add(PhysicalDataTableField.DistanceLy);
        if (data.mag > -30)
            rowHeaders.add(PhysicalDataTableField.Magnitude);
        if (data.size.length() > 0)
            rowHeaders.add(PhysicalDataTableField.SizeDeepSky);
        if (data.type.length() > 0)
            rowHeaders.add(PhysicalDataTableField.Type);
        if (data.subType.length() > 0)
            rowHeaders.add(PhysicalDataTableField.DeepSkySubType);
        if (data.numStars > 0)
            rowHeaders.add(PhysicalDataTableField.NumberOfStars);


        SpannableStringCollection cellValues = new SpannableStringCollection(context);
        // One empty-string placeholder cell; the setField calls below write the values.
        cellValues.add(context.getString(R.string.EmptyString));

        tableView.setCellGravity(Gravity.LEFT);
        tableView.setVerticalFieldPadding(1);
        tableView.setAutoColor(true);
        tableView.setLayout(rowHeaders, cellValues, null, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null,
                null);

        // Each fill repeats the header test, so only rows added above are filled.
        if (data.distanceLy > 0)
            tableView.setField(PhysicalDataTableField.DistanceLy, data.distanceLy);

        if (data.mag > -30)
            tableView.setField(PhysicalDataTableField.Magnitude, data.mag, true);

        if (data.size.length() > 0)
            tableView.setField(PhysicalDataTableField.SizeDeepSky, data.size);

        if (data.type.length() > 0)
            tableView.setField(PhysicalDataTableField.Type, data.type);

        if (data.subType.length() > 0)
            tableView.setField(PhysicalDataTableField.DeepSkySubType, data.subType);

        if (data.numStars > 0)
            tableView.setField(PhysicalDataTableField.NumberOfStars, data.numStars);

    }

}
