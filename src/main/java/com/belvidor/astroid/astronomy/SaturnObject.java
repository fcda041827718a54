/*
 * Models Saturn for the app's sky computations. computeElements turns a date into a heliocentric
 * ecliptic position, which is built from the periodic-term methods below that add into the
 * inherited L, B and R accumulators. It then converts that position into geocentric ecliptic and
 * equatorial coordinates. getm0 reads those stored coordinates, together with the inherited T and
 * T2, to derive a magnitude term that depends on the ring tilt, so it only gives meaningful
 * numbers after computeElements has run for the same date. Rotation axis, zero meridian and bitmap
 * sizing feed the drawing code, and the physical-ephemeris methods create a fresh
 * SaturnPhysicalEphemeris on each call.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.LanguageSetting;

import java.nio.IntBuffer;

/**
 * Specializes SolarSystemObject with Saturn's constants, series and ring-dependent magnitude.
 * Every constructor passes the same id string to the superclass, and getID reports the fixed
 * number 6, which matches the trailing digit of that string.
 */
public class SaturnObject extends SolarSystemObject {

    /**
     * Public, static and not final, so any code can reassign it. getRadius_km returns its own
     * literal 60268f rather than reading this field, so changing the field does not change what
     * that method reports.
     */
    public static float RADIUS_KM = 60268;

    /**
     * Each SaturnObject owns its own Saturn, created in every constructor. The copy constructor
     * also builds a new one instead of sharing the source's, so two copies never hand out the same
     * basis object. getBasisObject returns this instance directly.
     */
    private Saturn saturn;

    /**
     * Package-private. It holds -0.5667 degrees converted to radians, about -0.009891 rad. Each
     * constructor assigns the same value and geth0 returns it, so it does not depend on the date
     * or on the computed position.
     */
    double standardAltitude;

    /**
     * No-argument constructor. It passes only the id string to the superclass, and then sets up
     * the basis object and the standard altitude exactly as the other two constructors do.
     */
    public SaturnObject() {
        super("ID10SolarSystem6");
        saturn = new Saturn();
        standardAltitude = Math.toRadians(-0.5667);
    }

    /**
     * Same setup as the no-argument constructor, but the Context is also forwarded to the
     * superclass along with the same id string.
     */
    public SaturnObject(Context ctx) {
        super(ctx, "ID10SolarSystem6");
        saturn = new Saturn();
        standardAltitude = Math.toRadians(-0.5667);

    }

    /**
     * Copy constructor used by copy(). The superclass copies its own state from other, but the
     * Saturn object and standardAltitude are rebuilt from scratch. A value assigned to other's
     * package-private standardAltitude therefore does not carry over; the copy always starts from
     * -0.5667 degrees in radians.
     */
    protected SaturnObject(SaturnObject other) {
        super(other);
        saturn = new Saturn();
        standardAltitude = Math.toRadians(-0.5667);
    }

    /**
     * Returns a new SaturnObject built through the copy constructor, so the copy gets its own
     * Saturn instance and its own standardAltitude rather than references shared with this object.
     */
    @Override
    public SaturnObject copy() {
        return new SaturnObject(this);
    }

    /**
     * Hands out the Saturn instance created in the constructor; callers receive the same object on
     * every call for this SaturnObject.
     */
    @Override
    public BasisCelestialObject getBasisObject() {
        return saturn;
    }

    /**
     * Returns the drawable id of Saturn's surface map as a compile-time resource constant; the
     * value does not depend on the date or the Context.
     */
    @Override
    public int getMapName(Context ctx) {
        return R.drawable.map_saturn;
    }

    @Override
    public int getID() {
        return 6;
    }

    /**
     * Reads the localized display name from string resources, so the result follows the resource
     * locale of ctx. getWikiName builds on this value, so both change together when the locale
     * changes.
     */
    @Override
    public String getName(Context ctx) {
        return ctx.getResources().getString(R.string.Saturn);
    }

    /**
     * Builds an article title by appending a language-specific disambiguation suffix to the
     * localized name. Languages are tested in the order German, English, Spanish, French, Italian,
     * and the first match wins. Any other language falls back to the same suffix as English.
     * Example: with German active and getName returning "Saturn", the result is "Saturn_(Planet)";
     * with English it is "Saturn_(planet)".
     */
    @Override
    public String getWikiName(Context ctx) {
        if (LanguageSetting.isGerman()) {
            return getName(ctx) + "_(Planet)";
        } else if (LanguageSetting.isEnglish()) {
            return getName(ctx) + "_(planet)";
        } else if (LanguageSetting.isSpanish()) {
            return getName(ctx) + "_(planeta)";
        } else if (LanguageSetting.isFrench()) {
            return getName(ctx) + "_(planète)";
        } else if (LanguageSetting.isItalian()) {
            // Italian is the only branch whose suffix is not a word for planet; here the title
            // becomes the name plus "_(astronomia)".
            return getName(ctx) + "_(astronomia)";
        } else {
            return getName(ctx) + "_(planet)";
        }
    }

    /**
     * Returns the radian value stored by the constructors unchanged, so the altitude threshold is
     * the same for every date and observer.
     */
    @Override
    public double geth0() {
        return standardAltitude;
    }

    /**
     * Computes m0 in four stages. It first takes the ring plane's inclination and node from T and
     * T2, then Saturn's geocentric direction from the stored heliocentric and solar coordinates,
     * then the ring tilt v as seen from Earth, and finally the gap between two ring-plane
     * longitudes, one from the Sun's side and one from Earth's. The result combines that gap with
     * sin(v). heliEclCoord and geoEclCoordSun must already hold values for the same date, which
     * computeElements provides.
     */
    @Override
    public double getm0() {
        // inclination of the ring plane
        final double epsilon = (28.075216 - 0.012998 * T + 0.000004 * T2) * (Math.PI / 180);

        // longitude of the ascending node of the ring plane
        final double omega = (169.50847 + 1.394681 * T + 0.000412 * T2) * (Math.PI / 180);

        // Adding pi to the Sun's geocentric longitude gives the opposite direction, which is
        // Earth's heliocentric longitude. Java's % keeps the sign of the left operand, so the
        // result lies in [0, 2 pi) only when the sum is non-negative; a sum of 7.0 rad becomes
        // about 0.717 rad.
        double lambda = geoEclCoordSun.getLongitude() + Math.PI;
        lambda %= 2 * Math.PI;
        // Earth's heliocentric latitude is the negative of the Sun's geocentric latitude, by the
        // same point reflection that flips the longitude above.
        final double beta = -geoEclCoordSun.getLatitude();
        // This local R0 is the Earth-Sun distance, and it shadows the inherited R0 series
        // accumulator for the rest of the method. Every R0 read below means this distance, not the
        // series sum.
        final double R0 = geoEclCoordSun.getRadius();

        // Saturn's heliocentric longitude, latitude and radius as left by the last computeElements
        // call. The angles are used directly in Math.cos and Math.sin, so they are treated as
        // radians.
        final double l = this.heliEclCoord.getLongitude();
        final double b = this.heliEclCoord.getLatitude();
        final double r = this.heliEclCoord.getRadius();

        // geocentric rectangular coordinates of Saturn
        final double x = r * Math.cos(b) * Math.cos(l) - R0 * Math.cos(lambda);
        // Subtracting Earth's heliocentric vector from Saturn's gives the vector from Earth to
        // Saturn. x and y use the same cos(b) factor, so they differ only by the cos or sin of the
        // longitude.
        final double y = r * Math.cos(b) * Math.sin(l) - R0 * Math.sin(lambda);
        final double z = r * Math.sin(b) - R0 * Math.sin(beta);
        // atan2 picks the quadrant from the signs of y and x and returns (-pi, pi]; it also avoids
        // dividing by zero when x is 0. The latitude uses the length of the x-y projection as the
        // second argument.
        final double lambdaObs = Math.atan2(y, x);
        final double betaObs = Math.atan2(z, Math.sqrt(x * x + y * y));

        // tilt of the ring plane as seen from the Earth
        final double v = Math.asin(Math.sin(epsilon) * Math.cos(betaObs) * Math.sin(lambdaObs - omega) - Math.cos(epsilon) * Math.sin(betaObs));

        // heliocentric latitude corrected for light time
        final double bCorrected = b - Math.cos(l - (T * 0.8771 + 113.6655) * (Math.PI / 180)) * 1.3334315485236678e-05 / r;

        // apparent geocentric coordinates (aberration)
        final double lambdaPrime = lambdaObs + Math.cos(lambda - lambdaObs) * 9.936159431603718e-05 / Math.cos(betaObs);
        // The latitude correction uses lambdaPrime, the longitude already corrected on the line
        // above, so these two lines must stay in this order. Both corrections share the same small
        // factor: the longitude divides by cos(betaObs), while the latitude multiplies by
        // sin(betaObs).
        final double betaPrime = betaObs + Math.sin(lambda - lambdaPrime) * 9.936159431603718e-05 * Math.sin(betaObs);

        // heliocentric longitude corrected for light time, relative to the node
        final double lMinusOmega = l - 0.0003070034154258026 / r - omega;

        // xsi is the longitude, measured in the ring plane from its ascending node, of Saturn's
        // light-time-corrected heliocentric direction. The first atan2 argument tilts the
        // direction by epsilon into the ring plane, and the second is its component along the
        // node. atan2 keeps the full (-pi, pi] range.
        final double xsi = Math.atan2(Math.sin(epsilon) * Math.sin(bCorrected) + Math.cos(epsilon) * Math.cos(bCorrected) * Math.sin(lMinusOmega), Math.cos(bCorrected) * Math.cos(lMinusOmega));
        // Applies the same rotation to the apparent geocentric direction (lambdaPrime, betaPrime).
        // This gives the matching ring-plane longitude as seen from Earth, which is compared with
        // xsi below.
        final double xsi1 = Math.atan2(Math.sin(epsilon) * Math.sin(betaPrime) + Math.cos(epsilon) * Math.cos(betaPrime) * Math.sin(lambdaPrime - omega), Math.cos(betaPrime) * Math.cos(lambdaPrime - omega));

        // Converts the absolute difference to degrees using 180/pi. Each atan2 result lies in
        // (-pi, pi], so the difference is at most 360 degrees before it is folded.
        final double dXsi = Math.abs(xsi - xsi1) * 57.29577951308232;
        double dXsi2;
        // Folds differences over 180 degrees back onto the short way round. Example: xsi = 3.0 and
        // xsi1 = -3.0 give 6.0 rad, about 343.77 degrees, which becomes |343.77 - 360| = 16.23
        // degrees. A 10-degree difference is kept as it is.
        if (dXsi > 180) {
            dXsi2 = Math.abs(dXsi - 360);
        } else {
            dXsi2 = dXsi;
        }

        // Combines the folded angle, which lies between 0 and 180 degrees, with the ring tilt v.
        // Example: dXsi2 = 5 and v = 0.4 rad give 0.22 - 8.88 - 2.6 * 0.3894 + 1.25 * 0.1516,
        // about -9.483. Because one term uses sin|v| and the other uses sin squared, v and -v give
        // the same result.
        double m0 = Math.abs(dXsi2) * 0.044 - 8.88 - Math.sin(Math.abs(v)) * 2.6 + 1.25 * Math.pow(Math.sin(v), 2);
        return m0;
    }

    /**
     * Returns a fixed 0 for every date, unlike getZeroMeridian, whose value grows with elapsed
     * time.
     */
    @Override
    public double getCentralMeridian() {
        return 0;
    }

    /**
     * Pole right ascension and declination that move linearly with time. t is derived here from jd
     * rather than taken from the inherited T, so this method only needs jd to be current. Example:
     * jd = 2488070.0 gives t = 1, alpha0 = 40.66 - 0.036 + 4.731 = 45.355 and delta0 = 83.52 -
     * 0.004 + 0.407 = 83.923, which are then converted to radians.
     */
    @Override
    public Coordinates3D getRotationalAxis() {
        // calculate T = centuries since 2000
        final double t = (jd - 2451545.0) / 36525;
        // right ascension and declination of the pole
        final double alpha0 = 40.66 + (-0.036 * t) + (4.731 * t);
        // The two t coefficients add up to a single rate: -0.004 + 0.407 = 0.403 per century here,
        // and -0.036 + 4.731 = 4.695 for the right ascension above.
        final double delta0 = 83.52 + (-0.004 * t) + (0.407 * t);
        // Both angles are in degrees until toRadians on the new Coordinates3D converts them; the
        // third component is passed as 0.
        return new Coordinates3D(alpha0, delta0, 0).toRadians();
    }

    /**
     * Prime-meridian angle that grows with the number of light-time-corrected days since the
     * epoch. Example: delta = 1 day gives 227.2037 + 844.3 - 0.000095 = 1071.5036 degrees,
     * returned as about 18.70 rad. The value is never reduced to a single turn, so it keeps
     * growing with the date.
     */
    @Override
    public double getZeroMeridian() {
        // days since 2000, light time corrected
        final double delta = getJDLightTimeCorrected() - 2451545;
        // The last term converts days to centuries by dividing by 36525 before scaling by 3.47.
        // All three terms are in degrees and go through one toRadians call together.
        return Math.toRadians(227.2037 + 844.3 * delta - delta / 36525 * 3.47);
    }

