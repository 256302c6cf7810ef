/*
 * Dagger factory that builds a SavedPlacesStore from the Gson supplied by its provider. Every get
 * and provideStore call constructs a new store, which reads the file again. Reusing one instance
 * is left to whatever scoping wraps this factory.
 */
package com.allefen.automate.maps.places;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SavedPlacesStoreFactory implements Factory<SavedPlacesStore> {

    private final Provider<Gson> gsonProvider;

    public SavedPlacesStoreFactory(Provider<Gson> gsonProvider) {
        this.gsonProvider = gsonProvider;
    }

    public SavedPlacesStore provideStore() {
        return provideInstance(gsonProvider);
    }

    public static SavedPlacesStore provideInstance(Provider<Gson> gsonProvider) {
        // The provider is asked for a Gson on every call, so each store gets whatever instance it
        // returns then.
        return new SavedPlacesStore(gsonProvider.get());
    }

    public static SavedPlacesStoreFactory create(Provider<Gson> gsonProvider) {
        return new SavedPlacesStoreFactory(gsonProvider);
    }

    @Override
    public SavedPlacesStore get() {
        return provideStore();
    }

}
