/*
 * Finds the date of a chosen Moon phase by stepping whole lunations forward from an estimate until
 * the phase falls at or after a start date. getDateOfNextPhase runs the search and calls compute
 * once for each candidate lunation number. compute writes the lunation elements into instance
 * fields, then returns either the mean date or the mean date plus correction sums, and those sums
 * read the same fields. The fields are overwritten on every step, so the getters describe only the
 * last lunation computed, which is the one returned.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

/**
 * Dates of the Moon's phases after Meeus, Astronomical Algorithms, ch. 49, and the quantities of
 * the found lunation that the eclipse searches of ch. 54 read (LunarEclipse, SolarEclipse).
 * The phase is a fraction of the lunation: 0 new moon, 0.25 first quarter, 0.5 full moon,
 * 0.75 last quarter; other fractions give the mean phase.
 * Coefficients as in astronomia (moonphase.js, eclipse.js), which follow Meeus.
 */
public class MoonPhase {

    private static final double D2R = Math.PI / 180.0;

    /**
     * These are the elements of the lunation last passed to compute; all are angles in radians
     * except k, T, E and jdMeanPhase. The correction methods read them, so they are valid only
     * after compute has run.
     */
    private double k, T, E, M, Mm, F, omega, F1, A1, jdMeanPhase;

    public MoonPhase() {
    }

    /**
     * The first phase of the given lunation fraction at or after start, in UT, as a copy of start
     * (same zone and location). With applyCorrections the periodic terms of ch. 49 are added for
     * the four principal phases; otherwise, and for other fractions, the mean phase is returned.
     * Afterwards the getters describe the lunation of the returned date.
     */
    public DatePosition getDateOfNextPhase(DatePosition start, double phase, boolean applyCorrections) {
        double jdStart = start.getJD();
        // k counts lunations from the new moon of 2000 January 6 (49.2); one lunation earlier as
        // a margin for the mean-to-true difference.
        double year = 2000.0 + (jdStart - 2451545.0) / 365.25;
        // Example: a start 0.5 years after the epoch gives floor(0.5 · 12.3685) = floor(6.18) = 6,
        // so a full moon (phase 0.5) starts the search at kk = 5.5. kk always stays an integer
        // plus phase.
        double kk = Math.floor((year - 2000.0) * 12.3685) + phase - 1.0;
        double jd;
        // Each pass tries the next lunation of the same phase. The loop stops at the first one
        // whose UT date is not before jdStart, so a phase exactly at the start is returned rather
        // than skipped.
        while (true) {
            double jde = compute(kk, phase, applyCorrections);
            // compute yields dynamical time, so the date is converted before it is compared with
            // the UT start.
            jd = Ephemeris.convertDynamicalToUT(jde);
            if (jd >= jdStart)
                break;
            kk += 1.0;
        }
        return JulianDate.getDate(jd, start);
    }

    /**
     * Sets the lunation elements for k and returns the JDE of the phase (Meeus 49.1 and the
     * corrections of p. 351-352).
     */
    private double compute(double kk, double phase, boolean applyCorrections) {
        k = kk;
        T = k / 1236.85;
        double T2 = T * T, T3 = T2 * T, T4 = T3 * T;
        // The mean phase is a polynomial in k and in T = k / 1236.85, and every correction sum
        // below is added to this value.
        jdMeanPhase = 2451550.09766 + 29.530588861 * k + 0.00015437 * T2 - 0.000000150 * T3 + 0.00000000073 * T4;
        E = 1.0 - 0.002516 * T - 0.0000074 * T2;
        M = (2.5534 + 29.10535670 * k - 0.0000014 * T2 - 0.00000011 * T3) * D2R;
        Mm = (201.5643 + 385.81693528 * k + 0.0107582 * T2 + 0.00001238 * T3 - 0.000000058 * T4) * D2R;
        F = (160.7108 + 390.67050284 * k - 0.0016118 * T2 - 0.00000227 * T3 + 0.000000011 * T4) * D2R;
        omega = (124.7746 - 1.56375588 * k + 0.0020672 * T2 + 0.00000215 * T3) * D2R;
        // ch. 54
        F1 = F - 0.02665 * D2R * Math.sin(omega);
        // F1 and A1 do not enter the phase date; they are only kept for the getters. A1 uses the
        // same argument as row 0 of PLANETARY, including its T² term.
        A1 = (299.77 + 0.107408 * k - 0.009173 * T2) * D2R;

        // Only the fractional part picks the branch, so phase 1.25 or −0.75 both give 0.25 and
        // count as a first quarter. The exact == tests work because 0, 0.25, 0.5 and 0.75 are
        // exact in binary; a phase such as 0.3 falls through to the mean phase.
        double fraction = phase - Math.floor(phase);
        if (!applyCorrections)
            return jdMeanPhase;
        if (fraction == 0.0)
            return jdMeanPhase + newFullCorrection(NEW_MOON) + additionalCorrection();
        if (fraction == 0.5)
            return jdMeanPhase + newFullCorrection(FULL_MOON) + additionalCorrection();
        if (fraction == 0.25)
            return jdMeanPhase + quarterCorrection() + w() + additionalCorrection();
        if (fraction == 0.75)
            return jdMeanPhase + quarterCorrection() - w() + additionalCorrection();
        return jdMeanPhase;
    }

