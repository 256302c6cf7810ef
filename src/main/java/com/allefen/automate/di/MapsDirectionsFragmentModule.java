/*
 * Registers a subcomponent that injects members into MapsDirectionsFragment instances.
 */
package com.allefen.automate.di;

import com.allefen.automate.maps.bottomsheet.MapsDirectionsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MapsDirectionsFragmentModule.MapsDirectionsFragmentSubcomponent.class)
public abstract class MapsDirectionsFragmentModule {

    @Subcomponent
    public interface MapsDirectionsFragmentSubcomponent extends AndroidInjector<MapsDirectionsFragment> {
        /**
         * The receiver-free body means every builder method comes from AndroidInjector.Builder.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MapsDirectionsFragment> {

        }
    }
}
