/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a marker kept
 * by the GoogleMap stand-in, which creates it; remove() takes it off that map.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final Collection<Marker> map;
    private final LatLng position;

    /** Used by the GoogleMap stand-in: {@code map} is the collection of markers on the map. */
    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.map = map;
        // Title, snippet and icon are dropped; the real setters are absent.
        this.position = options.position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.remove(this);
    }
}
