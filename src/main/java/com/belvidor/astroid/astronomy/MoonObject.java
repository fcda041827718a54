/*
 * Computes the Moon's place for a date by summing the periodic series of Meeus' lunar theory. From
 * that place it derives the heliocentric vector, equatorial and topocentric coordinates, and then
 * the phase, age, magnitude, sizes and rise/set altitude. computeElements is the entry point. It
 * stores the fundamental arguments and the geocentric ecliptic coordinates that the getters, the
 * phase images and h0 read later, so these reflect only the last computed date. Methods given a
 * date recompute that state through getTopocentricEquatorialCoordinates first. getEvents gathers
 * the month's events in six cancellable stages.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.LanguageSetting;

/**
 * The Moon as a solar system object. The geocentric ecliptic position (mean equinox of date) comes
 * from the lunar theory of Meeus, Astronomical Algorithms, ch. 47 (truncated ELP-2000/82, tables
 * 47.A and 47.B generated from astronomia's moonposition.js); low precision keeps the leading 20
 * terms of each table. The series are evaluated in dynamical time. The heliocentric position
 * (Earth plus Moon) lets the base compute phase angle, illumination, elongation and magnitude
 * (Allen's V(1,i)).
 */
public class MoonObject extends SolarSystemObject {

    /** Lunation fractions passed to MoonPhase.getDateOfNextPhase; all six differ. */
    public static final double PHASE_NEW = 0.0;
    public static final double PHASE_FIRST_QUARTER = 0.25;
    public static final double PHASE_FULL = 0.5;
    public static final double PHASE_LAST_QUARTER = 0.75;
    /** Evening crescent (waxing, about 3.7 days after new moon), when the earthshine is best seen. */
    public static final double PHASE_EARTHSHINE_1 = 0.125;
    /** Morning crescent (waning, about 3.7 days before new moon). */
    public static final double PHASE_EARTHSHINE_2 = 0.875;

    /**
     * Degrees to radians; the series coefficients and the fundamental-argument polynomials are in
     * degrees.
     */
    private static final double D2R = Math.PI / 180.0;
    /**
     * Kilometres per astronomical unit; converts the series distance to AU and converts it back
     * for parallax and diameter.
     */
    private static final double AU_KM = 149597870.7;
    /**
     * Equatorial radius of the Earth, used for the horizontal parallax.
     */
    private static final double EARTH_RADIUS_KM = 6378.14;
    /**
     * Base distance to which the Σr series, in units of 0.001 km, is added.
     */
    private static final double MEAN_DISTANCE_KM = 385000.56;
    /**
     * Applies to both TERMS_LR and TERMS_B and keeps the first 20 rows of each; both tables lead
     * with their largest terms.
     */
    private static final int LOW_PRECISION_TERMS = 20;

    /** Phase images in steps of 10° of the eastward elongation (λ − λsun), elongation_180 = full. */
    private static final int[] PHASE_IMAGES = {
            R.drawable.elongation_000, R.drawable.elongation_010, R.drawable.elongation_020,
            R.drawable.elongation_030, R.drawable.elongation_040, R.drawable.elongation_050,
            R.drawable.elongation_060, R.drawable.elongation_070, R.drawable.elongation_080,
            R.drawable.elongation_090, R.drawable.elongation_100, R.drawable.elongation_110,
            R.drawable.elongation_120, R.drawable.elongation_130, R.drawable.elongation_140,
            R.drawable.elongation_150, R.drawable.elongation_160, R.drawable.elongation_170,
            R.drawable.elongation_180, R.drawable.elongation_190, R.drawable.elongation_200,
            R.drawable.elongation_210, R.drawable.elongation_220, R.drawable.elongation_230,
            R.drawable.elongation_240, R.drawable.elongation_250, R.drawable.elongation_260,
            R.drawable.elongation_270, R.drawable.elongation_280, R.drawable.elongation_290,
            R.drawable.elongation_300, R.drawable.elongation_310, R.drawable.elongation_320,
            R.drawable.elongation_330, R.drawable.elongation_340, R.drawable.elongation_350};

