/*
 * Keeps a view at one of two heights derived from the display and remembers the choice. Construct
 * it, optionally call setRatio, then call initialize. initialize reads the stored flag, sizes the
 * view and gives the magnify button a click listener that flips the flag, writes it back and
 * resizes the view. Without a magnify button the stored size is applied but cannot change.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DisplayScales;

/**
 * Switches a view between a small and a large height with a magnify button. The width used is the
 * smaller side of the display; the large height is that width divided by the ratio (ratio 1 gives
 * a square), the small height is half of it. The chosen size is kept in the shared preferences
 * under the given key.
 */
public class ViewResize {

	private Context context;
	private View view;
	private View magnifyButton;
	private String preferenceKey;
	private SharedPreferences sharedPrefs;
	
	private float ratio = 1;
	private boolean isLarge = false;
	
	public ViewResize(Context context, View view, View magnifyButton, String preferenceKey) {
		this.context = context;
		this.view = view;
		this.magnifyButton = magnifyButton;
		this.preferenceKey = preferenceKey;
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Width to height ratio of the large size. Call before initialize.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	/**
	 * Applies the stored size and lets the magnify button toggle it.
	 */
	public void initialize() {
		// A missing key reads as false, so the view starts small.
		isLarge = sharedPrefs.getBoolean(preferenceKey, false);
		
		setSize();
		
		if (magnifyButton != null) {
			magnifyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isLarge = !isLarge;
					
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean(preferenceKey, isLarge);
					// The flag is written synchronously before the view is resized.
					editor.commit();
					
					setSize();
				}
			});
		}
	}
	
	private void setSize() {
		int width = DisplayScales.getSmaller(context);
		// Example: a smaller display side of 1080 px and ratio 1.5 give a large height of 720 and
		// a small height of 360.
		int height = (int) (width / ratio);
		
		if (!isLarge)
			height = height / 2;
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view that has no layout params yet gets new ones with match-parent width; otherwise
		// only the height changes, and the width and any margins stay.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		view.setLayoutParams(params);
	}
}
