/*
 * Declares singleton-scoped providers for the phone's TelephonyManager and InputMethodManager,
 * both cast from system services of the injected Context, and for a ContactManager constructed
 * with no arguments. It includes AppModule, whose provideContext supplies the Context used in this
 * package.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.allefen.automate.phone.ContactManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
  includes = {
    AppModule.class
  }
)
public class PhoneModule {
    @Provides @Singleton
    TelephonyManager provideTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides @Singleton
    ContactManager provideCallMonitor() {
        return new ContactManager();
    }

    @Provides @Singleton
    InputMethodManager provideInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
