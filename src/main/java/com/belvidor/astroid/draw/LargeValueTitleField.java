/*
 * Compound view that inflates a layout holding a value text, a title text and a progress bar, and
 * lets a TableField fill the two texts. setTitle writes the title and takes the view's click
 * listener from that same field. Both setValue overloads hide the progress bar before the field
 * writes the value, so a caller can show the bar while a value is pending and the next value
 * clears it.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.table.TableField;

public class LargeValueTitleField extends LinearLayout{
		
	NiceTextView ntvValue;
	NiceTextView ntvTitle;
	protected ProgressBar progressBar;
	Context context;
	
	public LargeValueTitleField(Context context, AttributeSet attrs) {
		super(context,attrs);	
		this.context = context;		
		LayoutInflater.from(context).inflate(R.layout.large_value_title_field, this);
		ntvValue = (NiceTextView)findViewById(R.id.textViewValue);
		ntvTitle = (NiceTextView)findViewById(R.id.textViewTitle);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
	}
			
	/**
	 * Sets the title and the field's onClickListener.
	 * @param field
	 */
	public void setTitle(TableField field){
		ntvTitle.setText(field);
		setOnClickListener(field.getOnClickListener(context, this));
	}
			
	public void setValue(TableField field, double test_value){
		showProgressBar(false);
		field.setText(ntvValue, test_value, true);
	}
	
	/**
	 * Unlike the setValue overloads, this leaves the progress bar as it is, so a bar shown earlier
	 * stays visible.
	 */
	public void setRiseTransitSet(TableField field, RiseSetEvent rsEvent, boolean linebreak){
		field.setText(ntvValue, rsEvent, linebreak, true, true);
	}

	public void setValue(TableField field, String test_value){
		showProgressBar(false);
		field.setText(ntvValue, test_value);
	}
	
	public void showProgressBar(boolean show){
		if(show){
			progressBar.setVisibility(View.VISIBLE);
		}
		else{
			progressBar.setVisibility(View.GONE);
		}
	}
		
}
