/*
 * Describes the total phase of a lunar eclipse as a calendar event, drawing every time and
 * magnitude from one LunarEclipse. The constructor anchors the event at the eclipse maximum and
 * widens its time window to the penumbral contacts. It also fixes the visibility text and flag
 * once. The description methods then format these stored values for a list entry, a calendar entry
 * or a detailed table. copy() goes through the protected constructor, which shares the same
 * LunarEclipse instance.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.LunarEclipse;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.table.TableView;

/**
 * Event that represents the total phase of a lunar eclipse.
 */
public class LunarEclipseTotalEvent extends Event {
	
	/**
	 * Source of every contact time and magnitude shown. It is set once in the constructor, and
	 * copies share the same reference.
	 */
	private LunarEclipse lunarEclipse;
	/**
	 * Computed once for the observer's location at construction and appended to both the calendar
	 * text and the table description.
	 */
	private String visibilityText;

	public LunarEclipseTotalEvent(Context context, LunarEclipse lunarEclipse) {
		// The event date is the eclipse maximum and its value is 0. The Moon is the object the
		// base event refers to.
		super(context, 35, lunarEclipse.getDateMaximum(), 0, new MoonObject());
		this.lunarEclipse = lunarEclipse;			
		// Replaces the window set by the base constructor, so the event spans the whole eclipse
		// from first to last penumbral contact.
		datePositionEarliest = lunarEclipse.getDateFirstContactPenumbra().copy();
		datePositionLatest = lunarEclipse.getDateLastContactPenumbra().copy();	
		// Must follow the super call, because the location is read from the inherited
		// datePosition.
		visibilityText = lunarEclipse.getVisibilityText(context, datePosition.getGeoLocation());
		// Visibility is taken directly from the eclipse; no visibility search is run for this
		// event.
		isVisible = lunarEclipse.isVisible();
	}
	
