/*
 * Supplies Neptune's position and fixed display data by overriding SolarSystemObject hooks.
 * computeElements works from the inherited jd: it gets heliocentric ecliptic coordinates, moves
 * them to geocentric ones using the Sun's geocentric ecliptic position, and then rotates them to
 * equatorial coordinates with the obliquity for that jd. The two periodic-term methods add series
 * terms onto inherited accumulators. Each term is amplitude times the cosine of phase plus
 * frequency times t, and the low-precision method keeps only the leading terms of each
 * high-precision series. The remaining overrides return constants, strings or resource IDs.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.LanguageSetting;

/**
 * Most overrides here return fixed values; only getRotationalAxis, getWikiName, computeElements
 * and the two periodic-term methods compute anything.
 */
public class NeptuneObject extends SolarSystemObject{

	/**
	 * Handed out by getBasisObject. Every constructor, including the copy constructor, creates its
	 * own Neptune, so copies never share one.
	 */
	private Neptune neptune;
	/**
	 * Returned by geth0 in radians: -0.5667 degrees times pi/180 is about -0.00989 rad.
	 */
	double horizonAltitude;
	
	/**
	 * Builds an instance without a Context. The identifier and the two numbers passed up match the
	 * Context constructor exactly, so both set up the same body.
	 */
	public NeptuneObject() {
		super("ID10SolarSystem8", 1d, 20d);
		
		neptune = new Neptune();
		horizonAltitude = Math.toRadians(-0.5667);
	}
	
	/**
	 * Same setup as the no-argument constructor, but forwards a Context to the superclass.
	 */
	public NeptuneObject(Context context) {
		super(context, "ID10SolarSystem8", 1d, 20d);
		
		neptune = new Neptune();
		horizonAltitude = Math.toRadians(-0.5667);
	}
	
	/**
	 * Used by copy(). super(object) receives the source, while the Neptune object and horizon
	 * altitude are rebuilt here instead of being taken from object.
	 */
	protected NeptuneObject(NeptuneObject object) {
		super(object);
		
		neptune = new Neptune();
		horizonAltitude = Math.toRadians(-0.5667);
	}
	
	/**
	 * Declares the narrower return type NeptuneObject, so callers get the subclass without a cast.
	 */
	@Override
	public NeptuneObject copy() {
		return new NeptuneObject(this);
	}
	
	/**
	 * Returns the field built at construction, so every call yields the same object.
	 */
	@Override
	public BasisCelestialObject getBasisObject() {
		return neptune;
	}

	@Override
	public int getID() {
		return 8;
	}

	/**
	 * Both angles are given in degrees and grow linearly with t before toRadians converts them;
	 * the third component is always zero. Example: jd = 2451545.0 gives t = 0 and (295.33, 40.65,
	 * 0) degrees, while jd = 2488070.0 gives t = 1 and (296.179, 40.892, 0) degrees.
	 */
	@Override
	public Coordinates3D getRotationalAxis() {
		// Julian centuries since J2000.0
		double t = (jd - 2451545.0)/36525;
		return new Coordinates3D(295.33d + 0.849d*t, 40.65d + 0.242d*t, 0d).toRadians();
	}
	
	/**
	 * Appends a suffix chosen by the active language to the localized name. German is tested
	 * first, then English, Spanish, French and Italian, and any other language falls back to the
	 * English suffix. Italian gets "_(astronomia)" rather than a word for planet, and the French
	 * suffix writes its accented letter as a Unicode escape so the source stays ASCII.
	 */
	@Override
	public String getWikiName(Context context) {
		if(LanguageSetting.isGerman())
			return getName(context) + "_(Planet)";
		else if(LanguageSetting.isEnglish())
			return getName(context) + "_(planet)";
		else if(LanguageSetting.isSpanish())
			return getName(context) + "_(planeta)";
		else if(LanguageSetting.isFrench())
			return getName(context) + "_(plan\u00e8te)";
		else if(LanguageSetting.isItalian())
			return getName(context) + "_(astronomia)";
		else
			return getName(context) + "_(planet)";
	}
	
	@Override
	public float getRadius_km() {
		return 24764f;
	}
	
