/*
 * Stand-in for com.amazon.geo.maps (see GeoPoint): turns points into screen pixels and back, on a
 * plain longitude/latitude grid of 256 * 2^zoom pixels round the world, centred on the map's centre.
 */
package com.amazon.geo.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, mapView.zoomLevel) / 360.0;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        double scale = pixelsPerDegree();
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - mapView.center.getLongitudeE6()) / 1e6 * scale);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - mapView.center.getLatitudeE6()) / 1e6 * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = pixelsPerDegree();
        double longitude = mapView.center.getLongitudeE6() / 1e6 + (x - mapView.getWidth() / 2.0) / scale;
        double latitude = mapView.center.getLatitudeE6() / 1e6 - (y - mapView.getHeight() / 2.0) / scale;
        return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
    }
}
