/*
 * Declares a Dagger subcomponent that injects MapsSearchFragment; its Builder inherits
 * AndroidInjector.Builder, so the fragment is seeded as an instance before build() creates the
 * injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.maps.bottomsheet.MapsSearchFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MapsSearchFragmentModule.MapsSearchFragmentSubcomponent.class)
public abstract class MapsSearchFragmentModule {
    @Subcomponent
    public interface MapsSearchFragmentSubcomponent extends AndroidInjector<MapsSearchFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<MapsSearchFragment> {}
    }
}