	/**
	 * A fixed pixel size for the top view, independent of the kilometre radius above.
	 */
	@Override
	public float getRadiusTopViewPixel() {
		return 65;
	}
	
	@Override
	public double getm0() {
		return -6.87d;
	}
	
	/**
	 * Returns the radian value set in the constructor, not a degree value.
	 */
	@Override
	public double geth0() {
		return horizonAltitude;
	}

	@Override
	public double getDiameter1AUarcsec() {
		return 67d;
	}

	@Override
	public double getMeanDiameterArcsec() {
		return 3d;
	}

	@Override
	public String getColor() {
		return "O0";
	}

	@Override
	public int getOrbitResourceID() {
		return R.raw.orbit_neptune_180;
	}

	@Override
	public int getMapName(Context c) {
		return R.drawable.map_neptune;
	}

	@Override
	public int getImageTopViewResourceID() {
		return R.drawable.image_neptune_top;
	}

	@Override
	public double getCentralMeridian() {
		return 0d;
	}
	
	@Override
	public double getZeroMeridian() {
		return 0d;
	}

	/**
	 * c must be non-null, since getResources is called on it directly.
	 */
	@Override
	public String getName(Context c) {
		return c.getResources().getString(R.string.Neptune);
	}
	
	/**
	 * Order matters. Each step writes into an inherited coordinate object that the next step
	 * reads, going from heliEclCoord to geoEclCoord to geoEquCoord.
	 */
	@Override
	public void computeElements(DatePosition datePosition) {
		// The steps below read the inherited jd and geoEclCoordSun without setting them, so they
		// use whatever state is in place once this call returns.
		super.computeElements(datePosition);
		
	    // Fills heliEclCoord for jd; the next line takes it as input.
	    computeHeliocentricEclipticalCoord(jd, heliEclCoord);
	    // Combines the heliocentric position with the Sun's geocentric ecliptic position and
	    // writes the result into geoEclCoord.
	    Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
	    // Uses the obliquity evaluated at the same jd and writes the equatorial result into
	    // geoEquCoord.
	    Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);
		    
