/*
 * Loads installed apps, widget providers and built-in shortcuts on a background thread. On the UI
 * thread it appends them to the manager's lists and broadcasts APPS_LOADED. Each kind is loaded
 * only when the manager's list for it is empty, so a list that is already filled is left as it is.
 * The AsyncTask callbacks only delegate to loadItems, publishItems and reportProgress.
 */
package com.allefen.automate.shortcuts;

import android.content.Intent;
import android.os.AsyncTask;

import com.allefen.automate.AppUtils;
import com.allefen.automate.ui.AppItem;

import java.util.ArrayList;

public class ShortcutsLoadTask extends AsyncTask<Void, Void, Void> {

    private ArrayList<AppItem> appItems;
    private ArrayList<AppItem> widgetItems;
    private ArrayList<AppItem> shortcutItems;
    private ShortcutsManager manager;

    public ShortcutsLoadTask(ShortcutsManager manager)
    {
        this.manager = manager;
    }

    // Runs on a non ui-thread
    protected Void loadItems(Void... params)
    {
        // Results go into this task's fields rather than into the manager's lists. The shared
        // lists are changed only in publishItems, which runs on the UI thread.
        if (manager.getAppItems().size() == 0) {
            appItems = AppsLoader.toAppItems(
                    AppsLoader.getInstalledApps());
        }

        if (manager.getWidgetItems().size() == 0) {
            widgetItems = AppsLoader.toWidgetItems(
                    AppsLoader.getWidgetProviders());
        }

        if (manager.getShortcutItems().size() == 0)
        {
            // getAllShortcuts resolves each built-in action, which also writes its icon file.
            shortcutItems = manager.getAllShortcuts();
        }

        return null;
    }

    protected void publishItems(Void result)
    {
        // Add result to manager lists
        if (manager.getAppItems().size() == 0) {
            manager.getAppItems().addAll(appItems);
        }

        if (manager.getWidgetItems().size() == 0) {
            manager.getWidgetItems().addAll(widgetItems);
        }

        if (manager.getShortcutItems().size() == 0) {
            manager.getShortcutItems().addAll(shortcutItems);
        }

        // This calls the base onPostExecute directly; calling this class's override would loop
        // back into publishItems.
        super.onPostExecute(result);

        // Notify any receivers that the task has finished
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.APPS_LOADED"));
    }

    protected void reportProgress(Void... values)
    {
        super.onProgressUpdate(values);
    }


    // Runs on a background thread
    @Override
    protected Void doInBackground(Void... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        publishItems(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        reportProgress(values);
    }
}