    /**
     * These coefficients pair by index with the sine arguments in newFullCorrection, so both
     * arrays must keep 25 entries in that order.
     */
    private static final double[] NEW_MOON = {
            -0.40720, 0.17241, 0.01608, 0.01039, 0.00739, -0.00514, 0.00208, -0.00111,
            -0.00057, 0.00056, -0.00042, 0.00042, 0.00038, -0.00024, -0.00017, -0.00007,
            0.00004, 0.00004, 0.00003, 0.00003, -0.00003, 0.00003, -0.00002, -0.00002,
            0.00002};

    /**
     * Same argument order as NEW_MOON; only the first seven coefficients differ.
     */
    private static final double[] FULL_MOON = {
            -0.40614, 0.17302, 0.01614, 0.01043, 0.00734, -0.00515, 0.00209, -0.00111,
            -0.00057, 0.00056, -0.00042, 0.00042, 0.00038, -0.00024, -0.00017, -0.00007,
            0.00004, 0.00004, 0.00003, 0.00003, -0.00003, 0.00003, -0.00002, -0.00002,
            0.00002};

    /** Planetary arguments A1..A14 (degrees: constant, rate per lunation) and their coefficients. */
    private static final double[][] PLANETARY = {
            {299.77, 0.107408, 0.000325}, {251.88, 0.016321, 0.000165}, {251.83, 26.651886, 0.000164},
            {349.42, 36.412478, 0.000126}, {84.66, 18.206239, 0.000110}, {141.74, 53.303771, 0.000062},
            {207.14, 2.453732, 0.000060}, {154.84, 7.306860, 0.000056}, {34.52, 27.261239, 0.000047},
            {207.19, 0.121824, 0.000042}, {291.34, 1.844379, 0.000040}, {161.72, 24.198154, 0.000037},
            {239.56, 25.513099, 0.000035}, {331.55, 3.592518, 0.000023}};

    private double newFullCorrection(double[] c) {
        // Adds c[i] times the i-th periodic term. The larger terms that contain the Sun's anomaly
        // M once carry the factor E and sin 2M carries E², so those terms shrink as E falls below
        // 1.
        return c[0] * Math.sin(Mm)
                + c[1] * E * Math.sin(M)
                + c[2] * Math.sin(2 * Mm)
                + c[3] * Math.sin(2 * F)
                + c[4] * E * Math.sin(Mm - M)
                + c[5] * E * Math.sin(Mm + M)
                + c[6] * E * E * Math.sin(2 * M)
                + c[7] * Math.sin(Mm - 2 * F)
                + c[8] * Math.sin(Mm + 2 * F)
                + c[9] * E * Math.sin(2 * Mm + M)
                + c[10] * Math.sin(3 * Mm)
                + c[11] * E * Math.sin(M + 2 * F)
                + c[12] * E * Math.sin(M - 2 * F)
                + c[13] * E * Math.sin(2 * Mm - M)
                + c[14] * Math.sin(omega)
                + c[15] * Math.sin(Mm + 2 * M)
                + c[16] * Math.sin(2 * Mm - 2 * F)
                + c[17] * Math.sin(3 * M)
                + c[18] * Math.sin(Mm + M - 2 * F)
                + c[19] * Math.sin(2 * Mm + 2 * F)
                + c[20] * Math.sin(Mm + M + 2 * F)
                + c[21] * Math.sin(Mm - M + 2 * F)
                + c[22] * Math.sin(Mm - M - 2 * F)
                + c[23] * Math.sin(3 * Mm + M)
                + c[24] * Math.sin(4 * Mm);
    }

