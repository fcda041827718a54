/*
 * Shows magnitude, angular diameter, phase angle and illuminated fraction in a one-column table,
 * followed by any rows the object adds for itself, inside a section that links the solar system
 * physical help page. getView builds the layout and must run before updateView. updateView writes
 * the four common values from a ShowSolarSystemPhysicalEphemerisCalculator result, then lets the
 * object fill its own rows. The object's addRowsPhysicalEphemeris and
 * addExtraDataPhysicalEphemeris therefore work as a pair.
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

public class ShowSolarSystemPhysicalEphemeris extends InformationBehavior {

	TableView tableView;

	public ShowSolarSystemPhysicalEphemeris(Context context, CelestialObject o,
			DatePositionModel dpm, DatePositionController controller, boolean hideContentOnClick) {
		super(context, o, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		tableView = new TableView(this.context, null);
		tableView.setVerticalScroll(false);

		SpannableStringCollection rowTags = new SpannableStringCollection(
				this.context, true);

		rowTags.add(PhysicalDataTableField.Magnitude);
		rowTags.add(PhysicalDataTableField.AngularDiameter);
		rowTags.add(PhysicalDataTableField.PhaseAngle);
		rowTags.add(PhysicalDataTableField.IlluminatedFraction);

		// Object-specific rows are appended after the four common ones and before setLayout,
		// because the layout is built from the tags as they stand at that call.
		this.celestialObject.addRowsPhysicalEphemeris(context, rowTags);

		SpannableStringCollection columnTags = new SpannableStringCollection(
				this.context);
		columnTags.add(context.getString(R.string.EmptyString));

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);

		tableView.setLayout(rowTags, columnTags, null,
				R.style.TextViewTableRowHeader, R.style.TextViewTableCell,
				null, null);

		EphemerisInformationSectionView view = new EphemerisInformationSectionView(context, null, R.string.PhysicalEphemeris, tableView, true, R.raw.help_physical_solarsystem, hideContentOnClick);

		return view;
	}

	public void updateView(ShowSolarSystemPhysicalEphemerisCalculator.SolarSystemPhysicalEphemerisData data) {
		tableView.setField(PhysicalDataTableField.Magnitude, data.mag, true);
		tableView.setField(PhysicalDataTableField.AngularDiameter, data.diameter, true);
		tableView.setField(PhysicalDataTableField.PhaseAngle, data.phaseAngle, true);
		tableView.setField(PhysicalDataTableField.IlluminatedFraction, data.illuminatedFraction, true);

		// Runs after the common fields so the object can fill the extra rows it added in getView;
		// it receives the model and controller as well as the table.
		celestialObject.addExtraDataPhysicalEphemeris(context, model,
				controller, tableView);
	}

}
