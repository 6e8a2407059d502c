/*
 * Stand-in for the geocoding web service that the map screen's address search calls (string url_0):
 * an HTTP server on loopback that answers GET .../search?q=... with the places of places.txt whose
 * name holds every word of the query, as a JSON array of {"display_name", "lat", "lon"} (at most
 * "limit" of them). Any other method is refused with 405. A run points the app at it as its HTTP
 * proxy (the system properties http.proxyHost / http.proxyPort), so the URL the app names stays.
 */
package com.pellelio.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeocoderServer implements HttpHandler {
    private final List<String[]> places = new ArrayList<String[]>();
    private final HttpServer server;

    public GeocoderServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/servers/places.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.contains(";")) {
                places.add(line.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/search", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String[] words = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+") : new String[0];
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
        StringBuilder json = new StringBuilder("[");
        int found = 0;
        for (String[] place : places) {
            String name = place[0].toLowerCase(Locale.ROOT);
            boolean all = words.length > 0 && words[0].length() > 0;
            for (String word : words) {
                all &= name.contains(word);
            }
            if (all && found < limit) {
                json.append(found++ == 0 ? "" : ",").append("{\"display_name\":\"").append(place[0])
                        .append("\",\"lat\":\"").append(place[1]).append("\",\"lon\":\"").append(place[2]).append("\"}");
            }
        }
        byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
