/*
 * Holds the shared data of a Jupiter moon event (its time, the moons or planet involved and its
 * visibility) and leaves rendering into list row views to each subclass's getData. The two
 * constructors fill different fields: the moon-pair form leaves planet null, and the
 * moon-and-planet form leaves moon2 null. subEvent is left to subclasses.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;

/**
 * Base class for Jupiter moon events.
 */
public abstract class MoonEvent {
	
	protected DatePosition datePosition;
	protected MoonsEphemeris.Moon moon1;
	protected MoonsEphemeris.Moon moon2;
	protected SolarSystemObject.Planet planet;
	/**
	 * Read by the list adapter to choose between visible and not-visible row styling.
	 */
	protected boolean objectVisible;
	
	protected SubEvent subEvent;
	
	protected MoonEvent(final MoonsEphemeris.Moon moon, final MoonsEphemeris.Moon moon2, final DatePosition datePosition,
			final boolean isVisible) {
		this.moon1 = moon;
		this.moon2 = moon2;
		this.datePosition = datePosition;
		this.objectVisible = isVisible;
	}
	
	protected MoonEvent(final MoonsEphemeris.Moon moon, final SolarSystemObject.Planet planet, 
			final DatePosition datePosition, final boolean isVisisble) {
		this.moon1 = moon;
		this.planet = planet;
		this.datePosition = datePosition;
		this.objectVisible = isVisisble;
	}
	
	/**
	 * Returns relevant moon / planet image, moon name or other required strings for sub classes
	 * of the MoonEvent.
	 * @param context
	 * @param tvDescription
	 * @param iv1
	 * @param iv2
	 * @param date
	 * @param time
	 */
	public abstract void getData(Context context, NiceTextView tvDescription, ImageView iv1, ImageView iv2, 
			NiceTextView date, NiceTextView time);
	
	public boolean isObjectVisible() {
		return objectVisible;
	}

	public MoonsEphemeris.Moon getMoon1() {
		return moon1;
	}


	public DatePosition getDatePosition() {
		return datePosition;
	}
	
	/**
	 * Phases an event can be in; eclipse events distinguish only End from the rest.
	 */
	public enum SubEvent {
		Start,
		End,
		AllEast,
		AllWest
	}
}
