/*
 * Computes the object's rise, transit and set events for the current date and position, plus a
 * date-time for each one that the view uses as row tags. The events are stored in a
 * RiseSetEphemerisData that is created lazily and reused across calls, while rowTags gets a fresh
 * list on each call.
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

public class ShowRiseSetEphemerisCalculator extends
		ShowEphemerisCalculator<ShowRiseSetEphemerisCalculator.RiseSetEphemerisData> {

	public ShowRiseSetEphemerisCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel dpm,
			DatePositionController controller) {
		super(context, celestialObject, dpm, controller);
	}

	@Override
	public void compute() {

		// Calculate ephemeris data:

		if (data == null)
			data = new RiseSetEphemerisData();

		data.rise = this.celestialObject.getRise(datePosition);
		data.transit = this.celestialObject.getTransit(datePosition);
		data.set = this.celestialObject.getSet(datePosition);

		// The order rise, transit, set must match the table rows in ShowRiseSetEphemeris, which
		// passes this list to setRowTags.
		data.rowTags = new ArrayList<Object>();
		// getDateTime receives the current datePosition with each event, and its result is stored
		// as an Object so the list can be used directly as row tags.
		data.rowTags.add(MyDate.getDateTime(datePosition, data.rise));
		data.rowTags.add(MyDate.getDateTime(datePosition, data.transit));
		data.rowTags.add(MyDate.getDateTime(datePosition, data.set));
	}

	public class RiseSetEphemerisData {
		public RiseSetEvent rise;
		public RiseSetEvent transit;
		public RiseSetEvent set;
		public List<Object> rowTags;
	}
}
