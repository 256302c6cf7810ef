/*
 * Singleton-scoped root component that combines the dagger.android injection modules with the app,
 * shared, location, phone and shortcuts modules, so @Singleton providers there hold one object per
 * component. It injects the application, RemoteControlService and BasePrefsFragment, and exposes
 * the Context and the current route controller.
 */
package com.allefen.automate.di.component;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.di.AppModule;
import com.allefen.automate.di.LocationModule;
import com.allefen.automate.di.PhoneModule;
import com.allefen.automate.di.SharedModule;
import com.allefen.automate.di.ShortcutsModule;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.notifications.providers.RemoteControlService;
import com.allefen.automate.settings.fragments.BasePrefsFragment;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        AndroidInjectionModule.class,
        AppModule.class,
        SharedModule.class,
        LocationModule.class,
        PhoneModule.class,
        ShortcutsModule.class })
public interface AppComponent {
    void injectApplication(AutoMateApplication app);

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void injectRemoteControlService(RemoteControlService service);

    void injectSettingsFragment(BasePrefsFragment basePrefsFragment);

    Context context();

    // Unscoped binding, so each call reruns the module's controller choice and may return a
    // different object.
    BaseRouteController routeController();


    @Component.Builder
    interface AppComponentBuilder {
        AppComponent build();

        @BindsInstance
        AppComponentBuilder application(@Named("application") Application application);

        /**
         * Both builder methods bind an Application, one under the name application;
         * AppModule.provideContext needs this unqualified one.
         */
        @BindsInstance
        AppComponentBuilder setApplication(Application app);
    }
}
