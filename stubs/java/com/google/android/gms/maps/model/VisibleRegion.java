/*
 * Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Play services maps): the
 * bounds of the part of the map on screen, the member the app reads.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    /**
     * Lacks the real four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
