/*
 * Keeps a registry of draw parameters keyed by string, looked up either by a key or by a celestial
 * object's toString() text. One call can also resize the name text of every registered entry.
 * Adding under an existing key replaces the earlier entry.
 */
package com.belvidor.astroid.draw;

import com.belvidor.astroid.astronomy.CelestialObject;

import java.util.HashMap;

public class CelestialObjectsDrawFactory {
	private HashMap<String, CelestialObjectsDrawParameters> drawParameters;	
	
	public CelestialObjectsDrawFactory() {
		drawParameters = new HashMap<String, CelestialObjectsDrawParameters>();
	}

	public void clear() {
		this.drawParameters.clear();
	}

	public void add(String key, CelestialObjectsDrawParameters param) {
		this.drawParameters.put(key, param);
	}
	
	public CelestialObjectsDrawParameters get(String key) {
		return drawParameters.get(key);
	}

	public CelestialObjectsDrawParameters get(CelestialObject obj) {
		// The object's toString() must equal the key it was added under; an unknown object gives
		// null.
		return drawParameters.get(obj.toString());
	}
	
	public void setTextSize(float textSize) {
		for (CelestialObjectsDrawParameters parameters : drawParameters.values()) {
			parameters.getObjectNamePaint().setTextSize(textSize);
		}
	}
	
}
