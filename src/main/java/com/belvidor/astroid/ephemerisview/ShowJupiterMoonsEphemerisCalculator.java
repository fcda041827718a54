/*
 * Computes rise, transit and set of the celestial object for the current date position and pairs
 * each event with a row tag. The holder is created once and reused. rowTags is rebuilt as a new
 * list on every compute call, in the order rise, transit, set, and a table that reads the tags by
 * row depends on that order.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.ArrayList;
import java.util.List;

public class ShowJupiterMoonsEphemerisCalculator extends ShowEphemerisCalculator<ShowJupiterMoonsEphemerisCalculator.JupiterMoonsEphemerisData> {

	public ShowJupiterMoonsEphemerisCalculator(Context context,	CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {
		
		if (data == null)
			data = new JupiterMoonsEphemerisData();
		
		/* Compute basic data. */
		data.rise = celestialObject.getRise(datePosition);
		data.transit = celestialObject.getTransit(datePosition);
		data.set = celestialObject.getSet(datePosition);

		/* Compute row tags. */
		data.rowTags = new ArrayList<Object>();		
		// Each tag is a date and time built from datePosition and the matching event, so index 0
		// is rise, 1 is transit and 2 is set.
		data.rowTags.add(MyDate.getDateTime(datePosition, data.rise));
		data.rowTags.add(MyDate.getDateTime(datePosition, data.transit));
		data.rowTags.add(MyDate.getDateTime(datePosition, data.set));
	}
	
	/**
	 * Contains computed data.
	 *
	 */
	public class JupiterMoonsEphemerisData {
		/**
		 * Filled by compute from the celestial object, in this order, before the row tags are
		 * built from them.
		 */
		public RiseSetEvent rise, transit, set;
		public List<Object> rowTags;
	}

}
