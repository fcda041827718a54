/*
 * Read-only latitude display: the sign picks an N or S label, and the absolute value is written as
 * whole degrees and two-digit minutes and seconds, each cut off rather than rounded.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;

import com.belvidor.astroid.R;

public class LatitudeView extends CoordinateView{

	public LatitudeView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void setValueDegrees(float value_degrees){
		if(value_degrees >=0) {			
			tvDir.setText(R.string.DirectionN);
			sign=1;
		}
		else {
			tvDir.setText(R.string.DirectionS);
			sign = -1;
		}
		
		value_degrees = Math.abs(value_degrees);
		int degrees = (int)value_degrees;
		float fraction = value_degrees-degrees;
		
		int minutes = (int)(fraction*60.0);
		// Example: 10.75 gives 10 degrees, a fraction of 0.75, 45 minutes and 0 seconds.
		int seconds = (int)((fraction*60-minutes)*60);
		
		tvDeg.setText(Integer.toString(degrees));
		tvMin.setText(String.format("%02d",minutes));
		tvSec.setText(String.format("%02d",seconds));
	}
}
