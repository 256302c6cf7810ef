/*
 * Binds the Application as the Context and derives Resources from it, both unscoped, then builds
 * app-wide singletons: one Gson that ThemeManager shares, a SettingsSource made from the package
 * name, an ApiConstants that takes that Context and SettingsSource, and a LaunchManager.
 */
package com.allefen.automate.di;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.config.SettingsSource;
import com.allefen.automate.launcher.LaunchManager;
import com.allefen.automate.ui.themes.ThemeManager;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    @Provides Context provideContext(Application application) {
        return application;
    }

    @Provides Resources provideResources(Context context) {
        return context.getResources();
    }

    @Provides
    @Singleton
    ApiConstants provideDataStore(Context context, SettingsSource packageInfo) {
        return new ApiConstants(context, packageInfo);
    }

    @Provides
    @Singleton
    ThemeManager provideThemeManager(Context context, Gson gson) {
        return new ThemeManager(context, gson);
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    SettingsSource providePackageInfo(Context context) {
        try {
            return new SettingsSource(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building SettingsSource is printed and turned into null.
            // PackageInfoFactory then rejects that null with checkNotNull, so provisioning through
            // that factory stops with its message.
            return null;
        }
    }

    @Provides
    @Singleton
    LaunchManager provideLauncher() {
        return new LaunchManager();
    }
}
