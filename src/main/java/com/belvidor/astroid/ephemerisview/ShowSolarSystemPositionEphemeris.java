/*
 * Builds and fills the position table for a solar system body. getView creates the TableView and
 * its row headers, and updateView later writes a calculator result into those rows. Both methods
 * apply the same isNotSun checks, so heliocentric coordinates, distances to the Sun and elongation
 * appear only for bodies other than ID 0. getView must run before updateView, because tableView is
 * assigned only there.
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

public class ShowSolarSystemPositionEphemeris extends InformationBehavior {

	/**
	 * Stays null until getView runs; updateView writes into it.
	 */
	TableView tableView;
	
	public ShowSolarSystemPositionEphemeris(Context context, CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean isVisibleInitially) {
		super(context, celestialObject, model, controller, isVisibleInitially);
	}

	@Override
	public View getView(Bundle bundle) {

		tableView = new TableView(context, null);
		tableView.setVerticalScroll(false);
		
		// Rows are added in display order, and the fields set in updateView are keyed by these
		// same PhysicalDataTableField values.
		SpannableStringCollection rowHeaders = new SpannableStringCollection(context,true);
		rowHeaders.add(PhysicalDataTableField.Constellation);
		rowHeaders.add(PhysicalDataTableField.RAGeo);
		rowHeaders.add(PhysicalDataTableField.DeclinationGeo);
		rowHeaders.add(PhysicalDataTableField.RATopo);
		rowHeaders.add(PhysicalDataTableField.DeclinationTopo);
		rowHeaders.add(PhysicalDataTableField.EclipticLongitudeGeo);
		rowHeaders.add(PhysicalDataTableField.EclipticLatitudeGeo);

		// The Sun's heliocentric longitude and latitude carry no information, so these rows are
		// skipped for ID 0.
		if(isNotSun())
		{
			rowHeaders.add(PhysicalDataTableField.EclipticLongitudeHelio);
			rowHeaders.add(PhysicalDataTableField.EclipticLatitudeHelio);
		}
		
		// Two rows are added for the Earth distance, and updateView fills both from the same
		// value.
		rowHeaders.add(PhysicalDataTableField.Distance);
		rowHeaders.add(PhysicalDataTableField.DistanceEarthAU);   
		
		// The distance-to-Sun rows follow the same rule as the heliocentric rows above.
		if(isNotSun())
		{
			rowHeaders.add(PhysicalDataTableField.DistanceSun);
			rowHeaders.add(PhysicalDataTableField.DistanceAU);

		}
		rowHeaders.add(PhysicalDataTableField.HourAngle);
		rowHeaders.add(PhysicalDataTableField.Azimuth);
		rowHeaders.add(PhysicalDataTableField.Altitude);
	    
		// Elongation is measured from the Sun, so the Sun itself gets no row.
		if(isNotSun())
			rowHeaders.add(PhysicalDataTableField.Elongation);
		
		rowHeaders.add(PhysicalDataTableField.AngularVelocity);
		
		// The values collection holds only one placeholder entry; the real cell contents arrive
		// through setField in updateView.
		SpannableStringCollection values = new SpannableStringCollection(context);
		values.add(context.getString(R.string.EmptyString));

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);
		// The row headers define the table; each setField call later targets one of these rows.
		tableView.setLayout(rowHeaders,values, null ,R.style.TextViewTableRowHeader,R.style.TextViewTableCell, null,null);

		// Wraps the table in a section titled Position with its own help resource;
		// hideContentOnClick comes from InformationBehavior.
		return new EphemerisInformationSectionView(context, null, R.string.Position, tableView, true, R.raw.help_position_solarsystem,hideContentOnClick);
	}
	
	/**
	 * Copies each computed value into the row with the same field key; the isNotSun checks must
	 * stay identical to those in getView so both methods handle the same rows.
	 */
	public void updateView(ShowSolarSystemPositionEphemerisCalculator.SolarSystemPositionEphemerisData data) {

		// A null result leaves the table unchanged.
		if (data == null) return;

		tableView.setField(PhysicalDataTableField.Constellation, data.constellation);
		tableView.setField(PhysicalDataTableField.RAGeo, data.ra,true);
		tableView.setField(PhysicalDataTableField.DeclinationGeo,data.dec,true);
		tableView.setField(PhysicalDataTableField.RATopo, data.raTopo,true);
		tableView.setField(PhysicalDataTableField.DeclinationTopo, data.decTopo,true);
		tableView.setField(PhysicalDataTableField.EclipticLongitudeGeo, data.eclLonGeo,true);
		tableView.setField(PhysicalDataTableField.EclipticLatitudeGeo, data.eclLatGeo,true);

		if(isNotSun())
		{
			tableView.setField(PhysicalDataTableField.EclipticLongitudeHelio, data.eclLonHelio,true);
			tableView.setField(PhysicalDataTableField.EclipticLatitudeHelio, data.eclLatHelio,true);
		}
		
		tableView.setField(PhysicalDataTableField.Distance,data.distance,true);
		// Distance and DistanceEarthAU both receive data.distance, and the table formats each row
		// for its own field.
		tableView.setField(PhysicalDataTableField.DistanceEarthAU,data.distance,true);
	   
		if(isNotSun())
		{
			// Both distance-to-Sun rows are filled from data.distanceSun.
			tableView.setField(PhysicalDataTableField.DistanceSun,data.distanceSun,true);
			tableView.setField(PhysicalDataTableField.DistanceAU,data.distanceSun,true);
		}
		
		tableView.setField(PhysicalDataTableField.HourAngle,data.hourAngle,true);
		tableView.setField(PhysicalDataTableField.Azimuth, data.azimuth,true);
		tableView.setField(PhysicalDataTableField.Altitude, data.altitude,true);
		
		if(isNotSun())
			tableView.setField(PhysicalDataTableField.Elongation, data.elongation,true);
		
		tableView.setField(PhysicalDataTableField.AngularVelocity,data.angularVelocity,true);
	}

	/**
	 * Relies on the Sun having ID 0.
	 */
	private boolean isNotSun()
	{
		return celestialObject.getID() != 0;
	}

}
