package com.raltatia.datacollection.configurations;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpResponseWrapper implements ResponseWrapper {
    private final Response response;

    OkHttpResponseWrapper(Response response) {
        this.response = response;
    }

    @Override
    public final boolean isSuccessful() {
        return this.response.isSuccessful();
    }

    @Override
    public final boolean isNotModified() {
        // 304 lies outside 2xx, so isSuccessful() is false for it. Callers check this after
        // isSuccessful() fails.
        return this.response.code() == 304;
    }

    @Override
    @NonNull
    public final String readBody() throws IOException {
        // The body is closed in finally, so only the first read returns content. A read failure
        // is thrown to the caller.
        ResponseBody body = this.response.body();
        byte[] bytes = new byte[0];
        try {
            bytes = body.bytes();
        } catch (IOException e) {
            throw e;
        } finally {
            body.close();
        }
        return new String(bytes);
    }
}
