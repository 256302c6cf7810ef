package io.vallelin.xlog;

import dagger.MembersInjector;
import io.vallelin.xlog.data.LogRepository;
import javax.inject.Provider;

public final class XLogger_MembersInjector implements MembersInjector<XLogger> {
  private final Provider<CrashManager> crashManagerProvider;

  private final Provider<LogRepository> logRepositoryProvider;

  public XLogger_MembersInjector(
      Provider<CrashManager> crashManagerProvider, Provider<LogRepository> logRepositoryProvider) {
    this.crashManagerProvider = crashManagerProvider;
    this.logRepositoryProvider = logRepositoryProvider;
  }

  public static MembersInjector<XLogger> create(
      Provider<CrashManager> crashManagerProvider, Provider<LogRepository> logRepositoryProvider) {
    return new XLogger_MembersInjector(crashManagerProvider, logRepositoryProvider);
  }

  @Override
  public void injectMembers(XLogger instance) {
    injectCrashManager(instance, crashManagerProvider.get());
    injectLogRepository(instance, logRepositoryProvider.get());
  }

  public static void injectCrashManager(XLogger instance, CrashManager crashManager) {
    instance.crashManager = crashManager;
  }

  public static void injectLogRepository(XLogger instance, LogRepository logRepository) {
    instance.logRepository = logRepository;
  }
}
