/*
 * Builds the "Type" entry of an object's ephemeris information: one text view holding the type
 * name of the object's basis object, wrapped in a titled section view. The constructor only
 * forwards its arguments to InformationBehavior, and getView reads the inherited context,
 * celestialObject and hideContentOnClick fields.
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

public class ShowDeepSkyType extends InformationBehavior {

    public ShowDeepSkyType(Context context, CelestialObject celestialObject, DatePositionModel datePositionModel, DatePositionController datePositionController, boolean isInfoSectionClickHidesContent) {
        super(context, celestialObject, datePositionModel, datePositionController, isInfoSectionClickHidesContent);
    }


    @Override
    public View getView(Bundle savedInstanceState) {

        // Each call creates a new TextView, so every returned section owns its own label.
        TextView tvType = new TextView(context);
        tvType.setTextAppearance(context, R.style.TextViewNormal);
        tvType.setText(celestialObject.getBasisObject().getTypeName(context));

        // The section is titled from the R.string.Type resource and holds tvType as its content.
        return new EphemerisInformationSectionView(context, null, R.string.Type, tvType,true,-1,hideContentOnClick);
    }
}
