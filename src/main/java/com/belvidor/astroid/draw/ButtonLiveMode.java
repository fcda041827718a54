/*
 * A button that toggles live mode through the controller and repaints itself from the model. When
 * live mode is off it shows a blue rounded box with normal text, and when on, a red rounded box
 * with red text. registerModelController must be called before any tap or model callback, since it
 * stores the model and controller and subscribes to live-mode changes.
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
import com.belvidor.astroid.interfaces.LiveModeObserver;

public class ButtonLiveMode extends LinearLayout implements LiveModeObserver {
	
	private Context context;
	private Button button;
	
    private DatePositionModel model;
	private DatePositionController controller;
	
	public ButtonLiveMode(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated into this LinearLayout itself, so findViewById below finds the
		// inner button.
		inflater.inflate(R.layout.button_live_mode, this, true);
		
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLiveMode();
			}			
		});
	}
	
	public void registerModelController(DatePositionModel model,
			DatePositionController controller) {
		this.model = model;
		this.controller = controller;
		
		model.registerLiveModeObserver(this);
		
		// Paints the current state at once, so the button matches the model before the first
		// change notification arrives.
		onLiveModeSet();
	}

	/**
	 * Uses the model stored at registration, so registerModelController must have run first.
	 */
	public void unregisterModelController() {
		model.unregisterLiveModeObserver(this);
	}

	/**
	 * Only forwards the request. The button's colors change in onLiveModeSet, which runs either at
	 * registration or through onLiveModeChanged.
	 */
	public void toggleLiveMode() {
		controller.toggleLiveMode();
	}
	
	public void onLiveModeSet() {
		if (!model.isLiveMode()) {
			button.setBackgroundResource(R.drawable.button_box_blue_rounded);
			button.setTextColor(context.getResources().getColor(R.color.NormalTextColor));
		} else {
			button.setBackgroundResource(R.drawable.button_box_red_rounded);
			// An opaque red ARGB value, set directly rather than through a color resource.
			button.setTextColor(0xFFFF0000);
		}
	}

	@Override
	public void onLiveModeChanged(boolean liveMode, boolean isAnimate) {
		onLiveModeSet();
	}
}
