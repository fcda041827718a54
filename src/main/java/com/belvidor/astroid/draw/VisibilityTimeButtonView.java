/*
 * Builds a one-row view from the visibility_time_button layout for a single moment. It fills in
 * the date and time from the given DatePosition, then converts the object's topocentric equatorial
 * position at that moment to horizontal coordinates and shows the compass direction with the
 * altitude in degrees to one decimal. All work is done once in the constructor, so the row does
 * not change if the inputs change later.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;

public class VisibilityTimeButtonView extends LinearLayout {

	public VisibilityTimeButtonView(Context context, DatePosition datePosition, CelestialObject celestialObject) {
		super(context);
		
		// Fills the parent's width and wraps its height; the inflated row gets the same params
		// before being added as the only child.
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		View view = LayoutInflater.from(context).inflate(R.layout.visibility_time_button, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView date = (TextView) view.findViewById(R.id.textViewDate);
		TextView time = (TextView) view.findViewById(R.id.textViewTime);
		TextView azAlt = (TextView) view.findViewById(R.id.textViewAzAlt);
		
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		date.setText(df.getDateMedium(datePosition.getDateTime()));
		
		Coordinates3D equatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D horizontalCoordinates = new Coordinates3D();
		// horizontalCoordinates is an output argument that this call fills with azimuth and
		// altitude.
		Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinates, horizontalCoordinates);

		time.setText(df.getTimeMedium(datePosition.getDateTime()));
		azAlt.setText(Ephemeris.getDirectionName(context, horizontalCoordinates.getAzimuth()) + ", " + NiceLayout.getDecimals(Math.toDegrees(horizontalCoordinates.getAltitude()), 1)+"°");
		
		this.addView(view);
	}	

}
