/*
 * Shows either the installed apps or the apps that can create shortcuts, depending on a mode kept
 * in the fragment arguments. onCreateView wires the tap and long-press handlers and starts
 * LoadApplications. That task fills the static lists on AllAppsActivity in the background, but
 * only when they are empty. It then binds the list through AppsItemAdapter while a progress dialog
 * is shown. A tap in apps mode launches the app, and a long press appends a "package:" entry to
 * the SHORTCUT_DATA preference. A tap in shortcuts mode starts the chosen activity's shortcut
 * creation, whose result arrives in onActivityResult and is stored by createShortcut. List
 * positions index straight into the shared static lists, so the handlers and the adapter must see
 * the same list.
 */
package com.allefen.automate.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.menus.AppsItem;
import com.allefen.automate.menus.AppsItemAdapter;
import com.allefen.automate.settings.Prefs;
import com.allefen.automate.shortcuts.AllAppsActivity;
import com.allefen.automate.shortcuts.ShortcutsUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AppsFragment extends Fragment  {

    /**
     * Marks results coming from a shortcut-creation activity, so onActivityResult can tell them
     * from any other result.
     */
    private static final int REQUEST_CREATE_SHORTCUT = 700;

    private static final String LOGTAG = "AppsFragment";

    /**
     * Both listeners and the loader switch on these two values. With any other mode a tap or long
     * press does nothing.
     */
    public static final int LISTVIEW_APPS = 0;
    public static final int LISTVIEW_SHORTCUTS = 1;

    private ListView appsListView;
    private ProgressDialog progress = null;

    private AppsItemAdapter appItemAdapter;

    private PackageManager pm;

    /**
     * Read again from the arguments in onCreateView, so it is correct even after the no-argument
     * constructor ran.
     */
    private int mode;

    private Context mContext;

    /**
     * getActivity() is null until the fragment is attached, so this falls back to
     * AllAppsActivity.c. The mode comes from the arguments in onCreateView.
     */
    public AppsFragment() {
        this.mContext = getActivity() == null ? AllAppsActivity.c : getActivity();
    }

    @SuppressLint("ValidFragment")
    public AppsFragment(Context context, int mode) {
        this.mode = mode;
        this.mContext = context;
        // Kept in the arguments, so a fragment that the system recreates keeps its mode.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_listview_apps, container, false);

        // Retried here because the constructors can leave it null. By now the fragment is
        // attached, so getActivity() is normally set.
        if (mContext == null) {
            mContext = getActivity() == null ? AllAppsActivity.c : getActivity();
        }
        if (getArguments() != null) {
            // A missing "mode" key falls back to LISTVIEW_APPS.
            mode = getArguments().getInt("mode", LISTVIEW_APPS);
        }
        pm = mContext.getPackageManager();

        appsListView = (ListView) rootView.findViewById(R.id.lv_apps);

        if (appsListView != null) {
            appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes AllAppsActivity.installedAppItems directly, and its
                    // appData is used as a package name. If that package is no longer installed,
                    // the tap is silently ignored.
                    if (AppsFragment.this.mode == LISTVIEW_APPS) {
                        ApplicationInfo app;
                        try {
                            app = mContext.getPackageManager().getApplicationInfo(AllAppsActivity.installedAppItems.get(position).appData, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            return;
                        }

                        AppUtils.launchApp(mContext, app.packageName);
                    } else if (AppsFragment.this.mode == LISTVIEW_SHORTCUTS) {
                        // The size check ignores taps that come before the list is loaded or that
                        // fall beyond its end.
                        if (AllAppsActivity.shortcutsAppItems != null && AllAppsActivity.shortcutsAppItems.size() > position) {
                            ActivityInfo ai = AllAppsActivity.shortcutsAppItems.get(position).activityInfo;
                            Intent intent = new Intent();
                            // An explicit intent to the chosen activity with
                            // ACTION_CREATE_SHORTCUT. That activity replies with the shortcut's
                            // name, intent and icon as result extras.
                            intent.setClassName(ai.applicationInfo.packageName, ai.name);
                            intent.setAction(Intent.ACTION_CREATE_SHORTCUT);

                            // Called on the fragment rather than the activity, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(intent, REQUEST_CREATE_SHORTCUT);
                        }
                    }

                }
            });

            appsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    if (AppsFragment.this.mode == LISTVIEW_APPS) {

                        ApplicationInfo app;
                        try {
                            app = mContext.getPackageManager().getApplicationInfo(AllAppsActivity.installedAppItems.get(position).appData, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            return false;
                        }
                        // SHORTCUT_DATA is a comma-terminated list of tokens. Duplicates are found
                        // by exact token match after splitting on commas. For example,
                        // "package:a,shortcut:f0," splits to "package:a" and "shortcut:f0", and
                        // adding app b gives "package:a,shortcut:f0,package:b,".
                        String shortcuts = Prefs.getString("SHORTCUT_DATA", "");
                        String[] allShortcuts = shortcuts.split(",");
                        if (!Arrays.asList(allShortcuts).contains("package:" + app.packageName)) {
                            shortcuts += "package:" + app.packageName + ",";
                            Prefs.putString("SHORTCUT_DATA", shortcuts);
                            AppUtils.showToast(mContext, getString(R.string.shortcut_added, app.loadLabel(mContext.getPackageManager())));
                        } else {
                            AppUtils.showToast(mContext, getString(R.string.shortcut_already_added, app.loadLabel(mContext.getPackageManager())));
                        }

                        // Returning true consumes the long press, so the tap handler does not also
                        // launch the app.
                        return true;
                    }

                    // In shortcuts mode the long press is not consumed.
                    return false;
                }
            });
        }

        // Runs on every onCreateView. Because the lists are static, only the first load in the
        // process queries the PackageManager.
        new LoadApplications().execute();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CREATE_SHORTCUT) {
            createShortcut(data);
        }
    }

    /**
     * Reads the shortcut extras returned by the creating activity. A ready-made bitmap is
     * preferred over an icon resource in another package.
     */
    public void createShortcut(Intent intent) {
        Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        Bitmap icon = (Bitmap) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        String shortcutLabel = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Intent shortIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        if (icon == null && iconResource != null) {
            // No actual icon, get icon from resource
            Resources resources = null;
            try {
                resources = pm.getResourcesForApplication(iconResource.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // If the icon's package cannot be found, resources stays null and the shortcut is
                // dropped by the check below.
                e.printStackTrace();
            }
            if (resources != null) {
                int id = resources.getIdentifier(iconResource.resourceName, null, null);
                // An unknown name gives id 0 and leaves the icon null. A state list contributes
                // only its current-state drawable, and any drawable is drawn into a bitmap.
                if (id != 0 && resources.getDrawable(id) instanceof StateListDrawable) {
                    Drawable d = ((StateListDrawable) resources.getDrawable(id)).getCurrent();
                    icon = AppUtils.drawableToBitmap(mContext, d);
                } else if (id != 0) {
                    icon = AppUtils.drawableToBitmap(mContext, resources.getDrawable(id));
                }
            }
        }

        // The label, the intent and the icon are all required. Without any of them nothing is
        // stored and no toast is shown.
        if (shortcutLabel != null && shortIntent != null &&  icon != null) {
            // Flag 1 is Intent.URI_INTENT_SCHEME, which gives an "intent:" URI that
            // Intent.parseUri can turn back into the intent.
            String intentStr = shortIntent.toUri(1);
            // The MD5 of the URI is the key for the three preferences and the icon file name. The
            // same intent therefore maps to the same key and overwrites its earlier values.
            String intentHash = AppUtils.md5(intentStr);
            String iconPath = ShortcutsUtils.saveBitmap(mContext, icon, intentHash + ".jpg");
            Log.d(LOGTAG, "INTENT:" + intentStr);
            Log.d(LOGTAG, "INTENT_HASH:" + intentHash);
            Log.d(LOGTAG, "INTENT_LABEL:" + shortcutLabel);
            Log.d(LOGTAG, "INTENT_ICON:" + iconPath);

            Prefs.putString(intentHash + ".intent", intentStr);
            Prefs.putString(intentHash + ".iconPath", iconPath);
            Prefs.putString(intentHash + ".label", shortcutLabel);

            // Appended without a duplicate check, so creating the same shortcut twice puts
            // "shortcut:<hash>," in the list twice.
            String shortcuts = Prefs.getString("SHORTCUT_DATA", "");
            shortcuts += "shortcut:" + intentHash + ",";
            Prefs.putString("SHORTCUT_DATA", shortcuts);

            AppUtils.showToast(mContext, getString(R.string.shortcut_added, shortcutLabel));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The theme is applied again on every resume, so a change to the preference shows on
        // return.
        updateTheme();
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment goes away, so it does not outlive the activity
        // it was shown in.
        dismissProgressDialog();

        super.onDestroy();
    }

    private void updateTheme() {
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = mContext.getResources();

        if (darkTheme) {
            appsListView.setBackgroundColor(r.getColor(R.color.ui_dark_gray));
        } else {
            appsListView.setBackgroundColor(r.getColor(R.color.ui_white));
        }
    }

    /**
     * Any exception from dismissing is ignored, so teardown carries on.
     */
    private void dismissProgressDialog() {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads or reuses the list for the current mode off the UI thread, then binds it on the UI
     * thread.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        PackageManager pm;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. It is closed in onPostExecute or in
            // onDestroy.
            progress = ProgressDialog.show(mContext, null, getString(R.string.loading_apps));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A list is rebuilt only when it is null or empty. An empty result therefore triggers
            // another load the next time.
            switch (mode) {
                case LISTVIEW_APPS:
                    if (AllAppsActivity.installedAppItems == null || AllAppsActivity.installedAppItems.size() == 0) {
                        AllAppsActivity.installedAppItems = ShortcutsUtils.getAppItemsForApps(mContext, ShortcutsUtils.getApps(mContext));
                    }
                    break;
                case LISTVIEW_SHORTCUTS:
                    if (AllAppsActivity.shortcutsAppItems == null || AllAppsActivity.shortcutsAppItems.size() == 0) {
                        AllAppsActivity.shortcutsAppItems = ShortcutsUtils.getAppItemsForShortcuts(mContext, ShortcutsUtils.getShortcuts(mContext));
                    }
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pm == null) {
                pm = mContext.getPackageManager();
            }

            ArrayList<AppsItem> appItems = null;
            switch (mode) {
                case LISTVIEW_APPS:
                    appItems = AllAppsActivity.installedAppItems;
                    break;
                case LISTVIEW_SHORTCUTS:
                    appItems = AllAppsActivity.shortcutsAppItems;
                    break;
            }

            // The adapter holds the same static list object, so positions in the tap handlers line
            // up with the rows shown.
            appItemAdapter = new AppsItemAdapter(mContext, appItems);
            appsListView.setAdapter(appItemAdapter);
            appsListView.setVisibility(View.VISIBLE);

            dismissProgressDialog();

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
