/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps): a camera move
 * made by CameraUpdateFactory and carried out by the GoogleMap stand-in. A null target or zoom keeps
 * the current one; bounds (with padding in pixels) fit the camera to them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /**
     * Unlike the real opaque class, its parts are package fields.
     */
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
