/*
 * Single entry point that passes the keys supplied by native methods to the Engine and forwards
 * location-tracking and generic-data requests to it. getInstance lazily creates one instance using
 * double-checked locking over a volatile field. setup must succeed before the other calls do
 * anything: until the Engine is stored, startTrackingLocation does nothing and trackGenericData
 * reports an error. Exceptions in setup and in both tracking methods are caught and printed, not
 * rethrown.
 */
package data.acquisition.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;

import data.acquisition.sdk.generic.Generic;

public class Client {
    private Engine engine = null;
    /**
     * volatile, so a thread that skips the lock sees a fully constructed instance.
     */
    private volatile static Client clientInstance;

    // Loads the 'native-lib' library that supplies the keys.
    static {
        // Runs when the class loads, before any of the native key methods can be called.
        System.loadLibrary("native-lib");
    }

    private Client() {
        // Any construction attempted after the singleton exists throws.
        if (clientInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static Client getInstance() {
        if (clientInstance == null) {
            synchronized (Client.class) {
                if (clientInstance == null) {
                    clientInstance = new Client();
                }
            }
        }
        return clientInstance;
    }

    private native String key1FromJNI();

    private native String key2FromJNI();

    private native String key3FromJNI();

    public void setup(Context context, boolean isTest, boolean isPassiveBackground) {
        try {
            String secretKey = key1FromJNI();
            String accessToken = key2FromJNI();
            String appId = key3FromJNI();

            // Engine.init runs before getInstance, which receives only the context; if either call
            // throws, engine keeps its previous value and the error is only printed.
            Engine.init(isTest, secretKey, accessToken, appId, isPassiveBackground);
            engine = Engine.getInstance(context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public void startTrackingLocation() {
        try {
            if (engine != null) {
                engine.trackLocation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void trackGenericData(Generic genericData, final ResultCallback resultCallback) {
        try {
            if (engine == null) {
                resultCallback.onError("Client not initialized!");
                return;
            }

            engine.setGenericData(genericData);
            // Forwards the Engine's result to the caller's callback, and drops it when that
            // callback is null.
            engine.track(new Engine.Callback() {
                @Override
                public void onError(String errorMsg) {
                    if (resultCallback != null) {
                        resultCallback.onError(errorMsg);
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(response);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface ResultCallback {
        @SuppressWarnings("unused")
        void onSuccess(String response);

        void onError(String errorMsg);
    }
}
