/* Stand-in for com.amazon.geo.maps (see GeoPoint): moves and zooms its MapView. */
package com.amazon.geo.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoomLevel = zoomLevel;
        mapView.invalidate();
        return zoomLevel;
    }

    /**
     * Jumps to the point at once and redraws, whereas the library pans there in an animation.
     */
    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }
}
