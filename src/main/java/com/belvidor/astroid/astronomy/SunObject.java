/*
 * Models the Sun as a solar system object. computeElements takes the Sun position already computed
 * by the base class and carries it through the ecliptic, equatorial and topocentric frames, and
 * the getters supply fixed physical data. getEvents gathers about a year of solar events stage by
 * stage into an EventManager, advancing a progress bar and abandoning the work on cancellation.
 * The static season helpers evaluate a polynomial for this year's or next year's event, correct it
 * with periodic terms, convert it to UT and reject dates beyond the search window.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.text.SpannableString;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.AutumnEvent;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.SpringEvent;
import com.belvidor.astroid.events.SummerEvent;
import com.belvidor.astroid.events.WinterEvent;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * The Sun as a solar system object. Its geometric geocentric ecliptic position (λ, β, R of date) is
 * the one SolarSystemObject.computeElements derives from the Earth's VSOP87D series (geoEclCoordSun).
 * Static helpers: the equation of time (Meeus ch. 28, Smart's formula) and the dates of the
 * equinoxes and solstices (Meeus ch. 27; tables 27.a-c as in astronomia's solstice.js).
 * The seasons follow the northern convention: spring begins at the March equinox.
 */
public class SunObject extends SolarSystemObject {

    private static final double D2R = Math.PI / 180.0;

    /**
     * Handed out by getBasisObject. The field initializer also runs in the copy constructor, so a
     * copy gets a fresh Sun rather than sharing this one.
     */
    private Sun sun = new Sun();
    /** Altitude of the Sun's centre at rise and set: −50' (refraction and semidiameter). */
    double h0 = Math.toRadians(-0.8333);

    public SunObject() {
        super("ID10SolarSystem0", 0.05, 5.0);
    }

    public SunObject(Context context) {
        super(context, "ID10SolarSystem0", 0.05, 5.0);
    }

    protected SunObject(SunObject sunObject) {
        super(sunObject);
    }

    @Override
    public SunObject copy() {
        return new SunObject(this);
    }

