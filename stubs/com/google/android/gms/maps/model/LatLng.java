/* Stand-in for com.google.android.gms.maps.model.LatLng (see com.google.android.gms.maps.OnMapReadyCallback): a point in degrees. */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /** The latitude is clamped to ±90°, the longitude wrapped into [-180°, 180°), as in the library. */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }
}
