/*
 * Computes where Saturn's major moons appear around the planet on a given date, in units of
 * Saturn's equatorial radius with the planet's centre at the origin. computePositions gets
 * Saturn's geocentric ecliptic longitude, latitude and distance, moves the Julian Date back by the
 * light-time value, and derives time spans and slowly varying angles held in fields. Each per-moon
 * method turns those fields into orbital elements, and getPosition rotates them through
 * calculateABCD into a sky frame, turns them by the pole angle and applies a perspective scale.
 * The shared fields are only meaningful after computePositions, which must run before getPosition
 * or getPositionKm. Of the eight moons with elements, only Enceladus, Tethys, Dione, Rhea and
 * Titan go into the five-slot result.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

/**
 * Calculates the positions of Saturn's major moons.
 */
public class SaturnMoonsEphemeris extends MoonsEphemeris {

    // Degrees to radians
    private static final double DEG_TO_RAD = 0.017453292519943295;

    /**
     * Time spans and angles set once per computePositions call and read by the per-moon methods;
     * angles are in radians. projectedX, projectedY and projectedZ are scratch outputs of
     * calculateABCD, so each getPosition reads them straight after its own calculateABCD call,
     * before anything else overwrites them.
     */
    private double projectedX, projectedZ, projectedY, positionAngle, mimasLibrationAngle, enceladusArgument, secondArgument, thirdArgument,
            titanMeanLongitude, hyperionArgument, iapetusArgument, tiltArgument, nodeArgument, beta0,  cosInclination1, cosInclination2, titanEccentricity,
            lambda0, sinInclination1, sinInclination2, elapsedDays, epochYearsAlt, epochCenturiesAlt, elapsedYears, fractionalYear, epochDays,
            epochYears, epochDaysJ2000, epochCenturies, epochYearsJ2000, epochDaysAlt;

    /**
     * Saturn's geocentric ecliptic coordinates for the last computed date; its radius is reused in
     * getPosition for the perspective scale, and it is null until computePositions runs.
     */
    private Coordinates3D saturnGeoEclCoord;
    private DatePosition datePosition = null;

    public SaturnMoonsEphemeris() {
        super();
        // One slot for each of the five moons that computePositions writes, in the order
        // Enceladus, Tethys, Dione, Rhea, Titan.
        moonPositions = new MoonPositions(5);
    }