    @Override
    public BasisCelestialObject getBasisObject() {
        return sun;
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.Sun);
    }

    @Override
    public String getWikiName(Context context) {
        return getName(context);
    }

    /** ActivityStarter.SUN: the Sun has its own page (with the solar activity and eclipse tabs). */
    @Override
    public int getInformationActivity() {
        return 5;
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public String getColor() {
        return "G0";
    }

    @Override
    public double geth0() {
        return h0;
    }

    /**
     * Geocentric position only: the geometric Sun of the base (no aberration, as
     * Jupiter/SaturnPhysicalEphemeris expect), equatorial of date, then topocentric.
     */
    @Override
    public void computeElements(DatePosition datePosition) {
        super.computeElements(datePosition);
        // The Sun sits at the heliocentric origin, so all three heliocentric components are zero.
        heliEclCoord.setLonLatDist(0d, 0d, 0d);
        // geoEclCoordSun is filled by super.computeElements, which therefore has to run first.
        geoEclCoord.setLonLatDist(geoEclCoordSun.getLongitude(), geoEclCoordSun.getLatitude(), geoEclCoordSun.getRadius());
        // The equatorial conversion uses the obliquity at this jd, and the topocentric step reads
        // geoEquCoord, so these two calls must keep this order.
        Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);
        Ephemeris.computeTopocentricCoord(datePosition, geoEquCoord, topoEquCoord);
    }

    /** The time of the evening at which the Sun's centre sinks to the given altitude (rad); not visible if it never does. */
    public RiseSetEvent getEveningTwilight(DatePosition datePosition, double altitude) {
        // Any altitude can be passed in place of h0, so the same rise/set search serves every
        // twilight depth.
        return getRiseSetEvent(datePosition, RiseSetEvent.SET, altitude);
    }

    /** The time of the morning at which the Sun's centre rises to the given altitude (rad); not visible if it never does. */
    public RiseSetEvent getMorningTwilight(DatePosition datePosition, double altitude) {
        return getRiseSetEvent(datePosition, RiseSetEvent.RISE, altitude);
    }

    /** The Sun's altitude and, in twilight, the name of the twilight (TwilightFragment header). */
    @Override
    public SpannableString getInformationText(Context context, DatePosition datePosition) {
        Coordinates3D azAlt = new Coordinates3D();
        // The altitude comes from the topocentric equatorial position, converted to azimuth and
        // altitude for this place and time.
        Ephemeris.getAzAltFromRADec(datePosition, getTopocentricEquatorialCoordinates(datePosition), azAlt);
        String text = context.getString(R.string.ObjectValue, getName(context), context.getString(R.string.Altitude),
                NiceLayout.getNiceAngle(context, Math.toDegrees(azAlt.getAltitude()), 0));
        String twilight = TwilightName.getTwilightName(context, azAlt);
        // An empty twilight name adds no parenthesis.
        if (twilight.length() > 0)
            text += " (" + twilight + ")";
        return new SpannableString(text);
    }

    /** V = −26.74 + 5·log10(Δ); the planet formula m0 + 5·log10(r·Δ) does not apply (r = 0). */
    @Override
    public float getVmag() {
        // At Δ = 1 AU the log term is 0 and V = -26.74; at Δ = 0.983 AU it adds about -0.037,
        // giving -26.78.
        return (float) (getm0() + 5 * Math.log10(getDistanceAU()));
    }

    @Override
    public double getm0() {
        return -26.74;
    }

    @Override
    public float getRadius_km() {
        return 696000f;
    }

    /** 2 × 959.63" (Meeus' semidiameter at 1 AU). */
    @Override
    public double getDiameter1AUarcsec() {
        return 1919.26;
    }

    @Override
    public double getMeanDiameterArcsec() {
        return 1920.0;
    }

    @Override
    public float getRadiusTopViewPixel() {
        return 12f;
    }

    @Override
    public int getImageTopViewResourceID() {
        return R.drawable.image_sun;
    }

    @Override
    public int getMapName(Context context) {
        return R.drawable.map_sun2;
    }

    @Override
    public int getOrbitResourceID() {
        return -1;
    }

    /** IAU pole α0 = 286.13°, δ0 = 63.87°, in radians. */
    @Override
    public Coordinates3D getRotationalAxis() {
        return new Coordinates3D(286.13, 63.87, 0.0).toRadians();
    }

    /** IAU prime meridian W = 84.176° + 14.1844000°·d at the light-time corrected date, not reduced. */
    @Override
    public double getZeroMeridian() {
        double d = getJDLightTimeCorrected() - 2451545.0;
        // d counts days from JD 2451545.0; at 14.1844° per day, one turn of the prime meridian
        // takes about 25.38 days.
        return Math.toRadians(84.176 + 14.1844000 * d);
    }

    @Override
    public double getCentralMeridian() {
        return 0d;
    }

    /**
     * The Sun's events: seasons, earliest/latest sunrise and sunset, perigee and apogee, extrema and
     * zeros of the equation of time, the next solar eclipse. Returns null when cancelled.
     */
    @Override
    public EventManager getEvents(Context context, DatePosition datePosition, boolean keepAllEvents, TextProgressBar progressBar) {
        // There are five stages, each advancing the bar with one progressBar.next(). isCancelled
        // is checked after every stage, and a cancellation drops all events gathered so far.
        progressBar.setMax(5);
        if (isCancelled) return null;
        EventManager events = new EventManager(keepAllEvents);

        progressBar.next();
        progressBar.setText(R.string.Sun);
        // Each season search may look 370 days ahead, a little more than a year, so the next
        // occurrence is normally found.
        events.add(getNextSpring(context, datePosition, 370));
        events.add(getNextSummer(context, datePosition, 370));
        events.add(getNextAutumn(context, datePosition, 370));
        events.add(getNextWinter(context, datePosition, 370));
        if (isCancelled) return null;

        progressBar.next();
        for (int event = 13; event <= 16; event++)
            events.add(CelestialObjectEventsCalculator.findNextSunRiseSetEvent(context, event, 2, datePosition, 370));
        if (isCancelled) return null;

        progressBar.next();
        progressBar.setText(R.string.Perigee);
        events.add(CelestialObjectEventsCalculator.findNextEvent(2, 2, context, this, null, datePosition, 370, null));
        events.add(CelestialObjectEventsCalculator.findNextEvent(3, 2, context, this, null, datePosition, 370, null));
        if (isCancelled) return null;

        progressBar.next();
        progressBar.setText(R.string.EquationOfTime);
        // four extrema and four zeros a year; each search starts a day after the previous result
        DatePosition start = datePosition.copy();
        for (int i = 0; i < 4; i++) {
            Event event = CelestialObjectEventsCalculator.findNextEquationOfTimeExtremum(context, start, 370);
            // A null result means there is no further extremum within 370 days, so the loop stops
            // instead of searching again from the same start.
            if (event == null)
                break;
            events.add(event);
            start = event.getDatePosition().copy();
            start.add(DurationFieldType.days(), 1);
        }
        // The zero search starts again from the original date, independent of the extrema found
        // above.
        start = datePosition.copy();
        for (int i = 0; i < 4; i++) {
            Event event = CelestialObjectEventsCalculator.findNextEquationOfTimeZero(context, start, 370);
            if (event == null)
                break;
            events.add(event);
            start = event.getDatePosition().copy();
            start.add(DurationFieldType.days(), 1);
        }
        if (isCancelled) return null;

        progressBar.next();
        // The eclipse search gets a fresh SolarEclipse and the same 370-day horizon.
        events.add(new SolarEclipse().getDateOfNextSolarEclipse(context, datePosition, 370));
        if (isCancelled) return null;
        return events;
    }

    /**
     * Equation of time in hours (apparent minus mean solar time; positive: the sundial is ahead),
     * Smart's formula (Meeus 28.3) with the mean elements of ch. 25. Cheap, for event searches.
     */
    public static double getEquationOfTime(DatePosition datePosition) {
        // T is in Julian centuries from JD 2451545.0. L0, M and e are the Sun's mean longitude,
        // its mean anomaly and the orbital eccentricity, each a quadratic in T.
        double T = (datePosition.getJD() - 2451545.0) / 36525.0;
        double L0 = (280.46646 + 36000.76983 * T + 0.0003032 * T * T) * D2R;
        double M = (357.52911 + 35999.05029 * T - 0.0001537 * T * T) * D2R;
        double e = 0.016708634 - 0.000042037 * T - 0.0000001267 * T * T;
        // eps is the mean obliquity 23°26'21.448" reduced by the cubic in T, then converted to
        // radians.
        double eps = (23.0 + 26.0 / 60.0 + 21.448 / 3600.0 - (46.8150 * T + 0.00059 * T * T - 0.001813 * T * T * T) / 3600.0) * D2R;
        double y = Math.tan(eps / 2) * Math.tan(eps / 2);
        double E = y * Math.sin(2 * L0) - 2 * e * Math.sin(M) + 4 * e * y * Math.sin(M) * Math.cos(2 * L0)
                - 0.5 * y * y * Math.sin(4 * L0) - 1.25 * e * e * Math.sin(2 * M);
        // E comes out in radians, and π rad equals 12 h; so E = 0.01 rad gives about 0.038 h, or
        // 2.3 minutes.
        return E * 12.0 / Math.PI;
    }

    public static Event getNextSpring(Context context, DatePosition datePosition, double stopDays) {
        DatePosition date = getNextSeason(datePosition, MARCH_EQUINOX_0, MARCH_EQUINOX_2, stopDays);
        // A null date gives a null event rather than an exception.
        return date == null ? null : new SpringEvent(context, date);
    }

    public static Event getNextSummer(Context context, DatePosition datePosition, double stopDays) {
        DatePosition date = getNextSeason(datePosition, JUNE_SOLSTICE_0, JUNE_SOLSTICE_2, stopDays);
        return date == null ? null : new SummerEvent(context, date);
    }

    public static Event getNextAutumn(Context context, DatePosition datePosition, double stopDays) {
        DatePosition date = getNextSeason(datePosition, SEPTEMBER_EQUINOX_0, SEPTEMBER_EQUINOX_2, stopDays);
        return date == null ? null : new AutumnEvent(context, date);
    }

    public static Event getNextWinter(Context context, DatePosition datePosition, double stopDays) {
        DatePosition date = getNextSeason(datePosition, DECEMBER_SOLSTICE_0, DECEMBER_SOLSTICE_2, stopDays);
        return date == null ? null : new WinterEvent(context, date);
    }

    /** Meeus table 27.a (years −1000..+1000, Y = year/1000) and 27.b (+1000..+3000, Y = (year − 2000)/1000). */
    private static final double[] MARCH_EQUINOX_0 = {1721139.29189, 365242.13740, 0.06134, 0.00111, -0.00071};
    private static final double[] JUNE_SOLSTICE_0 = {1721233.25401, 365241.72562, -0.05323, 0.00907, 0.00025};
    private static final double[] SEPTEMBER_EQUINOX_0 = {1721325.70455, 365242.49558, -0.11677, -0.00297, 0.00074};
    private static final double[] DECEMBER_SOLSTICE_0 = {1721414.39987, 365242.88257, -0.00769, -0.00933, -0.00006};
    private static final double[] MARCH_EQUINOX_2 = {2451623.80984, 365242.37404, 0.05169, -0.00411, -0.00057};
    private static final double[] JUNE_SOLSTICE_2 = {2451716.56767, 365241.62603, 0.00325, 0.00888, -0.00030};
    private static final double[] SEPTEMBER_EQUINOX_2 = {2451810.21715, 365242.01767, -0.11575, 0.00337, 0.00078};
    private static final double[] DECEMBER_SOLSTICE_2 = {2451900.05952, 365242.74049, -0.06223, -0.00823, 0.00032};

    /** Meeus table 27.c: A, B (deg), C (deg per Julian century). */
    private static final double[][] SEASON_TERMS = {
            {485, 324.96, 1934.136}, {203, 337.23, 32964.467}, {199, 342.08, 20.186}, {182, 27.85, 445267.112},
            {156, 73.14, 45036.886}, {136, 171.52, 22518.443}, {77, 222.54, 65928.934}, {74, 296.72, 3034.906},
            {70, 243.58, 9037.513}, {58, 119.81, 33718.147}, {52, 297.17, 150.678}, {50, 21.02, 2281.226},
            {45, 247.54, 29929.562}, {44, 325.15, 31555.956}, {29, 60.93, 4443.417}, {18, 155.12, 67555.328},
            {17, 288.79, 4562.452}, {16, 198.04, 62894.029}, {14, 199.76, 31436.921}, {12, 95.39, 14577.848},
            {12, 287.11, 31931.756}, {12, 320.81, 34777.259}, {9, 227.73, 1222.114}, {8, 15.45, 16859.074}};

    /** JDE of the equinox or solstice of the year (Meeus ch. 27). */
    private static double getSeasonJDE(int year, double[] c0, double[] c2) {
        // Year 999 still uses the first table, with Y = 0.999. Year 1000 switches to the second
        // table, with Y = -1.0, and year 1500 gives Y = -0.5.
        double[] c = year < 1000 ? c0 : c2;
        double Y = (year < 1000 ? year : year - 2000) / 1000.0;
        // Horner evaluation of the quartic c[0] + c[1]Y + c[2]Y² + c[3]Y³ + c[4]Y⁴, giving the
        // mean JDE0.
        double jde0 = c[0] + Y * (c[1] + Y * (c[2] + Y * (c[3] + Y * c[4])));
        double T = (jde0 - 2451545.0) / 36525.0;
        double W = (35999.373 * T - 2.47) * D2R;
        // deltaLambda stays between about 0.967 and 1.034, so dividing by it changes the
        // correction by a few percent at most.
        double deltaLambda = 1 + 0.0334 * Math.cos(W) + 0.0007 * Math.cos(2 * W);
        double S = 0;
        for (double[] term : SEASON_TERMS)
            S += term[0] * Math.cos((term[1] + term[2] * T) * D2R);
        // S is in units of 0.00001 day; a total S of 1000 shifts the result by 0.01 day, about 14
        // minutes.
        return jde0 + 0.00001 * S / deltaLambda;
    }

    /** The first occurrence on or after the day of datePosition, or null if it lies beyond stopDays. */
    private static DatePosition getNextSeason(DatePosition datePosition, double[] c0, double[] c2, double stopDays) {
        // Only the calendar year of datePosition selects the first candidate; its time of day
        // plays no part.
        int year = datePosition.get(DateTimeFieldType.year());
        // getSeasonJDE yields a JDE, which is converted to UT before JulianDate.getDate builds the
        // date in datePosition's setting.
        DatePosition date = JulianDate.getDate(Ephemeris.convertDynamicalToUT(getSeasonJDE(year, c0, c2)), datePosition);
        // If this year's event already lies before the day of datePosition, next year's is
        // computed instead, so a date just after the March equinox yields the following year's.
        if (CelestialObject.isDateBeforeToday(datePosition, date))
            date = JulianDate.getDate(Ephemeris.convertDynamicalToUT(getSeasonJDE(year + 1, c0, c2)), datePosition);
        // If the date lies further ahead than stopDays, null is returned; the cast drops
        // fractional days.
        if (!CelestialObject.isDateBetween(datePosition, date, (int) stopDays))
            return null;
        return date;
    }
}
