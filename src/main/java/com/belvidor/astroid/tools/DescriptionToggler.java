/*
 * A compound view that switches between showing a celestial object's description and its
 * ephemeris. The chosen mode is stored under PREFS_NAME in the default shared preferences, so
 * every instance reads the same persisted value. A click on the inflated button calls toggle and
 * then passes the new status to the optional listener. Call setCelestialObject before
 * getDescription; an object without a description hides the view, and getStatus then reports
 * EPHEMERIS.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;

public class DescriptionToggler extends LinearLayout {
	public final static int DESCRIPTION = 0;
	public final static int EPHEMERIS = 1;
	public final static String PREFS_NAME = "DescriptionTogglePreference";

	private String description;
	Context context;
	ImageView ivButton;
	OnClickListener onClickListener;

	public DescriptionToggler(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.description_toggler, this);

		ivButton = (ImageView) findViewById(R.id.imageViewButton);
		ivButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int status = toggle();

				if (onClickListener != null)
					onClickListener.onClick(status);
			}
		});
	}

	public int getStatus() {
		// A hidden toggler means there is no description to show, so EPHEMERIS is returned
		// whatever the stored preference says.
		if (getVisibility() == View.GONE)
			return EPHEMERIS;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(PREFS_NAME, DESCRIPTION);
	}

	/**
	 * Toggles the current state of description/ephemeris. The new state will be saved.
	 * @return New state (DESCRIPTION/EPHEMERIS)
	 */
	public int toggle() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int status = prefs.getInt(PREFS_NAME, DESCRIPTION);
		// Incrementing and taking the result modulo 2 alternates the value: 0 becomes 1, and 1
		// becomes 2 % 2 = 0. A stray stored value is folded back into range, for example 3 becomes
		// 4 % 2 = 0.
		status ++;
		status = status % 2;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREFS_NAME, status);
		// commit writes synchronously, so a getStatus call right after toggle already sees the new
		// value.
		editor.commit();

		return status;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setCelestialObject(CelestialObject obj) {
		description = obj.getObjectDescription(context);
		
		if (description == null || description.length() == 0)
			setVisibility(View.GONE);
	}
	
	/**
	 * Call to that method after the content view was set (setCelestialObject)
	 * @return Description
	 */
	public Spanned getDescription() {
		// Parses the HTML text stored by the last setCelestialObject call.
		return Html.fromHtml(description);
	}

	/**
	 * Receives the status that toggle has just saved, not the status from before the click.
	 */
	public interface OnClickListener {
		void onClick(int status);
	}
}
