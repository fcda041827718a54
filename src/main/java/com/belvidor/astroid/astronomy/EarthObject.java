/*
 * Models the Earth for the solar-system code in three steps. It supplies series terms that the
 * base class sums into heliocentric longitude, latitude and radius. It then overrides
 * computeElements so that its heliocentric place is mirrored from the geocentric Sun the base
 * derived, and its own geocentric and topocentric places are zero. Both term methods only add into
 * the inherited sums L0–L5, B0–B2 and R0–R4; the low-precision method uses a leading subset of the
 * same coefficients. The other overrides return fixed constants, the IAU rotation model, resources
 * and a perihelion/aphelion event search.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.tools.LanguageSetting;

/**
 * The Earth as a solar system object. Its heliocentric position is summed from the VSOP87D series
 * (ecliptic and equinox of date, τ in Julian millennia) in two precision levels. The same series give
 * the geocentric Sun (λ = L + π, β = −B, R) that SolarSystemObject.computeElements stores in
 * geoEclCoordSun, so the no-argument constructor must not create any other SolarSystemObject.
 * The coefficients are the leading terms of VSOP87D (Bretagnon & Francou 1988) in the order of the
 * published files, generated from astronomia's data/vsop87Dearth.js.
 */
public class EarthObject extends SolarSystemObject {

    /**
     * The field initializer runs for every constructor, the copy constructor included. So a copy
     * gets a newly created Earth rather than the one held by its source.
     */
    private Earth earth = new Earth();
    /** Standard altitude −0.5667° in radians, as for the planets. */
    double h0 = Math.toRadians(-0.5667);

    /**
     * Passes the same id and numeric arguments as the Context constructor, so both describe the
     * same body; only the Context is absent.
     */
    public EarthObject() {
        super("ID10SolarSystem10", 1d, 10d);
    }

    public EarthObject(Context context) {
        super(context, "ID10SolarSystem10", 1d, 10d);
    }

    /**
     * Inherited state comes from super(earthObject); the earth field is not taken from the source
     * but created again by its initializer.
     */
    protected EarthObject(EarthObject earthObject) {
        super(earthObject);
    }

    @Override
    public EarthObject copy() {
        return new EarthObject(this);
    }

    @Override
    public BasisCelestialObject getBasisObject() {
        return earth;
    }

    @Override
    public String getName(Context context) {
        // Read from resources, so the name follows the app's current language.
        return context.getResources().getString(R.string.Earth);
    }

    @Override
    public String getWikiName(Context context) {
        // Builds a page title from the localised name plus a disambiguation suffix in the same
        // language, for example "Earth_(planet)" in English. Any language without its own case
        // gets the English suffix.
        if (LanguageSetting.isGerman()) return getName(context) + "_(Planet)";
        if (LanguageSetting.isEnglish()) return getName(context) + "_(planet)";
        if (LanguageSetting.isSpanish()) return getName(context) + "_(planeta)";
        if (LanguageSetting.isFrench()) return getName(context) + "_(plan\u00e8te)";
        if (LanguageSetting.isItalian()) return getName(context) + "_(astronomia)";
        return getName(context) + "_(planet)";
    }

    @Override
    public int getID() {
        // Matches the trailing 10 of the id string passed to both constructors.
        return 10;
    }

    /**
     * Earth.getSmallIconResourceId returns 0; the perigee/apogee events of the Moon show this icon
     * for their second object.
     */
    @Override
    public int getSmallIconResourceId() {
        return R.drawable.small_image_earth;
    }

    @Override
    public double geth0() {
        // Returns the field h0, which is neither private nor final, so code in this package can
        // change the value returned here.
        return h0;
    }

    /** Not used: the Earth is never observed from the Earth. */
    @Override
    public double getm0() {
        return 0d;
    }

    @Override
    public float getRadius_km() {
        return 6378.14f;
    }

    @Override
    public float getOblateness() {
        return 0.99665f;
    }

    @Override
    public double getDiameter1AUarcsec() {
        return 17.59;
    }

    @Override
    public double getMeanDiameterArcsec() {
        return 17.59;
    }

    @Override
    public float getRadiusTopViewPixel() {
        return 9f;
    }

    @Override
    public int getImageTopViewResourceID() {
        return R.drawable.image_earth_top;
    }

    @Override
    public int getMapName(Context context) {
        return R.drawable.map_earth;
    }

    @Override
    public int getOrbitResourceID() {
        return R.raw.orbit_earth_180;
    }

    @Override
    public String getColor() {
        return "A0";
    }

    /** IAU pole of the Earth (α0 = −0.641°·T, δ0 = 90° − 0.557°·T), in radians. */
    @Override
    public Coordinates3D getRotationalAxis() {
        // T counts Julian centuries from J2000.0 using the inherited jd. Example: jd 2488070.0
        // gives T = 1.
        double T = (jd - 2451545.0) / 36525.0;
        // The angles are built in degrees and then converted by toRadians, which converts only x
        // and y. Example: T = 1 gives (−0.641°, 89.443°), about (−0.01119, 1.56107) rad, with r =
        // 0.
        return new Coordinates3D(-0.641 * T, 90.0 - 0.557 * T, 0.0).toRadians();
    }

    /** IAU prime meridian W = 190.147° + 360.9856235°·d, not reduced to one turn. */
    @Override
    public double getZeroMeridian() {
        // d counts days from J2000.0. Example: d = 1 gives 190.147° + 360.9856235° = 551.1326°,
        // about 9.619 rad. Each day adds a little over one turn, so a caller that needs a
        // single-turn angle must reduce the result itself.
        double d = jd - 2451545.0;
        return Math.toRadians(190.147 + 360.9856235 * d);
    }

    @Override
    public double getCentralMeridian() {
        return 0d;
    }

