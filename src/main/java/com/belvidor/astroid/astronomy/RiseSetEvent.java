/*
 * Value object for one rise, transit, set or twilight event. A calculator builds it through the
 * constructor and may shift its clock time with setTime or addTime. Readers test notVisible and
 * the rise/set type before they use time, azimuth and altitude.
 */
package com.belvidor.astroid.astronomy;

/**
 * One rise, transit, set (or twilight) event.
 * time is the local clock time in decimal hours on the day asked for (13.75 = 13:45:00) or
 * NOT_VISIBLE when the event does not take place that day; azimuth and altitude [rad] are those
 * of the object at the event. part is the rise/set type (TYPE_*), direction the kind of event
 * (RISE, TRANSIT, SET).
 */
public class RiseSetEvent {

	/**
	 * Sentinel for time. notVisible compares with ==, so the event counts as not visible only
	 * while time holds exactly this value; setTime or addTime moves it off.
	 */
	public static final double NOT_VISIBLE = -9.999999E06;

	/** Normal day: the object rises and sets. */
	public static final int TYPE_NORMAL = 0;
	/** The object stays above the altitude h0 all day (circumpolar, midnight sun). */
	public static final int TYPE_NEVER_SETS = 1;
	/** The object stays below the altitude h0 all day (polar night). */
	public static final int TYPE_NEVER_RISES = 2;

	public static final int RISE = 0;
	public static final int TRANSIT = 1;
	public static final int SET = 2;

	protected double time;
	protected double azimuth;
	protected double altitude;
	protected int part;
	protected int direction;

	/**
	 * Stores the arguments unchecked; isAlwaysAboveHorizon and isAlwaysBelowHorizon simply compare
	 * part with the TYPE_* constants.
	 */
	public RiseSetEvent(double time, double azimuth, double altitude, int part, int direction) {
		this.time = time;
		this.azimuth = azimuth;
		this.altitude = altitude;
		this.part = part;
		this.direction = direction;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	/**
	 * Adds without wrapping into 0..24: a time of 23.5 plus 1.0 gives 24.5.
	 */
	public void addTime(double hours) {
		time += hours;
	}

	public double getAzimuth() {
		return azimuth;
	}

	public double getAltitude() {
		return altitude;
	}

	/** TYPE_NORMAL, TYPE_NEVER_SETS or TYPE_NEVER_RISES. */
	public int getRiseSetType() {
		return part;
	}

	public boolean isVisible() {
		return !notVisible();
	}

	public boolean notVisible() {
		return time == NOT_VISIBLE;
	}

	public boolean isAlwaysAboveHorizon() {
		return part == TYPE_NEVER_SETS;
	}

	public boolean isAlwaysBelowHorizon() {
		return part == TYPE_NEVER_RISES;
	}
}
