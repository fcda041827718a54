/*
 * Keeps an ordered list of BasisCelestialObject entries with add, remove, indexed get, iteration
 * and a first-match search. It also stores a stopIndex value for callers.
 */
package com.belvidor.astroid.astronomy;

import java.util.ArrayList;
import java.util.Iterator;

public class NewBasisCelestialObjectCollection implements Iterable<BasisCelestialObject>{
	private float[] ra;
	private ArrayList<BasisCelestialObject> basisCelestialObjects = new ArrayList<BasisCelestialObject>();
	private int stopIndex = 0;
	
	public NewBasisCelestialObjectCollection(){
	}
	
	public NewBasisCelestialObjectCollection(NewBasisCelestialObjectCollection source){
		// Copies only the element references; the new collection starts with stopIndex 0 whatever
		// the source holds.
		basisCelestialObjects.addAll(source.basisCelestialObjects);		
	}
	
	public NewBasisCelestialObjectCollection copy(){
		return new NewBasisCelestialObjectCollection(this);
	}
	
	public void add(BasisCelestialObject basisCelestialObject){
		basisCelestialObjects.add(basisCelestialObject);
	}
	
	public BasisCelestialObject get(int index){
		BasisCelestialObject basisCelestialObject = null;
		
		// An out-of-range index yields null instead of an exception.
		try {
			basisCelestialObject = basisCelestialObjects.get(index);
		} catch (Exception e) {
		}
		
		return basisCelestialObject;
	}
	
	public void remove(BasisCelestialObject basisCelestialObject){
		// Removes only the first element equal to the argument; does nothing if none matches.
		int index = basisCelestialObjects.indexOf(basisCelestialObject);
		
		if(index >= 0)
			basisCelestialObjects.remove(index);
	}
	
	public ArrayList<BasisCelestialObject> getAll(){
		// Returns the internal list itself, so changes made through it change this collection.
		return basisCelestialObjects;
	}
	
	@Override
	public Iterator<BasisCelestialObject> iterator() {		
		return basisCelestialObjects.iterator();
	}
	
	public void clear(){
		basisCelestialObjects.clear();
	}
	
	public BasisCelestialObject search(String searchText){
		// Checks in insertion order and returns the first match, or null.
		for(BasisCelestialObject basisCelestialObject : basisCelestialObjects){
			if(basisCelestialObject.search(searchText)){
				return basisCelestialObject;
			}
		}
		
		return null;
	}

	public int getStopIndex() {
		return stopIndex;
	}

	public void setStopIndex(int stopIndex) {
		this.stopIndex = stopIndex;
	}
}
