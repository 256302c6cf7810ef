/*
 * Dagger-style factory that builds NotificationManager from five providers of its constructor
 * arguments. get() resolves every provider when it is called and constructs a new instance each
 * time; the static helpers create the factory or build an instance directly from plain arguments.
 */
package com.allefen.automate.notifications;

import android.content.Context;

import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationManager_Factory implements Factory<NotificationManager> {
    private final Provider<Context> contextProvider;
    /**
     * Supplies the LocationTracker argument.
     */
    private final Provider<LocationTracker> roadInfoProvider;
    private final Provider<BaseRouteController> routerProvider;
    private final Provider<TtsSpeaker> speakerboxProvider;
    private final Provider<AbstractVoiceController> voiceActionParserProvider;

    public NotificationManager_Factory(Provider<Context> provider, Provider<LocationTracker> provider2, Provider<BaseRouteController> provider3, Provider<TtsSpeaker> provider4, Provider<AbstractVoiceController> provider5) {
        this.contextProvider = provider;
        this.roadInfoProvider = provider2;
        this.routerProvider = provider3;
        this.speakerboxProvider = provider4;
        this.voiceActionParserProvider = provider5;
    }

    @Override
    public NotificationManager get() {
        // Every call resolves all five providers again and returns a new NotificationManager.
        return provideInstance(this.contextProvider, this.roadInfoProvider, this.routerProvider, this.speakerboxProvider, this.voiceActionParserProvider);
    }

    public static NotificationManager provideInstance(Provider<Context> provider, Provider<LocationTracker> provider2, Provider<BaseRouteController> provider3, Provider<TtsSpeaker> provider4, Provider<AbstractVoiceController> provider5) {
        // Provider order matches the constructor's parameter order: context, tracker, router,
        // speaker, voice controller.
        return new NotificationManager(provider.get(), provider2.get(), provider3.get(), provider4.get(), provider5.get());
    }

    public static NotificationManager_Factory create(Provider<Context> provider, Provider<LocationTracker> provider2, Provider<BaseRouteController> provider3, Provider<TtsSpeaker> provider4, Provider<AbstractVoiceController> provider5) {
        return new NotificationManager_Factory(provider, provider2, provider3, provider4, provider5);
    }

    public static NotificationManager newNotificationManager(Context context, LocationTracker locationTracker, BaseRouteController baseRouteController, TtsSpeaker ttsSpeaker, AbstractVoiceController abstractVoiceController) {
        // Builds an instance without providers, from arguments that are already resolved.
        return new NotificationManager(context, locationTracker, baseRouteController, ttsSpeaker, abstractVoiceController);
    }
}
