package com.allefen.automate.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.allefen.automate.EmailActivity;
import com.allefen.automate.R;
import com.allefen.automate.SettingsActivity;
import com.allefen.automate.TutorialActivity;
import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.settings.drive.DriveRestoreTask;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The Support screen: backup, restore and delete dialogs each run their own Drive task, against the
 * Drive stand-in that cannot be reached; rating, premium, tutorial, email and link entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportSettingsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private SupportSettings screen;

  @Before
  public void openSupportScreen() throws Exception {
    // A user who signed in to Drive before: the cached account holds both Drive scopes.
    Storage.getInstance(app).saveDefaultGoogleSignInAccount(
        GoogleSignInAccount.createDefault(), GoogleSignInOptions.DEFAULT_SIGN_IN);
    SharedPreferences store = app.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    for (String key : store.getAll().keySet()) {
      if (key.startsWith("googleSignInAccount:")) {
        JSONObject account = new JSONObject(store.getString(key, null));
        account.put("grantedScopes", new JSONArray()
            .put("https://www.googleapis.com/auth/drive.file")
            .put("https://www.googleapis.com/auth/drive.appdata"));
        store.edit().putString(key, account.toString()).commit();
      }
    }

    Intent intent = new Intent(app, SettingsActivity.class)
        .putExtra("EXTRA_SHOW_FRAGMENT", SupportSettings.class.getName());
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    screen = (SupportSettings) activity.getPreferenceFragment();
  }

  /** Taps the preference, then the dialog's OK, and lets the Drive task run to its end. */
  private void confirm(String key) throws InterruptedException {
    ShadowToast.reset();
    screen.findPreference(key).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  private static String progressMessage() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog instanceof ProgressDialog ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()) : null;
  }

  @Test
  public void eachOkRunsItsOwnDriveTask() throws Exception {
    confirm("pref_backup_settings");
    assertEquals(app.getString(R.string.google_drive_backup_settings), progressMessage());

    confirm("pref_restore_settings");
    assertEquals(app.getString(R.string.google_drive_restore_settings), progressMessage());

    confirm("pref_delete_settings");
    assertEquals(app.getString(R.string.google_drive_deleting_settings), progressMessage());
  }

  @Test
  public void unreachableDriveLeavesSettingsAndClosesProgress() throws Exception {
    SharedPrefs.putString("pref_theme_mode", "night");
    SharedPrefs.putBoolean("pref_keep_screen_on", true);

    confirm("pref_restore_settings");
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("night", SharedPrefs.getString("pref_theme_mode", null));
    assertTrue(SharedPrefs.getBoolean("pref_keep_screen_on", false));

    confirm("pref_backup_settings");
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /** Waits until the Drive task has closed its progress dialog, then shows what it posted. */
  private static void awaitTaskEnd() throws InterruptedException {
    for (int i = 0; i < 6000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void unreachableDriveReportsNoSuccess() throws Exception {
    SharedPrefs.putLong("LAST_BACKUP_TIME", 1000L);

    confirm("pref_backup_settings");
    awaitTaskEnd();
    assertNotEquals(app.getString(R.string.google_drive_backup_success), ShadowToast.getTextOfLatestToast());
    confirm("pref_restore_settings");
    awaitTaskEnd();
    assertEquals(app.getString(R.string.google_drive_restore_failure_unable), ShadowToast.getTextOfLatestToast());
    confirm("pref_delete_settings");
    awaitTaskEnd();
    assertNotEquals(app.getString(R.string.google_drive_deleting_success), ShadowToast.getTextOfLatestToast());
    assertEquals(1000L, SharedPrefs.getLong("LAST_BACKUP_TIME", -1L));
  }

  @Test
  public void restoreKeepsNumberSettings() throws Exception {
    SharedPrefs.putInt("MAP_MODE", 1);
    SharedPrefs.putLong("LAST_BACKUP_TIME", 1500000000000L);
    SharedPrefs.putFloat("MAP_ZOOM", 14.5f);
    SharedPrefs.putFloat("pref_voice_volume", 40f);
    // The backup file as the backup task writes it.
    String backup = new JSONObject(SharedPrefs.getPrefs().getAll()).toString();
    Method restore = DriveRestoreTask.class.getDeclaredMethod("restorePreferences", String.class);
    restore.setAccessible(true);

    restore.invoke(new DriveRestoreTask(app, null), backup);
    assertEquals(1, SharedPrefs.getInt("MAP_MODE", 0));
    assertEquals(1500000000000L, SharedPrefs.getLong("LAST_BACKUP_TIME", -1L));
    assertEquals(14.5f, SharedPrefs.getFloat("MAP_ZOOM", 0f), 0f);
    assertEquals(40f, SharedPrefs.getFloat("pref_voice_volume", 0f), 0f);

    // On a fresh install no setting tells the type; a whole-valued float still reads as a float.
    SharedPrefs.getPrefs().edit().clear().commit();
    restore.invoke(new DriveRestoreTask(app, null), backup);
    assertEquals(14.5f, SharedPrefs.getFloat("MAP_ZOOM", 0f), 0f);
    SharedPrefs.getFloat("pref_voice_volume", 0.7f);
  }

  @Test
  public void withoutNetworkNoTaskStarts() throws Exception {
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(null);

    confirm("pref_backup_settings");
    assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    assertNull(progressMessage());
  }

  @Test
  public void entriesOpenTheirScreensAndPages() {
    screen.findPreference("pref_rate").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
    assertTrue(rating.isShowing());
    ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
    ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Too slow");
    rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
    Intent email = shadowOf(app).getNextStartedActivity();
    assertEquals(EmailActivity.class.getName(), email.getComponent().getClassName());
    assertEquals("Too slow", email.getStringExtra("FEEDBACK"));

    String[][] screens = {{"pref_get_premium", PremiumActivity.class.getName()},
        {"pref_show_tutorial_screen", TutorialActivity.class.getName()}, {"pref_email", EmailActivity.class.getName()}};
    for (String[] entry : screens) {
      screen.findPreference(entry[0]).performClick();
      assertEquals(entry[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
    for (String link : new String[] {"pref_faq", "pref_change_log", "pref_help_translate", "pref_follow_development",
        "pref_donate", "pref_terms", "pref_privacy"}) {
      screen.findPreference(link).performClick();
      Intent page = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, page.getAction());
      assertTrue(link, page.getData().getScheme().startsWith("http"));
    }
  }

  @Test
  public void emailWithoutPicturesCarriesNoEmptyAttachment() {
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    while (shadowOf(app).getNextStartedActivity() != null) { }
    ((RadioButton) email.findViewById(R.id.support_type_feature)).setChecked(true);
    ((EditText) email.findViewById(R.id.support_problem)).setText("The map stays blank");
    shadowOf(email).clickMenuItem(R.id.action_send);
    Intent chooser = shadowOf(app).getNextStartedActivity();
    ArrayList<Uri> attachments = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
        .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertFalse(attachments.contains(null));
  }
}
