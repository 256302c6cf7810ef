package io.vallelin.xlog.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import io.vallelin.xlog.CrashManager;
import io.vallelin.xlog.XLogger;
import io.vallelin.xlog.XLogger_MembersInjector;
import io.vallelin.xlog.data.ConfigSettings;
import io.vallelin.xlog.data.Device;
import io.vallelin.xlog.data.LogRepository;
import io.vallelin.xlog.di.module.LibraryModule;
import io.vallelin.xlog.network.exception.ObjectEncoder;
import io.vallelin.xlog.persistence.XLogDb;
import io.vallelin.xlog.utils.ExceptionHelper;
import io.vallelin.xlog.utils.TimeHelper;

import javax.inject.Provider;

public final class DaggerLibraryComponent implements LibraryComponent {
  private final LibraryModule libraryModule;

  private Provider<ConfigSettings> bindConfigSettingsProvider;

  private Provider<Context> bindContextProvider;

  private Provider<XLogDb> provideXLogDbProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<LogRepository> logRepositoryProvider;

  private DaggerLibraryComponent(Builder builder) {
    this.libraryModule = new LibraryModule();
    initialize(builder);
  }

  public static LibraryComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.bindConfigSettingsProvider = InstanceFactory.create(builder.bindConfigSettings);
    this.bindContextProvider = InstanceFactory.create(builder.bindContext);
    this.provideXLogDbProvider = DoubleCheck.provider(
        () -> libraryModule.provideXLogDb(bindContextProvider.get()));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(
        () -> libraryModule.provideSharedPreferences(bindContextProvider.get()));
    this.logRepositoryProvider = DoubleCheck.provider(() -> new LogRepository(
        new ExceptionHelper(),
        new ObjectEncoder(libraryModule.provideGson()),
        libraryModule.provideRemoteConfig(bindConfigSettingsProvider.get(), bindContextProvider.get()),
        provideXLogDbProvider.get().exceptionLogDao(),
        provideXLogDbProvider.get().logDao(),
        libraryModule.provideExecutorService(),
        provideSharedPreferencesProvider.get(),
        libraryModule.provideLogDataSource(bindConfigSettingsProvider.get()),
        new TimeHelper(),
        libraryModule.provideSchedulerProvider(),
        new Device()));
  }

  @Override
  public void inject(XLogger xLogger) {
    XLogger_MembersInjector.injectCrashManager(xLogger,
        new CrashManager(logRepositoryProvider.get(), bindConfigSettingsProvider.get()));
    XLogger_MembersInjector.injectLogRepository(xLogger, logRepositoryProvider.get());
  }

  private static final class Builder implements LibraryComponent.Builder {
    private ConfigSettings bindConfigSettings;

    private Context bindContext;

    @Override
    public LibraryComponent build() {
      if (bindConfigSettings == null) {
        throw new IllegalStateException(ConfigSettings.class.getCanonicalName() + " must be set");
      }
      if (bindContext == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      return new DaggerLibraryComponent(this);
    }

    @Override
    public Builder bindConfigSettings(ConfigSettings configSettings) {
      this.bindConfigSettings = Preconditions.checkNotNull(configSettings);
      return this;
    }

    @Override
    public Builder bindContext(Context context) {
      this.bindContext = Preconditions.checkNotNull(context);
      return this;
    }
  }
}
