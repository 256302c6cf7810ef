/*
 * Declares the subcomponent that injects SplashActivity, which adds no bindings and is built
 * through an AndroidInjector.Builder seeded with the activity first.
 */
package com.allefen.automate.di;

import com.allefen.automate.SplashActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = SplashActivityModule.SplashActivitySubcomponent.class)
public abstract class SplashActivityModule {
    @Subcomponent
    public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<SplashActivity> {}
    }
}