    /**
     * Registers the five rows that addExtraDataPhysicalEphemeris later fills, keyed by the same
     * PhysicalDataTableField constants. A row added in one method without its counterpart in the
     * other leaves the two out of step.
     */
    @Override
    public void addRowsPhysicalEphemeris(Context context, SpannableStringCollection physicalEphemerisData) {
        physicalEphemerisData.add(PhysicalDataTableField.PlanetocentricDeclinationEarth);
        physicalEphemerisData.add(PhysicalDataTableField.PlanetocentricDeclinationSun);
        physicalEphemerisData.add(PhysicalDataTableField.PositionAngle);
        physicalEphemerisData.add(PhysicalDataTableField.RingDiameterMajorAxis);
        physicalEphemerisData.add(PhysicalDataTableField.RingDiameterMinorAxis);
    }

    /**
     * Computes Saturn's physical ephemeris for the date held by the model, using a new
     * SaturnPhysicalEphemeris on each call, and writes five values into the table. Each getter
     * result is multiplied by 57.29577951308232 (180/pi) before display, so radian values appear
     * in degrees. getPositionAngle further down returns the same position angle without this
     * conversion.
     */
    @Override
    public void addExtraDataPhysicalEphemeris(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController, TableView physicalEphemerisData) {
        SaturnPhysicalEphemeris saturnPhysicalEphemeris = new SaturnPhysicalEphemeris();
        // The getters below are only read after compute has run for the model's date; the
        // DatePosition comes from datePositionModel, not from the inherited datePosition field.
        saturnPhysicalEphemeris.compute(datePositionModel.getDatePosition());

        physicalEphemerisData.setField(PhysicalDataTableField.PlanetocentricDeclinationEarth, saturnPhysicalEphemeris.getPlanetocentricDeclinationEarth() * 57.29577951308232);
        physicalEphemerisData.setField(PhysicalDataTableField.PlanetocentricDeclinationSun, saturnPhysicalEphemeris.getPlanetocentricDeclinationSun() * 57.29577951308232);
        physicalEphemerisData.setField(PhysicalDataTableField.PositionAngle, saturnPhysicalEphemeris.getPositionAngle() * 57.29577951308232);
        // The two ring-axis values receive the same 180/pi factor as the angles on the lines
        // above.
        physicalEphemerisData.setField(PhysicalDataTableField.RingDiameterMajorAxis, saturnPhysicalEphemeris.getMajorAxisRing() * 57.29577951308232);
        physicalEphemerisData.setField(PhysicalDataTableField.RingDiameterMinorAxis, saturnPhysicalEphemeris.getMinorAxisRing() * 57.29577951308232);
    }

    /**
     * Replaces the radius argument with a size derived from the current geocentric diameter. The
     * arcseconds are divided by 3600 to give degrees and then multiplied by 2.5. Example: 18
     * arcsec gives 18 * 2.5 / 3600 = 0.0125. The double is narrowed to float for the superclass
     * call.
     */
    @Override
    public Bitmap getDynamicBitmap(Context context, Bitmap immutableMapImage, IntBuffer mapStencil, int mapWidth, int mapHeight, float radius) {
        double r = getGeocentricDiameterArcsec() * 2.5 / 3600.0;
        return super.getDynamicBitmap(context, immutableMapImage, mapStencil, mapWidth, mapHeight, (float)r);
    }

    /**
     * Fixed pixel radius for the top-view image, the same for every date.
     */
    @Override
    public float getRadiusTopViewPixel() {
        return 70f;
    }

    /**
     * Constant shape factor handed out to callers; it does not vary with the date.
     */
    @Override
    public float getOblateness() {
        return 0.902f;
    }

    /**
     * Fixed color code string, returned as is without any parsing here.
     */
    @Override
    public String getColor() {
        return "F0";
    }

    /**
     * Fixed mean apparent diameter in arcseconds. getDynamicBitmap does not use this value; it
     * uses the date-dependent getGeocentricDiameterArcsec instead.
     */
    @Override
    public double getMeanDiameterArcsec() {
        return 40.00;
    }

    /**
     * Returns the position angle in radians for the inherited datePosition field, computing a new
     * SaturnPhysicalEphemeris on each call. Unlike addExtraDataPhysicalEphemeris, it does not
     * convert to degrees, so callers comparing the two must convert one of them.
     */
    @Override
    public double getPositionAngle() {
        SaturnPhysicalEphemeris saturnPhysicalEphemeris = new SaturnPhysicalEphemeris();
        saturnPhysicalEphemeris.compute(datePosition);
        return saturnPhysicalEphemeris.getPositionAngle();
    }

    /**
     * Order matters. The superclass runs first; then the heliocentric position is written into
     * heliEclCoord, converted to geocentric coordinates using geoEclCoordSun, and finally rotated
     * into equatorial coordinates with the obliquity for the same jd. Each step reads what the
     * previous one wrote, and getm0 later reads heliEclCoord and geoEclCoordSun as they are left
     * here.
     */
    @Override
    public void computeElements(DatePosition datePosition) {
        super.computeElements(datePosition);
        // Fills heliEclCoord in place for the current jd; the filled object is then passed to the
        // next step.
        computeHeliocentricEclipticalCoord(jd, heliEclCoord);
        // Writes the result into geoEclCoord. It depends on geoEclCoordSun already holding the
        // Sun's position for this date, since that is what is subtracted to move the origin.
        Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
        // Obliquity is taken for the same jd so that the ecliptic-to-equatorial rotation matches
        // the date of the position.
        double epsilon = Ecliptic.getObliquity(jd);
        Ephemeris.getEquatorialFromEcliptic(geoEclCoord, epsilon, geoEquCoord);
        // Makes topoEquCoord refer to the same object as geoEquCoord. No separate topocentric
        // correction is applied, and a later write through either name shows up in both.
        topoEquCoord = geoEquCoord;
    }

    /**
     * Runs the L, B and R high-precision series. Each series adds only into its own accumulators,
     * so the call order does not change the sums. Because every line uses +=, the totals also
     * include whatever the accumulators held on entry.
     */
    @Override
    protected void computePeriodicTermsHighPrecision(double t) {
        computeLTermsHighPrecision(t);
        computeBTermsHighPrecision(t);
        computeRTermsHighPrecision(t);
    }

