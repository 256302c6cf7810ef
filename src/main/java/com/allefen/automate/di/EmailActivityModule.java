/*
 * Declares a subcomponent for injecting EmailActivity, installed into a parent component whenever
 * this module is included there.
 */
package com.allefen.automate.di;

import com.allefen.automate.EmailActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = EmailActivityModule.EmailActivitySubcomponent.class)
public abstract class EmailActivityModule {

    @Subcomponent
    public interface EmailActivitySubcomponent extends AndroidInjector<EmailActivity> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<EmailActivity> {

        }
    }
}
