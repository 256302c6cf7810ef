/*
 * Declares the subcomponent that injects PhoneViewpagerFragment; a component including this module
 * can get its Builder, seed the fragment through the inherited method and build the injector.
 */
package com.allefen.automate.di;

import com.allefen.automate.phone.view.PhoneViewpagerFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = PhoneViewpagerFragmentModule.PhoneViewpagerFragmentSubcomponent.class)
public abstract class PhoneViewpagerFragmentModule {

    @Subcomponent
    public interface PhoneViewpagerFragmentSubcomponent extends AndroidInjector<PhoneViewpagerFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<PhoneViewpagerFragment> {}
    }
}
