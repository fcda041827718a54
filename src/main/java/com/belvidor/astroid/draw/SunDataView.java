/*
 * Shows four solar values in titled fields of an inflated layout: sunspot number, visible
 * sunspots, X-ray flux and radio flux. update puts each field into its loading state and starts a
 * new SunDataLoader that reports to the shared observer. That observer writes the values through
 * setSunspotNumber. If writing the loaded data throws, the observer falls back to the null branch.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.tools.SunDataLoader;

public class SunDataView extends RelativeLayout {

	private Context context;
	private LargeValueTitleField lvtfSunspots;
	private LargeValueTitleField lvtfVisibleSunspots;
	private LargeValueTitleField lvtfXRayFlux;
	private LargeValueTitleField lvtfRadioFlux;
	
	public SunDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sun_data_view, this);
		
		lvtfSunspots = (LargeValueTitleField)findViewById(R.id.largeValueTitleFieldSunspotNumber);
		lvtfVisibleSunspots = (LargeValueTitleField)findViewById(R.id.largeValueTitleFieldVisibleSunspots);
		lvtfXRayFlux = (LargeValueTitleField)findViewById(R.id.largeValueTitleFieldXRayFlux);
		lvtfRadioFlux = (LargeValueTitleField)findViewById(R.id.largeValueTitleFieldRadioFlux);
		
		lvtfSunspots.setTitle(PhysicalDataTableField.SunspotNumber);
		lvtfVisibleSunspots.setTitle(PhysicalDataTableField.VisibleSunspots);
		lvtfRadioFlux.setTitle(PhysicalDataTableField.RadioFlux);
		lvtfXRayFlux.setTitle(PhysicalDataTableField.XRayFlux);
		
	}
	
	public void update() {
		lvtfSunspots.showProgressBar(true);
		lvtfVisibleSunspots.showProgressBar(true);
		lvtfXRayFlux.showProgressBar(true);
		lvtfRadioFlux.showProgressBar(true);

		// A new loader is made on each call, but every loader reports to the same observer field.
		SunDataLoader sunDataLoader = new SunDataLoader(sunPhysicalDataObserver);
		sunDataLoader.update();
	}

	private SunDataLoader.SunPhysicalDataObserver sunPhysicalDataObserver = new SunDataLoader.SunPhysicalDataObserver() {

		@Override
		public void onDataLoaded(SunDataLoader.SunPhysicalData sunPhysicalData) {
			// An exception partway through can leave some fields updated; the null call then
			// overwrites all four.
			try {
				setSunspotNumber(sunPhysicalData);
			} catch (Exception e) {
				setSunspotNumber(null);
			}
		}
	};
	
	public void setSunspotNumber(SunDataLoader.SunPhysicalData sunPhysicalData) {
		if (sunPhysicalData == null) {
			// Null input sets the same float placeholder for the three numeric fields and a dash
			// for X-ray flux.
			lvtfSunspots.setValue(PhysicalDataTableField.SunspotNumber, -99.999f);
			lvtfVisibleSunspots.setValue(PhysicalDataTableField.VisibleSunspots, -99.999f);
			lvtfRadioFlux.setValue(PhysicalDataTableField.RadioFlux, -99.999f);
			lvtfXRayFlux.setValue(PhysicalDataTableField.XRayFlux, "-");
		} else {
			lvtfSunspots.setValue(PhysicalDataTableField.SunspotNumber, sunPhysicalData.sunspotNumber);
			// Visible sunspots are the sunspot number divided by 15 in double arithmetic; for
			// example, 150 gives 10.0.
			lvtfVisibleSunspots.setValue(PhysicalDataTableField.VisibleSunspots, sunPhysicalData.sunspotNumber/15.);
			lvtfRadioFlux.setValue(PhysicalDataTableField.RadioFlux, sunPhysicalData.radioFlux);
			lvtfXRayFlux.setValue(PhysicalDataTableField.XRayFlux, sunPhysicalData.xRayFlux);
		}
	}

}
