package com.allefen.automate.shortcuts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.ui.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queries the package manager for launchable apps and for activities that create shortcuts, and
 * turns the results into AppItems with cached icons. Runs off the UI thread.
 */
public class AppsLoader {

    /**
     * Launcher activities of all installed apps, sorted by label.
     */
    public static List<ResolveInfo> getInstalledApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return query(intent);
    }

    /**
     * Activities that answer ACTION_CREATE_SHORTCUT, sorted by label.
     */
    public static List<ResolveInfo> getWidgetProviders() {
        return query(new Intent(Intent.ACTION_CREATE_SHORTCUT));
    }

    /**
     * One APP item per activity; the package name is the plain app package.
     */
    public static ArrayList<AppItem> toAppItems(List<ResolveInfo> apps) {
        return toItems(apps, AppItem.AppType.APP);
    }

    /**
     * One SHORTCUT item per shortcut-creating activity, keeping its ActivityInfo for the
     * ACTION_CREATE_SHORTCUT request.
     */
    public static ArrayList<AppItem> toWidgetItems(List<ResolveInfo> providers) {
        return toItems(providers, AppItem.AppType.SHORTCUT);
    }

    private static List<ResolveInfo> query(Intent intent) {
        final PackageManager pm = AutoMateApplication.getAppContext().getPackageManager();
        List<ResolveInfo> result = pm.queryIntentActivities(intent, 0);
        if (result == null) {
            return new ArrayList<>();
        }
        Collections.sort(result, new ResolveInfo.DisplayNameComparator(pm));
        return result;
    }

    private static ArrayList<AppItem> toItems(List<ResolveInfo> infos, AppItem.AppType type) {
        final PackageManager pm = AutoMateApplication.getAppContext().getPackageManager();
        ArrayList<AppItem> items = new ArrayList<>();
        if (infos == null) {
            return items;
        }

        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            AppItem item = new AppItem();
            item.setType(type);
            item.setActivityInfo(info.activityInfo);
            item.setPackageName(info.activityInfo.packageName);
            item.setLabel(info.loadLabel(pm).toString());

            // Icons are cached per activity, so two entries of one package keep their own icon.
            String iconPath = AppUtils.md5(info.activityInfo.packageName + "/" + info.activityInfo.name) + ".jpg";
            try {
                AppUtils.saveBitmap(AppUtils.drawableToBitmap(info.loadIcon(pm)), iconPath);
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in AppsLoader.toItems()");
            }
            item.setIconPath(iconPath);
            items.add(item);
        }
        return items;
    }
}