    /**
     * Heliocentric position only: the base has just summed the series for the geocentric Sun, so
     * the heliocentric Earth is that turned by 180°. Seen from the Earth's centre the geocentric
     * and topocentric coordinates are zero (distance 0).
     */
    @Override
    public void computeElements(DatePosition datePosition) {
        // Must run first, because it fills geoEclCoordSun, which the next line reads.
        super.computeElements(datePosition);
        // Mirrors the Sun through the Earth's centre: longitude plus pi, latitude negated, same
        // distance. Example: a Sun longitude of 280° gives 460°, which normalizeAngle reduces to
        // 100°; a Sun latitude of 0.5″ gives −0.5″.
        heliEclCoord.setLonLatDist(Coordinates3D.normalizeAngle(geoEclCoordSun.getLongitude() + Math.PI),
                -geoEclCoordSun.getLatitude(), geoEclCoordSun.getRadius());
        // Zero distance marks the observer's own planet; both geocentric records are cleared so
        // nothing the base call left there remains.
        geoEclCoord.setLonLatDist(0d, 0d, 0d);
        geoEquCoord.setRADecDistance(0d, 0d, 0d);
        // Assigns the same object, so from here on topoEquCoord and geoEquCoord are one instance,
        // and a later change through either field shows in both.
        topoEquCoord = geoEquCoord;
    }

    /** Only perihelion and aphelion are meaningful for the observer's own planet. */
    @Override
    public EventManager getEvents(Context context, DatePosition datePosition, boolean keepAllEvents, TextProgressBar progressBar) {
        // Two steps, one per search. progressBar is used without a null check, so it must not be
        // null.
        progressBar.setMax(2);
        // A cancellation seen at any of these checks returns null and drops events already found,
        // so callers must handle null.
        if (isCancelled) return null;
        EventManager events = new EventManager(keepAllEvents);
        progressBar.next();
        progressBar.setText(R.string.Perihelion);
        // The first argument selects the event. The label set just before each call ties 0 to
        // perihelion here and 1 to aphelion below. No second object is given, and the same value
        // 370d is passed to both searches.
        events.add(CelestialObjectEventsCalculator.findNextEvent(0, 2, context, this, null, datePosition, 370d, null));
        if (isCancelled) return null;
        progressBar.next();
        progressBar.setText(R.string.Aphelion);
        events.add(CelestialObjectEventsCalculator.findNextEvent(1, 2, context, this, null, datePosition, 370d, null));
        if (isCancelled) return null;
        return events;
    }

    /**
     * Terms A·cos(B + C·t), t in Julian millennia from J2000.0; L and B in radians, R in AU. The sums
     * are reset by the caller (SolarSystemObject.computeHeliocentricEclipticalCoord).
     */
    @Override
    protected void computePeriodicTermsHighPrecision(double t) {
        // The three helpers add into separate sums (L, B and R), so their order does not matter.
        // All three must run, or the missing coordinate keeps the value the caller reset it to.
        computeLTermsHighPrecision(t);
        computeBTermsHighPrecision(t);
        computeRTermsHighPrecision(t);
    }

