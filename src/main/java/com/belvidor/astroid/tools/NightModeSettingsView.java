/*
 * Builds an in-place editor for the night mode colours. The constructor inflates the
 * red_night_settings layout into this RelativeLayout, switches its NightLayout into setting mode
 * and wires two seek bars to NightModeSettings in the default SharedPreferences. Each bar spans
 * 0–100 and maps to a stored fraction by dividing by 100. The value is written both while the user
 * drags and on release, so the stored value follows the thumb. The bars are seeded from the stored
 * values only after their listeners are attached.
 */
package com.belvidor.astroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belvidor.astroid.R;

/**
 * A view with two SeekBars to set the red value and the brightness value for the night mode. 
 */
public class NightModeSettingsView extends RelativeLayout {

	private NightLayout redNightLayout;
	private SeekBar seekBarRedValue;
	private SeekBar seekBarBrightness;
   
    private SharedPreferences sharedPrefs;
    
    public NightModeSettingsView(Context context) {
        super(context);
        
        ((Activity)getContext()).getWindow();
		LayoutInflater.from(context).inflate(R.layout.red_night_settings, this);
		redNightLayout = (NightLayout) findViewById(R.id.RedNightLayout);
		
		// To activate the setting mode:
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		redNightLayout.activateSettingMode();
		
		seekBarRedValue = (SeekBar)findViewById(R.id.seekBarRedValue);
		seekBarBrightness = (SeekBar)findViewById(R.id.seekBarBrightness);
		
		// With a maximum of 100, progress 45 becomes the stored value 0.45.
		seekBarRedValue.setMax(100);
		seekBarRedValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					NightModeSettings.setRedValue(sharedPrefs, (float) seekBar.getProgress() / 100.0f);
				}
				public void onStartTrackingTouch(SeekBar seekBar) { }
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Progress set from code, such as the seeding at the end of the constructor,
					// arrives with fromUser false and is not written back to the preferences.
					if(!fromUser)
						return;
					NightModeSettings.setRedValue(sharedPrefs, (float) progress / 100.0f);
				}
			});
		
		seekBarBrightness.setMax(100);
		seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) { 
					NightModeSettings.setBrightnessValue(sharedPrefs, (float) seekBar.getProgress() / 100.0f);
				}
				public void onStartTrackingTouch(SeekBar seekBar) { }
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(!fromUser)
						return;
					NightModeSettings.setBrightnessValue(sharedPrefs, (float) progress / 100.0f);
				}
			});

		// read current red mode value and brightness from SharedPreferences and apply to view
		seekBarRedValue.setProgress((int) (NightModeSettings.getRedValue(sharedPrefs) * 100.0f));
		// The int cast truncates toward zero rather than rounding, so a stored 0.456 shows as
		// progress 45.
		seekBarBrightness.setProgress((int) (NightModeSettings.getBrightnessValue(sharedPrefs) * 100.0f));
    }
}
