/*
 * Computes the event list of one celestial object for a given day, and skips the work when that
 * day was already computed unless an update is forced. The object comes from
 * CelestialObjectFactory by its ID. onCancelled flags the run and forwards to the object, which
 * makes getData return null, and reset clears the flag before the next run.
 */
package com.belvidor.astroid.events;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.fragments.EventsPreferences;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class EventsCalculator  {
	protected Context context;
	protected EventsObjects eventsObjects;
	/**
	 * Volatile, so a cancel set on one thread is seen by the thread running getData.
	 */
	protected volatile boolean isCancelled = false;
	protected DatePosition datePosition;
	protected DatePositionModel model;
	protected CelestialObject celestialObject;

	public EventsCalculator(Context context, String objectIDString,
			DatePositionModel model) {
		eventsObjects = EventsObjects.getInstance(context, model.getDatePosition()) ;
		this.context = context;
		celestialObject = CelestialObjectFactory.getCelestialObject(context, objectIDString);
		this.model = model;
		isCancelled = false;
	}

	public EventManager getData(EventsPreferences eventsPreferences,
			DatePosition datePosition, TextProgressBar progressIndicator) {
		// Returns null for a null date, for an unchanged day without a forced update, or for a
		// cancelled run.
		EventManager eventManager = null;
		if (datePosition != null) {
			if (eventsPreferences.isForceUpdate() == false
					&& this.datePosition != null
					&& this.datePosition.isSameDay(datePosition)) {
				return null;
			}
			// Stored before computing; a cancelled run clears it so the next same-day call
			// computes the day again.
			this.datePosition = datePosition.copy();
			
			eventManager = celestialObject.getEvents(context, this.datePosition, eventsPreferences.isShowOnlyVisible(), progressIndicator);
			
			if (isCancelled) {
				this.datePosition = null;
				return null;
			}
			eventsPreferences.setForceUpdate(false);
		}

		return eventManager;
	}

	public void onCancelled() {
		isCancelled = true;
		if (celestialObject != null) {
			celestialObject.onCancelled();
		}
	}

	public void reset() {
		isCancelled = false;
		if (celestialObject != null) {
			celestialObject.reset();
		}
	}
}
