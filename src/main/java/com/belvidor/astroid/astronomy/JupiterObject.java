/*
 * Models Jupiter for the app's sky and ephemeris views by filling in the hooks of
 * SolarSystemObject: fixed physical constants, localized names and drawable resources, a magnitude
 * formula, a rotation-axis and orbit-element model, and a physical-ephemeris table with tappable
 * transit times. Position work runs through computeElements, which lets the superclass run first,
 * then builds heliocentric ecliptic coordinates, shifts them to geocentric ecliptic and rotates
 * them to equatorial. Two overrides supply periodic series that only add into the inherited
 * accumulators L0–L5, B0–B5 and R0–R5, and the high-precision set begins with exactly the terms of
 * the low-precision set. Date-dependent physical data comes from a fresh JupiterPhysicalEphemeris
 * at each call instead of a cached one.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.TimeTappedDialog;

import java.nio.IntBuffer;

/**
 * Jupiter body whose public constructors pass one identifier string to SolarSystemObject; every
 * instance, copies included, gets its own Jupiter basis object and the same h0, because field and
 * instance initializers run after the superclass constructor returns and before the rest of each
 * constructor body.
 */
public class JupiterObject extends SolarSystemObject {

    /**
     * Radius in kilometres handed out by getRadius_km; being static, one value serves every
     * instance, so an assignment to it changes the result for all JupiterObjects at once.
     */
    public static float RADIUS_KM = 71492;

    /**
     * Basis object returned by getBasisObject; because this is a field initializer, the copy
     * constructor also creates a new Jupiter rather than sharing the source object's one.
     */
    private Jupiter jupiter = new Jupiter();

    /**
     * Holds -0.5667 degrees converted to radians, about -0.009891 rad, the value geth0 returns; it
     * is set in an instance initializer, so copies built through the copy constructor get it
     * without super(o) having to carry it.
     */
    double h0;
    {
        h0 = Math.toRadians(-0.5667);
    }

    /**
     * Builds an instance without an Android Context, passing up the same identifier the Context
     * constructor uses.
     */
    public JupiterObject() {
        super("ID10SolarSystem5");
    }
    /**
     * Same identifier as the no-argument constructor, plus the Context the superclass receives.
     */
    public JupiterObject(Context context) {
        super(context, "ID10SolarSystem5");
    }

    /**
     * Copy constructor used by copy(); which inherited state carries over is decided by
     * SolarSystemObject(o), while jupiter and h0 are re-created by this class's initializers
     * rather than taken from o.
     */
    protected JupiterObject(JupiterObject o) {
        super(o);
    }

    /**
     * Returns JupiterObject instead of the base type (a covariant override), so callers keep
     * access to Jupiter-only methods such as getLongitudeAscendingNode without casting.
     */
    @Override
    public JupiterObject copy() {
        return new JupiterObject(this);
    }

    /**
     * Returns the per-instance Jupiter from the jupiter field; the same object comes back on every
     * call for a given instance.
     */
    @Override
    public BasisCelestialObject getBasisObject() {
        return jupiter;
    }

