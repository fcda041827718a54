/* Stand-in for com.google.android.gms.maps.model.Marker (see com.google.android.gms.maps.OnMapReadyCallback): a marker on the map; the map draws it where it is. */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private String title;

    /** Told when the marker moves or is renamed, so the map draws it again. */
    private final Runnable onChanged;

    public Marker(MarkerOptions options, Runnable onChanged) {
        this.position = options.position;
        this.title = options.title;
        this.onChanged = onChanged;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChanged.run();
    }

    public void setTitle(String title) {
        this.title = title;
        onChanged.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
