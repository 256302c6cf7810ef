package com.allefen.automate;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import com.allefen.automate.di.component.AppComponent;
import com.allefen.automate.di.component.DaggerAppComponent;
import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.settings.SharedPrefs;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasBroadcastReceiverInjector;
import dagger.android.HasServiceInjector;
import io.realm.Realm;
import timber.log.Timber;

/**
 * Builds the dependency graph and hands out the dagger-android injectors for activities,
 * broadcast receivers and services. The app session counts as running from the creation of
 * BaseActivity until it is destroyed or the app exits.
 */
public class AutoMateApplication extends Application implements HasActivityInjector,
        HasBroadcastReceiverInjector, HasServiceInjector {
    public static boolean exiting = false;
    public static boolean pluginEnabled = false;
    public static boolean torqueLaunched = false;

    private static AutoMateApplication instance;
    private static RefWatcher refWatcher;
    private static Realm realm;
    private static boolean ttsReady = false;
    private static int runningActivities = 0;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Inject DispatchingAndroidInjector<Activity> activityInjector;
    @Inject DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;
    @Inject DispatchingAndroidInjector<Service> serviceInjector;

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.initialize(this);
        instance = this;
        // Session state belongs to this application object, as in a fresh process.
        runningActivities = 0;
        exiting = false;
        ttsReady = false;

        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to heap analysis; the app is not started in it.
            refWatcher = RefWatcher.DISABLED;
            return;
        }
        refWatcher = LeakCanary.install(this);

        Realm.init(this);
        realm = Realm.getDefaultInstance();

        appComponent = DaggerAppComponent.builder()
                .setApplication(this)
                .build();
        appComponent.injectApplication(this);

        registerActivityLifecycleCallbacks(new SessionTracker());
    }

    public static AutoMateApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The Realm of the main thread, opened in onCreate.
     */
    public static Realm getRealm() {
        return realm;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * True while a BaseActivity exists and the app is not exiting.
     */
    public static boolean isRunning() {
        return runningActivities > 0 && !exiting;
    }

    /**
     * True only once the premium bundle has been bought.
     */
    public static boolean isPremium() {
        return PremiumManager.getUnlockedFeatures().contains(AppUtils.md5(PremiumManager.PREMIUM_PRODUCT_ID));
    }

    /**
     * True after the text-to-speech engine has reported a successful init, until it is shut down.
     */
    public static boolean isTtsReady() {
        return ttsReady;
    }

    public static void setTtsReady(boolean ready) {
        ttsReady = ready;
    }

    /**
     * The app's activity in front, or null when none is resumed.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public AppComponent appComponent() {
        return getAppComponent();
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return broadcastReceiverInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }

    /**
     * Counts the live BaseActivity instances and keeps the activity in front. A new BaseActivity
     * starts a new session, so an earlier exit no longer applies.
     */
    private static class SessionTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof BaseActivity) {
                runningActivities++;
                exiting = false;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof BaseActivity) {
                runningActivities = Math.max(0, runningActivities - 1);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity.clear();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