    /**
     * This method calculates the positions of the five main Saturn moons and stores them
     * in the position array.
     *
     * @param date The date.
     * @param sort If true, the moon positions are sorted by distance.
     */
    @Override
    public void computePositions(DatePosition date, boolean sort) {
        datePosition = date;
        SaturnObject saturn = new SaturnObject();
        // Only its visibility result is used, at the end of this method.
        saturn.computeElements(date);

        SaturnPhysicalEphemeris saturnPhys = new SaturnPhysicalEphemeris();
        saturnPhys.compute(date);

        saturnGeoEclCoord = saturnPhys.getGeocentricEclipticalCoordinates();

        lambda0 = saturnGeoEclCoord.getLongitude();
        beta0 = saturnGeoEclCoord.getLatitude();
        double rTau = saturnGeoEclCoord.getRadius();

        // Moving the date back by the light-time for Saturn's distance rTau places the moons where
        // they were when their light set out, not where they are at the given date.
        double julianDate = JulianDate.getJD(date) - Ephemeris.getLightTimeDays(rTau);
        // Each span below counts from its own fixed Julian Date, and each moon's formulas use the
        // span matching their coefficients. Example: julianDate = 2411093.0 + 365.25 gives
        // elapsedDays 365.25, elapsedYears 1 and enceladusArgument = (32.39 + 74.4)° = 106.79°.
        elapsedDays = julianDate - 2411093.0;
        elapsedYears = elapsedDays / 365.25;
        // A decimal year that equals 1950 at JD 2433282.423; it feeds only mimasLibrationAngle.
        fractionalYear = ((julianDate - 2433282.423)  / 365.25) + 1950;
        epochDays = julianDate - 2411368.0;
        epochYears = epochDays / 365.25;
        epochDaysJ2000 = julianDate - 2415020.0;
        epochCenturies = epochDaysJ2000 / 36525;
        epochYearsJ2000 = epochDaysJ2000  / 365.25;
        epochYearsAlt = (julianDate - 2442000.5) / 365.25;
        epochDaysAlt = julianDate - 2409786.0;
        epochCenturiesAlt = epochDaysAlt / 36525;
        // Shared periodic arguments: mimasLibrationAngle feeds Mimas and Tethys, enceladusArgument
        // and secondArgument feed Enceladus and Dione, thirdArgument feeds Rhea, Titan and
        // Hyperion, and iapetusArgument, tiltArgument and nodeArgument are read only by getTitan.
        mimasLibrationAngle = (5.095 * (fractionalYear - 1866.39)) * DEG_TO_RAD;
        enceladusArgument = (32.39 * elapsedYears + 74.4) * DEG_TO_RAD;
        secondArgument = (92.62 * elapsedYears + 134.3) * DEG_TO_RAD;
        thirdArgument = (42 - 0.5118 * epochYears) * DEG_TO_RAD;
        titanMeanLongitude = (276.59 + 0.5118 * epochYears) * DEG_TO_RAD;
        hyperionArgument = (267.2635 + 1222.1136 * epochCenturies) * DEG_TO_RAD;
        iapetusArgument = (175.4762 + 1221.5515 * epochCenturies) * DEG_TO_RAD;
        tiltArgument = (2.4891 + 0.002435 * epochCenturies) * DEG_TO_RAD;
        nodeArgument = (113.35 - 0.2597 * epochCenturies) * DEG_TO_RAD;
        // Fixed sine and cosine pairs for the two frame rotations done in calculateABCD and
        // getSubroutine; they are reassigned on every call though they do not depend on the date.
        sinInclination1 = 0.4707301101;
        cosInclination1 = 0.88227726;
        sinInclination2 = 0.1940425935;
        cosInclination2 = -0.9809931049;
        // Read only by getTitan, in the correction to its mean longitude.
        titanEccentricity = 0.05589 - 0.000346 * epochCenturies;

        // Projecting the unit vector (0, 0, 1) gives the sky direction of that frame's axis, and
        // its angle becomes the turn applied to every moon in getPosition, so this line must
        // precede the getPosition calls below.
        positionAngle = calculateABCD(0., 0., 1.);

        moonPositions.coordXYZ.set(0, getPosition(Moon.Enceladus));
        moonPositions.coordXYZ.set(1, getPosition(Moon.Tethys));
        moonPositions.coordXYZ.set(2, getPosition(Moon.Dione));
        moonPositions.coordXYZ.set(3, getPosition(Moon.Rhea));
        moonPositions.coordXYZ.set(4, getPosition(Moon.Titan));

        // Without sorting, each slot index identifies the moon as listed above.
        if (sort) {
            moonPositions.sortByDistance();
        }
        // Uses the SaturnObject whose elements were computed for the same date at the start.
        moonPositions.setPlanetVisible(saturn.isVisible(date));
    }

