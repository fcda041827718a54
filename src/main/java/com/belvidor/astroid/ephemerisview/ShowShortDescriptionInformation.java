/*
 * Shows the object's short description as padded text in an information section that has no help
 * page.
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

public class ShowShortDescriptionInformation extends InformationBehavior {

	public ShowShortDescriptionInformation(Context context,
			CelestialObject celestialObject, DatePositionModel dpm,
			DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		TextView tv = new TextView(context);
		tv.setTextAppearance(context, R.style.TextViewNormal);
		tv.setPadding(4, 4, 4, 4);
		String s = this.celestialObject.getObjectShortDescription(context);
		// For a null or empty description no TextView is kept at all, and null is passed as the
		// section content in place of an empty text view.
		if (s == null || s.length() == 0)
			tv = null;
		else
			tv.setText(s);

		// false is passed here where the other sections pass true, and -1 where they pass a help
		// resource.
		EphemerisInformationSectionView view = new EphemerisInformationSectionView(context, null, R.string.Description, tv, false, -1, hideContentOnClick);

		return view;
	}
}