    // heliocentric longitude (rad), VSOP87D, high precision
    private void computeLTermsHighPrecision(double t) {
        // Each line adds A·cos(B + C·t) to L0. With zero phase and zero frequency a term is a
        // constant: this one adds 1.75347045673 at any t. VSOP87 weights series Lk by t^k when
        // combining them, so at t = 0 only L0 and the constant parts of the other L0-level sums
        // matter.
        L0 += 1.75347045673 * Math.cos(0.0 + 0.0 * t);
        // A frequency of 6283.0758499914 rad per millennium gives a period of 2pi/6283.076 ≈ 0.001
        // millennia. Example: at t = 0.001 the argument is 4.669 + 6.283 = 10.952 rad, the same
        // angle as at t = 0 after one full turn, so the term repeats.
        L0 += 0.03341656456 * Math.cos(4.66925680417 + 6283.0758499914 * t);
        L0 += 0.00034894275 * Math.cos(4.62610241759 + 12566.1516999828 * t);
        L0 += 0.00003417571 * Math.cos(2.82886579606 + 3.523118349 * t);
        L0 += 0.00003497056 * Math.cos(2.74411800971 + 5753.3848848968 * t);
        L0 += 0.00003135896 * Math.cos(3.62767041758 + 77713.7714681205 * t);
        L0 += 0.00002676218 * Math.cos(4.41808351397 + 7860.4193924392 * t);
        L0 += 0.00002342687 * Math.cos(6.13516237631 + 3930.2096962196 * t);
        L0 += 0.00001273166 * Math.cos(2.03709655772 + 529.6909650946 * t);
        L0 += 0.00001324292 * Math.cos(0.74246356352 + 11506.7697697936 * t);
        L0 += 0.00000901855 * Math.cos(2.04505443513 + 26.2983197998 * t);
        L0 += 0.00001199167 * Math.cos(1.10962944315 + 1577.3435424478 * t);
        L0 += 0.00000857223 * Math.cos(3.50849156957 + 398.1490034082 * t);
        L0 += 0.00000779786 * Math.cos(1.17882652114 + 5223.6939198022 * t);
        L0 += 0.0000099025 * Math.cos(5.23268129594 + 5884.9268465832 * t);
        L0 += 0.00000753141 * Math.cos(2.53339053818 + 5507.5532386674 * t);
        L0 += 0.00000505264 * Math.cos(4.58292563052 + 18849.2275499742 * t);
        L0 += 0.00000492379 * Math.cos(4.20506639861 + 775.522611324 * t);
        // Very low frequency: the period is 2pi/0.0673 ≈ 93 millennia, so over a few centuries
        // this term barely changes.
        L0 += 0.00000356655 * Math.cos(2.91954116867 + 0.0673103028 * t);
        L0 += 0.00000284125 * Math.cos(1.89869034186 + 796.2980068164 * t);
        L0 += 0.0000024281 * Math.cos(0.34481140906 + 5486.777843175 * t);
        L0 += 0.00000317087 * Math.cos(5.84901952218 + 11790.6290886588 * t);
        L0 += 0.00000271039 * Math.cos(0.31488607649 + 10977.078804699 * t);
        L0 += 0.0000020616 * Math.cos(4.80646606059 + 2544.3144198834 * t);
        L0 += 0.00000205385 * Math.cos(1.86947813692 + 5573.1428014331 * t);
        L0 += 0.00000202261 * Math.cos(2.45767795458 + 6069.7767545534 * t);
        L0 += 0.00000126184 * Math.cos(1.0830263021 + 20.7753954924 * t);
        L0 += 0.00000155516 * Math.cos(0.83306073807 + 213.299095438 * t);
        L0 += 0.00000115132 * Math.cos(0.64544911683 + 0.9803210682 * t);
        L0 += 0.00000102851 * Math.cos(0.63599846727 + 4694.0029547076 * t);
        L0 += 0.00000101724 * Math.cos(4.26679821365 + 7.1135470008 * t);
        L0 += 9.9206e-7 * Math.cos(6.20992940258 + 2146.1654164752 * t);
        L0 += 0.00000132212 * Math.cos(3.41118275555 + 2942.4634232916 * t);
        L0 += 9.7607e-7 * Math.cos(0.6810127227 + 155.4203994342 * t);
        L0 += 8.5128e-7 * Math.cos(1.29870743025 + 6275.9623029906 * t);
        L0 += 7.4651e-7 * Math.cos(1.75508916159 + 5088.6288397668 * t);
        L0 += 0.00000101895 * Math.cos(0.97569221824 + 15720.8387848784 * t);
        L0 += 8.4711e-7 * Math.cos(3.67080093025 + 71430.69561812909 * t);
        L0 += 7.3547e-7 * Math.cos(4.67926565481 + 801.8209311238 * t);
        L0 += 7.3874e-7 * Math.cos(3.50319443167 + 3154.6870848956 * t);
        L0 += 7.8756e-7 * Math.cos(3.03698313141 + 12036.4607348882 * t);
        L0 += 7.9637e-7 * Math.cos(1.807913307 + 17260.1546546904 * t);
        // The highest L0 frequency in the list; its period is 2pi/161000.69 ≈ 3.9e-5 millennia,
        // about 14 days, so it needs the full double precision of t.
        L0 += 8.5803e-7 * Math.cos(5.98322631256 + 161000.6857376741 * t);
        L0 += 5.6963e-7 * Math.cos(2.78430398043 + 6286.5989683404 * t);
        L0 += 6.1148e-7 * Math.cos(1.81839811024 + 7084.8967811152 * t);
        L0 += 6.9627e-7 * Math.cos(0.83297596966 + 9437.762934887 * t);
        L0 += 5.6116e-7 * Math.cos(4.38694880779 + 14143.4952424306 * t);
        L0 += 6.2449e-7 * Math.cos(3.97763880587 + 8827.3902698748 * t);
        L0 += 5.1145e-7 * Math.cos(0.28306864501 + 5856.4776591154 * t);
        L0 += 5.5577e-7 * Math.cos(3.47006009062 + 6279.5527316424 * t);
        L0 += 4.1036e-7 * Math.cos(5.36817351402 + 8429.2412664666 * t);
        L0 += 5.1605e-7 * Math.cos(1.33282746983 + 1748.016413067 * t);
        L0 += 5.1992e-7 * Math.cos(0.18914945834 + 12139.5535091068 * t);
        L0 += 4.9e-7 * Math.cos(0.48735065033 + 1194.4470102246 * t);
        L0 += 3.92e-7 * Math.cos(6.16832995016 + 10447.3878396044 * t);
        L0 += 3.5566e-7 * Math.cos(1.77597314691 + 6812.766815086 * t);
        L0 += 3.677e-7 * Math.cos(6.04133859347 + 10213.285546211 * t);
        L0 += 3.6596e-7 * Math.cos(2.56955238628 + 1059.3819301892 * t);
        L0 += 3.3291e-7 * Math.cos(0.59309499459 + 17789.845619785 * t);
        L0 += 3.5954e-7 * Math.cos(1.70876111898 + 2352.8661537718 * t);
        L0 += 4.0938e-7 * Math.cos(2.39850881707 + 19651.048481098 * t);
        L0 += 3.0047e-7 * Math.cos(2.73975123935 + 1349.8674096588 * t);
        L0 += 3.0412e-7 * Math.cos(0.44294464135 + 83996.84731811189 * t);
        L0 += 2.3663e-7 * Math.cos(0.48473567763 + 8031.0922630584 * t);
        L0 += 2.3574e-7 * Math.cos(2.06527720049 + 3340.6124266998 * t);
        L0 += 2.1089e-7 * Math.cos(4.14825464101 + 951.7184062506 * t);
        L0 += 2.4738e-7 * Math.cos(0.21484762138 + 3.5904286518 * t);
        L0 += 2.5352e-7 * Math.cos(3.16470953405 + 4690.4798363586 * t);
        L0 += 2.282e-7 * Math.cos(5.22197888032 + 4705.7323075436 * t);
        L0 += 2.1419e-7 * Math.cos(1.42563735525 + 16730.4636895958 * t);
        L0 += 2.1891e-7 * Math.cos(5.55594302562 + 553.5694028424 * t);
        L0 += 1.7481e-7 * Math.cos(4.56052900359 + 135.0650800354 * t);
        L0 += 1.9925e-7 * Math.cos(5.22208471269 + 12168.0026965746 * t);
        L0 += 1.986e-7 * Math.cos(5.77470167653 + 6309.3741697912 * t);
        L0 += 2.03e-7 * Math.cos(0.37133792946 + 283.8593188652 * t);

        // L1 is the rate series and is weighted by t. Its constant term 6283.31966747491 adds
        // 6283.32 rad per millennium, which is 6283.32 / 2pi ≈ 1000.02 turns.
        L1 += 6283.31966747491 * Math.cos(0.0 + 0.0 * t);
        L1 += 0.00206058863 * Math.cos(2.67823455584 + 6283.0758499914 * t);
        L1 += 0.0000430343 * Math.cos(2.63512650414 + 12566.1516999828 * t);
        L1 += 0.00000425264 * Math.cos(1.59046980729 + 3.523118349 * t);
        L1 += 0.00000108977 * Math.cos(2.96618001993 + 1577.3435424478 * t);
        L1 += 9.3478e-7 * Math.cos(2.59212835365 + 18849.2275499742 * t);
        L1 += 0.00000119261 * Math.cos(5.79557487799 + 26.2983197998 * t);
        L1 += 7.2122e-7 * Math.cos(1.13846158196 + 529.6909650946 * t);
        L1 += 6.7768e-7 * Math.cos(1.87472304791 + 398.1490034082 * t);
        L1 += 6.7327e-7 * Math.cos(4.40918235168 + 5507.5532386674 * t);
        L1 += 5.9027e-7 * Math.cos(2.8879703846 + 5223.6939198022 * t);
        L1 += 5.5976e-7 * Math.cos(2.17471680261 + 155.4203994342 * t);
        L1 += 4.5407e-7 * Math.cos(0.39803079805 + 796.2980068164 * t);
        L1 += 3.6369e-7 * Math.cos(0.46624739835 + 775.522611324 * t);
        L1 += 2.8958e-7 * Math.cos(2.64707383882 + 7.1135470008 * t);
        L1 += 1.9097e-7 * Math.cos(1.84628332577 + 5486.777843175 * t);
        L1 += 2.0844e-7 * Math.cos(5.34138275149 + 0.9803210682 * t);
        L1 += 1.8508e-7 * Math.cos(4.96855124577 + 213.299095438 * t);
        L1 += 1.6233e-7 * Math.cos(0.03216483047 + 2544.3144198834 * t);
        L1 += 1.7293e-7 * Math.cos(2.99116864949 + 6275.9623029906 * t);
        L1 += 1.5832e-7 * Math.cos(1.43049285325 + 2146.1654164752 * t);
        L1 += 1.4615e-7 * Math.cos(1.20532366323 + 10977.078804699 * t);
        L1 += 1.1877e-7 * Math.cos(3.25804815607 + 5088.6288397668 * t);
        L1 += 1.1514e-7 * Math.cos(2.07502418155 + 4694.0029547076 * t);
        L1 += 9.721e-8 * Math.cos(4.23925472239 + 1349.8674096588 * t);
        L1 += 9.969e-8 * Math.cos(1.30262991097 + 6286.5989683404 * t);
        L1 += 9.452e-8 * Math.cos(2.69957062864 + 242.728603974 * t);
        L1 += 1.2461e-7 * Math.cos(2.83432285512 + 1748.016413067 * t);
        L1 += 1.1808e-7 * Math.cos(5.2737979048 + 1194.4470102246 * t);
        L1 += 8.577e-8 * Math.cos(5.64475868067 + 951.7184062506 * t);
        L1 += 1.0641e-7 * Math.cos(0.76614199202 + 553.5694028424 * t);
        L1 += 7.576e-8 * Math.cos(5.30062664886 + 2352.8661537718 * t);
        L1 += 5.834e-8 * Math.cos(1.76649917904 + 1059.3819301892 * t);
        L1 += 6.385e-8 * Math.cos(2.65033984967 + 9437.762934887 * t);
        L1 += 5.223e-8 * Math.cos(5.66135767624 + 71430.69561812909 * t);
        L1 += 5.305e-8 * Math.cos(0.90857521574 + 3154.6870848956 * t);
        L1 += 6.101e-8 * Math.cos(4.66632584188 + 4690.4798363586 * t);
        L1 += 4.33e-8 * Math.cos(0.24102555403 + 6812.766815086 * t);
        L1 += 5.041e-8 * Math.cos(1.42490103709 + 6438.4962494256 * t);
        L1 += 4.259e-8 * Math.cos(0.77355900599 + 10447.3878396044 * t);
        L1 += 5.198e-8 * Math.cos(1.85353197345 + 801.8209311238 * t);

        // L2 to L5 have ever smaller amplitudes and ever higher powers of t as weights, so they
        // matter mainly far from J2000.0; at t = 0 their weighted contribution is zero.
        L2 += 0.0005291887 * Math.cos(0.0 + 0.0 * t);
        L2 += 0.00008719837 * Math.cos(1.07209665242 + 6283.0758499914 * t);
        L2 += 0.00000309125 * Math.cos(0.86728818832 + 12566.1516999828 * t);
        L2 += 2.7339e-7 * Math.cos(0.05297871691 + 3.523118349 * t);
        L2 += 1.6334e-7 * Math.cos(5.18826691036 + 26.2983197998 * t);
        L2 += 1.5752e-7 * Math.cos(3.6845788943 + 155.4203994342 * t);
        L2 += 9.541e-8 * Math.cos(0.75742297675 + 18849.2275499742 * t);
        L2 += 8.937e-8 * Math.cos(2.05705419118 + 77713.7714681205 * t);
        L2 += 6.952e-8 * Math.cos(0.8267330541 + 775.522611324 * t);
        L2 += 5.064e-8 * Math.cos(4.66284525271 + 1577.3435424478 * t);
        L2 += 4.061e-8 * Math.cos(1.03057162962 + 7.1135470008 * t);
        L2 += 3.463e-8 * Math.cos(5.14074632811 + 796.2980068164 * t);
        L2 += 3.169e-8 * Math.cos(6.05291851171 + 5507.5532386674 * t);
        L2 += 3.02e-8 * Math.cos(1.19246506441 + 242.728603974 * t);
        L2 += 2.886e-8 * Math.cos(6.11652627155 + 529.6909650946 * t);
        L2 += 3.81e-8 * Math.cos(3.4405080349 + 5573.1428014331 * t);
        L2 += 2.714e-8 * Math.cos(0.30637881025 + 398.1490034082 * t);
        L2 += 2.371e-8 * Math.cos(4.38118838167 + 5223.6939198022 * t);
        L2 += 2.538e-8 * Math.cos(2.27992810679 + 553.5694028424 * t);
        L2 += 2.079e-8 * Math.cos(3.75435330484 + 0.9803210682 * t);
        L2 += 1.675e-8 * Math.cos(0.90216407959 + 951.7184062506 * t);
        L2 += 1.534e-8 * Math.cos(5.75900462759 + 1349.8674096588 * t);
        L2 += 1.224e-8 * Math.cos(2.97328088405 + 2146.1654164752 * t);
        L2 += 1.449e-8 * Math.cos(4.3641591397 + 1748.016413067 * t);
        L2 += 1.341e-8 * Math.cos(3.72061130861 + 1194.4470102246 * t);
        L2 += 1.254e-8 * Math.cos(2.94846826628 + 6438.4962494256 * t);
        L2 += 9.99e-9 * Math.cos(5.98640014468 + 6286.5989683404 * t);
        L2 += 9.17e-9 * Math.cos(4.79788687522 + 5088.6288397668 * t);
        L2 += 8.28e-9 * Math.cos(3.31321076572 + 213.299095438 * t);
        L2 += 1.103e-8 * Math.cos(1.27104454479 + 161000.6857376741 * t);
        L2 += 7.62e-9 * Math.cos(3.41582762988 + 5486.777843175 * t);
        L2 += 1.044e-8 * Math.cos(0.60409577691 + 3154.6870848956 * t);

        // Here the constant term follows the yearly one; the order of terms within a series does
        // not change the sum.
        L3 += 0.00000289226 * Math.cos(5.84384198723 + 6283.0758499914 * t);
        L3 += 3.4955e-7 * Math.cos(0.0 + 0.0 * t);
        L3 += 1.6819e-7 * Math.cos(5.48766912348 + 12566.1516999828 * t);
        L3 += 2.962e-8 * Math.cos(5.19577265202 + 155.4203994342 * t);
        L3 += 1.288e-8 * Math.cos(4.72200252235 + 3.523118349 * t);
        L3 += 6.35e-9 * Math.cos(5.96925937141 + 242.728603974 * t);
        L3 += 7.14e-9 * Math.cos(5.30045809128 + 18849.2275499742 * t);

        // A phase of 3.14159265359 with zero frequency gives cos = −1, so this constant term
        // subtracts 0.00000114084 from L4. The same holds for the first L5 term below.
        L4 += 0.00000114084 * Math.cos(3.14159265359 + 0.0 * t);
        L4 += 7.717e-8 * Math.cos(4.13446589358 + 6283.0758499914 * t);
        L4 += 7.65e-9 * Math.cos(3.83803776214 + 12566.1516999828 * t);
        L4 += 4.2e-9 * Math.cos(0.41925861858 + 155.4203994342 * t);

        L5 += 8.78e-9 * Math.cos(3.14159265359 + 0.0 * t);
        L5 += 1.72e-9 * Math.cos(2.7657906951 + 6283.0758499914 * t);
    }