    // periodic terms of the heliocentric ecliptic longitude
    protected void computeLTermsHighPrecision(double t) {
        // Every term has the form amplitude * cos(phase + frequency * t). A term whose phase and
        // frequency are both 0 adds its amplitude unchanged, 0.87401354029 here. Example for the
        // next line at t = 0: cos(3.96205090194) is about -0.6819, so it adds about -0.07574.
        L0 += Math.cos(0.0 + 0.0 * t) * 0.87401354029;
        // The frequency 213.299095438 appears in every high-precision series of this class except
        // B5.
        L0 += Math.cos(3.96205090194 + 213.299095438 * t) * 0.1110765978;
        L0 += Math.cos(4.58581515873 + 7.1135470008 * t) * 0.01414150958;
        L0 += Math.cos(0.52112025957 + 206.1855484372 * t) * 0.00398379386;
        L0 += Math.cos(3.30329903015 + 426.598190876 * t) * 0.00350769223;
        L0 += Math.cos(0.24658366938 + 103.0927742186 * t) * 0.00206816296;
        L0 += Math.cos(3.8400707853 + 220.4126424388 * t) * 0.00079271288;
        L0 += Math.cos(4.6697693486 + 110.2063212194 * t) * 0.00023990338;
        L0 += Math.cos(0.43719123541 + 419.4846438752 * t) * 0.00016573583;
        L0 += Math.cos(5.76903283845 + 316.3918696566 * t) * 0.00014906995;
        // Terms are not strictly ordered by amplitude: this one, 0.000158203, follows a smaller
        // one, 0.00014906995. The low-precision method keeps leading terms by position, not by
        // size, so reordering lines here changes which terms it mirrors.
        L0 += Math.cos(0.9380895376 + 632.7837393132 * t) * 0.000158203;
        L0 += Math.cos(1.56518573691 + 3.9321532631 * t) * 0.00014609562;
        L0 += Math.cos(4.44891180176 + 14.2270940016 * t) * 0.00013160308;
        L0 += Math.cos(2.71670027883 + 639.897286314 * t) * 0.00015053509;
        L0 += Math.cos(5.98119067061 + 11.0457002639 * t) * 0.00013005305;
        L0 += Math.cos(3.12939596466 + 202.2533951741 * t) * 0.00010725066;
        L0 += Math.cos(0.23657028777 + 529.6909650946 * t) * 5.863207e-05;
        L0 += Math.cos(4.2078316238 + 3.1813937377 * t) * 5.227771e-05;
        // Terms from here down are not in computePeriodicTermsLowPrecision, whose L0 ends with the
        // 3.1813937377 term just above.
        L0 += Math.cos(1.76328499656 + 277.0349937414 * t) * 6.126308e-05;
        L0 += Math.cos(3.17787919533 + 433.7117378768 * t) * 5.019658e-05;
        L0 += Math.cos(0.61976424374 + 199.0720014364 * t) * 4.592541e-05;
        L0 += Math.cos(2.24479893937 + 63.7358983034 * t) * 4.005862e-05;
        L0 += Math.cos(0.98280385206 + 95.9792272178 * t) * 2.953815e-05;
        L0 += Math.cos(3.22282692566 + 138.5174968707 * t) * 3.873696e-05;
        L0 += Math.cos(2.03163631205 + 735.8765135318 * t) * 2.461172e-05;
        L0 += Math.cos(0.77491895787 + 949.1756089698 * t) * 3.26949e-05;
        L0 += Math.cos(3.26580514774 + 522.5774180938 * t) * 1.758143e-05;
        L0 += Math.cos(5.50504966218 + 846.0828347512 * t) * 1.640183e-05;
        L0 += Math.cos(4.02331978116 + 323.5054166574 * t) * 1.391336e-05;
        L0 += Math.cos(4.3726631412 + 309.2783226558 * t) * 1.580641e-05;
        L0 += Math.cos(2.83726793572 + 415.5524906121 * t) * 1.123515e-05;
        L0 += Math.cos(3.71698151814 + 227.5261894396 * t) * 1.017258e-05;
        L0 += Math.cos(3.19149825839 + 209.3669421749 * t) * 8.48643e-06;
        L0 += Math.cos(4.18343232481 + 2.4476805548 * t) * 1.087237e-05;
        L0 += Math.cos(0.50740889886 + 1265.5674786264 * t) * 9.56752e-06;
        L0 += Math.cos(5.00745123149 + 0.9632078465 * t) * 7.89205e-06;
        L0 += Math.cos(1.74714407827 + 1052.2683831884 * t) * 6.86965e-06;
        L0 += Math.cos(1.59889331515 + 0.0481841098 * t) * 6.5447e-06;
        L0 += Math.cos(2.14398149298 + 853.196381752 * t) * 7.48811e-06;
        L0 += Math.cos(2.29889903023 + 412.3710968744 * t) * 6.3398e-06;
        L0 += Math.cos(5.25276954625 + 224.3447957019 * t) * 7.43584e-06;
        L0 += Math.cos(3.42141350697 + 175.1660598002 * t) * 8.52677e-06;
        L0 += Math.cos(3.09259007048 + 74.7815985673 * t) * 5.79857e-06;
        L0 += Math.cos(0.97046831256 + 210.1177017003 * t) * 6.24904e-06;
        L0 += Math.cos(4.44938897119 + 117.3198682202 * t) * 5.29861e-06;
        L0 += Math.cos(1.51824320514 + 9.5612275556 * t) * 5.42643e-06;
        L0 += Math.cos(5.47527185987 + 742.9900605326 * t) * 4.74279e-06;
        L0 += Math.cos(1.28990416161 + 127.4717966068 * t) * 4.48542e-06;
        L0 += Math.cos(2.12678554211 + 350.3321196004 * t) * 5.46358e-06;
        L0 += Math.cos(2.96488054338 + 137.0330241624 * t) * 4.78054e-06;
        L0 += Math.cos(3.0128648303 + 838.9692877504 * t) * 3.54944e-06;
        L0 += Math.cos(1.04436664241 + 490.3340891794 * t) * 4.51827e-06;
        L0 += Math.cos(1.53928227764 + 340.7708920448 * t) * 3.47413e-06;
        L0 += Math.cos(0.24604039134 + 0.5212648618 * t) * 3.43475e-06;
        L0 += Math.cos(3.49486734909 + 216.4804891757 * t) * 3.09001e-06;
        L0 += Math.cos(0.96137456104 + 203.7378678824 * t) * 3.22185e-06;
        L0 += Math.cos(2.27819108625 + 217.2312487011 * t) * 3.72308e-06;
        L0 += Math.cos(2.57182354537 + 647.0108333148 * t) * 3.21543e-06;
        L0 += Math.cos(0.24715617844 + 1581.959348283 * t) * 3.30196e-06;
        L0 += Math.cos(1.47010534421 + 1368.660252845 * t) * 2.49116e-06;
        L0 += Math.cos(2.37043745859 + 351.8165923087 * t) * 2.86688e-06;
        L0 += Math.cos(4.20422424873 + 200.7689224658 * t) * 2.20225e-06;
        L0 += Math.cos(0.40020408926 + 211.8146227297 * t) * 2.77775e-06;
        L0 += Math.cos(6.010822066 + 265.9892934775 * t) * 2.045e-06;
        L0 += Math.cos(0.48349820488 + 1162.4747044078 * t) * 2.07663e-06;
        L0 += Math.cos(1.34516255304 + 625.6701923124 * t) * 2.08655e-06;
        L0 += Math.cos(5.49122292426 + 2.9207613068 * t) * 1.82454e-06;
        L0 += Math.cos(4.91003163138 + 12.5301729722 * t) * 2.26609e-06;
        L0 += Math.cos(1.283022189 + 39.3568759152 * t) * 2.07659e-06;
        L0 += Math.cos(1.86305806814 + 0.7507595254 * t) * 1.73914e-06;
        L0 += Math.cos(3.50344404958 + 149.5631971346 * t) * 1.8469e-06;
        L0 += Math.cos(0.97254952728 + 4.192785694 * t) * 1.83511e-06;
        L0 += Math.cos(6.23102544071 + 195.1398481733 * t) * 1.46068e-06;
        L0 += Math.cos(0.4400551752 + 5.4166259714 * t) * 1.64541e-06;
        L0 += Math.cos(1.53529320509 + 5.6290742925 * t) * 1.47526e-06;
        L0 += Math.cos(4.29450260069 + 21.3406410024 * t) * 1.39666e-06;
        L0 += Math.cos(4.06828961903 + 10.2949407385 * t) * 1.31283e-06;
        L0 += Math.cos(2.67920400584 + 1155.361157407 * t) * 1.17283e-06;
        L0 += Math.cos(5.73594349789 + 52.6901980395 * t) * 1.49299e-06;
        L0 += Math.cos(1.97588777199 + 4.665866446 * t) * 1.22373e-06;
        L0 += Math.cos(5.59427544714 + 1059.3819301892 * t) * 1.13747e-06;
        L0 += Math.cos(1.19748124058 + 1685.0521225016 * t) * 1.02702e-06;
        L0 += Math.cos(5.340729339 + 554.0699874828 * t) * 1.18156e-06;
        L0 += Math.cos(3.43812715686 + 536.8045120954 * t) * 1.09275e-06;
        L0 += Math.cos(0.1660402409 + 1.4844727083 * t) * 1.10399e-06;
        L0 += Math.cos(6.27737805832 + 1898.3512179396 * t) * 1.24969e-06;
        L0 += Math.cos(5.80392934702 + 114.1384744825 * t) * 8.9949e-07;
        L0 += Math.cos(2.19210363069 + 88.865680217 * t) * 1.03956e-06;
        L0 += Math.cos(1.10502663534 + 191.2076949102 * t) * 1.12437e-06;
        L0 += Math.cos(4.01156608514 + 956.2891559706 * t) * 1.0657e-06;
        L0 += Math.cos(1.8752157751 + 38.1330356378 * t) * 9.143e-07;
        L0 += Math.cos(5.48810655641 + 0.1118745846 * t) * 8.3791e-07;
        L0 += Math.cos(2.28972767279 + 628.8515860501 * t) * 8.3461e-07;
        L0 += Math.cos(4.53666595763 + 302.164775655 * t) * 9.6987e-07;
        L0 += Math.cos(4.96513666539 + 269.9214467406 * t) * 1.00631e-06;
        L0 += Math.cos(2.18045274099 + 728.762966531 * t) * 7.5491e-07;
        L0 += Math.cos(2.8331918921 + 275.5505210331 * t) * 9.633e-07;
        L0 += Math.cos(3.05469876064 + 440.8252848776 * t) * 8.2363e-07;
        L0 += Math.cos(5.08914205084 + 1375.7737998458 * t) * 7.3888e-07;
        L0 += Math.cos(5.1094074343 + 65.2203710117 * t) * 7.1633e-07;
        L0 += Math.cos(4.86846451411 + 0.2124483211 * t) * 7.0409e-07;
        L0 += Math.cos(3.71029022489 + 14.977853527 * t) * 6.976e-07;
        L0 += Math.cos(3.86334563977 + 278.5194664497 * t) * 8.8772e-07;
        L0 += Math.cos(0.7341546099 + 1478.8665740644 * t) * 6.809e-07;

        // L1's constant term, 213.54295595986, is thousands of times larger than any periodic
        // amplitude in this series, so it dominates the L1 sum at every t.
        L1 += Math.cos(0.0 + 0.0 * t) * 213.54295595986;
        L1 += Math.cos(1.82820544701 + 213.299095438 * t) * 0.01296855005;
        L1 += Math.cos(2.88500136429 + 7.1135470008 * t) * 0.00564347566;
        L1 += Math.cos(1.08070061328 + 426.598190876 * t) * 0.0009832303;
        L1 += Math.cos(2.27769911872 + 206.1855484372 * t) * 0.0010767877;
        L1 += Math.cos(2.0412825709 + 220.4126424388 * t) * 0.00040254586;
        L1 += Math.cos(1.27954662736 + 103.0927742186 * t) * 0.00019941734;
        L1 += Math.cos(2.748803928 + 14.2270940016 * t) * 0.00010511706;
        L1 += Math.cos(0.40493079985 + 639.897286314 * t) * 6.939233e-05;
        L1 += Math.cos(2.44194097666 + 419.4846438752 * t) * 4.803325e-05;
        L1 += Math.cos(2.92166618776 + 110.2063212194 * t) * 4.056325e-05;
        L1 += Math.cos(3.6496563146 + 3.9321532631 * t) * 3.76863e-05;
        L1 += Math.cos(2.41694251653 + 3.1813937377 * t) * 3.384684e-05;
        L1 += Math.cos(1.26256486715 + 433.7117378768 * t) * 3.3022e-05;
        L1 += Math.cos(2.3273931775 + 199.0720014364 * t) * 3.071382e-05;
        L1 += Math.cos(3.563946833 + 11.0457002639 * t) * 1.953036e-05;
        L1 += Math.cos(2.62803737519 + 95.9792272178 * t) * 1.249348e-05;
        // From here down, L1 terms exist only in the high-precision set; the low-precision L1
        // stops at the 95.9792272178 term above.
        L1 += Math.cos(1.9608983425 + 227.5261894396 * t) * 9.21683e-06;
        L1 += Math.cos(4.4168924933 + 529.6909650946 * t) * 7.05587e-06;
        L1 += Math.cos(6.17418093659 + 202.2533951741 * t) * 6.49654e-06;
        L1 += Math.cos(6.11088227167 + 309.2783226558 * t) * 6.27603e-06;
        L1 += Math.cos(6.03998200305 + 853.196381752 * t) * 4.86843e-06;
        L1 += Math.cos(4.61707843907 + 63.7358983034 * t) * 4.68377e-06;
        L1 += Math.cos(4.98776987984 + 522.5774180938 * t) * 4.78501e-06;
        L1 += Math.cos(2.11708169277 + 323.5054166574 * t) * 4.1701e-06;
        L1 += Math.cos(1.29949556676 + 209.3669421749 * t) * 4.0763e-06;
        L1 += Math.cos(3.95854178574 + 412.3710968744 * t) * 3.43826e-06;
        L1 += Math.cos(3.63396398752 + 316.3918696566 * t) * 3.39724e-06;
        L1 += Math.cos(3.77173072712 + 735.8765135318 * t) * 3.35936e-06;
        L1 += Math.cos(2.86077699882 + 210.1177017003 * t) * 3.31933e-06;
        L1 += Math.cos(2.31707079463 + 632.7837393132 * t) * 3.52489e-06;
        L1 += Math.cos(2.73263080235 + 117.3198682202 * t) * 2.89429e-06;
        L1 += Math.cos(0.54344631312 + 647.0108333148 * t) * 2.65801e-06;
        L1 += Math.cos(1.64428879621 + 216.4804891757 * t) * 2.30493e-06;
        L1 += Math.cos(5.74398845416 + 2.4476805548 * t) * 2.80911e-06;
        L1 += Math.cos(2.96512946582 + 224.3447957019 * t) * 1.91667e-06;
        L1 += Math.cos(4.07695221044 + 846.0828347512 * t) * 1.72891e-06;
        L1 += Math.cos(2.59745202658 + 21.3406410024 * t) * 1.67131e-06;
        L1 += Math.cos(2.28580246629 + 10.2949407385 * t) * 1.36328e-06;
        L1 += Math.cos(3.44108355646 + 742.9900605326 * t) * 1.31364e-06;
        L1 += Math.cos(4.09533471247 + 217.2312487011 * t) * 1.27838e-06;
        L1 += Math.cos(6.16141072262 + 415.5524906121 * t) * 1.08862e-06;
        L1 += Math.cos(3.48397279899 + 1052.2683831884 * t) * 9.3909e-07;
        L1 += Math.cos(3.94755499926 + 88.865680217 * t) * 9.2482e-07;
        L1 += Math.cos(4.72845436677 + 838.9692877504 * t) * 9.7584e-07;
        L1 += Math.cos(1.21951325061 + 440.8252848776 * t) * 8.66e-07;
        L1 += Math.cos(3.11269504725 + 625.6701923124 * t) * 8.3463e-07;
        L1 += Math.cos(6.24408938835 + 302.164775655 * t) * 7.7588e-07;
        L1 += Math.cos(1.82789612597 + 195.1398481733 * t) * 6.1557e-07;
        L1 += Math.cos(4.29344363385 + 127.4717966068 * t) * 6.19e-07;
        L1 += Math.cos(0.28961738595 + 4.665866446 * t) * 6.7106e-07;
        L1 += Math.cos(5.01889578112 + 137.0330241624 * t) * 5.6919e-07;
        L1 += Math.cos(5.12628572382 + 490.3340891794 * t) * 5.416e-07;
        L1 += Math.cos(0.28356341456 + 74.7815985673 * t) * 5.4585e-07;
        L1 += Math.cos(1.45766406064 + 536.8045120954 * t) * 5.1425e-07;
        L1 += Math.cos(5.64757042732 + 9.5612275556 * t) * 6.5843e-07;
        L1 += Math.cos(2.47630552035 + 191.9584544356 * t) * 5.778e-07;
        L1 += Math.cos(2.70873627665 + 5.4166259714 * t) * 4.4444e-07;
        L1 += Math.cos(1.1772121105 + 149.5631971346 * t) * 4.6799e-07;
        L1 += Math.cos(3.88870105683 + 728.762966531 * t) * 4.038e-07;
        L1 += Math.cos(2.53379013859 + 12.5301729722 * t) * 3.7768e-07;
        L1 += Math.cos(5.14818326902 + 515.463871093 * t) * 4.6649e-07;
        L1 += Math.cos(2.23198878761 + 956.2891559706 * t) * 4.5891e-07;
        L1 += Math.cos(0.4128152044 + 269.9214467406 * t) * 4.04e-07;
        L1 += Math.cos(3.78239026411 + 2.9207613068 * t) * 3.7191e-07;
        L1 += Math.cos(3.21070688046 + 1368.660252845 * t) * 3.3778e-07;
        L1 += Math.cos(0.6466596718 + 422.6660376129 * t) * 3.7969e-07;
        L1 += Math.cos(0.30063884563 + 351.8165923087 * t) * 3.2857e-07;
        L1 += Math.cos(5.43038091186 + 1066.49547719 * t) * 3.305e-07;
        L1 += Math.cos(2.84067004928 + 203.0041546995 * t) * 3.0276e-07;
        L1 += Math.cos(6.08421794089 + 5.6290742925 * t) * 3.5116e-07;
        L1 += Math.cos(3.39052569135 + 1059.3819301892 * t) * 2.9667e-07;
        L1 += Math.cos(4.64063092111 + 277.0349937414 * t) * 3.3217e-07;
        L1 += Math.cos(4.3862292377 + 1155.361157407 * t) * 3.1876e-07;
        L1 += Math.cos(2.02614760507 + 330.6189636582 * t) * 2.8913e-07;
        L1 += Math.cos(2.74178953996 + 265.9892934775 * t) * 2.8264e-07;
        L1 += Math.cos(6.18684614308 + 284.1485407422 * t) * 3.0089e-07;
        L1 += Math.cos(2.43455855525 + 52.6901980395 * t) * 3.1329e-07;
        L1 += Math.cos(4.51214170121 + 340.7708920448 * t) * 2.6493e-07;
        L1 += Math.cos(5.14437352579 + 4.192785694 * t) * 2.1983e-07;
        L1 += Math.cos(1.96481952451 + 203.7378678824 * t) * 2.223e-07;
        L1 += Math.cos(6.16048095923 + 860.3099287528 * t) * 2.0824e-07;

        // L2 starts with a periodic term, and its constant comes third. Order inside a series does
        // not affect the sum, but it does decide which terms the low-precision version repeats.
        L2 += Math.cos(1.17987850633 + 7.1135470008 * t) * 0.00116441181;
        L2 += Math.cos(0.07425261094 + 213.299095438 * t) * 0.00091920844;
        L2 += Math.cos(0.0 + 0.0 * t) * 0.00090592251;
        L2 += Math.cos(4.06492007503 + 206.1855484372 * t) * 0.00015276909;
        L2 += Math.cos(0.25778277414 + 220.4126424388 * t) * 0.00010631396;
        L2 += Math.cos(5.40963595885 + 426.598190876 * t) * 0.00010604979;
        L2 += Math.cos(1.0459555663 + 14.2270940016 * t) * 4.265368e-05;
        L2 += Math.cos(2.91860042123 + 103.0927742186 * t) * 1.215527e-05;
        L2 += Math.cos(4.60942128971 + 639.897286314 * t) * 1.164684e-05;
        L2 += Math.cos(5.6913035167 + 433.7117378768 * t) * 1.081967e-05;
        L2 += Math.cos(0.63369182642 + 3.1813937377 * t) * 1.020079e-05;
        L2 += Math.cos(4.04206453611 + 199.0720014364 * t) * 1.044754e-05;
        L2 += Math.cos(4.38825410036 + 419.4846438752 * t) * 6.33582e-06;
        L2 += Math.cos(5.57303134242 + 3.9321532631 * t) * 5.49329e-06;
        // The low-precision L2 ends with the 3.9321532631 term above; this term and the ones after
        // it only enter at high precision.
        L2 += Math.cos(1.26840971349 + 110.2063212194 * t) * 4.56914e-06;
        L2 += Math.cos(0.20935499279 + 227.5261894396 * t) * 4.251e-06;
        L2 += Math.cos(4.28841011784 + 95.9792272178 * t) * 2.73739e-06;
        L2 += Math.cos(1.3813914942 + 11.0457002639 * t) * 1.61571e-06;
        L2 += Math.cos(1.5658688417 + 309.2783226558 * t) * 1.29494e-06;
        L2 += Math.cos(3.88120915956 + 853.196381752 * t) * 1.17008e-06;
        L2 += Math.cos(4.90003203599 + 647.0108333148 * t) * 1.05415e-06;
        L2 += Math.cos(0.892704931 + 21.3406410024 * t) * 1.00967e-06;
        L2 += Math.cos(5.62561150598 + 412.3710968744 * t) * 9.5227e-07;
        L2 += Math.cos(1.02477558315 + 117.3198682202 * t) * 8.1948e-07;
        L2 += Math.cos(4.76178468163 + 210.1177017003 * t) * 7.4857e-07;
        L2 += Math.cos(6.05030934786 + 216.4804891757 * t) * 8.2727e-07;
        L2 += Math.cos(2.91093561539 + 316.3918696566 * t) * 9.5659e-07;
        L2 += Math.cos(0.35179804917 + 323.5054166574 * t) * 6.3696e-07;
        L2 += Math.cos(5.73472777961 + 209.3669421749 * t) * 8.486e-07;
        L2 += Math.cos(4.8751785019 + 632.7837393132 * t) * 6.0647e-07;
        L2 += Math.cos(0.48297940601 + 10.2949407385 * t) * 6.6459e-07;
        L2 += Math.cos(0.45648612616 + 522.5774180938 * t) * 6.7184e-07;
        L2 += Math.cos(2.74730541387 + 529.6909650946 * t) * 5.3281e-07;
        L2 += Math.cos(5.69296621745 + 440.8252848776 * t) * 4.5827e-07;
        L2 += Math.cos(1.66856699796 + 202.2533951741 * t) * 4.5293e-07;
        L2 += Math.cos(5.70768187703 + 88.865680217 * t) * 4.233e-07;
        L2 += Math.cos(0.07050050346 + 63.7358983034 * t) * 3.214e-07;
        L2 += Math.cos(1.67190022213 + 302.164775655 * t) * 3.1573e-07;
        L2 += Math.cos(4.16379537691 + 191.9584544356 * t) * 3.115e-07;
        L2 += Math.cos(5.6556472857 + 735.8765135318 * t) * 2.4631e-07;
        L2 += Math.cos(0.83256214407 + 224.3447957019 * t) * 2.6558e-07;
        L2 += Math.cos(5.94364609981 + 217.2312487011 * t) * 2.0108e-07;
        L2 += Math.cos(4.90014736798 + 625.6701923124 * t) * 1.7511e-07;
        L2 += Math.cos(1.62593421274 + 742.9900605326 * t) * 1.713e-07;
        L2 += Math.cos(3.764971673 + 195.1398481733 * t) * 1.3744e-07;
        L2 += Math.cos(4.71789723976 + 203.0041546995 * t) * 1.2236e-07;
        L2 += Math.cos(0.12620714199 + 234.6397364404 * t) * 1.194e-07;
        L2 += Math.cos(0.57886320845 + 515.463871093 * t) * 1.604e-07;
        L2 += Math.cos(5.9221684478 + 536.8045120954 * t) * 1.1154e-07;
        L2 += Math.cos(0.206752937 + 838.9692877504 * t) * 1.4068e-07;
        L2 += Math.cos(5.60207982774 + 728.762966531 * t) * 1.1013e-07;
        L2 += Math.cos(3.12098483554 + 846.0828347512 * t) * 1.1718e-07;
        L2 += Math.cos(4.15472049127 + 860.3099287528 * t) * 9.962e-08;
        L2 += Math.cos(3.20327613035 + 1066.49547719 * t) * 1.0601e-07;
        L2 += Math.cos(0.25709351996 + 330.6189636582 * t) * 1.0072e-07;
        L2 += Math.cos(0.46379969328 + 956.2891559706 * t) * 9.49e-08;
        L2 += Math.cos(4.9873665607 + 422.6660376129 * t) * 1.024e-07;
        L2 += Math.cos(2.13990364272 + 269.9214467406 * t) * 8.287e-08;
        L2 += Math.cos(5.39724715258 + 1052.2683831884 * t) * 7.238e-08;
        L2 += Math.cos(5.24602742309 + 429.7795846137 * t) * 7.73e-08;
        L2 += Math.cos(4.46211130731 + 284.1485407422 * t) * 6.353e-08;
        L2 += Math.cos(5.40967847103 + 149.5631971346 * t) * 5.935e-08;
        L2 += Math.cos(4.03401153929 + 9.5612275556 * t) * 7.55e-08;
        L2 += Math.cos(4.2938089111 + 415.5524906121 * t) * 5.779e-08;
        L2 += Math.cos(5.93416924841 + 405.2575498736 * t) * 6.082e-08;
        L2 += Math.cos(0.01824076994 + 124.433415221 * t) * 5.711e-08;
        L2 += Math.cos(6.0223568215 + 223.5940361765 * t) * 5.676e-08;
        L2 += Math.cos(4.92804854717 + 654.1243803156 * t) * 4.757e-08;
        L2 += Math.cos(2.27461984667 + 18.1592472647 * t) * 4.727e-08;
        L2 += Math.cos(4.40688707557 + 942.062061969 * t) * 4.509e-08;
        L2 += Math.cos(0.29694719379 + 127.4717966068 * t) * 5.621e-08;
        L2 += Math.cos(5.53868222772 + 949.1756089698 * t) * 5.453e-08;

        // L3 has no zero-phase constant term; its only constant is the phase-pi term further down,
        // which subtracts its amplitude.
        L3 += Math.cos(5.73945377424 + 7.1135470008 * t) * 0.00016038734;
        L3 += Math.cos(4.58539675603 + 213.299095438 * t) * 4.249793e-05;
        L3 += Math.cos(4.76082050205 + 220.4126424388 * t) * 1.906524e-05;
        L3 += Math.cos(5.91326678323 + 206.1855484372 * t) * 1.465687e-05;
        L3 += Math.cos(5.61973132428 + 14.2270940016 * t) * 1.162041e-05;
        L3 += Math.cos(3.60816533142 + 426.598190876 * t) * 1.066581e-05;
        L3 += Math.cos(3.86088273439 + 433.7117378768 * t) * 2.39377e-06;
        L3 += Math.cos(5.76826451465 + 199.0720014364 * t) * 2.36975e-06;
        // Terms below this point belong only to the high-precision L3; the reduced set stops at
        // the 199.0720014364 term above.
        L3 += Math.cos(5.11641150216 + 3.1813937377 * t) * 1.65641e-06;
        L3 += Math.cos(4.74327544615 + 227.5261894396 * t) * 1.31409e-06;
        L3 += Math.cos(2.73594641861 + 639.897286314 * t) * 1.51352e-06;
        L3 += Math.cos(4.74287052463 + 103.0927742186 * t) * 6.163e-07;
        L3 += Math.cos(0.22850089497 + 419.4846438752 * t) * 6.3365e-07;
        L3 += Math.cos(5.47298059144 + 21.3406410024 * t) * 4.0437e-07;
        L3 += Math.cos(5.9642026672 + 95.9792272178 * t) * 4.0205e-07;
        L3 += Math.cos(5.83386199529 + 110.2063212194 * t) * 3.8746e-07;
        L3 += Math.cos(3.01235311514 + 647.0108333148 * t) * 2.8025e-07;
        L3 += Math.cos(0.9880817074 + 3.9321532631 * t) * 2.5029e-07;
        L3 += Math.cos(1.02506397063 + 412.3710968744 * t) * 1.8101e-07;
        L3 += Math.cos(3.31913418974 + 309.2783226558 * t) * 1.7879e-07;
        L3 += Math.cos(3.89825272754 + 440.8252848776 * t) * 1.6208e-07;
        L3 += Math.cos(5.61667809625 + 117.3198682202 * t) * 1.5763e-07;
        L3 += Math.cos(1.91614237463 + 853.196381752 * t) * 1.9014e-07;
        L3 += Math.cos(4.96738415934 + 10.2949407385 * t) * 1.8262e-07;
        L3 += Math.cos(1.18068953942 + 88.865680217 * t) * 1.2947e-07;
        L3 += Math.cos(4.20376505349 + 216.4804891757 * t) * 1.7919e-07;
        L3 += Math.cos(5.57520615096 + 11.0457002639 * t) * 1.1453e-07;
        L3 += Math.cos(5.92906266269 + 191.9584544356 * t) * 1.0548e-07;
        L3 += Math.cos(3.94838736947 + 209.3669421749 * t) * 1.0389e-07;
        L3 += Math.cos(3.39335369698 + 302.164775655 * t) * 8.65e-08;
        L3 += Math.cos(4.87736913157 + 323.5054166574 * t) * 7.58e-08;
        L3 += Math.cos(0.38198725552 + 632.7837393132 * t) * 6.697e-08;
        L3 += Math.cos(1.05621157685 + 210.1177017003 * t) * 5.864e-08;
        L3 += Math.cos(4.64268475485 + 234.6397364404 * t) * 5.449e-08;
        L3 += Math.cos(2.25492722762 + 522.5774180938 * t) * 6.327e-08;
        L3 += Math.cos(2.30677010956 + 515.463871093 * t) * 3.602e-08;
        L3 += Math.cos(2.20309400066 + 860.3099287528 * t) * 3.229e-08;
        // Phase 3.14159265359 with zero frequency makes cos equal -1, so this line adds -3.701e-08
        // for every t.
        L3 += Math.cos(3.14159265359 + 0.0 * t) * 3.701e-08;
        L3 += Math.cos(4.93447677059 + 224.3447957019 * t) * 2.583e-08;
        L3 += Math.cos(0.42393884183 + 625.6701923124 * t) * 2.543e-08;
        L3 += Math.cos(3.19814958289 + 202.2533951741 * t) * 2.213e-08;
        L3 += Math.cos(4.76621391814 + 330.6189636582 * t) * 2.421e-08;
        L3 += Math.cos(0.5860439501 + 529.6909650946 * t) * 2.85e-08;
        L3 += Math.cos(4.39525359412 + 124.433415221 * t) * 1.965e-08;
        L3 += Math.cos(1.35488209144 + 405.2575498736 * t) * 2.154e-08;
        L3 += Math.cos(3.34809165905 + 429.7795846137 * t) * 2.296e-08;
        L3 += Math.cos(3.06693569701 + 654.1243803156 * t) * 2.018e-08;
        L3 += Math.cos(1.02981005658 + 728.762966531 * t) * 1.979e-08;
        L3 += Math.cos(3.09383546177 + 422.6660376129 * t) * 1.868e-08;
        L3 += Math.cos(4.1522598545 + 536.8045120954 * t) * 1.846e-08;
        L3 += Math.cos(1.18918501013 + 1066.49547719 * t) * 2.194e-08;
        L3 += Math.cos(4.15631351317 + 223.5940361765 * t) * 2.09e-08;
        L3 += Math.cos(0.37916705169 + 316.3918696566 * t) * 1.481e-08;
        L3 += Math.cos(5.82865773356 + 195.1398481733 * t) * 1.72e-08;

        // Only the first two L4 terms are also present in the low-precision method.
        L4 += Math.cos(3.99826248978 + 7.1135470008 * t) * 1.661894e-05;
        L4 += Math.cos(2.98436499013 + 220.4126424388 * t) * 2.57107e-06;
        L4 += Math.cos(3.90241428075 + 14.2270940016 * t) * 2.36344e-06;
        L4 += Math.cos(2.74110824208 + 213.299095438 * t) * 1.49418e-06;
        L4 += Math.cos(1.51515739251 + 206.1855484372 * t) * 1.09598e-06;
        // Another phase-pi, zero-frequency term: it adds -1.13953e-06 at every t.
        L4 += Math.cos(3.14159265359 + 0.0 * t) * 1.13953e-06;
        L4 += Math.cos(1.72120953337 + 426.598190876 * t) * 6.839e-07;
        L4 += Math.cos(1.23795458356 + 199.0720014364 * t) * 3.7699e-07;
        L4 += Math.cos(2.04644897412 + 433.7117378768 * t) * 4.006e-07;
        L4 += Math.cos(3.0109418409 + 227.5261894396 * t) * 3.1219e-07;
        L4 += Math.cos(0.82897064529 + 639.897286314 * t) * 1.5111e-07;
        L4 += Math.cos(3.71485300868 + 21.3406410024 * t) * 9.444e-08;
        L4 += Math.cos(2.41995290633 + 419.4846438752 * t) * 5.69e-08;
        L4 += Math.cos(1.45120818748 + 95.9792272178 * t) * 4.47e-08;
        L4 += Math.cos(1.1560709574 + 647.0108333148 * t) * 5.608e-08;
        L4 += Math.cos(2.11783225176 + 440.8252848776 * t) * 4.463e-08;
        L4 += Math.cos(4.09278077834 + 110.2063212194 * t) * 3.229e-08;
        L4 += Math.cos(2.77203153866 + 412.3710968744 * t) * 2.871e-08;
        L4 += Math.cos(3.00730249564 + 88.865680217 * t) * 2.796e-08;
        L4 += Math.cos(0.00255721254 + 853.196381752 * t) * 2.638e-08;
        L4 += Math.cos(0.39246854091 + 103.0927742186 * t) * 2.574e-08;
        L4 += Math.cos(5.07955457727 + 309.2783226558 * t) * 1.862e-08;
        L4 += Math.cos(3.77689198137 + 117.3198682202 * t) * 2.225e-08;
        L4 += Math.cos(5.19176876406 + 302.164775655 * t) * 1.769e-08;
        L4 += Math.cos(2.82884328662 + 234.6397364404 * t) * 1.921e-08;
        L4 += Math.cos(2.23816036743 + 216.4804891757 * t) * 1.805e-08;
        L4 += Math.cos(1.54685246534 + 191.9584544356 * t) * 1.211e-08;
        L4 += Math.cos(3.44501766503 + 323.5054166574 * t) * 7.65e-09;
        L4 += Math.cos(4.83197222448 + 210.1177017003 * t) * 7.63e-09;
        L4 += Math.cos(4.19052656353 + 515.463871093 * t) * 6.13e-09;
        L4 += Math.cos(2.28591710303 + 209.3669421749 * t) * 6.48e-09;
        L4 += Math.cos(4.03194472161 + 522.5774180938 * t) * 6.16e-09;
        L4 += Math.cos(2.37952532019 + 632.7837393132 * t) * 6.3e-09;

        // L5 has no counterpart in the low-precision method, so at low precision these
        // accumulators only receive what they held on entry.
        L5 += Math.cos(2.25923345732 + 7.1135470008 * t) * 1.23615e-06;
        L5 += Math.cos(2.16250652689 + 14.2270940016 * t) * 3.419e-07;
        L5 += Math.cos(1.19868150215 + 220.4126424388 * t) * 2.7546e-07;
        L5 += Math.cos(1.21584270184 + 227.5261894396 * t) * 5.818e-08;
        L5 += Math.cos(0.23550400093 + 433.7117378768 * t) * 5.318e-08;
        L5 += Math.cos(6.22669694355 + 426.598190876 * t) * 3.677e-08;
        L5 += Math.cos(2.97372046322 + 199.0720014364 * t) * 3.057e-08;
        L5 += Math.cos(4.28710932685 + 206.1855484372 * t) * 2.861e-08;
        L5 += Math.cos(6.25265362286 + 213.299095438 * t) * 1.617e-08;
        L5 += Math.cos(5.27612561266 + 639.897286314 * t) * 1.279e-08;
        L5 += Math.cos(5.56741549127 + 647.0108333148 * t) * 9.32e-09;
        L5 += Math.cos(6.17716234487 + 191.9584544356 * t) * 7.56e-09;
    }

