/* Stand-in for com.amazon.geo.maps (see GeoPoint): the activity that hosts a MapView. */
package com.amazon.geo.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