    /**
     * Reads the name from the app's string resources on each call, so it follows the locale of the
     * Context passed in.
     */
    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.Jupiter);
    }

    /**
     * Appends a language-specific disambiguation suffix to getName: "_(Planet)" for German,
     * "_(planet)" for English, the Spanish, French and Italian forms below, and "_(planet)" for
     * any other language. For an English name of "Jupiter" the result is "Jupiter_(planet)". The
     * LanguageSetting checks run in this fixed order and the first that returns true decides the
     * suffix.
     */
    @Override
    public String getWikiName(Context context) {
        if (LanguageSetting.isGerman())
            return getName(context) + "_(Planet)";
        else if (LanguageSetting.isEnglish())
            return getName(context) + "_(planet)";
        else if (LanguageSetting.isSpanish())
            return getName(context) + "_(planeta)";
        else if (LanguageSetting.isFrench())
            return getName(context) + "_(planète)";
        else if (LanguageSetting.isItalian())
            return getName(context) + "_(astronomia)";
        else
            return getName(context) + "_(planet)";
    }

    /**
     * Drawable for the small icon; getImageTopViewResourceID and getIconResourceIdDatePosition
     * return different drawables.
     */
    @Override
    public int getSmallIconResourceId() {
        return R.drawable.small_image_jupiter;
    }

    /**
     * Fixed code string; this class passes it on unchanged and reads it nowhere else.
     */
    @Override
    public String getColor() {
        return "F0";
    }

    /**
     * Constant 45 arcseconds, independent of date; getDynamicBitmap uses
     * getGeocentricDiameterArcsec instead of this value.
     */
    @Override
    public double getMeanDiameterArcsec() {
        return 45.;
    }

    /**
     * Returns the static RADIUS_KM, so this result is shared by all instances.
     */
    @Override
    public float getRadius_km() {
        return RADIUS_KM;
    }

    /**
     * Returns the radian value set in the instance initializer; no date-dependent adjustment is
     * applied.
     */
    @Override
    public double geth0() {
        return h0;
    }

    /**
     * Magnitude grows linearly with phase angle: getPhaseAngle is treated as radians and turned
     * into degrees first, so a phase angle of 10 degrees gives -9.40 + 0.005 × 10 = -9.35, and 0
     * gives -9.40.
     */
    @Override
    public double getm0(){
        return -9.40 + 0.005 * Math.toDegrees(getPhaseAngle());
    }

    /**
     * Declares the rows of the physical-ephemeris table in display order;
     * addExtraDataPhysicalEphemeris fills each row by the same PhysicalDataTableField key, so the
     * two lists must be kept in step when a row is added or removed.
     */
    @Override
    public void addRowsPhysicalEphemeris (Context context, SpannableStringCollection data) {
        data.add(PhysicalDataTableField.PlanetocentricDeclinationEarth);
        data.add(PhysicalDataTableField.PlanetocentricDeclinationSun);
        data.add(PhysicalDataTableField.PositionAngle);
        data.add(PhysicalDataTableField.SystemI);
        data.add(PhysicalDataTableField.SystemII);
        // Three transit rows, filled by addGRSTime with indexes 0, 1 and 2 in this same order.
        data.add(PhysicalDataTableField.NextGreatRedSpotTransit0);
        data.add(PhysicalDataTableField.NextGreatRedSpotTransit1);
        data.add(PhysicalDataTableField.NextGreatRedSpotTransit2);
    }

    /**
     * Runs the physical ephemeris once for the model's current DatePosition and reuses that single
     * result for every row, so all values in the table refer to the same instant.
     */
    @Override
    public void addExtraDataPhysicalEphemeris(final Context context, final DatePositionModel datePositionModel, DatePositionController controller, TableView tableView) {

        JupiterPhysicalEphemeris jupiterPhysicalEphemeris = new JupiterPhysicalEphemeris();
        jupiterPhysicalEphemeris.compute(datePositionModel.getDatePosition());

        // 57.29577951308232 is 180/π, degrees per radian: each angle comes out of the ephemeris in
        // radians and is shown in degrees, so 0.05 rad becomes about 2.8648 degrees.
        // getPositionAngle and getZeroMeridian return ephemeris values without this conversion.
        tableView.setField(PhysicalDataTableField.PlanetocentricDeclinationEarth, jupiterPhysicalEphemeris.getPlanetocentricDeclinationEarth() * 57.29577951308232);
        tableView.setField(PhysicalDataTableField.PlanetocentricDeclinationSun, jupiterPhysicalEphemeris.getPlanetocentricDeclinationSun() * 57.29577951308232);
        tableView.setField(PhysicalDataTableField.PositionAngle, jupiterPhysicalEphemeris.getPositionAngle() * 57.29577951308232);
        tableView.setField(PhysicalDataTableField.SystemI, jupiterPhysicalEphemeris.getLongitudeSystemI() * 57.29577951308232);
        tableView.setField(PhysicalDataTableField.SystemII, jupiterPhysicalEphemeris.getLongitudeSystemII() * 57.29577951308232);

        // Each call reads a different index from the same ephemeris object, so the three rows show
        // the Julian dates that the ephemeris reports for indexes 0, 1 and 2.
        addGRSTime(context, datePositionModel, controller, tableView, PhysicalDataTableField.NextGreatRedSpotTransit0, jupiterPhysicalEphemeris, 0);
        addGRSTime(context, datePositionModel, controller, tableView, PhysicalDataTableField.NextGreatRedSpotTransit1, jupiterPhysicalEphemeris, 1);
        addGRSTime(context, datePositionModel, controller, tableView, PhysicalDataTableField.NextGreatRedSpotTransit2, jupiterPhysicalEphemeris, 2);
    }

    /**
     * Ignores the factorPixelArcSec it receives and passes the superclass a value derived from the
     * current geocentric diameter instead: arcseconds divided by 3600 give degrees, then scaled by
     * 1.0713740587234497. For a 45 arcsecond disk that is 0.0125 × 1.07137 ≈ 0.013392.
     */
    @Override
    public Bitmap getDynamicBitmap(Context context, Bitmap bitmap, IntBuffer pixelBuffer, int width, int height, float factorPixelArcSec) {
        return super.getDynamicBitmap(context, bitmap, pixelBuffer, width, height, (float)(1.0713740587234497 * getGeocentricDiameterArcsec() / 3600));
    }

    /**
     * Builds a new ephemeris from the inherited datePosition field on every call and returns its
     * position angle unconverted, unlike the degree values shown in the table; the result is only
     * as current as datePosition.
     */
    @Override
    public double getPositionAngle(){

        JupiterPhysicalEphemeris jupiterPhysicalEphemeris = new JupiterPhysicalEphemeris();
        jupiterPhysicalEphemeris.compute(datePosition);

        return jupiterPhysicalEphemeris.getPositionAngle();
    }

    /**
     * Formats one transit cell and makes it tappable. The ephemeris yields a Julian date for the
     * given index; JulianDate.getDate turns it into a DatePosition, receiving the model's current
     * DatePosition along with it, and the cell shows a short date and short time joined by ", ".
     */
    private void addGRSTime(final Context context, final DatePositionModel datePositionModel, final DatePositionController controller,
                            TableView tableView, PhysicalDataTableField f, JupiterPhysicalEphemeris jupiterPhysicalEphemeris, int systemNumber){
        final MyDateFormats formats = MyDateFormats.getInstance(context, datePositionModel.getDatePosition());

        // date is final so the anonymous listener can capture it; each listener keeps the date
        // computed when the table was built, so a tap opens the dialog for that transit even if
        // the model has moved on since.
        final DatePosition date = JulianDate.getDate(jupiterPhysicalEphemeris.getNextJulianDateGreatRedSpotCentral(systemNumber), datePositionModel.getDatePosition());
        // A new listener is created per cell, so each of the three rows opens its own transit
        // time.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeTappedDialog.show(context, date, controller, null);
            }
        };
        // Both halves of the text come from the same date.getDateTime(), so date and time in a
        // cell always describe one instant.
        tableView.setField(f,  formats.getDateShort(date.getDateTime()) + ", " + formats.getTimeShort(date.getDateTime()), onClickListener);
    }

    /**
     * Drawable for the top view; its companion getRadiusTopViewPixel returns a fixed size.
     */
    @Override
    public int getImageTopViewResourceID() {return R.drawable.image_jupiter_top;}

    /**
     * Fixed 40, returned as a float, independent of date or distance.
     */
    @Override
    public float getRadiusTopViewPixel() {
        return (float)40;
    }

    /**
     * Despite the Context parameter and the name, this returns a drawable resource id, and the
     * Context is not used.
     */
    @Override
    public int getMapName(Context context) {
        return R.drawable.map_jupiter;
    }

    /**
     * Pole direction as right ascension a and declination d in degrees, built as polynomials in T,
     * Julian centuries since JD 2451545.0, then returned in radians with a zero third component.
     * The two linear terms combine: a = 268.05 + 0.107·T and d = 64.49 − 0.015·T. At jd = 2451545,
     * T = 0 gives 268.05 and 64.49 degrees; one century later, T = 1 gives 268.157 and 64.475.
     */
    @Override
    public Coordinates3D getRotationalAxis() {
        double T = (jd - 2451545) / 36525;
        double a = 268.05 - 0.009 * T  + 0.116 * T;
        double d = 64.49 + 0.003 * T - 0.018 * T;

        return new Coordinates3D(Math.toRadians(a), Math.toRadians(d), 0);
    }

    /**
     * Same drawable for any date; the datePosition argument is not used.
     */
    @Override
    public int getIconResourceIdDatePosition(DatePosition datePosition) {return R.drawable.image_jupiter;}

    /**
     * Returns the heliocentric System II longitude from a fresh ephemeris built at datePosition,
     * unconverted; getCentralMeridian, by contrast, returns a constant 0.
     */
    @Override
    public double getZeroMeridian() {
        JupiterPhysicalEphemeris jupiterPhysicalEphemeris = new JupiterPhysicalEphemeris();
        jupiterPhysicalEphemeris.compute(datePosition);

        return jupiterPhysicalEphemeris.getLongitudeSystemIIHeliocentric();
    }

    /**
     * Only a raw resource id is returned; nothing is loaded here.
     */
    @Override
    public int getOrbitResourceID() {
        return R.raw.orbit_jupiter_180;
    }

    /**
     * Fixed axis figure; as a ratio applied to RADIUS_KM it gives 71492 × 0.93513 ≈ 66854 km.
     */
    @Override
    public float getOblateness() {
        return 0.93513f;
    }

    /**
     * Always 0 regardless of date; the date-dependent rotation value comes from getZeroMeridian.
     */
    @Override
    public double getCentralMeridian() {
        return 0.;
    }

    /**
     * Node longitude as a cubic in the inherited T, T2 and T3, computed in degrees and converted
     * to radians. At T = 0 it is 100.464407 degrees, about 1.75343 rad, and each unit of T adds
     * about 1.0209774 degrees plus the smaller higher-order terms. It reflects whatever date those
     * inherited fields were last set for.
     */
    public double getLongitudeAscendingNode() {
        return Math.toRadians(100.464407 + T * 1.0209774 + T2 * 0.00040315 + T3 * 0.000000404);
    }

    /**
     * Inclination by the same pattern: 1.303267 degrees at T = 0, about 0.022746 rad, decreasing
     * by about 0.0054965 degrees per unit of T.
     */
    public double getInclinationOrbit(){
        return Math.toRadians(1.303267 - T * 0.0054965 + T2 * 0.00000466 - T3 * 0.000000002);
    }

    /**
     * Constant 196.88 arcseconds, returned unchanged for any date.
     */
    @Override
    public double getDiameter1AUarcsec() { return 196.88;}

    /**
     * Each step reads the output of the step before it, so the order must stay: superclass setup,
     * heliocentric ecliptic, geocentric ecliptic, equatorial. jd and geoEclCoordSun are read here
     * but not assigned in this class.
     */
    @Override
    public void computeElements (DatePosition datePosition)
    {
        // Runs before anything else so that the inherited date state used by the following calls
        // belongs to the requested datePosition.
        super.computeElements(datePosition);

        // Fills heliEclCoord for the inherited jd; the next call reads it as input.
        computeHeliocentricEclipticalCoord(jd, heliEclCoord);
        // Combines Jupiter's heliocentric position with geoEclCoordSun and writes the geocentric
        // ecliptic result into geoEclCoord.
        Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);

        // Rotates to equatorial coordinates with the obliquity for the same jd, writing into
        // geoEquCoord.
        Ephemeris.getEquatorialFromEcliptic (geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);

        // No separate topocentric correction is made here: because geoEquCoord is an output object
        // filled by the call above, this assignment makes both fields refer to one object, so a
        // later change through either name shows through the other.
        topoEquCoord = geoEquCoord;
    }

    /**
     * Adds the full series for L, B and R. The three helpers write to disjoint accumulators, so
     * their order does not change the result; together they evaluate 696 cosine terms, against 101
     * in the low-precision set.
     */
    @Override
    protected void computePeriodicTermsHighPrecision(double t) {

        computeLTermsHighPrecision(t);
        computeBTermsHighPrecision(t);
        computeRTermsHighPrecision(t);
    }

    // Reduced set of periodic terms for the heliocentric longitude (L), latitude (B) and radius vector (R)
    @Override
    protected void computePeriodicTermsLowPrecision(double t) {

        // Each line adds A·cos(B + C·t) to an accumulator, and these methods never reset them, so
        // accumulation starts from whatever values the accumulators hold. These 21 L0 terms are
        // the first 21 of the high-precision L0 series in the same order, so a coefficient changed
        // here but not there makes the two modes disagree. The first term has phase and frequency
        // 0 and adds the constant 0.59954691495 at any t.
        L0 += 0.59954691495 * Math.cos(0.00000000000+0.0*t);
        // Frequency 529.6909650946 recurs in most series in this class; its period is 2π/529.69 ≈
        // 0.011862 units of t. At t = 0 this term adds 0.09695898711 × cos(5.06191793105) ≈
        // 0.0331.
        L0 += 0.09695898711 * Math.cos(5.06191793105+529.6909650946*t);
        L0 += 0.00573610145 * Math.cos(1.44406205976+7.1135470008*t);
        L0 += 0.0030638918 * Math.cos(5.41734729976+1059.3819301892*t);
        L0 += 0.0009717828 * Math.cos(4.14264708819+632.7837393132*t);
        L0 += 0.00072903096 * Math.cos(3.64042909255+522.5774180938*t);
        L0 += 0.00064263986 * Math.cos(3.41145185203+103.0927742186*t);
        L0 += 0.00039806051 * Math.cos(2.29376744855+419.4846438752*t);
        L0 += 0.0003885778 * Math.cos(1.2723172486+316.3918696566*t);
        L0 += 0.00027964622 * Math.cos(1.78454589485+536.8045120954*t);
        L0 += 0.00013589738 * Math.cos(5.7748103159+1589.0728952838*t);
        L0 += 0.00008246362 * Math.cos(3.58227961655+206.1855484372*t);
        L0 += 0.00008768686 * Math.cos(3.63000324417+949.1756089698*t);
        L0 += 0.00007368057 * Math.cos(5.08101125612+735.8765135318*t);
        L0 += 0.00006263171 * Math.cos(0.02497643742+213.299095438*t);
        L0 += 0.0000611405 * Math.cos(4.51319531666+1162.4747044078*t);
        L0 += 0.00004905419 * Math.cos(1.32084631684+110.2063212194*t);
        L0 += 0.00005305283 * Math.cos(1.30671236848+14.2270940016*t);
        L0 += 0.00005305457 * Math.cos(4.18625053495+1052.2683831884*t);
        L0 += 0.00004647249 * Math.cos(4.69958109497+3.9321532631*t);
        L0 += 0.00003045009 * Math.cos(4.31675960318+426.598190876*t);

        // Twelve L1 terms. The constant 529.93480757497 is about a hundred thousand times larger
        // than the next amplitude, 0.0049, so it dominates L1; it matches the first L1 line of the
        // high-precision set.
        L1 += 529.93480757497*Math.cos(0.00000000000+0.0*t);
        L1 += 0.00489741194*Math.cos(4.22066689928+529.6909650946*t);
        L1 += 0.00228918538*Math.cos(6.02647464016+7.1135470008*t);
        L1 += 0.0002765538*Math.cos(4.57265956824+1059.3819301892*t);
        L1 += 0.00020720943*Math.cos(5.45938936295+522.5774180938*t);
        L1 += 0.00012105732*Math.cos(0.16985765041+536.8045120954*t);
        L1 += 0.00006068051*Math.cos(4.42419502005+103.0927742186*t);
        L1 += 0.00005433924*Math.cos(3.98478382565+419.4846438752*t);
        L1 += 0.00004237795*Math.cos(5.89009351271+14.2270940016*t);
        L1 += 0.00002211854*Math.cos(5.26771446618+206.1855484372*t);
        L1 += 0.00001295769*Math.cos(5.55132765087+3.1813937377*t);
        L1 += 0.00001745919*Math.cos(4.92669378486+1589.0728952838*t);

        // Nine L2 terms; the constant 0.0003896555 sits third rather than first, which changes the
        // sum only by floating-point rounding.
        L2 += 0.00047233598*Math.cos(4.32148323554+7.1135470008*t);
        L2 += 0.00030629053*Math.cos(2.93021440216+529.6909650946*t);
        L2 += 0.0003896555*Math.cos(0.00000000000+0.0*t);
        L2 += 0.00003189317*Math.cos(1.05504615595+522.5774180938*t);
        L2 += 0.00002723358*Math.cos(3.41411526638+1059.3819301892*t);
        L2 += 0.00002729292*Math.cos(4.84545481351+536.8045120954*t);
        L2 += 0.00001721069*Math.cos(4.18734385158+14.2270940016*t);
        L2 += 0.00000383258*Math.cos(5.76790714387+419.4846438752*t);
        L2 += 0.00000367498*Math.cos(6.05509120409+103.0927742186*t);

        // Six L3 terms, all periodic; low-precision mode adds nothing to L4 or L5, which only the
        // high-precision path fills.
        L3 += 0.00006501665*Math.cos(2.59862880482+7.1135470008*t);
        L3 += 0.00001356524*Math.cos(1.34635886411+529.6909650946*t);
        L3 += 0.00000470716*Math.cos(2.47503977883+14.2270940016*t);
        L3 += 0.0000041696*Math.cos(3.24451243214+536.8045120954*t);
        L3 += 0.00000352851*Math.cos(2.97360159003+522.5774180938*t);
        L3 += 0.0000015488*Math.cos(2.07565585817+1059.3819301892*t);

        // Nine B0 terms; as in every low-precision series here, they are a leading prefix, in the
        // same order, of the high-precision B0 series.
        B0 += 0.02268615703*Math.cos(3.55852606718+529.6909650946*t);
        B0 += 0.00109971634*Math.cos(3.90809347389+1059.3819301892*t);
        B0 += 0.00110090358*Math.cos(0.00000000000+0.0*t);
        B0 += 0.00008101427*Math.cos(3.60509573368+522.5774180938*t);
        B0 += 0.00006043996*Math.cos(4.25883108794+1589.0728952838*t);
        B0 += 0.00006437782*Math.cos(0.30627121409+536.8045120954*t);
        B0 += 0.0000110688*Math.cos(2.98534421928+1162.4747044078*t);
        B0 += 0.00000941651*Math.cos(2.93619072405+1052.2683831884*t);
        B0 += 0.00000894088*Math.cos(1.75447429921+7.1135470008*t);

        // Six B1 terms. The phase 3.14159265359 is π, so with frequency 0 that term is cos(π) = -1
        // and subtracts 0.00001694232 at every t.
        B1 += 0.00177351787*Math.cos(5.70166488486+529.6909650946*t);
        B1 += 0.00003230171*Math.cos(5.7794161934+1059.3819301892*t);
        B1 += 0.00003081364*Math.cos(5.47464296527+522.5774180938*t);
        B1 += 0.00002211914*Math.cos(4.73477480209+536.8045120954*t);
        B1 += 0.00001694232*Math.cos(3.14159265359+0.0*t);
        B1 += 0.00000346445*Math.cos(4.74595174109+1052.2683831884*t);

        // Four B2 terms, again including a constant made negative by a phase of π: -0.00000813244.
        B2 += 0.00008094051*Math.cos(1.46322843658+529.6909650946*t);
        B2 += 0.00000742415*Math.cos(0.95691639003+522.5774180938*t);
        B2 += 0.00000813244*Math.cos(3.14159265359+0.0*t);
        B2 += 0.00000398951*Math.cos(2.89888666447+536.8045120954*t);

        // Only the two largest B3 terms; B4 and B5 get nothing in this mode.
        B3 += 0.00000251624*Math.cos(3.38087923084+529.6909650946*t);
        B3 += 0.00000121738*Math.cos(2.733118372+522.5774180938*t);

        // 17 R0 terms. The constant 5.20887429471 and the 529.69 term of amplitude 0.2520932702
        // dominate: those two alone range from about 4.9568 to 5.4610 as the cosine swings between
        // -1 and 1.
        R0 += 5.20887429471*Math.cos(0.00000000000+0.0*t);
        R0 += 0.2520932702*Math.cos(3.49108640015+529.6909650946*t);
        R0 += 0.00610599902*Math.cos(3.84115365602+1059.3819301892*t);
        R0 += 0.00282029465*Math.cos(2.57419879933+632.7837393132*t);
        R0 += 0.00187647391*Math.cos(2.07590380082+522.5774180938*t);
        R0 += 0.00086792941*Math.cos(0.71001090609+419.4846438752*t);
        R0 += 0.00072062869*Math.cos(0.21465694745+536.8045120954*t);
        R0 += 0.00065517227*Math.cos(5.97995850843+316.3918696566*t);
        R0 += 0.0002913462*Math.cos(1.6775924371+103.0927742186*t);
        R0 += 0.00030135275*Math.cos(2.16132058449+949.1756089698*t);
        R0 += 0.00023453209*Math.cos(3.54023147303+735.8765135318*t);
        R0 += 0.0002228371*Math.cos(4.19362773546+1589.0728952838*t);
        R0 += 0.0002394734*Math.cos(0.27457854894+7.1135470008*t);
        R0 += 0.000130326*Math.cos(2.96043055741+1162.4747044078*t);
        R0 += 0.00009703346*Math.cos(1.90669572402+206.1855484372*t);
        R0 += 0.00012749004*Math.cos(2.71550102862+1052.2683831884*t);
        R0 += 0.00009161431*Math.cos(4.41352618935+213.299095438*t);

        // Eight R1 terms; the constant 0.00041390257 is fifth here, matching its position in the
        // high-precision R1 list.
        R1 += 0.01271801596*Math.cos(2.64937511122+529.6909650946*t);
        R1 += 0.00061661771*Math.cos(3.00076251018+1059.3819301892*t);
        R1 += 0.00053443592*Math.cos(3.89717644226+522.5774180938*t);
        R1 += 0.00031185167*Math.cos(4.88276663526+536.8045120954*t);
        R1 += 0.00041390257*Math.cos(0.00000000000+0.0*t);
        R1 += 0.0001184719*Math.cos(2.41329588176+419.4846438752*t);
        R1 += 0.0000916636*Math.cos(4.75979408587+7.1135470008*t);
        R1 += 0.00003175763*Math.cos(2.79297987071+103.0927742186*t);

        // Five R2 terms, all periodic; the high-precision R2 adds a negative constant with phase π
        // that this reduced set leaves out.
        R2 += 0.00079644833*Math.cos(1.35865896596+529.6909650946*t);
        R2 += 0.00008251618*Math.cos(5.77773935444+522.5774180938*t);
        R2 += 0.00007029864*Math.cos(3.27476965833+536.8045120954*t);
        R2 += 0.00005314006*Math.cos(1.83835109712+1059.3819301892*t);
        R2 += 0.00001860833*Math.cos(2.97682139367+7.1135470008*t);

        // Two R3 terms, the same two that open the high-precision R3; R4 and R5 get nothing here.
        R3 += 0.00003519257*Math.cos(6.05800633846+529.6909650946*t);
        R3 += 0.00001073239*Math.cos(1.6732134576+536.8045120954*t);
    }

    /**
     * Full L series, L0 to L5, 327 terms added into the inherited accumulators; like the
     * low-precision method it never resets them, so two runs on the same accumulators without a
     * reset in between would double every sum.
     */
    protected void computeLTermsHighPrecision(double t) {

        // 93 L0 terms; the lines through the 426.598190876 term repeat the low-precision L0 set
        // exactly, some with extra trailing zeros in the amplitude, and the rest are smaller
        // corrections.
        L0 += 0.59954691495 * Math.cos(0.00000000000 + 0.0*t);
        L0 += 0.09695898711 * Math.cos(5.06191793105 + 529.6909650946 * t);
        L0 += 0.00573610145 * Math.cos(1.44406205976 + 7.1135470008 * t);
        L0 += 0.00306389180 * Math.cos(5.41734729976 + 1059.3819301892 * t);
        L0 += 0.00097178280 * Math.cos(4.14264708819 + 632.7837393132 * t);
        L0 += 0.00072903096 * Math.cos(3.64042909255 + 522.5774180938 * t);
        L0 += 0.00064263986 * Math.cos(3.41145185203 + 103.0927742186 * t);
        L0 += 0.00039806051 * Math.cos(2.29376744855 + 419.4846438752 * t);
        L0 += 0.00038857780 * Math.cos(1.27231724860 + 316.3918696566 * t);
        L0 += 0.00027964622 * Math.cos(1.78454589485 + 536.8045120954 * t);
        L0 += 0.00013589738 * Math.cos(5.77481031590 + 1589.0728952838 * t);
        L0 += 0.00008246362 * Math.cos(3.58227961655 + 206.1855484372 * t);
        L0 += 0.00008768686 * Math.cos(3.63000324417 + 949.1756089698 * t);
        L0 += 0.00007368057 * Math.cos(5.08101125612 + 735.8765135318 * t);
        L0 += 0.00006263171 * Math.cos(0.02497643742 + 213.299095438 * t);
        L0 += 0.00006114050 * Math.cos(4.51319531666 + 1162.4747044078 * t);
        L0 += 0.00004905419 * Math.cos(1.32084631684 + 110.2063212194 * t);
        L0 += 0.00005305283 * Math.cos(1.30671236848 + 14.2270940016 * t);
        L0 += 0.00005305457 * Math.cos(4.18625053495 + 1052.2683831884 * t);
        L0 += 0.00004647249 * Math.cos(4.69958109497 + 3.9321532631 * t);
        L0 += 0.00003045009 * Math.cos(4.31675960318 + 426.598190876 * t);
        // Terms from here on are not in the low-precision L0. Their amplitudes fall from about
        // 2.6e-6 to near 3.6e-7, so leaving them out changes L0 by at most the sum of their
        // amplitudes, since each cosine lies between -1 and 1.
        L0 += 0.00002610001 * Math.cos(1.56667594850 + 846.0828347512 * t);
        L0 += 0.00002028191 * Math.cos(1.06376547379 + 3.1813937377 * t);
        L0 += 0.00001764768 * Math.cos(2.14148077766 + 1066.49547719 * t);
        L0 += 0.00001722983 * Math.cos(3.88036008872 + 1265.5674786264 * t);
        L0 += 0.00001920959 * Math.cos(0.97168928755 + 639.897286314 * t);
        L0 += 0.00001633217 * Math.cos(3.58201089758 + 515.463871093 * t);
        L0 += 0.00001431997 * Math.cos(4.29683690269 + 625.6701923124 * t);
        L0 += 0.00000973278 * Math.cos(4.09764957065 + 95.9792272178 * t);
        L0 += 0.00000884439 * Math.cos(2.43701426123 + 412.3710968744 * t);
        L0 += 0.00000732875 * Math.cos(6.08534113239 + 838.9692877504 * t);
        L0 += 0.00000731072 * Math.cos(3.80591233956 + 1581.959348283 * t);
        L0 += 0.00000691928 * Math.cos(6.13368222939 + 2118.7638603784 * t);
        L0 += 0.00000709190 * Math.cos(1.29272573658 + 742.9900605326 * t);
        L0 += 0.00000614464 * Math.cos(4.10853496756 + 1478.8665740644 * t);
        L0 += 0.00000495224 * Math.cos(3.75567461379 + 323.5054166574 * t);
        L0 += 0.00000581902 * Math.cos(4.53967717552 + 309.2783226558 * t);
        L0 += 0.00000375657 * Math.cos(4.70299124833 + 1368.660252845 * t);
        L0 += 0.00000389864 * Math.cos(4.89716105852 + 1692.1656695024 * t);
        L0 += 0.00000341006 * Math.cos(5.71452525783 + 533.6231183577 * t);
        // A very slow term: frequency 0.0481841098 gives a period of 2π/0.0481841098 ≈ 130.4 units
        // of t, so near t = 0 it acts almost like a constant.
        L0 += 0.00000330458 * Math.cos(4.74049819491 + 0.0481841098 * t);
        L0 += 0.00000440854 * Math.cos(2.95818460943 + 454.9093665273 * t);
        L0 += 0.00000417266 * Math.cos(1.03554430161 + 2.4476805548 * t);
        L0 += 0.00000244170 * Math.cos(5.22020878900 + 728.7629665310 * t);
        L0 += 0.00000261540 * Math.cos(1.87652461032 + 0.9632078465 * t);
        L0 += 0.00000256568 * Math.cos(3.72410724159 + 199.0720014364 * t);
        L0 += 0.00000261009 * Math.cos(0.82047246448 + 380.1277679600 * t);
        L0 += 0.00000220382 * Math.cos(1.65115015995 + 543.9180590962 * t);
        L0 += 0.00000201996 * Math.cos(1.80684574186 + 1375.7737998458 * t);
        L0 += 0.00000207327 * Math.cos(1.85461666594 + 525.7588118315 * t);
        L0 += 0.00000197046 * Math.cos(5.29252149016 + 1155.3611574070 * t);
        L0 += 0.00000235141 * Math.cos(1.22693908124 + 909.8187330546 * t);
        L0 += 0.00000174809 * Math.cos(5.90973505276 + 956.2891559706 * t);
        L0 += 0.00000149368 * Math.cos(4.37745104275 + 1685.0521225016 * t);
        L0 += 0.00000175184 * Math.cos(3.22634903433 + 1898.3512179396 * t);
        L0 += 0.00000175191 * Math.cos(3.72966554761 + 942.0620619690 * t);
        L0 += 0.00000157909 * Math.cos(4.36483921766 + 1795.2584437210 * t);
        L0 += 0.00000137871 * Math.cos(1.31797920785 + 1169.5882514086 * t);
        L0 += 0.00000117495 * Math.cos(2.50022140890 + 1596.1864422846 * t);
        L0 += 0.00000150502 * Math.cos(3.90625022622 + 74.7815985673 * t);
        L0 += 0.00000116757 * Math.cos(3.38920921041 + 0.5212648618 * t);
        L0 += 0.00000105895 * Math.cos(4.55439798236 + 526.5095713569 * t);
        L0 += 0.00000130531 * Math.cos(4.16867945489 + 1045.1548361876 * t);
        L0 += 0.00000141445 * Math.cos(3.13568357861 + 491.5579294568 * t);
        L0 += 0.00000099511 * Math.cos(1.42117395747 + 532.8723588323 * t);
        L0 += 0.00000096137 * Math.cos(1.18156870005 + 117.3198682202 * t);
        L0 += 0.00000091758 * Math.cos(0.85756633461 + 1272.6810256272 * t);
        L0 += 0.00000087695 * Math.cos(1.21738140813 + 453.4248938190 * t);
        L0 += 0.00000068507 * Math.cos(2.35242959478 + 2.9207613068 * t);
        L0 += 0.00000066098 * Math.cos(5.34386149468 + 1471.7530270636 * t);
        L0 += 0.00000077401 * Math.cos(4.42676337124 + 39.3568759152 * t);
        L0 += 0.00000072006 * Math.cos(4.23834923691 + 2111.6503133776 * t);
        L0 += 0.00000063406 * Math.cos(4.97665525033 + 0.7507595254 * t);
        L0 += 0.00000059427 * Math.cos(4.11130498612 + 2001.4439921582 * t);
        L0 += 0.00000062481 * Math.cos(0.51211384012 + 220.4126424388 * t);
        L0 += 0.00000066532 * Math.cos(2.98864358135 + 2214.7430875962 * t);
        L0 += 0.00000060194 * Math.cos(4.12628179571 + 4.1927856940 * t);
        L0 += 0.00000056012 * Math.cos(1.15493222602 + 21.3406410024 * t);
        L0 += 0.00000052854 * Math.cos(0.91207215543 + 10.2949407385 * t);
        L0 += 0.00000070297 * Math.cos(5.14180555282 + 835.0371344873 * t);
        L0 += 0.00000051916 * Math.cos(4.10048180020 + 1258.4539316256 * t);
        L0 += 0.00000046442 * Math.cos(4.66531163524 + 5.6290742925 * t);
        // The fastest L0 frequency, 5753.3848848968, has a period of about 0.001092 units of t, so
        // it needs t with enough precision for C·t to keep a useful fractional part.
        L0 += 0.00000058190 * Math.cos(5.86646380344 + 5753.3848848968 * t);
        L0 += 0.00000040103 * Math.cos(4.68801114087 + 0.1600586944 * t);
        L0 += 0.00000046654 * Math.cos(4.79394835282 + 305.3461693927 * t);
        L0 += 0.00000039298 * Math.cos(4.25448423697 + 853.1963817520 * t);
        L0 += 0.00000046042 * Math.cos(5.10983515150 + 4.6658664460 * t);
        L0 += 0.00000054459 * Math.cos(1.57072704127 + 983.1158589136 * t);
        L0 += 0.00000038920 * Math.cos(6.07592905580 + 518.6452648307 * t);
        L0 += 0.00000038450 * Math.cos(2.43836870888 + 433.7117378768 * t);
        L0 += 0.00000046800 * Math.cos(3.54640538283 + 5.4166259714 * t);
        L0 += 0.00000041830 * Math.cos(4.67982493646 + 302.1647756550 * t);
        L0 += 0.00000035920 * Math.cos(2.45088036239 + 430.5303441391 * t);

        // 75 L1 terms; the first 12 equal the low-precision L1 set, with the dominant constant
        // 529.93480757497 leading.
        L1 += 529.93480757497 * Math.cos(0.00000000000 + 0.0*t);
        L1 += 0.00489741194 * Math.cos(4.22066689928 + 529.6909650946 * t);
        L1 += 0.00228918538 * Math.cos(6.02647464016 + 7.1135470008 * t);
        L1 += 0.0002765538 * Math.cos(4.57265956824 + 1059.3819301892 * t);
        L1 += 0.00020720943 * Math.cos(5.45938936295 + 522.5774180938 * t);
        L1 += 0.00012105732 * Math.cos(0.16985765041 + 536.8045120954 * t);
        L1 += 0.00006068051 * Math.cos(4.42419502005 + 103.0927742186 * t);
        L1 += 0.00005433924 * Math.cos(3.98478382565 + 419.4846438752 * t);
        L1 += 0.00004237795 * Math.cos(5.89009351271 + 14.2270940016 * t);
        L1 += 0.00002211854 * Math.cos(5.26771446618 + 206.1855484372 * t);
        L1 += 0.00001295769 * Math.cos(5.55132765087 + 3.1813937377 * t);
        L1 += 0.00001745919 * Math.cos(4.92669378486 + 1589.0728952838 * t);
        // Beyond the low-precision prefix; each of these L1 corrections has an amplitude below
        // about 1.2e-5.
        L1 += 0.00001163411 * Math.cos(0.51450895328 + 3.9321532631 * t);
        L1 += 0.00001007216 * Math.cos(0.46478398551 + 735.8765135318 * t);
        L1 += 0.00001173129 * Math.cos(5.8564730435 + 1052.2683831884 * t);
        L1 += 0.00000847678 * Math.cos(5.7580585045 + 110.2063212194 * t);
        L1 += 0.00000827329 * Math.cos(4.80312015734 + 213.299095438 * t);
        L1 += 0.00001003574 * Math.cos(3.15040301822 + 426.598190876 * t);
        L1 += 0.00001098735 * Math.cos(5.30704981594 + 515.463871093 * t);
        L1 += 0.00000816397 * Math.cos(0.58643054886 + 1066.49547719 * t);
        L1 += 0.00000725447 * Math.cos(5.51827471473 + 639.897286314 * t);
        L1 += 0.00000567845 * Math.cos(5.98867049451 + 625.6701923124 * t);
        L1 += 0.00000474181 * Math.cos(4.13245269168 + 412.3710968744 * t);
        L1 += 0.0000041293 * Math.cos(5.73652891261 + 95.9792272178 * t);
        L1 += 0.00000335817 * Math.cos(3.73248749046 + 1162.4747044078 * t);
        L1 += 0.00000345249 * Math.cos(4.2415956541 + 632.7837393132 * t);
        L1 += 0.00000234066 * Math.cos(6.24302226646 + 309.2783226558 * t);
        L1 += 0.00000194784 * Math.cos(2.21879010911 + 323.5054166574 * t);
        L1 += 0.0000023434 * Math.cos(4.03469970332 + 949.1756089698 * t);
        L1 += 0.00000183938 * Math.cos(6.27963588822 + 543.9180590962 * t);
        L1 += 0.00000198525 * Math.cos(1.50458442825 + 838.9692877504 * t);
        L1 += 0.00000186899 * Math.cos(6.08620565908 + 742.9900605326 * t);
        L1 += 0.0000017138 * Math.cos(5.41655983845 + 199.0720014364 * t);
        L1 += 0.00000130771 * Math.cos(0.62643377351 + 728.762966531 * t);
        L1 += 0.00000107575 * Math.cos(4.49282760117 + 956.2891559706 * t);
        L1 += 0.00000115393 * Math.cos(0.68019050174 + 846.0828347512 * t);
        L1 += 0.00000115047 * Math.cos(5.28641699144 + 2118.7638603784 * t);
        L1 += 0.00000066824 * Math.cos(5.73365126533 + 21.3406410024 * t);
        L1 += 0.00000069618 * Math.cos(5.97263450278 + 532.8723588323 * t);
        L1 += 0.0000006485 * Math.cos(6.08803490288 + 1581.959348283 * t);
        L1 += 0.00000079686 * Math.cos(5.82412400273 + 1045.1548361876 * t);
        L1 += 0.00000057939 * Math.cos(0.99453087342 + 1596.1864422846 * t);
        L1 += 0.00000065635 * Math.cos(0.1292419143 + 526.5095713569 * t);
        L1 += 0.00000058509 * Math.cos(0.58626971028 + 1155.361157407 * t);
        L1 += 0.000000566 * Math.cos(1.41198438841 + 533.6231183577 * t);
        L1 += 0.00000071643 * Math.cos(5.34162650321 + 942.062061969 * t);
        L1 += 0.00000057368 * Math.cos(5.96851304799 + 1169.5882514086 * t);
        L1 += 0.00000054935 * Math.cos(5.42806383723 + 10.2949407385 * t);
        L1 += 0.00000052016 * Math.cos(0.22981299129 + 1368.660252845 * t);
        L1 += 0.00000052309 * Math.cos(5.72661448388 + 117.3198682202 * t);
        L1 += 0.00000050418 * Math.cos(6.08075147811 + 525.7588118315 * t);
        L1 += 0.00000047418 * Math.cos(3.62611843241 + 1478.8665740644 * t);
        L1 += 0.00000039888 * Math.cos(4.161580136 + 1692.1656695024 * t);
        L1 += 0.00000046678 * Math.cos(0.51144073175 + 1265.5674786264 * t);
        L1 += 0.00000032827 * Math.cos(5.03596689455 + 220.4126424388 * t);
        L1 += 0.00000033558 * Math.cos(0.09913904872 + 302.164775655 * t);
        L1 += 0.00000029379 * Math.cos(3.35927241533 + 4.665866446 * t);
        L1 += 0.00000029307 * Math.cos(0.75907909735 + 88.865680217 * t);
        L1 += 0.00000032449 * Math.cos(5.37492530697 + 508.3503240922 * t);
        L1 += 0.00000029483 * Math.cos(5.42208897099 + 1272.6810256272 * t);
        L1 += 0.00000021802 * Math.cos(6.1505405407 + 1685.0521225016 * t);
        L1 += 0.00000025195 * Math.cos(1.60723063387 + 831.8557407496 * t);
        L1 += 0.00000021133 * Math.cos(5.863468242 + 1258.4539316256 * t);
        L1 += 0.00000019747 * Math.cos(2.17205957814 + 316.3918696566 * t);
        L1 += 0.00000017871 * Math.cos(0.82841413516 + 433.7117378768 * t);
        L1 += 0.00000017703 * Math.cos(5.95527049039 + 5.4166259714 * t);
        L1 += 0.0000001723 * Math.cos(2.76395560958 + 853.196381752 * t);
        L1 += 0.00000017453 * Math.cos(0.70749901224 + 1471.7530270636 * t);
        L1 += 0.00000017508 * Math.cos(0.49799925173 + 1375.7737998458 * t);
        L1 += 0.00000014368 * Math.cos(0.9145983114 + 18.1592472647 * t);
        L1 += 0.00000014107 * Math.cos(0.63031082833 + 2.9207613068 * t);
        L1 += 0.00000011559 * Math.cos(4.30379009964 + 405.2575498736 * t);
        L1 += 0.00000011728 * Math.cos(1.76426582357 + 380.12776796 * t);
        L1 += 0.00000011054 * Math.cos(5.56735602213 + 1574.8458012822 * t);
        L1 += 0.00000010425 * Math.cos(0.3135503439 + 1361.5467058442 * t);

        // 77 L2 terms, the first 9 shared with the low-precision L2, including the constant in
        // third place.
        L2 += 0.00047233598 * Math.cos(4.32148323554 + 7.1135470008 * t);
        L2 += 0.00030629053 * Math.cos(2.93021440216 + 529.6909650946 * t);
        L2 += 0.0003896555 * Math.cos(0.00000000000 + 0.0*t);
        L2 += 0.00003189317 * Math.cos(1.05504615595 + 522.5774180938 * t);
        L2 += 0.00002723358 * Math.cos(3.41411526638 + 1059.3819301892 * t);
        L2 += 0.00002729292 * Math.cos(4.84545481351 + 536.8045120954 * t);
        L2 += 0.00001721069 * Math.cos(4.18734385158 + 14.2270940016 * t);
        L2 += 0.00000383258 * Math.cos(5.76790714387 + 419.4846438752 * t);
        L2 += 0.00000367498 * Math.cos(6.05509120409 + 103.0927742186 * t);
        L2 += 0.00000377524 * Math.cos(0.76048964872 + 515.463871093 * t);
        L2 += 0.00000337386 * Math.cos(3.78644384244 + 3.1813937377 * t);
        L2 += 0.000003082 * Math.cos(0.69356654052 + 206.1855484372 * t);
        L2 += 0.00000218408 * Math.cos(3.81389191353 + 1589.0728952838 * t);
        L2 += 0.00000198883 * Math.cos(5.33996443444 + 1066.49547719 * t);
        L2 += 0.00000197445 * Math.cos(2.48356402053 + 3.9321532631 * t);
        L2 += 0.0000014623 * Math.cos(3.81373196838 + 639.897286314 * t);
        L2 += 0.00000155862 * Math.cos(1.40642426467 + 1052.2683831884 * t);
        L2 += 0.0000012957 * Math.cos(5.83738872525 + 412.3710968744 * t);
        L2 += 0.00000141932 * Math.cos(1.63435169016 + 426.598190876 * t);
        L2 += 0.00000117327 * Math.cos(1.41435462588 + 625.6701923124 * t);
        L2 += 0.00000096733 * Math.cos(4.03383427887 + 110.2063212194 * t);
        L2 += 0.00000090823 * Math.cos(1.10630629042 + 95.9792272178 * t);
        L2 += 0.00000078769 * Math.cos(4.63726131329 + 543.9180590962 * t);
        L2 += 0.00000072392 * Math.cos(2.21716670026 + 735.8765135318 * t);
        L2 += 0.00000087292 * Math.cos(2.52235174825 + 632.7837393132 * t);
        L2 += 0.0000005691 * Math.cos(3.12292059854 + 213.299095438 * t);
        L2 += 0.00000048622 * Math.cos(1.67283791618 + 309.2783226558 * t);
        L2 += 0.00000058475 * Math.cos(0.83216317444 + 199.0720014364 * t);
        L2 += 0.0000004015 * Math.cos(4.0248544474 + 21.3406410024 * t);
        L2 += 0.00000039784 * Math.cos(0.62416945827 + 323.5054166574 * t);
        L2 += 0.00000035718 * Math.cos(2.32581247002 + 728.762966531 * t);
        L2 += 0.0000002562 * Math.cos(2.51240623862 + 1162.4747044078 * t);
        L2 += 0.00000029255 * Math.cos(3.60838327799 + 10.2949407385 * t);
        L2 += 0.00000023591 * Math.cos(3.00532139306 + 956.2891559706 * t);
        L2 += 0.00000027814 * Math.cos(3.23992013743 + 838.9692877504 * t);
        L2 += 0.00000025993 * Math.cos(4.5011829829 + 742.9900605326 * t);
        L2 += 0.00000025194 * Math.cos(1.21868110687 + 1045.1548361876 * t);
        L2 += 0.00000019458 * Math.cos(4.29028644674 + 532.8723588323 * t);
        L2 += 0.0000001766 * Math.cos(0.8095394156 + 508.3503240922 * t);
        L2 += 0.00000015355 * Math.cos(5.81037986941 + 1596.1864422846 * t);
        L2 += 0.00000017058 * Math.cos(4.20001977723 + 2118.7638603784 * t);
        L2 += 0.0000001704 * Math.cos(1.8340214664 + 526.5095713569 * t);
        L2 += 0.00000014661 * Math.cos(3.99989622586 + 117.3198682202 * t);
        L2 += 0.00000013639 * Math.cos(1.80336677963 + 302.164775655 * t);
        L2 += 0.0000001323 * Math.cos(2.51856643603 + 88.865680217 * t);
        L2 += 0.00000012756 * Math.cos(4.36856232414 + 1169.5882514086 * t);
        L2 += 0.00000015292 * Math.cos(0.68174165476 + 942.062061969 * t);
        L2 += 0.00000010986 * Math.cos(4.43586634639 + 525.7588118315 * t);
        L2 += 0.0000001392 * Math.cos(5.95169568482 + 316.3918696566 * t);
        L2 += 0.00000009437 * Math.cos(2.17684563456 + 1155.361157407 * t);
        L2 += 0.00000008812 * Math.cos(3.29452783338 + 220.4126424388 * t);
        L2 += 0.00000007823 * Math.cos(5.75672228354 + 846.0828347512 * t);
        L2 += 0.00000007549 * Math.cos(2.70955516779 + 533.6231183577 * t);
        L2 += 0.00000009681 * Math.cos(1.71563161051 + 1581.959348283 * t);
        L2 += 0.0000000869 * Math.cos(3.31924493607 + 831.8557407496 * t);
        L2 += 0.00000006285 * Math.cos(0.49939863541 + 949.1756089698 * t);
        L2 += 0.00000006685 * Math.cos(2.17560093281 + 1265.5674786264 * t);
        L2 += 0.00000005381 * Math.cos(6.00510875948 + 405.2575498736 * t);
        L2 += 0.00000004676 * Math.cos(1.40846192799 + 1258.4539316256 * t);
        L2 += 0.00000004421 * Math.cos(3.02360159274 + 1692.1656695024 * t);
        L2 += 0.00000004403 * Math.cos(5.4773726616 + 433.7117378768 * t);
        L2 += 0.00000004286 * Math.cos(5.07139951645 + 1073.6090241908 * t);
        L2 += 0.00000004201 * Math.cos(5.28560721767 + 18.1592472647 * t);
        L2 += 0.00000003933 * Math.cos(1.26665387164 + 853.196381752 * t);
        L2 += 0.00000005351 * Math.cos(3.65320121089 + 1272.6810256272 * t);
        L2 += 0.00000004392 * Math.cos(2.27325303667 + 1368.660252845 * t);
        L2 += 0.00000003482 * Math.cos(1.53983001273 + 519.3960243561 * t);
        L2 += 0.00000002745 * Math.cos(2.09685315627 + 1478.8665740644 * t);
        L2 += 0.00000002737 * Math.cos(1.06017230524 + 1574.8458012822 * t);
        L2 += 0.00000002897 * Math.cos(2.05128453665 + 1361.5467058442 * t);
        L2 += 0.00000003075 * Math.cos(0.99085727534 + 191.9584544356 * t);
        L2 += 0.00000002462 * Math.cos(2.37173605635 + 1471.7530270636 * t);
        L2 += 0.00000002203 * Math.cos(2.47960567714 + 721.6494195302 * t);
        L2 += 0.00000002096 * Math.cos(3.71482580504 + 1485.9801210652 * t);
        L2 += 0.00000001984 * Math.cos(1.88475229557 + 1685.0521225016 * t);
        L2 += 0.00000002274 * Math.cos(3.03360234351 + 1148.2476104062 * t);
        L2 += 0.00000002041 * Math.cos(6.17114556019 + 330.6189636582 * t);

        // 48 L3 terms, the first 6 shared with low precision; the phase-0 constant 0.00000044378
        // comes ninth and is not in the reduced set.
        L3 += 0.00006501665 * Math.cos(2.59862880482 + 7.1135470008 * t);
        L3 += 0.00001356524 * Math.cos(1.34635886411 + 529.6909650946 * t);
        L3 += 0.00000470716 * Math.cos(2.47503977883 + 14.2270940016 * t);
        L3 += 0.0000041696 * Math.cos(3.24451243214 + 536.8045120954 * t);
        L3 += 0.00000352851 * Math.cos(2.97360159003 + 522.5774180938 * t);
        L3 += 0.0000015488 * Math.cos(2.07565585817 + 1059.3819301892 * t);
        L3 += 0.00000086771 * Math.cos(2.51431584316 + 515.463871093 * t);
        L3 += 0.00000033538 * Math.cos(3.82633794497 + 1066.49547719 * t);
        L3 += 0.00000044378 * Math.cos(0.00000000000 + 0.0*t);
        L3 += 0.00000022644 * Math.cos(2.98231326774 + 543.9180590962 * t);
        L3 += 0.00000023737 * Math.cos(1.27667172313 + 412.3710968744 * t);
        L3 += 0.00000028457 * Math.cos(2.44754756058 + 206.1855484372 * t);
        L3 += 0.00000019798 * Math.cos(2.10099934005 + 639.897286314 * t);
        L3 += 0.0000001974 * Math.cos(1.40255938973 + 419.4846438752 * t);
        L3 += 0.00000018768 * Math.cos(1.593684035 + 103.0927742186 * t);
        L3 += 0.00000017033 * Math.cos(2.30214681202 + 21.3406410024 * t);
        L3 += 0.00000016774 * Math.cos(2.59821460673 + 1589.0728952838 * t);
        L3 += 0.00000016214 * Math.cos(3.14521117299 + 625.6701923124 * t);
        L3 += 0.00000016055 * Math.cos(3.36030126297 + 1052.2683831884 * t);
        L3 += 0.00000013392 * Math.cos(2.75973892202 + 95.9792272178 * t);
        L3 += 0.00000013234 * Math.cos(2.5386224434 + 199.0720014364 * t);
        L3 += 0.00000012611 * Math.cos(6.265781104 + 426.598190876 * t);
        L3 += 0.00000008637 * Math.cos(2.26563256289 + 110.2063212194 * t);
        L3 += 0.00000006725 * Math.cos(3.42566433316 + 309.2783226558 * t);
        L3 += 0.00000008701 * Math.cos(1.76334960737 + 10.2949407385 * t);
        L3 += 0.00000006527 * Math.cos(4.03869562907 + 728.762966531 * t);
        L3 += 0.00000005368 * Math.cos(5.25196153539 + 323.5054166574 * t);
        L3 += 0.00000005675 * Math.cos(2.52096417685 + 508.3503240922 * t);
        L3 += 0.00000005399 * Math.cos(2.91184687105 + 1045.1548361876 * t);
        L3 += 0.00000003996 * Math.cos(4.30290261177 + 88.865680217 * t);
        L3 += 0.00000003857 * Math.cos(3.52381361552 + 302.164775655 * t);
        L3 += 0.00000003774 * Math.cos(4.09125315146 + 735.8765135318 * t);
        L3 += 0.00000003269 * Math.cos(1.43175991274 + 956.2891559706 * t);
        L3 += 0.00000002783 * Math.cos(4.3581750767 + 1596.1864422846 * t);
        L3 += 0.00000002661 * Math.cos(1.25276590759 + 213.299095438 * t);
        L3 += 0.00000002553 * Math.cos(2.23785673285 + 117.3198682202 * t);
        L3 += 0.00000002371 * Math.cos(2.89662409244 + 742.9900605326 * t);
        L3 += 0.00000002656 * Math.cos(5.01505839848 + 838.9692877504 * t);
        L3 += 0.00000001948 * Math.cos(2.77248294666 + 1169.5882514086 * t);
        L3 += 0.00000002279 * Math.cos(2.3558187123 + 942.062061969 * t);
        L3 += 0.00000001474 * Math.cos(1.61011468581 + 220.4126424388 * t);
        L3 += 0.00000001457 * Math.cos(3.09381959396 + 2118.7638603784 * t);
        L3 += 0.00000001937 * Math.cos(5.01388256693 + 831.8557407496 * t);
        L3 += 0.00000001585 * Math.cos(1.40097680805 + 405.2575498736 * t);
        L3 += 0.00000001257 * Math.cos(3.97811260358 + 1155.361157407 * t);
        L3 += 0.00000001227 * Math.cos(3.45959919972 + 1073.6090241908 * t);
        L3 += 0.00000000986 * Math.cos(3.39209446167 + 532.8723588323 * t);
        L3 += 0.00000000942 * Math.cos(2.70200385825 + 191.9584544356 * t);

        // 27 L4 terms, filled only in high-precision mode. Its constant has phase π and so
        // contributes -0.00000114019, while the largest periodic term, at frequency 7.1135470008,
        // swings by ±0.00000669483.
        L4 += 0.00000669483 * Math.cos(0.8528242109 + 7.1135470008 * t);
        L4 += 0.00000099961 * Math.cos(0.74258947751 + 14.2270940016 * t);
        L4 += 0.00000114019 * Math.cos(3.14159265359 + 0.0*t);
        L4 += 0.00000050024 * Math.cos(1.65346208248 + 536.8045120954 * t);
        L4 += 0.00000043585 * Math.cos(5.82026386621 + 529.6909650946 * t);
        L4 += 0.00000031813 * Math.cos(4.8582998665 + 522.5774180938 * t);
        L4 += 0.00000014742 * Math.cos(4.29061635784 + 515.463871093 * t);
        L4 += 0.00000008899 * Math.cos(0.71478520741 + 1059.3819301892 * t);
        L4 += 0.00000004957 * Math.cos(1.29502259434 + 543.9180590962 * t);
        L4 += 0.00000004484 * Math.cos(2.31715516627 + 1066.49547719 * t);
        L4 += 0.00000004251 * Math.cos(0.48326797501 + 21.3406410024 * t);
        L4 += 0.000000031 * Math.cos(3.00245542678 + 412.3710968744 * t);
        L4 += 0.00000002055 * Math.cos(0.39858940218 + 639.897286314 * t);
        L4 += 0.00000001762 * Math.cos(4.90536207307 + 625.6701923124 * t);
        L4 += 0.00000001902 * Math.cos(4.25925620271 + 199.0720014364 * t);
        L4 += 0.00000001695 * Math.cos(4.26147580803 + 206.1855484372 * t);
        L4 += 0.00000001375 * Math.cos(5.25546955667 + 1052.2683831884 * t);
        L4 += 0.00000001203 * Math.cos(4.71614633845 + 95.9792272178 * t);
        L4 += 0.00000001086 * Math.cos(1.28604571172 + 1589.0728952838 * t);
        L4 += 0.00000000982 * Math.cos(4.77990073662 + 1045.1548361876 * t);
        L4 += 0.00000000935 * Math.cos(6.05847062188 + 88.865680217 * t);
        L4 += 0.00000000916 * Math.cos(5.77537499431 + 728.762966531 * t);
        L4 += 0.0000000089 * Math.cos(4.55299189579 + 426.598190876 * t);
        L4 += 0.00000000784 * Math.cos(3.4016156795 + 419.4846438752 * t);
        L4 += 0.00000000768 * Math.cos(3.54672049322 + 103.0927742186 * t);
        L4 += 0.0000000067 * Math.cos(0.522233077 + 110.2063212194 * t);
        L4 += 0.00000000415 * Math.cos(5.22809480633 + 302.164775655 * t);

        // Seven L5 terms, the shortest L series; it has no 529.6909650946 term, and its constant
        // becomes -0.00000000845 through a phase of π.
        L5 += 0.00000049577 * Math.cos(5.25658966184 + 7.1135470008 * t);
        L5 += 0.00000015761 * Math.cos(5.25126837478 + 14.2270940016 * t);
        L5 += 0.00000004343 * Math.cos(0.01461869263 + 536.8045120954 * t);
        L5 += 0.00000001526 * Math.cos(1.09739911439 + 522.5774180938 * t);
        L5 += 0.00000000728 * Math.cos(5.85949047619 + 543.9180590962 * t);
        L5 += 0.00000000694 * Math.cos(0.87382487754 + 515.463871093 * t);
        L5 += 0.00000000845 * Math.cos(3.14159265359 + 0.0*t);
    }

    /**
     * Full B series, B0 to B5, 114 terms in all; only B0 to B3 have counterparts in the
     * low-precision method.
     */
    protected void computeBTermsHighPrecision(double t) {

        // 36 B0 terms; the first 9 match the low-precision B0, including the constant
        // 0.00110090358 in third place. At t = 0 the leading term adds 0.02268615703 ×
        // cos(3.55852606718) ≈ -0.0207.
        B0 += 0.02268615703 * Math.cos(3.55852606718 + 529.6909650946 * t);
        B0 += 0.00109971634 * Math.cos(3.90809347389 + 1059.3819301892 * t);
        B0 += 0.00110090358 * Math.cos(0.00000000000 + 0.0*t);
        B0 += 0.00008101427 * Math.cos(3.60509573368 + 522.5774180938 * t);
        B0 += 0.00006043996 * Math.cos(4.25883108794 + 1589.0728952838 * t);
        B0 += 0.00006437782 * Math.cos(0.30627121409 + 536.8045120954 * t);
        B0 += 0.0000110688 * Math.cos(2.98534421928 + 1162.4747044078 * t);
        B0 += 0.00000941651 * Math.cos(2.93619072405 + 1052.2683831884 * t);
        B0 += 0.00000894088 * Math.cos(1.75447429921 + 7.1135470008 * t);
        // Terms not in the low-precision B0 start here; their amplitudes sum to about 7.5e-5,
        // which bounds how far they can move B0.
        B0 += 0.0000076728 * Math.cos(2.1547359406 + 632.7837393132 * t);
        B0 += 0.00000944328 * Math.cos(1.67522288396 + 426.598190876 * t);
        B0 += 0.0000068422 * Math.cos(3.67808770098 + 213.299095438 * t);
        B0 += 0.00000629223 * Math.cos(0.64343282328 + 1066.49547719 * t);
        B0 += 0.00000835861 * Math.cos(5.17881973234 + 103.0927742186 * t);
        B0 += 0.0000053167 * Math.cos(2.70305954352 + 110.2063212194 * t);
        B0 += 0.00000558524 * Math.cos(0.01354830508 + 846.0828347512 * t);
        B0 += 0.00000464449 * Math.cos(1.17337249185 + 949.1756089698 * t);
        B0 += 0.00000431072 * Math.cos(2.60825000494 + 419.4846438752 * t);
        B0 += 0.00000351433 * Math.cos(4.61062990714 + 2118.7638603784 * t);
        B0 += 0.00000123148 * Math.cos(3.34968181384 + 1692.1656695024 * t);
        B0 += 0.00000115038 * Math.cos(5.04892295442 + 316.3918696566 * t);
        B0 += 0.0000013216 * Math.cos(4.7781699067 + 742.9900605326 * t);
        B0 += 0.00000103402 * Math.cos(2.31878999565 + 1478.8665740644 * t);
        B0 += 0.00000116379 * Math.cos(1.38688232033 + 323.5054166574 * t);
        B0 += 0.0000010242 * Math.cos(3.15293785436 + 1581.959348283 * t);
        B0 += 0.00000103762 * Math.cos(3.7010383811 + 515.463871093 * t);
        B0 += 0.0000007865 * Math.cos(3.98318653238 + 1265.5674786264 * t);
        B0 += 0.00000069935 * Math.cos(2.56006216424 + 956.2891559706 * t);
        B0 += 0.00000055597 * Math.cos(0.37500753017 + 1375.7737998458 * t);
        B0 += 0.00000051986 * Math.cos(0.99007119033 + 1596.1864422846 * t);
        B0 += 0.00000055194 * Math.cos(0.40176412035 + 525.7588118315 * t);
        B0 += 0.00000063456 * Math.cos(4.50073574333 + 735.8765135318 * t);
        B0 += 0.00000049691 * Math.cos(0.18649893085 + 543.9180590962 * t);
        B0 += 0.00000048831 * Math.cos(3.57260550671 + 533.6231183577 * t);
        B0 += 0.00000028353 * Math.cos(1.53532744749 + 625.6701923124 * t);
        B0 += 0.00000029209 * Math.cos(5.43145863011 + 206.1855484372 * t);

        // 34 B1 terms, the first 6 equal to the low-precision B1, including the π-phased constant
        // -0.00001694232.
        B1 += 0.00177351787 * Math.cos(5.70166488486 + 529.6909650946 * t);
        B1 += 0.00003230171 * Math.cos(5.7794161934 + 1059.3819301892 * t);
        B1 += 0.00003081364 * Math.cos(5.47464296527 + 522.5774180938 * t);
        B1 += 0.00002211914 * Math.cos(4.73477480209 + 536.8045120954 * t);
        B1 += 0.00001694232 * Math.cos(3.14159265359 + 0.0*t);
        B1 += 0.00000346445 * Math.cos(4.74595174109 + 1052.2683831884 * t);
        B1 += 0.00000234264 * Math.cos(5.18856099929 + 1066.49547719 * t);
        B1 += 0.00000196154 * Math.cos(6.18554286642 + 7.1135470008 * t);
        B1 += 0.00000150468 * Math.cos(3.92721226087 + 1589.0728952838 * t);
        B1 += 0.00000114128 * Math.cos(3.4389727183 + 632.7837393132 * t);
        B1 += 0.00000096667 * Math.cos(2.9142630409 + 949.1756089698 * t);
        B1 += 0.00000076599 * Math.cos(2.50522188662 + 103.0927742186 * t);
        B1 += 0.00000081671 * Math.cos(5.07666097497 + 1162.4747044078 * t);
        B1 += 0.00000076572 * Math.cos(0.61288981445 + 419.4846438752 * t);
        B1 += 0.00000073875 * Math.cos(5.49958292155 + 515.463871093 * t);
        B1 += 0.00000049915 * Math.cos(3.94799616572 + 735.8765135318 * t);
        B1 += 0.00000060544 * Math.cos(5.44740084359 + 213.299095438 * t);
        B1 += 0.00000036561 * Math.cos(4.69828392839 + 543.9180590962 * t);
        B1 += 0.00000046032 * Math.cos(0.53850360901 + 110.2063212194 * t);
        B1 += 0.00000045123 * Math.cos(1.89516645239 + 846.0828347512 * t);
        B1 += 0.00000036019 * Math.cos(6.10952578764 + 316.3918696566 * t);
        B1 += 0.00000031975 * Math.cos(4.92452714629 + 1581.959348283 * t);
        B1 += 0.00000021015 * Math.cos(5.6295773141 + 1596.1864422846 * t);
        B1 += 0.00000023156 * Math.cos(5.84829490183 + 323.5054166574 * t);
        B1 += 0.00000024719 * Math.cos(3.94107395247 + 2118.7638603784 * t);
        B1 += 0.00000017274 * Math.cos(5.65310656429 + 533.6231183577 * t);
        B1 += 0.00000016521 * Math.cos(5.89840100621 + 526.5095713569 * t);
        B1 += 0.00000016698 * Math.cos(5.66663034948 + 1265.5674786264 * t);
        B1 += 0.00000015815 * Math.cos(4.43314786393 + 1045.1548361876 * t);
        B1 += 0.00000013398 * Math.cos(4.30179033605 + 532.8723588323 * t);
        B1 += 0.00000011744 * Math.cos(1.80990486955 + 956.2891559706 * t);
        B1 += 0.00000011925 * Math.cos(4.30094564154 + 525.7588118315 * t);
        B1 += 0.00000009514 * Math.cos(2.02589667166 + 206.1855484372 * t);
        B1 += 0.00000010542 * Math.cos(6.15533910933 + 14.2270940016 * t);

        // 24 B2 terms; the first 4 are the low-precision set.
        B2 += 0.00008094051 * Math.cos(1.46322843658 + 529.6909650946 * t);
        B2 += 0.00000742415 * Math.cos(0.95691639003 + 522.5774180938 * t);
        B2 += 0.00000813244 * Math.cos(3.14159265359 + 0.0*t);
        B2 += 0.00000398951 * Math.cos(2.89888666447 + 536.8045120954 * t);
        B2 += 0.00000342226 * Math.cos(1.44683789727 + 1059.3819301892 * t);
        B2 += 0.00000073948 * Math.cos(0.40724675866 + 1052.2683831884 * t);
        B2 += 0.00000046151 * Math.cos(3.48036895772 + 1066.49547719 * t);
        B2 += 0.00000029314 * Math.cos(0.99088831805 + 515.463871093 * t);
        B2 += 0.00000029717 * Math.cos(1.92504171329 + 1589.0728952838 * t);
        B2 += 0.00000022753 * Math.cos(4.27124052435 + 7.1135470008 * t);
        B2 += 0.00000013916 * Math.cos(2.92242387338 + 543.9180590962 * t);
        B2 += 0.00000012067 * Math.cos(5.22168932482 + 632.7837393132 * t);
        B2 += 0.00000010703 * Math.cos(4.88024222475 + 949.1756089698 * t);
        B2 += 0.00000006078 * Math.cos(6.21089108431 + 1045.1548361876 * t);
        B2 += 0.00000005935 * Math.cos(0.52977760072 + 1581.959348283 * t);
        B2 += 0.00000005037 * Math.cos(1.43444929374 + 526.5095713569 * t);
        B2 += 0.00000004564 * Math.cos(0.91811732585 + 1162.4747044078 * t);
        B2 += 0.00000004547 * Math.cos(4.01953745202 + 1596.1864422846 * t);
        B2 += 0.00000005098 * Math.cos(6.03169795231 + 735.8765135318 * t);
        B2 += 0.00000003593 * Math.cos(4.54080164408 + 110.2063212194 * t);
        B2 += 0.00000003443 * Math.cos(1.38618954572 + 533.6231183577 * t);
        B2 += 0.00000003277 * Math.cos(4.39650286553 + 14.2270940016 * t);
        B2 += 0.00000003407 * Math.cos(0.42275631534 + 419.4846438752 * t);
        B2 += 0.00000002904 * Math.cos(2.06041641723 + 316.3918696566 * t);

        // 11 B3 terms; the first 2 are the low-precision set, and the π-phased constant adds
        // -0.00000002798.
        B3 += 0.00000251624 * Math.cos(3.38087923084 + 529.6909650946 * t);
        B3 += 0.00000121738 * Math.cos(2.733118372 + 522.5774180938 * t);
        B3 += 0.00000048694 * Math.cos(1.03689996685 + 536.8045120954 * t);
        B3 += 0.00000010988 * Math.cos(2.31463561347 + 1052.2683831884 * t);
        B3 += 0.00000008067 * Math.cos(2.76729757621 + 515.463871093 * t);
        B3 += 0.00000006205 * Math.cos(1.7811582737 + 1066.49547719 * t);
        B3 += 0.00000007287 * Math.cos(4.25268318975 + 1059.3819301892 * t);
        B3 += 0.00000003627 * Math.cos(1.13028917221 + 543.9180590962 * t);
        B3 += 0.00000002798 * Math.cos(3.14159265359 + 0.0*t);
        B3 += 0.00000001898 * Math.cos(2.28934054087 + 7.1135470008 * t);
        B3 += 0.00000001643 * Math.cos(1.77507208483 + 1045.1548361876 * t);

        // Seven B4 terms, high precision only; its constant has phase 0 and adds +0.00000003422.
        B4 += 0.0000001505 * Math.cos(4.52956999637 + 522.5774180938 * t);
        B4 += 0.0000000537 * Math.cos(4.47427159142 + 529.6909650946 * t);
        B4 += 0.00000004456 * Math.cos(5.43908581047 + 536.8045120954 * t);
        B4 += 0.00000003422 * Math.cos(0.00000000000 + 0.0*t);
        B4 += 0.00000001833 * Math.cos(4.51807036227 + 515.463871093 * t);
        B4 += 0.00000001322 * Math.cos(4.20117611581 + 1052.2683831884 * t);
        B4 += 0.00000000755 * Math.cos(5.59451554966 + 543.9180590962 * t);

        // Only two B5 terms, both periodic and below 1.5e-8 in amplitude.
        B5 += 0.00000001445 * Math.cos(0.09198554072 + 522.5774180938 * t);
        B5 += 0.00000000368 * Math.cos(0.00874408003 + 515.463871093 * t);
    }

    /**
     * Full R series, R0 to R5, 255 terms; R0 to R3 start with the low-precision sets in the same
     * order.
     */
    protected void computeRTermsHighPrecision(double t) {

        // 68 R0 terms, the first 17 matching the low-precision R0.
        R0 += 5.20887429471 * Math.cos(0.00000000000 + 0.0*t);
        R0 += 0.2520932702 * Math.cos(3.49108640015 + 529.6909650946 * t);
        R0 += 0.00610599902 * Math.cos(3.84115365602 + 1059.3819301892 * t);
        R0 += 0.00282029465 * Math.cos(2.57419879933 + 632.7837393132 * t);
        R0 += 0.00187647391 * Math.cos(2.07590380082 + 522.5774180938 * t);
        R0 += 0.00086792941 * Math.cos(0.71001090609 + 419.4846438752 * t);
        R0 += 0.00072062869 * Math.cos(0.21465694745 + 536.8045120954 * t);
        R0 += 0.00065517227 * Math.cos(5.97995850843 + 316.3918696566 * t);
        R0 += 0.0002913462 * Math.cos(1.6775924371 + 103.0927742186 * t);
        R0 += 0.00030135275 * Math.cos(2.16132058449 + 949.1756089698 * t);
        R0 += 0.00023453209 * Math.cos(3.54023147303 + 735.8765135318 * t);
        R0 += 0.0002228371 * Math.cos(4.19362773546 + 1589.0728952838 * t);
        R0 += 0.0002394734 * Math.cos(0.27457854894 + 7.1135470008 * t);
        R0 += 0.000130326 * Math.cos(2.96043055741 + 1162.4747044078 * t);
        R0 += 0.00009703346 * Math.cos(1.90669572402 + 206.1855484372 * t);
        R0 += 0.00012749004 * Math.cos(2.71550102862 + 1052.2683831884 * t);
        R0 += 0.00009161431 * Math.cos(4.41352618935 + 213.299095438 * t);
        // Corrections beyond the low-precision R0 begin here, led by amplitude 0.00007894539; the
        // smallest R0 amplitudes are about 1.4e-6.
        R0 += 0.00007894539 * Math.cos(2.47907551404 + 426.598190876 * t);
        R0 += 0.00007057978 * Math.cos(2.18184753111 + 1265.5674786264 * t);
        R0 += 0.00006137755 * Math.cos(6.26417542514 + 846.0828347512 * t);
        R0 += 0.00005477093 * Math.cos(5.65729325169 + 639.897286314 * t);
        R0 += 0.00003502519 * Math.cos(0.56531297394 + 1066.49547719 * t);
        R0 += 0.0000413689 * Math.cos(2.72219979684 + 625.6701923124 * t);
        R0 += 0.00004170012 * Math.cos(2.01605033912 + 515.463871093 * t);
        R0 += 0.00002499966 * Math.cos(4.55182055941 + 838.9692877504 * t);
        R0 += 0.00002616955 * Math.cos(2.00993967129 + 1581.959348283 * t);
        R0 += 0.00001911876 * Math.cos(0.85621927419 + 412.3710968744 * t);
        R0 += 0.00002127644 * Math.cos(6.1275146175 + 742.9900605326 * t);
        R0 += 0.00001610549 * Math.cos(3.08867789275 + 1368.660252845 * t);
        R0 += 0.00001479484 * Math.cos(2.68026191372 + 1478.8665740644 * t);
        R0 += 0.00001230708 * Math.cos(1.89042979701 + 323.5054166574 * t);
        R0 += 0.0000121681 * Math.cos(1.80171561024 + 110.2063212194 * t);
        R0 += 0.00000961072 * Math.cos(4.54876989805 + 2118.7638603784 * t);
        R0 += 0.00000885708 * Math.cos(4.14785948471 + 533.6231183577 * t);
        R0 += 0.000007767 * Math.cos(3.6769695469 + 728.762966531 * t);
        R0 += 0.00000998579 * Math.cos(2.8720894011 + 309.2783226558 * t);
        R0 += 0.00001014959 * Math.cos(1.38673237666 + 454.9093665273 * t);
        R0 += 0.00000727162 * Math.cos(3.98824686402 + 1155.361157407 * t);
        R0 += 0.00000655289 * Math.cos(2.79065604219 + 1685.0521225016 * t);
        R0 += 0.00000821465 * Math.cos(1.59342534396 + 1898.3512179396 * t);
        R0 += 0.00000620798 * Math.cos(4.82284338962 + 956.2891559706 * t);
        R0 += 0.00000653981 * Math.cos(3.38150775269 + 1692.1656695024 * t);
        R0 += 0.00000812036 * Math.cos(5.94091899141 + 909.8187330546 * t);
        R0 += 0.0000056212 * Math.cos(0.08095987241 + 543.9180590962 * t);
        R0 += 0.00000542221 * Math.cos(0.28360266386 + 525.7588118315 * t);
        R0 += 0.00000457859 * Math.cos(0.1272269451 + 1375.7737998458 * t);
        R0 += 0.00000614784 * Math.cos(2.27624915604 + 942.062061969 * t);
        R0 += 0.00000435805 * Math.cos(2.60272129748 + 95.9792272178 * t);
        R0 += 0.00000496066 * Math.cos(5.53005947761 + 380.12776796 * t);
        R0 += 0.00000469965 * Math.cos(2.81896276101 + 1795.258443721 * t);
        R0 += 0.00000445003 * Math.cos(0.14623567024 + 14.2270940016 * t);
        R0 += 0.00000290869 * Math.cos(3.89339143564 + 1471.7530270636 * t);
        R0 += 0.00000276627 * Math.cos(2.52238450687 + 2001.4439921582 * t);
        R0 += 0.00000275084 * Math.cos(2.98863518924 + 526.5095713569 * t);
        R0 += 0.00000293875 * Math.cos(2.04938438861 + 199.0720014364 * t);
        R0 += 0.00000290985 * Math.cos(6.03131226226 + 1169.5882514086 * t);
        R0 += 0.00000338342 * Math.cos(2.79873192583 + 1045.1548361876 * t);
        R0 += 0.00000257482 * Math.cos(6.13395478303 + 532.8723588323 * t);
        R0 += 0.00000319013 * Math.cos(1.34803130803 + 2214.7430875962 * t);
        R0 += 0.00000309352 * Math.cos(5.36855804945 + 1272.6810256272 * t);
        R0 += 0.00000345804 * Math.cos(1.56404293688 + 491.5579294568 * t);
        R0 += 0.00000303364 * Math.cos(1.15407454372 + 5753.3848848968 * t);
        R0 += 0.00000192325 * Math.cos(0.91996333387 + 1596.1864422846 * t);
        R0 += 0.00000215398 * Math.cos(2.63572815848 + 2111.6503133776 * t);
        R0 += 0.00000200738 * Math.cos(2.37259566683 + 1258.4539316256 * t);
        R0 += 0.00000239036 * Math.cos(3.57397189838 + 835.0371344873 * t);
        R0 += 0.00000197073 * Math.cos(5.92859096863 + 453.424893819 * t);
        R0 += 0.0000013944 * Math.cos(3.63960322318 + 1788.1448967202 * t);

        // 71 R1 terms; the first 8, with the constant 0.00041390257 fifth, are the low-precision
        // R1.
        R1 += 0.01271801596 * Math.cos(2.64937511122 + 529.6909650946 * t);
        R1 += 0.00061661771 * Math.cos(3.00076251018 + 1059.3819301892 * t);
        R1 += 0.00053443592 * Math.cos(3.89717644226 + 522.5774180938 * t);
        R1 += 0.00031185167 * Math.cos(4.88276663526 + 536.8045120954 * t);
        R1 += 0.00041390257 * Math.cos(0.00000000000 + 0.0*t);
        R1 += 0.0001184719 * Math.cos(2.41329588176 + 419.4846438752 * t);
        R1 += 0.0000916636 * Math.cos(4.75979408587 + 7.1135470008 * t);
        R1 += 0.00003175763 * Math.cos(2.79297987071 + 103.0927742186 * t);
        R1 += 0.00003203446 * Math.cos(5.21083285476 + 735.8765135318 * t);
        R1 += 0.00003403605 * Math.cos(3.34688537997 + 1589.0728952838 * t);
        R1 += 0.00002600003 * Math.cos(3.63435101622 + 206.1855484372 * t);
        R1 += 0.00002412207 * Math.cos(1.46947308304 + 426.598190876 * t);
        R1 += 0.00002806064 * Math.cos(3.7422369358 + 515.463871093 * t);
        R1 += 0.00002676575 * Math.cos(4.33052878699 + 1052.2683831884 * t);
        R1 += 0.00002100507 * Math.cos(3.92762682306 + 639.897286314 * t);
        R1 += 0.00001646182 * Math.cos(5.30953510947 + 1066.49547719 * t);
        R1 += 0.00001641257 * Math.cos(4.41628669824 + 625.6701923124 * t);
        R1 += 0.00001049866 * Math.cos(3.16113622955 + 213.299095438 * t);
        R1 += 0.00001024802 * Math.cos(2.55432643018 + 412.3710968744 * t);
        R1 += 0.00000740996 * Math.cos(2.17094630558 + 1162.4747044078 * t);
        R1 += 0.00000806404 * Math.cos(2.6775080138 + 632.7837393132 * t);
        R1 += 0.00000676928 * Math.cos(6.2495347979 + 838.9692877504 * t);
        R1 += 0.00000468895 * Math.cos(4.70973463481 + 543.9180590962 * t);
        R1 += 0.00000444683 * Math.cos(0.40281181402 + 323.5054166574 * t);
        R1 += 0.00000567076 * Math.cos(4.57655414712 + 742.9900605326 * t);
        R1 += 0.00000415894 * Math.cos(5.36836018215 + 728.762966531 * t);
        R1 += 0.00000484689 * Math.cos(2.46882793186 + 949.1756089698 * t);
        R1 += 0.00000337555 * Math.cos(3.1678195112 + 956.2891559706 * t);
        R1 += 0.00000401738 * Math.cos(4.60528841541 + 309.2783226558 * t);
        R1 += 0.00000347378 * Math.cos(4.68148808722 + 14.2270940016 * t);
        R1 += 0.00000260753 * Math.cos(5.34290306101 + 846.0828347512 * t);
        R1 += 0.00000220084 * Math.cos(4.84210964963 + 1368.660252845 * t);
        R1 += 0.00000203217 * Math.cos(5.59995425432 + 1155.361157407 * t);
        R1 += 0.00000246603 * Math.cos(3.92313823537 + 942.062061969 * t);
        R1 += 0.00000183504 * Math.cos(4.26526769703 + 95.9792272178 * t);
        R1 += 0.00000180134 * Math.cos(4.40165491159 + 532.8723588323 * t);
        R1 += 0.00000197134 * Math.cos(3.70551461394 + 2118.7638603784 * t);
        R1 += 0.00000196005 * Math.cos(3.75877587139 + 199.0720014364 * t);
        R1 += 0.0000020019 * Math.cos(4.43888814441 + 1045.1548361876 * t);
        R1 += 0.00000170225 * Math.cos(4.84647488867 + 526.5095713569 * t);
        R1 += 0.00000146335 * Math.cos(6.12958365535 + 533.6231183577 * t);
        R1 += 0.00000133483 * Math.cos(1.32245735855 + 110.2063212194 * t);
        R1 += 0.00000132076 * Math.cos(4.51187950811 + 525.7588118315 * t);
        R1 += 0.00000123851 * Math.cos(2.04290370696 + 1478.8665740644 * t);
        R1 += 0.00000121861 * Math.cos(4.40581788491 + 1169.5882514086 * t);
        R1 += 0.00000115313 * Math.cos(4.46741278152 + 1581.959348283 * t);
        R1 += 0.00000098527 * Math.cos(5.72833991647 + 1596.1864422846 * t);
        R1 += 0.00000091608 * Math.cos(4.52965592121 + 1685.0521225016 * t);
        R1 += 0.00000110638 * Math.cos(3.62504147403 + 1272.6810256272 * t);
        R1 += 0.00000080536 * Math.cos(4.11311699583 + 1258.4539316256 * t);
        R1 += 0.00000079552 * Math.cos(2.71898473954 + 1692.1656695024 * t);
        R1 += 0.00000100164 * Math.cos(5.24693885858 + 1265.5674786264 * t);
        R1 += 0.00000077854 * Math.cos(5.56722651753 + 1471.7530270636 * t);
        R1 += 0.00000085766 * Math.cos(0.07906707372 + 831.8557407496 * t);
        R1 += 0.00000082132 * Math.cos(3.80763015979 + 508.3503240922 * t);
        R1 += 0.00000055319 * Math.cos(0.35180851191 + 316.3918696566 * t);
        R1 += 0.00000052338 * Math.cos(5.53074272117 + 433.7117378768 * t);
        R1 += 0.00000055769 * Math.cos(4.75141241141 + 302.164775655 * t);
        R1 += 0.00000050597 * Math.cos(4.8560316177 + 1375.7737998458 * t);
        R1 += 0.00000043554 * Math.cos(4.94441642712 + 1361.5467058442 * t);
        R1 += 0.00000042172 * Math.cos(1.22404278447 + 853.196381752 * t);
        R1 += 0.00000037695 * Math.cos(4.26767539209 + 2001.4439921582 * t);
        R1 += 0.00000049395 * Math.cos(4.01422828967 + 220.4126424388 * t);
        R1 += 0.00000038263 * Math.cos(5.33025236797 + 1788.1448967202 * t);
        R1 += 0.00000035611 * Math.cos(1.76205571128 + 1795.258443721 * t);
        R1 += 0.00000036296 * Math.cos(3.84995284393 + 1574.8458012822 * t);
        R1 += 0.00000029332 * Math.cos(5.16619257786 + 3.9321532631 * t);
        R1 += 0.0000002518 * Math.cos(4.33777727362 + 519.3960243561 * t);
        R1 += 0.00000024778 * Math.cos(2.7290789741 + 405.2575498736 * t);
        R1 += 0.00000027025 * Math.cos(6.09669947903 + 1148.2476104062 * t);
        R1 += 0.00000022604 * Math.cos(0.19173890105 + 380.12776796 * t);

        // 46 R2 terms; the first 5 match the low-precision R2, and the π-phased constant in
        // eleventh place, -0.0000049792, appears only in this mode.
        R2 += 0.00079644833 * Math.cos(1.35865896596 + 529.6909650946 * t);
        R2 += 0.00008251618 * Math.cos(5.77773935444 + 522.5774180938 * t);
        R2 += 0.00007029864 * Math.cos(3.27476965833 + 536.8045120954 * t);
        R2 += 0.00005314006 * Math.cos(1.83835109712 + 1059.3819301892 * t);
        R2 += 0.00001860833 * Math.cos(2.97682139367 + 7.1135470008 * t);
        R2 += 0.00000836267 * Math.cos(4.19889881718 + 419.4846438752 * t);
        R2 += 0.00000964466 * Math.cos(5.48031822015 + 515.463871093 * t);
        R2 += 0.00000406453 * Math.cos(3.78250730354 + 1066.49547719 * t);
        R2 += 0.0000042657 * Math.cos(2.22753101795 + 639.897286314 * t);
        R2 += 0.00000377316 * Math.cos(2.24248352873 + 1589.0728952838 * t);
        R2 += 0.0000049792 * Math.cos(3.14159265359 + 0.0*t);
        R2 += 0.00000339043 * Math.cos(6.12690864038 + 625.6701923124 * t);
        R2 += 0.00000362943 * Math.cos(5.36761847267 + 206.1855484372 * t);
        R2 += 0.00000342048 * Math.cos(6.09922969324 + 1052.2683831884 * t);
        R2 += 0.0000027992 * Math.cos(4.26162555827 + 412.3710968744 * t);
        R2 += 0.00000332578 * Math.cos(0.00328961161 + 426.598190876 * t);
        R2 += 0.00000229777 * Math.cos(0.70530766213 + 735.8765135318 * t);
        R2 += 0.00000200783 * Math.cos(3.06850623368 + 543.9180590962 * t);
        R2 += 0.00000199807 * Math.cos(4.42884165317 + 103.0927742186 * t);
        R2 += 0.0000025729 * Math.cos(0.96295364983 + 632.7837393132 * t);
        R2 += 0.00000138606 * Math.cos(2.93235671606 + 14.2270940016 * t);
        R2 += 0.00000113535 * Math.cos(0.78713911289 + 728.762966531 * t);
        R2 += 0.00000086025 * Math.cos(5.14434751994 + 323.5054166574 * t);
        R2 += 0.00000094565 * Math.cos(1.70498041073 + 838.9692877504 * t);
        R2 += 0.00000083469 * Math.cos(0.05834873484 + 309.2783226558 * t);
        R2 += 0.00000075198 * Math.cos(1.60495195911 + 956.2891559706 * t);
        R2 += 0.00000070451 * Math.cos(1.50988357484 + 213.299095438 * t);
        R2 += 0.00000080328 * Math.cos(2.98122361797 + 742.9900605326 * t);
        R2 += 0.00000056203 * Math.cos(0.95534810533 + 1162.4747044078 * t);
        R2 += 0.00000061649 * Math.cos(6.10137889854 + 1045.1548361876 * t);
        R2 += 0.00000066572 * Math.cos(5.47307178077 + 199.0720014364 * t);
        R2 += 0.00000050057 * Math.cos(2.72063162317 + 532.8723588323 * t);
        R2 += 0.00000051904 * Math.cos(5.58435625607 + 942.062061969 * t);
        R2 += 0.00000039833 * Math.cos(5.94566506227 + 95.9792272178 * t);
        R2 += 0.00000044548 * Math.cos(5.52445621411 + 508.3503240922 * t);
        R2 += 0.00000044282 * Math.cos(0.27118152557 + 526.5095713569 * t);
        R2 += 0.00000029944 * Math.cos(0.93641735919 + 1155.361157407 * t);
        R2 += 0.00000028412 * Math.cos(2.87835720211 + 525.7588118315 * t);
        R2 += 0.0000002633 * Math.cos(4.26891877269 + 1596.1864422846 * t);
        R2 += 0.00000027039 * Math.cos(2.80607741398 + 1169.5882514086 * t);
        R2 += 0.00000027477 * Math.cos(2.64841266238 + 2118.7638603784 * t);
        R2 += 0.00000022705 * Math.cos(0.17830004133 + 302.164775655 * t);
        R2 += 0.00000029347 * Math.cos(1.7858969235 + 831.8557407496 * t);
        R2 += 0.00000019991 * Math.cos(0.04328951895 + 949.1756089698 * t);
        R2 += 0.00000019906 * Math.cos(1.16072627347 + 533.6231183577 * t);
        R2 += 0.00000021714 * Math.cos(1.88820231818 + 1272.6810256272 * t);

        // 39 R3 terms; the first 2 are the low-precision R3, and the constant with phase π
        // subtracts 0.00000089729.
        R3 += 0.00003519257 * Math.cos(6.05800633846 + 529.6909650946 * t);
        R3 += 0.00001073239 * Math.cos(1.6732134576 + 536.8045120954 * t);
        R3 += 0.00000915666 * Math.cos(1.41329676116 + 522.5774180938 * t);
        R3 += 0.00000341593 * Math.cos(0.52296542656 + 1059.3819301892 * t);
        R3 += 0.00000254893 * Math.cos(1.19625473533 + 7.1135470008 * t);
        R3 += 0.00000221512 * Math.cos(0.95225226237 + 515.463871093 * t);
        R3 += 0.00000069078 * Math.cos(2.26885282314 + 1066.49547719 * t);
        R3 += 0.00000089729 * Math.cos(3.14159265359 + 0.0*t);
        R3 += 0.00000057827 * Math.cos(1.41389745339 + 543.9180590962 * t);
        R3 += 0.00000057653 * Math.cos(0.52580117593 + 639.897286314 * t);
        R3 += 0.00000051079 * Math.cos(5.98016364677 + 412.3710968744 * t);
        R3 += 0.00000046935 * Math.cos(1.57864237959 + 625.6701923124 * t);
        R3 += 0.00000042824 * Math.cos(6.11689609099 + 419.4846438752 * t);
        R3 += 0.00000037477 * Math.cos(1.1826276233 + 14.2270940016 * t);
        R3 += 0.00000033816 * Math.cos(1.66671706951 + 1052.2683831884 * t);
        R3 += 0.00000031195 * Math.cos(1.04290245896 + 1589.0728952838 * t);
        R3 += 0.00000030023 * Math.cos(4.63236245032 + 426.598190876 * t);
        R3 += 0.00000033531 * Math.cos(0.84784977903 + 206.1855484372 * t);
        R3 += 0.00000020804 * Math.cos(2.50071243814 + 728.762966531 * t);
        R3 += 0.00000014466 * Math.cos(0.96040197071 + 508.3503240922 * t);
        R3 += 0.00000012969 * Math.cos(1.5023378855 + 1045.1548361876 * t);
        R3 += 0.00000011654 * Math.cos(3.55513510121 + 323.5054166574 * t);
        R3 += 0.00000012319 * Math.cos(2.60952614503 + 735.8765135318 * t);
        R3 += 0.00000015023 * Math.cos(0.89136998434 + 199.0720014364 * t);
        R3 += 0.0000001116 * Math.cos(1.79041437555 + 309.2783226558 * t);
        R3 += 0.00000010554 * Math.cos(6.27845112678 + 956.2891559706 * t);
        R3 += 0.00000009812 * Math.cos(6.26016859519 + 103.0927742186 * t);
        R3 += 0.00000009301 * Math.cos(3.45126812476 + 838.9692877504 * t);
        R3 += 0.00000006672 * Math.cos(1.87004905364 + 302.164775655 * t);
        R3 += 0.00000007442 * Math.cos(1.28047007623 + 742.9900605326 * t);
        R3 += 0.00000007178 * Math.cos(0.92022189637 + 942.062061969 * t);
        R3 += 0.00000005577 * Math.cos(1.37980792905 + 95.9792272178 * t);
        R3 += 0.00000006834 * Math.cos(3.45228722967 + 831.8557407496 * t);
        R3 += 0.00000004632 * Math.cos(2.82934545414 + 1596.1864422846 * t);
        R3 += 0.00000003969 * Math.cos(1.21290005054 + 1169.5882514086 * t);
        R3 += 0.00000003869 * Math.cos(5.99495313698 + 213.299095438 * t);
        R3 += 0.00000003551 * Math.cos(6.10714791535 + 405.2575498736 * t);
        R3 += 0.00000002943 * Math.cos(2.32831075458 + 1155.361157407 * t);
        R3 += 0.00000002442 * Math.cos(1.86965213405 + 532.8723588323 * t);

        // 23 R4 terms, high precision only; the leading term has frequency 536.8045120954 rather
        // than 529.6909650946, and the phase-0 constant adds +0.00000001697.
        R4 += 0.00000128628 * Math.cos(0.08419309557 + 536.8045120954 * t);
        R4 += 0.00000113458 * Math.cos(4.24858855779 + 529.6909650946 * t);
        R4 += 0.0000008265 * Math.cos(3.29754909408 + 522.5774180938 * t);
        R4 += 0.00000037883 * Math.cos(2.73326611144 + 515.463871093 * t);
        R4 += 0.00000026694 * Math.cos(5.69142588558 + 7.1135470008 * t);
        R4 += 0.0000001765 * Math.cos(5.40012536918 + 1059.3819301892 * t);
        R4 += 0.00000012612 * Math.cos(6.01560416057 + 543.9180590962 * t);
        R4 += 0.00000009287 * Math.cos(0.76813946494 + 1066.49547719 * t);
        R4 += 0.00000008107 * Math.cos(5.68228065707 + 14.2270940016 * t);
        R4 += 0.00000006271 * Math.cos(5.12286932534 + 639.897286314 * t);
        R4 += 0.00000006978 * Math.cos(1.42751292055 + 412.3710968744 * t);
        R4 += 0.00000005377 * Math.cos(3.33501947275 + 625.6701923124 * t);
        R4 += 0.00000002911 * Math.cos(3.40334805052 + 1052.2683831884 * t);
        R4 += 0.00000002593 * Math.cos(4.16090412984 + 728.762966531 * t);
        R4 += 0.00000002562 * Math.cos(2.89802035072 + 426.598190876 * t);
        R4 += 0.00000002268 * Math.cos(6.22195938856 + 1589.0728952838 * t);
        R4 += 0.00000002114 * Math.cos(3.11758855774 + 1045.1548361876 * t);
        R4 += 0.00000001673 * Math.cos(2.81399290364 + 206.1855484372 * t);
        R4 += 0.00000001805 * Math.cos(2.60030006919 + 199.0720014364 * t);
        R4 += 0.00000001823 * Math.cos(1.89432426038 + 419.4846438752 * t);
        R4 += 0.00000001522 * Math.cos(1.33432648232 + 1596.1864422846 * t);
        R4 += 0.00000001697 * Math.cos(0.00000000000 + 0.0*t);
        R4 += 0.00000001039 * Math.cos(4.41904942302 + 956.2891559706 * t);

        // Eight R5 terms, the last series filled; none has frequency 0 or 529.6909650946, so R5 is
        // purely periodic with no constant part.
        R5 += 0.00000011188 * Math.cos(4.75249399945 + 536.8045120954 * t);
        R5 += 0.00000004255 * Math.cos(5.9151622917 + 522.5774180938 * t);
        R5 += 0.00000002079 * Math.cos(5.56781555864 + 515.463871093 * t);
        R5 += 0.00000001908 * Math.cos(4.29659647286 + 543.9180590962 * t);
        R5 += 0.00000001875 * Math.cos(3.69357495838 + 7.1135470008 * t);
        R5 += 0.0000000159 * Math.cos(5.49312796166 + 1066.49547719 * t);
        R5 += 0.00000001612 * Math.cos(4.13222808529 + 1059.3819301892 * t);
        R5 += 0.0000000124 * Math.cos(3.77981722506 + 14.2270940016 * t);
    }
}
