/*
 * Contract for a model initialized from a saved Bundle that holds a DatePosition and keeps
 * DatePositionObserver registrations it can notify or clear.
 */
package com.belvidor.astroid.interfaces;

import android.os.Bundle;

import com.belvidor.astroid.DatePosition;

public interface DatePositionModelInterface {

	public void initialize(Bundle savedInstanceState);

	public void setDatePosition(DatePosition datePosition);

	public DatePosition getDatePosition();

	public void notifyDatePositionObservers();

	public void registerDatePositionObserver(DatePositionObserver listener);

	public void unregisterDatePositionObserver(DatePositionObserver listener);

	public void removeAllObservers();
}
