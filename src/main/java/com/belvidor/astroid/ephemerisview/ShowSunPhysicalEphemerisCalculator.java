/*
 * Computes the Sun's magnitude and angular diameter for the current date position, and owns the
 * SunDataLoader that fetches solar activity data for an observer set from outside.
 * setSunPhysicalDataObserver must be called before update, because compute does nothing while the
 * observer is null. The first compute starts a load. Later computes ask the existing loader to
 * show its loaded data, and updateSunData forces a new load.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.SunDataLoader;

public class ShowSunPhysicalEphemerisCalculator extends
		ShowEphemerisCalculator<ShowSunPhysicalEphemerisCalculator.SunPhysicalEphemerisData> {
	
	/**
	 * Holds the synchronous results: diameter in degrees and visual magnitude.
	 */
	public class SunPhysicalEphemerisData {
		public double diameter;
		public double mag;
	}

	private SunDataLoader sunDataLoader;
	
	SunDataLoader.SunPhysicalDataObserver sunPhysicalDataObserver;

	public ShowSunPhysicalEphemerisCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}
	
	@Override
	public void compute() {
		// Without an observer the loader would have nowhere to deliver its data, so nothing is
		// computed, and data can stay null.
		if(sunPhysicalDataObserver == null) {
			return;
		}
		
		if(data == null) {
			data = new SunPhysicalEphemerisData();
		}
		
		// Converts arcseconds to degrees; for example, 1920 arcsec / 3600 gives about 0.533
		// degrees.
		data.diameter = celestialObject.getGeocentricDiameterArcsec(celestialObject.getDistanceAU()) / 3600.0;
		data.mag = celestialObject.getVmag();
		
		// Only the first compute starts a load. Later date changes reuse the existing loader
		// instead of fetching again.
		if(sunDataLoader == null) {
			
			sunDataLoader = new SunDataLoader(sunPhysicalDataObserver);
			sunDataLoader.update();
		} else {
			sunDataLoader.showLoadedData();
		}
	}
	
	/**
	 * Always starts a new load, even if one has already completed, by replacing the loader.
	 */
	public void updateSunData() {
		sunDataLoader = new SunDataLoader(sunPhysicalDataObserver);
		sunDataLoader.update();
	}
	
	public void setSunPhysicalDataObserver(SunDataLoader.SunPhysicalDataObserver sunPhysicalDataObserver) {
		this.sunPhysicalDataObserver = sunPhysicalDataObserver;
	}

}
