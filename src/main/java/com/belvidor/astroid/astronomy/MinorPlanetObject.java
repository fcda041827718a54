/*
 * Turns a MinorPlanet's orbital elements into sky positions and magnitudes for the shared
 * SolarSystemObject machinery. computeElements picks the element set for the date, unless
 * getOrbitOrientation has fixed one. It evaluates the Kepler position through the overridden
 * computeHeliocentricEclipticalCoord, repeats that one light time earlier, and converts the result
 * to geocentric equatorial and then topocentric coordinates. Magnitude, radius and apparent size
 * all derive from H and G. Copies get their own MinorPlanet, so fixing an orbit in one object does
 * not move another.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * A minor planet moving on the Kepler orbit of its
 * osculating elements (EllipticMotion, heliocentric ecliptic of date), seen from the VSOP87 Earth
 * with one light-time iteration and the topocentric correction (near-Earth objects). Magnitude
 * by the H, G system (Bowell et al. 1989): V = H - 2.5 log10((1-G) phi1 + G phi2) + 5 log10(r delta).
 * toString() is "MinorPlanet", the key of the minor-planet paints in the sky view.
 */
public class MinorPlanetObject extends SolarSystemObject {

	/** getID() of every minor planet. */
	public static final int ID = 500;

	private MinorPlanet minorPlanet;

	/** Standard altitude for rising and setting. */
	double h0 = Math.toRadians(-0.5667);

	/** True after getOrbitOrientation: the elements selected for that date are kept. */
	private boolean isOrbitFixed;

	public MinorPlanetObject(MinorPlanet minorPlanet) {
		super(minorPlanet.getObjectId(), 0.1, 5.0);
		this.minorPlanet = minorPlanet;
	}

	protected MinorPlanetObject(MinorPlanetObject source) {
		super(source);
		// The copied object takes its own MinorPlanet, and with it its own EllipticMotion; sharing
		// one would let this object's element selection change the source's positions.
		minorPlanet = source.minorPlanet.copy();
		isOrbitFixed = source.isOrbitFixed;
		// If the source had fixed its orbit, the copy selects the same epoch, so both keep using
		// the same element set.
		if (isOrbitFixed)
			minorPlanet.getEllipticMotion().selectElements(source.minorPlanet.getEllipticMotion().getEpoch());
	}

	@Override
	public MinorPlanetObject copy() {
		return new MinorPlanetObject(this);
	}

	@Override
	public MinorPlanet getBasisObject() {
		return minorPlanet;
	}

	@Override
	public String toString() {
		return "MinorPlanet";
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public CelestialObjectFactory.Type getObjectType() {
		return CelestialObjectFactory.Type.MinorPlanet;
	}

	@Override
	public int getInformationActivity() {
		return ActivityStarter.MINOR_PLANET;
	}

	@Override
	public String getName(Context context) {
		return minorPlanet.getName();
	}

	@Override
	public String getDesignations() {
		return minorPlanet.getDesignation();
	}

	/** "433_Eros" for numbered minor planets, the designation (e.g. "2012_DA14") otherwise. */
	@Override
	public String getWikiName(Context context) {
		// Key "433" and name "Eros" give "433_Eros"; an unnumbered object uses getName, which is
		// its name or else its key.
		if (minorPlanet.isNumbered())
			return (minorPlanet.getId() + " " + minorPlanet.getName()).replace(' ', '_');
		return minorPlanet.getName().replace(' ', '_');
	}

	/* ---------------------------------------------------------------- position */

	@Override
	public void computeElements(DatePosition datePosition) {
		// The base runs first; the steps below read jd and geoEclCoordSun after it.
		super.computeElements(datePosition);
		if (!isOrbitFixed)
			minorPlanet.getEllipticMotion().selectElements(jd);
		// This first geometric position only serves to get the distance for the light time.
		computeHeliocentricEclipticalCoord(jd, heliEclCoord);
		Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
		// Position at the time the light left the minor planet.
		computeHeliocentricEclipticalCoord(jd - Ephemeris.getLightTimeDays(geoEclCoord.getRadius()), heliEclCoord);
		Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
		// The ecliptic-to-equatorial rotation uses the obliquity at the observation date jd, not
		// at the earlier emission time.
		Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);
		Ephemeris.computeTopocentricCoord(datePosition, geoEquCoord, topoEquCoord);
	}