	@Override
	public String getDescriptionTitle() {
		return context.getString(R.string.LunarEclipseTotalTitle);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.LunarEclipseTotal);
	}
	
	@Override
	public String getCalendarDescription() {
		MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);
		
		String date = dateFormat.getDateLong(datePosition.getDateTime());
		String time = dateFormat.getTimeShort(datePosition.getDateTime());
		
		// The HTML template is rendered into a NiceTextView only so that its displayed text can be
		// returned as a String for the calendar.
		NiceTextView text = new NiceTextView(context, null);  
    	text.setTextHtml(context.getString(R.string.LunarEclipseTotalDescription, date, time));
    	text.append(" " + visibilityText);
    	
		return text.getText().toString();
	}
	
	@Override
	public View getTextViewDescriptionTable() {
		MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);
		
		String date = dateFormat.getDateLong(datePosition.getDateTime());
		String time = dateFormat.getTimeShort(datePosition.getDateTime());
		
		// Stacks the prose description above the contact-time table in a vertical layout sized to
		// its content.
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		NiceTextView textView =  new NiceTextView(context, null);
		textView.setTextHtml(context.getString(R.string.LunarEclipseTotalDescription, date, time));
		textView.setTextAppearance(context, R.style.TextViewNormal);
		textView.append(" " + visibilityText);
		
		TableView tableView = new TableView(context, null);
		tableView.setPadding(4, 4, 4, 4);
        tableView.setCellGravity(Gravity.CENTER_HORIZONTAL);
        
        // Left table column
        SpannableStringCollection leftField = new SpannableStringCollection(context);
        // The labels run in chronological order and are followed by the two magnitudes. The rows
        // filled further down follow this same order.
        leftField.add(context.getString(R.string.FirstContactPenumbra));
        leftField.add(context.getString(R.string.FirstContactUmbra));
        leftField.add(context.getString(R.string.StartTotalPhase));
        leftField.add(context.getString(R.string.MaximumEclipse));
        leftField.add(context.getString(R.string.EndTotalPhase));
        leftField.add(context.getString(R.string.LastContactUmbra));
        leftField.add(context.getString(R.string.LastContactPenumbra));
        leftField.add(context.getString(R.string.UmbralMagnitude));
        leftField.add(context.getString(R.string.PenumbralMagnitude));
        
        // Right table column
        SpannableStringCollection rightField = new SpannableStringCollection(context);
        // Only one empty entry is given for the right column. The values are written into the
        // table's fields after setLayout.
        rightField.add(context.getString(R.string.EmptyString));
        
        tableView.setVerticalFieldPadding(1);
        // Builds the table from both columns with their text styles. The field cells addressed
        // below are used only after this call.
        tableView.setLayout(leftField, rightField, R.style.TextViewNormal, R.style.TextViewSmall, null, null);
        
        // Each contact time is paired with the observer's location so that the Moon's time,
        // azimuth and altitude can be computed for that place. This one holds the first penumbral
        // contact.
        DatePosition datePositionTimeHandler = new DatePosition(lunarEclipse.getDateFirstContactPenumbra(), datePosition.getGeoLocation());
        // A single MoonObject is reused for every row.
        MoonObject celestialObject = new MoonObject();
    	
    	DatePosition dateFirstContactUmbra = new DatePosition(lunarEclipse.getDateFirstContactUmbra(), datePosition.getGeoLocation());
    	DatePosition dateBeginningTotal = new DatePosition(lunarEclipse.getDateBeginningTotal(), datePosition.getGeoLocation());
    	DatePosition dateMaximum = new DatePosition(lunarEclipse.getDateMaximum(), datePosition.getGeoLocation());
    	DatePosition dateEndTotal = new DatePosition(lunarEclipse.getDateEndTotal(), datePosition.getGeoLocation());
    	DatePosition dateLastContactUmbra = new DatePosition(lunarEclipse.getDateLastContactUmbra(), datePosition.getGeoLocation());
    	DatePosition dateLastContactPenumbra = new DatePosition(lunarEclipse.getDateLastContactPenumbra(), datePosition.getGeoLocation());
        
        // Each row first gets its background for the Moon at that instant, then its time, azimuth
        // and altitude text. Rows 1 to 7 run from first to last penumbral contact.
        tableView.setRowBackground(celestialObject, datePositionTimeHandler, 1);
        tableView.field[1][0].setTextTimeAzimuthAltitude(celestialObject, datePositionTimeHandler, 0);

        
        tableView.setRowBackground(celestialObject, dateFirstContactUmbra, 2);
        tableView.field[2][0].setTextTimeAzimuthAltitude(celestialObject, dateFirstContactUmbra, 0);
        
        tableView.setRowBackground(celestialObject, dateBeginningTotal, 3);
        tableView.field[3][0].setTextTimeAzimuthAltitude(celestialObject, dateBeginningTotal, 0);

        tableView.setRowBackground(celestialObject, dateMaximum, 4);
        tableView.field[4][0].setTextTimeAzimuthAltitude(celestialObject, dateMaximum, 0);
        
        tableView.setRowBackground(celestialObject, dateEndTotal, 5);
        tableView.field[5][0].setTextTimeAzimuthAltitude(celestialObject, dateEndTotal, 0);
        
        tableView.setRowBackground(celestialObject, dateLastContactUmbra, 6);
        tableView.field[6][0].setTextTimeAzimuthAltitude(celestialObject, dateLastContactUmbra, 0);
        
        tableView.setRowBackground(celestialObject, dateLastContactPenumbra, 7);
        tableView.field[7][0].setTextTimeAzimuthAltitude(celestialObject, dateLastContactPenumbra, 0);
        
        // Both magnitudes are shown to three decimals in the last two rows.
        tableView.field[8][0].setTextDecimals(lunarEclipse.getMagnitudeUmbral(), 3);
        tableView.field[9][0].setTextDecimals(lunarEclipse.getMagnitudePenumbral(), 3);
		
		linearLayout.addView(textView);    	
		linearLayout.addView(tableView);
		
		return linearLayout;
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		// Only the first image view is set; imageView2 is left untouched.
		imageView1.setImageResource(getSmallImageResourceId());
	}
	
	@Override
	public String getNiceValue() {
		MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);	
		// The list value is the time of maximum in the medium time format.
		return dateFormat.getTimeMedium(datePosition.getDateTime());
	}

	@Override
	public LunarEclipseTotalEvent copy() {	
		return new LunarEclipseTotalEvent(this);
	}		
	
	/**
	 * Copies the base fields through super. It then shares the same LunarEclipse and visibility
	 * text references rather than recomputing them.
	 */
	protected LunarEclipseTotalEvent(LunarEclipseTotalEvent e) {
		super(e);
		this.lunarEclipse = e.lunarEclipse;
		this.visibilityText = e.visibilityText;
	}
	
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_lunar_eclipse_total;
	}
}
