/*
 * Keeps a WebView state Bundle for the Wikipedia section. update accepts a date only while no data
 * exists, and compute() does nothing. data is created, and the bundle stored, only through
 * compute(Bundle), and from then on every update is ignored.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowWikipediaInformationCalculator extends ShowEphemerisCalculator<ShowWikipediaInformationCalculator.WikipediaInformationData> {
	
	public class WikipediaInformationData {
		public Bundle bundle;
	}

	public ShowWikipediaInformationCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {

	}

	@Override
	public void update(DatePosition newDatePosition) {
		// Once a bundle has been stored, date changes no longer reach this calculator.
		if(data != null) {
			return;
		} else {
			datePosition = newDatePosition.copy();
			compute();
		}
	}
	
	
	/**
	 * Creates the data holder on first use and replaces its bundle on every call, including with
	 * null.
	 */
	public void compute(Bundle bundle) {
		if(data == null) {
			data = new WikipediaInformationData();
		}
		
		data.bundle = bundle;
	}

}
