/*
 * Stand-in for the Amazon maps library com.amazon.geo.maps, which no registry serves: a plain map
 * with only the members the app calls, so that the map screen's own code runs. A point in
 * micro-degrees.
 */
package com.amazon.geo.maps;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
