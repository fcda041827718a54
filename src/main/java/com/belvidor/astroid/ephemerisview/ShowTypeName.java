/*
 * Builds a section that shows the type name of the object's basis object as plain text. Its
 * content does not depend on the date, so there is no update method.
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

public class ShowTypeName extends InformationBehavior{

	public ShowTypeName(Context context, CelestialObject celestialObject,
			DatePositionModel model, DatePositionController controller,
			boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}
		

	@Override
	public View getView(Bundle savedInstanceState) {
		TextView textView = new TextView(context);
		textView.setTextAppearance(context, R.style.TextViewNormal);
		
		// The name comes from the basis object and not from the celestial object itself, and it is
		// resolved with the context.
		textView.setText(celestialObject.getBasisObject().getTypeName(context));
		
		// Unlike the other sections, this one passes -1 as the help resource instead of a raw help
		// file.
		return new EphemerisInformationSectionView(context, null, R.string.Type, textView,true, -1, hideContentOnClick);
	}


}
