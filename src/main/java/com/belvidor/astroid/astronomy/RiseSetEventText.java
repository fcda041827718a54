/*
 * A RiseSetEvent that passes all five constructor values to the parent unchanged and adds three
 * package-visible boolean flags, each false until set.
 */
package com.belvidor.astroid.astronomy;

public class RiseSetEventText extends RiseSetEvent {

    boolean is24Hours;
    boolean showHMS;
    boolean lineBreak;

    /**
     * Creates a new {@link RiseSetEventText}.
     */
    public RiseSetEventText(double time, double azimuth, double altitude,
	    int part, int direction) {
	super(time, azimuth, altitude, part, direction);
    }

}
