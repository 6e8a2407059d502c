/*
 * Stand-in for the HTTP map services the overlays reach: an HTTP server on loopback that answers
 * GET /wfs?...REQUEST=GetFeature... (a WFS 2.0 server with outputFormat json) with the GeoJSON
 * FeatureCollection given to it, and GET /files/<name> with the bytes given for that name, sent
 * chunked (no Content-Length, as many download servers do). It keeps the query of each WFS request.
 * Anything else gets 404. A run points the app at it through the URL the user enters (a stored
 * service or layer URL), so no URL the code names changes.
 */
package com.pellelio.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapServicesServer {
    private final HttpServer server;
    private final String featureCollection;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The query strings of the WFS requests received. */
    public final List<String> wfsQueries = new CopyOnWriteArrayList<String>();

    public MapServicesServer(String featureCollection) throws IOException {
        this.featureCollection = featureCollection;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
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
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        long length = 0;
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
        } else if (path.equals("/wfs") && query != null && query.toUpperCase().contains("REQUEST=GETFEATURE")) {
            wfsQueries.add(query);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            body = featureCollection.getBytes(StandardCharsets.UTF_8);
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
}
