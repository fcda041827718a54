/*
 * Pairs a date with the list of moon positions sampled for it, as the unit the spiral calculator
 * caches and the drawer receives.
 */
package com.belvidor.astroid.draw;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.MoonPositions;

import java.util.ArrayList;

public class MoonsSpiralData {
	ArrayList<MoonPositions> moonPositions = new ArrayList<MoonPositions>();
	DatePosition datePosition;
	
	public MoonsSpiralData(DatePosition datePosition, ArrayList<MoonPositions> moonPositions) {
		this.datePosition = datePosition;
		this.moonPositions = moonPositions;
	}
	
	/**
	 * Copies the date and builds a new list, but the new list holds the same MoonPositions objects
	 * as the source.
	 */
	public MoonsSpiralData(MoonsSpiralData other) {
		datePosition = other.datePosition.copy();
		moonPositions = new ArrayList<MoonPositions>(other.moonPositions);
	}
	
	public DatePosition getDatePosition() {
		return datePosition;
	}
	
	public void setDatePosition(DatePosition datePosition) {
		this.datePosition = datePosition;
	}
	
	public ArrayList<MoonPositions> getMoonPositions() {
		return moonPositions;
	}
	
	public void setMoonPositions(ArrayList<MoonPositions> moonPositions) {
		this.moonPositions = moonPositions;
	}
	
	public MoonsSpiralData copy() {
		return new MoonsSpiralData(this);
	}
}
