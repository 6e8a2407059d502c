/*
 * Stand-in for the Dropbox API v2 hosts (api.dropboxapi.com, content.dropboxapi.com) that the
 * Dropbox SDK calls: files/list_folder, files/download, files/upload and files/delete_v2 on the
 * files of one folder, for one bearer token, on 127.0.0.1 at a free port. Answers are computed
 * from the folder. The SDK names only https://<host>/2/...; a URLStreamHandlerFactory set once
 * per JVM opens those URLs as http://127.0.0.1:<port>/2/... (other https URLs open as before).
 */
package com.pellelio.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DropboxTestServer {
    private static final String PORT = "dropbox.stand-in.port";
    private final HttpServer server;
    private final File root;
    private final String token;

    public DropboxTestServer(File root, String token) throws IOException {
        this.root = root;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2/files/", this::handle);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        // URL's factory is JVM-wide and set once; each Robolectric sandbox sees this class anew
        if (System.getProperties().putIfAbsent("dropbox.stand-in.routed", "yes") == null) {
            final URL https = new URL("https://localhost/");  // keeps the JVM's own https handler
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    if (u.getHost().matches("(api|content)\\.dropboxapi\\.com")) {
                        return new URL("http", "127.0.0.1", Integer.getInteger(PORT), u.getFile()).openConnection(Proxy.NO_PROXY);
                    }
                    URL same = new URL(https, u.toExternalForm());
                    return proxy == null ? same.openConnection() : same.openConnection(proxy);
                }
            });
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex);
        if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
            return;
        }
        String call = ex.getRequestURI().getPath().substring("/2/files/".length());
        String arg = call.equals("download") || call.equals("upload")
                ? ex.getRequestHeaders().getFirst("Dropbox-API-Arg") : new String(body, StandardCharsets.UTF_8);
        String path = (String) ((JSONObject) JSONValue.parse(arg)).get("path");
        File file = find(path);
        // Always lists the served folder's top level in one page and ignores the path and
        // recursive arguments, whereas Dropbox lists the folder the path names, recursively if
        // asked, and pages through has_more and the cursor.
        if (call.equals("list_folder")) {
            List<Map<String, Object>> entries = new ArrayList<>();
            for (File f : root.listFiles()) {
                entries.add(metadata(f));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("entries", entries);
            result.put("cursor", "c" + entries.size());
            result.put("has_more", false);
            send(ex, 200, JSONValue.toJSONString(result));
        } else if (call.equals("upload")) {
            // The argument's mode and autorename are ignored and an existing file is always
            // written over, whereas Dropbox applies both.
            file = new File(root, path.substring(1));
            Files.write(file.toPath(), body);
            send(ex, 200, JSONValue.toJSONString(metadata(file)));
        } else if (file == null) {
            send(ex, 409, "{\"error_summary\":\"path/not_found/\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}");
        } else if (call.equals("download")) {
            ex.getResponseHeaders().set("Dropbox-API-Result", JSONValue.toJSONString(metadata(file)));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            sendBytes(ex, 200, Files.readAllBytes(file.toPath()));
        } else {  // delete_v2
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("metadata", metadata(file));
            file.delete();
            send(ex, 200, JSONValue.toJSONString(result));
        }
    }

    /** The folder's file whose "/name" matches the path, ignoring case, as Dropbox paths do. */
    private File find(String path) {
        for (File f : root.listFiles()) {
            if (("/" + f.getName()).equalsIgnoreCase(path)) {
                return f;
            }
        }
        return null;
    }

    /** File metadata as the SDK reads it: ".tag" first, then the fields it requires. */
    private static Map<String, Object> metadata(File f) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = iso.format(new Date(f.lastModified()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(".tag", f.isDirectory() ? "folder" : "file");
        m.put("name", f.getName());
        // The id is made from the name, so a renamed file gets a new id, whereas a Dropbox id
        // stays with a file through moves and renames.
        m.put("id", "id:" + Integer.toHexString(f.getName().hashCode()));
        m.put("path_lower", "/" + f.getName().toLowerCase(Locale.ROOT));
        m.put("path_display", "/" + f.getName());
        if (f.isFile()) {
            m.put("client_modified", modified);
            m.put("server_modified", modified);
            m.put("rev", String.format("%016x", f.lastModified()));
            m.put("size", f.length());
        }
        return m;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        sendBytes(ex, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
