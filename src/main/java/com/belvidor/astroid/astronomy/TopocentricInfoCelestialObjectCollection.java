/*
 * Keeps an ordered list of topocentric wrappers and recomputes all of them only when the date and
 * position change. The last DatePosition is stored and later used by the rise and set lookups, so
 * update must run before those return meaningful events.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;

import java.util.ArrayList;
import java.util.Iterator;

public class TopocentricInfoCelestialObjectCollection implements Iterable<TopocentricInfoCelestialObject> {

	private ArrayList<TopocentricInfoCelestialObject> topocentricInfoCelestialObjects;
	private DatePosition datePosition;
	
	public TopocentricInfoCelestialObjectCollection() {
		this.topocentricInfoCelestialObjects = new ArrayList<TopocentricInfoCelestialObject>();
	}
	
	
	
	public void add(CelestialObject celestialObject) {
		
		topocentricInfoCelestialObjects.add(new TopocentricInfoCelestialObject(celestialObject));
	}
	
	public void update(Context context, DatePosition datePosition) {
		
		// A null argument or one equal to the stored value skips the work, so an object added
		// after an update gets no coordinates until a different DatePosition arrives.
		if (datePosition != null && !datePosition.equals(this.datePosition)) {
			
			// Stores the result of copy() rather than the caller's reference for the equality
			// check on the next call.
			this.datePosition = datePosition.copy();
			
			for (TopocentricInfoCelestialObject info : topocentricInfoCelestialObjects) {
				
				info.update(context, datePosition);
			}
		}
		
	}
	
	/**
	 * Unlike the other index accessors, which let an invalid index throw, this one returns null
	 * for an index outside the list.
	 */
	public TopocentricInfoCelestialObject get(int index) {
		
		TopocentricInfoCelestialObject result = null;
		
		try {
			result = topocentricInfoCelestialObjects.get(index);
		} catch (Exception e) {
			// out-of-range index yields null
		}
		
		return result;
			
	}
	
	/**
	 * Matches by equals through indexOf and removes only the first match; an absent object leaves
	 * the list unchanged.
	 */
	public void remove(TopocentricInfoCelestialObject topocentricInfoCelestialObject) {
		
		int index = topocentricInfoCelestialObjects.indexOf(topocentricInfoCelestialObject);
		if (index >= 0) {
			
			topocentricInfoCelestialObjects.remove(index);
		}
	}
	
	/**
	 * Returns the live backing list, so changes made through it bypass add and remove.
	 */
	public ArrayList<TopocentricInfoCelestialObject> getCelestialObjects() {
		
		return topocentricInfoCelestialObjects;
	}
	
	
		
	public CelestialObject getCelestialObject(int index) {
		
		return topocentricInfoCelestialObjects.get(index).getCelestialObject();
	}
	
	public Coordinates3D getCoordTopocentricRADec(int index) {
		
		return topocentricInfoCelestialObjects.get(index).getCoordTopocentricRADec();
	}
	
	public Coordinates3D getCoordAzAlt(int index) {
		
		return topocentricInfoCelestialObjects.get(index).getCoordAzAlt();
	}
	
	public RiseSetEvent getJdRise(int index) {
		
		// Uses the stored DatePosition, which is null before the first effective update.
		return topocentricInfoCelestialObjects.get(index).getCelestialObject().getRise(datePosition);
	}
	
	public RiseSetEvent getJdSet(int index) {
		
		return topocentricInfoCelestialObjects.get(index).getCelestialObject().getSet(datePosition);
	}
	

	@Override
	public Iterator<TopocentricInfoCelestialObject> iterator() {
		return topocentricInfoCelestialObjects.iterator();
	}
}
