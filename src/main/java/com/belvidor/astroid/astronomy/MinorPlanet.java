/*
 * Holds one minor planet's catalogue data and owns the EllipticMotion built from its osculating
 * element sets, which MinorPlanetObject drives to compute positions. The displayed name and
 * designation come from the key and the trimmed name. The key is compared with
 * ObjectCoordinatesManager.DWARF_PLANETS to choose the type name and the icon.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;

import java.util.List;

/**
 * Catalogue entry of a minor planet as read from the
 * MinorPlanets table: its key (the number, e.g. "1" or "433", or the compact designation of an
 * unnumbered object, e.g. "2012DA14"), name, osculating elements and the H, G magnitude
 * parameters. The object id is "ID20MinorPlanet" + key, which CelestialObjectFactory and
 * DataBaseMinorPlanetHelper.getMinorPlanetFromID look up again.
 */
public class MinorPlanet extends BasisCelestialObject {

	/** Type code returned by getType for every minor planet. */
	public static final short MINOR_PLANET = 200;

	private String id;
	private String name;
	private List<EllipticMotionParameters> motionParameters;
	private EllipticMotion ellipticMotion;
	private float magAbs;
	private float magSlope;

	public MinorPlanet(String id, String name, List<EllipticMotionParameters> motionParameters, float magAbs, float magSlope) {
		super(CelestialObjectFactory.ID_MINOR_PLANET + id);
		this.id = id;
		// A null name becomes empty, so getName and getDesignation can test its length without a
		// null check and fall back to the key.
		this.name = (name == null) ? "" : name.trim();
		this.motionParameters = motionParameters;
		this.ellipticMotion = new EllipticMotion(motionParameters);
		this.magAbs = magAbs;
		this.magSlope = magSlope;
		// The inherited magnitude starts at H, before any phase or distance is applied.
		this.mag = magAbs;
	}

	/** Copy with its own EllipticMotion, since that holds the elements selected for a date. */
	protected MinorPlanet(MinorPlanet source) {
		super(source);
		id = source.id;
		name = source.name;
		// The element list is shared by reference with the source while the EllipticMotion is new,
		// so selecting elements in one copy leaves the other's selection unchanged.
		motionParameters = source.motionParameters;
		ellipticMotion = new EllipticMotion(motionParameters);
		magAbs = source.magAbs;
		magSlope = source.magSlope;
	}

	@Override
	public MinorPlanet copy() {
		return new MinorPlanet(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		return new MinorPlanetObject(this);
	}

	/** Key of the MinorPlanets table. */
	public String getId() {
		return id;
	}

	/** True for numbered minor planets (key made of digits only). */
	public boolean isNumbered() {
		// An empty key does not match, since + needs at least one digit; "2012DA14" fails on its
		// letters.
		return id.matches("[0-9]+");
	}

	/** The name, or the key for unnamed objects. */
	@Override
	public String getName() {
		if (name.length() > 0)
			return name;
		return id;
	}

	/**
	 * "(433) Eros" for numbered minor planets; "" for unnumbered ones, whose name already is
	 * their provisional designation.
	 */
	public String getDesignation() {
		if (isNumbered())
			return "(" + id + ")" + (name.length() > 0 ? " " + name : "");
		return "";
	}

	@Override
	public String getAbbrevName() {
		return id;
	}

	public boolean isDwarfPlanet() {
		// Exact, case-sensitive comparison of the key with each entry, so a dwarf planet is found
		// only if the list holds its key in the same form.
		for (String dwarfPlanet : ObjectCoordinatesManager.DWARF_PLANETS) {
			if (dwarfPlanet.equals(id))
				return true;
		}
		return false;
	}

	public EllipticMotion getEllipticMotion() {
		return ellipticMotion;
	}

	/** Absolute magnitude H. */
	public float getMagAbs() {
		return magAbs;
	}

	/** Slope parameter G of the H, G magnitude system. */
	public float getMagSlope() {
		return magSlope;
	}

	@Override
	public String getTypeName(Context context) {
		if (isDwarfPlanet())
			return context.getString(R.string.DwarfPlanet);
		return context.getString(R.string.MinorPlanets);
	}

	@Override
	public int getIconResourceId(Context context) {
		if (isDwarfPlanet())
			return R.drawable.icon_dwarf_planets;
		return R.drawable.icon_minorplanets;
	}

	@Override
	public int getSmallIconResourceId() {
		return R.drawable.image_gaspra_top;
	}

	@Override
	public int getType() {
		return MINOR_PLANET;
	}
}
