/*
 * Base class for dashboard data providers. Subclasses supply poll, the pref key, the default item
 * list and the saved order. start runs poll immediately and then every 500 ms on a Handler bound
 * to the looper of the constructing thread. stop cancels pending runs. checkInstalled lets
 * subclasses that set packageName check whether that app is present.
 */
package com.allefen.automate.dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;

abstract public class DashboardDataSource {

    public Context context;
    public DataListener listener;
    public boolean startable;
    public int iconRes;
    public String appName;
    public String packageName;
    public static Handler handler;
    private final Handler pollHandler;

    public DashboardDataSource(DataListener listener, Activity activity) {
        context = activity;
        this.listener = listener;
        // The static handler is overwritten by each new instance and is used by subclasses for
        // other delayed work. pollHandler keeps this instance's own handler, so stop cancels the
        // right queue.
        handler = new Handler();
        pollHandler = handler;
    }

    abstract void poll();

    abstract String getPrefKey();
    abstract String getDefaultItems();
    abstract String getSavedOrder();

    /**
     * A null packageName counts as installed. If the named package is missing, the method returns
     * false and, when asked, shows a dialog naming appName.
     */
    protected boolean checkInstalled(boolean showDialog) {

        if (packageName != null && !AppUtils.isPackageInstalled(packageName)) {
            if (showDialog) {
                AppUtils.showMissingAppDialog(context.getString(R.string.dashboard_app_not_installed_summary,
                        appName), packageName);
            }
            return false;
        }
        return true;
    }

    protected void start() {
        if (startable) {
            pollRunnable.run();
        }
    }

    /**
     * Reposts itself after every poll, so polling continues until stop removes it. Each start call
     * begins its own chain, and stop removes all of them.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
            pollHandler.postDelayed(this, 500L);
        }
    };

    protected void stop() {
        pollHandler.removeCallbacks(pollRunnable);
    }

    public interface DataListener {
        void onDataReceived(String key, String value);
    }
}
