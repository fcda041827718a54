/*
 * Describes the date on which a celestial object is best seen in the evening. No quantity is
 * stored, so the value shown in lists is the localized word for evening. The table text combines
 * the object name, the long date and a visibility sentence for that date. The constructor runs no
 * visibility search, so visibility stays as Event sets it.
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
 * Definition of best evening visibility event, i.e. the date 
 * with best evening visibility of a celestial object  
 *
 */
public class BestEveningVisibilityEvent extends Event {

	/**
	 * Constructor
	 * 
	 * Creates a new best evening visibility event.
	 * 
	 * @param c application context
	 * @param dp date
	 * @param co celestial object
	 */
	public BestEveningVisibilityEvent(Context c, DatePosition dp, CelestialObject co) {
		super(c,20,dp,0.0d,co);		
	}
	
	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
		// The small image is the object's icon for this date rather than a fixed event symbol; the
		// large view is not touched.
		imageViewSmall.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));	
	}
	
	@Override
	public String getDescriptionTitle() { 		
		String objName = celestialObject1.getName(context);
		return context.getString(R.string.BestEveningVisibilityTitle, objName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.BestEveningVisibility);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		String objName = celestialObject1.getName(context);
		String date = mdf.getDateLong(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context,null);
		tv.setTextHtml(context.getString(R.string.BestEveningVisibilityDescription,objName,date));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		// The returned coordinates are not used; the call is made on the object for datePosition
		// just before its visibility text is requested.
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		
		tv.append(" "+celestialObject1.getMagnitudeVisibilityText(context,datePosition));
		return tv;
	}
	
	@Override
	public String getNiceValue() {
		return context.getString(R.string.Evening);
	}

	@Override
	public BestEveningVisibilityEvent copy() {
		return new BestEveningVisibilityEvent(this);
	}
	
	protected BestEveningVisibilityEvent(BestEveningVisibilityEvent be) {
		super(be);	
	}
	
}
