/*
 * Declares a subcomponent that injects ToggleFragment; the inherited AndroidInjector.Builder is
 * seeded with the fragment before build() produces the injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.toggles.ToggleFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ToggleFragmentModule.ToggleFragmentSubcomponent.class)
public abstract class ToggleFragmentModule {
    @Subcomponent
    public interface ToggleFragmentSubcomponent extends AndroidInjector<ToggleFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<ToggleFragment> {}
    }
}