    // heliocentric latitude (rad), VSOP87D, high precision
    private void computeBTermsHighPrecision(double t) {
        // B0 has no constant term, so the latitude swings about zero. Its largest term, 2.7962e-6
        // rad, is about 0.58″, under one arcsecond.
        B0 += 0.0000027962 * Math.cos(3.19870156017 + 84334.66158130829 * t);
        B0 += 0.00000101643 * Math.cos(5.42248619256 + 5507.5532386674 * t);
        B0 += 8.0445e-7 * Math.cos(3.88013204458 + 5223.6939198022 * t);
        B0 += 4.3806e-7 * Math.cos(3.70444689758 + 2352.8661537718 * t);
        B0 += 3.1933e-7 * Math.cos(4.00026369781 + 1577.3435424478 * t);
        B0 += 2.2724e-7 * Math.cos(3.9847383156 + 1047.7473117547 * t);
        B0 += 1.6392e-7 * Math.cos(3.56456119782 + 5856.4776591154 * t);
        B0 += 1.8141e-7 * Math.cos(4.98367470263 + 6283.0758499914 * t);
        B0 += 1.4443e-7 * Math.cos(3.70275614914 + 9437.762934887 * t);
        B0 += 1.4304e-7 * Math.cos(3.41117857525 + 10213.285546211 * t);
        B0 += 1.1246e-7 * Math.cos(4.8282069053 + 14143.4952424306 * t);
        B0 += 1.09e-7 * Math.cos(2.08574562327 + 6812.766815086 * t);
        B0 += 9.714e-8 * Math.cos(3.47303947752 + 4694.0029547076 * t);
        B0 += 1.0367e-7 * Math.cos(4.05663927946 + 71092.88135493269 * t);
        B0 += 8.775e-8 * Math.cos(4.44016515669 + 5753.3848848968 * t);
        B0 += 8.366e-8 * Math.cos(4.9925151218 + 7084.8967811152 * t);
        B0 += 6.921e-8 * Math.cos(4.32559054073 + 6275.9623029906 * t);
        B0 += 9.145e-8 * Math.cos(1.14182646613 + 6620.8901131878 * t);
        B0 += 7.194e-8 * Math.cos(3.60193205752 + 529.6909650946 * t);
        B0 += 7.698e-8 * Math.cos(5.55425745881 + 167621.5758508619 * t);
        B0 += 5.285e-8 * Math.cos(2.48446991566 + 4705.7323075436 * t);
        B0 += 5.208e-8 * Math.cos(6.24992674537 + 18073.7049386502 * t);
        B0 += 4.529e-8 * Math.cos(2.33827747356 + 6309.3741697912 * t);
        B0 += 5.579e-8 * Math.cos(4.41023653738 + 7860.4193924392 * t);
        B0 += 4.743e-8 * Math.cos(0.70995680136 + 5884.9268465832 * t);
        B0 += 4.301e-8 * Math.cos(1.10255777773 + 6681.2248533996 * t);
        B0 += 3.849e-8 * Math.cos(1.82229412531 + 5486.777843175 * t);
        B0 += 4.093e-8 * Math.cos(5.11700141207 + 13367.9726311066 * t);
        B0 += 3.681e-8 * Math.cos(0.43793170356 + 3154.6870848956 * t);
        B0 += 3.42e-8 * Math.cos(5.42034800952 + 6069.7767545534 * t);
        B0 += 3.617e-8 * Math.cos(6.04641937526 + 3930.2096962196 * t);
        B0 += 3.67e-8 * Math.cos(4.58210192227 + 12194.0329146209 * t);
        B0 += 2.918e-8 * Math.cos(1.95463881126 + 10977.078804699 * t);
        B0 += 2.797e-8 * Math.cos(5.61259275048 + 11790.6290886588 * t);
        B0 += 2.502e-8 * Math.cos(0.60499729367 + 6496.3749454294 * t);
        B0 += 2.319e-8 * Math.cos(5.01648216014 + 1059.3819301892 * t);
        B0 += 2.684e-8 * Math.cos(1.39470396488 + 22003.9146348698 * t);
        B0 += 2.428e-8 * Math.cos(3.24183056052 + 78051.5857313169 * t);
        B0 += 2.12e-8 * Math.cos(4.30691000285 + 5643.1785636774 * t);
        B0 += 2.257e-8 * Math.cos(3.15557225618 + 90617.7374312997 * t);
        B0 += 1.813e-8 * Math.cos(3.75574218285 + 3340.6124266998 * t);
        B0 += 2.226e-8 * Math.cos(2.79699346659 + 12036.4607348882 * t);

        // B1 and B2 are small corrections weighted by t and t² in VSOP87. Both exist only in this
        // high-precision method.
        B1 += 9.03e-8 * Math.cos(3.8972906189 + 5507.5532386674 * t);
        B1 += 6.177e-8 * Math.cos(1.73038850355 + 5223.6939198022 * t);
        B1 += 3.8e-8 * Math.cos(5.24404145734 + 2352.8661537718 * t);
        B1 += 2.834e-8 * Math.cos(2.4734503745 + 1577.3435424478 * t);
        B1 += 1.817e-8 * Math.cos(0.41874743765 + 6283.0758499914 * t);
        B1 += 1.499e-8 * Math.cos(1.83320979291 + 5856.4776591154 * t);
        B1 += 1.466e-8 * Math.cos(5.69401926017 + 5753.3848848968 * t);
        B1 += 1.301e-8 * Math.cos(2.18890066314 + 9437.762934887 * t);
        B1 += 1.233e-8 * Math.cos(4.95222451476 + 10213.285546211 * t);
        B1 += 1.021e-8 * Math.cos(0.12866660208 + 7860.4193924392 * t);

        // Repeats B0's leading frequency 84334.66 at a far smaller amplitude and the next power of
        // t.
        B2 += 1.662e-8 * Math.cos(1.62703209173 + 84334.66158130829 * t);
        B2 += 4.92e-9 * Math.cos(2.41382223971 + 1047.7473117547 * t);
        B2 += 3.44e-9 * Math.cos(2.24353004539 + 5507.5532386674 * t);
        B2 += 2.58e-9 * Math.cos(6.00906896311 + 5223.6939198022 * t);
    }

