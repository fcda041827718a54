package com.belvidor.astroid.astronomy;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the events associated with rising and setting.
 * 
 */
public class RiseSetEventManager {
    /** Counter for iterating used through next(). */
    private int counter = 0;
    /** The rise and set events. */
    private List<RiseSetEvent> events = new ArrayList<RiseSetEvent>();

    /**
     * Puts the given event at the specified index.
     * 
     * @param index
     *            The 0-based position of the event.
     * @param event
     *            The event to insert.
     */
    public void add(int index, RiseSetEvent event) {
	// Shifts later events up by one and leaves the counter unchanged.
	events.add(index, event);
    }

    /**
     * Puts the given event at the last position.
     * 
     * @param event
     *            The event to append.
     */
    public boolean add(RiseSetEvent event) {
	return events.add(event);
    }

    /**
     * Removes all the events.
     * 
     */
    public void clear() {
	events.clear();
    }

    /**
     * Returns the event at the specified index.
     * 
     * @param index
     *            The 0-based position of the event.
     * @return The event at the given index
     */
    public RiseSetEvent get(int index) {
	return events.get(index);
    }

    /**
     * Gets the last element of the events.
     */
    public RiseSetEvent last() {
	// Throws when the list is empty, since the index becomes -1.
	return events.get(this.size() - 1);
    }

    /**
     * Gets the element pointed by the counter.
     */
    public RiseSetEvent get() {
	// The counter is not bounds-checked. Compare it with size() before calling.
	return events.get(counter);
    }

    /**
     * Remove the entry from the given position in the list.
     */
    public RiseSetEvent remove(int index) {
	return events.remove(index);
    }

    /**
     * Removes the given entry from the list.
     */
    public boolean remove(Object event) {
	return events.remove(event);
    }

    /**
     * Returns the number of events.
     */
    public int size() {
	return events.size();
    }

    /**
     * Sorts the events in ascending order according to the time of the event.
     */
    public void sort() {
	List<Double> keys = new ArrayList<Double>();
	for (int ui = 0; ui < events.size(); ui++)
	    keys.add(events.get(ui).getTime());
	// Keys are built in list order, so key i belongs to event i. The counter is reset because
	// positions have changed.
	Sorting.shakersort(keys, events);
	resetCounter();
    }

    /**
     * Sorts the events starting at noon: events before 12:00 are shifted by
     * 24 hours so that they follow the events after 12:00.
     */
    public void sort12h() {
	List<Double> keys = new ArrayList<Double>();
	for (int ui = 0; ui < events.size(); ui++) {
	    // Changes the stored times permanently: 3 becomes 27. A second call does not shift it
	    // again because 27 >= 12.
	    if (events.get(ui).getTime() < 12)
		events.get(ui).addTime(24);
	    keys.add(events.get(ui).getTime());
	}
	Sorting.shakersort(keys, events);
	resetCounter();
    }

    /**
     * Resets the counter. Needed for iterating through the list.
     */
    public void resetCounter() {
	counter = 0;
    }

    /**
     * Returns the next available event set.
     */
    public RiseSetEvent next() {
	// Returns the current event, then advances. Throws once the counter reaches size().
	return events.get(counter++);
    }
}
