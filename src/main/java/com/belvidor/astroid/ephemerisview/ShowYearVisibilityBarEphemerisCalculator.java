/*
 * Supplies the year visibility bar with a YearVisibilityBarCalculator and the date position to
 * show. The data holder, together with its YearVisibilityBarCalculator, is created once on the
 * first compute and then reused. Each later compute only replaces the copied date position.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.YearVisibilityBarCalculator;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowYearVisibilityBarEphemerisCalculator extends ShowEphemerisCalculator<ShowYearVisibilityBarEphemerisCalculator.YearVisibilityBarEphemerisData>{

	/**
	 * Inner class, so the constructor can read the outer calculator's context and celestialObject.
	 */
	public class YearVisibilityBarEphemerisData {
		public DatePosition datePosition;
		public YearVisibilityBarCalculator yearVisibilityBarCalculator;
		
		public YearVisibilityBarEphemerisData() {
			// The day step is passed reduced by one; for example, a step of 5 becomes 4.
			yearVisibilityBarCalculator = new YearVisibilityBarCalculator(context, celestialObject, celestialObject.getYearVisibilityBarDayStep() - 1);
		}
	}
	
	public ShowYearVisibilityBarEphemerisCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {
		if(data == null) {
			data = new YearVisibilityBarEphemerisData();
		}
		
		// Stores a copy of the calculator's date position, so later changes to that object do not
		// alter the data handed to the view.
		data.datePosition = datePosition.copy();
	}
}
