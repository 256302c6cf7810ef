/*
 * Service that receives notifications sent over the support library's notification side channel
 * and forwards them to NotificationManager. Posts are tagged SIDE_CHANNEL_SERVICE, and
 * cancellations are reported as cancellable. onBind hands out a stub for the side-channel action.
 * The stub checks that the calling uid owns the named package, then forwards with the binder
 * identity cleared. Injection in onCreate must happen before any binder call arrives.
 */
package com.allefen.automate.notifications.providers;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.INotificationSideChannel;
import android.support.v4.app.NotificationCompatSideChannelService;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.notifications.NotificationManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import timber.log.Timber;

public class NotificationSideChannelService extends NotificationCompatSideChannelService {

	/**
	 * Set by AndroidInjection in onCreate and null before that.
	 */
	@Inject
	NotificationManager notificationManager;


	@Override
	public void cancel(String packageName, int notificationId, String tag) {
		// Always reports the cancellation as cancellable.
		notificationManager.onNotificationCancelled(packageName, notificationId, true);
	}

	@Override
	public void cancelAll(String packageName) {
	}

	@Override
	public void notify(String packageName, int notificationId, String tag, Notification notification) {
		Timber.d("NEW NOTIF FROM (SideChannel Service):%s", packageName);
		notificationManager.onNotificationReceived(NotificationManager.NotificationProvider.SIDE_CHANNEL_SERVICE, packageName, notification, notificationId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The side-channel action gets the stub that adds the uid check. Any other action falls
		// through to the superclass binder.
		if ("android.support.app.notification.BIND_SIDE_CHANNEL".equals(intent.getAction())) {
			return new NotificationSideChannelLegacyStub();
		} else {
			return super.onBind(intent);
		}
	}

	@Override
	public void onCreate() {
		// Injected before super.onCreate so that notificationManager is set before the service can
		// serve calls.
		AndroidInjection.inject(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The destroyed instance is handed to the application's ref watcher.
		AutoMateApplication.getRefWatcher().watch(this);
	}


	/**
	 * Returns silently when packageName is among the packages of the calling uid. Otherwise it
	 * throws SecurityException, including when the uid maps to no packages and the list is null.
	 */
	private void checkCallingPackage(int callingUid, String packageName) {
		String[] packages = getPackageManager().getPackagesForUid(callingUid);
		if (packages != null) {
			for (String callingPackage : packages) {
				if (callingPackage.equals(packageName)) {
					return;
				}
			}
		}
		throw new SecurityException("NotificationSideChannelService: Uid " + callingUid
				+ " is not authorized for package " + packageName);
	}

	private class NotificationSideChannelLegacyStub extends INotificationSideChannel.Stub {
		@Override
		public void cancel(String packageName, int id, String tag) {
			// The check runs before the identity is cleared, while getCallingUid still reports the
			// remote caller.
			checkCallingPackage(Binder.getCallingUid(), packageName);
			// Forwarding runs under this process's own identity. The finally block restores the
			// caller's identity even if forwarding throws.
			long identity = Binder.clearCallingIdentity();
			try {
				NotificationSideChannelService.this.cancel(packageName, id, tag);
			} finally {
				Binder.restoreCallingIdentity(identity);
			}
		}

		@Override
		public void cancelAll(String packageName) {
			long identity = Binder.clearCallingIdentity();
			try {
				NotificationSideChannelService.this.cancelAll(packageName);
			} finally {
				Binder.restoreCallingIdentity(identity);
			}
		}

		@Override
		public void notify(String packageName, int id, String tag, Notification notification) {
			// Same uid check as cancel, so an app can only post for its own package.
			checkCallingPackage(Binder.getCallingUid(), packageName);
			long identity = Binder.clearCallingIdentity();
			try {
				NotificationSideChannelService.this.notify(packageName, id, tag, notification);
			} finally {
				Binder.restoreCallingIdentity(identity);
			}
		}
	}
}
