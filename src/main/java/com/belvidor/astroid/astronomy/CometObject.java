/*
 * Computes a comet's apparent place and brightness for a date from the Kepler motion of its
 * catalogue elements. computeElements selects the elements for the Julian date unless
 * getOrbitOrientation has pinned them, then finds the heliocentric position. It converts that to
 * geocentric, repeats once at the light-time-corrected date, and derives equatorial and
 * topocentric coordinates. getVmag reads the radii that computeElements left in heliEclCoord and
 * geoEclCoord, so it is only meaningful after that call. The static getOrbitalElementsTable builds
 * the orbital-data table and also serves callers that pass isComet false, which get a mean anomaly
 * row and no perihelion date.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

/**
 * A comet moving on the Kepler orbit of its elements
 * (EllipticMotion: elliptic, parabolic or hyperbolic; heliocentric ecliptic of date), seen from
 * the VSOP87 Earth with one light-time iteration and the topocentric correction. Magnitude
 * m = H + 5 log10(delta) + 2.5 G log10(r) with H, G of the Comets table (MPC convention).
 * toString() is "Comet", the key of the comet paints in the sky view.
 */
public class CometObject extends SolarSystemObject {

	/** getID() of every comet. */
	public static final int ID = 400;

	/**
	 * Kilometres per astronomical unit; used to turn q and a into kilometres for the table.
	 */
	private static final double AU_KM = 149597870.7;

	private Comet comet;

	/** Standard altitude for rising and setting. */
	double h0 = Math.toRadians(-0.5667);

	/** True after getOrbitOrientation: the elements selected for that date are kept. */
	private boolean isOrbitFixed;

	public CometObject(Comet comet) {
		super(comet.getObjectId(), 0.1, 5.0);
		this.comet = comet;
	}

	public CometObject(Context context, Comet comet) {
		super(context, comet.getObjectId(), 0.1, 5.0);
		this.comet = comet;
	}

	protected CometObject(CometObject source) {
		super(source);
		// Deep copy of the comet, so this copy's element selection cannot change the source's.
		comet = source.comet.copy();
		isOrbitFixed = source.isOrbitFixed;
		// The copied EllipticMotion is freshly built, so a pinned orbit is selected again at the
		// source's current epoch.
		if (isOrbitFixed)
			comet.getEllipticMotion().selectElements(source.comet.getEllipticMotion().getEpoch());
	}

	@Override
	public CometObject copy() {
		return new CometObject(this);
	}

	@Override
	public Comet getBasisObject() {
		return comet;
	}

	@Override
	public String toString() {
		return "Comet";
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public CelestialObjectFactory.Type getObjectType() {
		return CelestialObjectFactory.Type.Comet;
	}

	@Override
	public int getInformationActivity() {
		return ActivityStarter.COMET;
	}

	@Override
	public String getName(Context context) {
		return comet.getName();
	}

	@Override
	public String getDesignations() {
		return comet.getDesignation();
	}

	/** "1P/Halley" for numbered periodic comets, the designation (e.g. "C/1995_O1") otherwise. */
	@Override
	public String getWikiName(Context context) {
		String designation = comet.getDesignation();
		// String.matches needs the whole designation to match. Designation "1P" with name "Halley"
		// gives "1P/Halley". When the name is empty, getName returns "1P", the test fails, and
		// plain "1P" is used. "C/1995 O1" gives "C/1995_O1".
		if (designation.matches("[0-9]+[PD]") && !comet.getName().equals(designation))
			return designation + "/" + comet.getName().replace(' ', '_');
		return designation.replace(' ', '_');
	}

	/* ---------------------------------------------------------------- position */

	@Override
	public void computeElements(DatePosition datePosition) {
		// Runs first; the jd and geoEclCoordSun read below are used after it.
		super.computeElements(datePosition);
		// Without a pin, each date gets the element set valid for it.
		if (!isOrbitFixed)
			comet.getEllipticMotion().selectElements(jd);
		// This first pass only yields the geometric Earth distance used for the light time.
		computeHeliocentricEclipticalCoord(jd, heliEclCoord);
		Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
		// Position at the time the light left the comet.
		computeHeliocentricEclipticalCoord(jd - Ephemeris.getLightTimeDays(geoEclCoord.getRadius()), heliEclCoord);
		// Overwrites geoEclCoord with the retarded position; there is only this single light-time
		// iteration.
		Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
		// The obliquity is taken at the observation date jd, not at the retarded time.
		Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);
		Ephemeris.computeTopocentricCoord(datePosition, geoEquCoord, topoEquCoord);
	}

	/** Kepler position of the elements (of date), instead of the VSOP87 series. */
	@Override
	protected void computeHeliocentricEclipticalCoord(double jd, Coordinates3D heliEclCoord) {
		comet.getEllipticMotion().computeHeliocentricEclipticalCoord(jd, heliEclCoord);
	}

	/** Keeps the elements valid at datePosition for the following positions (orbit drawing). */
	@Override
	public void getOrbitOrientation(DatePosition datePosition) {
		// Once set, later computeElements calls keep these elements instead of reselecting per
		// date.
		comet.getEllipticMotion().selectElements(JulianDate.getJD(datePosition));
		isOrbitFixed = true;
	}

	/* ---------------------------------------------------------------- magnitude */

	/** m = H + 5 log10(delta) + 2.5 G log10(r). */
	@Override
	public float getVmag() {
		// Example: H = 10, G = 4, delta = 2 AU, r = 2 AU gives 10 + 5·0.301 + 2.5·4·0.301 ≈ 14.52.
		// At r = 1 the last term is 0, giving ≈ 11.51. r is the light-time-corrected heliocentric
		// distance.
		return (float) (comet.getMagAbs() + 5*Math.log10(geoEclCoord.getRadius())
				+ 2.5*comet.getMagSlope()*Math.log10(heliEclCoord.getRadius()));
	}

