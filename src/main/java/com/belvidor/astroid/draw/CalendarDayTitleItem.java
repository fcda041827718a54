/*
 * A calendar header for one day. After inflating its layout, setDatePosition fills in the
 * formatted date, the sun and moon rise and set times, and a small moon icon that the moon object
 * picks for that date position.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SunObject;

import java.nio.IntBuffer;

public class CalendarDayTitleItem extends TableLayout {
	
	Context context;
	/**
	 * One sun and one moon instance are reused by every setDatePosition call.
	 */
	SunObject sun = new SunObject();
	MoonObject moon = new MoonObject();
	
	TextView date;
	TextView tvSunRise;
	TextView tvSunSet;
	TextView tvMoonRise;
	TextView tvMoonSet;
	ImageView ivMoon;
	TableLayout tableLayout;
	
	private Bitmap bm = null;
	private IntBuffer ib = null;

	public CalendarDayTitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.calendar_day_title_item, this, true);
		
		date = (TextView) findViewById(R.id.textViewDate);
		tvSunRise = (TextView) findViewById(R.id.textViewSunRise);
		tvSunSet = (TextView) findViewById(R.id.textViewSunSet);
		tvMoonRise = (TextView) findViewById(R.id.textViewMoonRise);
		tvMoonSet = (TextView) findViewById(R.id.textViewMoonSet);
		ivMoon = (ImageView) findViewById(R.id.imageViewMoon);
		tableLayout = (TableLayout) findViewById(R.id.tableLayout);
	}	
	
	public void setDatePosition(DatePosition dp) {
		MyDateFormats mdf = MyDateFormats.getInstance(context, dp);
		date.setText(mdf.getDateWeekdayMDY(dp.getDateTime()));
		
    	// Each event's getTime value is passed to NiceLayout.getNiceHM, whose result is rendered
    	// as HTML by Html.fromHtml. The date position's 24-hour flag picks the clock format.
    	double srt = sun.getRise(dp).getTime();
    	double s = sun.getSet(dp).getTime();
    	double mrt = moon.getRise(dp).getTime();
    	double ms = moon.getSet(dp).getTime();
    	
    	tvSunRise.setText(Html.fromHtml(NiceLayout.getNiceHM(srt, dp.is24Hour())));
    	tvSunSet.setText(Html.fromHtml(NiceLayout.getNiceHM(s, dp.is24Hour())));
    	tvMoonRise.setText(Html.fromHtml(NiceLayout.getNiceHM(mrt, dp.is24Hour())));
    	tvMoonSet.setText(Html.fromHtml(NiceLayout.getNiceHM(ms, dp.is24Hour())));
    	
    	ivMoon.setImageResource(moon.getSmallIconResourceId(dp));
	}	
	
	/**
	 * Sends the background to the inflated inner table. Code that sets a background on this item
	 * therefore colors the table, not this outer view.
	 */
	@Override
	public void setBackgroundResource(int id) {
		tableLayout.setBackgroundResource(id);
	}
}
