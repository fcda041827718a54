/* Stand-in for com.google.android.gms.maps.model.MarkerOptions (see com.google.android.gms.maps.OnMapReadyCallback): what GoogleMap.addMarker places. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;

    /**
     * Accepts null, unlike the library, which throws.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
