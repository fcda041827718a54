/*
 * Lists Joda time zones in a spinner-style adapter, labelling each row with its GMT offset and ID.
 * Offsets are computed at one instant, captured from CurrentDate when the adapter is built, so
 * daylight-saving differences follow that moment. Static helpers turn a zone's offset into "GMT
 * +h:mm (ID)" or "+h:mm" text. Index lookups map a GeoLocation back to a list position, by zone ID
 * when the time zone is automatic and by numeric offset otherwise.
 */
package com.belvidor.astroid.tools;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;

public class TimeZoneAdapter extends ArrayAdapter<DateTimeZone>
{
    private Activity context;
    ArrayList<DateTimeZone> data = null;
    /**
     * Milliseconds of the reference instant used for every offset this adapter computes.
     */
    private long time;

    public TimeZoneAdapter(Activity context, int layoutresource, ArrayList<DateTimeZone> timezones)
    {
        super(context, layoutresource, timezones);
        this.context = context;
        data = timezones;
        time = CurrentDate.getInstance(context).getDateTime().getMillis();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if(row == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.timezone_view, parent, false);
        }
        
        DateTimeZone item = data.get(position);
        if(item != null)
        {
        	TextView textViewItem = (TextView)row.findViewById(R.id.textView);
            
            // Only setOffsetText below affects the row's text.
            int totalMinutes = (item.getOffset(time) / 1000 / 60);
            int hours = totalMinutes / 60;
            int minutes = Math.abs(totalMinutes % 60);
            setOffsetText(context, textViewItem, item, time);
        }

        return row;
    }
    
    public static void setOffsetText(Context context, TextView textView, DateTimeZone timezone, long time) {
    	// The label depends on the time argument, so the same zone can show different offsets on
    	// either side of a daylight-saving change.
    	textView.setText(getOffsetText(context, timezone, time));
    }
    
    /**
     * Shows label and time difference to GMT time.
     */
    public static String getOffsetText(Context context, DateTimeZone timezone, long time) {
    	String timezoneText = "";
            // Integer division truncates the offset to whole minutes. For example, 19800000 ms
            // gives 330 minutes, hence 5 hours and 30 minutes and "+5:30". The remainder is made
            // positive so -210 minutes prints as "-3:30".
            int totalMinutes = (timezone.getOffset(time) / 1000 / 60);
            int hours = totalMinutes / 60;
            int minutes = Math.abs(totalMinutes % 60);
            // Zones with an empty ID get the offset alone, without the parenthesised name.
            if (timezone.getID().length() == 0) {
            	timezoneText = String.format("%s %+d:%02d", context.getString(R.string.GMT), hours, minutes);
            }
            else {
            	timezoneText = String.format("%s %+d:%02d (%s)", context.getString(R.string.GMT), hours, minutes, timezone.getID());
            }
        return timezoneText;    	
    }
    
    public static String getShortOffsetText(Context context, DateTimeZone timezone, long time) {
        // Same arithmetic as getOffsetText, but through a double division cast back to int, and
        // with no GMT label or ID.
        int totalMinutes = (int)(timezone.getOffset(time) / 60000d);
        int hours = totalMinutes / 60;
        int minutes = Math.abs(totalMinutes % 60);        
        return String.format("%+d:%02d", hours, minutes);    	
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	// The dropdown rows reuse the same layout and text as the collapsed view.
    	return getView(position, convertView, parent);
    }
    
    public int getIndexFromTimezone(GeoLocation location) {
    	if (location.isTimeZoneAuto())
    		return getIndexFromTimezoneID(location.getTimezoneID());
    	else
    		return getIndexFromTimezoneOffset(location.getTimeZoneOffsetHrs());
    }
    
    private int getIndexFromTimezoneID(String timezone) {                       
    	// If no zone has the given ID, the first entry, index 0, is returned.
    	int result = 0;
    	for (int n = 0; n < this.getCount(); n++) {
    		if (this.getItem(n).getID().equals(timezone)) {
    			result = n;
    			break;
    		}
    	}	
    	return result;
    }
    
    private int getIndexFromTimezoneOffset(float timezoneOffsetHours) {                       
    	int result = 0;
    	for (int n = 0; n < this.getCount(); n++) {
    		int offsetMilliSeconds = this.getItem(n).getOffset(time);
    		// Requires an exact match of milliseconds. For example, 5.5 hours matches only an
    		// offset of 19800000 at the adapter's instant. With no match the result stays 0.
    		if (offsetMilliSeconds == 1000f * 3600f * timezoneOffsetHours) {
    			result = n;
    			break;
    		}
    	}	
    	return result;
    }
    
    
    public String getTimezoneNameFromIndex(int index) {                       
    	return this.getItem(index).getID();	
    }
    
    public int getTimezoneOffsetFromIndex(int index) {                       
    	// Integer division truncates toward zero, so a +5:30 zone reports 5 and a -3:30 zone
    	// reports -3.
    	return (this.getItem(index).getOffset(time) / 3600000);	
    }
}
