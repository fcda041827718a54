/*
 * Describes the date on which a celestial object is best seen in the morning, mirroring the
 * evening event with morning strings. The value shown in lists is the localized word for morning,
 * because no quantity is stored. The table text joins the object name, the long date and a
 * visibility sentence for that date. No visibility search runs in the constructor, so visibility
 * stays as Event sets it.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;

/**
 * Definition of best morning visibility event, i.e. the date 
 * with best morning visibility of a celestial object 
 *
 */
public class BestMorningVisibilityEvent extends Event {

	/**
	 * Constructor
	 * 
	 * Creates a new best morning visibility event.
	 * 
	 * @param c application context
	 * @param dp date
	 * @param co celestial object
	 */
	public BestMorningVisibilityEvent(Context c, DatePosition dp, CelestialObject co) {
		super(c,19,dp,0.0d,co);		
	}

	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
		// The small image is the object's icon for this date; the large image view is left
		// unchanged.
		imageViewSmall.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));		
	}	
	
	@Override
	public String getDescriptionTitle() { 		
		String objName = celestialObject1.getName(context);
		return context.getString(R.string.BestMorningVisibilityTitle, objName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.BestMorningVisibility);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		String objName = celestialObject1.getName(context);
		String date = mdf.getDateLong(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context,null);
		tv.setTextHtml(context.getString(R.string.BestMorningVisibilityDescription,objName,date));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		// The returned coordinates are discarded; the call is made on the object for datePosition
		// right before its visibility text is requested.
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		
		tv.append(" "+celestialObject1.getMagnitudeVisibilityText(context,datePosition));
		return tv;
	}
	
	@Override
	public String getNiceValue() {
		return context.getString(R.string.Morning);
	}

	@Override
	public BestMorningVisibilityEvent copy() {
		return new BestMorningVisibilityEvent(this);
	}
	
	protected BestMorningVisibilityEvent(BestMorningVisibilityEvent me) {
		super(me);	
	}
}
