/*
 * A single labeled button inflated into a LinearLayout, which the day and hour pickers use to
 * build rows of buttons. Text, click handling and background calls all go to the inner button, so
 * the wrapper never receives them itself; the model and controller are only stored.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class TimeChangeButton extends LinearLayout {
	
	@SuppressWarnings("unused")
	private DatePositionModel model;
	@SuppressWarnings("unused")
	private DatePositionController controller;
	
	private Button button;
	
	@SuppressWarnings("unused")
	private Context context;

	public TimeChangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.time_change_button, this);
		button = (Button) findViewById(R.id.button);
	}

	public void setModelController(DatePositionModel datePositionModel, DatePositionController datePositionController) {
		model = datePositionModel;
		controller = datePositionController;
	}

	public void setText(int resId) {
		button.setText(resId);
	}

	public void setText(CharSequence text) {
		button.setText(text);
	}

	/**
	 * Overridden so the color lands on the inner button rather than the surrounding layout, which
	 * is how the pickers tint or highlight one entry.
	 */
	@Override
	public void setBackgroundColor(int color) {				
		button.setBackgroundColor(color);		
	}
	
	@Override
	public void setBackgroundResource(int resId) {				
		button.setBackgroundResource(resId);
	}
	
	public void setOnClickedListener(View.OnClickListener onClickedListener) {
		button.setOnClickListener(onClickedListener);
	}
	

}
