/*
 * Holds the extra text sections known for a bright star, keyed by its HR number, and turns them
 * into an Android view. The sections are filled through setters; getNiceLayout then calls
 * getNiceItem for each one in a fixed order, stacking a bold header and body for every non-empty
 * section into one vertical layout. getNiceItem clears the shared noInfo flag whenever it renders
 * text, and getNiceLayout reads the flag only after all sections are built to decide whether to
 * append a "no information" message.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;

/**
 * Additional information for bright stars in HR catalog
 *
 */
public class StarMoreInfo {

	/**
	 * Written by both setHR and setHr.
	 */
	private int hr;
	private String starNames;
	private String doubleAndMultipleStars;
	private String variability;
	private String spectroscopicBinary;
	private String groupMembership;
	private String colors;
	private String radiiDiameter;
	private String spectra;
	private String velocities;
	private String miscellaneous;
	
	public int getHR() {
		return hr;
	}

	public void setHR( final int hr ) {
		this.hr = hr;
	}

	public void setMiscellaneous( final String miscellaneous ) {
		this.miscellaneous = miscellaneous;
	}

	/**
	 * Starts true and is only ever set to false, by getNiceItem, so it stays false for later
	 * getNiceLayout calls on the same instance once any section had text.
	 */
	private boolean noInfo = true;
	
	/**
	 * For a null or empty body it returns a bare LinearLayout with no children, so the caller can
	 * add the result unconditionally; otherwise the item gets full width, a 6-pixel bottom margin
	 * and a dark gray background.
	 */
	public LinearLayout getNiceItem( final Context context, final String header, final String body ){
		
		final LinearLayout layout = new LinearLayout(context);
		
		if ( body == null || body.length() == 0 ){
			return layout;
		}
		
		noInfo = false;
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 6);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		final TextView headerText = new TextView(context);
		headerText.setText(header);
		headerText.setTypeface( null, Typeface.BOLD );
		headerText.setTextAppearance(context, R.style.TextViewNormal);
		
		final TextView bodyText =  new TextView(context);
		bodyText.setText(body);
		bodyText.setTextAppearance(context, R.style.TextViewNormal);
		
		layout.addView(headerText);
		layout.addView(bodyText);
		layout.setBackgroundColor(Color.DKGRAY);	
		
		return layout;
	}
	
	
	/**
	 * The section headers are literal English strings, while only the fallback message comes from
	 * resources.
	 */
	public View getNiceLayout( final Context context ) {

		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		mainLayout.addView(getNiceItem(context, "Names", starNames));
		mainLayout.addView(getNiceItem(context, "Variability", variability));
		mainLayout.addView(getNiceItem(context, "Double & multiple Star", doubleAndMultipleStars));
		mainLayout.addView(getNiceItem(context, "Spectrosopic Binary", spectroscopicBinary));
		mainLayout.addView(getNiceItem(context, "Group Membership", groupMembership));
		mainLayout.addView(getNiceItem(context, "Colors", colors));
		mainLayout.addView(getNiceItem(context, "Size", radiiDiameter));
		mainLayout.addView(getNiceItem(context, "Spectroscopy", spectra));
		mainLayout.addView(getNiceItem(context, "Radial Velocity & Rotation", velocities));
		mainLayout.addView(getNiceItem(context, "Miscellaneous", miscellaneous));

		// Checked only after all ten items have been built, since each getNiceItem call may clear
		// the flag.
		if (noInfo) {
			final TextView infoNotAvailable = new TextView(context);
			infoNotAvailable.setText(R.string.NoInformationAvailable);
			infoNotAvailable.setTextAppearance(context, R.style.TextViewNormal);
			mainLayout.addView(infoNotAvailable);	
		}
		return mainLayout;
	}
	
	public void setDoubleAndMultipleStars(final String doubleAndMultipleStars) {
		this.doubleAndMultipleStars = doubleAndMultipleStars;
	}

	public void setHr(final int hr) {
		this.hr = hr;
	}

	public void setColors(final String colors) {
		this.colors = colors;
	}

	public void setStarNames(final String starNames) {
		this.starNames = starNames;
	}

	public void setRadiiDiameter(final String radiiDiameter) {
		this.radiiDiameter = radiiDiameter;
	}

	public void setSpectra(final String spectra) {
		this.spectra = spectra;
	}

	public void setSpectroscopicBinary(final String spectroscopicBinary) {
		this.spectroscopicBinary = spectroscopicBinary;
	}

	public void setVariability( final String variability ){
		this.variability = variability;
	}
	
	public void setVelocities( final String velocities ){
		this.velocities = velocities;
	}

	public void setGroupMembership(String groupMembership) {
		this.groupMembership = groupMembership;		
	}
	
}
