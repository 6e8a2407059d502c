/*
 * Serves Bing Maps tile URLs to a Google Maps tile overlay. The first call downloads the imagery
 * metadata for the chosen type and key. It keeps the URL template and its subdomain list in fields
 * that later calls reuse. Each call then builds the tile's quadkey from x, y and zoom and fills
 * the template with it, a subdomain and a fixed culture.
 */
package com.pellelio.appsutils.geo.tileproviders.bing;

import android.content.Context;

import com.google.android.gms.maps.model.UrlTileProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Bing Maps tiles of an imagery type ("Aerial", "AerialWithLabels", "Road"): the tile URL
 * template is asked once from the Bing imagery metadata service with the key; each tile is then
 * named by its quadkey.
 */
public class BingTileProvider extends UrlTileProvider {

    /**
     * String.format fills in the imagery type first and then the key, matching the call in
     * getTileUrl.
     */
    static final String METADATA_URL = "https://dev.virtualearth.net/REST/V1/Imagery/Metadata/%s?output=json&key=%s";

    private final String key;
    private final String imageryType;
    /**
     * Template and subdomains stay null until a metadata read succeeds, so a failed read is
     * retried on the next tile.
     */
    private String imageUrl;
    private JSONArray subdomains;

    public BingTileProvider(int width, int height, String key, String imageryType, Context context) {
        super(width, height);
        this.key = key;
        this.imageryType = imageryType;
    }

    @Override
    public synchronized URL getTileUrl(int x, int y, int z) {
        try {
            if (imageUrl == null) {
                InputStream in = new URL(String.format(METADATA_URL, imageryType, key)).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                JSONObject resource = new JSONObject(out.toString("UTF-8")).getJSONArray("resourceSets")
                        .getJSONObject(0).getJSONArray("resources").getJSONObject(0);
                subdomains = resource.getJSONArray("imageUrlSubdomains");
                imageUrl = resource.getString("imageUrl");
            }
            StringBuilder quadKey = new StringBuilder();
            // One digit per zoom level, from the highest bit down: x's bit adds 1 and y's bit adds
            // 2. For x=3, y=5, z=3 the digits are 2, 1, 3, giving "213"; zoom 0 gives an empty
            // key.
            for (int i = z; i > 0; i--) {
                int mask = 1 << (i - 1);
                quadKey.append((char) ('0' + ((x & mask) != 0 ? 1 : 0) + ((y & mask) != 0 ? 2 : 0)));
            }
            // Spreads tiles over the servers by (x+y) mod count, so x=3, y=5 with four subdomains
            // takes index 0.
            String subdomain = subdomains.getString((x + y) % subdomains.length());
            return new URL(imageUrl.replace("{subdomain}", subdomain).replace("{quadkey}", quadKey)
                    .replace("{culture}", "en-US"));
        } catch (Exception e) {
            // Any network or JSON failure yields null, which the tile provider treats as no tile.
            return null;
        }
    }
}
