/*
 * Abstract base for the sources that feed values to the dashboard. Subclasses supply update() and
 * the preference key and key lists. The constructor creates a Handler on the calling thread's
 * looper. When pollingUpdater is set, connect() runs update() at once and then again every
 * UPDATE_DELAY milliseconds until disconnect() removes the pending callback. checkIfInstalled
 * prompts the user to install the app named by packageName when it is missing.
 */
package com.allefen.automate.dashboard;

import android.content.Context;
import android.os.Handler;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;

public abstract class DashboardUpdaterInterface {

    public static final int DEVICE_UPDATER = 0;
    public static final int TORQUE_UPDATER = 1;
    public static final int VINLI_UPDATER  = 2;

    /**
     * Milliseconds between polls, so 500 gives two updates a second.
     */
    public static final int UPDATE_DELAY = 500;

    public OnUpdateListener onUpdateListener;
    public Context context;
    public boolean pollingUpdater;
    public String appName;
    public String packageName;
    public int drawableId;
    public Handler handler;

    public interface OnUpdateListener {
        void onUpdate(String type, String value);
    }

    abstract void update();
    abstract String getDefaultDashboardKeys();
    abstract String getAllDashboardKeys();
    abstract String getDashboardOrderSharedPrefKey();

    public DashboardUpdaterInterface(Context context, OnUpdateListener onUpdateListener) {
        this.context = context;
        this.onUpdateListener = onUpdateListener;
        this.handler = new Handler();
    }

    protected void checkIfInstalled() {
        // Updaters with no packageName skip the check.
        if(packageName != null && !AppUtils.isPackageInstalled(packageName, context)) {
            AppUtils.showInstallNavAppDialog(context.getString(R.string.dashboard_app_not_installed_summary, appName),
                packageName, context);
        }
    }

    protected void connect() {
        if(pollingUpdater) updateRunnable.run();
    }

    protected void disconnect() {
        if(pollingUpdater) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
            // Reposts itself, so polling continues until disconnect removes the pending run.
            handler.postDelayed(this, UPDATE_DELAY);
        }
    };
}
