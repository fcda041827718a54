/*
 * Displays an angle as separate degree, minute and second text fields plus a direction field, all
 * inflated from lonlat_view. Subclasses fill the fields through setValueDegrees and set sign, and
 * getCurrentValueDegrees parses the text back into decimal degrees.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.TextViewTools;

public abstract class CoordinateView extends LinearLayout {
	
	protected TextView tvDeg;
	protected TextView tvMin;
	protected TextView tvSec;
	protected TextView tvDir;

	/**
	 * Subclasses are expected to set this to +1 or -1; while it keeps its default of 0,
	 * getCurrentValueDegrees returns 0.
	 */
	protected int sign;
	protected Context context;
	
	public CoordinateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.lonlat_view, this);
		
		tvDeg = (TextView) findViewById(R.id.textViewDegree);
		tvMin = (TextView) findViewById(R.id.textViewMinute);
		tvSec = (TextView) findViewById(R.id.textViewSecond);
		tvDir = (TextView) findViewById(R.id.textViewDirection);
	}
	
	public abstract void setValueDegrees(float value);
	
	public float getCurrentValueDegrees() {

		// Float.parseFloat throws NumberFormatException on empty or non-numeric text. For example,
		// 12, 30 and 36 with sign -1 give -(12 + 0.5 + 0.01) = -12.51.
		float deg = Float.parseFloat(tvDeg.getText().toString());
		float min = Float.parseFloat(tvMin.getText().toString());
		float sec = Float.parseFloat(tvSec.getText().toString());
		
		return this.sign*(deg + min/60f + sec/3600f);
	}
	
	public void hideSeconds() {
		
		// Only visibility changes, so getCurrentValueDegrees still parses the hidden seconds text.
		this.tvSec.setVisibility(GONE);
		((TextView) findViewById(R.id.textViewSecondSign)).setVisibility(GONE);
	}

	public void setTextAppearance(int style) {
		
		TextViewTools.setTextAppearance(this.context, this.tvDeg, style);
		TextViewTools.setTextAppearance(this.context, (TextView) findViewById(R.id.textViewDegreeSign), style);
		
		TextViewTools.setTextAppearance(this.context, this.tvMin, style);
		TextViewTools.setTextAppearance(this.context, (TextView) findViewById(R.id.textViewMinuteSign), style);
		
		TextViewTools.setTextAppearance(this.context, this.tvSec, style);
		TextViewTools.setTextAppearance(this.context, (TextView) findViewById(R.id.textViewSecondSign), style);
		
		TextViewTools.setTextAppearance(this.context, this.tvDir, style);
	}
}
