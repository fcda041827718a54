/*
 * Represents one deep-sky catalogue entry read from the database and builds its display labels and
 * icon from the stored catalogue number and type code. The constructor fills the inherited
 * position, horizon and magnitude fields directly and keeps the rest in its own fields. The
 * protected copy constructor copies those own fields and leaves the inherited ones to the base.
 * Labels come from two parallel prefix tables indexed by catalogID; outside catalogues 0 to 4 they
 * fall back to the common name.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;

/**
 * Catalogue entry of a deep-sky object as read from
 * the DeepSky table. catalogID: 0 Messier, 1 Caldwell, 2 NGC, 3 IC, 4 Hidden Treasures, 5 no
 * catalogue number (the name is the label); identifier is the number in that catalogue. Position
 * ra/dec [rad], half axes [rad], position angle [deg], type a DeepSkyType code. The object id is
 * "ID50DeepSky" + catalogID + "," + identifier (CelestialObjectFactory.getDeepSkyObject).
 */
public class DeepSky extends BasisCelestialObject {

	/** Label prefixes of the catalogues, indexed by catalogID ("M31", "C14", "NGC 224", ...). */
	private static final String[] CATALOG_ABBREVS = {"M", "C", "NGC ", "IC ", "X ", ""};
	/** Catalogue names for the long name ("Messier 31", ...), indexed by catalogID. */
	private static final String[] CATALOG_NAMES = {"Messier ", "Caldwell ", "NGC ", "IC ", "Hidden Treasure ", ""};

	private short catalogID;
	private int identifier;
	private float angularRadiusMinRad;
	private float angularRadiusMaxRad;
	private float positionAngleDeg;
	private int type;
	private String name;

	public DeepSky(short catalogID, int identifier, float ra, float dec, float az, float alt, float vmag,
			float angularRadiusMinRad, float angularRadiusMaxRad, float positionAngleDeg, int type, String name,
			String constellationAbbrev) {
		// The short catalogID and the int identifier are appended as decimal text. Example:
		// catalogID 0 with identifier 31 gives ID_DEEP_SKY followed by "0,31".
		super(CelestialObjectFactory.ID_DEEP_SKY + catalogID + "," + identifier);
		this.catalogID = catalogID;
		this.identifier = identifier;
		this.ra = ra;
		this.dec = dec;
		this.az = az;
		this.alt = alt;
		this.mag = vmag;
		this.angularRadiusMinRad = angularRadiusMinRad;
		this.angularRadiusMaxRad = angularRadiusMaxRad;
		this.positionAngleDeg = positionAngleDeg;
		this.type = type;
		// Trimmed so that a name of only spaces counts as no name in getNameOrAbbrev, which then
		// falls back to the catalogue label.
		this.name = (name == null) ? "" : name.trim();
		this.constellationAbbrev = constellationAbbrev;
	}

	protected DeepSky(DeepSky source) {
		super(source);
		catalogID = source.catalogID;
		identifier = source.identifier;
		angularRadiusMinRad = source.angularRadiusMinRad;
		angularRadiusMaxRad = source.angularRadiusMaxRad;
		positionAngleDeg = source.positionAngleDeg;
		type = source.type;
		name = source.name;
	}

	@Override
	public DeepSky copy() {
		return new DeepSky(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		return new DeepSkyObject(this);
	}

	/** Common name; "" if the object has none. */
	@Override
	public String getName() {
		return name;
	}

	/** Catalogue name and number, e.g. "Messier 31", "NGC 224"; the name for catalogID 5. */
	public String getLongName() {
		// Only 0 to 4 index the tables; 5 and any value out of range return the name, so the last
		// entry of each table is never read. Example: catalogID 4 with identifier 12 gives "Hidden
		// Treasure 12".
		if (catalogID < 0 || catalogID >= 5)
			return name;
		return CATALOG_NAMES[catalogID] + identifier;
	}

	/** Short label, e.g. "M31", "C14", "NGC 224", "IC 434", "X 12"; the name for catalogID 5. */
	@Override
	public String getAbbrevName() {
		// Same bounds as getLongName. The Messier and Caldwell prefixes have no space, so
		// catalogID 0 with identifier 31 gives "M31", while catalogID 3 with identifier 434 gives
		// "IC 434".
		if (catalogID < 0 || catalogID >= 5)
			return name;
		return CATALOG_ABBREVS[catalogID] + identifier;
	}

	/** The common name if there is one, else the short label. */
	public String getNameOrAbbrev() {
		// For a catalogID 5 entry with no name, both branches give "", because getAbbrevName then
		// returns the empty name as well.
		if (name.length() > 0)
			return name;
		return getAbbrevName();
	}

	public short getCatalogID() {
		return catalogID;
	}

	public int getIdentifier() {
		return identifier;
	}

	@Override
	public int getType() {
		return type;
	}

	/** Position angle of the major axis [deg]. */
	public float getPositionAngleDeg() {
		return positionAngleDeg;
	}

	/** Position angle of the major axis [rad]. */
	public double getPositionAngle() {
		// Example: 35° becomes about 0.611 rad.
		return Math.toRadians(positionAngleDeg);
	}

	public float getAngularRadiusMinRad() {
		return angularRadiusMinRad;
	}

	@Override
	public float getAngularRadiusMaxRad() {
		return angularRadiusMaxRad;
	}

	/** Localised type name from the ObjectTypes table. */
	@Override
	public String getTypeName(Context context) {
		return DeepSkyDataBaseManager.getTypeName(context, type);
	}

	/** Icon of the object's type; context may be null. */
	@Override
	public int getIconResourceId(Context context) {
		// Only type is read and context is never used, which is why getSmallIconResourceId can
		// pass null. Any type code not listed gets the generic deep-sky icon.
		switch (type) {
			case DeepSkyType.OPEN_CLUSTER:
				return R.drawable.icon_category_open_clusters;
			case DeepSkyType.GLOBULAR_CLUSTER:
				return R.drawable.icon_category_globular_clusters;
			case DeepSkyType.GAS_NEBULA:
				return R.drawable.icon_category_nebula;
			case DeepSkyType.SPIRAL_GALAXY:
				return R.drawable.icon_category_spiral_galaxy;
			case DeepSkyType.ELLIPTICAL_GALAXY:
				return R.drawable.icon_category_elliptical_galaxy;
			case DeepSkyType.PLANETARY_NEBULA:
				return R.drawable.icon_category_planetary_nebula;
			case DeepSkyType.IRR_GALAXY:
				return R.drawable.icon_category_irregular_galaxy;
			case DeepSkyType.SUPERNOVA_REMNANT:
				return R.drawable.icon_category_sn_remnant;
			case DeepSkyType.NEBULA_OPEN_CLUSTER:
				return R.drawable.icon_category_nebulae_cluster;
			default:
				return R.drawable.icon_deep_sky_types;
		}
	}

	@Override
	public int getSmallIconResourceId() {
		return getIconResourceId(null);
	}
}
