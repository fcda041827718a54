/*
 * Returns a section titled Designations that shows the object's alternative names as one styled
 * line of text, or null when the object has no designations.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * Show the alternative names of an object in one line of text.
 *
 */
public class ShowNamesInformation extends InformationBehavior {

	public ShowNamesInformation(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}

	/**
	 * Returns the view containing a text view with the alternative names.
	 */
	@Override
	public View getView(Bundle savedInstanceState) {

		TextView textView = new TextView(context);
		textView.setTextAppearance(context, R.style.TextViewTableRowHeader);
		// Padding is given in pixels, 4 on each side.
		textView.setPadding(4, 4, 4, 4);
		String designations = celestialObject.getDesignations();
		// An empty designation string returns null instead of a section, so callers must handle a
		// missing view.
		if (designations.length() == 0)
			return null;
			
		textView.setText(designations);			

        EphemerisInformationSectionView ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null, R.string.Designations, textView, true, -1, hideContentOnClick);		
        return ephemerisInformationSectionView;
	}
}
