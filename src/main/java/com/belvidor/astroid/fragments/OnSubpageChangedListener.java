/*
 * Callback carrying a super-page position, sub-page flag, tab id and marked celestial object.
 */
package com.belvidor.astroid.fragments;

import com.belvidor.astroid.astronomy.CelestialObject;

public interface OnSubpageChangedListener {
	public void setInformation(int superPagePosition, boolean hasSubPage, String currentTabId, CelestialObject marked);
}
