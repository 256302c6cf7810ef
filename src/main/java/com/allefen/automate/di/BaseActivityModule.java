/*
 * Declares, through the module's subcomponents attribute, a subcomponent whose single job is
 * member injection into a BaseActivity passed to it.
 */
package com.allefen.automate.di;

import com.allefen.automate.BaseActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = BaseActivityModule.BaseActivitySubcomponent.class)
public abstract class BaseActivityModule {

    @Subcomponent
    public interface BaseActivitySubcomponent extends AndroidInjector<BaseActivity> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<BaseActivity> {

        }
    }
}
