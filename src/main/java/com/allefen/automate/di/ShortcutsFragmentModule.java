/*
 * Declares a subcomponent for member injection into ShortcutsFragment; a parent component holding
 * this module creates the Builder, seeds the fragment and builds the injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.shortcuts.ShortcutsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ShortcutsFragmentModule.ShortcutsFragmentSubcomponent.class)
public abstract class ShortcutsFragmentModule {
    @Subcomponent
    public interface ShortcutsFragmentSubcomponent extends AndroidInjector<ShortcutsFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<ShortcutsFragment> {}
    }
}
