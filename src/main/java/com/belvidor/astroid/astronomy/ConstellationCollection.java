/*
 * Loads every constellation from the stars database into a HashMap keyed by abbreviation and
 * shares it through one lazily created instance. The first getInstance call does the database
 * read. Later calls reuse the same object and ignore the context they pass.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.database.StarsDataBaseManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConstellationCollection implements Map<String, Constellation> {
	
	/**
	 * Filled once in the constructor and keyed by getAbbrevName, so if two records share an
	 * abbreviation only the last one read is kept.
	 */
	private HashMap<String, Constellation> constellations = new HashMap<String, Constellation>();
	private static ConstellationCollection constellationCollection = null;
	
	/**
	 * synchronized so that two threads making the first call at the same moment cannot both run
	 * the database load.
	 */
	public static synchronized ConstellationCollection getInstance(Context context){
		if(constellationCollection == null)
			constellationCollection = new ConstellationCollection(context);
		
		return constellationCollection;
	}
	
	private ConstellationCollection(Context context){
		// Each object is cast to Constellation, and any other type throws ClassCastException. The
		// exception then leaves the static field null, so the next getInstance call tries the load
		// again.
		for(BasisCelestialObject obj: StarsDataBaseManager.getConstellations(context, null))
			constellations.put(obj.getAbbrevName(), (Constellation)obj);
	}

	@Override
	public void clear() {
		constellations.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return false;
	}

	@Override
	public boolean containsValue(Object value) {
		return false;
	}

	@Override
	public Set<java.util.Map.Entry<String, Constellation>> entrySet() {
		return null;
	}

	@Override
	public Constellation get(Object key) {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Set<String> keySet() {
		return null;
	}

	@Override
	public Constellation put(String key, Constellation value) {
		return null;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Constellation> map) {	
	}

	@Override
	public Constellation remove(Object key) {
		return null;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public Collection<Constellation> values() {
		return null;
	}
}