    // heliocentric radius vector (AU), VSOP87D, high precision
    private void computeRTermsHighPrecision(double t) {
        // The constant term puts the mean radius near 1.00014 AU. The yearly term below, with
        // amplitude 0.0167, moves it between about 0.983 and 1.017 AU.
        R0 += 1.00013988799 * Math.cos(0.0 + 0.0 * t);
        // Example at t = 0: cos(3.09846) ≈ −0.99907, so this term adds about −0.01669 AU.
        R0 += 0.01670699626 * Math.cos(3.09846350771 + 6283.0758499914 * t);
        R0 += 0.00013956023 * Math.cos(3.0552460962 + 12566.1516999828 * t);
        R0 += 0.0000308372 * Math.cos(5.19846674381 + 77713.7714681205 * t);
        R0 += 0.00001628461 * Math.cos(1.17387749012 + 5753.3848848968 * t);
        R0 += 0.00001575568 * Math.cos(2.84685245825 + 7860.4193924392 * t);
        R0 += 0.00000924799 * Math.cos(5.45292234084 + 11506.7697697936 * t);
        R0 += 0.00000542444 * Math.cos(4.56409149777 + 3930.2096962196 * t);
        R0 += 0.0000047211 * Math.cos(3.66100022149 + 5884.9268465832 * t);
        R0 += 0.0000032878 * Math.cos(5.89983646482 + 5223.6939198022 * t);
        R0 += 0.00000345983 * Math.cos(0.96368617687 + 5507.5532386674 * t);
        R0 += 0.00000306784 * Math.cos(0.29867139512 + 5573.1428014331 * t);
        R0 += 0.00000174844 * Math.cos(3.01193636534 + 18849.2275499742 * t);
        R0 += 0.00000243189 * Math.cos(4.27349536153 + 11790.6290886588 * t);
        R0 += 0.00000211829 * Math.cos(5.84714540314 + 1577.3435424478 * t);
        R0 += 0.00000185752 * Math.cos(5.02194447178 + 10977.078804699 * t);
        R0 += 0.00000109835 * Math.cos(5.05510636285 + 5486.777843175 * t);
        R0 += 9.8316e-7 * Math.cos(0.88681311277 + 6069.7767545534 * t);
        R0 += 8.6499e-7 * Math.cos(5.68959778254 + 15720.8387848784 * t);
        R0 += 8.5825e-7 * Math.cos(1.27083733351 + 161000.6857376741 * t);
        R0 += 6.2916e-7 * Math.cos(0.92177108832 + 529.6909650946 * t);
        R0 += 5.7056e-7 * Math.cos(2.01374292014 + 83996.84731811189 * t);
        R0 += 6.4903e-7 * Math.cos(0.27250613787 + 17260.1546546904 * t);
        R0 += 4.9384e-7 * Math.cos(3.24501240359 + 2544.3144198834 * t);
        R0 += 5.5736e-7 * Math.cos(5.24159798933 + 71430.69561812909 * t);
        R0 += 4.2515e-7 * Math.cos(6.01110242003 + 6275.9623029906 * t);
        R0 += 4.6963e-7 * Math.cos(2.57805070386 + 775.522611324 * t);
        R0 += 3.8968e-7 * Math.cos(5.36071738169 + 4694.0029547076 * t);
        R0 += 4.4661e-7 * Math.cos(5.53715807302 + 9437.762934887 * t);
        R0 += 3.566e-7 * Math.cos(1.67468058995 + 12036.4607348882 * t);
        R0 += 3.1921e-7 * Math.cos(0.18368229781 + 5088.6288397668 * t);
        R0 += 3.1846e-7 * Math.cos(1.77775642085 + 398.1490034082 * t);
        R0 += 3.3193e-7 * Math.cos(0.24370300098 + 7084.8967811152 * t);
        R0 += 3.8245e-7 * Math.cos(2.39255343974 + 8827.3902698748 * t);
        R0 += 2.8464e-7 * Math.cos(1.21344868176 + 6286.5989683404 * t);
        R0 += 3.749e-7 * Math.cos(0.82952922332 + 19651.048481098 * t);
        R0 += 3.6957e-7 * Math.cos(4.90107591914 + 12139.5535091068 * t);
        R0 += 3.4537e-7 * Math.cos(1.84270693282 + 2942.4634232916 * t);
        R0 += 2.6275e-7 * Math.cos(4.58896850401 + 10447.3878396044 * t);
        R0 += 2.4596e-7 * Math.cos(3.78660875483 + 8429.2412664666 * t);
        R0 += 2.3587e-7 * Math.cos(0.26866117066 + 796.2980068164 * t);
        R0 += 2.7793e-7 * Math.cos(1.89934330904 + 6279.5527316424 * t);
        R0 += 2.3927e-7 * Math.cos(4.99598548138 + 5856.4776591154 * t);
        R0 += 2.0349e-7 * Math.cos(4.65267995431 + 2146.1654164752 * t);
        R0 += 2.3287e-7 * Math.cos(2.80783650928 + 14143.4952424306 * t);
        R0 += 2.2103e-7 * Math.cos(1.95004702988 + 3154.6870848956 * t);

        // R1 has no zero-phase constant, and its yearly term with amplitude 0.00103 is by far the
        // largest.
        R1 += 0.00103018608 * Math.cos(1.10748969588 + 6283.0758499914 * t);
        R1 += 0.00001721238 * Math.cos(1.06442301418 + 12566.1516999828 * t);
        // Phase pi with zero frequency again gives cos = −1, so this adds −0.00000702215 to R1.
        // The same holds for the R2 constant below.
        R1 += 0.00000702215 * Math.cos(3.14159265359 + 0.0 * t);
        R1 += 3.2346e-7 * Math.cos(1.02169059149 + 18849.2275499742 * t);
        R1 += 3.0799e-7 * Math.cos(2.84353804832 + 5507.5532386674 * t);
        R1 += 2.4971e-7 * Math.cos(1.31906709482 + 5223.6939198022 * t);
        R1 += 1.8485e-7 * Math.cos(1.42429748614 + 1577.3435424478 * t);
        R1 += 1.0078e-7 * Math.cos(5.91378194648 + 10977.078804699 * t);
        R1 += 8.634e-8 * Math.cos(0.27146150602 + 5486.777843175 * t);
        R1 += 8.654e-8 * Math.cos(1.42046854427 + 6275.9623029906 * t);
        R1 += 5.069e-8 * Math.cos(1.68613426734 + 5088.6288397668 * t);

        R2 += 0.00004359385 * Math.cos(5.78455133738 + 6283.0758499914 * t);
        R2 += 0.00000123633 * Math.cos(5.57934722157 + 12566.1516999828 * t);
        R2 += 1.2341e-7 * Math.cos(3.14159265359 + 0.0 * t);
        R2 += 8.792e-8 * Math.cos(3.62777733395 + 77713.7714681205 * t);
        R2 += 5.689e-8 * Math.cos(1.86958905084 + 5573.1428014331 * t);
        R2 += 3.301e-8 * Math.cos(5.47027913302 + 18849.2275499742 * t);
        R2 += 1.471e-8 * Math.cos(4.48028885617 + 5507.5532386674 * t);
        R2 += 1.013e-8 * Math.cos(2.81456417694 + 5223.6939198022 * t);
        R2 += 8.54e-9 * Math.cos(3.10878241236 + 1577.3435424478 * t);
        R2 += 1.102e-8 * Math.cos(2.84173992403 + 161000.6857376741 * t);

        R3 += 0.00000144595 * Math.cos(4.27319435148 + 6283.0758499914 * t);
        R3 += 6.729e-8 * Math.cos(3.91697608662 + 12566.1516999828 * t);
        // Zero phase and frequency, so this adds 7.74e-9 to R3 at any t.
        R3 += 7.74e-9 * Math.cos(0.0 + 0.0 * t);

        // R4, L4, L5, B1 and B2 appear only in the high-precision method; in low precision they
        // keep the value the caller reset them to.
        R4 += 3.858e-8 * Math.cos(2.56384387339 + 6283.0758499914 * t);
        R4 += 3.06e-9 * Math.cos(2.2676950123 + 12566.1516999828 * t);
    }