    /**
     * Returns the rectangular coordinates of the specified moon.
     *
     * The unit is saturn equatorial radii, i.e. the x, y coordinates are
     * relative to (0, 0) at the center of the planet.
     *
     * @param moon The moon
     * @return The position
     */
    public CoordinatesFloat3D getPosition(Moon moon) {
        // Every field read here and in the moon routines comes from the last computePositions
        // call.
        MoonsEphemeris.MoonParameters p = this.getMoonParameters(moon);
        // d is the moon's angle past its ascending node and s the node measured from the fixed
        // angle 2.946311254242652; m, n, x are the orbit point after turning by the node and
        // tilting by gamma. Example: gamma = 0 gives x = 0 and (m, n) = r(cos(d+s), sin(d+s)), an
        // angle of lambda minus that fixed angle.
        double d = p.lambda - p.Omega;
        double s = p.Omega - 2.946311254242652;
        double m = p.r * (Math.cos(d) * Math.cos(s) - Math.sin(d) * Math.cos(p.gamma) * Math.sin(s));
        double n = p.r * (Math.sin(d) * Math.cos(s) * Math.cos(p.gamma) + Math.cos(d) * Math.sin(s));
        double x = p.r * Math.sin(d) * Math.sin(p.gamma);

        // The returned angle is discarded; only the projected fields it sets are used.
        calculateABCD(m, n, x); // Calculate projectedX, projectedY, projectedZ
        // Turns the projected point by positionAngle, the same angle found for the unit vector in
        // computePositions, so every moon is expressed in that common orientation.
        m = projectedX * Math.cos(positionAngle) - projectedY * Math.sin(positionAngle); // X value to display
        n = projectedX * Math.sin(positionAngle) + projectedY * Math.cos(positionAngle); // Y value to display
        d = projectedZ;
        // Adds |depth| / moon.k times sqrt(1 − (m/r)²) to x; the shift is positive whatever the
        // sign of the depth and vanishes when |m| equals the orbit radius.
        s = Math.abs(d) / moon.k * Math.sqrt(1.0 - Math.pow(m / p.r, 2.0));
        m += s;
        // Perspective factor r / (r + d / 2475): a depth of 0 gives 1, a positive depth shrinks x
        // and y, a negative one enlarges them.
        double r = saturnGeoEclCoord.getRadius();
        s = r / (r + d / 2475.0);

        // Only x and y are scaled; the depth is returned as computed.
        return new CoordinatesFloat3D(m * s, n * s, d); // Coordinates scaled to radius of planet
    }

    @Override
    public CoordinatesFloat3D getPositionKm(Moon moon) {
        // getPosition works in Saturn equatorial radii, so scaling by the planet radius in
        // kilometres converts all three coordinates.
        return getPosition(moon).multiply(SaturnObject.RADIUS_KM);
    }

    /**
     * Rotates (m, n, x) by the inclination1 pair, then by the inclination2 pair, then by Saturn's
     * ecliptic longitude lambda0 and latitude beta0, storing the result in projectedX, projectedY
     * and projectedZ. Returns atan2(projectedX, projectedY), the angle of the projected point from
     * the Y axis toward X; only computePositions keeps it.
     */
    private double calculateABCD(double m, double n, double x) {
        double y = cosInclination1 * n - sinInclination1 * x;
        double y2 = sinInclination1 * n + cosInclination1 * x;
        n = cosInclination2 * m - sinInclination2 * y;
        x = sinInclination2 * m + cosInclination2 * y;
        m = Math.sin(lambda0) * n - Math.cos(lambda0) * x;
        n = n * Math.cos(lambda0) + x * Math.sin(lambda0);
        projectedX = m;
        // projectedZ is the component along the line of sight, returned by getPosition as the
        // depth.
        projectedZ = n * Math.cos(beta0) + Math.sin(beta0) * y2;
        projectedY = y2 * Math.cos(beta0) - n * Math.sin(beta0);

        return Math.atan2(projectedX, projectedY);
    }

    /**
     * Each case builds a new MoonParameters with lambda, Omega and gamma in radians and r in
     * equatorial radii; any other moon falls to the default and gets null.
     */
    private MoonsEphemeris.MoonParameters getMoonParameters(Moon moon) {
        switch (moon) {
            case Mimas:
                return getMimas();
            case Enceladus:
                return getEnceladus();
            case Tethys:
                return getTethys();
            case Dione:
                return getDione();
            case Rhea:
                return getRhea();
            case Titan:
                return getTitan();
            case Hyperion:
                return getHyperion();
            case Iapetus:
                return getIapetus();
            default:
                return null;
        }
    }

