/*
 * Reads binary star parameters once from a StarObject into a data holder. The overridden update
 * skips all work once data exists, so later date or position changes never trigger a
 * recomputation. compute() converts the separation from arcseconds to degrees and keeps the
 * unknown marker as it is.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowStarBinaryCalculator extends ShowEphemerisCalculator<ShowStarBinaryCalculator.StarBinaryData> {

	public ShowStarBinaryCalculator(Context context,CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}
	
	@Override
	public void update(DatePosition datePosition) {
		
	    // Don't compute binary parameters whenever the datePosition
		// has changed. Thus, only once is computed.
		if (data != null) 
			return;

		// The copy is stored before compute runs, although compute reads only the star object's
		// catalogue values.
		this.datePosition = datePosition.copy();
		compute();
	}

	@Override
	public void compute() {
		
	    if (data == null)
	       data = new StarBinaryData();
	    
	    // Throws ClassCastException if the object passed to the constructor is not a StarObject.
	    StarObject starObject = (StarObject)celestialObject;
	    
	    data.binaryName = starObject.getBinaryName();
	    data.numComponents = starObject.getNumBinaryComponents();
	    
	    // -99.999 marks an unknown separation
	    if(starObject.getSeparationBinary() == -99.999f)
	    	data.separationBinary = -99.999f;
	    else
	    	data.separationBinary = starObject.getSeparationBinary() / 3600.0f; // in degrees
	    data.magDifferenceBinary = starObject.getMagDifferenceBinary();
	}

	public class StarBinaryData 
	{
		 public String binaryName;
		 public int numComponents;
		 public float separationBinary;
		 public float magDifferenceBinary;
	}
}
