/*
 * Registers a subcomponent that injects members into AppsFragment instances, so any component that
 * includes this module can hand out that subcomponent's builder.
 */
package com.allefen.automate.di;

import com.allefen.automate.shortcuts.AppsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = AppsFragmentModule.AppsFragmentSubcomponent.class)
public abstract class AppsFragmentModule {

    @Subcomponent
    public interface AppsFragmentSubcomponent extends AndroidInjector<AppsFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<AppsFragment> {

        }
    }
}
