/*
 * Shows a number as plain text and, when the text is tapped, swaps it for a numeric wheel; tapping
 * a wheel item writes that item's text back and restores the text view. The adapter nwa is created
 * only in initialize, so initialize must run before any wheel click or setCurrentItem call.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.numberwheel.NumericWheelAdapter;
import com.belvidor.numberwheel.OnWheelClickedListener;
import com.belvidor.numberwheel.WheelView;

public class EditTextWheel extends RelativeLayout {

    protected Context context;
    protected WheelView wheelView;
    protected TextView textView;
    protected NumericWheelAdapter nwa;
    protected boolean scrolled;

	public EditTextWheel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		
        // Inflate the specified layout.
		LayoutInflater.from(context).inflate(R.layout.edit_text_wheel, this);
		
		textView = (TextView) findViewById(R.id.textView);  
		// This listener can refer to wheelView before it is assigned below because it only runs on
		// a later click.
		textView.setOnClickListener(new OnClickListener(){
		 
			 public void onClick(View v) {
				 // Swap the text for the wheel.
				 textView.setVisibility(View.GONE);
				 wheelView.setVisibility(View.VISIBLE);
			 }
		 });
		
		wheelView = (WheelView) findViewById(R.id.wheelView);
		
		OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
		        public void onItemClicked(WheelView wheel, int itemIndex) {
		
		        textView.setVisibility(View.VISIBLE);
		        wheelView.setVisibility(View.GONE);
		        textView.setText(nwa.getItemText(itemIndex));

		        }
		};
		
		wheelView.addClickingListener(clickedListener);
		
	}
	
	
	public void initialize(Context context, int minValue, int maxValue, String pattern, int labelId)
	{
        wheelView.setVisibleItems(4);
        nwa = new NumericWheelAdapter(context, minValue, maxValue, pattern, labelId);

        wheelView.setViewAdapter(nwa);

	}
	
	public void setCurrentItem(TextView newValue)
	{
		   // The text must parse as a plain integer such as "12", or parseInt throws
		   // NumberFormatException.
		   int index = nwa.getIndexFromValue(Integer.parseInt(newValue.getText().toString()));
	        wheelView.setCurrentItem(index);
	}
}
