package com.raltatia.datacollection.measurements;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A loopback HTTP server for the speed and video tests: /latency answers "ok" (/slow after 150 ms),
 * /download and
 * /video send random bytes, /upload takes a body and counts it, /ip answers the caller's address.
 * It stops itself after a minute at the latest.
 */
final class LoopbackServer implements AutoCloseable {
    static final int BODY_SIZE = 512 * 1024;
    final AtomicLong uploadedBytes = new AtomicLong();
    private final HttpServer server;
    private final byte[] body = new byte[BODY_SIZE];

    LoopbackServer() throws IOException {
        new Random(1).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/latency", reply("ok".getBytes()));
        server.createContext("/download", reply(body));
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException ignored) {
                }
                reply("ok".getBytes()).handle(exchange);
            }
        });
        server.createContext("/video", reply(body));
        server.createContext("/ip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange.getRemoteAddress().getAddress().getHostAddress().getBytes()).handle(exchange);
            }
        });
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[64 * 1024];
                int read;
                try {
                    while ((read = in.read(buffer)) != -1) {
                        uploadedBytes.addAndGet(read);
                    }
                } catch (IOException closedByClient) {
                    // The client stops an upload by closing its connection.
                }
                reply("ok".getBytes()).handle(exchange);
            }
        });
        server.start();
        Thread stopper = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException ignored) {
                }
                close();
            }
        });
        stopper.setDaemon(true);
        stopper.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static HttpHandler reply(final byte[] bytes) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (IOException closedByClient) {
                    // A test that has measured enough closes its connection early.
                } finally {
                    exchange.close();
                }
            }
        };
    }

    @Override
    public void close() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }
}
