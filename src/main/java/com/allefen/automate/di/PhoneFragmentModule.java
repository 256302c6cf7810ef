/*
 * Holds the subcomponent that injects PhoneFragment, adding no bindings of its own, with an
 * AndroidInjector.Builder that is seeded with the fragment and then built.
 */
package com.allefen.automate.di;

import com.allefen.automate.phone.PhoneFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = PhoneFragmentModule.PhoneFragmentSubcomponent.class)
public abstract class PhoneFragmentModule {

    @Subcomponent
    public interface PhoneFragmentSubcomponent extends AndroidInjector<PhoneFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<PhoneFragment> {}
    }
}
