/*
 * Maps a calculator ID string to a new EventsCalculator or one of its subclasses. Only the
 * single-object calculator receives the object ID.
 */
package com.belvidor.astroid.events;

import android.content.Context;

import com.belvidor.astroid.interfaces.DatePositionModel;

public class EventsCalculatorFactory {
	public static String SINGLE_OBJECT_EVENTS = "SingleObjectEvents";
	public static String ALL_OBJECT_EVENTS = "AllObjectEvents";
	public static String ECLIPSE_EVENTS = "EclipseEvents";
	
	public static EventsCalculator getEventsCalculator(String eventsCalculatorID, Context context, String objectIDString, DatePositionModel datePositionModel) {
		// An unknown ID leaves this null and it is returned as is. A null ID throws
		// NullPointerException at equals.
		EventsCalculator eventsCalculator = null;
		if (eventsCalculatorID.equals(SINGLE_OBJECT_EVENTS)) {
			eventsCalculator = new EventsCalculator(context, objectIDString, datePositionModel);
		} else if (eventsCalculatorID.equals(ALL_OBJECT_EVENTS)) {
			eventsCalculator = new AllObjectsEventsCalculator(context, datePositionModel);
		} else if (eventsCalculatorID.equals(ECLIPSE_EVENTS)) {
			eventsCalculator = new EclipseEventsCalculator(context, datePositionModel);
		}
		return eventsCalculator;
	}
	
}