    // periodic terms of the heliocentric ecliptic latitude
    protected void computeBTermsHighPrecision(double t) {
        // B0's largest term is periodic; its zero-frequency term is third and adds a constant
        // 0.00084745939.
        B0 += Math.cos(3.60284428399 + 213.299095438 * t) * 0.0433067804;
        B0 += Math.cos(2.8523848939 + 426.598190876 * t) * 0.00240348303;
        B0 += Math.cos(0.0 + 0.0 * t) * 0.00084745939;
        B0 += Math.cos(3.48441504465 + 220.4126424388 * t) * 0.00030863357;
        B0 += Math.cos(0.57297307844 + 206.1855484372 * t) * 0.00034116063;
        B0 += Math.cos(2.1184659787 + 639.897286314 * t) * 0.0001473407;
        B0 += Math.cos(5.79003189405 + 419.4846438752 * t) * 9.916668e-05;
        B0 += Math.cos(4.73604689179 + 7.1135470008 * t) * 6.993564e-05;
        B0 += Math.cos(5.43305315602 + 316.3918696566 * t) * 4.807587e-05;
        B0 += Math.cos(4.9651292742 + 110.2063212194 * t) * 4.788392e-05;
        // The low-precision B0 ends with the 110.2063212194 term above; this and the rest of the
        // list are high-precision only.
        B0 += Math.cos(2.73255752123 + 433.7117378768 * t) * 3.432125e-05;
        B0 += Math.cos(6.01304536144 + 103.0927742186 * t) * 1.506129e-05;
        B0 += Math.cos(5.63099292414 + 529.6909650946 * t) * 1.060298e-05;
        B0 += Math.cos(5.20434966103 + 632.7837393132 * t) * 9.69071e-06;
        B0 += Math.cos(1.39646678088 + 853.196381752 * t) * 9.4205e-06;
        B0 += Math.cos(3.80302329547 + 323.5054166574 * t) * 7.07645e-06;
        B0 += Math.cos(5.13149109045 + 202.2533951741 * t) * 5.52313e-06;
        B0 += Math.cos(3.35891413961 + 227.5261894396 * t) * 3.99675e-06;
        B0 += Math.cos(1.99716764199 + 647.0108333148 * t) * 3.16063e-06;
        B0 += Math.cos(3.6257155098 + 209.3669421749 * t) * 3.1938e-06;
        B0 += Math.cos(4.88648481625 + 224.3447957019 * t) * 2.84494e-06;
        B0 += Math.cos(0.4651027241 + 217.2312487011 * t) * 3.14225e-06;
        B0 += Math.cos(2.13887472281 + 11.0457002639 * t) * 2.36442e-06;
        B0 += Math.cos(5.94982610103 + 846.0828347512 * t) * 2.15354e-06;
        B0 += Math.cos(2.12003893769 + 415.5524906121 * t) * 2.08522e-06;
        B0 += Math.cos(2.95361514672 + 63.7358983034 * t) * 1.78958e-06;
        B0 += Math.cos(0.73021462851 + 199.0720014364 * t) * 2.07213e-06;
        B0 += Math.cos(1.9982199094 + 735.8765135318 * t) * 1.3914e-06;
        B0 += Math.cos(5.24500819605 + 742.9900605326 * t) * 1.34884e-06;
        B0 += Math.cos(0.64417620299 + 490.3340891794 * t) * 1.40585e-06;
        B0 += Math.cos(3.11537140876 + 522.5774180938 * t) * 1.21669e-06;
        B0 += Math.cos(4.59535168021 + 14.2270940016 * t) * 1.3924e-06;
        B0 += Math.cos(3.10891547171 + 216.4804891757 * t) * 1.15524e-06;
        B0 += Math.cos(0.96261442133 + 210.1177017003 * t) * 1.14218e-06;
        B0 += Math.cos(4.48164339766 + 117.3198682202 * t) * 9.6376e-07;
        B0 += Math.cos(1.3169275015 + 277.0349937414 * t) * 8.0593e-07;
        B0 += Math.cos(3.0598848237 + 536.8045120954 * t) * 7.2952e-07;

        B1 += Math.cos(5.33289992556 + 213.299095438 * t) * 0.00397554998;
        // The phase-pi, zero-frequency term makes B1 add -0.00049478641 at every t.
        B1 += Math.cos(3.14159265359 + 0.0 * t) * 0.00049478641;
        B1 += Math.cos(6.09919206378 + 426.598190876 * t) * 0.00018571607;
        B1 += Math.cos(2.3058606052 + 206.1855484372 * t) * 0.00014800587;
        B1 += Math.cos(1.6967466012 + 220.4126424388 * t) * 9.643981e-05;
        B1 += Math.cos(1.25429514018 + 419.4846438752 * t) * 3.757161e-05;
        B1 += Math.cos(5.91166664787 + 639.897286314 * t) * 2.716647e-05;
        // Terms from here on are missing from the reduced B1, which ends with the 639.897286314
        // term above.
        B1 += Math.cos(0.85161616532 + 433.7117378768 * t) * 1.455309e-05;
        B1 += Math.cos(2.9177085709 + 7.1135470008 * t) * 1.290595e-05;
        B1 += Math.cos(0.43572078997 + 316.3918696566 * t) * 8.5263e-06;
        B1 += Math.cos(1.61881754773 + 227.5261894396 * t) * 2.84386e-06;
        B1 += Math.cos(5.3157425127 + 853.196381752 * t) * 2.92185e-06;
        B1 += Math.cos(3.88864137336 + 103.0927742186 * t) * 2.7509e-06;
        B1 += Math.cos(0.91909206723 + 632.7837393132 * t) * 2.97726e-06;
        B1 += Math.cos(0.05215146556 + 647.0108333148 * t) * 1.72359e-06;
        B1 += Math.cos(1.20711452525 + 529.6909650946 * t) * 1.27731e-06;
        B1 += Math.cos(2.44351613165 + 199.0720014364 * t) * 1.66237e-06;
        B1 += Math.cos(5.20850125766 + 110.2063212194 * t) * 1.5822e-06;
        B1 += Math.cos(2.45695551627 + 217.2312487011 * t) * 1.09839e-06;
        B1 += Math.cos(2.75839171353 + 210.1177017003 * t) * 8.1759e-07;
        B1 += Math.cos(2.86038377187 + 14.2270940016 * t) * 8.101e-07;
        B1 += Math.cos(1.65537623146 + 202.2533951741 * t) * 6.8658e-07;
        B1 += Math.cos(1.82410768234 + 323.5054166574 * t) * 5.9281e-07;
        B1 += Math.cos(1.25527521313 + 216.4804891757 * t) * 6.5161e-07;
        B1 += Math.cos(1.25273412095 + 209.3669421749 * t) * 6.1024e-07;
        B1 += Math.cos(0.81534705304 + 440.8252848776 * t) * 4.6386e-07;
        B1 += Math.cos(1.81851057689 + 224.3447957019 * t) * 3.6163e-07;
        B1 += Math.cos(2.83971297997 + 117.3198682202 * t) * 3.4041e-07;
        B1 += Math.cos(1.18676132343 + 846.0828347512 * t) * 3.2164e-07;
        B1 += Math.cos(1.3055708001 + 412.3710968744 * t) * 3.3114e-07;
        B1 += Math.cos(4.64744847591 + 1066.49547719 * t) * 2.7282e-07;
        B1 += Math.cos(4.12923703368 + 415.5524906121 * t) * 2.2805e-07;
        B1 += Math.cos(4.44228739187 + 11.0457002639 * t) * 2.7128e-07;
        B1 += Math.cos(5.56392353608 + 860.3099287528 * t) * 1.81e-07;
        B1 += Math.cos(1.4099927374 + 309.2783226558 * t) * 2.0851e-07;

        B2 += Math.cos(0.50482422817 + 213.299095438 * t) * 0.00020629977;
        B2 += Math.cos(3.99833475829 + 206.1855484372 * t) * 3.719555e-05;
        B2 += Math.cos(6.181899395 + 220.4126424388 * t) * 1.627158e-05;
        B2 += Math.cos(0.0 + 0.0 * t) * 1.346067e-05;
        B2 += Math.cos(3.03914308836 + 419.4846438752 * t) * 7.05842e-06;
        B2 += Math.cos(5.09928680706 + 426.598190876 * t) * 3.65042e-06;
        // The low-precision B2 stops after the 426.598190876 term above, so it leaves out this
        // term and the rest.
        B2 += Math.cos(5.27899210039 + 433.7117378768 * t) * 3.29632e-06;
        B2 += Math.cos(3.82841533795 + 639.897286314 * t) * 2.19335e-06;
        B2 += Math.cos(1.04272623499 + 7.1135470008 * t) * 1.39393e-06;
        B2 += Math.cos(6.15730992966 + 227.5261894396 * t) * 1.0398e-06;
        B2 += Math.cos(1.97994412845 + 316.3918696566 * t) * 9.2961e-07;
        B2 += Math.cos(4.14754353431 + 199.0720014364 * t) * 7.1242e-07;
        B2 += Math.cos(2.88364833898 + 632.7837393132 * t) * 5.1927e-07;
        B2 += Math.cos(4.43390206741 + 647.0108333148 * t) * 4.8961e-07;
        B2 += Math.cos(3.15927770079 + 853.196381752 * t) * 4.1373e-07;
        B2 += Math.cos(4.52978327558 + 210.1177017003 * t) * 2.8602e-07;
        B2 += Math.cos(1.11595912146 + 14.2270940016 * t) * 2.3969e-07;
        B2 += Math.cos(4.35095844197 + 217.2312487011 * t) * 2.0511e-07;
        B2 += Math.cos(5.30779711223 + 440.8252848776 * t) * 1.9532e-07;
        B2 += Math.cos(0.85391476786 + 110.2063212194 * t) * 1.8263e-07;
        B2 += Math.cos(4.25767226302 + 103.0927742186 * t) * 1.5742e-07;
        B2 += Math.cos(5.68112084135 + 216.4804891757 * t) * 1.684e-07;
        B2 += Math.cos(2.99904334066 + 412.3710968744 * t) * 1.3613e-07;
        B2 += Math.cos(2.5267992841 + 529.6909650946 * t) * 1.1567e-07;
        B2 += Math.cos(3.3151242392 + 202.2533951741 * t) * 7.963e-08;
        B2 += Math.cos(0.28766025146 + 323.5054166574 * t) * 6.599e-08;
        B2 += Math.cos(1.16121321336 + 117.3198682202 * t) * 6.312e-08;
        B2 += Math.cos(3.58260177246 + 309.2783226558 * t) * 5.891e-08;
        B2 += Math.cos(5.55714129949 + 209.3669421749 * t) * 6.648e-08;
        B2 += Math.cos(2.47783944511 + 1066.49547719 * t) * 5.59e-08;
        B2 += Math.cos(3.61231886519 + 860.3099287528 * t) * 6.192e-08;
        B2 += Math.cos(3.02212363572 + 846.0828347512 * t) * 4.231e-08;

        B3 += Math.cos(1.99006340181 + 213.299095438 * t) * 6.66252e-06;
        // Only the first B3 term is repeated at low precision; this one, the constant 3.98051e-06
        // and all later terms are high-precision only.
        B3 += Math.cos(5.69778316807 + 206.1855484372 * t) * 6.3235e-06;
        B3 += Math.cos(0.0 + 0.0 * t) * 3.98051e-06;
        B3 += Math.cos(4.33779804809 + 220.4126424388 * t) * 1.87838e-06;
        B3 += Math.cos(4.84104208217 + 419.4846438752 * t) * 9.1884e-07;
        B3 += Math.cos(2.38073239056 + 426.598190876 * t) * 4.2369e-07;
        B3 += Math.cos(3.42149490328 + 433.7117378768 * t) * 5.1548e-07;
        B3 += Math.cos(4.40167213109 + 227.5261894396 * t) * 2.5661e-07;
        B3 += Math.cos(5.85313509872 + 199.0720014364 * t) * 2.0551e-07;
        B3 += Math.cos(1.99321433229 + 639.897286314 * t) * 1.8081e-07;
        B3 += Math.cos(5.37344546547 + 7.1135470008 * t) * 1.0874e-07;
        B3 += Math.cos(2.54901825866 + 647.0108333148 * t) * 9.59e-08;
        B3 += Math.cos(3.45518372721 + 316.3918696566 * t) * 7.085e-08;
        B3 += Math.cos(4.80055225135 + 632.7837393132 * t) * 6.002e-08;
        B3 += Math.cos(0.01680378777 + 210.1177017003 * t) * 5.778e-08;
        B3 += Math.cos(5.63719730884 + 14.2270940016 * t) * 4.881e-08;
        B3 += Math.cos(1.2242441901 + 853.196381752 * t) * 4.501e-08;
        B3 += Math.cos(3.51756747774 + 440.8252848776 * t) * 5.542e-08;
        B3 += Math.cos(4.7129937089 + 412.3710968744 * t) * 3.548e-08;
        B3 += Math.cos(0.62679207578 + 103.0927742186 * t) * 2.851e-08;
        B3 += Math.cos(3.71982274459 + 216.4804891757 * t) * 2.173e-08;
        B3 += Math.cos(6.10867071657 + 217.2312487011 * t) * 1.991e-08;

        // B4 has no counterpart in the low-precision method.
        B4 += Math.cos(1.11918414679 + 206.1855484372 * t) * 8.0384e-07;
        B4 += Math.cos(3.12218745098 + 213.299095438 * t) * 3.166e-07;
        B4 += Math.cos(2.48073200414 + 220.4126424388 * t) * 1.7143e-07;
        // Phase pi with zero frequency: B4 gets a constant -1.1844e-07.
        B4 += Math.cos(3.14159265359 + 0.0 * t) * 1.1844e-07;
        B4 += Math.cos(0.38441424927 + 419.4846438752 * t) * 9.005e-08;
        B4 += Math.cos(1.56186379537 + 433.7117378768 * t) * 6.164e-08;
        B4 += Math.cos(1.2823563957 + 199.0720014364 * t) * 4.66e-08;
        B4 += Math.cos(2.63498295487 + 227.5261894396 * t) * 4.775e-08;
        B4 += Math.cos(1.43096671616 + 426.598190876 * t) * 1.487e-08;
        B4 += Math.cos(0.66988083613 + 647.0108333148 * t) * 1.424e-08;
        B4 += Math.cos(6.18092274059 + 639.897286314 * t) * 1.075e-08;
        B4 += Math.cos(1.72041928134 + 440.8252848776 * t) * 1.145e-08;
        B4 += Math.cos(3.8484109818 + 14.2270940016 * t) * 6.82e-09;
        B4 += Math.cos(3.49486258327 + 7.1135470008 * t) * 6.55e-09;

        // B5 has only three terms and no low-precision counterpart.
        B5 += Math.cos(2.81927558645 + 206.1855484372 * t) * 7.895e-08;
        B5 += Math.cos(0.5118721027 + 220.4126424388 * t) * 1.014e-08;
        B5 += Math.cos(2.99484124049 + 199.0720014364 * t) * 7.72e-09;
    }

