/*
 * Builds and holds the library's single logger: the Builder gathers settings, and the constructor
 * packs them into a ConfigSettings that is bound, with the Context, into a Dagger component which
 * injects crashManager and logRepository before the crash manager is registered. build() only
 * creates the object; init() publishes it as the static instance and plants a log tree into XLog,
 * so getInstance() and getLogRepository() throw until init() has run. reinitialize() rebuilds the
 * settings and component on the same object, injects again and registers the crash manager again,
 * and swaps planted trees only when the new builder carries a release tree.
 */
package io.vallelin.xlog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.vallelin.xlog.data.ConfigSettings;
import io.vallelin.xlog.data.LogRepository;
import io.vallelin.xlog.di.component.DaggerLibraryComponent;
import io.vallelin.xlog.di.component.LibraryComponent;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class XLogger {

    /**
     * Assigned only by init() and reinitialize(), never by the constructor, so an XLogger from
     * build() alone leaves isInitialized() false.
     */
    private static volatile XLogger instance;

    @Inject
    CrashManager crashManager;

    /**
     * Non-null only after init() planted the default tree; kept so reinitialize() can uproot it
     * when a release tree takes over.
     */
    private XLog.Tree debugTree;
    @Nullable
    private XLog.Tree releaseTree;
    /**
     * Replaced as a whole by reinitialize(); volatile so other threads see the new reference
     * rather than a stale one.
     */
    protected volatile ConfigSettings configSettings;
    /**
     * Null when the builder never called setExceptionApiKey; being final, reinitialize() cannot
     * change it, so the key from the first build stays.
     */
    private final String exceptionApiKey;
    private LibraryComponent libraryComponent;
    @Inject
    LogRepository logRepository;

    /**
     * Order matters: configSettings must exist before the component binds it, and inject() must
     * run before register(), since crashManager stays null until injection.
     */
    private XLogger(@NonNull Builder builder) {
        releaseTree = builder.releaseTree;
        configSettings = new ConfigSettings(builder.crashPackage,
                builder.sdkVersion, builder.logLevel, builder.batchMin, builder.batchMax, builder.flushInterval,
                builder.logcatEnabled, builder.remoteLogEnabled, builder.retryEnabled, builder.install_id,
                builder.logBatchMin, builder.logBatchMax, builder.sendCaughtExceptions,  builder.sendXLogsWithBatchSize,
                builder.saveUncaughtXLogs, builder.saveCaughtXLogs, builder.saveCaughtMinPriority, builder.suppressedPackages);
        exceptionApiKey = builder.exceptionApiKey;
        libraryComponent = DaggerLibraryComponent.builder()
                .bindConfigSettings(configSettings)
                .bindContext(builder.context)
                .build();
        libraryComponent.inject(this);
        crashManager.register();
    }

    /**
     * Throws for any caller that runs before init(), even if an XLogger has already been built.
     */
    public static synchronized XLogger getInstance() {
        if (instance == null) {
            throw new IllegalStateException("XLogger is not yet initialized. Please call XLogger.init()");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    @NonNull
    public String getExceptionApiKey() {
        // Fails here rather than returning null, so backend code gets a clear error when the
        // builder omitted the key.
        if (exceptionApiKey == null) {
            throw new IllegalStateException("XLogger needs an api key. Please use the builder to inject an api key in backend communications." );
        }
        return exceptionApiKey;
    }

    @NonNull
    public LibraryComponent getLibraryComponent() {
        if (libraryComponent == null) {
            throw new IllegalStateException("XLogger has not yet been initialized. Please call XLogger.init before using the library.");
        }
        return libraryComponent;
    }

    @NonNull
    public LogRepository getLogRepository() {
        // Checks the static instance, not this object, so a built but un-initialized logger throws
        // although its logRepository was already injected.
        if (instance == null) {
            throw new IllegalStateException("XLogger has not yet been initialized. Please call XLogger.init before using the library.");
        }
        return logRepository;
    }

    /**
     * Exactly one tree is planted per call: the builder's release tree if given, otherwise a new
     * DefaultLogTree.
     */
    public void init() {
        instance = this;
        if (releaseTree != null) {
            XLog.plant(releaseTree);
        } else {
            debugTree = new XLog.DefaultLogTree();
            XLog.plant(debugTree);
        }
    }

    /**
     * Without a release tree in the new builder, the trees already planted stay as they are.
     * Example: first built without one, so DefaultLogTree is planted; reinitialize with a release
     * tree uproots it, clears debugTree and plants the new tree.
     */
    public synchronized void reinitialize(@NonNull Builder builder){
        configSettings = new ConfigSettings(builder.crashPackage,
                builder.sdkVersion, builder.logLevel, builder.batchMin, builder.batchMax, builder.flushInterval,
                builder.logcatEnabled, builder.remoteLogEnabled, builder.retryEnabled, builder.install_id,
                builder.logBatchMin, builder.logBatchMax, builder.sendCaughtExceptions, builder.sendXLogsWithBatchSize,
                builder.saveUncaughtXLogs, builder.saveCaughtXLogs, builder.saveCaughtMinPriority, builder.suppressedPackages);
        libraryComponent = DaggerLibraryComponent.builder()
                .bindConfigSettings(configSettings)
                .bindContext(builder.context)
                .build();
        instance = this;
        if (builder.releaseTree!=null) {
            if(releaseTree!=null){
                XLog.uproot(releaseTree);
            }
            if(debugTree!=null){
                XLog.uproot(debugTree);
                debugTree = null;
            }
            XLog.plant(builder.releaseTree);
            releaseTree = builder.releaseTree;
        }
        // Injection from the new component replaces crashManager and logRepository, so register()
        // runs on the new crash manager.
        libraryComponent.inject(this);
        crashManager.register();
    }

    @SuppressWarnings("unused")
    public static class Builder {
        /**
         * Has no default; setApplication must be called or the component is bound to a null
         * Context.
         */
        private Context context;

        /**
         * Fields below hold the defaults that apply whenever the matching setter is not called.
         */
        private String crashPackage = "io.vallelin";
        private String exceptionApiKey;
        private XLog.Tree releaseTree;
        private String sdkVersion = "";
        private int logLevel = 3;

        private int batchMin = 5;
        private int batchMax = 20;
        private int logBatchMin = 20;
        private int logBatchMax = 100;
        private long flushInterval = 10L;

        private boolean logcatEnabled = false;
        private boolean remoteLogEnabled = false;
        private boolean retryEnabled = false;
        private boolean sendCaughtExceptions = false;
        private String suppressedPackages = "";
        private boolean sendXLogsWithBatchSize = false;
        private boolean saveUncaughtXLogs = false;
        private boolean saveCaughtXLogs = false;
        private int saveCaughtMinPriority = 6;
        private String install_id = "";

        /**
         * Every call returns a new XLogger with its own component and a registered crash manager;
         * call init() on it to make it the shared instance.
         */
        public XLogger build() {
            return new XLogger(this);
        }

        public Builder setApplication(@NonNull Context context) {
            this.context = context;
            return Builder.this;
        }

        public Builder setBatchMaximum(int batchMax) {
            this.batchMax = batchMax;
            return Builder.this;
        }

        public Builder setBatchMinimum(int batchMin) {
            this.batchMin = batchMin;
            return Builder.this;
        }

        public Builder setCrashPackage(@NonNull String crashPackage) {
            this.crashPackage = crashPackage;
            return Builder.this;
        }

        public Builder setExceptionApiKey(@NonNull String exceptionApiKey) {
            this.exceptionApiKey = exceptionApiKey;
            return Builder.this;
        }

        public Builder setFlushInterval(long flushInterval) {
            this.flushInterval = flushInterval;
            return Builder.this;
        }

        public Builder setInstall_id(@NonNull String install_id) {
            this.install_id = install_id;
            return Builder.this;
        }

        public Builder setLogBatchMaximum(int logBatchMax) {
            this.logBatchMax = logBatchMax;
            return Builder.this;
        }

        public Builder setLogBatchMinimum(int logBatchMin) {
            this.logBatchMin = logBatchMin;
            return Builder.this;
        }

       public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogcatEnabled(boolean logcatEnabled) {
            this.logcatEnabled = logcatEnabled;
            return Builder.this;
        }

        /**
         * When set, init() plants this tree and no DefaultLogTree is created.
         */
        public Builder setReleaseTree(@NonNull XLog.Tree releaseTree) {

            this.releaseTree = releaseTree;
            return Builder.this;
        }

        public Builder setRemoteLogEnabled(boolean remoteLogEnabled) {
            this.remoteLogEnabled = remoteLogEnabled;
            return Builder.this;
        }

        public Builder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return Builder.this;
        }

        public Builder setSaveCaughtMinPriority(int saveCaughtMinPriority) {
            this.saveCaughtMinPriority = saveCaughtMinPriority;
            return Builder.this;
        }

        public Builder setSaveCaughtXLogs(boolean saveCaughtXLogs) {
            this.saveCaughtXLogs = saveCaughtXLogs;
            return Builder.this;
        }

        public Builder setSaveUncaughtXLogs(boolean saveUncaughtXLogs) {
            this.saveUncaughtXLogs = saveUncaughtXLogs;
            return Builder.this;
        }

        public Builder setSdkVersion(@NonNull String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return Builder.this;
        }

        public Builder setSendCaughtExceptions(boolean sendCaughtExceptions) {
            this.sendCaughtExceptions = sendCaughtExceptions;
            return Builder.this;
        }

        public Builder setSendXLogsWithBatchSize(boolean sendXLogsWithBatchSize) {
            this.sendXLogsWithBatchSize = sendXLogsWithBatchSize;
            return Builder.this;
        }

        public Builder setSuppressedPackages(String suppressedPackages) {
            this.suppressedPackages = suppressedPackages;

            return Builder.this;
        }

    }
}
