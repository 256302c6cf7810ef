/*
 * Declares a subcomponent that injects NotificationAccessibilityService; a parent component
 * holding this module can create its Builder, seed it with the service instance and build the
 * AndroidInjector that fills its fields.
 */
package com.allefen.automate.di;

import com.allefen.automate.notifications.providers.NotificationAccessibilityService;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = NotificationAccessibilityServiceModule.NotificationAccessibilityServiceSubcomponent.class)
public abstract class NotificationAccessibilityServiceModule {
    @Subcomponent
    public interface NotificationAccessibilityServiceSubcomponent extends AndroidInjector<NotificationAccessibilityService> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<NotificationAccessibilityService> {}
    }
}
