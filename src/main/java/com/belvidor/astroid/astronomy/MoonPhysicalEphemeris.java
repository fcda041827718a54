/*
 * Derives the Moon's libration, the position angle of its axis and the Sun's selenographic
 * position for one date, using the lunar and solar coordinates and the arguments produced by
 * MoonObject. compute first stores F, the node and the ρ, σ, τ series in fields. It then calls the
 * private libration helper twice: once for the direction of the Moon seen from the Earth and once
 * for its heliocentric direction. The helper reads those fields, so the series must be set before
 * either call. Results go into the inherited fields and into the two libration fields read by the
 * getters.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

/**
 * Physical ephemeris of the Moon after Meeus, Astronomical Algorithms, ch. 53: optical and physical
 * libration (geocentric), the position angle of the axis and the selenographic position of the Sun.
 * The ρ, σ, τ series are those of astronomia's moon.js (Meeus p. 372-373).
 * Fields of PhysicalEphemeris: P position angle of the axis, DE = b (selenographic latitude of the
 * Earth), DS = b0 (selenographic latitude of the Sun), omega = selenographic colongitude of the Sun.
 */
public class MoonPhysicalEphemeris extends PhysicalEphemeris {

    private static final double D2R = Math.PI / 180.0;
    /** Inclination of the mean lunar equator to the ecliptic (IAU), 1.54242°. */
    private static final double I = 1.54242 * D2R;

    private double librationLon, librationLat;
    /**
     * These are shared between compute and libration() and hold the values of the last computed
     * date.
     */
    private double F, omegaNode, rho, sigma, tau;

    public MoonPhysicalEphemeris() {
    }

    /** Computes everything for the date. */
    public void setDatePosition(DatePosition datePosition) {
        compute(datePosition);
    }

    @Override
    public void compute(DatePosition datePosition) {
        this.datePosition = datePosition.copy();

        MoonObject moon = new MoonObject();
        moon.computeElements(datePosition);
        Coordinates3D moonEcl = moon.geoEclCoord;
        Coordinates3D sunEcl = moon.geoEclCoordSun;
        jd = moon.getJDE();

        // T counts Julian centuries of 36525 days from JD 2451545.0, taken from MoonObject's
        // dynamical-time JDE. It drives K1, K2 and the low-accuracy nutation below.
        double T = (jd - 2451545.0) / 36525.0;
        double D = moon.getD(), M = moon.getM(), Mm = moon.getMp(), E = moon.getE();
        F = moon.getF();
        omegaNode = moon.getOmega();
        // K1 and K2 enter only the τ series.
        double K1 = (119.75 + 131.849 * T) * D2R;
        double K2 = (72.56 + 20.186 * T) * D2R;

        // The three series are summed in degrees and converted to radians once. They are kept in
        // fields because libration() adds them as physical libration.
        rho = (-0.02752 * Math.cos(Mm) - 0.02245 * Math.sin(F) + 0.00684 * Math.cos(Mm - 2 * F)
                - 0.00293 * Math.cos(2 * F) - 0.00085 * Math.cos(2 * F - 2 * D) - 0.00054 * Math.cos(Mm - 2 * D)
                - 0.00020 * Math.sin(Mm + F) - 0.00020 * Math.cos(Mm + 2 * F) - 0.00020 * Math.cos(Mm - F)
                + 0.00014 * Math.cos(Mm + 2 * F - 2 * D)) * D2R;
        sigma = (-0.02816 * Math.sin(Mm) + 0.02244 * Math.cos(F) - 0.00682 * Math.sin(Mm - 2 * F)
                - 0.00279 * Math.sin(2 * F) - 0.00083 * Math.sin(2 * F - 2 * D) + 0.00069 * Math.sin(Mm - 2 * D)
                + 0.00040 * Math.cos(Mm + F) - 0.00025 * Math.sin(2 * Mm) - 0.00023 * Math.sin(Mm + 2 * F)
                + 0.00020 * Math.cos(Mm - F) + 0.00019 * Math.sin(Mm - F) + 0.00013 * Math.sin(Mm + 2 * F - 2 * D)
                - 0.00010 * Math.cos(Mm - 3 * F)) * D2R;
        tau = (0.02520 * E * Math.sin(M) + 0.00473 * Math.sin(2 * Mm - 2 * F) - 0.00467 * Math.sin(Mm)
                + 0.00396 * Math.sin(K1) + 0.00276 * Math.sin(2 * Mm - 2 * D) + 0.00196 * Math.sin(omegaNode)
                - 0.00183 * Math.cos(Mm - F) + 0.00115 * Math.sin(Mm - 2 * D) - 0.00096 * Math.sin(Mm - D)
                + 0.00046 * Math.sin(2 * F - 2 * D) - 0.00039 * Math.sin(Mm - F) - 0.00032 * Math.sin(Mm - M - D)
                + 0.00027 * Math.sin(2 * Mm - M - 2 * D) + 0.00023 * Math.sin(K2) - 0.00014 * Math.sin(2 * D)
                + 0.00014 * Math.cos(2 * Mm - 2 * F) - 0.00012 * Math.sin(Mm - 2 * F) - 0.00012 * Math.sin(2 * Mm)
                + 0.00011 * Math.sin(2 * Mm - 2 * M - 2 * D)) * D2R;

        // total libration of the Earth (λ without nutation, as W = λ − Δψ − Ω of the apparent λ)
        double lambda = moonEcl.getLongitude(), beta = moonEcl.getLatitude();
        double[] lb = libration(lambda, beta);
        librationLon = lb[0];
        librationLat = lb[1];
        // DE receives the Earth's selenographic latitude, which is the libration in latitude.
        DE = librationLat;

        // position angle of the axis (53.3), with the nutation of Meeus ch. 22 (low accuracy)
        double Ls = (280.4665 + 36000.7698 * T) * D2R;
        double Lm = (218.3165 + 481267.8813 * T) * D2R;
        // The nutation terms are in arcseconds, and dividing by 3600 gives degrees. For example,
        // with Ω = 90° the leading term alone is −17.20″ ≈ −0.0048°.
        double deltaPsi = (-17.20 * Math.sin(omegaNode) - 1.32 * Math.sin(2 * Ls) - 0.23 * Math.sin(2 * Lm)
                + 0.21 * Math.sin(2 * omegaNode)) / 3600.0 * D2R;
        double deltaEps = (9.20 * Math.cos(omegaNode) + 0.57 * Math.cos(2 * Ls) + 0.10 * Math.cos(2 * Lm)
                - 0.09 * Math.cos(2 * omegaNode)) / 3600.0 * D2R;
        double eps = Ecliptic.getObliquity(jd) + deltaEps;
        double V = omegaNode + deltaPsi + sigma / Math.sin(I);
        double X = Math.sin(I + rho) * Math.sin(V);
        double Y = Math.sin(I + rho) * Math.cos(V) * Math.cos(eps) - Math.cos(I + rho) * Math.sin(eps);
        // atan2 keeps w in its proper quadrant. Together with alpha, which is computed from the
        // apparent longitude λ + Δψ and the true obliquity, it yields P through asin, so P lies in
        // [−π/2, π/2] and is not shifted into 0…2π.
        double w = Math.atan2(X, Y);
        double lambdaApp = lambda + deltaPsi;
        double alpha = Math.atan2(Math.sin(lambdaApp) * Math.cos(eps) - Math.tan(beta) * Math.sin(eps), Math.cos(lambdaApp));
        P = Math.asin(Math.sqrt(X * X + Y * Y) * Math.cos(alpha - w) / Math.cos(librationLat));

        // selenographic position of the Sun (heliocentric λH, βH of the Moon)
        double lambdaSun = sunEcl.getLongitude();
        // The ratio of the Moon's to the Sun's geocentric distance is small (about 0.0026 for
        // 0.00257 AU over 1 AU). So λH is the Sun's longitude plus π with a small correction, and
        // βH is β scaled down by the same ratio.
        double ratio = moonEcl.getRadius() / sunEcl.getRadius();
        double lambdaH = lambdaSun + Math.PI + ratio * Math.cos(beta) * Math.sin(lambdaSun - lambda);
        double betaH = ratio * beta;
        // Reusing libration() with this direction yields the selenographic longitude and latitude
        // of the subsolar point instead of the sub-Earth point.
        double[] lb0 = libration(lambdaH, betaH);
        DS = lb0[1];
        // Because l lies in (−π, π], omega lies in [−π/2, 3π/2); for example, l = 10° gives 80°.
        omega = Math.PI / 2 - lb0[0];

        // geocentric ecliptic rectangular position of the Moon (AU) for getGeocentricEclipticalCoordinates
        x = moonEcl.getRadius() * Math.cos(beta) * Math.cos(lambda);
        y = moonEcl.getRadius() * Math.cos(beta) * Math.sin(lambda);
        z = moonEcl.getRadius() * Math.sin(beta);
    }

