/*
 * Obtains an InputMethodManager by passing a Context from its provider to
 * PhoneModule.provideInputMethodManager, which casts the INPUT_METHOD_SERVICE system service. get
 * forwards to provideInstance, so every call resolves the Context again and calls the module
 * again. This factory holds no cached instance.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InputMethodManagerFactory implements Factory<InputMethodManager> {
  private final PhoneModule module;

  private final Provider<Context> contextProvider;

  public InputMethodManagerFactory(PhoneModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {
    return provideInstance(module, contextProvider);
  }

  public static InputMethodManager provideInstance(
      PhoneModule module, Provider<Context> contextProvider) {
    return proxyProvideInputMethodManager(module, contextProvider.get());
  }

  public static InputMethodManagerFactory create(
      PhoneModule module, Provider<Context> contextProvider) {
    return new InputMethodManagerFactory(module, contextProvider);
  }

  /** Proxies {@link PhoneModule#provideInputMethodManager(Context)}. */
  public static InputMethodManager proxyProvideInputMethodManager(
      PhoneModule instance, Context context) {
    // A null system service throws NullPointerException with the message below instead of being
    // returned.
    return Preconditions.checkNotNull(
        instance.provideInputMethodManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
