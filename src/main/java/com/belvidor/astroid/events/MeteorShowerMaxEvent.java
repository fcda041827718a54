/*
 * Marks the day of peak activity of a meteor shower, with the hourly rate as the event value. The
 * description picks either the rate template or the variable-rate template. It then appends a
 * short text looked up by object id in the descriptions database, when one exists.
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
import com.belvidor.astroid.database.DescriptionsDataBaseManager;

/**
 * Event that represents the date of maximum activity of a meteor shower.
 */
public class MeteorShowerMaxEvent  extends Event {
	
	public MeteorShowerMaxEvent(Context context, DatePosition datePosition, double value, CelestialObject celestialObject) {
		super(context, 22, datePosition, value, celestialObject);
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {		
		imageView1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}
	
	@Override
	public String getDescriptionTitle() {
		String name = celestialObject1.getName(context);
		return context.getString(R.string.MeteorShowerMaxTitle, name);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.MeteorShowerMax);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {  
    	MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);

    	String name = celestialObject1.getName(context);
		String date = dateFormat.getDateLong(datePosition.getDateTime());
    	String zhr = getNiceValue();
    	
    	NiceTextView textView =  new NiceTextView(context, null);
    	
		// A value above 0 chooses the template that includes the rate; otherwise the rate is left
		// out.
		if (value > 0)
			textView.setTextHtml(context.getString(R.string.MeteorShowerMaxDescription, name, date, zhr));
		else
			textView.setTextHtml(context.getString(R.string.MeteorShowerMaxVariableDescription, name, date));
		
		// A null result means there is no stored description and nothing is appended. Otherwise
		// the text follows on a new line as HTML.
		String shortDescription = DescriptionsDataBaseManager.getShortDescriptionFromObjectID(context, celestialObject1.getObjectId());
		if (shortDescription != null)
			textView.appendTextHtml("<br>" + shortDescription); 
		
		// The style applies to the whole view, appended text included.
		textView.setTextAppearance(context, R.style.TextViewNormal);
	
		return textView;
	}
	
	@Override
	public String getNiceValue() {
		// Also serves as the list value. The cast drops any precision beyond float.
		return NiceLayout.getNiceZHRUnit(context, (float) value);
	}

	@Override
	public MeteorShowerMaxEvent copy() {	
		return new MeteorShowerMaxEvent(this);
	}		
	
	protected MeteorShowerMaxEvent(MeteorShowerMaxEvent e) {
		super(e);
	}
}
