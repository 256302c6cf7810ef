package com.allefen.automate.maps;

import dagger.internal.Factory;

public final class GasPriceManager_Factory implements Factory<GasPriceManager> {
  private static final GasPriceManager_Factory INSTANCE = new GasPriceManager_Factory();

  @Override
  public GasPriceManager get() {
    return provideGasPriceManager();
  }

  public static GasPriceManager_Factory create() {
    return INSTANCE;
  }

  public static GasPriceManager provideGasPriceManager() {
    return new GasPriceManager();
  }
}
