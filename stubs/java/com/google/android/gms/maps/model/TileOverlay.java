/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Play services maps): a tile
 * overlay kept by the GoogleMap stand-in, which creates it; remove() takes it off that map. No tile
 * is ever drawn; the provider it was added with can be read back.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {
    private final Collection<TileOverlay> map;
    private final TileProvider tileProvider;
    private final float transparency;

    /** Used by the GoogleMap stand-in: {@code map} is the collection of tile overlays on the map. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> map) {
        this.map = map;
        this.tileProvider = options.tileProvider;
        // zIndex is not kept, and clearTileCache and the real setters are absent.
        this.transparency = options.transparency;
    }

    /** What the map would draw the overlay from (the real TileOverlay does not tell). */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getTransparency() {
        return transparency;
    }

    public void remove() {
        map.remove(this);
    }
}
