/*
 * Runs one HTTP request built from a subclass's createUrl and buildBody, turns the reply into a
 * JSONArray or JSONObject, and hands it to the overridable result hooks. enqueue sends the call on
 * OkHttp's background threads and posts the outcome back to the main thread through mainHandler,
 * while execute blocks the caller and returns the parsed value itself. Both paths share
 * buildRequest, which validates and stores url, and parseResponse, which reads that url for its
 * error text. state moves from PENDING to RUNNING once a request is built, and to FINISHED after
 * parsing or after a transport failure.
 */
package com.allefen.automate.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.google.api.client.http.GenericUrl;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Allows for making API calls and handling JSON responses through a single generic class.
 */
public abstract class JsonApiCall {
    public enum RequestState{
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Static, so every instance posts its callbacks through the one main-thread handler and sends
     * through one shared OkHttp client.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient httpClient = new OkHttpClient();

    private GenericUrl url;
    private RequestState state = RequestState.PENDING;

    /**
     * Called on each enqueue or execute; returning null ends the call with an
     * IllegalStateException passed to onError in buildRequest.
     */
    protected abstract GenericUrl createUrl();

    /**
     * Default failure hook, which only logs. Transport failures reach it on the main thread, but
     * errors from buildRequest or parseResponse reach it directly on whatever thread is running
     * those methods.
     */
    protected void onError(Exception e){
        Timber.e("Error in JSON API call: %s", e.getLocalizedMessage());
    }

    protected void onArrayResult(JSONArray results){

    }

    protected void onObjectResult(JSONObject result){

    }

    /**
     * A null body makes the request a GET; overriding this turns it into a JSON POST.
     */
    protected JSONObject buildBody(){
        return null;
    }

    public void enqueue(){
        try{
            Request request = buildRequest();
            // buildRequest has already reported the reason through onError, so nothing more is
            // done here.
            if (request == null) {
                return;
            }
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                    state = RequestState.FINISHED;
                    mainHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            onError(e);
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Reading and parsing the body happen on the OkHttp thread, before the hop to
                    // the main thread.
                    final Object result = parseResponse(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result, from a missing or unparseable body, is not a
                            // JSONArray and so reaches onObjectResult as null.
                            if(result instanceof JSONArray) {
                                onArrayResult((JSONArray)result);
                            }else {
                                onObjectResult((JSONObject)result);
                            }
                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // Runs on the calling thread, not through mainHandler.
            onError(e);
        }
    }

    /**
     * Performs the network call synchronously on the caller's thread and returns a JSONArray, a
     * JSONObject or null. Failures while sending are printed rather than passed to onError; only
     * buildRequest and parseResponse report through onError.
     */
    public Object execute(){
        Object result = null;
        try{
            Request request = buildRequest();
            if (request == null) {
                return null;
            }
            result = parseResponse(FirebasePerfOkHttpClient.execute(httpClient.newCall(request)));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores url so parseResponse can name the host in its errors. A non-null buildBody result
     * makes the request a JSON POST; otherwise it is a GET. A failed check goes to onError and
     * null is returned.
     */
    private Request buildRequest(){
        final Request.Builder builder = new Request.Builder();

        try{
            url = createUrl();
            // buildBody runs before the URL check, so it is invoked even when createUrl returned
            // null.
            JSONObject body = buildBody();

            if (url == null){
                throw new IllegalStateException("URL cannot be null");
            }

            if(!AppUtils.isNetworkConnected()){
                // The message comes from a string resource, so onError receives localised text.
                throw new IllegalStateException(AutoMateApplication.getContext().getString(R.string.no_internet));
            }

            RequestBody requestBody = null;
            if(body != null){
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                requestBody = RequestBody.create(JSON, body.toString());
            }

            // Set only after every check passes; a failed check leaves state at PENDING.
            state = RequestState.RUNNING;
            builder.url(url.build());
            if(requestBody != null) {
                builder.post(requestBody);
            }

        }catch (Exception e){
            onError(e);
            return null;
        }

        return builder.build();
    }

    /**
     * Reads the whole body into a string, which OkHttp allows only once per response. Parse errors
     * are printed and give null without calling onError.
     */
    private Object parseResponse(Response response){
        try{
            if(response.body() == null){
                onError(new Exception("Unable to fetch data from " + url.getHost()));
                return null;
            }
            String responseBody = response.body().string();
            // Only the first character picks the type: "[1,2]" becomes a JSONArray, while
            // "{\"a\":1}" or any other text goes to JSONObject, which throws for non-object text
            // and so yields null.
            if((responseBody != null) && (responseBody.startsWith("["))){
                return new JSONArray(responseBody);
            }else if(responseBody == null) {
                onError(new Exception("Data returned null. " + url.getHost()));
                return null;
            }
            return new JSONObject(responseBody);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            // Runs on every path, including early returns and exceptions.
            state = RequestState.FINISHED;
        }
    }

    public RequestState getState() {
        return state;
    }
}
