/*
 * Shows a filter icon whose background is green when the "preferenceUseFilter" switch is on and at
 * least one filter criterion is set, and gray otherwise. A tap opens the PreferencesObjectList
 * activity, and a long press flips the switch in the default shared preferences. The view
 * registers itself as a preference listener, so the commit in the long-press handler triggers
 * onSharedPreferenceChanged, which recolors the icon. The constructor calls that listener once
 * itself to set the starting color.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.preferences.PreferencesObjectList;

public class FilterButton extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener{
	private ImageView ivFilterButton;
	
	private SharedPreferences sharedPrefs;
	
	public FilterButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.filter_button, this);
		
		ivFilterButton = (ImageView) findViewById(R.id.imageViewFilter);
		ivFilterButton.setBackgroundResource(R.drawable.box_transparent_gray);
		
		ivFilterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(context, PreferencesObjectList.class);
				context.startActivity(intent);
			}
		});
		
		ivFilterButton.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View view) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				
				// toggle preferenceUseFilter
				boolean bPreferenceUseFilter = !prefs.getBoolean("preferenceUseFilter", false);
				
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("preferenceUseFilter", bPreferenceUseFilter);
				// The commit notifies registered listeners, including this view, so the icon
				// recolors without being touched here.
				edit.commit();
				
				return true;
			}
		});
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		// The key is ignored by the listener, so passing an empty string just forces the initial
		// color computation.
		onSharedPreferenceChanged(sharedPrefs, "");
	}
	
	/**
	 * Any preference change recomputes the color, not only the filter keys.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		setColor(prefs);
	}

	private void setColor(SharedPreferences prefs) {
		// The display filter is stored as a string and parsed here, with "0" as the default; a
		// non-numeric value would make parseInt throw NumberFormatException.
		int displayFilter = Integer.parseInt(prefs.getString("preferenceObjectListDisplayFilter", "0"));
		boolean bUseMagnitudeFilter = prefs.getBoolean("preferenceUseMagnitudeFilter", false);
		boolean bUseAltitudeFilter = prefs.getBoolean("preferenceUseAltitudeFilter", false);
		
		// If no filter is selected, display a gray filter button
		if(prefs.getBoolean("preferenceUseFilter", false) && (displayFilter > 0 || bUseAltitudeFilter || bUseMagnitudeFilter)) {
			// green color
			ivFilterButton.setBackgroundResource(R.drawable.box_transparent_green);
		} else {
			// gray color
			ivFilterButton.setBackgroundResource(R.drawable.box_transparent_gray);
		}
	}	
}