    /**
     * s is the mean longitude with three libration terms and d its distance from a perihelion
     * advancing 365.549° a year; lambda adds a three-term equation of the centre, and r uses the
     * same true anomaly in 3.06879 / (1 + 0.01905 cos v). The inclination is fixed and the node
     * regresses 365.072° a year.
     */
    private MoonsEphemeris.MoonParameters getMimas() {
        double s = (127.64 + 381.994497 * elapsedDays - 43.57 * Math.sin(mimasLibrationAngle) - 0.72 * Math.sin(3 * mimasLibrationAngle) - 0.02144 * Math.sin(5 * mimasLibrationAngle)) * DEG_TO_RAD;
        double d = s - (106.1 + 365.549 * elapsedYears) * DEG_TO_RAD;
        double lambda = s + (2.18287 * Math.sin(d) + 0.025988 * Math.sin(2 * d) + 0.00043 * Math.sin(3 * d)) * DEG_TO_RAD;

        MoonsEphemeris.MoonParameters s2 = new MoonsEphemeris.MoonParameters();
        s2.lambda = lambda;
        s2.r = 3.06879 / (1 + 0.01905 * Math.cos(d + (2.18287 * Math.sin(d) + 0.025988 * Math.sin(2 * d) + 0.00043 * Math.sin(3 * d)) * DEG_TO_RAD));
        s2.gamma = 0.02727949620867137;
        s2.Omega = (54.5 - 365.072 * elapsedYears) * DEG_TO_RAD;

        return s2;
    }

    /**
     * Same pattern as Mimas, with the mean longitude perturbed by enceladusArgument and
     * secondArgument and a two-term equation of the centre.
     */
    private MoonsEphemeris.MoonParameters getEnceladus() {
        double d = (200.317 + 262.7319002 * elapsedDays + 0.25667 * Math.sin(enceladusArgument) + 0.20883 * Math.sin(secondArgument)) * DEG_TO_RAD;
        double anomaly = d - (309.107 + 123.44121 * elapsedYears) * DEG_TO_RAD;
        double lambda = d + (0.55577 * Math.sin(anomaly) + 0.00168 * Math.sin(2 * anomaly)) * DEG_TO_RAD;

        MoonsEphemeris.MoonParameters s2 = new MoonsEphemeris.MoonParameters();
        s2.lambda = lambda;
        s2.r = 3.94118 / (1.00000 + 0.00485 * Math.cos(anomaly + (0.55577 * Math.sin(anomaly) + 0.00168 * Math.sin(2 * anomaly)) * DEG_TO_RAD));
        s2.gamma = 0.00045727626402251436;
        s2.Omega = (348 - 151.95 * elapsedYears) * DEG_TO_RAD;

        return s2;
    }

    /**
     * Treated as circular: a fixed radius and no equation of the centre. Example: after one year
     * the node sits at 111.33 − 72.2441 = 39.0859°.
     */
    private MoonsEphemeris.MoonParameters getTethys() {
        MoonsEphemeris.MoonParameters s2 = new MoonsEphemeris.MoonParameters();
        s2.lambda = (285.306 + 190.69791226 * elapsedDays + 2.063 * Math.sin(mimasLibrationAngle) + 0.03409 * Math.sin(3 * mimasLibrationAngle) + 0.001015 * Math.sin(5 * mimasLibrationAngle)) * DEG_TO_RAD;
        s2.r = 4.880998;
        s2.gamma = 0.01915673386988976;
        s2.Omega = (111.33 - 72.2441 * elapsedYears) * DEG_TO_RAD;

        return s2;
    }