	    // No separate topocentric step is made: topoEquCoord is pointed at the same object as
	    // geoEquCoord, so any later in-place change to either is seen through both.
	    topoEquCoord = geoEquCoord;
	}
	
	/**
	 * Adds every term of the full series to the inherited accumulators L0 to L5, B0 to B5 and R0
	 * to R4. Each term is amplitude * cos(phase + frequency * t), with the cosine argument in
	 * radians. The method only adds, so the accumulators must start from the intended value before
	 * each call; calling it twice without that would sum every term twice.
	 */
	@Override
	protected void computePeriodicTermsHighPrecision(double t) {
		// A zero phase and zero frequency make the cosine 1, so this term is the constant
		// 5.31188633047 for any t. The other series use the same form for their constant parts.
		L0 += 5.31188633047 * Math.cos(0.0 + 0.0 * t);
		L0 += 0.01798475509 * Math.cos(2.9010127305 + 38.1330356378 * t);
		L0 += 0.01019727662 * Math.cos(0.4858092366 + 1.4844727083 * t);
		L0 += 0.00124531845 * Math.cos(4.83008090682 + 36.6485629295 * t);
		L0 += 0.00042064450 * Math.cos(5.41054991607 + 2.9689454166 * t);
		L0 += 0.00037714589 * Math.cos(6.09221834946 + 35.1640902212 * t);
		L0 += 0.00033784734 * Math.cos(1.24488865578 + 76.2660712756 * t);
		// The phase 7.729261e-05 is nearly zero, so at t = 0 this term adds almost its full
		// amplitude, about 0.00016483.
		L0 += 0.00016482741 * Math.cos(7.729261e-05 + 491.5579294568 * t);
		L0 += 0.00009198582 * Math.cos(4.93747059924 + 39.6175083461 * t);
		L0 += 0.00008994249 * Math.cos(0.27462142569 + 175.1660598002 * t);
		L0 += 0.00004216235 * Math.cos(1.98711914364 + 73.297125859 * t);
		L0 += 0.00003364818 * Math.cos(1.03590121818 + 33.6796175129 * t);
		L0 += 0.00002284800 * Math.cos(4.20606932559 + 4.4534181249 * t);
		L0 += 0.00001433512 * Math.cos(2.78340432711 + 74.7815985673 * t);
		L0 += 0.00000900240 * Math.cos(2.07606702418 + 109.9456887885 * t);
		L0 += 0.00000744996 * Math.cos(3.19032530145 + 71.8126531507 * t);
		L0 += 0.00000506206 * Math.cos(5.74785370252 + 114.3991069134 * t);
		L0 += 0.00000399552 * Math.cos(0.34972342569 + 1021.2488945514 * t);
		L0 += 0.00000345195 * Math.cos(3.46186210169 + 41.1019810544 * t);
		L0 += 0.00000306338 * Math.cos(0.49684039897 + 0.5212648618 * t);
		L0 += 0.00000287322 * Math.cos(4.50523446022 + 0.0481841098 * t);
		L0 += 0.00000323004 * Math.cos(2.24815188609 + 32.1951448046 * t);
		L0 += 0.00000340323 * Math.cos(3.30369900416 + 77.7505439839 * t);
		L0 += 0.00000266605 * Math.cos(4.88932609483 + 0.9632078465 * t);
		L0 += 0.00000227079 * Math.cos(1.79713054538 + 453.424893819 * t);
		L0 += 0.00000244722 * Math.cos(1.24693337933 + 9.5612275556 * t);
		L0 += 0.00000232887 * Math.cos(2.50459795017 + 137.0330241624 * t);
		L0 += 0.00000282170 * Math.cos(2.24565579693 + 146.594251718 * t);
		L0 += 0.00000251941 * Math.cos(5.78166597292 + 388.4651552382 * t);
		L0 += 0.00000150180 * Math.cos(2.99706110414 + 5.9378908332 * t);
		L0 += 0.00000170404 * Math.cos(3.3239063065 + 108.4612160802 * t);
		L0 += 0.00000151401 * Math.cos(2.1915309428 + 33.9402499438 * t);
		L0 += 0.00000148295 * Math.cos(0.85948986145 + 111.4301614968 * t);
		L0 += 0.00000118672 * Math.cos(3.67706204305 + 2.4476805548 * t);
		L0 += 0.00000101821 * Math.cos(5.70539236951 + 0.1118745846 * t);
		L0 += 0.00000097873 * Math.cos(2.80518260528 + 8.0767548473 * t);
		L0 += 0.00000103054 * Math.cos(4.40441222000 + 70.3281804424 * t);
		L0 += 0.00000103305 * Math.cos(0.04078966679 + 0.2606324309 * t);
		
		// L1 opens with the largest constant in the file, 38.37687716731, and each periodic term
		// after it is more than five orders of magnitude smaller.
		L1 += 38.37687716731 * Math.cos(0.0 + 0.0 * t);
		L1 += 0.00016604187 * Math.cos(4.86319129565 + 1.4844727083 * t);
		L1 += 0.00015807148 * Math.cos(2.27923488532 + 38.1330356378 * t);
		L1 += 0.00003334701 * Math.cos(3.6819967602 + 76.2660712756 * t);
		L1 += 0.00001305840 * Math.cos(3.67320813491 + 2.9689454166 * t);
		L1 += 0.00000604832 * Math.cos(1.50477747549 + 35.1640902212 * t);
		L1 += 0.00000178623 * Math.cos(3.45318524147 + 39.6175083461 * t);
		L1 += 0.00000106537 * Math.cos(2.45126138334 + 4.4534181249 * t);
		L1 += 0.00000105747 * Math.cos(2.7547932655 + 33.6796175129 * t);
		L1 += 0.00000072684 * Math.cos(5.48724732699 + 36.6485629295 * t);
		L1 += 0.00000057069 * Math.cos(5.2164980497 + 0.5212648618 * t);
		L1 += 0.00000057355 * Math.cos(1.85767603384 + 114.3991069134 * t);
		L1 += 0.00000035368 * Math.cos(4.51676827545 + 74.7815985673 * t);
		L1 += 0.00000032216 * Math.cos(5.9041148968 + 77.7505439839 * t);
		L1 += 0.00000029871 * Math.cos(3.67043294114 + 388.4651552382 * t);
		L1 += 0.00000028866 * Math.cos(5.16877529164 + 9.5612275556 * t);
		L1 += 0.00000028742 * Math.cos(5.16732589024 + 2.4476805548 * t);
		L1 += 0.00000025507 * Math.cos(5.24526281928 + 168.0525127994 * t);
		L1 += 0.00000024869 * Math.cos(4.7319306781 + 182.279606801 * t);
		
	    // The higher series shrink in length and size: L2 has nine terms, L3 six, L4 two and L5
	    // one.
	    L2 += 0.00053892649 * Math.cos(0.0 + 0.0 * t);
	    L2 += 0.00000281251 * Math.cos(1.19084538887 + 38.1330356378 * t);
	    L2 += 0.00000295693 * Math.cos(1.85520292248 + 1.4844727083 * t);
	    L2 += 0.00000270190 * Math.cos(5.72143228148 + 76.2660712756 * t);
	    L2 += 0.00000023023 * Math.cos(1.21035596452 + 2.9689454166 * t);
	    L2 += 0.00000007333 * Math.cos(0.5403330683 + 2.4476805548 * t);
	    L2 += 0.00000009057 * Math.cos(4.42544992035 + 35.1640902212 * t);
	    L2 += 0.00000005223 * Math.cos(0.67427930044 + 168.0525127994 * t);
	    L2 += 0.00000005201 * Math.cos(3.02338671812 + 182.279606801 * t);
	    
	    L3 += 0.00000031254 * Math.cos(0.0 + 0.0 * t);
	    L3 += 0.00000012461 * Math.cos(6.04431418812 + 1.4844727083 * t);
	    L3 += 0.00000014541 * Math.cos(1.35337075856 + 76.2660712756 * t);
	    L3 += 0.00000011547 * Math.cos(6.11257808366 + 38.1330356378 * t);
	    L3 += 0.00000001351 * Math.cos(4.93951495175 + 2.9689454166 * t);
	    L3 += 0.00000000741 * Math.cos(2.35936954597 + 168.0525127994 * t);
	    
	    // A phase of pi makes the cosine -1, so this constant enters with a negative sign:
	    // 0.00000113998 * cos(3.14159265359) is about -0.00000113998. The same pattern appears in
	    // L5, B1 and B2.
	    L4 += 0.00000113998 * Math.cos(3.14159265359 + 0.0 * t);
	    L4 += 0.00000000605 * Math.cos(3.18211885677 + 76.2660712756 * t);
	    
	    L5 += 0.00000000874 * Math.cos(3.14159265359 + 0.0 * t);
	    
	    // B0 has no dominant constant. Its largest term oscillates with frequency 38.1330356378,
	    // and its constant term 0.00027623609 comes third.
	    B0 += 0.03088622933 * Math.cos(1.44104372626 + 38.1330356378 * t);
	    B0 += 0.00027780087 * Math.cos(5.91271882843 + 76.2660712756 * t);
	    B0 += 0.00027623609 * Math.cos(0.0 + 0.0 * t);
	    B0 += 0.00015355490 * Math.cos(2.52123799481 + 36.6485629295 * t);
	    B0 += 0.00015448133 * Math.cos(3.50877080888 + 39.6175083461 * t);
	    B0 += 0.00001999190 * Math.cos(1.50998669505 + 74.7815985673 * t);
	    B0 += 0.00001967540 * Math.cos(4.37778195768 + 1.4844727083 * t);
	    B0 += 0.00001015137 * Math.cos(3.21561035875 + 35.1640902212 * t);
	    B0 += 0.00000605767 * Math.cos(2.80246601405 + 73.297125859 * t);
	    B0 += 0.00000594878 * Math.cos(2.12892708114 + 41.1019810544 * t);
	    B0 += 0.00000588805 * Math.cos(3.18655882497 + 2.9689454166 * t);
	    B0 += 0.00000401830 * Math.cos(4.16883287237 + 114.3991069134 * t);
	    B0 += 0.00000254333 * Math.cos(3.271204994380 + 453.424893819 * t);
	    B0 += 0.00000261647 * Math.cos(3.76722704749 + 213.299095438 * t);
	    B0 += 0.00000279964 * Math.cos(1.68165309699 + 77.7505439839 * t);
	    B0 += 0.00000205590 * Math.cos(4.25652348864 + 529.6909650946 * t);
	    B0 += 0.00000140455 * Math.cos(3.52969556376 + 137.0330241624 * t);
	    B0 += 0.00000098530 * Math.cos(4.16774829927 + 33.6796175129 * t);
	    B0 += 0.00000051257 * Math.cos(1.95121181203 + 4.4534181249 * t);
	    B0 += 0.00000067971 * Math.cos(4.66970781659 + 71.8126531507 * t);
	    
	    B1 += 0.00227279214 * Math.cos(3.8079308987 + 38.1330356378 * t);
	    B1 += 0.00001803120 * Math.cos(1.97576485377 + 76.2660712756 * t);
	    B1 += 0.00001385733 * Math.cos(4.82555548018 + 36.6485629295 * t);
	    B1 += 0.00001433300 * Math.cos(3.14159265359 + 0.0 * t);
	    B1 += 0.00001073298 * Math.cos(6.08054240712 + 39.6175083461 * t);
	    B1 += 0.00000147903 * Math.cos(3.85766231348 + 74.7815985673 * t);
	    B1 += 0.00000136448 * Math.cos(0.47764957338 + 1.4844727083 * t);
	    B1 += 0.00000070285 * Math.cos(6.18782052139 + 35.1640902212 * t);
	    B1 += 0.00000051899 * Math.cos(5.05221791891 + 73.297125859 * t);
	    B1 += 0.00000037273 * Math.cos(4.89476629246 + 41.1019810544 * t);
	    B1 += 0.00000042568 * Math.cos(0.30721737205 + 114.3991069134 * t);
	    B1 += 0.00000037104 * Math.cos(5.75999349109 + 2.9689454166 * t);
	    B1 += 0.00000026399 * Math.cos(5.21566335936 + 213.299095438 * t);
	    B1 += 0.00000016949 * Math.cos(4.26463671859 + 77.7505439839 * t);
	    B1 += 0.00000018747 * Math.cos(0.90426522185 + 453.424893819 * t);
	    
	    B2 += 0.00009690766 * Math.cos(5.57123750291 + 38.1330356378 * t);
	    B2 += 0.00000078815 * Math.cos(3.62705474219 + 76.2660712756 * t);
	    B2 += 0.00000071523 * Math.cos(0.4547668858 + 36.6485629295 * t);
	    B2 += 0.00000058646 * Math.cos(3.14159265359 + 0.0 * t);
	    B2 += 0.00000029915 * Math.cos(1.60671721861 + 39.6175083461 * t);
	    B2 += 0.00000006472 * Math.cos(5.60736756575 + 74.7815985673 * t);
	    B2 += 0.00000005800 * Math.cos(2.25341847151 + 1.4844727083 * t);
	    B2 += 0.00000004309 * Math.cos(1.68126737666 + 35.1640902212 * t);
	    B2 += 0.00000003502 * Math.cos(2.39142672984 + 114.3991069134 * t);
	    
	    B3 += 0.00000273423 * Math.cos(1.01688979072 + 38.1330356378 * t);
	    B3 += 0.00000002274 * Math.cos(2.36805657126 + 36.6485629295 * t);
	    B3 += 0.00000002029 * Math.cos(5.33364321342 + 76.2660712756 * t);
	    // The integer literals 0 promote to double, so this is the same constant-term form as
	    // elsewhere, cos(0) = 1.
	    B3 += 0.00000002393 * Math.cos(0 + 0 * t);
	    
	    B4 += 0.00000005728 * Math.cos(2.66872693322 + 38.1330356378 * t);
	    
	    B5 += 0.00000000113 * Math.cos(4.70646877989 + 38.1330356378 * t);
	    
	    // R0 starts from the constant 30.07013206102, and the largest periodic amplitude that
	    // follows is 0.27062259490.
	    R0 += 30.07013206102 * Math.cos(0.0 + 0.0 * t);
	    R0 += 0.27062259490 * Math.cos(1.32999458930 + 38.1330356378 * t);
	    R0 += 0.01691764281 * Math.cos(3.25186138896 + 36.6485629295 * t);
	    R0 += 0.00807830737 * Math.cos(5.18592836167 + 1.4844727083 * t);
	    R0 += 0.00537760613 * Math.cos(4.52113902845 + 35.1640902212 * t);
	    R0 += 0.00495725642 * Math.cos(1.57105654815 + 491.5579294568 * t);
	    R0 += 0.00274571970 * Math.cos(1.84552256801 + 175.1660598002 * t);
	    R0 += 0.00135134095 * Math.cos(3.37220607384 + 39.6175083461 * t);
	    R0 += 0.00121801825 * Math.cos(5.79754444303 + 76.2660712756 * t);
	    R0 += 0.00100895397 * Math.cos(0.37702748681 + 73.297125859 * t);
	    R0 += 0.00069791722 * Math.cos(3.79617226928 + 2.9689454166 * t);
	    R0 += 0.00046687838 * Math.cos(5.74937810094 + 33.6796175129 * t);
	    R0 += 0.00024593778 * Math.cos(0.50801728204 + 109.9456887885 * t);
	    R0 += 0.00016939242 * Math.cos(1.59422166991 + 71.8126531507 * t);
	    R0 += 0.00014229686 * Math.cos(1.07786112902 + 74.7815985673 * t);
	    R0 += 0.00012011825 * Math.cos(1.92062131635 + 1021.2488945514 * t);
	    R0 += 0.00008394731 * Math.cos(0.67816895547 + 146.594251718 * t);
	    R0 += 0.00007571800 * Math.cos(1.07149263431 + 388.4651552382 * t);
	    R0 += 0.00005720852 * Math.cos(2.59059512267 + 4.4534181249 * t);
	    R0 += 0.00004839672 * Math.cos(1.90685991070 + 41.1019810544 * t);
	    R0 += 0.00004483492 * Math.cos(2.90573457534 + 529.6909650946 * t);
	    R0 += 0.00004270202 * Math.cos(3.41343865825 + 453.424893819 * t);
	    R0 += 0.00004353790 * Math.cos(0.67985662370 + 32.1951448046 * t);
	    R0 += 0.00004420804 * Math.cos(1.74993796503 + 108.4612160802 * t);
	    R0 += 0.00002881063 * Math.cos(1.98600105123 + 137.0330241624 * t);
	    R0 += 0.00002635535 * Math.cos(3.09755943422 + 213.299095438 * t);
	    R0 += 0.00003380930 * Math.cos(0.84810683275 + 183.2428146475 * t);
	    R0 += 0.00002878942 * Math.cos(3.67415901855 + 350.3321196004 * t);
	    R0 += 0.00002306293 * Math.cos(2.80962935724 + 70.3281804424 * t);
	    R0 += 0.00002530149 * Math.cos(5.79839567009 + 490.0734567485 * t);
	    R0 += 0.00002523132 * Math.cos(0.48630800015 + 493.0424021651 * t);
	    R0 += 0.00002087303 * Math.cos(0.61858378281 + 33.9402499438 * t);
	    R0 += 0.00001976522 * Math.cos(5.11703044560 + 168.0525127994 * t);
	    R0 += 0.00001905254 * Math.cos(1.72186472126 + 182.279606801 * t);
	    
	    // R1 has no leading constant; its constant term 0.00001603165 is the eighth entry, placed
	    // between periodic terms.
	    R1 += 0.00236338502 * Math.cos(0.70498011235 + 38.1330356378 * t);
	    R1 += 0.00013220279 * Math.cos(3.32015499895 + 1.4844727083 * t);
	    R1 += 0.00008621863 * Math.cos(6.21628951630 + 35.1640902212 * t);
	    R1 += 0.00002701740 * Math.cos(1.88140666779 + 39.6175083461 * t);
	    R1 += 0.00002153150 * Math.cos(5.16873840979 + 76.2660712756 * t);
	    R1 += 0.00002154735 * Math.cos(2.09431198086 + 2.9689454166 * t);
	    R1 += 0.00001463924 * Math.cos(1.18417031047 + 33.6796175129 * t);
	    R1 += 0.00001603165 * Math.cos(0.00000000000 + 0.0 * t);
	    R1 += 0.00001135773 * Math.cos(3.91891199655 + 36.6485629295 * t);
	    R1 += 0.00000897650 * Math.cos(5.24122933533 + 388.4651552382 * t);
	    R1 += 0.00000789908 * Math.cos(0.53315484580 + 168.0525127994 * t);
	    R1 += 0.00000760030 * Math.cos(0.02051033644 + 182.279606801 * t);
	    R1 += 0.00000607183 * Math.cos(1.07706500350 + 1021.2488945514 * t);
	    R1 += 0.00000571622 * Math.cos(3.40060785432 + 484.444382456 * t);
	    R1 += 0.00000560790 * Math.cos(2.88685815667 + 498.6714764576 * t);
	    R1 += 0.00000490190 * Math.cos(3.46830928696 + 137.0330241624 * t);
	    R1 += 0.00000264093 * Math.cos(0.86220057976 + 4.4534181249 * t);
	    
	    R2 += 0.00004247412 * Math.cos(5.89910679117 + 38.1330356378 * t);
	    R2 += 0.00000217570 * Math.cos(0.34581829080 + 1.4844727083 * t);
	    R2 += 0.00000163025 * Math.cos(2.23872947130 + 168.0525127994 * t);
	    R2 += 0.00000156285 * Math.cos(4.59414467342 + 182.279606801 * t);
	    R2 += 0.00000117940 * Math.cos(5.10295026024 + 484.444382456 * t);
	    R2 += 0.00000112429 * Math.cos(1.19000583596 + 498.6714764576 * t);
	    R2 += 0.00000127141 * Math.cos(2.84786298079 + 35.1640902212 * t);
	    R2 += 0.00000099467 * Math.cos(3.41578558739 + 175.1660598002 * t);
	    R2 += 0.00000064814 * Math.cos(3.46214064840 + 388.4651552382 * t);
	    R2 += 0.00000077286 * Math.cos(0.01659281785 + 491.5579294568 * t);
	    
	    R3 += 0.00000166297 * Math.cos(4.55243893489 + 38.1330356378 * t);
	    R3 += 0.00000022380 * Math.cos(3.94830879358 + 168.0525127994 * t);
	    R3 += 0.00000021348 * Math.cos(2.86296778794 + 182.279606801 * t);
	    R3 += 0.00000016233 * Math.cos(0.54226725872 + 484.444382456 * t);
	    
	    // R4 holds a single term with the nonzero frequency 477.3308354552, so unlike L5 it still
	    // varies with t.
	    R4 += 0.00000004227 * Math.cos(2.40375758563 + 477.3308354552 * t);
	}

	/**
	 * Adds only a leading subset of each series. Every term here matches the first terms of the
	 * high-precision method in the same order: 13 of L0, 5 of L1, 2 of L2, 1 of L3, 6 of B0, 4 of
	 * B1, 2 of B2, 8 of R0, 4 of R1 and 1 of R2. L4, L5, B3 to B5, R3 and R4 get nothing. A
	 * coefficient edited in only one of the two methods makes the precisions disagree.
	 */
	@Override
	protected void computePeriodicTermsLowPrecision(double t) {
		// Example at t = 0: the first three L0 terms give 5.31188633047 + 0.01798475509 *
		// cos(2.9010127305) + 0.01019727662 * cos(0.4858092366), which is about 5.311886 -
		// 0.017467 + 0.009017 = 5.303436.
		L0 += 5.31188633047 * Math.cos(0.0 + 0.0 * t);
		L0 += 0.01798475509 * Math.cos(2.9010127305 + 38.1330356378 * t);
		L0 += 0.01019727662 * Math.cos(0.4858092366 + 1.4844727083 * t);
		L0 += 0.00124531845 * Math.cos(4.83008090682 + 36.6485629295 * t);
		L0 += 0.00042064450 * Math.cos(5.41054991607 + 2.9689454166 * t);
		L0 += 0.00037714589 * Math.cos(6.09221834946 + 35.1640902212 * t);
		L0 += 0.00033784734 * Math.cos(1.24488865578 + 76.2660712756 * t);
		L0 += 0.00016482741 * Math.cos(7.729261e-05 + 491.5579294568 * t);
		L0 += 0.00009198582 * Math.cos(4.93747059924 + 39.6175083461 * t);
		L0 += 0.00008994249 * Math.cos(0.27462142569 + 175.1660598002 * t);
		L0 += 0.00004216235 * Math.cos(1.98711914364 + 73.297125859 * t);
		L0 += 0.00003364818 * Math.cos(1.03590121818 + 33.6796175129 * t);
		L0 += 0.00002284800 * Math.cos(4.20606932559 + 4.4534181249 * t);
		
		L1 += 38.37687716731 * Math.cos(0.0 + 0.0 * t);
		L1 += 0.00016604187 * Math.cos(4.86319129565 + 1.4844727083 * t);
		L1 += 0.00015807148 * Math.cos(2.27923488532 + 38.1330356378 * t);
		L1 += 0.00003334701 * Math.cos(3.6819967602 + 76.2660712756 * t);
		L1 += 0.00001305840 * Math.cos(3.67320813491 + 2.9689454166 * t);
		
	    L2 += 0.00053892649 * Math.cos(0.0 + 0.0 * t);
	    L2 += 0.00000281251 * Math.cos(1.19084538887 + 38.1330356378 * t);
	    
	    L3 += 0.00000031254 * Math.cos(0.0 + 0.0 * t);
	    
	    B0 += 0.03088622933 * Math.cos(1.44104372626 + 38.1330356378 * t);
	    B0 += 0.00027780087 * Math.cos(5.91271882843 + 76.2660712756 * t);
	    B0 += 0.00027623609 * Math.cos(0.0 + 0.0 * t);
	    B0 += 0.00015355490 * Math.cos(2.52123799481 + 36.6485629295 * t);
	    B0 += 0.00015448133 * Math.cos(3.50877080888 + 39.6175083461 * t);
	    B0 += 0.00001999190 * Math.cos(1.50998669505 + 74.7815985673 * t);
	    
	    B1 += 0.00227279214 * Math.cos(3.8079308987 + 38.1330356378 * t);
	    B1 += 0.00001803120 * Math.cos(1.97576485377 + 76.2660712756 * t);
	    B1 += 0.00001385733 * Math.cos(4.82555548018 + 36.6485629295 * t);
	    B1 += 0.00001433300 * Math.cos(3.14159265359 + 0.0 * t);
	    
	    B2 += 0.00009690766 * Math.cos(5.57123750291 + 38.1330356378 * t);
	    B2 += 0.00000078815 * Math.cos(3.62705474219 + 76.2660712756 * t);
	    
	    // R0 keeps its first eight terms, down to amplitude 0.00135134095; the first dropped term
	    // has amplitude 0.00121801825.
	    R0 += 30.07013206102 * Math.cos(0.0 + 0.0 * t);
	    R0 += 0.27062259490 * Math.cos(1.32999458930 + 38.1330356378 * t);
	    R0 += 0.01691764281 * Math.cos(3.25186138896 + 36.6485629295 * t);
	    R0 += 0.00807830737 * Math.cos(5.18592836167 + 1.4844727083 * t);
	    R0 += 0.00537760613 * Math.cos(4.52113902845 + 35.1640902212 * t);
	    R0 += 0.00495725642 * Math.cos(1.57105654815 + 491.5579294568 * t);
	    R0 += 0.00274571970 * Math.cos(1.84552256801 + 175.1660598002 * t);
	    R0 += 0.00135134095 * Math.cos(3.37220607384 + 39.6175083461 * t);
	    
	    R1 += 0.00236338502 * Math.cos(0.70498011235 + 38.1330356378 * t);
	    R1 += 0.00013220279 * Math.cos(3.32015499895 + 1.4844727083 * t);
	    R1 += 0.00008621863 * Math.cos(6.21628951630 + 35.1640902212 * t);
	    R1 += 0.00002701740 * Math.cos(1.88140666779 + 39.6175083461 * t);
	    
	    // Only the largest R2 term is kept, and R3 and R4 are left as they were before the call.
	    R2 += 0.00004247412 * Math.cos(5.89910679117 + 38.1330356378 * t);
	}

}
