/*
 * Dagger factory that builds a LocationTracker from the provided Context.
 */
package com.allefen.automate.maps;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationTrackerFactory implements Factory<LocationTracker> {
    private final Provider<Context> contextProvider;

    public LocationTrackerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public LocationTracker get() {
        return provideTracker(contextProvider);
    }

    public static LocationTrackerFactory create(Provider<Context> contextProvider) {
        return new LocationTrackerFactory(contextProvider);
    }

    /**
     * Each call creates a new tracker; this factory does no caching itself.
     */
    public static LocationTracker provideTracker(Provider<Context> contextProvider) {
        return new LocationTracker(contextProvider.get());
    }
}
