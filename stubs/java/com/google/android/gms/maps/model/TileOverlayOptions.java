/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (Google Play services maps): the
 * tile provider and drawing order a tile overlay is added with.
 */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider tileProvider;
    float zIndex;
    float transparency;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions transparency(float transparency) {
        // Takes any value; the real method rejects transparency outside 0 to 1.
        this.transparency = transparency;
        return this;
    }
}