    // periodic terms of the heliocentric radius vector
    protected void computeRTermsHighPrecision(double t) {
        // R0's constant, 9.55758135801, dominates the series. Example at t = 0: the next term adds
        // 0.52921382465 * cos(2.39226219733), about -0.3875, so these two alone give about 9.170
        // before the smaller terms.
        R0 += Math.cos(0.0 + 0.0 * t) * 9.55758135801;
        R0 += Math.cos(2.39226219733 + 213.299095438 * t) * 0.52921382465;
        R0 += Math.cos(5.23549605091 + 206.1855484372 * t) * 0.01873679934;
        R0 += Math.cos(1.64763045468 + 426.598190876 * t) * 0.01464663959;
        R0 += Math.cos(5.93520025371 + 316.3918696566 * t) * 0.00821891059;
        R0 += Math.cos(5.01532628454 + 103.0927742186 * t) * 0.00547506899;
        R0 += Math.cos(2.27114833428 + 220.4126424388 * t) * 0.00371684449;
        R0 += Math.cos(3.13904303264 + 7.1135470008 * t) * 0.00361778433;
        R0 += Math.cos(5.70406652991 + 632.7837393132 * t) * 0.00140617548;
        R0 += Math.cos(3.29313595577 + 110.2063212194 * t) * 0.00108974737;
        R0 += Math.cos(5.94099622447 + 419.4846438752 * t) * 0.00069007015;
        R0 += Math.cos(0.94037761156 + 639.897286314 * t) * 0.0006105335;
        // The low-precision R0 ends with the 639.897286314 term above; this and every later R0
        // term are high-precision only.
        R0 += Math.cos(1.55733388472 + 202.2533951741 * t) * 0.00048913044;
        R0 += Math.cos(0.19518550682 + 277.0349937414 * t) * 0.00034143794;
        R0 += Math.cos(5.47084606947 + 949.1756089698 * t) * 0.00032401718;
        R0 += Math.cos(0.46349163993 + 735.8765135318 * t) * 0.00020936573;
        R0 += Math.cos(1.5210259064 + 433.7117378768 * t) * 0.00020839118;
        R0 += Math.cos(5.33255667599 + 199.0720014364 * t) * 0.00020746678;
        R0 += Math.cos(3.05943652881 + 529.6909650946 * t) * 0.00015298457;
        R0 += Math.cos(2.60433537909 + 323.5054166574 * t) * 0.00014296479;
        R0 += Math.cos(5.98051421881 + 846.0828347512 * t) * 0.00011993314;
        R0 += Math.cos(1.73105746566 + 522.5774180938 * t) * 0.00011380261;
        R0 += Math.cos(1.64892310393 + 138.5174968707 * t) * 0.00012884128;
        R0 += Math.cos(5.85191318903 + 95.9792272178 * t) * 7.752769e-05;
        R0 += Math.cos(5.20475863996 + 1265.5674786264 * t) * 9.796061e-05;
        R0 += Math.cos(0.17733160145 + 1052.2683831884 * t) * 6.465967e-05;
        R0 += Math.cos(3.00433479284 + 14.2270940016 * t) * 6.770621e-05;
        R0 += Math.cos(1.45519636076 + 415.5524906121 * t) * 5.850443e-05;
        R0 += Math.cos(0.5973753405 + 63.7358983034 * t) * 5.307481e-05;
        R0 += Math.cos(2.14919036956 + 227.5261894396 * t) * 4.695746e-05;
        R0 += Math.cos(1.64010323863 + 209.3669421749 * t) * 4.043988e-05;
        R0 += Math.cos(0.7801613317 + 412.3710968744 * t) * 3.688132e-05;
        R0 += Math.cos(3.69528478828 + 224.3447957019 * t) * 3.376457e-05;
        R0 += Math.cos(1.38764077631 + 838.9692877504 * t) * 2.885348e-05;
        R0 += Math.cos(5.68467931117 + 210.1177017003 * t) * 2.976033e-05;
        R0 += Math.cos(4.94549148887 + 1581.959348283 * t) * 3.419551e-05;
        R0 += Math.cos(1.85088802878 + 175.1660598002 * t) * 3.460943e-05;
        R0 += Math.cos(0.55386747515 + 350.3321196004 * t) * 3.400616e-05;
        R0 += Math.cos(3.53851863255 + 742.9900605326 * t) * 2.50763e-05;
        R0 += Math.cos(6.18412386316 + 1368.660252845 * t) * 2.448325e-05;
        R0 += Math.cos(2.96559220267 + 117.3198682202 * t) * 2.406138e-05;
        R0 += Math.cos(0.17960757891 + 853.196381752 * t) * 2.881181e-05;
        R0 += Math.cos(0.01508587396 + 340.7708920448 * t) * 2.173959e-05;
        R0 += Math.cos(5.05411271271 + 11.0457002639 * t) * 2.024483e-05;
        R0 += Math.cos(2.34657043464 + 309.2783226558 * t) * 1.740254e-05;
        R0 += Math.cos(5.93361638244 + 625.6701923124 * t) * 1.861397e-05;
        R0 += Math.cos(0.02968443389 + 3.9321532631 * t) * 1.888436e-05;
        R0 += Math.cos(1.17302463549 + 74.7815985673 * t) * 1.610859e-05;
        R0 += Math.cos(1.92588134017 + 216.4804891757 * t) * 1.462631e-05;
        R0 += Math.cos(5.6767046113 + 203.7378678824 * t) * 1.474547e-05;
        R0 += Math.cos(5.93669404929 + 127.4717966068 * t) * 1.395109e-05;

        R1 += Math.cos(0.25843515034 + 213.299095438 * t) * 0.06182981282;
        R1 += Math.cos(0.71114650941 + 206.1855484372 * t) * 0.00506577574;
        R1 += Math.cos(5.7963577396 + 426.598190876 * t) * 0.00341394136;
        R1 += Math.cos(0.47215719444 + 220.4126424388 * t) * 0.00188491375;
        // Phase-pi constant term: R1 gets -0.0018626154 at every t.
        R1 += Math.cos(3.14159265359 + 0.0 * t) * 0.0018626154;
        R1 += Math.cos(1.40744864239 + 7.1135470008 * t) * 0.00143891176;
        R1 += Math.cos(6.0174446958 + 103.0927742186 * t) * 0.00049621111;
        R1 += Math.cos(5.0924565447 + 639.897286314 * t) * 0.00020928189;
        // The reduced R1 stops after the 639.897286314 term above, so it omits this term and the
        // rest.
        R1 += Math.cos(1.17560125007 + 419.4846438752 * t) * 0.00019952612;
        R1 += Math.cos(1.60819563173 + 110.2063212194 * t) * 0.00018839639;
        R1 += Math.cos(5.94330258435 + 433.7117378768 * t) * 0.00012892827;
        R1 += Math.cos(0.75886204364 + 199.0720014364 * t) * 0.00013876565;
        R1 += Math.cos(1.28852405908 + 14.2270940016 * t) * 5.396699e-05;
        R1 += Math.cos(0.86793894213 + 323.5054166574 * t) * 4.869308e-05;
        R1 += Math.cos(0.39299384543 + 227.5261894396 * t) * 4.247455e-05;
        R1 += Math.cos(1.25853470491 + 95.9792272178 * t) * 3.252084e-05;
        R1 += Math.cos(2.16731405366 + 735.8765135318 * t) * 2.856006e-05;
        R1 += Math.cos(4.60679154788 + 202.2533951741 * t) * 2.909411e-05;
        R1 += Math.cos(3.43662557418 + 522.5774180938 * t) * 3.081408e-05;
        R1 += Math.cos(2.45054204795 + 412.3710968744 * t) * 1.987689e-05;
        R1 += Math.cos(6.02393385142 + 209.3669421749 * t) * 1.941309e-05;
        R1 += Math.cos(1.29191789712 + 210.1177017003 * t) * 1.581446e-05;
        R1 += Math.cos(4.30801821806 + 853.196381752 * t) * 1.339511e-05;
        R1 += Math.cos(1.25296446023 + 117.3198682202 * t) * 1.31559e-05;
        R1 += Math.cos(1.86654673794 + 316.3918696566 * t) * 1.203085e-05;
        R1 += Math.cos(0.07527246854 + 216.4804891757 * t) * 1.091088e-05;
        R1 += Math.cos(5.15173410519 + 647.0108333148 * t) * 9.54403e-06;
        R1 += Math.cos(0.47991379141 + 632.7837393132 * t) * 9.66012e-06;
        R1 += Math.cos(1.88471724478 + 1052.2683831884 * t) * 8.81827e-06;
        R1 += Math.cos(1.40224683864 + 224.3447957019 * t) * 8.74215e-06;
        R1 += Math.cos(0.98343776092 + 529.6909650946 * t) * 8.97512e-06;
        R1 += Math.cos(3.06377517461 + 838.9692877504 * t) * 7.84866e-06;
        R1 += Math.cos(1.38225356694 + 625.6701923124 * t) * 7.39892e-06;
        R1 += Math.cos(3.03307306767 + 63.7358983034 * t) * 6.12961e-06;
        R1 += Math.cos(4.1436293098 + 309.2783226558 * t) * 6.5821e-06;
        R1 += Math.cos(1.7248948616 + 742.9900605326 * t) * 6.496e-06;
        R1 += Math.cos(2.54924174765 + 217.2312487011 * t) * 5.99236e-06;
        R1 += Math.cos(2.12958819475 + 3.9321532631 * t) * 5.02886e-06;
        R1 += Math.cos(4.59334402271 + 415.5524906121 * t) * 4.13017e-06;
        R1 += Math.cos(2.30312127651 + 728.762966531 * t) * 3.56117e-06;
        R1 += Math.cos(5.88787577835 + 440.8252848776 * t) * 3.44777e-06;
        R1 += Math.cos(0.53349091102 + 956.2891559706 * t) * 3.95004e-06;
        R1 += Math.cos(1.61614647174 + 1368.660252845 * t) * 3.35526e-06;
        R1 += Math.cos(4.70691652867 + 302.164775655 * t) * 3.62772e-06;

        R2 += Math.cos(4.78671673044 + 213.299095438 * t) * 0.00436902464;
        R2 += Math.cos(2.50069994874 + 206.1855484372 * t) * 0.0007192276;
        R2 += Math.cos(4.9716815087 + 220.4126424388 * t) * 0.00049766792;
        R2 += Math.cos(3.86940443794 + 426.598190876 * t) * 0.00043220894;
        R2 += Math.cos(5.96310264282 + 7.1135470008 * t) * 0.00029645554;
        R2 += Math.cos(4.10670940823 + 433.7117378768 * t) * 4.14165e-05;
        // From here down, R2 terms are high-precision only; the low-precision R2 ends with the
        // 433.7117378768 term above.
        R2 += Math.cos(2.47527992423 + 199.0720014364 * t) * 4.720909e-05;
        R2 += Math.cos(3.09771025067 + 639.897286314 * t) * 3.78937e-05;
        R2 += Math.cos(1.37206248846 + 103.0927742186 * t) * 2.96399e-05;
        R2 += Math.cos(2.85065721526 + 419.4846438752 * t) * 2.556363e-05;
        R2 += Math.cos(6.27588858707 + 110.2063212194 * t) * 2.208457e-05;
        R2 += Math.cos(5.85545832218 + 14.2270940016 * t) * 2.187621e-05;
        R2 += Math.cos(4.92448618045 + 227.5261894396 * t) * 1.956896e-05;
        // R2's zero-frequency term sits in the middle of the list and adds a constant
        // 2.326801e-05.
        R2 += Math.cos(0.0 + 0.0 * t) * 2.326801e-05;
        R2 += Math.cos(5.46392422737 + 323.5054166574 * t) * 9.2384e-06;
        R2 += Math.cos(2.97081280098 + 95.9792272178 * t) * 7.05936e-06;
        R2 += Math.cos(4.12854181522 + 412.3710968744 * t) * 5.46115e-06;
        R2 += Math.cos(5.83435991809 + 117.3198682202 * t) * 3.73838e-06;
        R2 += Math.cos(3.27703082368 + 647.0108333148 * t) * 3.60882e-06;
        R2 += Math.cos(3.19152043942 + 210.1177017003 * t) * 3.5635e-06;
        R2 += Math.cos(4.48106176893 + 216.4804891757 * t) * 3.90627e-06;
        R2 += Math.cos(5.17825414612 + 522.5774180938 * t) * 4.31485e-06;
        R2 += Math.cos(2.26867601656 + 853.196381752 * t) * 3.25598e-06;
        R2 += Math.cos(4.17294157872 + 209.3669421749 * t) * 4.05018e-06;
        R2 += Math.cos(0.0877484859 + 202.2533951741 * t) * 2.04494e-06;
        R2 += Math.cos(4.02188336738 + 735.8765135318 * t) * 2.06854e-06;
        R2 += Math.cos(4.09716541453 + 440.8252848776 * t) * 1.78474e-06;
        R2 += Math.cos(3.59704903955 + 632.7837393132 * t) * 1.80143e-06;
        R2 += Math.cos(3.13470530382 + 625.6701923124 * t) * 1.53656e-06;
        R2 += Math.cos(0.13614300541 + 302.164775655 * t) * 1.47779e-06;
        R2 += Math.cos(4.18895309647 + 88.865680217 * t) * 1.23189e-06;
        R2 += Math.cos(2.5935046942 + 191.9584544356 * t) * 1.33076e-06;
        R2 += Math.cos(5.46056190585 + 3.1813937377 * t) * 1.00367e-06;
        R2 += Math.cos(5.93293968941 + 309.2783226558 * t) * 1.31975e-06;
        R2 += Math.cos(4.01832604356 + 728.762966531 * t) * 9.7235e-07;
        R2 += Math.cos(4.77853798276 + 838.9692877504 * t) * 1.10709e-06;
        R2 += Math.cos(5.55385105975 + 224.3447957019 * t) * 1.19053e-06;
        R2 += Math.cos(4.38395529912 + 217.2312487011 * t) * 9.3852e-07;
        R2 += Math.cos(5.29310899841 + 515.463871093 * t) * 1.08701e-06;

        R3 += Math.cos(3.02186626038 + 213.299095438 * t) * 0.00020315005;
        R3 += Math.cos(3.19144205755 + 220.4126424388 * t) * 8.923581e-05;
        R3 += Math.cos(4.35174889353 + 206.1855484372 * t) * 6.908677e-05;
        // The reduced R3 keeps only the three terms above.
        R3 += Math.cos(4.22406927376 + 7.1135470008 * t) * 4.087129e-05;
        R3 += Math.cos(2.01056445995 + 426.598190876 * t) * 3.879041e-05;
        R3 += Math.cos(4.20360341236 + 199.0720014364 * t) * 1.070788e-05;
        R3 += Math.cos(2.28344368029 + 433.7117378768 * t) * 9.07332e-06;
        R3 += Math.cos(3.17458570534 + 227.5261894396 * t) * 6.06121e-06;
        R3 += Math.cos(4.13455753351 + 14.2270940016 * t) * 5.96639e-06;
        R3 += Math.cos(1.17345973258 + 639.897286314 * t) * 4.83181e-06;
        R3 += Math.cos(0.0 + 0.0 * t) * 3.93174e-06;
        R3 += Math.cos(4.69838526383 + 419.4846438752 * t) * 2.29472e-06;
        R3 += Math.cos(4.59003889007 + 110.2063212194 * t) * 1.8825e-06;
        R3 += Math.cos(3.201994444 + 103.0927742186 * t) * 1.49508e-06;
        R3 += Math.cos(3.76831374104 + 323.5054166574 * t) * 1.21442e-06;
        R3 += Math.cos(5.81884137755 + 412.3710968744 * t) * 1.01215e-06;
        R3 += Math.cos(4.70974422803 + 95.9792272178 * t) * 1.02146e-06;
        R3 += Math.cos(1.43531270909 + 647.0108333148 * t) * 9.3078e-07;
        R3 += Math.cos(4.15395598507 + 117.3198682202 * t) * 7.2601e-07;
        R3 += Math.cos(2.63462379693 + 216.4804891757 * t) * 8.4347e-07;
        R3 += Math.cos(2.31239345505 + 440.8252848776 * t) * 6.2198e-07;
        R3 += Math.cos(4.37317047297 + 191.9584544356 * t) * 4.5145e-07;
        R3 += Math.cos(2.38854232908 + 209.3669421749 * t) * 4.9536e-07;
        R3 += Math.cos(0.30526468471 + 853.196381752 * t) * 5.4829e-07;
        R3 += Math.cos(1.83836569765 + 302.164775655 * t) * 4.0498e-07;
        R3 += Math.cos(5.94455115525 + 88.865680217 * t) * 3.8089e-07;
        R3 += Math.cos(4.01146349387 + 21.3406410024 * t) * 3.2243e-07;
        R3 += Math.cos(0.6884518321 + 522.5774180938 * t) * 4.0671e-07;
        R3 += Math.cos(5.77193013961 + 210.1177017003 * t) * 2.8209e-07;
        R3 += Math.cos(3.06249709014 + 234.6397364404 * t) * 2.4976e-07;
        R3 += Math.cos(4.92570695678 + 625.6701923124 * t) * 2.0824e-07;
        R3 += Math.cos(0.73137425284 + 515.463871093 * t) * 2.507e-07;
        R3 += Math.cos(5.73135068691 + 728.762966531 * t) * 1.7485e-07;

        // R4 has no low-precision counterpart.
        R4 += Math.cos(1.41499446465 + 220.4126424388 * t) * 1.20205e-05;
        R4 += Math.cos(1.16153570102 + 213.299095438 * t) * 7.07796e-06;
        R4 += Math.cos(6.2397356833 + 206.1855484372 * t) * 5.16121e-06;
        R4 += Math.cos(2.46924890293 + 7.1135470008 * t) * 4.26664e-06;
        R4 += Math.cos(0.18659206741 + 426.598190876 * t) * 2.67736e-06;
        R4 += Math.cos(5.95926972384 + 199.0720014364 * t) * 1.70171e-06;
        R4 += Math.cos(1.44211060143 + 227.5261894396 * t) * 1.45113e-06;
        R4 += Math.cos(0.4797016714 + 433.7117378768 * t) * 1.50339e-06;
        R4 += Math.cos(2.40527320817 + 14.2270940016 * t) * 1.21033e-06;
        R4 += Math.cos(5.56857488676 + 639.897286314 * t) * 4.7332e-07;
        R4 += Math.cos(2.90112466278 + 110.2063212194 * t) * 1.5745e-07;
        R4 += Math.cos(0.52920774279 + 440.8252848776 * t) * 1.6668e-07;
        R4 += Math.cos(5.85626429118 + 647.0108333148 * t) * 1.8954e-07;
        R4 += Math.cos(1.30343550656 + 412.3710968744 * t) * 1.4074e-07;
        R4 += Math.cos(2.09349305926 + 323.5054166574 * t) * 1.2708e-07;
        R4 += Math.cos(0.29905316786 + 419.4846438752 * t) * 1.4724e-07;
        R4 += Math.cos(2.4630482599 + 117.3198682202 * t) * 1.1133e-07;
        R4 += Math.cos(0.21785507019 + 95.9792272178 * t) * 1.132e-07;
        R4 += Math.cos(2.28127318068 + 21.3406410024 * t) * 9.233e-08;
        R4 += Math.cos(1.5649631283 + 88.865680217 * t) * 9.246e-08;
        R4 += Math.cos(0.68301278041 + 216.4804891757 * t) * 8.97e-08;
        R4 += Math.cos(3.59367715368 + 302.164775655 * t) * 7.674e-08;
        R4 += Math.cos(4.48688804175 + 853.196381752 * t) * 7.823e-08;
        R4 += Math.cos(1.27239488455 + 234.6397364404 * t) * 8.36e-08;
        // Phase-pi, zero-frequency term: R4 gets a constant -9.552e-08.
        R4 += Math.cos(3.14159265359 + 0.0 * t) * 9.552e-08;
        R4 += Math.cos(2.58836294602 + 515.463871093 * t) * 4.834e-08;
        R4 += Math.cos(5.1677444874 + 103.0927742186 * t) * 6.059e-08;
        R4 += Math.cos(0.02211643085 + 191.9584544356 * t) * 4.41e-08;

        // R5 is high-precision only, like L5, B4, B5 and R4.
        R5 += Math.cos(5.91282565136 + 220.4126424388 * t) * 1.28612e-06;
        R5 += Math.cos(0.69256228602 + 7.1135470008 * t) * 3.2273e-07;
        R5 += Math.cos(5.91428528629 + 227.5261894396 * t) * 2.6698e-07;
        R5 += Math.cos(0.67370653385 + 14.2270940016 * t) * 1.9923e-07;
        R5 += Math.cos(4.95136801768 + 433.7117378768 * t) * 2.0223e-07;
        R5 += Math.cos(1.45669521408 + 199.0720014364 * t) * 1.3537e-07;
        R5 += Math.cos(2.67074280191 + 206.1855484372 * t) * 1.4097e-07;
        R5 += Math.cos(4.5882699637 + 426.598190876 * t) * 1.3364e-07;
        R5 += Math.cos(4.62966127155 + 213.299095438 * t) * 7.257e-08;
        R5 += Math.cos(3.61448275002 + 639.897286314 * t) * 4.876e-08;
        R5 += Math.cos(4.65661021909 + 191.9584544356 * t) * 3.136e-08;
        R5 += Math.cos(0.48665273315 + 323.5054166574 * t) * 2.917e-08;
        R5 += Math.cos(4.89624165044 + 440.8252848776 * t) * 3.759e-08;
        R5 += Math.cos(4.07190859545 + 647.0108333148 * t) * 3.303e-08;
        R5 += Math.cos(3.18003019204 + 419.4846438752 * t) * 2.883e-08;
        R5 += Math.cos(3.69553554327 + 88.865680217 * t) * 2.338e-08;
        R5 += Math.cos(5.3272924778 + 302.164775655 * t) * 1.95e-08;
        R5 += Math.cos(3.31663577368 + 95.9792272178 * t) * 2.052e-08;
        R5 += Math.cos(2.67009215574 + 853.196381752 * t) * 1.591e-08;
        R5 += Math.cos(0.56025552769 + 117.3198682202 * t) * 2.028e-08;
        R5 += Math.cos(0.85608042681 + 515.463871093 * t) * 1.56e-08;
        // Final constant term of R5, adding 1.678e-08 for every t.
        R5 += Math.cos(0.0 + 0.0 * t) * 1.678e-08;
    }

