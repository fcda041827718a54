/*
 * Shows the Sun's physical data as a single table section, with rows for magnitude, angular
 * diameter, sunspot number, visible sunspots, radio flux and X-ray flux. Magnitude and diameter
 * are filled in updateView from the calculator's synchronous result. The other four rows are
 * filled later by the observer, which the constructor registers on the calculator and which
 * SunDataLoader calls when its data arrives. getView must run before updateView, because it
 * creates the table both paths write into. The refresh button starts a new load through the
 * calculator.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.SunDataLoader;

public class ShowSunPhysicalEphemeris extends InformationBehavior {

	ShowSunPhysicalEphemerisCalculator physicalEphemerisCalculator;
	private TableView tableView;
	private EphemerisInformationSectionView ephemerisInformationSectionView;
	
	private DatePosition datePosition;
	
	private int sunspotNumber;
	private int radioFlux;

	private final int loading = -99;
	private final int indexSunspot = 3;
	
	/**
	 * Receives the solar activity values from SunDataLoader, which can arrive at any time after
	 * the calculator starts a load.
	 */
	private SunDataLoader.SunPhysicalDataObserver sunPhysicalDataObserver = new SunDataLoader.SunPhysicalDataObserver() {
		
		@Override
		public void onDataLoaded(SunDataLoader.SunPhysicalData data) {
			// The loading indicator is cleared first so the refresh button recovers even if the
			// table cannot be filled.
			ephemerisInformationSectionView.setRefreshButtonLoading(false);
			
			// Data can arrive before getView has built a table, and in that case it is dropped.
			if(tableView == null) {
				return;
			}
			
			try {
				tableView.setField(PhysicalDataTableField.SunspotNumber, data.sunspotNumber, true);
				// The visible-sunspot row is the sunspot number divided by 15, so a sunspot number
				// of 90 shows 6.0.
				tableView.setField(PhysicalDataTableField.VisibleSunspots, data.sunspotNumber/15.0, true);
				tableView.setField(PhysicalDataTableField.RadioFlux, data.radioFlux, true);
				tableView.setField(PhysicalDataTableField.XRayFlux, data.xRayFlux);
			} catch (Exception e) {
				tableView.setField(PhysicalDataTableField.SunspotNumber, (double) -99.999f, true);
				tableView.setField(PhysicalDataTableField.VisibleSunspots, (double) -99.999f, true);
				tableView.setField(PhysicalDataTableField.RadioFlux, (double) -99.999f, true);
				tableView.setField(PhysicalDataTableField.XRayFlux, "-");
			}
		}
	};
	
	public ShowSunPhysicalEphemeris(Context context, CelestialObject celestialObject,
			ShowSunPhysicalEphemerisCalculator physicalEphemerisCalculator, DatePositionModel model, 
			DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
		
		this.physicalEphemerisCalculator = physicalEphemerisCalculator;
		// Registering here matters because the calculator's compute returns without doing anything
		// while it has no observer.
		this.physicalEphemerisCalculator.setSunPhysicalDataObserver(sunPhysicalDataObserver);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		// A new table is built on every call, and both the observer and updateView write into
		// whichever table was built last.
		tableView = new TableView(context,null);
		tableView.setVerticalScroll(false);
	
	
		// The order of these titles fixes the row order. The first two rows are filled by
		// updateView and the last four by the observer.
		SpannableStringCollection tableRowTitles = new SpannableStringCollection(context, true);
		
		tableRowTitles.add(PhysicalDataTableField.Magnitude);
		tableRowTitles.add(PhysicalDataTableField.AngularDiameter);
		tableRowTitles.add(PhysicalDataTableField.SunspotNumber);
		tableRowTitles.add(PhysicalDataTableField.VisibleSunspots);
		tableRowTitles.add(PhysicalDataTableField.RadioFlux);	
		tableRowTitles.add(PhysicalDataTableField.XRayFlux);
		
		SpannableStringCollection tableCellTitles = new SpannableStringCollection(context);
			
		// Only one value column is used, and its header is the empty string resource.
		tableCellTitles.add(context.getString(R.string.EmptyString));
		

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);
		tableView.setLayout(tableRowTitles, tableCellTitles, null,R.style.TextViewTableRowHeader,R.style.TextViewTableCell, null, null);

		ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null, R.string.PhysicalEphemeris, tableView,true,R.raw.help_physical_sun, hideContentOnClick);
		
		// Clicking refresh sets the button to loading and replaces the calculator's loader with a
		// fresh one. onDataLoaded clears the loading state again.
		ephemerisInformationSectionView.showRefreshButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ephemerisInformationSectionView.setRefreshButtonLoading(true);
				physicalEphemerisCalculator.updateSunData();
			}
		});
		
		return ephemerisInformationSectionView;
	}

	/**
	 * Recomputes magnitude and diameter for the new date. It depends on getView having set
	 * tableView, and on compute having created the data object.
	 */
	public void updateView(DatePosition datePosition) {
		this.datePosition = datePosition;

		physicalEphemerisCalculator.update(datePosition);
		ShowSunPhysicalEphemerisCalculator.SunPhysicalEphemerisData data = physicalEphemerisCalculator.getData();
		
		tableView.setField(PhysicalDataTableField.Magnitude, data.mag, true);
		tableView.setField(PhysicalDataTableField.AngularDiameter, data.diameter, true);
	}

}
