package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.DatePosition;

/**
 * Declares setInformation and updateView, which receives a DatePosition.
 */
public interface DisplayElement {
	public void setInformation();
	public void updateView(DatePosition datePosition);
}
