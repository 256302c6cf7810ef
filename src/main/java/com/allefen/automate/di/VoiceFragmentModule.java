/*
 * Registers the subcomponent that injects VoiceFragment, created through an
 * AndroidInjector.Builder that takes the fragment first and then builds.
 */
package com.allefen.automate.di;

import com.allefen.automate.voice.VoiceFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = VoiceFragmentModule.VoiceFragmentSubcomponent.class)
public abstract class VoiceFragmentModule {
    @Subcomponent
    public interface VoiceFragmentSubcomponent extends AndroidInjector<VoiceFragment> {
        @Subcomponent.Builder abstract class Builder extends AndroidInjector.Builder<VoiceFragment> {}
    }
}
