// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf, which no
// registry here serves for this generation). Calls run through OkHttp as given; instead of
// uploading a network trace, each call's URL, status, size and time are logged.
package com.google.firebase.perf.network;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private static final String TAG = "FirebasePerf";

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        long start = SystemClock.elapsedRealtime();
        try {
            Response response = call.execute();
            trace(call, response, start);
            return response;
        } catch (IOException e) {
            trace(call, null, start);
            throw e;
        }
    }

    public static void enqueue(final Call call, final Callback callback) {
        final long start = SystemClock.elapsedRealtime();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                trace(failed, null, start);
                callback.onFailure(failed, e);
            }

            @Override
            public void onResponse(Call done, Response response) throws IOException {
                trace(done, response, start);
                callback.onResponse(done, response);
            }
        });
    }

    private static void trace(Call call, Response response, long start) {
        if (!Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        String url = call.request().url().toString();
        if (response == null) {
            Log.d(TAG, call.request().method() + " " + url + " failed after " + elapsed + " ms");
        } else {
            long length = response.body() != null ? response.body().contentLength() : -1;
            Log.d(TAG, call.request().method() + " " + url + " -> " + response.code() + ", "
                    + length + " bytes, " + elapsed + " ms");
        }
    }
}
