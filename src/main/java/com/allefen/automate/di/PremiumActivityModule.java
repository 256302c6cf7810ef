/*
 * Lists a subcomponent that injects PremiumActivity, adding no bindings; its
 * AndroidInjector.Builder is seeded with the activity before build() creates the injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.inappbilling.PremiumActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = PremiumActivityModule.PremiumActivitySubcomponent.class)
public abstract class PremiumActivityModule {
    @Subcomponent
    public interface PremiumActivitySubcomponent extends AndroidInjector<PremiumActivity> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<PremiumActivity> {}
    }
}
