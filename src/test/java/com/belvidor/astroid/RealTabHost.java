package com.belvidor.astroid;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's ShadowTabHost, which keeps the tab specs in a list of its own
 * and puts the indicators into the TabHost instead of its TabWidget. With no method of its own,
 * every TabHost method runs the framework code, as on a device. Registered in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for the tab specs, which Robolectric's ShadowTabSpec would keep to itself. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
