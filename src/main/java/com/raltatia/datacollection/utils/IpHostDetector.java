/*
 * Resolves a URL's host to an IP address and canonical host name off the calling thread and
 * reports the outcome to a listener. detectHost starts a task that parses the URL, looks up the
 * host and then calls onResult or onError. The listener is held only weakly, so if it has been
 * garbage-collected the lookup still runs but nothing is reported. Both callbacks run on the
 * background thread.
 */
package com.raltatia.datacollection.utils;

import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class IpHostDetector {

    public static void detectHost(@NonNull String url, @NonNull IpHostDetectorListener listener) {
        // From Honeycomb on, the thread-pool executor lets several lookups run in parallel instead
        // of queuing one after another on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new IpHostDetectorTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            new IpHostDetectorTask(listener).execute(url);
        }
    }

    private static class IpHostDetectorTask extends AsyncTask<String, Void, Void> {

        private WeakReference<IpHostDetectorListener> listenerRef;

        IpHostDetectorTask(IpHostDetectorListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            // The listener is read once, before the network lookup, so a listener collected after
            // this point is still called.
            IpHostDetectorListener listener = listenerRef.get();
            try {
                InetAddress inetAddress = InetAddress.getByName(new URL(url).getHost());
                String address = inetAddress.getHostAddress();
                // getCanonicalHostName may do a further reverse lookup, so it can add its own
                // delay to the result.
                String host = inetAddress.getCanonicalHostName();
                if (listener != null) {
                    listener.onResult(address, host);
                }
            } catch (UnknownHostException | SecurityException | MalformedURLException ex) {
                if (listener != null) {
                    listener.onError();
                }
            }

            return null;
        }
    }

    public interface IpHostDetectorListener {
        void onResult(String address, String host);

        void onError();
    }
}
