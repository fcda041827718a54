/*
 * Builds the position section: a one-column table with rows for constellation, geocentric right
 * ascension and declination, hour angle, azimuth and altitude, wrapped in an information section
 * that links the position help page. getView creates the table and must run before updateView.
 * updateView writes the values computed by ShowPositionEphemerisCalculator into the row for each
 * field.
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

public class ShowPositionEphemeris extends InformationBehavior {

	/**
	 * Created in getView and read in updateView, so it is null until getView has run.
	 */
	TableView tableView;

	public ShowPositionEphemeris(Context context, CelestialObject o,
			DatePositionModel dpm, DatePositionController controller, boolean hideContentOnClick) {
		super(context, o, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		tableView = new TableView(this.context, null);
		tableView.setVerticalScroll(false);

		SpannableStringCollection rowTags = new SpannableStringCollection(
				this.context, true);

		rowTags.add(PhysicalDataTableField.Constellation);
		rowTags.add(PhysicalDataTableField.RAGeo);
		rowTags.add(PhysicalDataTableField.DeclinationGeo);
		rowTags.add(PhysicalDataTableField.HourAngle);
		rowTags.add(PhysicalDataTableField.Azimuth);
		rowTags.add(PhysicalDataTableField.Altitude);

		SpannableStringCollection columnTags = new SpannableStringCollection(
				this.context);
		// A single column tag gives the table one value column beside the row headers.
		columnTags.add(context.getString(R.string.EmptyString));

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);

		// The layout is fixed from the tags at this point, so a new field needs both a row tag
		// above and a setField call in updateView.
		tableView.setLayout(rowTags, columnTags, null,
				R.style.TextViewTableRowHeader, R.style.TextViewTableCell,
				null, null);

		EphemerisInformationSectionView view = new EphemerisInformationSectionView(context, null, R.string.Position, this.tableView, true, R.raw.help_position, hideContentOnClick);

		return view;
	}

	/**
	 * Right ascension and hour angle arrive in hours and the other angles in degrees, as the
	 * calculator stores them.
	 */
	public void updateView(ShowPositionEphemerisCalculator.PositionEphemerisData data) {
		tableView.setField(PhysicalDataTableField.Constellation, data.constellation);
		tableView.setField(PhysicalDataTableField.RAGeo, data.ra, true);
		tableView.setField(PhysicalDataTableField.DeclinationGeo, data.dec, true);
		tableView.setField(PhysicalDataTableField.HourAngle, data.hourAngle, true);
		tableView.setField(PhysicalDataTableField.Azimuth, data.azimuth, true);
		tableView.setField(PhysicalDataTableField.Altitude, data.altitude, true);
	}

}
