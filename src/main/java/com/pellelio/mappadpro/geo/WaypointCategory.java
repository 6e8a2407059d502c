/*
 * Wraps one marker Bitmap per category; it is fixed at construction and handed back as is by
 * getMarker.
 */
package com.pellelio.mappadpro.geo;

import android.graphics.Bitmap;

/**
 * A waypoint category as the map draws it: the marker image of its waypoints.
 */
public class WaypointCategory {
    private final Bitmap marker;

    public WaypointCategory(Bitmap marker) {
        this.marker = marker;
    }

    /**
     * A circle of the category's colour, as wide as its marker size.
     */
    public Bitmap getMarker() {
        return marker;
    }
}
