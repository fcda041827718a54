/* Stand-in for com.google.android.gms.maps (play-services-maps needs Google Play services, which Robolectric and no machine here have): only the members the app calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
