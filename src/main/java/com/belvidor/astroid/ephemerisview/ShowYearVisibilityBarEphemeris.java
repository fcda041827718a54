/*
 * Builds the section that shows the visibility bar for the current year, titled with that year.
 * getView creates the bar and the section view. updateView, which needs both to exist, refreshes
 * the title from the model's date and passes the calculator's data to the bar.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.YearVisibilityBar;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.joda.time.DateTimeFieldType;

public class ShowYearVisibilityBarEphemeris extends InformationBehavior{

	YearVisibilityBar yearVisibilityBar;
	EphemerisInformationSectionView ephemerisInformationSectionView;
	
	/**
	 * Bar height in density-independent pixels, converted to pixels in getView.
	 */
	private final int BAR_HEIGHT = 55;

	public ShowYearVisibilityBarEphemeris(Context context,
			CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {
		
		LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		contentView.setOrientation(LinearLayout.VERTICAL);
		
		// Drawing of this layout is forced into a software layer on API level 11 and above.
		if(Build.VERSION.SDK_INT >= 11) {
			contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();
		// Scales by screen density; for example, at density 2.0 the bar is 110 pixels high.
		int pixelHeight = (int) (BAR_HEIGHT * displayMetrics.density);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixelHeight);
		params.gravity = Gravity.CENTER;
		
		yearVisibilityBar = new YearVisibilityBar(context, model, controller);
		contentView.addView(yearVisibilityBar,params);
		
		// The title uses the year of the model's current date position, so it has to be rebuilt
		// when the date moves into another year.
		int year = model.getDatePosition().get(DateTimeFieldType.year());
		String barTitle = context.getString(R.string.VisibilityYear, Integer.toString(year));
		
		ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null, barTitle, contentView, true, R.raw.help_visibility_year, hideContentOnClick);
		
		return ephemerisInformationSectionView;
	}
	
	/**
	 * Requires getView first. The bar gets the calculator object held in data and the date
	 * position copied by the calculator.
	 */
	public void updateView(ShowYearVisibilityBarEphemerisCalculator.YearVisibilityBarEphemerisData data) {
		int year = model.getDatePosition().get(DateTimeFieldType.year());
		String barTitle = context.getString(R.string.VisibilityYear, Integer.toString(year));
		
		ephemerisInformationSectionView.setTitle(barTitle);
		
		yearVisibilityBar.setCalculator(data.yearVisibilityBarCalculator);
		yearVisibilityBar.update(data.datePosition);
	}


}
