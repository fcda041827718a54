/*
 * Shows the object's text description, parsed from HTML, in a collapsible section.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowDescriptionInformation extends InformationBehavior {

    public ShowDescriptionInformation(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
        super(context, celestialObject, model, controller, hideContentOnClick);
    }

    @Override
    public View getView(Bundle savedState) {
        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.TextViewNormal);
        textView.setPadding(4, 4, 4, 4);

        String desc = celestialObject.getObjectDescription(context);

        // With no description text, null is passed as the section's content instead of an empty
        // TextView.
        if (desc == null || desc.length() == 0) {
            textView = null;
        } else
            textView.setText(Html.fromHtml(desc));


        return new EphemerisInformationSectionView(context, null, R.string.Description, textView, true, R.raw.help_description, hideContentOnClick);
    }


}
