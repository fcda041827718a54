/*
 * Computes the data shown by ShowMeteorShowerActivityEphemeris from the shower's basis object.
 * This data is the formatted from, maximum and to dates, the ZHR, the velocity and one row tag per
 * table row. The holder is created on the first call and reused, while rowTags is replaced by a
 * new list each time.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the activity period, ZHR and velocity of a meteor shower.
 *
 */
public class ShowMeteorShowerActivityEphemerisCalculator extends ShowEphemerisCalculator<ShowMeteorShowerActivityEphemerisCalculator.MeteorShowerActivityEphemerisData> {

	public ShowMeteorShowerActivityEphemerisCalculator(Context context,	CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {

		if (data == null)
			data = new MeteorShowerActivityEphemerisData();
		
		/* Compute row tags. */
		data.rowTags = new ArrayList<Object>();		
		// Each of the three dates is turned into a Julian date at 0h UT and then back into a date
		// tied to datePosition, giving the tags for the From, Maximum and To rows in that order.
		double jd = JulianDate.getJD0UT(celestialObject.getBasisObject().getFromDate());
		data.rowTags.add(JulianDate.getDate(jd, datePosition));
		jd = JulianDate.getJD0UT(celestialObject.getBasisObject().getMaxDate());
		data.rowTags.add(JulianDate.getDate(jd, datePosition));
		jd = JulianDate.getJD0UT(celestialObject.getBasisObject().getToDate());
		data.rowTags.add(JulianDate.getDate(jd, datePosition));
    	// The ZHR and velocity rows also get a tag, built from 0.0, so the list has five entries
    	// that line up one to one with the five table rows.
    	data.rowTags.add(JulianDate.getDate(0.0, datePosition));
    	data.rowTags.add(JulianDate.getDate(0.0, datePosition));
    	
    	// All three dates are formatted in the medium date style chosen for this context and date
    	// position.
    	MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
    	data.from = myDateFormats.getDateMedium(celestialObject.getBasisObject().getFromDate().getDateTime());
    	data.to = myDateFormats.getDateMedium(celestialObject.getBasisObject().getToDate().getDateTime());
    	data.max = myDateFormats.getDateMedium(celestialObject.getBasisObject().getMaxDate().getDateTime());
    	
    	// Taken unchanged from the basis object; the view shows them with no date tag.
    	data.zhr = celestialObject.getBasisObject().getZhr();
    	data.velocity = celestialObject.getBasisObject().getVelocity();
	}
	
	public class MeteorShowerActivityEphemerisData {
		public String from, max, to;
		public float zhr, velocity;
		public List<Object> rowTags;
	}


}
