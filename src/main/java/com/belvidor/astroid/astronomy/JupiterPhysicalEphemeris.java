package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

/**
 * Physical ephemeris of Jupiter: central meridian longitudes of system I and II,
 * position angle of the axis and the Great Red Spot.
 */
public class JupiterPhysicalEphemeris extends PhysicalEphemeris
{
    /**
     * angular velocity of system II in rad per day
     */
    public static final double SYSTEM_II_RAD_PER_DAY = 15.189077499003073;
    /**
     *  heliocentric longitude System II
     */
    double W2;
    private double greatRedSpotLongitude;
    /**
     *  longitude System II
     */
    double omega2;


    /**
     * Great-Red-Spot longitude in degrees.
     * @param datePos
     * @return longitude in degrees
     */
    public static float getGreatRedSpotLongitudeDeg(DatePosition datePos)
    {
        // The longitude grows linearly by 1 degree every 15 days and is never reduced modulo 360.
        // For example, jd 2458118.5 gives 283 and 150 days later gives 293.
        double jd = JulianDate.getJD(datePos);
        double lg = (jd-2458118.5d)/15.0d+283.0d;
        return (float)(lg);
    }

    /**
     * Fills the inherited jd, x, y, z, DS, DE, omega and P. With heliocentric set, the Sun terms
     * stay zero, so x, y, z hold Jupiter's heliocentric vector.
     */
    @Override
    public void compute(DatePosition datePos)
    {
        this.datePosition = datePos;

        jd = JulianDate.getJD(datePos);

        // Longitude of Great-Red-Spot in rad
        greatRedSpotLongitude = Ephemeris.normalize(Math.PI/180.0d*((jd-2458118.5d)/15.0d+283.0d));

        double T = (jd-2433282.5d)/36525.0d;
        double jupiterI = Math.toRadians(268.0d+0.1061d*T);
        double jupiterI2 = Math.toRadians(64.5d-0.0164d*T);
        double p2;                            // axis

        // Java % keeps the sign of the dividend, so dates before the epoch give negative angles.
        // omega, omega2 and W2 are lifted by one turn after the phase correction.
        double dprime = (17.710d+877.90003539d*(jd-2433282.5d))%360.0d;
        dprime = Math.toRadians(dprime);

        W2 = (16.838d+870.27003539d*(jd-2433282.5d))%360.0d;
        W2 = Math.toRadians(W2);

        double lameq = 0.0d;
        double gameq = 0.0d;
        double rs = 0.0d;

        if(!heliocentric){
            SunObject sun = new SunObject();
            sun.computeElements(datePos);
            Coordinates3D coordSun = sun.getGeocentricEclipticalCoordinates();
            // Reversing the Sun's geocentric direction gives Earth's heliocentric longitude and
            // latitude, so the subtraction below yields Jupiter as seen from Earth.
            lameq = coordSun.getLongitude()+Math.PI;
            lameq %= 2.0d*Math.PI;
            gameq = -coordSun.getLatitude();
            rs = coordSun.getRadius();
        }
        JupiterObject jup = new JupiterObject();
        jup.computeElements(datePos);
        Coordinates3D coordJup = jup.getHeliocentricEclipticalCoordinates();
        // heliocentric coordinates
        double lamt = coordJup.getLongitude();
        double gamt = coordJup.getLatitude();
        double rt   = coordJup.getRadius();

        // geocentric coordinates of jupiter
        x = rt*Math.cos(gamt)*Math.cos(lamt)-rs*Math.cos(lameq);
        y = rt*Math.cos(gamt)*Math.sin(lamt)-rs*Math.sin(lameq);
        z = rt*Math.sin(gamt)-rs*Math.sin(gameq);

        // aberration
        double delta = Math.sqrt(x*x+y*y+z*z);
        // This term is proportional to distance. Only the longitude is shifted, scaled by 1/rt²;
        // latitude and radius keep their uncorrected values.
        double tau = 0.0002267182698*delta;
        lamt = lamt-tau/(rt*rt);
        
        // recalculate geocentric coordinates (including aberration)
        x = rt*Math.cos(gamt)*Math.cos(lamt)-rs*Math.cos(lameq);
        y = rt*Math.cos(gamt)*Math.sin(lamt)-rs*Math.sin(lameq);
        z = rt*Math.sin(gamt)-rs*Math.sin(gameq);

        // delta = distance celestial object-earth
        delta = Math.sqrt(x*x+y*y+z*z);

        double eps = Ecliptic.getObliquity(jd);

        // Built from the heliocentric lamt and gamt, so DS uses the direction from the Sun, while
        // DE below uses the geocentric vector.
        double alpha = Math.atan2(Math.cos(eps)*Math.sin(lamt)-Math.sin(eps)*Math.tan(gamt),Math.cos(lamt));
        double delta_ = Math.asin(Math.cos(eps)*Math.sin(gamt)+Math.sin(eps)*Math.cos(gamt)*Math.sin(lamt));
        DS = Math.asin(-Math.sin(jupiterI2)*Math.sin(delta_)-Math.cos(jupiterI2)*Math.cos(delta_)*Math.cos(jupiterI-alpha));

        // Rotates the ecliptic vector into equatorial axes with x stored last, so atan2(xs, zs)
        // gives right ascension and delta_s gives declination.
        double xs = y*Math.cos(eps)-z*Math.sin(eps);
        double ys = y*Math.sin(eps)+z*Math.cos(eps);
        double zs = x;

        double alpha_ = Math.atan2(xs,zs);
        double delta_s = Math.atan2(ys,Math.sqrt(zs*zs+xs*xs));

        p2  = Math.atan2(Math.sin(jupiterI2)*Math.cos(delta_s)*Math.cos(jupiterI-alpha_)
                - Math.sin(delta_s)*Math.cos(jupiterI2),
                Math.cos(delta_s)*Math.sin(jupiterI-alpha_));

        DE = Math.asin(-Math.sin(jupiterI2)*Math.sin(delta_s)-Math.cos(jupiterI2)*Math.cos(delta_s)*Math.cos(jupiterI-alpha_));

        // Subtracts a distance-proportional rotation and the axis angle p2, both the same way as
        // for system II.
        omega = (dprime-p2-0.0884939527d*delta)%(2.0d*Math.PI);

        omega2 = (W2-p2-0.0877247861d*delta)%(2.0d*Math.PI);

        // phase correction
        double r = rt;
        double psi = Math.signum(Math.sin(lamt-lameq))*((2.0d*r*delta+rs*rs-r*r-delta*delta)/(4.0d*r*delta));
        omega += psi;
        omega2 += psi;
        // One added turn maps a value in (-2π, 0) into [0, 2π).
        if(omega < 0) omega += 2.0f*(float)Math.PI;
        if(omega2 < 0) omega2 += 2.0f*(float)Math.PI;
        if(W2 < 0) W2 += 2.0f*(float)Math.PI;

        // position angle of the axis
        P  = Math.atan2(Math.cos(jupiterI2)*Math.sin(jupiterI-alpha_),
                        Math.sin(jupiterI2)*Math.cos(delta_s)-Math.cos(jupiterI2)*Math.sin(delta_s)*Math.cos(jupiterI-alpha_));
    }


