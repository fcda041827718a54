/*
 * Prepares the data object for the Jupiter moons view. compute creates a JupiterMoonsData on the
 * first call and then reuses it, replacing its datePosition on each call. The calculator also
 * stores a pixel step per day through setDayPixelStep.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.ArrayList;

/**
 * Computes the data for {@link ShowJupiterMoons} {@link InformationBehavior}
 *
 */
public class ShowJupiterMoonsCalculator extends ShowEphemerisCalculator<ShowJupiterMoonsCalculator.JupiterMoonsData> {


	private float dayPixelStep;
	
	public ShowJupiterMoonsCalculator(Context context, CelestialObject object, DatePositionModel model, DatePositionController controller) {
		super(context, object, model,  controller);
	}

	/**
	 * Computes the new {@link JupiterMoonsData}.
	 */
	@Override
	public void compute() {
		if (data == null)
			data = new JupiterMoonsData();

		// Stores what datePosition.copy() returns rather than the inherited datePosition object
		// itself.
		data.datePosition = datePosition.copy();
	}

	public void setDayPixelStep(float dayPixelStep) {
		this.dayPixelStep = dayPixelStep;
	}

	 public class JupiterMoonsData {
		public ArrayList<MoonPositions> moonPositions;
		public DatePosition datePosition;

		public JupiterMoonsData() {}
		
		/**
		 * Keeps the given references exactly as passed.
		 */
		public JupiterMoonsData(DatePosition datePosition, ArrayList<MoonPositions> moonPositions) {
			this.moonPositions = moonPositions;
			this.datePosition = datePosition;			
		}

		/**
		 * The new holder shares the same DatePosition and moon list objects with this one; only
		 * the holder itself is new.
		 */
		public JupiterMoonsData copy() {
			return new JupiterMoonsData(datePosition, moonPositions);
		}	
			
   }	

	}
