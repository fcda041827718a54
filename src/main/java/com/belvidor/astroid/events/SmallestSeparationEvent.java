/*
 * Models the closest approach of two objects on the sky, with type code 36 and the separation in
 * degrees as the event value. For solar-system objects the constructor records the separation and
 * both apparent diameters in arcseconds. It also finds an observable date near the event by
 * following the fainter object. These fields decide the occultation, very-close and very-far
 * wording and the "!!" or "!" marks. The description table reports the separation at the event
 * time and, when the two are not both visible then, also the separation at the observable date.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;
import com.belvidor.astroid.astronomy.SphericalMath;

public class SmallestSeparationEvent extends Event {

    /**
     * Separation at the event date in arcseconds, computed only in the solar-system branch of the
     * first constructor; otherwise it stays 0.
     */
    private double distanceArcSec;
    /**
     * Apparent diameters in arcseconds of the first and second object, set only in that same
     * solar-system branch and otherwise 0.
     */
    private double diameter1;
    private double diameter2;
    /**
     * Stays null when the solar-system branch is skipped or no observable date is found, and the
     * description then reports the objects as not visible at night.
     */
    private DatePosition obsDate; // observable date of min separation

    public SmallestSeparationEvent(Context context, DatePosition datePosition, double separationDegrees, CelestialObject object1, CelestialObject object2, boolean isInSolarSystem) {
        super(context, 36, datePosition, separationDegrees, object1, object2);
        if (isInSolarSystem) {
            // SphericalMath's result is converted to degrees, then multiplied by 3600 to get
            // arcseconds, and the absolute value keeps it non-negative: 0.5 degrees becomes 1800
            // arcsec.
            distanceArcSec = Math.abs(Math.toDegrees(SphericalMath.getAngularDistanceSphere(celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()),
                    celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()))) * 3600.0);
            diameter1 = celestialObject1.getGeocentricDiameterArcsec();
            diameter2 = celestialObject2.getGeocentricDiameterArcsec();
            SearchBestVisibility bestVis1 = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
            SearchBestVisibility bestVis2 = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject2);

            obsDate = null;

            // A larger magnitude means a fainter object, so the search follows whichever has the
            // larger Vmag. When the magnitudes are equal, the second object is used.
            if (celestialObject1.getVmag() > celestialObject2.getVmag())
               obsDate = bestVis1.getClosestObservableDate(10);
            else
                obsDate = bestVis2.getClosestObservableDate(10);

            // Only a failed search clears isVisible; when a date is found, isVisible keeps Event's
            // value.
            if (obsDate == null)
                isVisible = false;

        }
    }

    /**
     * This constructor leaves the separation and diameters at 0 and obsDate null. As a result
     * isOccultation is false, isVeryClose is true (0 < 7200) and the table takes the
     * not-visible-at-night branch.
     */
    public SmallestSeparationEvent(Context context, CelestialObject object1, CelestialObject object2, DatePosition datePosition) {
        super(context, 36, object1, object2, datePosition);
    }

    @Override
    public String getDescriptionTitle() {
        String objectName = celestialObject1.getName(context);
        String objectName2 = celestialObject2.getName(context);
        return context.getString(R.string.ConjunctionTitle, objectName, objectName2);
    }

    @Override
    public String getDescription() {
        String objectName = celestialObject2.getName(context);
        return context.getString(R.string.ConjObject, objectName);
    }

    @Override
    public TextView getTextViewDescriptionTable() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String objectName1 = celestialObject1.getName(context);
        String objectName2 = celestialObject2.getName(context);
        String date = dateFormats.getDateLong(datePosition.getDateTime());
        String time = dateFormats.getTimeShort(datePosition.getDateTime());
        String angularSeparationString = NiceLayout.getNiceAngularDistance(context, celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
                1);
        NiceTextView textView = new NiceTextView(context, null);
        textView.setTextHtml(context.getString(R.string.ConjunctionDescription, objectName1, objectName2, date, time, angularSeparationString));
        textView.setTextAppearance(context, R.style.TextViewNormal);
        // The checks run from tightest to loosest because any occultation also passes the
        // very-close test. A separation between the very-close and very-far bounds adds no extra
        // sentence.
        if (isOccultation())
            textView.append(" " + context.getString(R.string.OccultationTakesPlace));
        else if (isVeryClose())
            textView.append(" " + context.getString(R.string.VeryCloseConjunction));
        else if (isVeryFar())
            textView.append(" " + context.getString(R.string.VeryFarConjunction));

        if (obsDate == null) // one of the objects is not visible at dark-usable-sky times
            textView.append(" " + context.getString(R.string.ObjectsNotVisibleAtNight));
        else
        if (      celestialObject1.isVisible(datePosition)
               && celestialObject2.isVisible(datePosition)) { // both objects are visible at DateTime of the conjunction
            textView.append(" " + context.getString(R.string.AtTimeOfConjunctionVisible));
        }
        else {
            String obsDateString = dateFormats.getDateMedium(obsDate.getDateTime());
            String obsTimeString = dateFormats.getTimeShort(obsDate.getDateTime());
            angularSeparationString = NiceLayout.getNiceAngularDistance(context, celestialObject2.getTopocentricEquatorialCoordinates(obsDate), celestialObject1.getTopocentricEquatorialCoordinates(obsDate),
                    1);
            textView.append(" " +
                    context.getString(R.string.AtTimeOfConjunctionNotVisible, obsDateString, obsTimeString, angularSeparationString));
        }
        return textView;
    }

    @Override
    public String getNiceValue() {
        // Uses 2 as the last formatting argument, where the description uses 1. The same priority
        // order gives "!!" for an occultation and "!" for a very close pass.
        String angularSeparationString = NiceLayout.getNiceAngularDistance(context, celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
                2);
        String appendix = "";
        if (isOccultation())
            appendix = " <b>!!</b>";
        else if (isVeryClose())
            appendix = " <b>!</b>";
        angularSeparationString += appendix;
        return angularSeparationString;
    }

    private boolean isOccultation() {
        // The disks overlap when the centres are closer than the sum of the radii: diameters of
        // 1800 and 60 arcsec give a bound of 930, so a 900 arcsec separation counts.
        return distanceArcSec < diameter1 / 2.0 + diameter2 / 2.0;
    }

    private boolean isVeryClose() {
        // Same bound plus 2 degrees (7200 arcsec); with the diameters above, any separation under
        // 8130 arcsec qualifies.
        return distanceArcSec < diameter1 / 2.0 + diameter2 / 2.0 + 2.0 * 3600.0;
    }

    private boolean isVeryFar() {
        // Same bound plus 15 degrees (54000 arcsec); with those diameters, any separation over
        // 54930 arcsec qualifies.
        return distanceArcSec > diameter1 / 2.0 + diameter2 / 2.0 + 15.0 * 3600.0;
    }

    @Override
    public Event findNextEvent(DatePosition fromDate, double vmagLimit) {
        // Searches the next conjunction of the same two objects from fromDate, within vmagLimit.
        // happening and the report text are set on this instance only when a conjunction is found.
        Event event = CelestialObjectEventsCalculator.findNextConjunction(context, 17, 0, fromDate, celestialObject1, celestialObject2, true, vmagLimit, false);
        if (event != null) {
            happening = true;
            situationReportText = "is close to its conjunction with";
        }
        return event;
    }

    @Override
    public SmallestSeparationEvent copy() {
        return new SmallestSeparationEvent(this);
    }

    /**
     * Copies the arcsecond values and shares the obsDate reference, so the copy neither recomputes
     * the separation nor reruns the visibility searches.
     */
    protected SmallestSeparationEvent(SmallestSeparationEvent event) {
        super(event);
        distanceArcSec = event.distanceArcSec;
        diameter1 = event.diameter1;
        diameter2 = event.diameter2;
        obsDate = event.obsDate;
    }

}
