// Stand-in for the data collection package's config server and upload endpoint (not reachable here).
package standin.raltatia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * A loopback HTTP server. GET /config/back/ answers the config read from the data file, or 304
 * when the request's config_hash equals the file's; POST /measurements/&lt;class&gt; accepts an
 * upload (gzip JSON or plain JSON) and keeps it with its class and HMAC header; GET /uploads
 * answers the kept uploads as a JSON array.
 */
public class RaltatiaServer {

    private final HttpServer server;
    private final File configFile;
    private final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
    /**
     * The status that uploads are answered with (200 unless changed).
     */
    public volatile int uploadStatus = 200;

    public RaltatiaServer(File configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config/back/", this::config);
        server.createContext("/measurements/", this::upload);
        server.createContext("/uploads", this::listUploads);
        server.start();
    }

    /**
     * The URL to give the package's raltatia.server setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        String body = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
        String hash = "";
        try {
            hash = new JSONObject(body).getJSONObject("content").optString("config_hash", "");
        } catch (JSONException ignored) {
            // A file without that shape is served as it is
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (!hash.isEmpty() && hash.equals(queryParameter(query, "config_hash"))) {
            respond(exchange, 304, null);
        } else {
            respond(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject upload = new JSONObject()
                    .put("class", path.substring(path.lastIndexOf('/') + 1))
                    .put("hmac", exchange.getRequestHeaders().getFirst("X-hmac"))
                    .put("client", exchange.getRequestHeaders().getFirst("X-CLIENT-ID"))
                    .put("body", new String(body, StandardCharsets.UTF_8));
            if (uploadStatus / 100 == 2) {
                uploads.add(upload);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        respond(exchange, uploadStatus, null);
    }

    private void listUploads(HttpExchange exchange) throws IOException {
        respond(exchange, 200, new JSONArray(uploads).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
