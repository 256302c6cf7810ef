/*
 * An empty Dagger module; including it adds no bindings to a component.
 */
package com.allefen.automate.di;

import dagger.Module;

@Module
public abstract class SharedModule {
}
