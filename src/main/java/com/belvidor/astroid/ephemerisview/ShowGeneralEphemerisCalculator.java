/*
 * Fills a reusable GeneralEphemerisData holder with three time values for the inherited
 * datePosition: sidereal time, equation of time and Julian date. The holder is created on the
 * first compute call and then overwritten in place, so readers of data see the values of the
 * latest call.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowGeneralEphemerisCalculator extends ShowEphemerisCalculator<ShowGeneralEphemerisCalculator.GeneralEphemerisData> {

	public ShowGeneralEphemerisCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {
		if (data == null)
			data = new GeneralEphemerisData();
		
		// Dividing by 15 before converting to degrees turns an angle in radians into hours, since
		// 15 degrees make one hour; for example an angle of pi radians gives 180 / 15 = 12.
		data.siderialTime = Math.toDegrees(Ephemeris.getSiderealTime(datePosition) / 15.0);
		
		data.eqtime = SunObject.getEquationOfTime(datePosition);

		data.jd = JulianDate.getJD(datePosition);
	}

	public class GeneralEphemerisData {
		public double siderialTime;
		public double eqtime;
		public double jd;
	}
}
