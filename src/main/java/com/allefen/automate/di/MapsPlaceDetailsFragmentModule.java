/*
 * Registers a subcomponent that injects members into MapsPlaceDetailsFragment instances.
 */
package com.allefen.automate.di;

import com.allefen.automate.maps.bottomsheet.MapsPlaceDetailsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MapsPlaceDetailsFragmentModule.MapsPlaceDetailsFragmentSubcomponent.class)
public abstract class MapsPlaceDetailsFragmentModule {

    /**
     * No modules are attached, so each binding the fragment needs must come from the parent
     * component.
     */
    @Subcomponent
    public interface MapsPlaceDetailsFragmentSubcomponent extends AndroidInjector<MapsPlaceDetailsFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MapsPlaceDetailsFragment> {

        }
    }
}
