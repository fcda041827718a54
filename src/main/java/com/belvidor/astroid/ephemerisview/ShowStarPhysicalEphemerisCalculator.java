/*
 * Reads a star's physical catalogue values into a data holder once. The overridden update returns
 * as soon as data exists, so the values are computed on the first call only. compute() copies the
 * magnitude, spectral type, color indices, velocities and binary flag, and replaces an unknown or
 * non-positive parallax with the -99.999 marker.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowStarPhysicalEphemerisCalculator extends ShowEphemerisCalculator<ShowStarPhysicalEphemerisCalculator.StarPhysicalEphemerisData> {

	public ShowStarPhysicalEphemerisCalculator(Context context,CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void update(DatePosition datePosition) {
		
	    // Don't compute star physical data whenever the datePosition
		// has changed. Thus, only once is computed.
		if (data != null) 
			return;

		// The date position is stored only on that first call.
		this.datePosition = datePosition.copy();
		compute();
	}

	
	@Override
	public void compute() {
		
		if (data == null)
			data = new StarPhysicalEphemerisData();

		// Throws ClassCastException if the object is not a StarObject.
		StarObject starObject = (StarObject)celestialObject;

		// Stored as returned by getDistanceAU, and shown under the DistanceLy row.
		data.distance = celestialObject.getDistanceAU();
		// -99.999 marks an unknown parallax
		if (starObject.getParallax() == -99.999f || starObject.getParallax() <= 0)
			data.parallax = -99.999f;
		else
			data.parallax = starObject.getParallax();

		data.mag = celestialObject.getVmag();
		data.specType = celestialObject.getSpecType();
		data.magBV = starObject.getMagBmV();
		data.magUB = starObject.getMagUmB();
		data.magRI = starObject.getMagRmI();
		data.vsini = starObject.getVsini();
		data.radialVelocity = starObject.getRadialVelocity();
		// Produces a yes/no string through the basis object, using the context.
		data.isBinary = celestialObject.getBasisObject().getYesNoBinary(context);
	}

	public class StarPhysicalEphemerisData 
	{
		 public double distance;
		 public double parallax;
		 public float mag;
		 String specType;
		 public float magBV;
		 public float magUB;
		 public float magRI;
		 public float vsini;
		 public float radialVelocity;
		 String isBinary;
		 
	}
}