    private double quarterCorrection() {
        // The quarter series has its own coefficients and term order, so it is written out here
        // instead of reusing newFullCorrection. compute adds the signed W term separately.
        return -0.62801 * Math.sin(Mm)
                + 0.17172 * E * Math.sin(M)
                - 0.01183 * E * Math.sin(Mm + M)
                + 0.00862 * Math.sin(2 * Mm)
                + 0.00804 * Math.sin(2 * F)
                + 0.00454 * E * Math.sin(Mm - M)
                + 0.00204 * E * E * Math.sin(2 * M)
                - 0.00180 * Math.sin(Mm - 2 * F)
                - 0.00070 * Math.sin(Mm + 2 * F)
                - 0.00040 * Math.sin(3 * Mm)
                - 0.00034 * E * Math.sin(2 * Mm - M)
                + 0.00032 * E * Math.sin(M + 2 * F)
                + 0.00032 * E * Math.sin(M - 2 * F)
                - 0.00028 * E * E * Math.sin(Mm + 2 * M)
                + 0.00027 * E * Math.sin(2 * Mm + M)
                - 0.00017 * Math.sin(omega)
                - 0.00005 * Math.sin(Mm - M - 2 * F)
                + 0.00004 * Math.sin(2 * Mm + 2 * F)
                - 0.00004 * Math.sin(Mm + M + 2 * F)
                + 0.00004 * Math.sin(Mm - 2 * M)
                + 0.00003 * Math.sin(Mm + M - 2 * F)
                + 0.00003 * Math.sin(3 * M)
                + 0.00002 * Math.sin(2 * Mm - 2 * F)
                + 0.00002 * Math.sin(Mm - M + 2 * F)
                - 0.00002 * Math.sin(3 * Mm + M);
    }

    /** The W term of the quarters: added for the first, subtracted for the last quarter. */
    private double w() {
        // The constant 0.00306 dominates, and the cosine terms shift the result by at most about
        // 0.0007 day.
        return 0.00306 - 0.00038 * E * Math.cos(M) + 0.00026 * Math.cos(Mm)
                - 0.00002 * Math.cos(Mm - M) + 0.00002 * Math.cos(Mm + M) + 0.00002 * Math.cos(2 * F);
    }

    private double additionalCorrection() {
        double sum = 0;
        for (int i = 0; i < PLANETARY.length; i++) {
            // Each argument grows linearly with k from its constant in degrees and becomes radians
            // only inside the sine.
            double a = PLANETARY[i][0] + PLANETARY[i][1] * k;
            // Only the first argument carries the −0.009173·T² term, matching the A1 stored by
            // compute.
            if (i == 0)
                a -= 0.009173 * T * T;
            sum += PLANETARY[i][2] * Math.sin(a * D2R);
        }
        // Since each sine is at most 1, the sum is bounded by the coefficient total, 0.001292 day
        // in magnitude.
        return sum;
    }

    /** Argument of latitude F of the Moon (rad) at the mean phase. */
    public double getF() {
        return F;
    }

    /** F1 = F − 0.02665°·sin Ω (rad), Meeus ch. 54. */
    public double getF1() {
        return F1;
    }

    /** A1 = 299.77° + 0.107408°·k − 0.009173°·T² (rad), Meeus ch. 54. */
    public double getA1() {
        return A1;
    }

    /** Mean anomaly of the Sun (rad). */
    public double getM() {
        return M;
    }

    /** Mean anomaly of the Moon (rad). */
    public double getMm() {
        return Mm;
    }

    /** Eccentricity factor E = 1 − 0.002516·T − 0.0000074·T². */
    public double getE() {
        return E;
    }

    /** Longitude of the ascending node of the lunar orbit (rad). */
    public double getOmega() {
        return omega;
    }

    /** JDE (dynamical time) of the mean phase (49.1). */
    public double getJDMeanPhase() {
        // This value is still in dynamical time, unlike the UT date returned by
        // getDateOfNextPhase, and has no periodic correction.
        return jdMeanPhase;
    }
}