    /**
     * Same pattern as Enceladus, with the two perturbation terms of opposite sign and smaller
     * size.
     */
    private MoonsEphemeris.MoonParameters getDione() {
        double d = (254.712 + 131.53493193 * elapsedDays - 0.0215 * Math.sin(enceladusArgument) - 0.01733 * Math.sin(secondArgument)) * DEG_TO_RAD;
        double anomaly = d - (174.8 + 30.82 * elapsedYears) * DEG_TO_RAD;
        double lambda = d + (0.24717 * Math.sin(anomaly) + 0.00033 * Math.sin(2 * anomaly)) * DEG_TO_RAD;

        MoonsEphemeris.MoonParameters s2 = new MoonsEphemeris.MoonParameters();
        s2.lambda = lambda;
        s2.r = 6.24871 / (1.00000 + 0.002157 * Math.cos(anomaly + (0.24717 * Math.sin(anomaly) + 0.00033 * Math.sin(2 * anomaly)) * DEG_TO_RAD));
        s2.gamma = 0.00024260076602721178;
        s2.Omega = (232 - 30.27 * elapsedYears) * DEG_TO_RAD;

        return s2;
    }

    /**
     * Eccentricity and perihelion come from adding a vector of length 0.001 at titanMeanLongitude
     * to one of length 0.000265 at d, so i ranges from 0.000735 to 0.001265 and E is the direction
     * of the sum.
     */
    private MoonsEphemeris.MoonParameters getRhea() {
        double d = (342.7 + 10.057 * elapsedYears) * DEG_TO_RAD;
        double sinSum = 0.001 * Math.sin(titanMeanLongitude) + 0.000265 * Math.sin(d);
        double cosSum = 0.001 * Math.cos(titanMeanLongitude) + 0.000265 * Math.cos(d);
        double i = Math.sqrt(sinSum * sinSum + cosSum * cosSum);
        double E = Math.atan2(sinSum, cosSum);
        double t = (345 - 10.057 * elapsedYears) * DEG_TO_RAD;
        double lambda = (359.244 + 79.6900472 * elapsedDays + 0.086754 * Math.sin(t)) * DEG_TO_RAD;
        double z = (28.0362 + 0.346898 * Math.cos(t) + 0.0193 * Math.cos(thirdArgument)) * DEG_TO_RAD;
        double k = (168.8034 + 0.736936 * Math.sin(t) + 0.041 * Math.sin(thirdArgument)) * DEG_TO_RAD;

        // Arguments are eccentricity, mean longitude, perihelion, semi-major axis, node and
        // inclination, as getSubroutine uses them.
        return getSubroutine(i, lambda, E, 8.725924, k, z);
    }

    private MoonsEphemeris.MoonParameters getTitan() {
        double s = (261.1582 + 22.57697855 * epochDays + 0.074025 * Math.sin(thirdArgument)) * DEG_TO_RAD;
        double s2 = (27.45141 + 0.295999 * Math.cos(thirdArgument)) * DEG_TO_RAD;
        double k = (168.66925 + 0.628808 * Math.sin(thirdArgument)) * DEG_TO_RAD;
        double d = Math.sin(tiltArgument) * Math.sin(k - nodeArgument);
        double den = Math.cos(tiltArgument) * Math.sin(s2) - Math.sin(tiltArgument) * Math.cos(s2) * Math.cos(k - nodeArgument);
        // The node and inclination differences combine into a vector whose direction is E and
        // length is i.
        double E = Math.atan2(d, den);
        double i = Math.sqrt(d * d + den * den);
        double g = titanMeanLongitude - k - E;

        // Iterative solution for the longitude
        double lambda = 0.;
        // lambda depends on g and g on lambda, so three fixed passes refine them; there is no
        // convergence test.
        for (int I = 1; I <= 3; I++) {
            lambda = titanMeanLongitude + 0.0065476027 * (Math.sin(2 * g) - Math.sin(3.590571622348327));
            g = lambda - k - E;
        }

        // This r is passed to getSubroutine as the eccentricity, after the correction by l =
        // 2(hyperionArgument − lambda).
        double r = 0.029092 + 0.00019048 * (Math.cos(2 * g) - Math.cos(3.590571622348327));
        double l = 2 * (hyperionArgument - lambda);
        d = Math.sin(s2) * Math.sin(k - nodeArgument);
        den = Math.cos(tiltArgument) * Math.sin(s2) * Math.cos(k - nodeArgument) - Math.sin(tiltArgument) * Math.cos(s2);
        double f = Math.atan2(d, den) + nodeArgument;
        double r1 = r + 0.002778797 * r * Math.cos(l);
        double lambda1 = lambda + 0.0027788259685627716 * Math.sin(l);
        double theta = 2 * hyperionArgument - 2 * f + E;
        double correction = 0.9375 * r * r * Math.sin(l) + 0.1875 * i * i * Math.sin((hyperionArgument - f) * 2);
        // k1 becomes the mean longitude, corrected by titanEccentricity terms in iapetusArgument
        // and the l-based correction.
        double k1 = s - (titanEccentricity * Math.sin(iapetusArgument)
                + 0.75 * titanEccentricity * titanEccentricity * Math.sin(2 * iapetusArgument) + correction) * 0.004446121549700435;
        // gamma1 shifts inclination and node along theta; the node shift divides by sin(s2), with
        // s2 staying near 27.45°, well away from zero.
        double gamma1 = i * 0.0005557651937125544;
        double s3 = s2 + gamma1 * Math.cos(theta);

        // lambda1 is passed as the perihelion and k1 as the mean longitude, with semi-major axis
        // 20.216193.
        return getSubroutine(r1, k1, lambda1, 20.216193, k + gamma1 * Math.sin(theta) / Math.sin(s2), s3);
    }

