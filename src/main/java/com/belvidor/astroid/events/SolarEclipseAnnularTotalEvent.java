/*
 * Presents a SolarEclipse of the annular-total kind as an event, with the date of maximum as its
 * date, value 0.0, a new SunObject and type code 35. It shares that code and its icon with
 * SolarEclipseAnnularEvent, so its own string resources are what set its texts apart. After super,
 * the eclipse supplies the local maximum time, the contact window and visibility. Each text is
 * built from the eclipse's maximum time, hemisphere and magnitude. The table view adds the
 * eclipse's local-circumstances table under the description.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SolarEclipse;
import com.belvidor.astroid.astronomy.SunObject;

public class SolarEclipseAnnularTotalEvent extends Event {

    /**
     * Supplies every date, text and the visibility flag. The copy constructor hands on the same
     * reference.
     */
    private SolarEclipse solarEclipse;

    public SolarEclipseAnnularTotalEvent(Context context, SolarEclipse solarEclipse) {
        super(context, 35, solarEclipse.getDateMaximum(), 0.0, new SunObject());
        this.solarEclipse = solarEclipse;
        // Set after super, so these replace Event's own choices. datePositionEarliest and
        // datePositionLatest become the first and last contact times.
        datePositionSetTime = solarEclipse.getDateMaximumLocal();
        datePositionEarliest = solarEclipse.getDateFirstContact();
        datePositionLatest = solarEclipse.getDateLastContact();
        isVisible = solarEclipse.isVisible();
    }

    @Override
    public String getDescriptionTitle() {
        return context.getString(R.string.SolarEclipseAnnularTotalTitle);
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.SolarEclipseAnnularTotal);
    }

    @Override
    public String getCalendarDescription() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String date = dateFormats.getDateLong(solarEclipse.getDateMaximum().getDateTime());
        String time = dateFormats.getTimeMedium(solarEclipse.getDateMaximum().getDateTime());
        NiceTextView textView = new NiceTextView(context, null);
        // getHemisphereOfMaximum yields a resource id that getString resolves, and the magnitude
        // is cut to two decimals before formatting.
        textView.setTextHtml(context.getString(R.string.SolarEclipseAnnularTotalDescription, date, time, context.getString(solarEclipse.getHemisphereOfMaximum()),
                                               NiceLayout.getDecimals(solarEclipse.getMagnitude(), 2)));
        textView.append(solarEclipse.getVisibilityText(context));
        // setTextHtml renders the markup and only the resulting character text is returned, so
        // calendar entries carry no HTML.
        return textView.getText().toString();
    }

    @Override
    public View getTextViewDescriptionTable() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String date = dateFormats.getDateLong(solarEclipse.getDateMaximum().getDateTime());
        String time = dateFormats.getTimeMedium(solarEclipse.getDateMaximum().getDateTime());
        LinearLayout layout = new LinearLayout(context);
        // Children are stacked vertically: first the description, then the table rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        NiceTextView textView = new NiceTextView(context, null);
        textView.setTextHtml(context.getString(R.string.SolarEclipseAnnularTotalDescription, date, time, context.getString(solarEclipse.getHemisphereOfMaximum()),
                                               NiceLayout.getDecimals(solarEclipse.getMagnitude(), 2)));
        textView.setTextAppearance(context, R.style.TextViewNormal);
        textView.append(" " + solarEclipse.getVisibilityText(context));
        layout.addView(textView);

        // Called after the description view is added, so the local circumstances appear beneath it
        // in the returned layout.
        solarEclipse.addLocalCircumstancesTable(context, layout);
        return layout;
    }

    @Override
    public void setImages(ImageView image1, ImageView image2) {
        // image2 is never touched; image1 always shows the small icon resource below.
        image1.setImageResource(getSmallImageResourceId());
    }

    @Override
    public String getNiceValue() {
        // Returns the medium-format time of maximum; the 0.0 passed to Event plays no part in this
        // text.
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        return dateFormats.getTimeMedium(solarEclipse.getDateMaximum().getDateTime());
    }

    @Override
    public SolarEclipseAnnularTotalEvent copy() {
        return new SolarEclipseAnnularTotalEvent(this);
    }

    protected SolarEclipseAnnularTotalEvent(SolarEclipseAnnularTotalEvent event) {
        super(event);
        // The eclipse object is shared between the two events rather than rebuilt.
        this.solarEclipse = event.solarEclipse;
    }

    @Override
    public int getSmallImageResourceId() {
        // Returns the same drawable as SolarEclipseAnnularEvent.
        return R.drawable.icon_solar_eclipse_annular;
    }
}
