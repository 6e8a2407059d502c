/*
 * Fetches tiles itself. getTile asks the subclass for the URL, opens it with an Authorization
 * header and reads the whole response into the tile bytes; width and height are only passed on to
 * the Tile.
 */
package com.pellelio.appsutils.geo.tileproviders;

import android.util.Base64;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A tile provider for a secured server: like CustomURLTileProvider, but each tile is requested
 * with the security key ("user:password") as HTTP basic authorization.
 */
public abstract class CustomURLTileProviderSecure implements TileProvider {

    private final int width;
    private final int height;
    private final String securityKey;

    public CustomURLTileProviderSecure(int width, int height, String securityKey) {
        this.width = width;
        this.height = height;
        this.securityKey = securityKey;
    }

    public abstract URL getTileUrl(int x, int y, int z);

    /** As CustomURLTileProvider.getBoundingBox. */
    public double[] getBoundingBox(int x, int y, int z, int epsg) {
        return CustomURLTileProvider.boundingBox(x, y, z, epsg);
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        URL url = getTileUrl(x, y, z);
        if (url == null) {
            // A null URL means there is no tile at this position, and NO_TILE tells the map so.
            // The null returned on an I/O error instead marks the tile as unavailable for now.
            return NO_TILE;
        }
        try {
            URLConnection connection = url.openConnection();
            // The key's UTF-8 bytes are Base64-encoded with NO_WRAP so that no line break ends up
            // inside the header value.
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(securityKey.getBytes("UTF-8"), Base64.NO_WRAP));
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Tile(width, height, out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