	/** Kepler position of the elements (of date), instead of the VSOP87 series. */
	@Override
	protected void computeHeliocentricEclipticalCoord(double jd, Coordinates3D heliEclCoord) {
		minorPlanet.getEllipticMotion().computeHeliocentricEclipticalCoord(jd, heliEclCoord);
	}

	/** Keeps the elements valid at datePosition for the following positions (orbit drawing). */
	@Override
	public void getOrbitOrientation(DatePosition datePosition) {
		// Once the flag is set, computeElements no longer reselects elements for each date, so
		// every later position uses this one element set.
		minorPlanet.getEllipticMotion().selectElements(JulianDate.getJD(datePosition));
		isOrbitFixed = true;
	}

	/* ---------------------------------------------------------------- magnitude */

	/**
	 * H, G phase law: H - 2.5 log10((1-G) phi1 + G phi2), phi_i = exp(-A_i tan(i/2)^B_i),
	 * A1 = 3.33, B1 = 0.63, A2 = 1.87, B2 = 1.22. The base adds 5 log10(r delta).
	 */
	@Override
	public double getm0() {
		double G = minorPlanet.getMagSlope();
		// At phase angle 0 the tangent is 0, both phi are 1 and the log term vanishes, so the
		// result is H; G = 0.15 weights phi2 by 0.15 and phi1 by 0.85.
		double tanHalfPhase = Math.tan(getPhaseAngle()/2);
		double phi1 = Math.exp(-3.33*Math.pow(tanHalfPhase, 0.63));
		double phi2 = Math.exp(-1.87*Math.pow(tanHalfPhase, 1.22));
		return minorPlanet.getMagAbs() - 2.5*Math.log10((1 - G)*phi1 + G*phi2);
	}

	/* ---------------------------------------------------------------- constants */

	@Override
	public double geth0() {
		return h0;
	}

	@Override
	public String getColor() {
		return "G0";
	}

	/** Radius from H for a geometric albedo of 0.15: D = 1329 km / sqrt(p) * 10^(-H/5). */
	@Override
	public float getRadius_km() {
		// H = 15 gives 1329/0.3873 × 10^−3 ≈ 3.431 km in diameter, about 1.716 km in radius; each
		// increase of 5 in H divides the size by 10.
		return (float) (1329.0/Math.sqrt(0.15)*Math.pow(10, -minorPlanet.getMagAbs()/5.0)/2.0);
	}

	/** Angular diameter at 1 AU [arcsec] of getRadius_km. */
	@Override
	public double getDiameter1AUarcsec() {
		// Diameter in km divided by km per AU gives the angle in radians, and multiplying by
		// arcseconds per radian converts it; for H = 15 that is about 0.0047 arcsec.
		return 2*getRadius_km()/149597870.7*206264.806;
	}

	@Override
	public double getMeanDiameterArcsec() {
		return 0.0;
	}

	@Override
	public float getRadiusTopViewPixel() {
		return 4f;
	}

	@Override
	public int getImageTopViewResourceID() {
		return R.drawable.image_gaspra_top;
	}

	@Override
	public Coordinates3D getRotationalAxis() {
		return new Coordinates3D(0.0, Math.PI/2, 0.0);
	}

	@Override
	public double getZeroMeridian() {
		return 0.0;
	}

	@Override
	public double getCentralMeridian() {
		return 0.0;
	}

	@Override
	public int getMapName(Context context) {
		return 0;
	}

	@Override
	public int getPhaseResource() {
		return R.drawable.image_gaspra_top;
	}

	/* ---------------------------------------------------------------- views */

	/** No image to render: the information pages show the icon. */
	@Override
	public AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel model, DatePositionController controller) {
		// Callers receive null here and must handle it.
		return null;
	}

	@Override
	public void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView imageView) {
	}

	/** No physical data are known for minor planets: the section is hidden. */
	@Override
	public View getPhysicalDataTable(Context context) {
		return null;
	}

	/** Osculating elements at their epoch. */
	@Override
	public View getOrbitalDataTable(Context context) {
		// Built by CometObject's helper from the elements, H, G and the datePosition field of the
		// base.
		return CometObject.getOrbitalElementsTable(context, minorPlanet.getEllipticMotion(), minorPlanet.getMagAbs(),
				minorPlanet.getMagSlope(), datePosition, false);
	}
}