	/** Magnitude at r = delta = 1 AU. */
	@Override
	public double getm0() {
		// Always H, independent of the current position.
		return comet.getMagAbs();
	}

	/* ---------------------------------------------------------------- constants */

	@Override
	public double geth0() {
		return h0;
	}

	@Override
	public String getColor() {
		return "A0";
	}

	@Override
	public float getRadius_km() {
		return 5f;
	}

	@Override
	public double getDiameter1AUarcsec() {
		return 0.0;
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
		return R.drawable.small_image_comet_3;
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
		return R.drawable.small_image_comet_3;
	}

	/* ---------------------------------------------------------------- views */

	/** No image to render: the information pages show the icon. */
	@Override
	public AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel model, DatePositionController controller) {
		return null;
	}

	@Override
	public void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView imageView) {
	}

	/** No physical data are known for comets: the section is hidden. */
	@Override
	public View getPhysicalDataTable(Context context) {
		return null;
	}

	/** Orbital elements of the comet (perihelion time first). */
	@Override
	public View getOrbitalDataTable(Context context) {
		// Passes the inherited datePosition so the perihelion date row appears when one is set;
		// isComet true leaves out the mean anomaly row.
		return getOrbitalElementsTable(context, comet.getEllipticMotion(), comet.getMagAbs(), comet.getMagSlope(),
				datePosition, true);
	}

	/**
	 * Table of orbital elements: epoch (or the perihelion date for comets, whose elements refer to
	 * the perihelion time), perihelion distance, semi-major axis and period (elliptic orbits only),
	 * eccentricity, inclination, argument of perihelion, node, mean anomaly (minor planets), H, G.
	 * datePosition only supplies the time zone of the perihelion date; without it that row is left
	 * out.
	 */
	static TableView getOrbitalElementsTable(Context context, EllipticMotion ellipticMotion, float magAbs, float magSlope,
			DatePosition datePosition, boolean isComet) {
		double q = ellipticMotion.getPerihelionDistanceAU();
		double e = ellipticMotion.getEccentricity();
		double a = ellipticMotion.getSemimajorAxisAU();
		// The perihelion date needs datePosition for its time zone, so that row is added only when
		// both conditions hold.
		boolean showPerihelionDate = isComet && datePosition != null;

		TableView table = new TableView(context, null);
		// The order of the add calls below is the row order handed to layoutTable; the values are
		// filled in only afterwards.
		SpannableStringCollection rows = new SpannableStringCollection(context, true);
		if (showPerihelionDate)
			rows.add(PhysicalDataTableField.PerihelionDate);
		rows.add(PhysicalDataTableField.Epoch);
		if (!isComet)
			rows.add(PhysicalDataTableField.MeanAnomaly);
		rows.add(PhysicalDataTableField.Perihelion);
		rows.add(PhysicalDataTableField.SemiMajorAxis);
		rows.add(PhysicalDataTableField.SemiMajorAxisAU);
		rows.add(PhysicalDataTableField.OrbitalPeriod);
		rows.add(PhysicalDataTableField.OrbitalExcentricity);
		rows.add(PhysicalDataTableField.OrbitalInclination);
		rows.add(PhysicalDataTableField.ArgumentPerihelion);
		rows.add(PhysicalDataTableField.AscendingNode);
		rows.add(PhysicalDataTableField.AbsoluteMagnitude);
		rows.add(PhysicalDataTableField.SlopeParameter);
		layoutTable(context, table, rows);

		if (showPerihelionDate)
			table.setField(PhysicalDataTableField.PerihelionDate, (Object) JulianDate.getDate(ellipticMotion.getEpoch(), datePosition));
		// The epoch row shows the raw Julian date of the same value.
		table.setField(PhysicalDataTableField.Epoch, ellipticMotion.getEpoch());
		if (!isComet)
			table.setField(PhysicalDataTableField.MeanAnomaly, Math.toDegrees(ellipticMotion.getMeanAnomaly()));
		// Example: q = 0.586 AU gives about 87.7 million km.
		table.setField(PhysicalDataTableField.Perihelion, q*AU_KM);
		// Parabolic and hyperbolic orbits have no semi-major axis and no period (shown as "-").
		boolean isElliptic = e < 1 && a > 0;
		// e = 0.967 with a = 17.8 counts as elliptic. e = 1 or a ≤ 0 writes -1.0 into all three
		// rows.
		table.setField(PhysicalDataTableField.SemiMajorAxis, isElliptic ? a*AU_KM : -1.0);
		table.setField(PhysicalDataTableField.SemiMajorAxisAU, isElliptic ? a : -1.0);
		// Kepler's third law in days: a = 4 AU gives 365.25·4·2 = 2922 days.
		table.setField(PhysicalDataTableField.OrbitalPeriod, isElliptic ? 365.25*a*Math.sqrt(a) : -1.0);
		table.setField(PhysicalDataTableField.OrbitalExcentricity, e);
		// The elements hold angles in radians; the table shows degrees.
		table.setField(PhysicalDataTableField.OrbitalInclination, Math.toDegrees(ellipticMotion.getOrbitalInclination()));
		table.setField(PhysicalDataTableField.ArgumentPerihelion, Math.toDegrees(ellipticMotion.getArgumentPerihelion()));
		table.setField(PhysicalDataTableField.AscendingNode, Math.toDegrees(ellipticMotion.getAscendingNode()));
		// H and G are widened to double for the numeric setField.
		table.setField(PhysicalDataTableField.AbsoluteMagnitude, (double) magAbs);
		table.setField(PhysicalDataTableField.SlopeParameter, (double) magSlope);
		return table;
	}
}
