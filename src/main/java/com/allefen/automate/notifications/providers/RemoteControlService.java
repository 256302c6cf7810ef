/*
 * Notification listener that also acts as a RemoteController client listener. Posted and removed
 * notifications are forwarded to NotificationManager, with posts tagged LISTENER_SERVICE.
 * Remote-control callbacks are relayed to one external listener. An in-process client binds with
 * the custom action, gets RCBinder, calls getService, and then registers with
 * setClientUpdateListener. Injection through the app component happens in onCreate before super.
 */
package com.allefen.automate.notifications.providers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.RemoteController;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.notifications.NotificationManager;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Gives access to Remote Control Client, allowing AutoMate to get audio or video controls.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class RemoteControlService extends NotificationListenerService
        implements RemoteController.OnClientUpdateListener {

    @Inject
    NotificationManager notificationManager;

    /**
     * Holds at most one external listener, and each new one replaces the last. Every relay
     * callback does nothing while it is null.
     */
    private RemoteController.OnClientUpdateListener mExternalClientUpdateListener;

    /** Binder given to clients */
    private final IBinder mBinder = new RCBinder();
    /**
     * Class used for the client Binder.
     */
    public class RCBinder extends Binder {
        /**
         * Returns the running service itself, which works only for clients in the same process.
         */
        public RemoteControlService getService() {
            // Return this instance of RemoteControlService so clients can call public methods
            return RemoteControlService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The custom action gets the local binder. Any other action gets the listener-service
        // binder from super, so the system can still bind as a notification listener.
        if ("com.allefen.automate.BIND_RC_CONTROL_SERVICE".equals(intent.getAction())) {
            return mBinder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onClientChange(boolean clearing) {
        if (mExternalClientUpdateListener != null) {
            mExternalClientUpdateListener.onClientChange(clearing);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (mExternalClientUpdateListener != null) {
            mExternalClientUpdateListener.onClientMetadataUpdate(metadataEditor);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        if (mExternalClientUpdateListener != null) {
            mExternalClientUpdateListener.onClientPlaybackStateUpdate(state);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs,
                                            long currentPosMs, float speed)
    {
        if (mExternalClientUpdateListener != null) {
            mExternalClientUpdateListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
        }
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (mExternalClientUpdateListener != null) {
            mExternalClientUpdateListener.onClientTransportControlUpdate(transportControlFlags);
        }
    }

    @Override
    public void onCreate() {
        ((AutoMateApplication) getApplicationContext()).getAppComponent().injectRemoteControlService(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Timber.d("Destroying RemoteControlService");
        // The destroyed instance is handed to the application's ref watcher.
        AutoMateApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The notification id from the StatusBarNotification is passed through so that later
        // removals can be matched to it.
        notificationManager.onNotificationReceived(NotificationManager.NotificationProvider.LISTENER_SERVICE, sbn.getPackageName(), sbn.getNotification(), sbn.getId());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // A null notification is ignored, and errors in cancellation are logged rather than
        // thrown.
        if (sbn != null) {
            try {
                // isClearable is passed as the canBeCancelled flag.
                notificationManager.onNotificationCancelled(sbn.getPackageName(), sbn.getId(), sbn.isClearable());
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in RemoteControlService.onNotificationRemoved()");
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind for later binds instead of onBind.
        return true;
    }

    /**
     * Pass null to stop relaying remote-control updates.
     */
    public void setClientUpdateListener(RemoteController.OnClientUpdateListener l) {
        mExternalClientUpdateListener = l;
    }

}
