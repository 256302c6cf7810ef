// Stand-in for io.vallelin's servers (log, exception, settings, IPv4, data usage) on loopback; set -Dvallelin.server=url() to use it.
package io.vallelin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * POST bodies are kept per path (GET on that path answers them as a JSON array); GET sdk/settings
 * answers {"data": the settings file's text} (the file holds Base64), GET ipv4 the caller's address.
 */
public class VallelinServer implements AutoCloseable {

    private final HttpServer server;
    private final Path settingsFile;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    public VallelinServer(Path settingsFile, int port) throws IOException {
        this.settingsFile = settingsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vallelin-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bodies posted to path so far, oldest first. */
    public List<String> received(String path) {
        List<String> bodies = received.get(path);
        return bodies == null ? Collections.emptyList() : new ArrayList<>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            received.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>()))
                    .add(read(exchange.getRequestBody()));
            answer = "";
        } else if (path.equals("sdk/settings") && settingsFile != null && Files.exists(settingsFile)) {
            JsonObject settings = new JsonObject();
            settings.addProperty("data", new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8).trim());
            answer = settings.toString();
        } else if (path.equals("ipv4")) {
            answer = exchange.getRemoteAddress().getAddress().getHostAddress();
        } else if (received.containsKey(path)) {
            answer = new Gson().toJson(received(path));
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs until stopped: java io.vallelin.server.VallelinServer SETTINGS_FILE [PORT] */
    public static void main(String[] args) throws IOException {
        VallelinServer server = new VallelinServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("vallelin.server=" + server.url());
    }
}
