/*
 * Describes an ascending-node event of one celestial object at a single date and supplies its
 * titles, texts and icons to the event list. The constructor first lets Event store the data, then
 * hides the event when the visibility search finds no observable date. The dialog text is the
 * table text with one extra sentence appended. The value shown in lists is the event time, since
 * value is never formatted here.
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
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Definition of ascending node event 
 *
 */
public class AscendingNodeEvent extends Event {

	/**
	 * Constructor
	 * 
	 * Creates a new ascending node event.
	 * 
	 * @param c application context
	 * @param dp date
	 * @param value event value
	 * @param co celestial object
	 */
	public AscendingNodeEvent(Context c, DatePosition dp, double value, CelestialObject co) {
		// Event fills context, datePosition, the earliest and latest bounds and celestialObject1,
		// so the visibility search below has to run after this call.
		super(c,23,dp,value,co);			
		
		// if no observable date is found: hide event
		SearchBestVisibility sb = new SearchBestVisibility(context, datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		// A null result from the search hides the event; otherwise isVisible is left as Event set
		// it.
		if (sb.getClosestObservableDate(10) == null)
			this.isVisible = false;					
	}
	
	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
		imageViewSmall.setImageResource(getSmallImageResourceId());
		// The large image is the object's own icon for this date, while the small one is the fixed
		// node symbol.
		imageViewLarge.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));	
	}
		
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_ascending_node;
	}
	
	@Override
	public String getDescriptionTitle() { 		
		String objName = celestialObject1.getName(context);
		return context.getString(R.string.AscendingNodeTitle, objName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.AscendingNode);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		String objName = celestialObject1.getName(context);
		String date = mdf.getDateLong(datePosition.getDateTime());
		String time = mdf.getTimeShort(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context,null);
		tv.setTextHtml(context.getString(R.string.AscendingNodeDescriptionTable,objName,date,time));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		return tv;
	}
	
	@Override
	public TextView getTextViewDescriptionDialog() {
		// Builds on the table text so both views share the same name, date and time wording.
		TextView tv = getTextViewDescriptionTable();
		tv.append(" "+context.getString(R.string.AscendingNodeDescriptionDialog,celestialObject1.getName(context)));
		return tv;
	}
	
	@Override
	public String getNiceValue() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		return mdf.getTimeMedium(datePosition.getDateTime());
	}

	@Override
	public AscendingNodeEvent copy() {
		return new AscendingNodeEvent(this);
	}
	
	protected AscendingNodeEvent(AscendingNodeEvent ae) {
		super(ae);	
	}
	
	
}
