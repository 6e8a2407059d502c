/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps): a polyline
 * kept by the GoogleMap stand-in, which creates it; remove() takes it off that map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> map;
    private List<LatLng> points;

    /** Used by the GoogleMap stand-in: {@code map} is the collection of polylines on the map. */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        // Colour and width are dropped; the real getters and setters for them are absent.
        this.points = new ArrayList<LatLng>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
