/*
 * Supplies a ContactManager by calling PhoneModule.provideCallMonitor, which takes no arguments
 * and constructs a new ContactManager on each call. No providers are held, so the module is the
 * only state this factory needs.
 */
package com.allefen.automate.di;

import com.allefen.automate.phone.ContactManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallMonitorFactory implements Factory<ContactManager> {
  private final PhoneModule module;

  public CallMonitorFactory(PhoneModule module) {
    this.module = module;
  }

  @Override
  public ContactManager get() {
    return provideInstance(module);
  }

  public static ContactManager provideInstance(PhoneModule module) {
    return proxyProvideCallMonitor(module);
  }

  public static CallMonitorFactory create(PhoneModule module) {
    return new CallMonitorFactory(module);
  }

  /** Proxies {@link PhoneModule#provideCallMonitor()}. */
  public static ContactManager proxyProvideCallMonitor(PhoneModule instance) {
    // The shown provideCallMonitor returns a newly constructed object, so this check passes unless
    // that method changes.
    return Preconditions.checkNotNull(
        instance.provideCallMonitor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
