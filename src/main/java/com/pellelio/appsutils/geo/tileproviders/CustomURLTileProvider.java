/*
 * Adds to UrlTileProvider the arithmetic that turns a tile address into its extent. The
 * package-level boundingBox shares that arithmetic with the secured provider.
 */
package com.pellelio.appsutils.geo.tileproviders;

import com.google.android.gms.maps.model.UrlTileProvider;

/**
 * A tile provider reading its tiles from URLs, with the bounding box of a Google (Web Mercator)
 * tile in the spatial reference a WMS request asks for.
 */
public abstract class CustomURLTileProvider extends UrlTileProvider {

    /** Half the Web Mercator world width in metres. */
    static final double ORIGIN_SHIFT = 20037508.342789244;

    public CustomURLTileProvider(int width, int height) {
        super(width, height);
    }

    /**
     * {minX, maxX, minY, maxY} of tile x/y at zoom z: degrees of longitude/latitude for EPSG 4326,
     * Web Mercator metres (EPSG 3857) for any other code.
     */
    public double[] getBoundingBox(int x, int y, int z, int epsg) {
        return boundingBox(x, y, z, epsg);
    }

    static double[] boundingBox(int x, int y, int z, int epsg) {
        // The world is 2^z tiles wide, and y counts down from the north edge. For example, z=1,
        // x=1, y=0 gives minX 0, maxX 20037508.34, minY 0 and maxY 20037508.34, the north-east
        // quarter.
        double tiles = Math.pow(2, z);
        double tileSize = 2 * ORIGIN_SHIFT / tiles;
        double minX = -ORIGIN_SHIFT + x * tileSize;
        double maxX = minX + tileSize;
        double maxY = ORIGIN_SHIFT - y * tileSize;
        double minY = maxY - tileSize;
        if (epsg == 4326) {
            return new double[]{toLon(minX), toLon(maxX), toLat(minY), toLat(maxY)};
        }
        return new double[]{minX, maxX, minY, maxY};
    }

    private static double toLon(double mx) {
        return mx / ORIGIN_SHIFT * 180.0;
    }

    private static double toLat(double my) {
        // Inverse spherical Mercator: at my = ORIGIN_SHIFT it gives about 85.0511, the latitude
        // edge of the tile grid.
        return Math.toDegrees(2 * Math.atan(Math.exp(my / ORIGIN_SHIFT * Math.PI)) - Math.PI / 2);
    }
}
