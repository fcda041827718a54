/*
 * Base of the light catalogue entries. Subclasses fill the catalogue fields and override the
 * optional getters, whose defaults here mean "none". Sky drawing writes the horizontal and screen
 * position into the same instance through setAzAlt and setXY. initialize lets one instance serve
 * another id without a new allocation, and copy, built on the protected copy constructor, gives a
 * separate instance. Name look-ups are built on getName and getAbbrevName, which getNameOrAbbrev,
 * getLatinName and search combine.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belvidor.astroid.DatePosition;

/**
 * Light-weight catalogue entry of a celestial object.
 * Holds the catalogue position (ra, dec [rad]), the horizontal position computed for drawing
 * (az, alt [rad]), the magnitude and the projected screen position (x, y). getCelestialObject()
 * creates the matching heavy CelestialObject.
 */
public abstract class BasisCelestialObject {

	protected String objectId;
	protected double ra;
	protected double dec;
	protected double az;
	protected double alt;
	protected float mag;
	protected float x;
	protected float y;
	/**
	 * Null unless a subclass sets it; no method here assigns it.
	 */
	protected String constellationAbbrev;

	public BasisCelestialObject() {
	}

	public BasisCelestialObject(String objectId) {
		this.objectId = objectId;
	}

	/** Copy constructor; subclasses copy their own fields. */
	protected BasisCelestialObject(BasisCelestialObject source) {
		objectId = source.objectId;
		ra = source.ra;
		dec = source.dec;
		az = source.az;
		alt = source.alt;
		mag = source.mag;
		x = source.x;
		y = source.y;
		constellationAbbrev = source.constellationAbbrev;
	}

	/** Re-uses this instance for another object: new id, drawing state cleared. */
	public void initialize(String objectId) {
		// Only the id and the drawing state change; ra, dec, mag and the constellation
		// abbreviation keep the values of the previous object.
		this.objectId = objectId;
		az = 0;
		alt = 0;
		x = 0;
		y = 0;
	}

	public abstract BasisCelestialObject copy();

	public abstract CelestialObject getCelestialObject();

	public abstract String getTypeName(Context context);

	public abstract int getIconResourceId(Context context);

	public abstract int getSmallIconResourceId();

	public String getObjectId() {
		return objectId;
	}

	public String getName() {
		// Empty by default, which getNameOrAbbrev treats as having no name.
		return "";
	}

	public double getRA() { return ra; }
	public double getDec() { return dec; }
	public double getAzimuth() { return az; }
	public double getAltitude() { return alt; }

	public void setAzAlt(double azimuth, double altitude) {
		az = azimuth;
		alt = altitude;
	}

	public float getMag() { return mag; }
	public void setMag(float mag) { this.mag = mag; }

	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public String getConstellationAbbrev() {
		return constellationAbbrev;
	}

	/** Short designation (constellation abbreviation, catalogue name); none by default. */
	public String getAbbrevName() {
		return null;
	}

	/** Latin name (constellations); the plain name by default. */
	public String getLatinName() {
		return getName();
	}

	/** Name if there is one, otherwise the abbreviation. */
	public String getNameOrAbbrev() {
		String name = getName();
		if (name != null && name.length() > 0) return name;
		// May be null when neither a name nor an abbreviation exists.
		return getAbbrevName();
	}

	/** Position angle [deg] of the major axis (extended objects); 0 by default. */
	public float getPositionAngleDeg() {
		return 0;
	}

	/** Minor angular radius [rad] (extended objects); 0 by default. */
	public float getAngularRadiusMinRad() {
		return 0;
	}

	/** True while the date lies within [getFromDate(), getToDate()] (meteor showers); always true without dates. */
	public boolean isActive(DatePosition datePosition) {
		DatePosition from = getFromDate();
		DatePosition to = getToDate();
		// A missing start or end date counts as always active, so objects without dates always
		// pass.
		if (from == null || to == null) return true;
		return !datePosition.before(from) && !datePosition.after(to);
	}

	/** Angular radius [rad] used as click radius; point objects have none. */
	public float getAngularRadiusMaxRad() {
		return 0;
	}

	public int getType() {
		return 0;
	}

	public int getSpecTypeColor() {
		return Color.WHITE;
	}

	public byte getSpecTypeCode() {
		return 0;
	}

	public Bitmap getBitmap() {
		return null;
	}

	public String getYesNoBinary(Context context) {
		return "";
	}

	public DatePosition getFromDate() {
		return null;
	}

	public DatePosition getToDate() {
		return null;
	}

	public DatePosition getMaxDate() {
		return null;
	}

	public float getZhr() {
		return 0;
	}

	public float getVelocity() {
		return 0;
	}

	/** True if text is the object id, the abbreviation or the name (the latter two ignoring case). */
	public boolean search(String text) {
		if (text == null) return false;
		// The id must match exactly, case included, while the abbreviation and the name ignore
		// case. Example: an entry with abbreviation "Ori" matches "ori", but id "M42" does not
		// match "m42". A null abbreviation or an empty name is skipped.
		if (text.equals(objectId)) return true;
		String abbrev = getAbbrevName();
		if (abbrev != null && abbrev.equalsIgnoreCase(text)) return true;
		String name = getName();
		return name != null && name.length() > 0 && name.equalsIgnoreCase(text);
	}
}
