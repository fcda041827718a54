/*
 * Computes the physical ephemeris of Mars for one date: the latitudes DE and DS, the angle omega,
 * the position angle P and q. These come from the heliocentric positions of Earth and of Mars,
 * with Mars taken one light time earlier. compute() stores the geocentric ecliptic vector in x, y
 * and z, and getGeocentricEclipticalCoordinates later turns that vector into spherical form, so
 * compute must run first.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

import org.joda.time.DurationFieldType;

public class MarsPhysicalEphemeris extends PhysicalEphemeris {

    private double q;

    @Override
    public void compute(DatePosition datePosition) {
        // Stored as a copy so that later changes to the caller's date leave it untouched.
        this.datePosition = datePosition.copy();

        double jd = datePosition.getJD();

        // Julian millennia since JD 2451545; for example, JD 2469807.5 gives t = 0.05.
        double t = (jd - 2451545) / 365250;

        double p = Math.toRadians(352.9065 + 1.17330 * t);
        double beta_0 = Math.toRadians(63.2818 - 0.00394 * t);

        EarthObject earth = new EarthObject();
        // Run for its side effect, because the argument-free getter below reads the state this
        // call leaves.
        earth.getGeocentricEquatorialCoordinates(datePosition);

        Coordinates3D pos_sun = earth.getHeliocentricEclipticalCoordinates();

        MarsObject mars = new MarsObject();
        mars.getGeocentricEquatorialCoordinates(datePosition);

        // Light time in milliseconds, about 499004.78 ms per AU; at 1.5 AU this gives 748507 ms,
        // and the cast drops the fraction.
        int value_to_add = (int)(499004.7811 * mars.getDistanceAU());

        // Light travel time correction:

        DatePosition light_travel_date_position = datePosition.copy();
        light_travel_date_position.add(DurationFieldType.millis(), -value_to_add);
        // Mars is recomputed one light time earlier, while Earth stays at the observation date.
        mars.getGeocentricEquatorialCoordinates(light_travel_date_position);
        Coordinates3D pos_mars = mars.getHeliocentricEclipticalCoordinates();

        double l_earth, b_earth, r_earth;
        double l_mars, b_mars, r_mars;

        l_earth = pos_sun.getLongitude();
        b_earth = pos_sun.getLatitude();
        r_earth = pos_sun.getRadius();
        l_mars = pos_mars.getLongitude();
        b_mars = pos_mars.getLatitude();
        r_mars = pos_mars.getRadius();

        // Mars minus Earth in ecliptic rectangular form; the inherited fields x, y and z keep this
        // vector after compute returns.
        x = r_mars*Math.cos(l_mars)*Math.cos(b_mars) - r_earth*Math.cos(l_earth);
        y = r_mars*Math.sin(l_mars)*Math.cos(b_mars) - r_earth*Math.sin(l_earth);
        z = r_mars*Math.sin(b_mars) - r_earth*Math.sin(b_earth);

        double llambda = Math.atan2(y, x);
        double bbeta = Math.atan2(z, Math.sqrt(x*x+y*y));

        DE = Math.asin(
                -Math.sin(beta_0) * Math.sin(bbeta)
                - Math.cos(beta_0) * Math.cos(bbeta) * Math.cos(p - llambda));

        double n = Math.toRadians(49.5581 + 0.77210 * t);
        double l_2 = l_mars - Math.toRadians(0.00697 / r_mars);
        double b_2 = b_mars - Math.toRadians(0.000225) * Math.cos(l_mars - n) / r_mars;

        DS = Math.asin(
                -Math.sin(beta_0) * Math.sin(b_2) - Math.cos(beta_0) * Math.cos(b_2) * Math.cos(p - l_2));


        // Grows by 350.892 degrees per day from JD 2433282.5, with 0.0057755183 days of light time
        // per AU subtracted; it is not reduced to one turn, which the trigonometry below
        // tolerates.
        double pi_0 = Math.toRadians(11.504 + 350.89200025 * (jd - mars.getDistanceAU() * 0.0057755183 - 2433282.5));
        double eps = Ecliptic.getObliquity(jd);

        CoordinatesFloat3D ecliptical = new CoordinatesFloat3D(p, beta_0);
        CoordinatesFloat3D equatorial_2 = new CoordinatesFloat3D();
        Ephemeris.getEquatorialFromEcliptic(ecliptical, eps, equatorial_2);

        double alpha, delta;

        alpha = equatorial_2.getLongitude();
        delta = equatorial_2.getLatitude();

        double x_e = x;
        // Turns the geocentric vector from ecliptic to equatorial axes by rotating it about x
        // through the obliquity eps.
        double y_e = y * Math.cos(eps) - z * Math.sin(eps);
        double z_e = y * Math.sin(eps) + z * Math.cos(eps);

        double alpha_bar = Math.atan2(y_e, x_e);
        double delta_bar = Math.atan2(z_e, Math.sqrt(x_e*x_e + y_e*y_e));

        omega = pi_0 - Math.atan2(
                Math.sin(delta)*Math.cos(delta_bar)*Math.cos(alpha-alpha_bar)
                        -
                        Math.sin(delta_bar)*Math.cos(delta),

                Math.cos(delta_bar)*Math.sin(alpha-alpha_bar));

        // Shifts the apparent longitude and latitude by 0.005693 degrees, scaled by the direction
        // to the Sun, before P is taken.
        double l_3 = llambda + Math.toRadians(0.005693) * Math.cos(l_earth - llambda) / Math.cos(bbeta);
        double b_3 = bbeta + Math.toRadians(0.005693) * Math.sin(l_earth - l_3) * Math.sin(bbeta);

        CoordinatesFloat3D ecliptical_4 = new CoordinatesFloat3D(l_3, b_3);
        CoordinatesFloat3D equatorial_4 = new CoordinatesFloat3D();
        Ephemeris.getEquatorialFromEcliptic(ecliptical_4, eps, equatorial_4);

        double alpha_4 = equatorial_4.getLongitude();
        double delta_4 = equatorial_4.getLatitude();

        P = Math.atan2(
                Math.cos(delta)*Math.sin(alpha - alpha_4),

                Math.sin(delta)*Math.cos(delta_4)
                        -
                        Math.cos(delta)*Math.sin(delta_4)*Math.cos(alpha - alpha_4));


        // Unlit part of the disk in arcseconds: with an illuminated fraction of 0.9 and a diameter
        // of 10 arcsec, q = 1 arcsec.
        q = (1d - mars.getIlluminatedFraction())*mars.getGeocentricDiameterArcsec();
    }

    @Override
    public Coordinates3D getGeocentricEclipticalCoordinates() {

        // Reads the x, y and z set by the last compute() call.
        double r = Math.sqrt( x*x + y*y + z*z );

        double longitude = Math.atan2( y, x);
        double latitude = Math.atan2( z, Math.sqrt(x*x + y*y));

        return new Coordinates3D(longitude, latitude, r);
    }

}
