/*
 * Groups the two Paint instances and the integer label setting used to draw one kind of celestial
 * object and its name. Only references are stored, so the factory's setTextSize changes the very
 * name Paint the caller passed in, and every holder sharing that Paint sees the change.
 */
package com.belvidor.astroid.draw;

import android.graphics.Paint;

public class CelestialObjectsDrawParameters {
	protected Paint objectPaint;
	protected Paint objectNamePaint;
	protected int labelSettings;

	public CelestialObjectsDrawParameters(Paint objectPaint, Paint objectNamePaint, int labelSettings) {
		this.objectPaint = objectPaint;
	    this.objectNamePaint = objectNamePaint;
	    this.labelSettings = labelSettings;
	}

	public Paint getObjectPaint() {
		return objectPaint;
	}

	public void setObjectPaint(Paint objectPaint) {
		this.objectPaint = objectPaint;
	}

	public Paint getObjectNamePaint() {
		return objectNamePaint;
	}

	public void setObjectNamePaint(Paint objectNamePaint) {
		this.objectNamePaint = objectNamePaint;
	}

	public int getLabelSettings() {
		return labelSettings;
	}

	public void setLabelSettings(int labelSettings) {
		this.labelSettings = labelSettings;
	}
	
}
