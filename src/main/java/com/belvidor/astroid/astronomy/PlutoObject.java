/*
 * Models Pluto for the app: display data such as its localized name, wiki page title, images,
 * radius and orbit resource, plus its position for a given date. computeElements drives the
 * position work. computeHeliocentricEclipticalCoord sums a trigonometric series in the mean
 * arguments of Jupiter, Saturn and Pluto, and the result is then moved to geocentric ecliptic and
 * equatorial coordinates through Ephemeris. The nine coefficient tables are parallel arrays read
 * with the same term index. The low-precision flag cuts the series to its first eight terms.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.LanguageSetting;

public class PlutoObject extends SolarSystemObject {
    /** Coefficients for range of J = Jupiter. */
    private static final float[] argJ = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
	    0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
	    1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
	    1.0f, 1.0f, 1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 3.0f,
	    3.0f, 3.0f };

  /** Coefficients for range of S = Saturn. */
    private static final float[] argS = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
	    1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 2.0f, 2.0f, -1.0f, -1.0f,
	    0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
	    0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
    
    /** Coefficients for range of P = Pluto. */
    private static final float[] argP = { 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f,
	    -1.0f, 0.0f, 1.0f, 2.0f, 3.0f, -2.0f, -1.0f, 0.0f, 0.0f, 1.0f,
	    -3.0f, -2.0f, -1.0f, 0.0f, 1.0f, 2.0f, 3.0f, 4.0f, -3.0f, -2.0f, -1.0f, 0.0f, 1.0f,
	    3.0f, -6.0f, -5.0f, -4.0f, -3.0f, -2.0f, -1.0f, 0.0f, 1.0f, 2.0f, 3.0f, -2.0f,
	    -1.0f, 0.0f, };
    
    /**
     * Coefficients for the periodic terms in longitude. A multiplies the sine,
     * B the cosine of each argument.
     */
 private static final double[] lonA = { -0.3455717885, 0.0156581167, 0.0106665623, -0.0059558139, 0.0022564838,
	    -0.0006660875, 0.0003567802, -7.09127e-05, -0.000104999, -6.90452e-05, -1.16413e-05, 2.22704e-05, 
	    2.01062e-05, 1.09956e-05, 4.48724e-05, 1.56905e-05, -1.77325e-05, -4.08931e-05, 0.0001229061, 
	    2.09265e-05, 7.2955e-06, 2.0944e-06, -1.0472e-06, -1.4312e-06, -6.283e-07, -6.981e-07, -2.443e-07, 
	    6.98e-08, 8.73e-08, -1.75e-08, 3.49e-08, -6.98e-08, 6.98e-08, 2.443e-07, -8.552e-07, 2.8449e-06, 1.571e-07,
	    -6.98e-08, -5.24e-08, 1.75e-08, -5.24e-08, 8.73e-08, 0.0 };
    
    /**
     * Same term order as argJ, argS and argP: entry i of every table belongs to argument i. The
     * sum loop reads up to argJ.length entries, so each table must be at least that long.
     */
    private static final double[] lonB = { 0.3464488165, -0.0864780799, 0.0211364085, -0.0033088825, -0.0006107256,
	    0.0005391846, -0.000174306, -8.85056e-05, -5.82242e-05, 5.30406e-05, 6.23432e-05, 8.7441e-06, -1.60047e-05,
	    -2.22879e-05, -8.0111e-06, -2.52898e-05, 1.82038e-05, -1.76627e-05, 1.37532e-05, -5.8992e-06, -1.1694e-06,
	    -4.7822e-06, -2.7751e-06, -5.061e-07, -3.491e-07, 1.222e-07,	    3.84e-07, 2.269e-07, 3.49e-08, 0.0, 0.0,
	    8.73e-08, -1.222e-07, 4.189e-07, -5.934e-07, -8.378e-07, 4.189e-07, 1.75e-08, 1.75e-08, 5.24e-08,-1.75e-08,
	    -5.24e-08, 0.0 };
 
    /**
     * Coefficients for the periodic terms in latitude. A multiplies the sine,
     * B the cosine of each argument.
     */
    private static final double[] latA = { -0.095170221, 0.0615719348, -0.0183390122, 0.0031187288, 0.0003255039,
	    -0.0005357637, 8.51372e-05, 3.9444e-06, 3.54302e-05, 1.2043e-06, -4.311e-06, -9.948e-07, 
	    -2.1293e-06, -8.552e-07, -3.4383e-06, -4.363e-07, 1.028e-05,-4.6949e-06, 3.2289e-06, 5.4978e-06,
	    -2.2689e-06, 8.73e-08, 3.49e-08, 3.49e-08, 3.49e-08,	    5.24e-08, 3.49e-08, 1.75e-08, 0.0, 0.0, 0.0,
	    3.49e-08, -1.222e-07, 1.745e-07, -5.24e-08, 1.047e-07, 2.443e-07,  -3.49e-08, 0.0,  0.0, 0.0, 0.0, 1.75e-08};  
    
    private static final double[] latB = { -0.2613606469, 0.0291956932, 0.0057185189, -0.0050990318, 0.0017512634,
	    -0.0004506964, 0.0001963146, -1.117e-06, -1.4591e-05, -1.05418e-05, -9.896e-06, 1.75e-08, 	    
	    3.0543e-06, -2.8623e-06, 3.4732e-06,	    3.7874e-06, -4.3284e-06, 1.24093e-05, 3.3685e-06, 1.40848e-05, 
	    -7.505e-07, 5.24e-08, 2.967e-07, 8.73e-08, 5.24e-08, 1.75e-08, -1.75e-08,
	    -1.75e-08, -1.75e-08, 0.0, -3.49e-08,		   3.49e-08, 0.0, -1.396e-07, 3.491e-07, 8.73e-08,
	    2.967e-07,  0.0,  0.0,	    0.0,	    1.75e-08,	    0.0,	   0.0 };
    
    /**
     * Coefficients for the periodic terms of the radius vector in AU. A
     * multiplies the sine, B the cosine of each argument.
     */
 
 private static final double[] radA = { 6.6865439, -1.1827535, 0.1593179, -0.0018444, -0.0065977,
	    0.0031174, -0.0005794, 0.0004601, -0.0001729, -4.15e-05, 
	    2.39e-05,	  6.7e-06, 0.0001034, -1.29e-05, 	  4.8e-05, 	  2e-07,  
	    -0.0003359, 0.0007856, 3.6e-06, 0.0008663, -8.09e-05, 2.63e-05, -1.26e-05,
	    -3.5e-06, -1.9e-06, -1.5e-06, -4e-07,	   5e-07, 3e-07,  6e-07,
	    2e-07, -2e-07, 1.4e-06, -6.3e-06, 1.36e-05, 2.73e-05, 2.51e-05, 
	    -2.5e-06, 9e-07, -8e-07,	  2e-07,	   1.9e-06, 1e-06 };
    
    private static final double[] radB = { 6.8951812,	  -0.0332538,	 -0.143889, 0.048322,	  -0.0085431,	  -0.0006032,	  0.0022161,	  0.0004032,	 2.34e-05, 
	    		7.02e-05,	7.23e-05,	   -6.7e-06,	 	   -4.51e-05,		5.04e-05,	  -2.31e-05,	   -4.41e-05,	  2.65e-05,	   -0.0007832,	  0.0045763, 	  
	    	0.0008547,	  -7.69e-05,	 -1.44e-05,	  3.2e-06,	 -1.6e-06,	 -4e-07,		  8e-07, 					 1.2e-06,  		6e-07, 		   1e-07,  	 	 -2e-07,		   2e-07,		    -2e-07,	 1.3e-06,	 1.3e-06, 	   -2.36e-05,	 0.0001065,		  1.49e-05,		  -9e-07,		  -2e-07,		7e-07,		 -1e-06, 		 3.5e-06, 		 2e-07};
    
    /**
     * Field initializers run in every constructor, including the copy constructor, so each
     * PlutoObject, copies included, holds its own Pluto, which getBasisObject returns.
     */
    private Pluto pluto = new Pluto();
    
    /** Standard altitude for rising and setting. */
    double h0 = Math.toRadians(-0.5667);

    public PlutoObject() {
	super("ID10SolarSystem9", 1.0, 20);
    }

    public PlutoObject(Context context) {
	super(context, "ID10SolarSystem9", 1.0, 20);
    }

    /**
     * Called only by copy() in this file.
     */
    protected PlutoObject(PlutoObject planet) {
	super(planet);
    }

    public PlutoObject copy() {
	return new PlutoObject(this);
    }

    @Override
    public String getName(Context context) {
	return context.getResources().getString(R.string.Pluto);
    }

    @Override
    public String getWikiName(Context context) {
	// The suffix depends on the app language, checked in the order German, English, French,
	// Italian. Any other language falls back to the English suffix, so English gives the localized
	// name followed by _(planet).
	if (LanguageSetting.isGerman())
	    return this.getName(context) + "_(Planet)";
	else if (LanguageSetting.isEnglish())
	    return this.getName(context) + "_(planet)";
	else if (LanguageSetting.isFrench())
	    return this.getName(context) + "_(plan\u00e8te)";
	else if (LanguageSetting.isItalian())
	    return this.getName(context) + "_(astronomia)";
	else
	    return this.getName(context) + "_(planet)";
    }

    @Override
    public int getMapName(Context context) {
	return R.drawable.map_pluto;
    }

    @Override
    public String getColor() {
	return "O0";
    }

    @Override
    public double geth0() {
	return h0;
    }

    @Override
    public float getRadius_km() {
	return 1195f;
    }

    @Override
    public double getMeanDiameterArcsec() {
	return 4.0;
    }

    @Override
    public int getID() {
	return 9;
    }

    @Override
    public int getImageTopViewResourceID() {
	return R.drawable.image_pluto_top;
    }

    /**
     * Order matters: the heliocentric position is computed first, then shifted to geocentric
     * ecliptic using geoEclCoordSun, then rotated to equatorial with the obliquity for the same
     * jd.
     */
    public void computeElements(DatePosition datep) {
	super.computeElements(datep);
	computeHeliocentricEclipticalCoord(this.jd, this.heliEclCoord);
	Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
	Ephemeris.getEquatorialFromEcliptic(this.geoEclCoord, Ecliptic.getObliquity(this.jd), this.geoEquCoord);
	// Assigns the same object, not a copy, so topocentric and geocentric equatorial coordinates
	// are identical and a later change to one shows in the other.
	this.topoEquCoord = this.geoEquCoord;
    }

    @Override
    protected void computeHeliocentricEclipticalCoord(double jd,
	    Coordinates3D heliEclCoord) {
	// Angles below are in radians. Example: at jd 2451545.0, T is 0, so J = 0.5995, S = 0.8741 and
	// P = 0. At jd 2488070.0, T is 1 and J has grown by 52.97.
	double lon, lat, r;

	// Julian centuries since J2000.0
	double T = (jd - 2451545.0) / 36525;

	// Mean argument of Jupiter
	double J = 52.9690969525468 * T + 0.59952059806009;
	// Mean argument of Saturn
	double S = 21.3299096440609 * T + 0.87406088939882;
	// Secular part of the mean argument of Pluto
	double P = 2.53002928369115 * T;

	int termCount = argJ.length;
	// Low precision keeps only the first eight terms, trading accuracy for fewer sine and cosine
	// calls.
	if (isLowPrecision)
	    termCount = 8;
	double sumLon = 0.0, sumLat = 0.0, sumRad = 0.0;
	for (int i = 0; i < termCount; i++) {
	    // Each argument is an integer combination of the three mean arguments, with Pluto's phase
	    // constant added to P. Term 0 (multipliers 0, 0, 1) gives 4.1706 + P. Term 6 (0, 1, -1)
	    // gives S - 4.1706 - P.
	    double arg = argJ[i] * J + argS[i] * S + argP[i] * (4.17063878056593 + P);
	    // Each sum adds A times the sine plus B times the cosine of the term's argument. Longitude
	    // and latitude come out in radians, the radius in AU.
	    sumLon += lonA[i] * Math.sin(arg) + lonB[i] * Math.cos(arg);
	    sumLat += latA[i] * Math.sin(arg) + latB[i] * Math.cos(arg);
	    sumRad += radA[i] * Math.sin(arg) + radB[i] * Math.cos(arg);
	}

	// The periodic sums sit on constant means: a latitude offset of -0.0682 rad and a mean
	// distance of 40.72 AU.
	lat = sumLat + -0.06821163850486 ;
	r = sumRad + 40.7241346;

	// Longitude confined to [0, 2*PI)
	lon = (sumLon + (P + 4.17060589856282)) % (2 * Math.PI);
	// Java's % keeps the sign of the dividend, so a negative longitude stays negative after the
	// modulo. For example, -0.1 becomes -0.1 + 2π ≈ 6.183.
	if (lon < 0.0)
	    lon += 2 * Math.PI;
	else if (lon >= 2 * Math.PI)
	    lon -= 2 * Math.PI;

	// Latitude confined to [-PI, PI]
	lat = lat % (2 * Math.PI);
	// Latitude follows the same sign rule: -3.5 stays -3.5 after the modulo and is raised by 2π to
	// about 2.783. Values above π are lowered by 2π.
	if (lat < -Math.PI)
	    lat += 2 * Math.PI;
	else if (lat > Math.PI)
	    lat -= 2 * Math.PI;

	// Writes into the caller's object rather than returning a new one, so the heliEclCoord passed
	// in from computeElements holds the result.
	heliEclCoord.setLonLatDist(lon, lat, r);

    }
    
    @Override
    public Coordinates3D getRotationalAxis() {
	// Pluto's axis has no secular terms: it is at 313.02, 9.09. Angles are in degrees before
	// toRadians.
	double alpha0 = 313.02;
	double delta0 = 9.09;
	// A new object is built on each call, so callers can change it without affecting later calls.
	return new Coordinates3D(alpha0, delta0, 0.0).toRadians();
    }

    /**
     * The zero meridian of Pluto is assumed to be 0.
     */
    public double getZeroMeridian() {
	return 0.0;
    }

    /**
     * The central meridian of Pluto is assumed to be 0.
     */
    @Override
    public double getCentralMeridian() {
	return 0.0;
    }

    @Override
    public float getRadiusTopViewPixel() {
        return 60;
    }
    
    @Override
    public double getDiameter1AUarcsec(){
        return 4.14;
    }
    
    @Override
    public int getOrbitResourceID(){
        return R.raw.orbit_pluto_180; 
    }

    @Override
    public double getm0(){
        return -1.0; 
    }
    
    @Override
    public BasisCelestialObject getBasisObject(){
        return pluto;
    }
}
