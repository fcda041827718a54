/*
 * Holds one bar's computed result as public fields: the sky and object gradients as parallel color
 * and position arrays, the sampled object altitudes, the Sun's rise and set, and the object's
 * rise, transit and set with their display texts. VisibilityBarCalculator fills a
 * default-constructed instance field by field; the full constructor and copy() rebuild one from
 * existing values.
 */
package com.belvidor.astroid.draw;

import com.belvidor.astroid.astronomy.RiseSetEvent;

public class VisibilityBarData {
	public int colorsSky[];
	public int colorsObject[];
	/**
	 * Gradient stops between 0 at the opening noon and 1 at the next noon, index-aligned with
	 * colorsSky.
	 */
	public float positionsSky[] = null;
	public float positionsObject[] = null;
	public RiseSetEvent eventSunRise = null;
	public RiseSetEvent eventSunSet = null;
	public String textRiseObject = null;
	public String textTransitObject = null;
	public String textSetObject = null;
	public String textSetDirection = null;
	public String textRiseDirection = null;
	public RiseSetEvent eventRiseObject = null;
	public RiseSetEvent eventTransitObject = null;
	public RiseSetEvent eventSetObject = null;
	/**
	 * One value per half-hour sample, as a fraction of 90°, index-aligned with colorsObject and
	 * positionsObject.
	 */
	public float[] altitudesObject = null;
	public float maxAltitude = 0;

	public VisibilityBarData() { 	}

	public VisibilityBarData(int[] colorsSky, int[] colorsObject,
			float[] positionsSky, float[] positionsObject,
			RiseSetEvent eventSunRise, RiseSetEvent eventSunSet,
			String textRiseObject, String textTransitObject,
			String textSetObject, String textSetDirection,
			String textRiseDirection, RiseSetEvent eventRiseObject,
			RiseSetEvent eventTransitObject, RiseSetEvent eventSetObject,
			float[] altitudesObject, float maxAltitude) {
		super();
		this.colorsSky = colorsSky;
		this.colorsObject = colorsObject;
		this.positionsSky = positionsSky;
		this.positionsObject = positionsObject;
		this.eventSunRise = eventSunRise;
		this.eventSunSet = eventSunSet;
		this.textRiseObject = textRiseObject;
		this.textTransitObject = textTransitObject;
		this.textSetObject = textSetObject;
		this.textSetDirection = textSetDirection;
		this.textRiseDirection = textRiseDirection;
		this.eventRiseObject = eventRiseObject;
		this.eventTransitObject = eventTransitObject;
		this.eventSetObject = eventSetObject;
		this.altitudesObject = altitudesObject;
		this.maxAltitude = maxAltitude;
	}

	/**
	 * Makes a new holder with the same references, so the arrays and events are shared between the
	 * original and the copy, not duplicated.
	 */
	protected VisibilityBarData copy() {
		return new VisibilityBarData(colorsSky, colorsObject,
				positionsSky, positionsObject,
				eventSunRise, eventSunSet,
				textRiseObject, textTransitObject,
				textSetObject, textSetDirection,
				textRiseDirection, eventRiseObject,
				eventTransitObject, eventSetObject,
				altitudesObject, maxAltitude);
	}
}
