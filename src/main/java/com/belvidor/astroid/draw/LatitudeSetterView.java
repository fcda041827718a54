/*
 * Latitude editor that shows a signed latitude as North/South plus degrees, minutes and seconds,
 * both as text and as wheel selections. The constructor installs a degree adapter over 0 to 89 and
 * a two-entry North/South direction adapter. setCurrentValueDegrees keeps the raw value, takes the
 * direction from the sign and splits the absolute value into its parts.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;

import com.belvidor.astroid.R;
import com.belvidor.numberwheel.ArrayWheelAdapter;
import com.belvidor.numberwheel.NumericWheelAdapter;

public class LatitudeSetterView extends CoordinatesSetterView{
	
	
	public LatitudeSetterView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		adapterDegree = new NumericWheelAdapter(context, 0, 89,"%2d°", 88);
		wheelDegree.setViewAdapter(adapterDegree);
		
		adapterDirection = new ArrayWheelAdapter<String>(context, new String[] {context.getString(R.string.North), context.getString(R.string.South)},1);
		wheelDirection.setViewAdapter(adapterDirection);
	}

	@Override
	public void setCurrentValueDegrees(float value_degrees){
		this.currentValue = value_degrees;
		
		if(value_degrees >=0) {			
			tvDir.setText(R.string.North);
			sign=1;
		}
		else {
			tvDir.setText(R.string.South);
			sign = -1;
		}

		value_degrees = Math.abs(value_degrees);
		// Rounded to whole seconds before the split, so that 59.99'' carries into the minute
		// instead of showing 60''; LatitudeView truncates them.
		int seconds = Math.round(value_degrees*3600);
		// Example: -33.5 gives sign -1, South and 120600 seconds, which split into 33°, 30' and
		// 00''.
		h = seconds/3600;
		m = seconds/60%60;
		s = seconds%60;
		
		tvDeg.setText(String.format("%2d°", h));
		tvMin.setText(String.format("%02d'", m));
		tvSec.setText(String.format("%02d''",s));

		wheelDegree.setCurrentItem(adapterDegree.getIndexFromValue(h));
		wheelMinute.setCurrentItem(adapterDegree.getIndexFromValue(m));
		wheelSecond.setCurrentItem(adapterDegree.getIndexFromValue(s));

		if(sign==1){
			// Index 0 is North and index 1 is South, matching the array order given in the
			// constructor.
			wheelDirection.setCurrentItem(0);
		}
		else
		{
			wheelDirection.setCurrentItem(1);
		}		
	}

	
}