    public double getLongitudeSystemI()
    {
        return omega;
    }

    public double getLongitudeSystemII()
    {
        return omega2;
    }

    public double getLongitudeSystemIIHeliocentric()
    {
        return W2;
    }

    /**
     * Compute the date of a central meridian passage of the Red Spot.
     * The given number of full rotations is added to the current offset.
     * The computation is based on system II longitude of the planet and ignores the zone.
     * @param next number of full rotations
     * @return Julian date
     */
    public double getNextJulianDateGreatRedSpotCentral(int next)
    {
        // Requires compute() first. delta is negative when the spot has already passed the
        // meridian. For example, delta = π/2 and next = 1 give jd + 0.4137 + 0.1034 days.
        double lg = greatRedSpotLongitude;
        double delta = lg-omega2;
        // reduce to (-π, π]
        if(delta <= -Math.PI) delta += 2.0d*Math.PI;
        if(delta > Math.PI) delta -= 2.0d*Math.PI;
        // full rotations
        double turns = next*(2.0f*(float)Math.PI);
        return jd+(turns/SYSTEM_II_RAD_PER_DAY+delta/SYSTEM_II_RAD_PER_DAY);
    }

    /**
     * Get the offset angle of the Great Red Spot to the meridian center in rad.
     * @return offset angle in rad
     */
    public float getRedSpotCentralOffsetAngle()
    {
        return (float)Math.IEEEremainder(greatRedSpotLongitude-omega2, 2.0d*Math.PI);
    }

    /**
     * Get offset of the central meridian passage of the Great Red Spot.
     * @param planetRadiusInArcSeconds Absolute planet radius in arc seconds.
     * @return offset in arc seconds
     */
    public float getRedSpotCentralOffset(float planetRadiusInArcSeconds)
    {
        // The spot longitude and omega2 both lie in [0, 2π). Callers must treat -9999999 as no value.
        float angle = getRedSpotCentralOffsetAngle();
        // an angle of a full turn or more gives an invalid value
        if(Math.abs(angle)<2.0f*(float)Math.PI) return (float)(planetRadiusInArcSeconds*Math.sin(angle));
        return -9999999.0f;
    }
}
