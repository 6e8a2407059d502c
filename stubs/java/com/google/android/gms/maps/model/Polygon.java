/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services maps): a polygon
 * kept by the GoogleMap stand-in, which creates it; remove() takes it off that map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> map;
    private List<LatLng> points;

    /** Used by the GoogleMap stand-in: {@code map} is the collection of polygons on the map. */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        this.map = map;
        // Style settings are dropped; the real style getters and setters are absent.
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
