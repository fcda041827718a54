/*
 * Orders java.util time zones by their UTC offset in ascending order, all offsets taken at one
 * fixed instant given at construction.
 */
package com.belvidor.astroid.tools;

import java.util.Comparator;
import java.util.TimeZone;

public class TimeZoneComparator implements Comparator<TimeZone> {
	long time;
	
	public TimeZoneComparator(long milliSeconds) {
		this.time = milliSeconds;
	}
	
    @Override
    public int compare(TimeZone  tz1, TimeZone  tz2) {
        int offset1 = tz1.getOffset(time);
        int offset2 = tz2.getOffset(time);

        // A negative result puts the zone with the smaller offset at that instant first.
        return offset1 - offset2;
    }
}