    /** Small phase icons of the eight phase names, new moon first. */
    private static final int[] SMALL_PHASE_IMAGES = {
            R.drawable.image_moon_new_small, R.drawable.image_moon_waxing_crescent_small,
            R.drawable.image_moon_first_quarter_small, R.drawable.image_moon_waxing_gibbous_small,
            R.drawable.image_moon_full_small, R.drawable.image_moon_waning_gibbous_small,
            R.drawable.image_moon_last_quarter_small, R.drawable.image_moon_waning_crescent_small};

    /**
     * Basis object on the catalogue side; every instance, copies included, gets a new one from
     * this initializer.
     */
    private Moon moon = new Moon();
    /** Fundamental arguments (rad) of the last computeElements, at jde. */
    private double jde, Lp, D, M, Mm, F, E, omega;

    public MoonObject() {
        super("ID10SolarSystem1", 0.02, 1.0);
    }

    public MoonObject(Context context) {
        super(context, "ID10SolarSystem1", 0.02, 1.0);
    }

    protected MoonObject(MoonObject moonObject) {
        // Only the base state is copied; on the copy the fundamental arguments stay 0 until
        // computeElements runs on it.
        super(moonObject);
    }

    @Override
    public MoonObject copy() {
        return new MoonObject(this);
    }

