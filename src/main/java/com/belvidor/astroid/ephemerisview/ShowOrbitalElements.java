/*
 * Shows a small body's orbit as a ten-row table: epoch, mean anomaly, argument of perihelion,
 * ascending node, inclination, eccentricity, semimajor axis, perihelion distance, absolute
 * magnitude and slope parameter. getView builds the labelled but empty table. updateView writes
 * the values from an OrbitalElementsData and sets a header that says how the epoch was obtained.
 * getView must run first, since it creates tableView.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

/**
 * Display the epoch when the orbital elements are valid and the orbital elements itself of an orbital object.
 *
 */
public class ShowOrbitalElements extends InformationBehavior {	
	TableView tableView;
	
	public ShowOrbitalElements(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}
	
	/**
	 * Returns the view for this task.
	 */
	@Override
	public View getView(Bundle savedInstanceState) {

			tableView = new TableView(context, null);		
			tableView.setVerticalScroll(false);
			
			// Label order fixes the row order; updateView fills rows 1 to 10 in this same order,
			// from Epoch at row 1 to SlopeParameter at row 10.
			SpannableStringCollection entries = new SpannableStringCollection(context, true);
			entries.add(context.getString(R.string.Epoch));
			entries.add(context.getString(R.string.MeanAnomaly));
			entries.add(context.getString(R.string.ArgumentPerihelion));
			entries.add(context.getString(R.string.AscendingNode));
			entries.add(context.getString(R.string.Inclination));
			entries.add(context.getString(R.string.Eccentricity));
			entries.add(context.getString(R.string.SemimajorAxis));
			entries.add(context.getString(R.string.Perihelion));
			entries.add(context.getString(R.string.AbsoluteMagnitude));
			entries.add(context.getString(R.string.SlopeParameter));			
			
			SpannableStringCollection valueText = new SpannableStringCollection(context);
			// One empty value column; updateView writes each cell through tableView.field.
			valueText.add(context.getString(R.string.EmptyString));
			
			tableView.setCellGravity(Gravity.LEFT);
			tableView.setVerticalFieldPadding(1);		
			tableView.setAutoColor(true);			
			tableView.setLayout(entries, valueText, null, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);
	
	        return new EphemerisInformationSectionView(context, null, R.string.OrbitalElements, tableView, true, -1, hideContentOnClick);		
	}
	
	public void updateView(ShowOrbitalElementsCalculator.OrbitalElementsData data) {

		// 0: interpolated epoch, 1: epoch outside the tabulated range
		if (data.epochPrecision == 0)
			tableView.setHeader(R.string.EpochInterpolated);
		else {
			// Any value other than 0 and 1 selects the tabulated-epoch header.
			if (data.epochPrecision == 1)
				tableView.setHeader(R.string.EpochOutsideRange);
			else
				tableView.setHeader(R.string.EpochTabulated);				
		}
		
		// The second argument is the number of decimals: the epoch gets 5, the mean anomaly 6, and
		// the three angles that follow get 4.
		tableView.field[1][0].setTextDecimals(data.epoch, 5);
		tableView.field[2][0].setTextDegrees(data.meanAnomaly, 6);
		tableView.field[3][0].setTextDegrees(data.argumentPerihelion, 4);
		tableView.field[4][0].setTextDegrees(data.ascendingNode, 4);
		tableView.field[5][0].setTextDegrees(data.inclination, 4);
		tableView.field[6][0].setTextDecimals(data.eccentricity, 4);
		// A semimajor axis of 0 or below shows a dash instead of a value in AU, while the
		// perihelion distance below is always written in AU.
		if (data.semimajorAxis > 0)
			tableView.field[7][0].setTextUnit(data.semimajorAxis, 4, context.getString(R.string.AU));
		else
			tableView.field[7][0].setText("-");
		tableView.field[8][0].setTextUnit(data.perihelionDistance, 4, context.getString(R.string.AU));
		// The absolute magnitude H and slope parameter G are shown with two decimals each.
		tableView.field[9][0].setTextDecimals(data.h, 2);
		tableView.field[10][0].setTextDecimals(data.g, 2);
	}
}
