/*
 * Shows a four-row table of binary star data: the name, the number of components, the separation
 * and the magnitude difference. getView builds the empty table and must run first. updateView then
 * writes a ShowStarBinaryCalculator result into the rows, using the same field keys.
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

public class ShowStarBinary extends InformationBehavior {

	TableView tableView;
	
	public ShowStarBinary(Context context, CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean isVisibleInitially) {
		super(context, celestialObject, model, controller, isVisibleInitially);
	}

	@Override
	public View getView(Bundle bundle) {
		
		tableView = new TableView(context, null);
		tableView.setVerticalScroll(false);
		
		// The headers collection is built without the extra flag that the position and physical
		// tables pass.
		SpannableStringCollection rowHeaders = new SpannableStringCollection(context);
		rowHeaders.add(PhysicalDataTableField.BinaryName);
		rowHeaders.add(PhysicalDataTableField.NumberOfComponents);
		rowHeaders.add(PhysicalDataTableField.Separation);
		rowHeaders.add(PhysicalDataTableField.MagnitudeDifference);

		SpannableStringCollection values = new SpannableStringCollection(context);
		// A single placeholder value; the cells are filled only through setField.
		values.add(context.getString(R.string.EmptyString)); 

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);
		// The layout is keyed by the four headers, and updateView addresses each of them.
		tableView.setLayout(rowHeaders,values, null,R.style.TextViewTableRowHeader,R.style.TextViewTableCell, null,null);

		// Passes -1 as the help resource, where the other sections pass a raw help file.
		return new EphemerisInformationSectionView(context, null, R.string.BinarySystem, tableView, true, -1,hideContentOnClick);
	}

	/**
	 * Needs a non-null data argument and a table already built by getView; unlike the position
	 * view, there is no early return here.
	 */
	public void updateView(ShowStarBinaryCalculator.StarBinaryData data) {
		
		tableView.setField(PhysicalDataTableField.BinaryName, data.binaryName);
		tableView.setField(PhysicalDataTableField.NumberOfComponents, data.numComponents);
		// The separation arrives in degrees, or as the -99.999 marker when it is unknown; the
		// table receives it as it is.
		tableView.setField(PhysicalDataTableField.Separation, data.separationBinary);
		tableView.setField(PhysicalDataTableField.MagnitudeDifference, data.magDifferenceBinary);
	}

}
