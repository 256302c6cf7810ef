/*
 * Declares the subcomponent that injects WebFragment, whose AndroidInjector.Builder is seeded with
 * the fragment before build() returns it.
 */
package com.allefen.automate.di;

import com.allefen.automate.web.WebFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = WebFragmentModule.WebFragmentSubcomponent.class)
public abstract class WebFragmentModule {
    @Subcomponent
    public interface WebFragmentSubcomponent extends AndroidInjector<WebFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<WebFragment> {}
    }
}
