package com.allefen.automate.inappbilling;

import dagger.internal.Factory;

/**
 * Takes no inputs; each get() builds a new PremiumManager, so the component wraps it to keep one.
 */
public final class PremiumManagerFactory implements Factory<PremiumManager> {
  private static final PremiumManagerFactory INSTANCE = new PremiumManagerFactory();

  @Override
  public PremiumManager get() {
    return providePremiumManager();
  }

  public static PremiumManager providePremiumManager() {
    return new PremiumManager();
  }

  public static PremiumManagerFactory getInstance() {
    return INSTANCE;
  }
}