    // reduced set of the periodic terms for longitude, latitude and radius vector
    @Override
    protected void computePeriodicTermsLowPrecision(double t) {
        // For each series it keeps, this method repeats the leading terms of the high-precision
        // list in the same order with identical numbers. It adds nothing to L5, B4, B5, R4 or R5,
        // so those accumulators keep their values on entry. Changing a leading term in a
        // high-precision list without mirroring it here makes the two precisions disagree on that
        // term.
        L0 += Math.cos(0.0 + 0.0 * t) * 0.87401354029;
        L0 += Math.cos(3.96205090194 + 213.299095438 * t) * 0.1110765978;
        L0 += Math.cos(4.58581515873 + 7.1135470008 * t) * 0.01414150958;
        L0 += Math.cos(0.52112025957 + 206.1855484372 * t) * 0.00398379386;
        L0 += Math.cos(3.30329903015 + 426.598190876 * t) * 0.00350769223;
        L0 += Math.cos(0.24658366938 + 103.0927742186 * t) * 0.00206816296;
        L0 += Math.cos(3.8400707853 + 220.4126424388 * t) * 0.00079271288;
        L0 += Math.cos(4.6697693486 + 110.2063212194 * t) * 0.00023990338;
        L0 += Math.cos(0.43719123541 + 419.4846438752 * t) * 0.00016573583;
        L0 += Math.cos(5.76903283845 + 316.3918696566 * t) * 0.00014906995;
        L0 += Math.cos(0.9380895376 + 632.7837393132 * t) * 0.000158203;
        L0 += Math.cos(1.56518573691 + 3.9321532631 * t) * 0.00014609562;
        L0 += Math.cos(4.44891180176 + 14.2270940016 * t) * 0.00013160308;
        L0 += Math.cos(2.71670027883 + 639.897286314 * t) * 0.00015053509;
        L0 += Math.cos(5.98119067061 + 11.0457002639 * t) * 0.00013005305;
        L0 += Math.cos(3.12939596466 + 202.2533951741 * t) * 0.00010725066;
        L0 += Math.cos(0.23657028777 + 529.6909650946 * t) * 5.863207e-05;
        L0 += Math.cos(4.2078316238 + 3.1813937377 * t) * 5.227771e-05;

        // The dominant constant 213.54295595986 is kept at low precision too, so L1 differs
        // between precisions only by the dropped small periodic terms.
        L1 += Math.cos(0.0 + 0.0 * t) * 213.54295595986;
        L1 += Math.cos(1.82820544701 + 213.299095438 * t) * 0.01296855005;
        L1 += Math.cos(2.88500136429 + 7.1135470008 * t) * 0.00564347566;
        L1 += Math.cos(1.08070061328 + 426.598190876 * t) * 0.0009832303;
        L1 += Math.cos(2.27769911872 + 206.1855484372 * t) * 0.0010767877;
        L1 += Math.cos(2.0412825709 + 220.4126424388 * t) * 0.00040254586;
        L1 += Math.cos(1.27954662736 + 103.0927742186 * t) * 0.00019941734;
        L1 += Math.cos(2.748803928 + 14.2270940016 * t) * 0.00010511706;
        L1 += Math.cos(0.40493079985 + 639.897286314 * t) * 6.939233e-05;
        L1 += Math.cos(2.44194097666 + 419.4846438752 * t) * 4.803325e-05;
        L1 += Math.cos(2.92166618776 + 110.2063212194 * t) * 4.056325e-05;
        L1 += Math.cos(3.6496563146 + 3.9321532631 * t) * 3.76863e-05;
        L1 += Math.cos(2.41694251653 + 3.1813937377 * t) * 3.384684e-05;
        L1 += Math.cos(1.26256486715 + 433.7117378768 * t) * 3.3022e-05;
        L1 += Math.cos(2.3273931775 + 199.0720014364 * t) * 3.071382e-05;
        L1 += Math.cos(3.563946833 + 11.0457002639 * t) * 1.953036e-05;
        L1 += Math.cos(2.62803737519 + 95.9792272178 * t) * 1.249348e-05;

        L2 += Math.cos(1.17987850633 + 7.1135470008 * t) * 0.00116441181;
        L2 += Math.cos(0.07425261094 + 213.299095438 * t) * 0.00091920844;
        L2 += Math.cos(0.0 + 0.0 * t) * 0.00090592251;
        L2 += Math.cos(4.06492007503 + 206.1855484372 * t) * 0.00015276909;
        L2 += Math.cos(0.25778277414 + 220.4126424388 * t) * 0.00010631396;
        L2 += Math.cos(5.40963595885 + 426.598190876 * t) * 0.00010604979;
        L2 += Math.cos(1.0459555663 + 14.2270940016 * t) * 4.265368e-05;
        L2 += Math.cos(2.91860042123 + 103.0927742186 * t) * 1.215527e-05;
        L2 += Math.cos(4.60942128971 + 639.897286314 * t) * 1.164684e-05;
        L2 += Math.cos(5.6913035167 + 433.7117378768 * t) * 1.081967e-05;
        L2 += Math.cos(0.63369182642 + 3.1813937377 * t) * 1.020079e-05;
        L2 += Math.cos(4.04206453611 + 199.0720014364 * t) * 1.044754e-05;
        L2 += Math.cos(4.38825410036 + 419.4846438752 * t) * 6.33582e-06;
        L2 += Math.cos(5.57303134242 + 3.9321532631 * t) * 5.49329e-06;

        L3 += Math.cos(5.73945377424 + 7.1135470008 * t) * 0.00016038734;
        L3 += Math.cos(4.58539675603 + 213.299095438 * t) * 4.249793e-05;
        L3 += Math.cos(4.76082050205 + 220.4126424388 * t) * 1.906524e-05;
        L3 += Math.cos(5.91326678323 + 206.1855484372 * t) * 1.465687e-05;
        L3 += Math.cos(5.61973132428 + 14.2270940016 * t) * 1.162041e-05;
        L3 += Math.cos(3.60816533142 + 426.598190876 * t) * 1.066581e-05;
        L3 += Math.cos(3.86088273439 + 433.7117378768 * t) * 2.39377e-06;
        L3 += Math.cos(5.76826451465 + 199.0720014364 * t) * 2.36975e-06;

        // Only two L4 terms remain at low precision, both taken from the top of the high-precision
        // L4 list.
        L4 += Math.cos(3.99826248978 + 7.1135470008 * t) * 1.661894e-05;
        L4 += Math.cos(2.98436499013 + 220.4126424388 * t) * 2.57107e-06;

        // B0 here is the first ten high-precision B0 terms, including the constant 0.00084745939.
        B0 += Math.cos(3.60284428399 + 213.299095438 * t) * 0.0433067804;
        B0 += Math.cos(2.8523848939 + 426.598190876 * t) * 0.00240348303;
        B0 += Math.cos(0.0 + 0.0 * t) * 0.00084745939;
        B0 += Math.cos(3.48441504465 + 220.4126424388 * t) * 0.00030863357;
        B0 += Math.cos(0.57297307844 + 206.1855484372 * t) * 0.00034116063;
        B0 += Math.cos(2.1184659787 + 639.897286314 * t) * 0.0001473407;
        B0 += Math.cos(5.79003189405 + 419.4846438752 * t) * 9.916668e-05;
        B0 += Math.cos(4.73604689179 + 7.1135470008 * t) * 6.993564e-05;
        B0 += Math.cos(5.43305315602 + 316.3918696566 * t) * 4.807587e-05;
        B0 += Math.cos(4.9651292742 + 110.2063212194 * t) * 4.788392e-05;

        B1 += Math.cos(5.33289992556 + 213.299095438 * t) * 0.00397554998;
        B1 += Math.cos(3.14159265359 + 0.0 * t) * 0.00049478641;
        B1 += Math.cos(6.09919206378 + 426.598190876 * t) * 0.00018571607;
        B1 += Math.cos(2.3058606052 + 206.1855484372 * t) * 0.00014800587;
        B1 += Math.cos(1.6967466012 + 220.4126424388 * t) * 9.643981e-05;
        B1 += Math.cos(1.25429514018 + 419.4846438752 * t) * 3.757161e-05;
        B1 += Math.cos(5.91166664787 + 639.897286314 * t) * 2.716647e-05;

        B2 += Math.cos(0.50482422817 + 213.299095438 * t) * 0.00020629977;
        B2 += Math.cos(3.99833475829 + 206.1855484372 * t) * 3.719555e-05;
        B2 += Math.cos(6.181899395 + 220.4126424388 * t) * 1.627158e-05;
        B2 += Math.cos(0.0 + 0.0 * t) * 1.346067e-05;
        B2 += Math.cos(3.03914308836 + 419.4846438752 * t) * 7.05842e-06;
        B2 += Math.cos(5.09928680706 + 426.598190876 * t) * 3.65042e-06;

        // B3 gets only its first term here; the terms that follow it in the high-precision list,
        // including the constant 3.98051e-06, are left out.
        B3 += Math.cos(1.99006340181 + 213.299095438 * t) * 6.66252e-06;

        // The first twelve R0 terms, starting with the 9.55758135801 constant, make up the reduced
        // R0.
        R0 += Math.cos(0.0 + 0.0 * t) * 9.55758135801;
        R0 += Math.cos(2.39226219733 + 213.299095438 * t) * 0.52921382465;
        R0 += Math.cos(5.23549605091 + 206.1855484372 * t) * 0.01873679934;
        R0 += Math.cos(1.64763045468 + 426.598190876 * t) * 0.01464663959;
        R0 += Math.cos(5.93520025371 + 316.3918696566 * t) * 0.00821891059;
        R0 += Math.cos(5.01532628454 + 103.0927742186 * t) * 0.00547506899;
        R0 += Math.cos(2.27114833428 + 220.4126424388 * t) * 0.00371684449;
        R0 += Math.cos(3.13904303264 + 7.1135470008 * t) * 0.00361778433;
        R0 += Math.cos(5.70406652991 + 632.7837393132 * t) * 0.00140617548;
        R0 += Math.cos(3.29313595577 + 110.2063212194 * t) * 0.00108974737;
        R0 += Math.cos(5.94099622447 + 419.4846438752 * t) * 0.00069007015;
        R0 += Math.cos(0.94037761156 + 639.897286314 * t) * 0.0006105335;

        R1 += Math.cos(0.25843515034 + 213.299095438 * t) * 0.06182981282;
        R1 += Math.cos(0.71114650941 + 206.1855484372 * t) * 0.00506577574;
        R1 += Math.cos(5.7963577396 + 426.598190876 * t) * 0.00341394136;
        R1 += Math.cos(0.47215719444 + 220.4126424388 * t) * 0.00188491375;
        R1 += Math.cos(3.14159265359 + 0.0 * t) * 0.0018626154;
        R1 += Math.cos(1.40744864239 + 7.1135470008 * t) * 0.00143891176;
        R1 += Math.cos(6.0174446958 + 103.0927742186 * t) * 0.00049621111;
        R1 += Math.cos(5.0924565447 + 639.897286314 * t) * 0.00020928189;

        R2 += Math.cos(4.78671673044 + 213.299095438 * t) * 0.00436902464;
        R2 += Math.cos(2.50069994874 + 206.1855484372 * t) * 0.0007192276;
        R2 += Math.cos(4.9716815087 + 220.4126424388 * t) * 0.00049766792;
        R2 += Math.cos(3.86940443794 + 426.598190876 * t) * 0.00043220894;
        R2 += Math.cos(5.96310264282 + 7.1135470008 * t) * 0.00029645554;
        R2 += Math.cos(4.10670940823 + 433.7117378768 * t) * 4.14165e-05;

        // R3 keeps three terms at low precision, the same three that open the high-precision R3
        // list.
        R3 += Math.cos(3.02186626038 + 213.299095438 * t) * 0.00020315005;
        R3 += Math.cos(3.19144205755 + 220.4126424388 * t) * 8.923581e-05;
        R3 += Math.cos(4.35174889353 + 206.1855484372 * t) * 6.908677e-05;
    }

    /**
     * Fixed apparent diameter in arcseconds at a distance of 1 AU, independent of the date.
     */
    @Override
    public double getDiameter1AUarcsec() {
        return 165.46;
    }

    /**
     * Drawable id of the top-view image as a resource constant.
     */
    @Override
    public int getImageTopViewResourceID() {
        return R.drawable.image_saturn_top;
    }

    /**
     * Raw resource id of the orbit data for this object, returned as a constant.
     */
    @Override
    public int getOrbitResourceID() {
        return R.raw.orbit_saturn_180;
    }

    /**
     * Returns a float literal equal to RADIUS_KM's initial value rather than reading that field,
     * so a reassignment of RADIUS_KM does not affect this result.
     */
    @Override
    public float getRadius_km() {
        return 60268f;
    }
}
