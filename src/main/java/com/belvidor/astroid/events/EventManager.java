/*
 * Collects Event objects for display, dropping invisible ones when the filter is on, and keeps a
 * read cursor and the latest date seen through add. Callers fill it with add and may sort it by
 * Julian date. They then read it by index, or in order with get and next, or copy descriptions and
 * date positions into parallel row lists. sort resets the cursor, so reading in order starts again
 * at the first event.
 */
package com.belvidor.astroid.events;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.Sorting;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
	private List<Event> events;
	private int counter;
	/**
	 * This is the latest date position passed through add(Event). add(int, Event), remove and
	 * clear do not update it.
	 */
	private DatePosition datePositionLatest;
	private boolean showOnlyVisible;
	private boolean finished;

	public EventManager(boolean showOnlyVisible) {
		counter = 0;
		events = new ArrayList<Event>();
		datePositionLatest = null;
		finished = false;
		this.showOnlyVisible = showOnlyVisible;
	}

	public EventManager copy() {
		return new EventManager(this);
	}

	/**
	 * The new list holds the same Event references, so adding or removing events in one manager
	 * leaves the other's list unchanged.
	 */
	public EventManager(EventManager eventManager) {
		this.counter = eventManager.counter;
		this.showOnlyVisible = eventManager.showOnlyVisible;
		this.events = new ArrayList<Event>(eventManager.events);
	}

	/**
	 * Inserts without the visibility filter and without updating the latest date.
	 */
	public void add(int location, Event object) {
		events.add(location, object);
	}

	public void add(Event event) {
		if (event != null) {
			if (showOnlyVisible == false || event.isVisible()) {
				events.add(event);
				if (datePositionLatest == null
						|| event.getDatePosition().after(datePositionLatest)) {
					datePositionLatest = event.getDatePosition().copy();
				}
			}
		}
	}

	public void clear() {
		this.events.clear();
	}

	public Event get(int index) {
		return events.get(index);
	}

	public Event last() {
		Event event = null;
		if (size() > 0) {
			event = events.get(size() - 1);
		}
		return event;
	}

	/**
	 * Reads at the cursor without moving it. It throws IndexOutOfBoundsException once the cursor
	 * reaches size().
	 */
	public Event get() {
		return events.get(counter);
	}

	public Event remove(int index) {
		return events.remove(index);
	}

	public boolean remove(Object object) {
		return events.remove(object);
	}

	public int size() {
		return events.size();
	}

	public void sort() {
		List<Double> JDList = new ArrayList<Double>();
		for (Event event : events) {
			JDList.add(event.getJD());
		}
		Sorting.shakersort(JDList, events);
		this.resetCounter();
	}

	public DatePosition getLatestDate(int n) {
		DatePosition latesDate = null;

		// Example: with 5 events and n = 3, indexFirst is 2 and events 2 to 4 are scanned. n = 8
		// clamps to 0 and scans all. n = 0 scans none and returns null.
		int indexLast = events.size();
		int indexFirst = indexLast - n;
		if (n > indexLast) {
			indexFirst = 0;
		}

		List<Event> eventsLast = events.subList(indexFirst, indexLast);
		for (Event event : eventsLast) {
				if (latesDate == null || event.getDatePosition().after(latesDate)) {
					latesDate = event.getDatePosition().copy();
				}
			}
		return latesDate;
	}
	
	public DatePosition getLatestDate() {
		return datePositionLatest;
	}

	public DatePosition getDateOfLastEvent() {
		DatePosition datePosition = null;
		if (events.size() > 0) {
			datePosition = events.get(events.size() - 1).getDatePosition().copy();
		}
		return datePosition;
	}
	
	public void resetCounter() {
		this.counter = 0;
	}

	/**
	 * The post-increment returns the event at the cursor and then advances it.
	 */
	public Event next() {
				return events.get(counter++);
	}

	public void addToRows(SpannableStringCollection rows) {
		for (Event event : events) {
			rows.add(event.getDescription());
		}
	}

	public void addRowDateTags(List<Object> dates) {
		for (Event event : events) {
			dates.add(event.getDatePosition());
		}
	}
	
	public void setFinished() {
		finished = true;
	}
	
	public boolean isFinished() {
		return finished;
	}

	public void setShowOnlyVisible(boolean showOnlyVisible) {
		this.showOnlyVisible = showOnlyVisible;
	}
}
