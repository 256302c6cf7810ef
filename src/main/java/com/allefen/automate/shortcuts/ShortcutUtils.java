package com.allefen.automate.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppItem;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Helpers for the pinned shortcut list kept in SHORTCUT_DATA: its default content, adding a web
 * shortcut and launching an item.
 */
public class ShortcutUtils {

    private static final String BROWSER_ACTION = "com.allefen.automate.shortcut.BROWSER";

    /**
     * SHORTCUT_DATA before the user has changed it: the built-in voice and media shortcuts, in
     * the same comma-terminated form the adapters write.
     */
    public static String getDefaultShortcutData() {
        return "am-shortcut:com.allefen.automate.shortcut.VOICE,"
                + "am-shortcut:com.allefen.automate.shortcut.MEDIA_PREV,"
                + "am-shortcut:com.allefen.automate.shortcut.MEDIA_PLAYPAUSE,"
                + "am-shortcut:com.allefen.automate.shortcut.MEDIA_NEXT,"
                + "am-shortcut:com.allefen.automate.shortcut.VOLUME_DOWN,"
                + "am-shortcut:com.allefen.automate.shortcut.VOLUME_UP,";
    }

    /**
     * Asks for a name and a web address and pins them as a browser shortcut. The entry reads
     * "am-shortcut:com.allefen.automate.shortcut.BROWSER;name;address", the form
     * ShortcutsManager parses; its icon is stored under the MD5 of the address.
     */
    public static void openBrowserShortcut(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final EditText labelInput = new EditText(activity);
        labelInput.setHint(R.string.web_shortcut_label);
        labelInput.setSingleLine(true);

        final EditText addressInput = new EditText(activity);
        addressInput.setHint(R.string.web_shortcut_address);
        addressInput.setSingleLine(true);
        addressInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(labelInput);
        layout.addView(addressInput);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.web_shortcut)
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addBrowserShortcut(activity, labelInput.getText().toString().trim(),
                                addressInput.getText().toString().trim());
                    }
                })
                .show();
    }

    private static void addBrowserShortcut(Context context, String label, String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        // ',' separates entries and ';' separates parameters, so neither may appear inside one.
        address = address.replace(";", "%3B").replace(",", "%2C");
        label = TextUtils.isEmpty(label) ? address : label.replace(";", " ").replace(",", " ");

        AppUtils.saveBitmap(AppUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.shortcut_web_link)),
                AppUtils.md5(address) + ".jpg");

        String entry = "am-shortcut:" + BROWSER_ACTION + ";" + label + ";" + address;
        String shortcutData = SharedPrefs.get("SHORTCUT_DATA", getDefaultShortcutData());
        if (!Arrays.asList(shortcutData.split(",")).contains(entry)) {
            SharedPrefs.put("SHORTCUT_DATA", shortcutData + entry + ",");
            AppUtils.showToast(AppUtils.getFormattedString(R.string.shortcut_added, new String[]{label}));
        } else {
            AppUtils.showToast(AppUtils.getFormattedString(R.string.shortcut_already_added, new String[]{label}));
        }
    }

    /**
     * Launches an item by the prefix of its package name: "shortcut:" starts the stored intent,
     * "package:" (or a bare package name) starts the app and "am-shortcut:" runs the built-in
     * action. Failures are logged.
     */
    public static void launchItem(AppItem item) {
        if (item == null || TextUtils.isEmpty(item.getPackageName())) {
            return;
        }

        Context context = AutoMateApplication.getAppContext();
        String data = item.getPackageName();
        try {
            if (data.startsWith("shortcut:")) {
                String key = data.replace("shortcut:", "") + ".intent";
                Intent intent = Intent.parseUri(SharedPrefs.getString(key, ""), 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (data.startsWith("am-shortcut:")) {
                ShortcutsManager manager = new ShortcutsManager(
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE), context.getResources());
                manager.performAction(data);
            } else {
                AppUtils.launchApp(data.replace("package:", ""));
            }
        } catch (Exception e) {
            Timber.e(e, "Unable to launch %s", data);
        }
    }
}
