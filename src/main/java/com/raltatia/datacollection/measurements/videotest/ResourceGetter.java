/*
 * Downloads a text resource over HTTP, passes it to a subclass's parse and reports the parsed
 * VideoResource to a listener, or reports a failure when it is not valid. fetchResource runs the
 * request synchronously on the caller's thread.
 */
package com.raltatia.datacollection.measurements.videotest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.NetworkDetector;
import com.raltatia.datacollection.utils.TrafficStatTagger;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class ResourceGetter {

    private NetworkDetector networkDetector;


    ResourceGetter(@NonNull NetworkDetector networkDetector) {
        this.networkDetector = networkDetector;

    }

    /**
     * The URL is URLFormat with urlParam put in by String.format, e.g. format "%s/info" with "abc"
     * gives "abc/info". Returns the body text, or an empty string when urlParam is empty, there is
     * no connection, or the call throws IOException or IllegalStateException.
     */
    private String download(String urlParam, String URLFormat) {
        ResponseBody body = null;
        if (!TextUtils.isEmpty(urlParam) && networkDetector.isConnected()) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request downloadVideoRequest = new Request.Builder()
                        .url(String.format(URLFormat, urlParam))
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36 Edge/12.0")
                        .build();

                TrafficStatTagger.getInstance();
                body = client.newCall(downloadVideoRequest).execute().body();
                return body.string();
            } catch (IOException | IllegalStateException e) {
                return "";
            } finally {
                TrafficStatTagger.getInstance();
                if (body != null) {
                    // The body is closed whenever one was obtained, after string has read it.
                    body.close();
                }

            }
        }
        return "";
    }

    public abstract VideoResource parse(String str);


    public final void fetchResource(@NonNull String videoSessionUrl,
                                    @NonNull String urlFormat,
                                    @NonNull ResourceGetterListener listener) {
        String json = download(videoSessionUrl, urlFormat);
        // parse also receives the empty string when the download did not succeed, so it has to
        // handle that case; isValid then decides which listener call follows.
        VideoResource resource = parse(json);

        if(resource.isValid()) {
            listener.onResourceRetrieved(resource);
        } else {
            listener.onRetrievalFailed();
        }
    }

}
