/*
 * Builds a WFS GetFeature request for one layer, sends it and parses the reply as a GeoJSON
 * object. The layer info supplies the base URL, version, layer name, feature limit and optional
 * credentials. The bounding box and extra parameters narrow the query. Callers get null rather
 * than an exception when anything fails.
 */
package com.pellelio.appsutils.geo.wfs;

import android.util.Base64;

import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the features of a WFS layer as GeoJSON (WFS GetFeature with outputFormat json).
 */
public class WFSGeoJsonClient {

    /**
     * GET {url}?SERVICE=WFS&REQUEST=GetFeature&VERSION=..&typeName=..&outputFormat=application/json
     * &srsName=EPSG:4326, at most getMaxNumberOfFeatures() features (COUNT for WFS 2.0.0,
     * MAXFEATURES before), inside bbox (lon/lat order) when given, plus the extra parameters; with
     * the layer's user name, HTTP basic authorization. The answer as JSON, null on any failure.
     */
    public JSONObject getFeatures(WFSLayerInfo layerInfo, HashMap<String, String> params, LatLngBounds bbox) {
        try {
            // A missing or empty version falls back to 2.0.0, which also selects the COUNT
            // parameter below.
            String version = layerInfo.getVersion() == null || layerInfo.getVersion().length() == 0
                    ? "2.0.0" : layerInfo.getVersion();
            StringBuilder url = new StringBuilder(layerInfo.getUrl());
            // A base URL that already carries a query string gets its parameters appended with &
            // instead of starting a new one.
            url.append(layerInfo.getUrl().contains("?") ? "&" : "?");
            url.append("SERVICE=WFS&REQUEST=GetFeature&VERSION=").append(version);
            url.append("&typeName=").append(URLEncoder.encode(layerInfo.getLayerName(), "UTF-8"));
            url.append("&outputFormat=").append(URLEncoder.encode("application/json", "UTF-8"));
            url.append("&srsName=EPSG:4326");
            // Only the first character is tested: "2.0.0" gets COUNT, while "1.1.0" or "1.0.0" get
            // MAXFEATURES.
            url.append(version.startsWith("2") ? "&COUNT=" : "&MAXFEATURES=").append(layerInfo.getMaxNumberOfFeatures());
            if (bbox != null) {
                // Locale.US keeps the decimal separator a dot, and %f prints six decimals. A
                // south-west corner at lat 45.1, lon 7.2 starts the box with 7.200000,45.100000.
                url.append(String.format(Locale.US, "&BBOX=%f,%f,%f,%f,EPSG:4326", bbox.southwest.longitude,
                        bbox.southwest.latitude, bbox.northeast.longitude, bbox.northeast.latitude));
            }
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    // Values are URL-encoded but keys go in as given, so keys must already be
                    // valid in a query string.
                    url.append("&").append(p.getKey()).append("=").append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            if (layerInfo.getUserName() != null && layerInfo.getUserName().length() > 0) {
                String auth = layerInfo.getUserName() + ":" + layerInfo.getPassword();
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
