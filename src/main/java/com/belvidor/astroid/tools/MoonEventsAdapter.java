/*
 * Renders MoonEvent objects as list rows: getView inflates or reuses a row, lets the event fill
 * its own views through getData, and then applies visible or dimmed styling. The values field
 * references the same list passed to ArrayAdapter, so add, remove and sort all act on the data
 * getView reads by position.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The adapter taking care about displaying moon events.
 */
public class MoonEventsAdapter extends ArrayAdapter<MoonEvent> {
	private final Context context;
	private final ArrayList<MoonEvent> values;
	
	public MoonEventsAdapter(final Context context, final ArrayList<MoonEvent> moonEvents) {
		super(context, R.layout.moon_events_item, moonEvents);
		this.context = context;
		this.values = moonEvents;
	}
	
	@Override
	public void add(final MoonEvent moonEvent) {
		super.add(moonEvent);
	}
	
	@Override
	public void remove(final MoonEvent moonEvent) {
		super.remove(moonEvent);
	}
	
	/**
	 * Sorts the moon events with respect to their time and date position.
	 */
	public void sort() {
		// Builds a calendar key per event in the same order as values, plus a list of nulls of
		// equal length, and hands all three lists to HeavyPair.sort.
		final List<Calendar> calendars = new ArrayList<Calendar>();
		final List<String> empty = new ArrayList<String>();
		
		for(final MoonEvent moonEvent : values) {
			calendars.add(moonEvent.getDatePosition().getDateTime().toGregorianCalendar());
			empty.add(null); // Needed for the HeavyPair.sort() method.
		}
		
		HeavyPair.sort(calendars, values, empty);
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MyViewHolder viewHolder = null;
		   
		// A recycled row is reused only when it carries a MyViewHolder tag; otherwise a new row is
		// inflated and its views are looked up.
		if (convertView != null) {
		  viewHolder = (MyViewHolder) convertView.getTag();
	    }
		    
	    if (viewHolder == null) {
	      viewHolder = new MyViewHolder();
	      convertView = LayoutInflater.from(context).inflate(R.layout.moon_events_item, null);
	      viewHolder.tvDescription = (NiceTextView) convertView.findViewById(R.id.niceTextViewDescription);
	      viewHolder.date = (NiceTextView) convertView.findViewById(R.id.date);
	      viewHolder.time = (NiceTextView) convertView.findViewById(R.id.time);	      
	      viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
	      viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
	    }
	    
	    final MoonEvent moonEvent = values.get(position);
	    moonEvent.getData(context, viewHolder.tvDescription, viewHolder.iv1, viewHolder.iv2,
	    		viewHolder.date, viewHolder.time);
	    // Hidden events get dark gray text and the not-visible gradient; visible events get the
	    // visible gradient.
	    if(!moonEvent.isObjectVisible()) {
	    	viewHolder.date.setTextColor(Color.DKGRAY);
	    	viewHolder.time.setTextColor(Color.DKGRAY);
	    	viewHolder.tvDescription.setTextColor(Color.DKGRAY);
	    	convertView.setBackgroundResource(R.drawable.gradient_moon_event_not_visible);
		} else {
			convertView.setBackgroundResource(R.drawable.gradient_moon_event_visible);
		}
	    return convertView;
	}
	
	/**
	 * Caches the five row views so getData can be called without repeated lookups.
	 */
	private class MyViewHolder {
	    public NiceTextView tvDescription;
	    public NiceTextView date;
	    public NiceTextView time;
	    public ImageView iv1;
	    public ImageView iv2;
	}
	
}
