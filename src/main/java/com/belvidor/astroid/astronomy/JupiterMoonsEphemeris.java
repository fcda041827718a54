/*
 * Computes the positions of Jupiter's four large moons in two passes for one date. One pass is for
 * the Earth view; the shadow pass asks the physical ephemeris for heliocentric coordinates. Each
 * pass fills its own MoonPositionParameters and also sets the shared fields I, Omega, phi and
 * incl, which calculateABCD reads. After both passes, the coordinates are copied into the
 * inherited moonPositions. The occultation, transit, eclipse and shadow flags are then derived by
 * testing both coordinate sets against Jupiter's flattened disk. Positions are in Jupiter radii.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

public class JupiterMoonsEphemeris extends MoonsEphemeris {

    /**
     * Holds the working values of the Earth-view pass.
     */
    MoonPositionParameters moonPositionParameters = new MoonPositionParameters();

    /**
     * Holds the intermediate values of one pass: per-moon longitude and latitude in radians and
     * radius in Jupiter radii, the last output of calculateABCD, and Jupiter's ecliptic position.
     * The coordXYZ entries are replaced on every pass by getRawPosition.
     */
    private class MoonPositionParameters {
        public double[] longitudes = new double[4];
        public double[] latitudes = new double[4];
        public double[] R = new double[4];
        public double rotatedX;
        public double rotatedY;
        public double rotatedZ;
        public double beta0;
        public double lambda0;
        public double rotationAngle;
        public double psi;
        public double delta;

        private CoordinatesFloat3D[] coordXYZ = new CoordinatesFloat3D[4];

        public MoonPositionParameters() {
            for (int i = 0; i < 4; i++)
                coordXYZ[i] = new CoordinatesFloat3D();
        }
    }

    /**
     * Indexed by the IO to CALLISTO constants below.
     */
    public static final float[] RADIUS_KM = {1821.0f, 1560.0f, 2634.0f, 2410.0f};

    public static final int IO = 0;
    public static final int EUROPA = 1;
    public static final int GANYMEDE = 2;
    public static final int CALLISTO = 3;

    /**
     * These are overwritten by each pass. Because the shadow pass runs second, they hold that
     * pass's values once computePositions returns.
     */
    double phi;
    double I;
    double incl;
    double Omega;

    /**
     * Holds the working values of the heliocentric shadow pass. computeShadowTransitEclipse
     * compares its lambda0 with the Earth pass's.
     */
    MoonPositionParameters moonPositionParametersShadow = new MoonPositionParameters();

    double shadowX;
    double shadowY;

    public JupiterMoonsEphemeris() {
        moonPositions = new MoonPositions(4);
    }

    /**
     * This reads the Earth-view values, so it is meaningful only after computePositions has run.
     * Longitude and latitude stay in radians; the radius is scaled from Jupiter radii to km.
     */
    public CoordinatesFloat3D getJovicentricSphericalCoordinatesKm(int moonId) {
        return new CoordinatesFloat3D(moonPositionParameters.longitudes[moonId],
                moonPositionParameters.latitudes[moonId], moonPositionParameters.R[moonId] * JupiterObject.RADIUS_KM);
    }

    @Override
    public void computePositions(DatePosition datePosition, boolean sorted) {
        // Order matters here. Both passes must finish and be copied before
        // computeShadowTransitEclipse, which reads both coordinate lists and both lambda0 values.
        // Sorting comes last, after the flags are set index by index.
        computePositions(datePosition, false, moonPositionParameters);
        computePositions(datePosition, true, moonPositionParametersShadow);

        for (int i = 0; i < 4; i++) {
            moonPositions.coordXYZ.set(i, moonPositionParameters.coordXYZ[i]);
            moonPositions.coordXYZShadow.set(i, moonPositionParametersShadow.coordXYZ[i]);
        }

        computeShadowTransitEclipse();

        if (sorted)
            moonPositions.sortByDistance();
    }

    /**
     * One pass. With shadow true, it uses heliocentric Jupiter coordinates and a matching light
     * time, giving the moons' positions as lit by the Sun.
     */
    private void computePositions(DatePosition datePosition, boolean shadow, MoonPositionParameters moonPositionParameters) {
        double t;
        double JD;

        double lambda0;
        double beta0;
        double delta;

        double lambdaPrime1;
        double lambdaPrime2;
        double lambdaPrime3;
        double lambdaPrime4;

        double tau1;
        double tau2;

        double tau;
        double psi;

        double k1, k2;

        tau1 = 1.3966626;
        tau2 = 0.0003088;

        // computeElements supplies the distance, ascending node, orbital inclination and
        // visibility used below.
        JupiterObject jupiterObject = new JupiterObject();
        jupiterObject.computeElements(datePosition);

        JupiterPhysicalEphemeris physicalEphemeris = new JupiterPhysicalEphemeris();
        physicalEphemeris.setHeliocentric(shadow);
        physicalEphemeris.compute(datePosition);
        Coordinates3D coordE = physicalEphemeris.getGeocentricEclipticalCoordinates();

        // These angles are later used as rotation angles in calculateABCD, and the radius is used
        // for the perspective scaling in getRawPosition.
        lambda0 = coordE.getLongitude();
        beta0 = coordE.getLatitude();
        delta = coordE.getRadius();

        moonPositionParameters.lambda0 = lambda0;
        moonPositionParameters.beta0 = beta0;
        moonPositionParameters.delta = delta;

        double lightTime;
        JD = JulianDate.getJD(datePosition);

        // The shadow pass takes its light time from jupiterObject's distance; the Earth pass uses
        // delta.
        if (shadow)
            lightTime = Ephemeris.getLightTimeDays(jupiterObject.getDistanceAU());
        else
            lightTime = Ephemeris.getLightTimeDays(delta);

        // days since JD 2443000.5, corrected for light time
        double days = JD - 2443000.5 - lightTime;

        t = (JD - 2433282.423) / 36525.0;

        // Mean longitudes in degrees are an epoch value plus a daily rate times days. They are
        // reduced modulo 360 and then converted to radians. For days = 1, lambdaPrime1 = 106.07719
        // + 203.48895579 = 309.56614579°. Java's % keeps the sign, so negative days give negative
        // angles, which sin and cos accept.
        lambdaPrime1 = 106.07719 + 203.48895579 * days;
        lambdaPrime2 = 175.73161 + 101.374724735 * days;
        lambdaPrime3 = 120.55883 + 50.317609207 * days;
        lambdaPrime4 = 84.44459 + 21.571071177 * days;

        lambdaPrime1 %= 360.0;
        lambdaPrime2 %= 360.0;
        lambdaPrime3 %= 360.0;
        lambdaPrime4 %= 360.0;

        lambdaPrime1 *= Math.PI / 180.0;
        lambdaPrime2 *= Math.PI / 180.0;
        lambdaPrime3 *= Math.PI / 180.0;
        lambdaPrime4 *= Math.PI / 180.0;

        // These two slowly increasing angles enter the periodic corrections of the longitudes.
        double omega1 = 188.184 + 0.00712734 * days;
        omega1 %= 360.0;
        double omega2 = 335.2868 + 0.00184 * days;
        omega2 %= 360.0;

        omega1 *= Math.PI / 180.0;
        omega2 *= Math.PI / 180.0;

        // These decreasing angles are the reference angles for the latitudes of the first three
        // moons.
        double bigOmega1 = 312.3346 - 0.13279386 * days;
        bigOmega1 %= 360;
        double bigOmega2 = 100.4411 - 0.03263064 * days;
        bigOmega2 %= 360;
        double bigOmega3 = 119.1942 - 0.00717703 * days;
        bigOmega3 %= 360;

        bigOmega1 *= Math.PI / 180.0;
        bigOmega2 *= Math.PI / 180.0;
        bigOmega3 *= Math.PI / 180.0;

        // psi is not reduced modulo 360, but it changes very slowly with days.
        psi = 316.5182 - 0.00000208 * days;
        moonPositionParameters.psi = psi * (Math.PI / 180.0);

        // differences of the mean longitudes before the periodic corrections
        double lambdaDiff12 = lambdaPrime1 - lambdaPrime2;
        double lambdaDiff3 = lambdaPrime3 - omega1;
        double lambdaDiff4 = lambdaPrime4 - omega2;
        // The mean value is saved because the next line modifies lambdaPrime1, while the
        // correction of lambdaPrime2 needs the uncorrected value. Corrections are applied in
        // order, so lambdaPrime2 still sees the mean lambdaPrime3.
        double lambdaPrime1Mean = lambdaPrime1;

        lambdaPrime1 += (0.47359 * Math.sin(2.0 * lambdaDiff12) - 0.03478 * Math.sin(omega1 - omega2)) * (Math.PI / 180.0);
        lambdaPrime2 += (1.06476 * Math.sin(2.0 * (lambdaPrime2 - lambdaPrime3)) + 0.04256 * Math.sin(lambdaPrime1Mean - 2.0 * lambdaPrime2 + omega1)) * (Math.PI / 180.0);
        lambdaPrime3 += (0.16490 * Math.sin(lambdaDiff3) + 0.09081 * Math.sin(lambdaPrime3 - omega2)) * (Math.PI / 180.0);
        lambdaPrime4 += (0.84287 * Math.sin(lambdaDiff4) + 0.03431 * Math.sin(omega2 - omega1)) * (Math.PI / 180.0);

        // tau is added to the longitudes and psi only after the latitudes are computed, so the
        // latitudes use the longitudes without tau.
        tau = tau1 * t + tau2 * t * t;
        tau *= Math.PI / 180.0;

        moonPositionParameters.longitudes[0] = lambdaPrime1;
        moonPositionParameters.longitudes[1] = lambdaPrime2;
        moonPositionParameters.longitudes[2] = lambdaPrime3;
        moonPositionParameters.longitudes[3] = lambdaPrime4;

        // Each latitude is the arctangent of a small coefficient times the sine of the longitude
        // measured from that moon's reference angle.
        moonPositionParameters.latitudes[0] = Math.atan(0.0006393 * Math.sin(lambdaPrime1 - bigOmega1));
        moonPositionParameters.latitudes[1] = Math.atan(0.0081004 * Math.sin(lambdaPrime2 - bigOmega2));
        moonPositionParameters.latitudes[2] = Math.atan(0.0032402 * Math.sin(lambdaPrime3 - bigOmega3));
        moonPositionParameters.latitudes[3] = Math.atan(-0.0076579 * Math.sin(lambdaPrime4 - moonPositionParameters.psi));

        // Small relative changes to each mean radius, giving R = Gp × (1 + kappa) in Jupiter
        // radii.
        double[] kappa = new double[4];
        kappa[0] = -0.0041339 * Math.cos(2.0 * lambdaDiff12);
        kappa[1] = 0.0093848 * Math.cos(lambdaDiff12);
        kappa[2] = -0.0014388 * Math.cos(lambdaDiff3);
        kappa[3] = -0.0073546 * Math.cos(lambdaDiff4);

        double[] Gp = {5.90569, 9.39657, 14.98832, 26.36273};

        for (int i = 0; i < 4; i++) {
            moonPositionParameters.R[i] = Gp[i] * (1.0 + kappa[i]);
            moonPositionParameters.longitudes[i] += tau;
        }

        moonPositionParameters.psi += tau;

        // periodic terms, computed but not applied
        k1 = Math.sin(Math.toRadians(0.1720593648 * days));
        k2 = Math.sin(Math.toRadians(34.486 - 0.0161731 * days));

        // The angle grows linearly in centuries since 1900 and is converted to radians before
        // calculateABCD uses it.
        I = 0.0006 * Ephemeris.getCenturiesSince1900(JD) + 3.120262;
        I = Math.toRadians(I);
        Omega = jupiterObject.getLongitudeAscendingNode();
        phi = moonPositionParameters.psi - Omega;
        incl = jupiterObject.getInclinationOrbit();

        // Passing the unit z vector rotates Jupiter's pole into the sky frame, and the returned
        // atan2 gives its angle. getRawPosition later rotates each moon by this angle. This call
        // also overwrites rotatedX/Y/Z, which getRawPosition then replaces.
        moonPositionParameters.rotationAngle = calculateABCD(0.0, 0.0, 1.0, moonPositionParameters);

        moonPositionParameters.coordXYZ[0] = getRawPosition(Moon.Io, moonPositionParameters, shadow);
        moonPositionParameters.coordXYZ[1] = getRawPosition(Moon.Europa, moonPositionParameters, shadow);
        moonPositionParameters.coordXYZ[2] = getRawPosition(Moon.Ganymede, moonPositionParameters, shadow);
        moonPositionParameters.coordXYZ[3] = getRawPosition(Moon.Callisto, moonPositionParameters, shadow);

        // The red spot offset is taken only from the Earth pass. Visibility is set in both passes,
        // so the shadow pass's value is the one that remains.
        if (!shadow)
            moonPositions.setRedSpotLonDiff(physicalEphemeris.getRedSpotCentralOffsetAngle());

        moonPositions.setPlanetVisible(jupiterObject.isVisible(datePosition));
    }

    private int getMoonIndex(Moon moon) {
        switch (moon) {
            case Io:
                return IO;
            case Europa:
                return EUROPA;
            case Ganymede:
                return GANYMEDE;
            case Callisto:
                return CALLISTO;
        }

        return IO;
    }

    /**
     * Builds rectangular coordinates in Jupiter radii, in a frame whose x axis points along psi.
     * calculateABCD turns them into the sky frame, and the result is then rotated by the pass's
     * rotationAngle.
     */
    private CoordinatesFloat3D getRawPosition(Moon moon, MoonPositionParameters moonPosParam, boolean shadow) {
        CoordinatesFloat3D coordXYZ;
        double x = 0;
        double y = 0;
        double z = 0;

        int moonIndex = getMoonIndex(moon);
        x = moonPosParam.R[moonIndex] * Math.cos(moonPosParam.longitudes[moonIndex] - moonPosParam.psi) * Math.cos(moonPosParam.latitudes[moonIndex]);
        y = moonPosParam.R[moonIndex] * Math.sin(moonPosParam.longitudes[moonIndex] - moonPosParam.psi) * Math.cos(moonPosParam.latitudes[moonIndex]);
        z = moonPosParam.R[moonIndex] * Math.sin(moonPosParam.latitudes[moonIndex]);

        calculateABCD(x, y, z, moonPosParam);

        x = moonPosParam.rotatedX * Math.cos(moonPosParam.rotationAngle) -
                moonPosParam.rotatedY * Math.sin(moonPosParam.rotationAngle);
        y = moonPosParam.rotatedX * Math.sin(moonPosParam.rotationAngle) +
                moonPosParam.rotatedY * Math.cos(moonPosParam.rotationAngle);

        z = moonPosParam.rotatedZ;

        // The added term is zero when z is zero or when |x| equals the moon's radius R.
        x = x + (Math.abs(z) / moon.k) * Math.sqrt(1.0 - Math.pow((x / moonPosParam.R[moonIndex]), 2));

        // This is perspective scaling: a positive z enlarges the denominator and shrinks x and y,
        // while a negative z enlarges them.
        x *= moonPosParam.delta / (moonPosParam.delta + (z / 2095.0));
        y *= moonPosParam.delta / (moonPosParam.delta + (z / 2095.0));

        coordXYZ = new CoordinatesFloat3D(x, y, z);

        return coordXYZ;
    }

    /**
     * For each moon, the shadow coordinates are tested first and the moon coordinates second. A
     * point lies on the disk when x² + (1.071374·y)² < 1, an ellipse with semi-axis 1 in x.
     */
    private void computeShadowTransitEclipse() {
        Boolean occultation;
        Boolean transit;
        Boolean eclipse;
        Boolean shadow;

        for (int i = 0; i < 4; i++) {
            occultation = false;
            transit = false;
            eclipse = false;
            shadow = false;

            CoordinatesFloat3D coordXYZS = moonPositions.coordXYZShadow.get(i);
            double yRescaled = coordXYZS.y * 1.071374;
            if (((double) coordXYZS.x * coordXYZS.x + yRescaled * yRescaled) < 1.0) {
                if (coordXYZS.r < 0) {
                    double halfWidth;
                    double angle;

                    // halfWidth is the disk's half-width at that height. The angle is shifted by
                    // the difference between the two passes' lambda0 values. With x = 0.5 on the
                    // center line the angle is 30°; a 10° difference gives 20°, so x becomes sin
                    // 20° ≈ 0.342. Shadows beyond ±90° are not shown. This x change is written
                    // into the object held in moonPositions.coordXYZShadow.
                    halfWidth = Math.sqrt(1.0 - yRescaled * yRescaled);
                    angle = Math.asin(coordXYZS.x / halfWidth);
                    angle = angle - moonPositionParameters.lambda0 + moonPositionParametersShadow.lambda0;

                    if (Math.abs(angle) < (float) (Math.PI / 2)) {
                        shadow = true;
                        coordXYZS.x = (float) (halfWidth * Math.sin(angle));
                    }
                } else {
                    eclipse = true;
                }
            }

            CoordinatesFloat3D coordXYZ = moonPositions.coordXYZ.get(i);
            yRescaled = coordXYZ.y * 1.071374;
            // A moon on the disk counts as an occultation when r is positive, and as a transit
            // otherwise.
            if (((double) coordXYZ.x * coordXYZ.x + yRescaled * yRescaled) < 1.0) {
                if (coordXYZ.r > 0) {
                    occultation = true;
                } else {
                    transit = true;
                }
            }

            // All four flags are written for every moon, so values left over from an earlier date
            // are cleared.
            moonPositions.occultation.set(i, occultation);
            moonPositions.transit.set(i, transit);
            moonPositions.eclipsed.set(i, eclipse);
            moonPositions.shadowVisible.set(i, shadow);
        }
    }

    /**
     * Applies the rotation chain in a fixed order. It reads the shared fields I, phi, incl and
     * Omega, so the current pass must set them before calling. The result is stored in the rotated
     * fields, and the method returns atan2(rotatedX, rotatedY).
     */
    private double calculateABCD(double x, double y, double z, MoonPositionParameters moonPositionParams) {
        double tmp;
        // rotation around x-axis by the equator inclination I
        double B = y * Math.cos(I) - z * Math.sin(I);
        double C = y * Math.sin(I) + z * Math.cos(I);
        double A = x;
        // rotation around z-axis by phi
        tmp = A * Math.cos(phi) - B * Math.sin(phi);
        B = A * Math.sin(phi) + B * Math.cos(phi);
        A = tmp;
        // rotation around x-axis by incl
        tmp = B * Math.cos(incl) - C * Math.sin(incl);
        C = B * Math.sin(incl) + C * Math.cos(incl);
        B = tmp;
        // rotation around z-axis by Omega
        tmp = A * Math.cos(Omega) - B * Math.sin(Omega);
        B = A * Math.sin(Omega) + B * Math.cos(Omega);
        A = tmp;
        // rotation around z-axis by lambda0
        tmp = A * Math.sin(moonPositionParams.lambda0) - B * Math.cos(moonPositionParams.lambda0);
        B = A * Math.cos(moonPositionParams.lambda0) + B * Math.sin(moonPositionParams.lambda0);
        A = tmp;
        // rotation around y-axis for -beta0
        moonPositionParams.rotatedX = A;
        moonPositionParams.rotatedZ = C * Math.sin(moonPositionParams.beta0) + B * Math.cos(moonPositionParams.beta0);
        moonPositionParams.rotatedY = C * Math.cos(moonPositionParams.beta0) - B * Math.sin(moonPositionParams.beta0);

        return Math.atan2(moonPositionParams.rotatedX, moonPositionParams.rotatedY);
    }
}
