/*
 * Dagger members injector that fills the notificationManager field of RemoteControlService from a
 * Provider. injectMembers fetches a value on each call and delegates to the static
 * injectNotificationManager, which can also be called directly.
 */
package com.allefen.automate.notifications.providers;

import com.allefen.automate.notifications.NotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteControlService_MembersInjector implements MembersInjector<RemoteControlService> {
  private final Provider<NotificationManager> notificationManagerProvider;

  public RemoteControlService_MembersInjector(Provider<NotificationManager> notificationManagerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<RemoteControlService> create(Provider<NotificationManager> notificationManagerProvider) {
    return new RemoteControlService_MembersInjector(notificationManagerProvider);
  }

  @Override
  public void injectMembers(RemoteControlService instance) {
    // get() is called on every injection, so the binding's scope decides whether instances share
    // one manager.
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  public static void injectNotificationManager(RemoteControlService instance,
      NotificationManager notificationManager) {
    // A plain field write. The field must stay accessible from this package.
    instance.notificationManager = notificationManager;
  }
}
