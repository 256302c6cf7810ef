/*
 * Dagger members injector that fills the notificationManager field of
 * NotificationAccessibilityService from a Provider. injectMembers fetches a value from the
 * provider on each call and delegates to the static injectNotificationManager, which can also be
 * called directly with a ready instance.
 */
package com.allefen.automate.notifications.providers;

import com.allefen.automate.notifications.NotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationAccessibilityService_MembersInjector implements MembersInjector<NotificationAccessibilityService> {
  private final Provider<NotificationManager> notificationManagerProvider;

  public NotificationAccessibilityService_MembersInjector(Provider<NotificationManager> notificationManagerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<NotificationAccessibilityService> create(Provider<NotificationManager> notificationManagerProvider) {
    return new NotificationAccessibilityService_MembersInjector(notificationManagerProvider);
  }

  @Override
  public void injectMembers(NotificationAccessibilityService instance) {
    // get() is called on every injection, so the binding's scope decides whether services share
    // one manager.
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  public static void injectNotificationManager(NotificationAccessibilityService instance,
      NotificationManager notificationManager) {
    // A plain field write. The field must stay accessible from this package.
    instance.notificationManager = notificationManager;
  }
}
