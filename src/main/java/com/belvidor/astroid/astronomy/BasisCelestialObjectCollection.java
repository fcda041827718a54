/*
 * ArrayList of catalogue entries that also carries a stop index set from outside and a linear
 * search by text.
 */
package com.belvidor.astroid.astronomy;

import java.util.ArrayList;

/**
 * List of catalogue entries with a look-up by id,
 * abbreviation or name.
 */
public class BasisCelestialObjectCollection extends ArrayList<BasisCelestialObject> {

	private static final long serialVersionUID = 1L;

	/** Number of leading entries selected by the last Ephemeris.getAzAlt (visible ones). */
	private int stopIndex = 0;

	public BasisCelestialObjectCollection() {
		super();
	}

	public BasisCelestialObjectCollection(int initialCapacity) {
		super(initialCapacity);
	}

	public int getStopIndex() {
		return stopIndex;
	}

	public void setStopIndex(int stopIndex) {
		// Stored as given, with no check against size().
		this.stopIndex = stopIndex;
	}

	/** First element whose search(text) matches, or null. */
	public BasisCelestialObject search(String text) {
		// Scans in list order, so among duplicates the earliest entry wins; null text matches
		// nothing, since each entry's search returns false for it.
		for (BasisCelestialObject basisCelestialObject : this) {
			if (basisCelestialObject.search(text)) {
				return basisCelestialObject;
			}
		}
		return null;
	}
}
