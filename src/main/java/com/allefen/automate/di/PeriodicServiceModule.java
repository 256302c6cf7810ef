/*
 * Declares a subcomponent that injects PeriodicService; the inherited AndroidInjector.Builder
 * needs the service instance seeded before build() yields the injector for it.
 */
package com.allefen.automate.di;

import com.allefen.automate.service.PeriodicService;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = PeriodicServiceModule.PeriodicServiceSubcomponent.class)
public abstract class PeriodicServiceModule {
    @Subcomponent
    public interface PeriodicServiceSubcomponent extends AndroidInjector<PeriodicService> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<PeriodicService> {}
    }
}
