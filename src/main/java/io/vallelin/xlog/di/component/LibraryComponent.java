package io.vallelin.xlog.di.component;

import android.content.Context;

import dagger.BindsInstance;
import dagger.Component;
import io.vallelin.xlog.XLogger;
import io.vallelin.xlog.data.ConfigSettings;
import io.vallelin.xlog.di.module.LibraryModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = LibraryModule.class)
public interface LibraryComponent {

    void inject(XLogger xLogger);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder bindConfigSettings(ConfigSettings configSettings);

        @BindsInstance
        Builder bindContext(Context context);

        LibraryComponent build();
    }
}
