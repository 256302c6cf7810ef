/*
 * Supplies BtClassicScanner instances through Dagger's Factory interface: get() asks the stored
 * Context provider for a Context and passes it to a new scanner, so each call builds a separate
 * instance.
 */
package io.vallelin.bluetoothscanning.classic;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtClassicScanner_Factory implements Factory<BtClassicScanner> {
  private final Provider<Context> contextProvider;

  public BtClassicScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BtClassicScanner get() {
    return provideInstance(contextProvider);
  }

  public static BtClassicScanner_Factory create(Provider<Context> contextProvider) {
    return new BtClassicScanner_Factory(contextProvider);
  }

  /**
   * Builds a scanner from a Context already in hand, without going through a provider.
   */
  public static BtClassicScanner newBtClassicScanner(Context context) {
    return new BtClassicScanner(context);
  }

  public static BtClassicScanner provideInstance(Provider<Context> contextProvider) {
    return new BtClassicScanner(contextProvider.get());
  }
}
