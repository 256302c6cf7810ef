/*
 * Registers the subcomponent that injects NotificationSideChannelService, adding no bindings of
 * its own; its Builder, inherited from AndroidInjector.Builder, takes the service instance before
 * build() creates the injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.notifications.providers.NotificationSideChannelService;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = NotificationSideChannelServiceModule.NotificationSideChannelServiceSubcomponent.class)
public abstract class NotificationSideChannelServiceModule {
    @Subcomponent
    public interface NotificationSideChannelServiceSubcomponent extends AndroidInjector<NotificationSideChannelService> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<NotificationSideChannelService> {}
    }
}