    /**
     * Series in eta, s2, w and c; sigma2 and e3 are sigma and e2 offset by fixed angles.
     */
    private MoonsEphemeris.MoonParameters getHyperion() {
        double eta = (92.39 + 0.5621071 * epochDaysJ2000) * DEG_TO_RAD;
        double s2 = (148.19 - 19.18 * epochYearsJ2000) * DEG_TO_RAD;
        double sigma = (184.8 - 35.41 * epochYearsAlt) * DEG_TO_RAD;
        double sigma2 = sigma - 0.1308996938995747;
        double epsilon = (176 + 12.22 * epochYearsJ2000) * DEG_TO_RAD;
        double e2 = (8 + 24.44 * epochYearsJ2000) * DEG_TO_RAD;
        double e3 = e2 + 0.08726646259971647;
        double c2 = (69.898 - 18.67088 * epochYearsJ2000) * DEG_TO_RAD;
        double c = 2 * (c2 - hyperionArgument);
        double w = (94.9 - 2.292 * epochYearsJ2000) * DEG_TO_RAD;
        double r5 = 0.103458 - 0.004099 * Math.cos(eta) - 0.000167 * Math.cos(s2 + eta) + 0.000235 * Math.cos(s2 - eta) + 0.02303 * Math.cos(s2)
                - 0.00212 * Math.cos(2 * s2) + 0.000151 * Math.cos(3 * s2) + 0.00013 * Math.cos(c);
        double u5 = (177.047 + 16.91993829 * epochDaysJ2000 + 0.15648 * Math.sin(w) + 9.142 * Math.sin(eta) + 0.007 * Math.sin(2 * eta) - 0.014 * Math.sin(3 * eta) + 0.2275 * Math.sin(s2 + eta) + 0.2112 * Math.sin(s2 - eta) - 0.26 * Math.sin(s2) - 0.0098 * Math.sin(2 * s2) - 0.013 * Math.sin(epsilon)
                + 0.017 * Math.sin(e2) - 0.0303 * Math.sin(c)) * DEG_TO_RAD;
        double alpha = (27.3347 + 0.643486 * Math.cos(w) + 0.315 * Math.cos(thirdArgument) + 0.018 * Math.cos(sigma) - 0.018 * Math.cos(e3)) * DEG_TO_RAD;
        double theta = (168.6812 + 1.40136 * Math.cos(w) + 0.68599 * Math.sin(thirdArgument) - 0.0392 * Math.sin(e3) + 0.0366 * Math.sin(sigma2)) * DEG_TO_RAD;
        double q = 24.50601 - 0.08686 * Math.cos(eta) - 0.00166 * Math.cos(s2 + eta) + 0.00175 * Math.cos(s2 - eta);
        double p = c2 + (0.15648 * Math.sin(w) - 0.4457 * Math.sin(eta) - 0.2657 * Math.sin(s2 + eta) - 0.3573 * Math.sin(s2 - eta) - 12.872 * Math.sin(s2)
                + 1.668 * Math.sin(2 * s2) - 0.2419 * Math.sin(3 * s2) - 0.07 * Math.sin(c)) * DEG_TO_RAD;

        // r5 is passed as eccentricity, u5 as mean longitude, p as perihelion, q as semi-major
        // axis, theta as node and alpha as inclination.
        return getSubroutine(r5, u5, p, q, theta, alpha);
    }

