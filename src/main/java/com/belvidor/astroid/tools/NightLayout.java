/*
 * A full-size overlay for night viewing. The layout's own background is a red tint, and a black
 * child layer on top of it dims the screen. It listens for shared preference changes and applies
 * them through onNightModeChanged. onNightModeChanged reads the night-mode, brightness and red
 * values via NightModeSettings, sets the overlay's visibility and both layers' alphas, and adjusts
 * the hosting Activity window's screen and button brightness.
 */
package com.belvidor.astroid.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class NightLayout extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

	
	private LinearLayout llBrightnessMask;
	
	private SharedPreferences sharedPrefs;
	private Context context;
	
	public NightLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		this.context = context;
		
		// The -1, -1 sizes are MATCH_PARENT, so the dimming layer covers the whole overlay.
		llBrightnessMask = new LinearLayout(context, attrs);
		addView(llBrightnessMask, -1, -1);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		// Applies the current preferences once at construction; the key is ignored, so the empty
		// string only triggers the refresh.
		onSharedPreferenceChanged(sharedPrefs, ""); 
		
	}
	
	public void setColor(float redValue) {
		
		// Maps redValue 0 to alpha 220 and 1 to alpha 0. For example, 0.5 gives 220 - 110 = 110.
		int alpha = 220 - (int) (redValue * 220f);
		
		setBackgroundColor(Color.argb(alpha, 255, 0, 0));
		
	}
	
	public void setBrightness(float brightValue) {
		
		// Black mask whose alpha goes from 200 at brightValue 0 down to 0 at brightValue 1.
		llBrightnessMask.setBackgroundColor(Color.argb(200 - (int) (brightValue * 200f), 0, 0, 0));
		
	}
	
	public void onRedValueChanged(float value) {
		setColor(value);
	}
	
	public void onBrightnessValueChanged(float value) {
		setBrightness(value);
	}
	
	private boolean isSettingMode = false;
	
	public void activateSettingMode() {
		// Only sets the flag; it takes effect the next time onNightModeChanged runs.
		isSettingMode = true;
	}
	
	public void onNightModeChanged() {
		
		try {
			final android.view.WindowManager.LayoutParams params;
			
			// Requires the context to be an Activity. Otherwise the cast throws, and the empty
			// catch below leaves both the view and the window unchanged.
			Window window = ((Activity) context).getWindow();
			params = window.getAttributes();
			
		if (!NightModeSettings.isNightMode(sharedPrefs) && !isSettingMode) {	
			
			// night mode off: hide the overlay and restore the default screen brightness
			setVisibility(View.GONE);
			
			if (Build.VERSION.SDK_INT >= 8) { 
				params.buttonBrightness = (float) 0;
			}
			
			// Night mode is off and not in setting mode, so screen brightness goes back to the
			// system default.
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;  
			
			
		} else {
			
			setVisibility(View.VISIBLE);
			
			setBrightness(NightModeSettings.getBrightnessValue(sharedPrefs));
        	setColor(NightModeSettings.getRedValue(sharedPrefs));
				
			if (Build.VERSION.SDK_INT >= 8) { 
				params.buttonBrightness = (float) 0;
			}
		
			if (isSettingMode) {
				// In setting mode the overlay is shown, but the window keeps the system
				// brightness.
				params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			} else {
				// In real night mode the window brightness is fixed at half.
				params.screenBrightness = (float) 0.5;
			}
		}
			
		// Changes to the attributes object take effect only when it is passed back to the window
		// here.
		window.setAttributes(params);
		
		} catch (Exception e) {} 
		
	}
	
	public void addToDialog(Dialog dialog) {
		
		// Adds the overlay as an extra full-size content view on top of the dialog's existing
		// content.
		dialog.addContentView(this, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
				  																				 LayoutParams.FILL_PARENT));
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		onNightModeChanged();
		
		
		
	}
	
}
