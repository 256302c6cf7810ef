package com.allefen.automate.maps;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.allefen.automate.network.JsonApiCall;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers the app's JSON calls (network/JsonApiCall) from bodies the test writes, by host and
 * path part, so no call leaves the machine; other URL connections go to a closed loopback proxy.
 */
public final class FakeHttp {
  public final Map<String, String> bodies = new LinkedHashMap<>();
  public final List<String> urls = new ArrayList<>();
  private OkHttpClient original;

  public FakeHttp install() throws Exception {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "9");
    System.setProperty("https.proxyHost", "127.0.0.1");
    System.setProperty("https.proxyPort", "9");
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
      String url = chain.request().url().toString();
      synchronized (urls) {
        urls.add(url);
      }
      String body = null;
      for (Map.Entry<String, String> entry : bodies.entrySet()) {
        if (url.contains(entry.getKey())) body = entry.getValue();
      }
      return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
          .code(body == null ? 404 : 200).message("")
          .body(ResponseBody.create(MediaType.parse("application/json"), body == null ? "{}" : body))
          .build();
    }).build();
    original = (OkHttpClient) field().get(null);
    field().set(null, client);
    return this;
  }

  public void uninstall() throws Exception {
    // Background tasks the test started finish first, against this test's fakes and settings.
    ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    for (int i = 0; i < 500 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
      Thread.sleep(10);
    }
    // The proxy stays set: work the app left running still cannot reach an outside host, while
    // loopback is not proxied (the default http.nonProxyHosts).
    field().set(null, original);
  }

  public List<String> urls() {
    synchronized (urls) {
      return new ArrayList<>(urls);
    }
  }

  /** Runs the main looper until the condition holds (calls answer on OkHttp's own threads). */
  public static void await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      if (condition.call()) return;
      Thread.sleep(10);
    }
    throw new AssertionError("timed out");
  }

  private static Field field() throws Exception {
    Field field = JsonApiCall.class.getDeclaredField("httpClient");
    field.setAccessible(true);
    return field;
  }
}