    private MoonsEphemeris.MoonParameters getIapetus() {
        double meanLongitude = (261.1582 + 22.57697855 * epochDays) * DEG_TO_RAD;
        double delta = (91.796 + 0.562 * epochCenturies) * DEG_TO_RAD;
        double s2 = (4.367 - 0.195 * epochCenturies) * DEG_TO_RAD;
        double k = (146.819 - 3.198 * epochCenturies) * DEG_TO_RAD;
        double f = (60.47 + 1.521 * epochCenturies) * DEG_TO_RAD;
        double s = (205.055 - 2.091 * epochCenturies) * DEG_TO_RAD;
        double q = 0.028298 + 0.001156 * epochCenturiesAlt;
        double gamma = (352.91 + 11.71 * epochCenturiesAlt) * DEG_TO_RAD;
        double alpha = (76.3852 + 4.53795125 * epochDaysAlt) * DEG_TO_RAD;
        double c = (18.4602 - 0.9518 * epochCenturiesAlt - 0.072 * epochCenturiesAlt * epochCenturiesAlt + 0.0054 * epochCenturiesAlt * epochCenturiesAlt * epochCenturiesAlt) * DEG_TO_RAD;
        double w = (143.198 - 3.919 * epochCenturiesAlt + 0.116 * epochCenturiesAlt * epochCenturiesAlt + 0.008 * epochCenturiesAlt * epochCenturiesAlt * epochCenturiesAlt) * DEG_TO_RAD;

        // Angular arguments of the perturbation terms
        double ell = alpha - gamma;
        // Differences of angles that, combined below into u1 to u12, are the arguments of the
        // periodic terms.
        double g = gamma - w;
        double g1 = g - s2;
        double g2 = g - f;
        double ls = hyperionArgument - delta;
        double gs = delta - k;
        double lT = meanLongitude - titanMeanLongitude;
        double gT = titanMeanLongitude - s;
        double u1 = (ell + g1 - ls - gs) * 2;
        double u2 = ell + g2;
        double u3 = u2 - lT - gT;
        double u4 = ell + (g1 - ls - gs) * 2;
        double u5 = lT + gT - g2;
        double u6 = (gs + ls) * 2;

        // The semi-major axis, within 0.06286 of 58.935028 because the two cosine terms sum to at
        // most that much.
        double a3 = 0.004638 * Math.cos(u1) + 58.935028 + 0.058222 * Math.cos(u3);

        double u7 = g2 - gT;
        double u8 = u6 - g1 * 2;
        double u9 = ell + u3;
        // The eccentricity: q plus six small cosine terms.
        double r3 = q - 0.0014097 * Math.cos(u7) + 0.0003733 * Math.cos(u8) + 0.000118 * Math.cos(u4) + 0.0002408 * Math.cos(ell)
                + 0.0002849 * Math.cos(u9) + 0.000619 * Math.cos(u5);

        // Perihelion terms are divided by q, so with q near 0.0283 a small sine sum moves the
        // perihelion by many times its size.
        double w3 = gamma + (0.08077 * Math.sin(u7) + 0.02139 * Math.sin(u8) - 0.00676 * Math.sin(u4) + 0.0138 * Math.sin(ell)
                + 0.01632 * Math.sin(u9) + 0.03547 * Math.sin(u5)) * DEG_TO_RAD / q;

        double correction = 0.04299 * Math.sin(u3) - 0.00789 * Math.sin(u1) - 0.06312 * Math.sin(ls)
                - 0.00295 * Math.sin(2 * ls) - 0.02231 * Math.sin(u6);
        double u10 = u6 + s2;
        // alpha3 is the mean longitude; gamma3 and theta3 are inclination and node, the node terms
        // divided by sin(c).
        double alpha3 = alpha - (correction + 0.0065 * Math.sin(u10)) * DEG_TO_RAD;
        double u11 = u2 + lT + gT + f;
        double u12 = u3 + f;
        double gamma3 = c + (0.04204 * Math.cos(u10) + 0.00235 * Math.cos(u11) + 0.0036 * Math.cos(u12)) * DEG_TO_RAD;
        double theta3 = w + (0.04204 * Math.sin(u10) + 0.00235 * Math.sin(u11)
                + 0.00358 * Math.sin(u12)) * DEG_TO_RAD / Math.sin(c);

        return getSubroutine(r3, alpha3, w3, a3, theta3, gamma3);
    }

