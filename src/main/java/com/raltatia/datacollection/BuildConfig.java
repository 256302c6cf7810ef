package com.raltatia.datacollection;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Build settings of the package. HTTP_CLIENT_DECORATOR finishes the SDK's HTTP client: while the
 * system property raltatia.server names a loopback URL (e.g. http://127.0.0.1:8080) each request
 * goes to that server instead of the host its URL names, keeping the path and query; otherwise
 * requests go where their URLs say.
 */
public final class BuildConfig {

    public static final String SERVER_PROPERTY = "raltatia.server";

    public interface HttpClientDecorator {
        @NonNull
        OkHttpClient decorate(@NonNull OkHttpClient client);
    }

    public static final HttpClientDecorator HTTP_CLIENT_DECORATOR = new HttpClientDecorator() {
        @NonNull
        @Override
        public OkHttpClient decorate(@NonNull OkHttpClient client) {
            return client.newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl server = loopbackServer(System.getProperty(SERVER_PROPERTY));
                if (server == null) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }).build();
        }
    };

    /**
     * The server URL if it names this machine; any other address is refused.
     */
    static HttpUrl loopbackServer(String value) {
        HttpUrl url = value == null ? null : HttpUrl.parse(value);
        if (url == null) {
            return null;
        }
        try {
            return InetAddress.getByName(url.host()).isLoopbackAddress() ? url : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private BuildConfig() {
    }
}
