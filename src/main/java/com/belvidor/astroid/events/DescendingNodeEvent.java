/*
 * Represents a given celestial object crossing its descending node. The constructor keeps the
 * event visible only if getClosestObservableDate(10) finds a date. The display methods build a
 * title, a short description and table text, and the dialog text extends the table text with one
 * more sentence. getNiceValue shows the event time rather than a numeric value.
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

public class DescendingNodeEvent extends Event {

	public DescendingNodeEvent(Context context, DatePosition earliestDate, double value, 
			CelestialObject object) {
		super(context, 24, 
				earliestDate, value, object);		
		
		// Include only nearest observable nodes
		SearchBestVisibility visSearch = new 
			SearchBestVisibility(context, this.datePosition, 
				datePositionEarliest, datePositionLatest, celestialObject1);
		// The found date is discarded; only whether one exists matters.
		if (visSearch.getClosestObservableDate(10) == null)
			isVisible = false;
	}

	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_descending_node;
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		imageView1.setImageResource(getSmallImageResourceId());
		// The second image is the object's own icon for this date, so it can change with
		// datePosition.
		imageView2.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}
	
	public String getDescriptionTitle() {
		return context.getString(R.string.DescendingNodeTitle,
			celestialObject1.getName(context));
	}
	
	public String getDescription() {
		return context.getString(R.string.DescendingNode);
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		String objectName = celestialObject1.getName(context);
		String dateS = dateFormats.getDateLong(datePosition.getDateTime());
		String timeS = dateFormats.getTimeShort(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.DescendingNodeDescriptionTable,
			objectName, dateS, timeS));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		// Just for checking, no text output
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		return tv;
	}
	
	public TextView getTextViewDescriptionDialog() {
		// Reuses the table view and appends to it, so any change to the table text also changes
		// the dialog.
		TextView tv = getTextViewDescriptionTable();
		tv.append(" "+context.getString(R.string.DescendingNodeDescriptionDialog,
			celestialObject1.getName(context)));
		return tv;
	}
	
	public String getNiceValue() {
		// Uses the medium time format, where the table text uses the short one.
		return MyDateFormats.getInstance(context, datePosition).getTimeMedium(datePosition.getDateTime());
	}
	
	@Override
	public DescendingNodeEvent copy() {
		return new DescendingNodeEvent(this);
	}
	
	protected DescendingNodeEvent(DescendingNodeEvent c) {
		super(c);
	}
}
