/*
 * Holds one comet's catalogue record and an EllipticMotion built from its element list, and hands
 * both to a CometObject made by getCelestialObject, which computes positions and magnitudes from
 * them. The constructor trims the name and designation and turns null into empty text. The
 * inherited mag starts at H. A copy shares the element list with its source but gets its own
 * EllipticMotion, so selecting elements for a date in one copy leaves the others untouched.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

import java.util.List;

/**
 * Catalogue entry of a comet as read from the Comets
 * table (id, designation, name, osculating elements, absolute magnitude and slope). The object id
 * is "ID30Comet" + id, the key that CelestialObjectFactory.getCometObject looks up again.
 * The magnitude law is m = magAbs + 5 log10(delta) + 2.5 magSlope log10(r) (MPC H and G).
 */
public class Comet extends BasisCelestialObject {

	/** Type code returned by getType for every comet. */
	public static final short COMET = 300;

	private String designation;
	private String name;
	/**
	 * Shared by reference with every copy (see the copy constructor); it is never modified here.
	 */
	private List<EllipticMotionParameters> motionParameters;
	/**
	 * Mutable: it keeps the element set last selected for a date, which is why each copy builds
	 * its own.
	 */
	private EllipticMotion ellipticMotion;
	private float magAbs;
	private float magSlope;

	public Comet(String id, String designation, String name, List<EllipticMotionParameters> motionParameters,
			float magAbs, float magSlope) {
		super(CelestialObjectFactory.ID_COMET + id);
		// Null becomes "" so the length test in getName never sees null.
		this.designation = (designation == null) ? "" : designation.trim();
		this.name = (name == null) ? "" : name.trim();
		this.motionParameters = motionParameters;
		this.ellipticMotion = new EllipticMotion(motionParameters);
		this.magAbs = magAbs;
		this.magSlope = magSlope;
		this.mag = magAbs;
	}

	/** Copy with its own EllipticMotion, since that holds the elements selected for a date. */
	protected Comet(Comet source) {
		super(source);
		designation = source.designation;
		name = source.name;
		// Only the reference is copied; the EllipticMotion on the next line is new.
		motionParameters = source.motionParameters;
		ellipticMotion = new EllipticMotion(motionParameters);
		magAbs = source.magAbs;
		magSlope = source.magSlope;
	}

	@Override
	public Comet copy() {
		return new Comet(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		return new CometObject(this);
	}

	public String getDesignation() {
		return designation;
	}

	/** The name, or the designation for comets without one. */
	@Override
	public String getName() {
		// Example: a name of "" (null or blank in the table) returns the designation instead.
		if (name.length() > 0)
			return name;
		return designation;
	}

	@Override
	public String getAbbrevName() {
		return designation;
	}

	public EllipticMotion getEllipticMotion() {
		return ellipticMotion;
	}

	/** Absolute magnitude H (magnitude at r = delta = 1 AU). */
	public float getMagAbs() {
		return magAbs;
	}

	/** Slope parameter G: the brightness grows with 2.5 G log10(r). */
	public float getMagSlope() {
		return magSlope;
	}

	@Override
	public String getTypeName(Context context) {
		return context.getString(R.string.Comets);
	}

	@Override
	public int getIconResourceId(Context context) {
		return R.drawable.icon_comet;
	}

	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_comet_3;
	}

	@Override
	public int getType() {
		return COMET;
	}
}
