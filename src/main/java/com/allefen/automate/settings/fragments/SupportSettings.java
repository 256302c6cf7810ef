/*
 * Builds the support settings screen from R.xml.settings_support, and in applyPremiumLock attaches
 * click behaviour to each preference according to its key. Link preferences open pages looked up
 * by key in the static pageUrls map. Other entries start activities, construct the rating
 * launcher, or show confirmation dialogs. The backup, restore and delete dialogs route their OK
 * button through listener objects bound to this fragment. The three on...Confirmed methods each
 * store a request code in pendingRequestCode and then call startRequest with it, while clearing
 * all settings is done directly in its dialog's OK handler.
 */
package com.allefen.automate.settings.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.EmailActivity;
import com.allefen.automate.R;
import com.allefen.automate.TutorialActivity;
import com.allefen.automate.AppUtils;
import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.settings.RatingDialogLauncher;
import com.allefen.automate.settings.SharedPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SupportSettings
        extends BasePrefsFragment {

    // Pages opened by the link preferences, by preference key
    private static HashMap<String, String> pageUrls = new HashMap<>();
    static {
        // Each of the eight link keys handled in applyPremiumLock has an entry here, so
        // onLinkClicked finds a page for every one of them.
        pageUrls.put("pref_change_log", "https://vendor.example/app/updates.html");
        pageUrls.put("pref_faq", "https://vendor.example/app/faq.html");
        pageUrls.put("pref_terms", "https://vendor.example/app/terms.html");
        pageUrls.put("pref_privacy", "https://vendor.example/app/privacy.html");
        pageUrls.put("pref_donate", "https://vendor.example/donate.html");
        pageUrls.put("pref_follow_development",
                "https://plus.google.com/u/0/communities/000000000000000000000");
        pageUrls.put("pref_about", "https://vendor.example/app/about.html");
        pageUrls.put("pref_help_translate",
                "https://translations.vendor.example/collaboration/project/000000");
    }

    /**
     * After the base-class lock, the key is mapped to a case number and a click listener is
     * attached; cases 0 to 7 share the link listener. Unlisted keys keep -1 and get nothing extra,
     * and exceptions are logged.
     */
    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);

        try {
            int value = -1;
            switch(preference.getKey()) {
                case "pref_change_log":
                    value = 0;
                    break;
                case "pref_faq":
                    value = 1;
                    break;
                case "pref_terms":
                    value = 2;
                    break;
                case "pref_privacy":
                    value = 3;
                    break;
                case "pref_donate":
                    value = 4;
                    break;
                case "pref_follow_development":
                    value = 5;
                    break;
                case "pref_help_translate":
                    value = 6;
                    break;
                case "pref_about":
                    value = 7;
                    break;
                case "pref_get_premium":
                    value = 8;
                    break;
                case "pref_show_tutorial_screen":
                    value = 9;
                    break;
                case "pref_rate":
                    value = 10;
                    break;
                case "pref_email":
                    value = 11;
                    break;
                case "pref_backup_settings":
                    value = 12;
                    break;
                case "pref_restore_settings":
                    value = 13;
                    break;
                case "pref_delete_settings":
                    value = 14;
                    break;
                case "pref_clear_all":
                    value = 15;
                    break;
            }

            switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    preference.setOnPreferenceClickListener(
                            new SupportPreferenceClickListener(SupportSettings.this));
                    // Of the link keys, only the about entry also gets a summary, which is the app
                    // version title.
                    if ("pref_about".equals(preference.getKey())) {
                        preference.setSummary(AppUtils.getAppVersionTitle());
                    }
                    break;
                case 8:
                    preference.setOnPreferenceClickListener(clicked -> {
                        AppUtils.launchActivity(PremiumActivity.class);
                        return true;
                    });
                    break;
                case 9:
                    // The tutorial and email listeners are shared static instances rather than
                    // objects created per fragment.
                    preference.setOnPreferenceClickListener(
                            SupportTutorialClickListener.instance);
                    break;
                case 10:
                    preference.setOnPreferenceClickListener(
                            new SupportIntentClickListener(SupportSettings.this));
                    break;
                case 11:
                    preference.setOnPreferenceClickListener(SupportEmailClickListener.instance);
                    break;
                case 12:
                    // Only a positive stored time counts as a backup; the -1 default means none
                    // yet. "HH" is a 24-hour field, so 14:05 shows as 14:05.
                    if (SharedPrefs.getLong("LAST_BACKUP_TIME", -1L) > 0) {
                        // SimpleDateFormat formats in the device's default time zone, so the
                        // stored instant appears in local time.
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        // The stored value is read a second time and used as epoch milliseconds
                        // for the Date.
                        Date lastBackup = new Date(SharedPrefs.getLong("LAST_BACKUP_TIME", -1L));
                        preference.setSummary(
                                getString(R.string.pref_backup_settings_last_synced,
                                        dateFormat.format(lastBackup)));
                    }

                    preference.setOnPreferenceClickListener(
                            new SupportActionClickListener(SupportSettings.this));
                    break;
                case 13:
                    preference.setOnPreferenceClickListener(
                            new SupportClickForwarder(SupportSettings.this));
                    break;
                case 14:
                    preference.setOnPreferenceClickListener(
                            new SupportDeleteClickForwarder(SupportSettings.this));
                    break;
                case 15:
                    preference.setOnPreferenceClickListener(
                            new SupportClearAllClickForwarder(SupportSettings.this));
                    break;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception caught in SupportSettings.onUpdatePreference()");
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_support);
    }

    /**
     * Starts EmailActivity through AppUtils and returns true to mark the click as handled.
     */
    static final boolean onEmailClicked(Preference preference) {
        AppUtils.launchActivity(EmailActivity.class);
        return true;
    }

    static final boolean onShowTutorialClicked(Preference preference) {
        AppUtils.launchActivity(TutorialActivity.class);
        return true;
    }

    /**
     * Opens the page stored under the clicked preference's key, using the current activity.
     */
    final boolean onLinkClicked(Preference preference) {
        AppUtils.openUrl(pageUrls.get(preference.getKey()), getActivity());
        return true;
    }

    /**
     * Only constructs a RatingDialogLauncher with the activity; the instance is not stored.
     */
    final boolean showSettingsDialog(Preference preference) {
        new RatingDialogLauncher(getActivity());
        return true;
    }

    /**
     * Shows a confirmation dialog, and nothing is done until OK, whose listener is bound to this
     * fragment. Cancel has no listener and only closes the dialog.
     */
    final boolean onBackupSettingsClicked(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_backup_settings);
        builder.setMessage(R.string.pref_backup_warning);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new SupportNeutralDialogListener(
                SupportSettings.this));

        Dialog dialog = builder.create();
        AppUtils.showImmersiveDialog(dialog, getActivity());

        return true;
    }

    final boolean onRestoreSettingsClicked(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_restore_settings);
        builder.setMessage(R.string.pref_restore_warning);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new SupportNegativeDialogListener(
                SupportSettings.this));

        Dialog dialog = builder.create();
        AppUtils.showImmersiveDialog(dialog, getActivity());

        // needsRecreate is set as soon as the dialog is shown, whether the user later confirms or
        // cancels.
        BaseActivity.needsRecreate = true;
        return true;
    }

    final boolean onDeleteSettingsClicked(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_delete_settings);
        builder.setMessage(R.string.pref_delete_warning);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new SupportPositiveDialogListener(
                SupportSettings.this));

        Dialog dialog = builder.create();
        AppUtils.showImmersiveDialog(dialog, getActivity());

        return true;
    }

    /**
     * Delete uses 10405; the code is stored in pendingRequestCode before startRequest is called
     * with the same value.
     */
    final void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        pendingRequestCode = 10405;
        startRequest(10405);
    }

    /**
     * Restore uses 10404, set in the same order as for delete.
     */
    final void onRestoreConfirmed(DialogInterface dialogInterface, int which) {
        pendingRequestCode = 10404;
        startRequest(10404);
    }

    final boolean onClearAllClicked(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_clear_all);
        builder.setMessage(R.string.pref_clear_all_warning);
        builder.setNegativeButton(R.string.cancel, null);
        // OK clears every stored preference through SharedPrefs.clear() and then confirms with a
        // toast; no undo step follows.
        builder.setPositiveButton(R.string.ok, (dialogInterface, which) -> {
            SharedPrefs.clear();
            AppUtils.showToastFromResource(R.string.all_settings_cleared);
        });

        Dialog dialog = builder.create();
        AppUtils.showImmersiveDialog(dialog, getActivity());

        // As with restore, the flag is set when the dialog is shown, not when the user confirms.
        BaseActivity.needsRecreate = true;
        return true;
    }

    /**
     * Backup uses 10403, which differs from the restore and delete codes, for both
     * pendingRequestCode and startRequest.
     */
    final void onBackupConfirmed(DialogInterface dialogInterface, int which) {
        pendingRequestCode = 10403;
        startRequest(10403);
    }

}
