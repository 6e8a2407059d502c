/*
 * Builds each tile URL from the map id, the zoom, x, y and the token, for 256-pixel tiles.
 */
package com.pellelio.appsutils.geo.tileproviders;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Tiles of a MapBox map (map id, e.g. "mapbox.streets") from the MapBox raster tile API, with the
 * user's access token.
 */
public class MapBoxOnlineTileProvider extends CustomURLTileProvider {

    static final String FORMAT = "https://api.mapbox.com/v4/%s/%d/%d/%d.png?access_token=%s";

    private final String mapId;
    private final String token;

    public MapBoxOnlineTileProvider(String mapId, String token) {
        super(256, 256);
        this.mapId = mapId;
        this.token = token;
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        try {
            // Locale.US keeps the numbers in ASCII digits on every device; z=3, x=4, y=2 puts
            // "/3/4/2.png" after the map id.
            return new URL(String.format(Locale.US, FORMAT, mapId, z, x, y, token));
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
