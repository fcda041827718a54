/*
 * A planet's greatest evening elongation from the sun, shown with the planet's date-dependent
 * icon. Its angle is recomputed as the topocentric angular distance between sun and planet at the
 * event date. The constructor runs a visibility search over the event's calendar window and hides
 * the event when no observable date is found.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

public class EveningElongationEvent extends Event{

	public EveningElongationEvent(Context context,DatePosition datePosition, double value, CelestialObject planet, CelestialObject sun){
		super(context, 6, datePosition, value, planet, sun);

		// The base constructor set the earliest and latest dates to copies of the event date, so
		// the search window here is that single date.
		SearchBestVisibility sbv=new SearchBestVisibility(context, this.datePosition, this.datePositionEarliest, this.datePositionLatest, planet);


		// A null result means no observable date was found, which hides the event; otherwise the
		// base default of visible stays.
		if (sbv.getClosestObservableDate(10)==null){
			this.isVisible=false;
		}

	}

	@Override
	public void setImages(ImageView iv1, ImageView iv2) {
		iv1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}

	@Override
	public String getDescriptionTitle() {
		String planetName = celestialObject1.getName(context);

		return context.getString(R.string.EveningElongationTitle, planetName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.GreatestEvElon);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf=MyDateFormats.getInstance(context, this.datePosition);

		String sPlanet=celestialObject1.getName(context);
		String sDate=mdf.getDateLong(datePosition.getDateTime());
		String sTime=mdf.getTimeShort(datePosition.getDateTime());
		String sAngle=getNiceValue();


		NiceTextView tv=new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.EveningElongationDescription, sPlanet, sDate, sTime, sAngle));

		tv.setTextAppearance(context, R.style.TextViewNormal);



		return tv;
	}

	@Override
	public String getNiceValue() {
		// The stored value is not shown; the angle is measured from celestialObject2 (the sun) to
		// celestialObject1 (the planet) at a copy of the event date.
		return NiceLayout.getNiceAngularDistance(context, this.celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()), 0);
	}

	@Override
	public EveningElongationEvent copy() {
		return new EveningElongationEvent(this);
	}

	protected EveningElongationEvent(EveningElongationEvent event){
		super(event);
	}



}
