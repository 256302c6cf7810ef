/*
 * Registers a subcomponent whose only job is member injection into MapsSearchViewpagerFragment;
 * any component that includes this module can obtain its Builder, seed the fragment and build the
 * injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.maps.bottomsheet.MapsSearchViewpagerFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MapsSearchViewpagerFragmentModule.MapsSearchViewpagerFragmentSubcomponent.class)
public abstract class MapsSearchViewpagerFragmentModule {
    @Subcomponent
    public interface MapsSearchViewpagerFragmentSubcomponent extends AndroidInjector<MapsSearchViewpagerFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<MapsSearchViewpagerFragment> {}
    }
}
