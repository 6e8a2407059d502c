/*
 * An immutable pair of a map Marker and the int _id of the waypoint it shows, so a tapped marker
 * can be traced back to its stored row.
 */
package com.pellelio.mappadpro.utilities;

import com.google.android.gms.maps.model.Marker;

/**
 * Pairs a waypoint marker on the Google map with the _id of the waypoint it shows; the map screen
 * keeps these by Marker.getId().
 */
public class GoogleMarker {
    private final Marker marker;
    private final int oid;

    public GoogleMarker(Marker marker, int oid) {
        this.marker = marker;
        this.oid = oid;
    }

    public Marker getMarker() {
        return marker;
    }

    public int getOid() {
        return oid;
    }
}