    /** Optical (53.1) plus physical (53.2) libration for the direction λ, β; returns {l, b} in rad, l in (−π, π]. */
    private double[] libration(double lambda, double beta) {
        // W measures the direction's longitude from the ascending node, as both the optical and
        // physical terms below need.
        double W = lambda - omegaNode;
        double A = Math.atan2(Math.sin(W) * Math.cos(beta) * Math.cos(I) - Math.sin(beta) * Math.sin(I),
                Math.cos(W) * Math.cos(beta));
        // The optical libration in longitude is the angle A reduced by the Moon's argument of
        // latitude F.
        double lOptical = A - F;
        double bOptical = Math.asin(-Math.sin(W) * Math.cos(beta) * Math.sin(I) - Math.sin(beta) * Math.cos(I));
        // The physical longitude term uses the optical latitude through tan, so bOptical must be
        // computed first.
        double lPhysical = -tau + (rho * Math.cos(A) + sigma * Math.sin(A)) * Math.tan(bOptical);
        double bPhysical = sigma * Math.cos(A) - rho * Math.sin(A);
        // Java's % keeps the sign of the dividend, so the sum lands in (−2π, 2π) and one shift is
        // enough: 3.5 rad becomes 3.5 − 2π ≈ −2.78 rad.
        double l = (lOptical + lPhysical) % (2 * Math.PI);
        if (l > Math.PI)
            l -= 2 * Math.PI;
        else if (l <= -Math.PI)
            l += 2 * Math.PI;
        return new double[]{l, bOptical + bPhysical};
    }

    /** Libration in longitude l (rad), positive towards the east limb (Mare Crisium). */
    public double getLibrationLon() {
        return librationLon;
    }

    /** Libration in latitude b (rad), positive towards the north. */
    public double getLibrationLat() {
        return librationLat;
    }

    /** Total libration √(l² + b²) (rad). */
    public double getLibration() {
        // Recomputed from the two stored components on every call.
        return Math.sqrt(librationLon * librationLon + librationLat * librationLat);
    }
}
