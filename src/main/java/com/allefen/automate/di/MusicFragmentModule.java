/*
 * Provides a subcomponent, with no bindings of its own, that performs member injection on
 * MusicFragment, built through an AndroidInjector.Builder seeded with the fragment first.
 */
package com.allefen.automate.di;

import com.allefen.automate.music.MusicFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = MusicFragmentModule.MusicFragmentSubcomponent.class)
public abstract class MusicFragmentModule {
    @Subcomponent
    public interface MusicFragmentSubcomponent extends AndroidInjector<MusicFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<MusicFragment> {}
    }
}
