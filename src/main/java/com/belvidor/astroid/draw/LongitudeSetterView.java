/*
 * Longitude editor that shows a signed longitude as East/West plus degrees, minutes and seconds,
 * both as text and as wheel selections. The constructor installs a degree adapter over 0 to 179
 * and a two-entry East/West direction adapter. setCurrentValueDegrees keeps the raw value, takes
 * the direction from the sign and splits the absolute value into its parts.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;

import com.belvidor.astroid.R;
import com.belvidor.numberwheel.ArrayWheelAdapter;
import com.belvidor.numberwheel.NumericWheelAdapter;

public class LongitudeSetterView extends CoordinatesSetterView{
	
	
	public LongitudeSetterView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		adapterDegree = new NumericWheelAdapter(context, 0, 179,"%3d°",177);
		wheelDegree.setViewAdapter(adapterDegree);
		
		adapterDirection = new ArrayWheelAdapter<String>(context, new String[] {context.getString(R.string.East), context.getString(R.string.West)},1);
		wheelDirection.setViewAdapter(adapterDirection);
}
	
	
	@Override
	public void setCurrentValueDegrees(float value_degrees){
		this.currentValue = value_degrees;
		
		if(value_degrees >=0) {			
			tvDir.setText(R.string.East);
			sign=1;
		}
		else {
			tvDir.setText(R.string.West);
			sign = -1;
		}

		value_degrees = Math.abs(value_degrees);
		// Rounded to whole seconds before the split, so that 59.99'' carries into the minute
		// instead of showing 60''.
		int seconds = Math.round(value_degrees*3600);
		// Example: -122.25 gives sign -1, West and 440100 seconds, which split into 122°, 15' and
		// 00''; %2d is only a minimum width, so all three degree digits print.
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
			// Index 0 is East and index 1 is West, matching the array order given in the
			// constructor.
			wheelDirection.setCurrentItem(0);
		}
		else
		{
			wheelDirection.setCurrentItem(1);
		}		

		
	}
	
	
	
}
