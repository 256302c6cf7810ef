/*
 * Receives notifications that other apps send through the support library's notification side
 * channel and passes each notify and cancel to NotificationUtils; cancelAll does nothing. A bind
 * with the BIND_SIDE_CHANNEL action returns this class's stub, and any other action falls through
 * to the parent's onBind. The stub checks that the calling uid owns the named package before it
 * forwards a call, and it runs the call under this process's identity.
 */
package com.allefen.automate.notifications;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.INotificationSideChannel;
import android.support.v4.app.NotificationCompatSideChannelService;
import android.util.Log;

import com.allefen.automate.AutoMateApplication;

public class NotificationSideChannelService extends NotificationCompatSideChannelService {
    private static final String LOGTAG = "NotifSideChannelService";

    @Override
    public void onDestroy(){
        super.onDestroy();
        AutoMateApplication.getRefWatcher().watch(this);
    }

    @Override
    public void cancel(String pkg, int id, String tag) {
        // The tag is not passed on; only the package and id go to NotificationUtils.
        NotificationUtils.handleMessageNotificationCancel(pkg, id, NotificationSideChannelService.this);
    }

    @Override
    public void cancelAll(String pkg) {
        // No-op
    }

    @Override
    public void notify(final String pkg, final int id, final String tag, final Notification note) {
        Log.i(LOGTAG, "NEW NOTIF FROM (SideChannel Service):" + pkg);
        NotificationUtils.handleMessageNotification(note, pkg, id, NotificationSideChannelService.this);
    }

    /**
     * Returns only if packageName is one of the packages sharing the calling uid. An unknown uid,
     * which yields a null array, or a non-matching name throws SecurityException before any work
     * is done.
     */
    private void verifyCallingPackage(int callingUid, String packageName) {
        String[] packages = getPackageManager().getPackagesForUid(callingUid);
        if (packages != null) {
            for (String p : packages) {
                if (p.equals(packageName)) {
                    return;
                }
            }
        }
        throw new SecurityException("NotificationSideChannelService: Uid " + callingUid
                + " is not authorized for package " + packageName);
    }

    private class NotificationSideChannelLegacyStub extends INotificationSideChannel.Stub {
        @Override
        public void cancel(String pkg, int id, String tag) throws RemoteException {
            verifyCallingPackage(Binder.getCallingUid(), pkg);
            // Clearing the caller's identity makes the forwarded call run as this process. The
            // finally block restores the identity even if the handler throws.
            final long token = Binder.clearCallingIdentity();
            try {
                NotificationSideChannelService.this.cancel(pkg, id, tag);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public void cancelAll(String pkg) {
            verifyCallingPackage(Binder.getCallingUid(), pkg);
            final long token = Binder.clearCallingIdentity();
            try {
                NotificationSideChannelService.this.cancelAll(pkg);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public void notify(String pkg, int id, String tag, Notification note) throws RemoteException {
            verifyCallingPackage(Binder.getCallingUid(), pkg);
            final long token = Binder.clearCallingIdentity();
            try {
                NotificationSideChannelService.this.notify(pkg, id, tag, note);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Only this action gets the checking stub.
        if (intent.getAction().equals("android.support.app.notification.BIND_SIDE_CHANNEL")) {
            return new NotificationSideChannelLegacyStub();
        }
        return super.onBind(intent);
    }
}
