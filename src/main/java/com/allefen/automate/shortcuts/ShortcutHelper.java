package com.allefen.automate.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads and writes the pinned shortcuts. SHORTCUT_DATA holds comma-terminated entries:
 * "package:&lt;package&gt;" for an app, "shortcut:&lt;key&gt;" for a created shortcut whose intent, label
 * and icon are kept under "&lt;key&gt;.intent", "&lt;key&gt;.label" and "&lt;key&gt;.iconPath", and
 * "am-shortcut:&lt;id&gt;" for a built-in action.
 */
public class ShortcutHelper {

    /**
     * The pinned items in stored order. Apps that are no longer installed and entries that can't be
     * resolved are left out of the list but kept in the data.
     */
    public static ArrayList<AppItem> getShortcutItems(ShortcutsManager shortcutManager) {
        ArrayList<AppItem> items = new ArrayList<>();
        String data = SharedPrefs.get("SHORTCUT_DATA", ShortcutUtils.getDefaultShortcutData());
        PackageManager pm = AutoMateApplication.getAppContext().getPackageManager();

        for (String entry : data.split(",")) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }

            AppItem item = null;
            if (entry.startsWith("package:")) {
                String packageName = entry.replace("package:", "");
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    item = new AppItem();
                    item.setType(AppItem.AppType.APP);
                    item.setLabel(info.loadLabel(pm).toString());
                    item.setIconPath(packageName + ".jpg");
                    AppUtils.saveBitmap(AppUtils.drawableToBitmap(info.loadIcon(pm)), packageName + ".jpg");
                } catch (PackageManager.NameNotFoundException ignored) {
                    // Uninstalled since it was pinned.
                }
            } else if (entry.startsWith("shortcut:")) {
                String key = entry.replace("shortcut:", "");
                String label = SharedPrefs.getString(key + ".label", null);
                if (label != null) {
                    item = new AppItem();
                    item.setType(AppItem.AppType.SHORTCUT);
                    item.setLabel(label);
                    item.setIconPath(SharedPrefs.getString(key + ".iconPath", null));
                }
            } else if (entry.startsWith("am-shortcut:") && shortcutManager != null) {
                item = shortcutManager.getItemFromShortcutId(entry.replace("am-shortcut:", ""));
                if (item != null) {
                    item.setType(AppItem.AppType.AM_SHORTCUT);
                }
            }

            if (item != null) {
                // The entry itself is the item's package name, so launching and removal find it.
                item.setPackageName(entry);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Pins the shortcut an ACTION_CREATE_SHORTCUT activity returned. The icon bitmap is preferred;
     * the icon resource is used only when no bitmap came back. Nothing is stored unless label,
     * intent and icon are all present.
     */
    public static void handleShortcutResult(Intent data) {
        if (data == null) {
            return;
        }

        Context context = AutoMateApplication.getAppContext();
        Intent.ShortcutIconResource iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        String label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Intent shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        if (icon == null && iconResource != null) {
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                int id = resources.getIdentifier(iconResource.resourceName, null, null);
                Drawable drawable = resources.getDrawable(id);
                if (drawable instanceof StateListDrawable) {
                    drawable = drawable.getCurrent();
                }
                icon = drawable instanceof BitmapDrawable
                        ? ((BitmapDrawable) drawable).getBitmap()
                        : AppUtils.drawableToBitmap(drawable);
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in ShortcutHelper.handleShortcutResult()");
            }
        }

        if (label == null || shortcutIntent == null || icon == null) {
            return;
        }

        // The MD5 of the intent URI keys the icon file and the three entries, so the same intent
        // always maps to the same keys.
        String intentUri = shortcutIntent.toUri(Intent.URI_INTENT_SCHEME);
        String key = AppUtils.md5(intentUri);
        String iconPath = key + ".jpg";
        AppUtils.saveBitmap(icon, iconPath);

        SharedPrefs.put(key + ".intent", intentUri);
        SharedPrefs.put(key + ".iconPath", iconPath);
        SharedPrefs.put(key + ".label", label);

        String entry = "shortcut:" + key;
        String shortcutData = SharedPrefs.get("SHORTCUT_DATA", ShortcutUtils.getDefaultShortcutData());
        if (!Arrays.asList(shortcutData.split(",")).contains(entry)) {
            SharedPrefs.put("SHORTCUT_DATA", shortcutData + entry + ",");
            AppUtils.showToast(AppUtils.getFormattedString(R.string.shortcut_added, new String[]{label}));
        } else {
            AppUtils.showToast(AppUtils.getFormattedString(R.string.shortcut_already_added, new String[]{label}));
        }
    }
}
