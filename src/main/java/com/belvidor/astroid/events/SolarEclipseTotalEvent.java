/*
 * Describes a total solar eclipse as an Event built on one SolarEclipse, which supplies the
 * maximum, the contact times, visibility, hemisphere, magnitude and a local circumstances table.
 * The constructor passes the maximum to Event and then sets the event's window to run from the
 * first contact to the last. The calendar text and the table view both fill
 * SolarEclipseTotalDescription from the same values. The table view then places the eclipse's
 * circumstances table underneath.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SolarEclipse;
import com.belvidor.astroid.astronomy.SunObject;

/**
 * Total solar eclipse
 */
public class SolarEclipseTotalEvent extends Event {

	/**
	 * Holds every date and text value used here; set in both constructors and shared by copies.
	 */
	private SolarEclipse solarEclipse;

	public SolarEclipseTotalEvent(Context context,
			SolarEclipse solarEclipse) {
		// The maximum becomes the Event position, with a value of 0 and a new SunObject.
		super(context, 35, solarEclipse.getDateMaximum(), 0, new SunObject());

		this.solarEclipse = solarEclipse;
		// Runs after super and overrides Event's fields: the local maximum becomes the set time,
		// and the contacts give the earliest and latest positions.
		this.datePositionSetTime = solarEclipse.getDateMaximumLocal();
		this.datePositionEarliest = solarEclipse.getDateFirstContact();
		this.datePositionLatest = solarEclipse.getDateLastContact();
		// Visibility is taken from the eclipse, replacing Event's value.
		isVisible = solarEclipse.isVisible();
	}

	@Override
	public String getDescriptionTitle() {
		return context.getString(R.string.SolarEclipseTotalTitle);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.SolarEclipseTotal);
	}

	@Override
	public String getCalendarDescription() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		String date = myDateFormats.getDateLong(solarEclipse.getDateMaximum().getDateTime());
		String time = myDateFormats.getTimeMedium(solarEclipse.getDateMaximum().getDateTime());
		NiceTextView ntv = new NiceTextView(context, null);
		// Arguments in order: long date, medium time, hemisphere text from the resource id the
		// eclipse returns, and the magnitude passed through getDecimals with 2.
		ntv.setTextHtml(context.getString(R.string.SolarEclipseTotalDescription, date, time, context.getString(solarEclipse.getHemisphereOfMaximum()), NiceLayout.getDecimals(solarEclipse.getMagnitude(), 2)));
		ntv.append(solarEclipse.getVisibilityText(context));

		// The HTML is rendered in a NiceTextView and then reduced to plain text by toString.
		return ntv.getText().toString();
	}

	@Override
	public View getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		String date = myDateFormats.getDateLong(solarEclipse.getDateMaximum().getDateTime());
		String time = myDateFormats.getTimeMedium(solarEclipse.getDateMaximum().getDateTime());
		LinearLayout linearLayoutMain = new LinearLayout(context);

	    LinearLayout.LayoutParams linearLayoutWrapWrap = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	    linearLayoutMain.setLayoutParams(linearLayoutWrapWrap);
	    // Vertical so that the text and the table stack.
	    linearLayoutMain.setOrientation(LinearLayout.VERTICAL);

		NiceTextView ntvDescription = new NiceTextView(context, null);
		ntvDescription.setTextHtml(context.getString(R.string.SolarEclipseTotalDescription, date, time, context.getString(solarEclipse.getHemisphereOfMaximum()), NiceLayout.getDecimals(solarEclipse.getMagnitude(), 2)));
		ntvDescription.setTextAppearance(context,
				R.style.TextViewNormal);
		ntvDescription.append(" " + solarEclipse.getVisibilityText(context));
		// Added first, so the text appears above the table that addLocalCircumstancesTable appends
		// to this layout.
		linearLayoutMain.addView(ntvDescription);
		solarEclipse.addLocalCircumstancesTable(context, linearLayoutMain);
		return linearLayoutMain;
	}

	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
        imageViewSmall.setImageResource(getSmallImageResourceId());
    }

	@Override
	public String getNiceValue() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		// Medium time of the maximum, the same time that appears inside the descriptions.
		return myDateFormats.getTimeMedium(solarEclipse.getDateMaximum().getDateTime());
	}

	public SolarEclipseTotalEvent copy() {
		return new SolarEclipseTotalEvent(this);
	}

	public int getSmallImageResourceId() {
		return R.drawable.icon_solar_eclipse_total;
	}

	protected SolarEclipseTotalEvent(SolarEclipseTotalEvent event) {
		super(event);
		// Reference copy only, so both events use the same SolarEclipse.
		this.solarEclipse = event.solarEclipse;
	}
}