    @Override
    protected void computePeriodicTermsLowPrecision(double t) {
        // Repeats the first 17 of the 75 high-precision L0 terms with identical coefficients, so
        // the two levels differ only by the terms left out. The cut is by position in the list,
        // not by size: 0.00000317087 at frequency 11790.63 is left out while 0.00000505264 is
        // kept.
        L0 += 1.75347045673 * Math.cos(0.0 + 0.0 * t);
        L0 += 0.03341656456 * Math.cos(4.66925680417 + 6283.0758499914 * t);
        L0 += 0.00034894275 * Math.cos(4.62610241759 + 12566.1516999828 * t);
        L0 += 0.00003417571 * Math.cos(2.82886579606 + 3.523118349 * t);
        L0 += 0.00003497056 * Math.cos(2.74411800971 + 5753.3848848968 * t);
        L0 += 0.00003135896 * Math.cos(3.62767041758 + 77713.7714681205 * t);
        L0 += 0.00002676218 * Math.cos(4.41808351397 + 7860.4193924392 * t);
        L0 += 0.00002342687 * Math.cos(6.13516237631 + 3930.2096962196 * t);
        L0 += 0.00001273166 * Math.cos(2.03709655772 + 529.6909650946 * t);
        L0 += 0.00001324292 * Math.cos(0.74246356352 + 11506.7697697936 * t);
        L0 += 0.00000901855 * Math.cos(2.04505443513 + 26.2983197998 * t);
        L0 += 0.00001199167 * Math.cos(1.10962944315 + 1577.3435424478 * t);
        L0 += 0.00000857223 * Math.cos(3.50849156957 + 398.1490034082 * t);
        L0 += 0.00000779786 * Math.cos(1.17882652114 + 5223.6939198022 * t);
        L0 += 0.0000099025 * Math.cos(5.23268129594 + 5884.9268465832 * t);
        L0 += 0.00000753141 * Math.cos(2.53339053818 + 5507.5532386674 * t);
        L0 += 0.00000505264 * Math.cos(4.58292563052 + 18849.2275499742 * t);

        // Four of the 41 L1 terms, including the dominant constant rate term.
        L1 += 6283.31966747491 * Math.cos(0.0 + 0.0 * t);
        L1 += 0.00206058863 * Math.cos(2.67823455584 + 6283.0758499914 * t);
        L1 += 0.0000430343 * Math.cos(2.63512650414 + 12566.1516999828 * t);
        L1 += 0.00000425264 * Math.cos(1.59046980729 + 3.523118349 * t);

        // Three of the 32 L2 terms.
        L2 += 0.0005291887 * Math.cos(0.0 + 0.0 * t);
        L2 += 0.00008719837 * Math.cos(1.07209665242 + 6283.0758499914 * t);
        L2 += 0.00000309125 * Math.cos(0.86728818832 + 12566.1516999828 * t);

        // Two of the seven L3 terms: the yearly term and the constant.
        L3 += 0.00000289226 * Math.cos(5.84384198723 + 6283.0758499914 * t);
        L3 += 3.4955e-7 * Math.cos(0.0 + 0.0 * t);

        // Two of the 42 B0 terms. Since B0 has no constant term, the latitude stays within
        // 2.7962e-6 + 1.01643e-6 ≈ 3.8e-6 rad of zero at this precision.
        B0 += 0.0000027962 * Math.cos(3.19870156017 + 84334.66158130829 * t);
        B0 += 0.00000101643 * Math.cos(5.42248619256 + 5507.5532386674 * t);

        // Eight of the 46 R0 terms; the constant and the yearly term carry nearly all of the
        // radius.
        R0 += 1.00013988799 * Math.cos(0.0 + 0.0 * t);
        R0 += 0.01670699626 * Math.cos(3.09846350771 + 6283.0758499914 * t);
        R0 += 0.00013956023 * Math.cos(3.0552460962 + 12566.1516999828 * t);
        R0 += 0.0000308372 * Math.cos(5.19846674381 + 77713.7714681205 * t);
        R0 += 0.00001628461 * Math.cos(1.17387749012 + 5753.3848848968 * t);
        R0 += 0.00001575568 * Math.cos(2.84685245825 + 7860.4193924392 * t);
        R0 += 0.00000924799 * Math.cos(5.45292234084 + 11506.7697697936 * t);
        R0 += 0.00000542444 * Math.cos(4.56409149777 + 3930.2096962196 * t);

        // Three of the 11 R1 terms, including the cos(pi) constant.
        R1 += 0.00103018608 * Math.cos(1.10748969588 + 6283.0758499914 * t);
        R1 += 0.00001721238 * Math.cos(1.06442301418 + 12566.1516999828 * t);
        R1 += 0.00000702215 * Math.cos(3.14159265359 + 0.0 * t);

        // Two of the 10 R2 terms; the constant term is left out at this precision.
        R2 += 0.00004359385 * Math.cos(5.78455133738 + 6283.0758499914 * t);
        R2 += 0.00000123633 * Math.cos(5.57934722157 + 12566.1516999828 * t);

        // R3 keeps only its yearly term; its constant 7.74e-9 is left out.
        R3 += 0.00000144595 * Math.cos(4.27319435148 + 6283.0758499914 * t);
    }
}
