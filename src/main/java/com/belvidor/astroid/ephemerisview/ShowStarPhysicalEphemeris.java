/*
 * Builds and fills the star physical data table. getView picks the rows according to the star
 * type, and updateView writes a ShowStarPhysicalEphemerisCalculator result into them. Both methods
 * branch on isPPM() in the same way, so a PPM star shows only magnitude and spectral type, while
 * other stars also show distance, parallax, color indices, vsini, radial velocity and binarity.
 * getView must run before updateView, because it assigns tableView.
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
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

public class ShowStarPhysicalEphemeris extends InformationBehavior {

	TableView tableView;
	
	public ShowStarPhysicalEphemeris(Context context,CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean isVisibleInitially) {
		super(context, celestialObject, model, controller, isVisibleInitially);
	}

	@Override
	public View getView(Bundle bundle) {

		tableView = new TableView(context, null);
		tableView.setVerticalScroll(false);
		
		SpannableStringCollection rowHeaders = new SpannableStringCollection(context, true);

		rowHeaders.add(PhysicalDataTableField.Magnitude);

		// PPM stars get only the spectral type row after magnitude, and the else branch lists the
		// full set in display order.
		if(((StarObject)celestialObject).isPPM())
			rowHeaders.add(PhysicalDataTableField.SpectralType);
		else
		{
			rowHeaders.add(PhysicalDataTableField.DistanceLy);
			rowHeaders.add(PhysicalDataTableField.Parallax);
			rowHeaders.add(PhysicalDataTableField.SpectralType);
			rowHeaders.add(PhysicalDataTableField.MagnitudeBV);
			rowHeaders.add(PhysicalDataTableField.MagnitudeUB);   
			rowHeaders.add(PhysicalDataTableField.MagnitudeRI);
			rowHeaders.add(PhysicalDataTableField.vsini);
			rowHeaders.add(PhysicalDataTableField.RadialVelocity);
			rowHeaders.add(PhysicalDataTableField.Binary);
		}

		SpannableStringCollection values = new SpannableStringCollection(context);
		values.add(context.getString(R.string.EmptyString)); // Dummy value

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);
		// The rows created here are the only ones that updateView may fill.
		tableView.setLayout(rowHeaders,values, null ,R.style.TextViewTableRowHeader,R.style.TextViewTableCell, null,null);
		
		// Wraps the table in a section titled Physical Data with the star physical help resource.
		return new EphemerisInformationSectionView(context, null, R.string.PhysicalData, tableView, true,R.raw.help_physical_star,hideContentOnClick);
	}

	/**
	 * Needs a non-null data argument and a table built by getView.
	 */
	public void updateView(ShowStarPhysicalEphemerisCalculator.StarPhysicalEphemerisData data) {

		tableView.setField(PhysicalDataTableField.Magnitude, data.mag);

		// This branch must match the one in getView, so each field written here has a row.
		if(((StarObject)celestialObject).isPPM())
			tableView.setField(PhysicalDataTableField.SpectralType, data.specType);
		else
		{
			tableView.setField(PhysicalDataTableField.DistanceLy, data.distance);
			tableView.setField(PhysicalDataTableField.Parallax, data.parallax);
			tableView.setField(PhysicalDataTableField.SpectralType, data.specType); 	
			tableView.setField(PhysicalDataTableField.MagnitudeBV, data.magBV);
			tableView.setField(PhysicalDataTableField.MagnitudeUB, data.magUB);
			tableView.setField(PhysicalDataTableField.MagnitudeRI, data.magRI);
			tableView.setField(PhysicalDataTableField.vsini, data.vsini);
			tableView.setField(PhysicalDataTableField.RadialVelocity, data.radialVelocity);
			tableView.setField(PhysicalDataTableField.Binary, data.isBinary);
		}
	}

}
