/*
 * Holds three settings that shape the events list: showOnlyVisible, showLongDescription and
 * stopDays, all read from SharedPreferences. update() rereads them and sets forceUpdate when any
 * stored preference, not only these three, is new or has a different value since the previous
 * snapshot in allPreferences. The second constructor takes the values directly and leaves the
 * snapshot null, so update() then does nothing.
 */
package com.belvidor.astroid.fragments;

import android.content.SharedPreferences;

import java.util.Map;

public class EventsPreferences {
	public static final String PREFERENCE_ONLY_VISIBLE = "preferenceOnlyVisibleEvents";
	public static final String PREFERENCE_LONG_DESCRIPTION = "preferenceLongEventsDescription";
	public static final String PREFERENCE_STOP_DAYS = "preferenceEventDays";
	
	/**
	 * Snapshot of every stored preference from the last read; update() compares against it and
	 * then replaces it.
	 */
	private Map<String,?> allPreferences;
	protected SharedPreferences sharedPrefs;
	protected boolean forceUpdate = false;
	private boolean showLongDescription;
	protected boolean showOnlyVisible;
	private double stopDays;
	
	public EventsPreferences(SharedPreferences sharedPreferences) {
		this.sharedPrefs = sharedPreferences;
		showOnlyVisible = sharedPrefs.getBoolean(PREFERENCE_ONLY_VISIBLE, false);
		showLongDescription = sharedPrefs.getBoolean(PREFERENCE_LONG_DESCRIPTION, true);
		// The value is stored as a string and parsed as an integer, with a default of 15; a
		// non-integer string such as "15.5" makes Integer.parseInt throw NumberFormatException.
		stopDays = Integer.parseInt(sharedPrefs.getString(PREFERENCE_STOP_DAYS, "15"));
		
		allPreferences = sharedPrefs.getAll();
	}
	
	public EventsPreferences(boolean showOnlyVisible, double stopDays, boolean showLongDescription) {
		this.showOnlyVisible = showOnlyVisible;
		this.stopDays = stopDays;
		this.showLongDescription = showLongDescription;
	}
	
	public void update() {
		if (allPreferences == null)
			return;
		
		// force an update if any stored preference is new or has changed
		forceUpdate = false;
		// Only keys present now are checked, so a removed preference does not force an update,
		// while a new key has no old match and does.
		for (Map.Entry<String, ?> item : sharedPrefs.getAll().entrySet()) {
			Object oldMatch = allPreferences.get(item.getKey());
			if (oldMatch == null || oldMatch.equals(item.getValue()) == false)
				forceUpdate = true;
		}
		
		boolean showOnlyVisibleLastItem = sharedPrefs.getBoolean(PREFERENCE_ONLY_VISIBLE, false);
		showLongDescription = sharedPrefs.getBoolean(PREFERENCE_LONG_DESCRIPTION, true);
		stopDays = Integer.parseInt(sharedPrefs.getString(PREFERENCE_STOP_DAYS, "15"));
		
		showOnlyVisible = showOnlyVisibleLastItem;
		
		// Taking a fresh snapshot means each change forces only one update.
		allPreferences = sharedPrefs.getAll();
	}

	public double getStopDays() {
		return stopDays;
	}

	public void setStopDays(double stopDays) {
		this.stopDays = stopDays;
	}

	public boolean isShowLongDescription() {
		return showLongDescription;
	}

	public void setShowLongDescription(boolean showLongDescription) {
		this.showLongDescription = showLongDescription;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public boolean isShowOnlyVisible() {
		return showOnlyVisible;
	}

	public void setShowOnlyVisible(boolean showOnlyVisible) {
		this.showOnlyVisible = showOnlyVisible;
	}
	
	/**
	 * hashCode and equals cover only showLongDescription, showOnlyVisible and stopDays, not
	 * forceUpdate or the stored snapshot; 1231 and 1237 are the values Boolean.hashCode uses.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (showLongDescription ? 1231 : 1237);
		result = prime * result + (showOnlyVisible ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(stopDays);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventsPreferences other = (EventsPreferences) obj;
		if (showLongDescription != other.showLongDescription)
			return false;
		if (showOnlyVisible != other.showOnlyVisible)
			return false;
		// Comparing bit patterns makes NaN equal to itself and 0.0 differ from -0.0, which matches
		// hashCode.
		if (Double.doubleToLongBits(stopDays) != Double
				.doubleToLongBits(other.stopDays))
			return false;
		return true;
	}
	
}