    /**
     * Turns eccentricity i, mean longitude, perihelion, semi-major axis r5, node k and inclination
     * f into the lambda, r, gamma and Omega that getPosition reads, carrying the orbit plane into
     * the frame of the inclination1 pair.
     */
    private MoonsEphemeris.MoonParameters getSubroutine(double i, double meanLongitude, double perihelion, double r5, double k, double f) {
        double i2 = i * i;
        double i3 = i2 * i;
        // The series below is the equation of the centre to fifth order in i; it is zero when i is
        // zero, so a circular orbit keeps its mean longitude.
        double anomaly = meanLongitude - perihelion;

        // Equation of the center as a series in the eccentricity
        double s6 = (2 * i - 0.25 * i3 + 0.0520833333 * i3 * i2) * Math.sin(anomaly)
                + (1.25 * i2 - 0.458333333 * i2 * i2) * Math.sin(2 * anomaly)
                + (1.083333333 * i3 - 0.671875 * i2 * i3) * Math.sin(3 * anomaly)
                + 1.072917 * i2 * i2 * Math.sin(4 * anomaly)
                + 1.142708 * i2 * i3 * Math.sin(5 * anomaly);

        // The node is measured from the same fixed angle that getPosition subtracts.
        double s = k - 2.946311254242652;

        // Spherical-triangle terms for the new inclination and node. Example: f = 0 gives num = 0
        // and T = −sinInclination1, so gamma = asin(sinInclination1).
        double num = Math.sin(f) * Math.sin(s);
        double T = cosInclination1 * Math.sin(f) * Math.cos(s) - sinInclination1 * Math.cos(f);

        MoonsEphemeris.MoonParameters s2 = new MoonsEphemeris.MoonParameters();
        s2.gamma = Math.asin(Math.sqrt(num * num + T * T));

        double omega = Math.atan2(num, T);

        // Adding the fixed angle back keeps Omega consistent with the subtraction in getPosition.
        s2.Omega = 2.946311254242652 + omega;
        // The true longitude is shifted by the change in node and by the angle between the two
        // planes measured along the orbit.
        s2.lambda = meanLongitude + s6 + omega - s - Math.atan2(sinInclination1 * Math.sin(s), cosInclination1 * Math.sin(f) - Math.cos(f) * sinInclination1 * Math.cos(s));
        // Conic radius a(1 − e²) / (1 + e cos v) with v = anomaly + s6; i = 0 gives r = r5.
        s2.r = r5 * (1.00000 - i2) / (1 + i * Math.cos(anomaly + s6));

        return s2;
    }
}
