/*
 * Holds one constellation's names and label position, built either empty or from a database row.
 * Both public constructors turn null names into "", so the getters never return null for them.
 * Type code, type name and small icon are the same for every constellation. The large icon is
 * looked up by the stored abbreviation and falls back to the generic constellation icon. copy()
 * goes through the protected copy constructor, and getCelestialObject() wraps this object in a
 * ConstellationObject.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

/**
 * A constellation from the Constellations table: Latin
 * name, name in the current language, IAU abbreviation (as stored, e.g. "Ori", "UMa") and the
 * position of its label (ra, dec [rad]). The object id is "ID70Constellation" + abbreviation.
 * The empty constellation (no match in the database) has "" for all names.
 */
public class Constellation extends BasisCelestialObject {

	/** Type code returned by getType for every constellation. */
	public static final short CONSTELLATION = 700;

	private String latinName;
	private String name;

	/**
	 * Unlike the other constructor, the id here is ID_CONSTELLATION with no abbreviation appended.
	 */
	public Constellation() {
		super(CelestialObjectFactory.ID_CONSTELLATION);
		latinName = "";
		name = "";
		constellationAbbrev = "";
	}

	public Constellation(String latinName, String name, String abbrev, float ra, float dec) {
		super(CelestialObjectFactory.ID_CONSTELLATION + abbrev);
		this.latinName = (latinName == null) ? "" : latinName;
		this.name = (name == null) ? "" : name;
		this.constellationAbbrev = (abbrev == null) ? "" : abbrev;
		this.ra = ra;
		this.dec = dec;
	}

	/**
	 * Copies only the two name fields itself; the abbreviation, position and id are left to
	 * super(source).
	 */
	protected Constellation(Constellation source) {
		super(source);
		latinName = source.latinName;
		name = source.name;
	}

	@Override
	public Constellation copy() {
		return new Constellation(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		return new ConstellationObject(this);
	}

	public String getLatinName() {
		return latinName;
	}

	/** Name in the current language. */
	@Override
	public String getName() {
		return name;
	}

	/** IAU abbreviation, e.g. "Ori". */
	@Override
	public String getAbbrevName() {
		return constellationAbbrev;
	}

	@Override
	public int getType() {
		return CONSTELLATION;
	}

	@Override
	public String getTypeName(Context context) {
		return context.getString(R.string.Constellations);
	}

	/** Constellation artwork (ConstellationParameters); the generic icon if there is none. */
	@Override
	public int getIconResourceId(Context context) {
		// Any abbreviation with no matching ConstellationParameters entry makes valueOf throw
		// IllegalArgumentException, which is caught here to give the generic icon instead.
		try {
			return ConstellationParameters.valueOf(constellationAbbrev).getImageResId();
		} catch (IllegalArgumentException e) {
			return R.drawable.icon_constellation;
		}
	}

	@Override
	public int getSmallIconResourceId() {
		return R.drawable.icon_constellation;
	}
}
