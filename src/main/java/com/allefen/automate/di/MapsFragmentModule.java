/*
 * Declares an injector subcomponent for MapsFragment, installed into any component that lists this
 * module.
 */
package com.allefen.automate.di;

import com.allefen.automate.maps.MapsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MapsFragmentModule.MapsFragmentSubcomponent.class)
public abstract class MapsFragmentModule {

    @Subcomponent
    public interface MapsFragmentSubcomponent extends AndroidInjector<MapsFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MapsFragment> {

        }
    }
}
