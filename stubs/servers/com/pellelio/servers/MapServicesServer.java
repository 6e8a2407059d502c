/*
 * Stand-in for the HTTP map services the overlays reach (WMS, WFS, XYZ tile servers and file
 * downloads): an HTTP server on loopback that, like many real services, takes GET only (anything
 * else gets 405). Parameter names are matched without regard to case, as OGC services do.
 *  - REQUEST=GetCapabilities: the capabilities document the test gave for the request's path.
 *  - REQUEST=GetMap (WMS) and /<z>/<x>/<y>.png (XYZ): a plain PNG of WIDTH x HEIGHT (256 x 256).
 *  - REQUEST=GetFeature (WFS, outputFormat json): a GeoJSON FeatureCollection of the features the
 *    test gave for the typeName, those whose extent meets BBOX (minLon,minLat,maxLon,maxLat), at
 *    most COUNT (MAXFEATURES before WFS 2.0) of them.
 *  - /files/<name>: the bytes given for that name, sent chunked (no Content-Length).
 * It keeps the path and query of each request. Anything else gets 404. A run points the app at it
 * through the URL the user enters (a stored service or layer URL), so no URL the code names changes.
 */
package com.pellelio.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class MapServicesServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> capabilities = new HashMap<String, String>();
    private final Map<String, JSONArray> features = new HashMap<String, JSONArray>();
    /** "path?query" (query decoded) of each request received. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public MapServicesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** The GetCapabilities answer at the path, e.g. "/wms". */
    public void putCapabilities(String path, String xml) {
        capabilities.put(path, xml);
    }

    /** The features (a GeoJSON FeatureCollection) of the WFS feature type. */
    public void putFeatures(String typeName, String featureCollection) throws JSONException {
        features.put(typeName, new JSONObject(featureCollection).getJSONArray("features"));
    }

    /** http://host:port of the server. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq).toUpperCase(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        requests.add(rawQuery == null ? path : path + "?" + exchange.getRequestURI().getQuery());
        String request = q.containsKey("REQUEST") ? q.get("REQUEST") : "";
        byte[] body = null;
        long length = 0;
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
        } else if (request.equalsIgnoreCase("GetCapabilities") && capabilities.containsKey(path)) {
            body = capabilities.get(path).getBytes(StandardCharsets.UTF_8);
            length = body.length;
        } else if (request.equalsIgnoreCase("GetMap") || path.matches(".*/\\d+/\\d+/\\d+\\.png")) {
            // Every map or tile is the same fully transparent image, whatever LAYERS, BBOX, FORMAT
            // or the tile numbers ask for, and a missing WIDTH or HEIGHT falls back to 256,
            // whereas a WMS draws the requested layers in the requested format and reports an
            // exception if either size is missing.
            body = png(q.containsKey("WIDTH") ? Integer.parseInt(q.get("WIDTH")) : 256,
                    q.containsKey("HEIGHT") ? Integer.parseInt(q.get("HEIGHT")) : 256);
            length = body.length;
        } else if (request.equalsIgnoreCase("GetFeature") && features.containsKey(typeName(q))) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            try {
                body = getFeature(q).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            length = body.length;
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            body = files.get(path.substring(7));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        if (body != null) {
            exchange.sendResponseHeaders(200, length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static String typeName(Map<String, String> q) {
        return q.containsKey("TYPENAMES") ? q.get("TYPENAMES") : q.get("TYPENAME");
    }

    private String getFeature(Map<String, String> q) throws JSONException {
        String limit = q.containsKey("COUNT") ? q.get("COUNT") : q.get("MAXFEATURES");
        int max = limit != null ? Integer.parseInt(limit) : Integer.MAX_VALUE;
        // A fifth BBOX element (a CRS name) is dropped and the first four are always read as
        // lon/lat, whereas a WFS reads the box in that CRS and its axis order; STARTINDEX and
        // outputFormat are also ignored, so the answer is always GeoJSON.
        String[] b = q.containsKey("BBOX") ? q.get("BBOX").split(",") : null;
        JSONArray all = features.get(typeName(q));
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length() && found.length() < max; i++) {
            double[] e = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            extent(all.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates"), e);
            if (b == null || (e[0] <= Double.parseDouble(b[2]) && e[2] >= Double.parseDouble(b[0])
                    && e[1] <= Double.parseDouble(b[3]) && e[3] >= Double.parseDouble(b[1]))) {
                found.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("type", "FeatureCollection").put("features", found).toString();
    }

    /** Widens e (minLon, minLat, maxLon, maxLat) by the positions of the GeoJSON coordinates. */
    private static void extent(JSONArray coordinates, double[] e) throws JSONException {
        if (!(coordinates.get(0) instanceof JSONArray)) {
            e[0] = Math.min(e[0], coordinates.getDouble(0));
            e[1] = Math.min(e[1], coordinates.getDouble(1));
            e[2] = Math.max(e[2], coordinates.getDouble(0));
            e[3] = Math.max(e[3], coordinates.getDouble(1));
            return;
        }
        for (int i = 0; i < coordinates.length(); i++) {
            extent(coordinates.getJSONArray(i), e);
        }
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }
}
