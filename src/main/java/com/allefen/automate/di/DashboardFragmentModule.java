/*
 * Makes a DashboardFragment injector subcomponent available to whichever component includes this
 * module, drawing its bindings from that parent component.
 */
package com.allefen.automate.di;

import com.allefen.automate.dashboard.DashboardFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = DashboardFragmentModule.DashboardFragmentSubcomponent.class)
public abstract class DashboardFragmentModule {

    @Subcomponent
    public interface DashboardFragmentSubcomponent extends AndroidInjector<DashboardFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<DashboardFragment> {

        }
    }
}