    @Override
    public BasisCelestialObject getBasisObject() {
        return moon;
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.Moon);
    }

    @Override
    public String getWikiName(Context context) {
        return getName(context);
    }

    /** The article for sentences such as "The Moon is circumpolar". */
    public String getString_The(Context context) {
        // The first matching language wins; any language not checked here falls back to the
        // English "The".
        if (LanguageSetting.isGerman()) return "Der";
        if (LanguageSetting.isSpanish()) return "La";
        if (LanguageSetting.isFrench()) return "La";
        if (LanguageSetting.isItalian()) return "La";
        return "The";
    }

    @Override
    public int getID() {
        return 1;
    }

    @Override
    public String getColor() {
        return "A0";
    }

    /**
     * Geocentric ecliptic position (Meeus ch. 47) at the dynamical time of the date, heliocentric
     * position (Earth plus Moon, for the top-down and OpenGL views), equatorial of date and
     * topocentric coordinates (the parallax reaches 1°).
     */
    @Override
    public void computeElements(DatePosition datePosition) {
        super.computeElements(datePosition);
        // ΔT = TT − UT from the base conversion (ΔT changes slowly, so TT − UT at jd is ΔT at jd).
        jde = jd + (jd - Ephemeris.convertDynamicalToUT(jd));
        // Fills geoEclCoord and, as a side effect, the fundamental-argument fields.
        computeLunarPosition(jde, geoEclCoord);

        // heliocentric: Earth = −(geocentric Sun), plus the geocentric Moon vector
        double ls = geoEclCoordSun.getLongitude(), bs = geoEclCoordSun.getLatitude(), rs = geoEclCoordSun.getRadius();
        double lm = geoEclCoord.getLongitude(), bm = geoEclCoord.getLatitude(), rm = geoEclCoord.getRadius();
        // Both vectors are turned from spherical to rectangular form in AU; the Sun's vector is
        // negated to place the Earth, and the Moon's vector is added to it.
        double x = -rs * Math.cos(bs) * Math.cos(ls) + rm * Math.cos(bm) * Math.cos(lm);
        double y = -rs * Math.cos(bs) * Math.sin(ls) + rm * Math.cos(bm) * Math.sin(lm);
        double z = -rs * Math.sin(bs) + rm * Math.sin(bm);
        // atan2 returns (−π, π]; negative longitudes are shifted into [0, 2π).
        double l = Math.atan2(y, x);
        if (l < 0)
            l += 2 * Math.PI;
        // The latitude comes from atan2 of z over the projected distance, which stays defined when
        // x and y are both 0.
        heliEclCoord.setLonLatDist(l, Math.atan2(z, Math.sqrt(x * x + y * y)), Math.sqrt(x * x + y * y + z * z));

        // The obliquity is taken at jd, although the series ran at jde.
        Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);
        Ephemeris.computeTopocentricCoord(datePosition, geoEquCoord, topoEquCoord);
    }

    /**
     * λ, β (rad, mean equinox of date, without nutation) and Δ (AU) of the Moon for the given JDE,
     * Meeus ch. 47. Also stores the fundamental arguments.
     */
    protected void computeLunarPosition(double jde, Coordinates3D out) {
        // Julian centuries of dynamical time counted from J2000.0 (JD 2451545.0).
        double T = (jde - 2451545.0) / 36525.0;
        double T2 = T * T, T3 = T2 * T, T4 = T3 * T;
        // Each polynomial gives degrees, converted to radians without reduction to 360°; sin and
        // cos accept large angles, and only λ is reduced later.
        Lp = (218.3164477 + 481267.88123421 * T - 0.0015786 * T2 + T3 / 538841.0 - T4 / 65194000.0) * D2R;
        D = (297.8501921 + 445267.1114034 * T - 0.0018819 * T2 + T3 / 545868.0 - T4 / 113065000.0) * D2R;
        M = (357.5291092 + 35999.0502909 * T - 0.0001536 * T2 + T3 / 24490000.0) * D2R;
        Mm = (134.9633964 + 477198.8675055 * T + 0.0087414 * T2 + T3 / 69699.0 - T4 / 14712000.0) * D2R;
        F = (93.2720950 + 483202.0175233 * T - 0.0036539 * T2 - T3 / 3526000.0 + T4 / 863310000.0) * D2R;
        omega = (125.0445479 - 1934.1362891 * T + 0.0020754 * T2 + T3 / 467441.0 - T4 / 60616000.0) * D2R;
        // E is 1 at T = 0 and shrinks slowly; it scales the terms that contain M.
        E = 1.0 - 0.002516 * T - 0.0000074 * T2;
        double A1 = (119.75 + 131.849 * T) * D2R;
        double A2 = (53.09 + 479264.290 * T) * D2R;
        double A3 = (313.45 + 481266.484 * T) * D2R;

        // The B loop reuses n, so TERMS_B must have at least as many rows as TERMS_LR; each table
        // has 60 rows.
        int n = isLowPrecision ? LOW_PRECISION_TERMS : TERMS_LR.length;
        double sumL = 0, sumR = 0, sumB = 0;
        for (int i = 0; i < n; i++) {
            int[] t = TERMS_LR[i];
            // E.g. the first row {0, 0, 1, 0, 6288774, −20905355} gives arg = M' and adds
            // 6.288774°·sin M' to the longitude and −20905.355 km·cos M' to the distance.
            double arg = t[0] * D + t[1] * M + t[2] * Mm + t[3] * F;
            double e = eccentricityFactor(t[1]);
            sumL += t[4] * e * Math.sin(arg);
            sumR += t[5] * e * Math.cos(arg);
        }
        for (int i = 0; i < n; i++) {
            int[] t = TERMS_B[i];
            sumB += t[4] * eccentricityFactor(t[1]) * Math.sin(t[0] * D + t[1] * M + t[2] * Mm + t[3] * F);
        }
        // additive terms: Venus (A1), Jupiter (A2) and the flattening of the Earth (L')
        sumL += 3958 * Math.sin(A1) + 1962 * Math.sin(Lp - F) + 318 * Math.sin(A2);
        sumB += -2235 * Math.sin(Lp) + 382 * Math.sin(A3) + 175 * Math.sin(A1 - F) + 175 * Math.sin(A1 + F)
                + 127 * Math.sin(Lp - Mm) - 115 * Math.sin(Lp + Mm);

        // Σl is in millionths of a degree; Java's % keeps the sign of the dividend, so a negative
        // result is wrapped into [0, 2π) below.
        double lambda = (Lp + sumL * 1e-6 * D2R) % (2 * Math.PI);
        if (lambda < 0)
            lambda += 2 * Math.PI;
        // The latitude needs no reduction; for the distance, the Σr term −20905355 alone would
        // give 385000.56 − 20905.355 = 364095.2 km before conversion to AU.
        out.setLonLatDist(lambda, sumB * 1e-6 * D2R, (MEAN_DISTANCE_KM + sumR * 1e-3) / AU_KM);
    }

    /** Terms containing M are multiplied by E, those containing 2M by E². */
    private double eccentricityFactor(int multipleM) {
        // The tables hold only multiples of M from −2 to 2, so 0 is the only other value, and it
        // gets the factor 1.
        if (multipleM == 1 || multipleM == -1)
            return E;
        if (multipleM == 2 || multipleM == -2)
            return E * E;
        return 1.0;
    }

    /** Mean elongation D (rad). */
    public double getD() {
        return D;
    }

    /** Mean anomaly of the Sun M (rad). */
    public double getM() {
        return M;
    }

    /** Mean anomaly of the Moon M' (rad). */
    public double getMp() {
        return Mm;
    }

    /** Argument of latitude F (rad). */
    public double getF() {
        return F;
    }

    /** Longitude of the mean ascending node Ω (rad). */
    public double getOmega() {
        return omega;
    }

    /** Eccentricity factor E. */
    public double getE() {
        return E;
    }

    /** JDE (dynamical time) of the last computeElements. */
    public double getJDE() {
        return jde;
    }

    /** Distance Earth–Moon in km. */
    private double getDistanceKm() {
        double r = geoEclCoord.getRadius();
        // A non-positive stored radius falls back to the mean distance, which keeps the parallax
        // and the diameter finite.
        return r > 0 ? r * AU_KM : MEAN_DISTANCE_KM;
    }

    /** Equatorial horizontal parallax (rad). */
    private double getHorizontalParallax() {
        // At the mean distance, 6378.14/385000.56 ≈ 0.016567, so π ≈ 0.949°.
        return Math.asin(EARTH_RADIUS_KM / getDistanceKm());
    }

    /**
     * h0 for the topocentric altitude that rise/set and the visibility checks use: Meeus' geocentric
     * 0.7275·π − 0.5667° (ch. 15) less the parallax π, i.e. −0.2725·π − 0.5667° (upper limb on the
     * horizon with refraction). It depends on the distance of the last computation.
     */
    @Override
    public double geth0() {
        // With π ≈ 0.949°, this is −0.2725·0.949° − 0.5667° ≈ −0.825°.
        return -0.2725 * getHorizontalParallax() - Math.toRadians(0.5667);
    }

    /** Eastward elongation λ − λsun in [0, 2π): 0 new moon, π full moon. */
    private double getPhaseElongation() {
        // The difference can be negative, since % keeps its sign; e.g. −10° is wrapped to 350°.
        double e = (geoEclCoord.getLongitude() - geoEclCoordSun.getLongitude()) % (2 * Math.PI);
        if (e < 0)
            e += 2 * Math.PI;
        return e;
    }

    /** Allen's V(1,i) = 0.21 + 0.026·|i| + 4e−9·i⁴ (i in degrees). */
    @Override
    public double getm0() {
        // The sign of the phase angle is dropped; i = 90° gives 0.21 + 2.34 + 0.262 ≈ 2.81.
        double i = Math.abs(Math.toDegrees(getPhaseAngle()));
        return 0.21 + 0.026 * i + 4e-9 * Math.pow(i, 4);
    }

    /** Age in days since the last new moon, from the mean motion of the elongation. */
    public float getMoonAge(DatePosition datePosition) {
        // Recomputes the whole state for the date as a side effect; an elongation of π gives half
        // of 29.530588861, about 14.77 days.
        getTopocentricEquatorialCoordinates(datePosition);
        return (float) (getPhaseElongation() / (2 * Math.PI) * 29.530588861);
    }

    /** Index 0..7 of the phase name: principal phases ±6° (about half a day), between them the crescent/gibbous names. */
    private int getPhaseIndex() {
        double e = Math.toDegrees(getPhaseElongation());
        // E.g. 90° falls in [84, 96) and gives 2, first quarter; 355° wraps to 0, new moon.
        if (e < 6 || e >= 354) return 0;
        if (e < 84) return 1;
        if (e < 96) return 2;
        if (e < 174) return 3;
        if (e < 186) return 4;
        if (e < 264) return 5;
        if (e < 276) return 6;
        return 7;
    }

    /** Name of the phase of the last computed state. */
    public String getPhaseName(Context context) {
        switch (getPhaseIndex()) {
            case 0: return context.getString(R.string.NewMoon);
            case 1: return context.getString(R.string.WaxingCrescent);
            case 2: return context.getString(R.string.FirstQuarter);
            case 3: return context.getString(R.string.WaxingGibbous);
            case 4: return context.getString(R.string.FullMoon);
            case 5: return context.getString(R.string.WaningGibbous);
            case 6: return context.getString(R.string.LastQuarter);
            default: return context.getString(R.string.WaningCrescent);
        }
    }

    /** Phase image (10° steps of the elongation) of the last computed state. */
    @Override
    public int getPhaseResource() {
        // Rounding to the nearest 10° and taking the index modulo 36 maps 356° to 36 and then to
        // 0, the new-moon image.
        int index = (int) Math.round(Math.toDegrees(getPhaseElongation()) / 10.0) % PHASE_IMAGES.length;
        return PHASE_IMAGES[index];
    }

    /** Small phase icon for the date; with null the last computed state is used (full moon if none). */
    @Override
    public int getSmallIconResourceId(DatePosition datePosition) {
        // A given date recomputes the state; with null and no stored datePosition, the basis icon
        // is returned instead of reading coordinates that were never computed.
        if (datePosition != null)
            getTopocentricEquatorialCoordinates(datePosition);
        else if (this.datePosition == null)
            return moon.getSmallIconResourceId();
        // Eight icons spaced 45° apart give bins of ±22.5° around each phase, wider than the ±6°
        // of getPhaseIndex; 350° rounds to 8, which wraps to 0.
        int index = (int) Math.round(Math.toDegrees(getPhaseElongation()) / 45.0) % SMALL_PHASE_IMAGES.length;
        return SMALL_PHASE_IMAGES[index];
    }

    /** Phase image for the date; with null the last computed state is used (full moon if none). */
    @Override
    public int getIconResourceIdDatePosition(DatePosition datePosition) {
        // Same order as the small icon: a date recomputes the state, and otherwise the stored
        // state is used if there is one.
        if (datePosition != null)
            getTopocentricEquatorialCoordinates(datePosition);
        else if (this.datePosition == null)
            return moon.getIconResourceId(null);
        return getPhaseResource();
    }

    /** Ambient light of the OpenGL Moon: the earthshine grows with the Earth's phase seen from the Moon (about 1 − k). */
    @Override
    public float getEarthShine() {
        // An illuminated fraction of 0 at new moon gives 0.2; full moon gives 0.
        return (float) (0.2 * (1.0 - getIlluminatedFraction()));
    }

    /** Geocentric apparent diameter (arcsec): 2·358473400/Δ[km] (Meeus ch. 55, k = 0.272481). */
    @Override
    public double getGeocentricDiameterArcsec() {
        // At 385000.56 km this gives about 1862.2 arcsec.
        return 2.0 * 358473400.0 / getDistanceKm();
    }

    /**
     * Topocentric apparent diameter (arcsec) for the Moon's altitude (rad): s' = s·(1 + sin h·sin π).
     * Values outside ±90° are clamped.
     */
    @Override
    public double getGeocentricDiameterArcsec(double altitude) {
        // Clamping keeps sin h within ±1 for out-of-range input.
        double h = Math.max(-Math.PI / 2, Math.min(Math.PI / 2, altitude));
        // At the zenith with π ≈ 0.949°, the factor is about 1.0166, so 1862.2″ grows to about
        // 1893″.
        return getGeocentricDiameterArcsec() * (1.0 + Math.sin(h) * Math.sin(getHorizontalParallax()));
    }

    @Override
    public float getRadius_km() {
        return 1737.4f;
    }

    /** 2 × 1737.4 km seen from 1 AU. */
    @Override
    public double getDiameter1AUarcsec() {
        return 4.79;
    }

    @Override
    public double getMeanDiameterArcsec() {
        return 1865.0;
    }

    @Override
    public float getRadiusTopViewPixel() {
        return 3f;
    }

    @Override
    public int getImageTopViewResourceID() {
        return R.drawable.image_moon_full_small;
    }

    @Override
    public int getMapName(Context context) {
        return R.drawable.map_moon;
    }

    /** IAU pole (without the periodic terms): α0 = 269.9949° + 0.0031°·T, δ0 = 66.5392° + 0.0130°·T. */
    @Override
    public Coordinates3D getRotationalAxis() {
        // T is counted from jd, not jde, and only drives the slow drift of the pole; the degrees
        // are converted to radians by toRadians.
        double T = (jd - 2451545.0) / 36525.0;
        return new Coordinates3D(269.9949 + 0.0031 * T, 66.5392 + 0.0130 * T, 0.0).toRadians();
    }

    /** IAU prime meridian W = 38.3213° + 13.17635815°·d (without the periodic terms), not reduced. */
    @Override
    public double getZeroMeridian() {
        // The rotation angle uses the light-time corrected date from the base.
        double d = getJDLightTimeCorrected() - 2451545.0;
        return Math.toRadians(38.3213 + 13.17635815 * d);
    }

    @Override
    public double getCentralMeridian() {
        return 0d;
    }

    /** Position angle of the axis (rad), Meeus ch. 53, for the last date. */
    @Override
    public double getPositionAngle() {
        // A new MoonPhysicalEphemeris is built on each call from the stored datePosition, so the
        // angle belongs to the last computed date.
        MoonPhysicalEphemeris moonPhysicalEphemeris = new MoonPhysicalEphemeris();
        moonPhysicalEphemeris.setDatePosition(datePosition);
        return moonPhysicalEphemeris.getPositionAngle();
    }

    @Override
    public void addRowsPhysicalEphemeris(Context context, SpannableStringCollection data) {
        // These three rows are the fields that addExtraDataPhysicalEphemeris fills, so both
        // methods must name the same fields.
        data.add(PhysicalDataTableField.LibrationLatitude);
        data.add(PhysicalDataTableField.LibrationLongitude);
        data.add(PhysicalDataTableField.PositionAngle);
    }

    @Override
    public void addExtraDataPhysicalEphemeris(Context context, DatePositionModel datePositionModel, DatePositionController controller, TableView tableView) {
        MoonPhysicalEphemeris moonPhysicalEphemeris = new MoonPhysicalEphemeris();
        // Uses the model's date rather than the last computed one, and converts each radian value
        // to degrees for the table.
        moonPhysicalEphemeris.setDatePosition(datePositionModel.getDatePosition());
        tableView.setField(PhysicalDataTableField.LibrationLatitude, Math.toDegrees(moonPhysicalEphemeris.getLibrationLat()));
        tableView.setField(PhysicalDataTableField.LibrationLongitude, Math.toDegrees(moonPhysicalEphemeris.getLibrationLon()));
        tableView.setField(PhysicalDataTableField.PositionAngle, Math.toDegrees(moonPhysicalEphemeris.getPositionAngle()));
    }

    /**
     * The Moon's events of the next month: phases, earthshine, perigee and apogee, nodes, maximum
     * declination and the next eclipses. Returns null when cancelled.
     */
    @Override
    public EventManager getEvents(Context context, DatePosition datePosition, boolean keepAllEvents, TextProgressBar progressBar) {
        // Six stages, each starting with next(). isCancelled is checked after each stage, so a
        // cancelled run returns null and drops the events gathered so far. progressBar is used
        // without a null check.
        progressBar.setMax(6);
        if (isCancelled) return null;
        EventManager events = new EventManager(keepAllEvents);

        progressBar.next();
        progressBar.setText(R.string.Phases);
        events.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 2, datePosition, PHASE_NEW, 35));
        events.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 2, datePosition, PHASE_FIRST_QUARTER, 35));
        events.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 2, datePosition, PHASE_FULL, 35));
        events.add(CelestialObjectEventsCalculator.getDateOfNextMoonPhase(context, 2, datePosition, PHASE_LAST_QUARTER, 35));
        if (isCancelled) return null;

        progressBar.next();
        progressBar.setText(R.string.Earthshine);
        events.add(CelestialObjectEventsCalculator.getDateOfNextEarthShine(context, 2, datePosition, PHASE_EARTHSHINE_1, 35));
        events.add(CelestialObjectEventsCalculator.getDateOfNextEarthShine(context, 2, datePosition, PHASE_EARTHSHINE_2, 35));
        if (isCancelled) return null;

        progressBar.next();
        progressBar.setText(R.string.Perigee);
        events.add(CelestialObjectEventsCalculator.findNextEvent(2, 2, context, this, null, datePosition, 35, null));
        events.add(CelestialObjectEventsCalculator.findNextEvent(3, 2, context, this, null, datePosition, 35, null));
        if (isCancelled) return null;

        progressBar.next();
        progressBar.setText(R.string.PhysicalEphemeris);
        events.add(CelestialObjectEventsCalculator.findNextEvent(23, 2, context, this, null, datePosition, 35, null));
        events.add(CelestialObjectEventsCalculator.findNextEvent(24, 2, context, this, null, datePosition, 35, null));
        events.add(CelestialObjectEventsCalculator.findNextEvent(28, 2, context, this, null, datePosition, 35, null));
        if (isCancelled) return null;

        progressBar.next();
        progressBar.setText(R.string.Librations);
        events.add(CelestialObjectEventsCalculator.findNextEvent(25, 2, context, this, null, datePosition, 35, null));
        events.add(CelestialObjectEventsCalculator.findNextEvent(26, 2, context, this, null, datePosition, 35, null));
        if (isCancelled) return null;

        progressBar.next();
        // The last stage sets no label; new eclipse calculators search for the next lunar eclipse
        // and the next solar eclipse.
        events.add(new LunarEclipse().getDateOfNextLunarEclipse(context, datePosition, 35));
        events.add(new SolarEclipse().getDateOfNextSolarEclipse(context, datePosition, 35));
        if (isCancelled) return null;
        return events;
    }

    /** Meeus table 47.A: multiples of D, M, M', F; Σl coefficient (1e-6°), Σr coefficient (1e-3 km). */
    private static final int[][] TERMS_LR = {
            {0, 0, 1, 0, 6288774, -20905355}, {2, 0, -1, 0, 1274027, -3699111}, {2, 0, 0, 0, 658314, -2955968},
            {0, 0, 2, 0, 213618, -569925}, {0, 1, 0, 0, -185116, 48888}, {0, 0, 0, 2, -114332, -3149},
            {2, 0, -2, 0, 58793, 246158}, {2, -1, -1, 0, 57066, -152138}, {2, 0, 1, 0, 53322, -170733},
            {2, -1, 0, 0, 45758, -204586}, {0, 1, -1, 0, -40923, -129620}, {1, 0, 0, 0, -34720, 108743},
            {0, 1, 1, 0, -30383, 104755}, {2, 0, 0, -2, 15327, 10321}, {0, 0, 1, 2, -12528, 0},
            {0, 0, 1, -2, 10980, 79661}, {4, 0, -1, 0, 10675, -34782}, {0, 0, 3, 0, 10034, -23210},
            {4, 0, -2, 0, 8548, -21636}, {2, 1, -1, 0, -7888, 24208}, {2, 1, 0, 0, -6766, 30824},
            {1, 0, -1, 0, -5163, -8379}, {1, 1, 0, 0, 4987, -16675}, {2, -1, 1, 0, 4036, -12831},
            {2, 0, 2, 0, 3994, -10445}, {4, 0, 0, 0, 3861, -11650}, {2, 0, -3, 0, 3665, 14403},
            {0, 1, -2, 0, -2689, -7003}, {2, 0, -1, 2, -2602, 0}, {2, -1, -2, 0, 2390, 10056},
            {1, 0, 1, 0, -2348, 6322}, {2, -2, 0, 0, 2236, -9884}, {0, 1, 2, 0, -2120, 5751},
            {0, 2, 0, 0, -2069, 0}, {2, -2, -1, 0, 2048, -4950}, {2, 0, 1, -2, -1773, 4130},
            {2, 0, 0, 2, -1595, 0}, {4, -1, -1, 0, 1215, -3958}, {0, 0, 2, 2, -1110, 0},
            {3, 0, -1, 0, -892, 3258}, {2, 1, 1, 0, -810, 2616}, {4, -1, -2, 0, 759, -1897},
            {0, 2, -1, 0, -713, -2117}, {2, 2, -1, 0, -700, 2354}, {2, 1, -2, 0, 691, 0},
            {2, -1, 0, -2, 596, 0}, {4, 0, 1, 0, 549, -1423}, {0, 0, 4, 0, 537, -1117},
            {4, -1, 0, 0, 520, -1571}, {1, 0, -2, 0, -487, -1739}, {2, 1, 0, -2, -399, 0},
            {0, 0, 2, -2, -381, -4421}, {1, 1, 1, 0, 351, 0}, {3, 0, -2, 0, -340, 0},
            {4, 0, -3, 0, 330, 0}, {2, -1, 2, 0, 327, 0}, {0, 2, 1, 0, -323, 1165},
            {1, 1, -1, 0, 299, 0}, {2, 0, 3, 0, 294, 0}, {2, 0, -1, -2, 0, 8752},
    };

    /** Meeus table 47.B: multiples of D, M, M', F; Σb coefficient (1e-6°). */
    private static final int[][] TERMS_B = {
            {0, 0, 0, 1, 5128122}, {0, 0, 1, 1, 280602}, {0, 0, 1, -1, 277693}, {2, 0, 0, -1, 173237},
            {2, 0, -1, 1, 55413}, {2, 0, -1, -1, 46271}, {2, 0, 0, 1, 32573}, {0, 0, 2, 1, 17198},
            {2, 0, 1, -1, 9266}, {0, 0, 2, -1, 8822}, {2, -1, 0, -1, 8216}, {2, 0, -2, -1, 4324},
            {2, 0, 1, 1, 4200}, {2, 1, 0, -1, -3359}, {2, -1, -1, 1, 2463}, {2, -1, 0, 1, 2211},
            {2, -1, -1, -1, 2065}, {0, 1, -1, -1, -1870}, {4, 0, -1, -1, 1828}, {0, 1, 0, 1, -1794},
            {0, 0, 0, 3, -1749}, {0, 1, -1, 1, -1565}, {1, 0, 0, 1, -1491}, {0, 1, 1, 1, -1475},
            {0, 1, 1, -1, -1410}, {0, 1, 0, -1, -1344}, {1, 0, 0, -1, -1335}, {0, 0, 3, 1, 1107},
            {4, 0, 0, -1, 1021}, {4, 0, -1, 1, 833}, {0, 0, 1, -3, 777}, {4, 0, -2, 1, 671},
            {2, 0, 0, -3, 607}, {2, 0, 2, -1, 596}, {2, -1, 1, -1, 491}, {2, 0, -2, 1, -451},
            {0, 0, 3, -1, 439}, {2, 0, 2, 1, 422}, {2, 0, -3, -1, 421}, {2, 1, -1, 1, -366},
            {2, 1, 0, 1, -351}, {4, 0, 0, 1, 331}, {2, -1, 1, 1, 315}, {2, -2, 0, -1, 302},
            {0, 0, 1, 3, -283}, {2, 1, 1, -1, -229}, {1, 1, 0, -1, 223}, {1, 1, 0, 1, 223},
            {0, 1, -2, -1, -220}, {2, 1, -1, -1, -220}, {1, 0, 1, 1, -185}, {2, -1, -2, -1, 181},
            {0, 1, 2, 1, -177}, {4, 0, -2, -1, 176}, {4, -1, -1, -1, 166}, {1, 0, 1, -1, -164},
            {4, 0, 1, -1, 132}, {1, 0, -1, -1, -119}, {4, -1, 0, -1, 115}, {2, -2, 0, 1, 107},
    };
}
