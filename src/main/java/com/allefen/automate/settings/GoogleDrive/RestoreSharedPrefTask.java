/*
 * Restores settings and wallpapers from the Drive app folder on a background thread. It looks up
 * the JSON preferences file and the three wallpaper images by title and MIME type, without
 * creating anything. It replaces all shared preferences with the parsed JSON, then downloads each
 * wallpaper into the local wallpapers folder. Later steps still run after an earlier one reports a
 * problem, and setErrorMsg keeps only the first message, which onPostExecute shows in place of the
 * success toast.
 */
package com.allefen.automate.settings.GoogleDrive;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RestoreSharedPrefTask extends DriveTask {
  private static final String LOGTAG = "RestoreDriveTask";
  private String sharedPrefFileName;
  private String sharedPrefMimeType = "application/json";

  public RestoreSharedPrefTask(Context context, GoogleApiClient mGoogleApiClient) {
    super(context, mGoogleApiClient);
    this.dialogMsg = "Restoring settings from Google Drive";
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(Void... params) {
    this.sharedPrefFileName = context.getPackageName() + "_preferences.json";

    try {
      // A missing file gives a null id, which getContentsFromDrive turns into null content and the
      // overwrite step then turns into the restore-failure message.
      DriveId configFile = this.getDriveFile(this.sharedPrefFileName, this.sharedPrefMimeType);
      String prefsAsJson = this.getContentsFromDrive(configFile);
      this.setErrorMsg(this.overwriteSharedPrefsWithNewData(prefsAsJson));

      DriveId wallpaperDayFile = this.getDriveFile(this.wallpaperDayFileName, this.wallpaperMimeType);
      this.setErrorMsg(this.saveImageFromDrive(wallpaperDayFile, this.wallpaperFolderPath + "/" + this.wallpaperDayFileName));

      DriveId wallpaperNightFile = this.getDriveFile(this.wallpaperNightFileName, this.wallpaperMimeType);
      this.setErrorMsg(this.saveImageFromDrive(wallpaperNightFile, this.wallpaperFolderPath + "/" + this.wallpaperNightFileName));

      DriveId wallpaperSplashFile = this.getDriveFile(this.wallpaperSplashFileName, this.wallpaperMimeType);
      this.setErrorMsg(this.saveImageFromDrive(wallpaperSplashFile, this.wallpaperFolderPath + "/" + this.wallpaperSplashFileName));
    }
    catch (IOException e) {
      e.printStackTrace();
      // An IOException skips the remaining steps, and its generic message is kept only if no
      // earlier step recorded one.
      this.setErrorMsg(context.getResources().getString(R.string.google_drive_restore_failure_unable));
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void param) {
    super.onPostExecute(param);
    if (errorMsg == null) {
      AppUtils.showToast(context, R.string.google_drive_restore_success);
    }
    else {
      AppUtils.showToast(context, errorMsg);
    }
  }

  /**
   * Returns null on success or else the failure message. Non-empty JSON that parses to an empty
   * map returns null and leaves the preferences untouched.
   */
  private String overwriteSharedPrefsWithNewData(String prefsAsJson) {
    Log.d(LOGTAG, "Parsing JSON: " + prefsAsJson);
    String errorMsg = null;

    if (prefsAsJson == null || prefsAsJson.isEmpty()) {
      errorMsg = context.getResources().getString(R.string.google_drive_restore_failure_unable);
    }
    else {
      Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
      Gson gson = new Gson();
      // Gson gives Boolean for true/false, String for strings and ArrayList for arrays; a nested
      // JSON object matches none of the branches below and is not restored.
      HashMap<String, Object> prefsAsMap = gson.fromJson(prefsAsJson, type);

      if (prefsAsMap != null && prefsAsMap.size() > 0) {
        // A snapshot taken before the restore, used only to choose int, long or float for restored
        // numbers.
        Map<String, ?> currentValues = Prefs.getPrefs().getAll();
        // clear() makes the commit drop every key that is absent from the backup, so afterwards
        // only restored values remain.
        SharedPreferences.Editor editor = Prefs.getPrefs().edit().clear();
        for (String key : prefsAsMap.keySet()) {
          try {
            Object objVal = prefsAsMap.get(key);
            if (objVal instanceof Boolean) {
              editor.putBoolean(key, (Boolean) objVal);
            }
            else if (objVal instanceof Float) {
              editor.putFloat(key, Float.valueOf(objVal + ""));
            }
            else if (objVal instanceof Integer) {
              editor.putInt(key, (Integer) objVal);
            }
            else if (objVal instanceof Long) {
              editor.putLong(key, (Long) objVal);
            }
            else if (objVal instanceof Number) {
              // Gson reads every JSON number as a Double, so the stored type is taken from the
              // current preference; a number with a fraction can only be a float.
              Number number = (Number) objVal;
              // For example, 5.0 for a key that is currently an int is stored as the int 5, and
              // 2.5 for an unknown key is stored as the float 2.5. A value of 3.0 for a key that
              // is absent or not numeric matches no branch and is not written.
              Object current = currentValues.get(key);
              if (current instanceof Integer) {
                editor.putInt(key, number.intValue());
              }
              else if (current instanceof Long) {
                editor.putLong(key, number.longValue());
              }
              else if (current instanceof Float || number.doubleValue() != Math.rint(number.doubleValue())) {
                editor.putFloat(key, number.floatValue());
              }
            }
            else if (objVal instanceof String) {
              String value = (String) objVal;
              // String sets were serialized as "[a, b, c]"
              if (value.startsWith("[") && value.endsWith("]")) {
                // For example, "[a, b]" becomes "a, b", splits into "a" and " b", and is stored as
                // the set {a, b} after trimming, while "[]" gives a set holding one empty string.
                // Any plain string value that starts with "[" and ends with "]" is stored as a set
                // as well.
                value = value.substring(1, value.length() - 1);

                HashSet<String> hashValue = new HashSet<>();
                for (String parsedVal : value.split(",")) {
                  if (!hashValue.contains(parsedVal)) {
                    hashValue.add(parsedVal.trim());
                  }
                }

                editor.putStringSet(key, hashValue);
              }
              else {
                editor.putString(key, value);
              }
            }
            else if (objVal instanceof ArrayList) {
              ArrayList value = (ArrayList) objVal;
              editor.putStringSet(key, new HashSet<>((Collection) value));
            }
          } catch (Exception e) {
            // A failing key is logged and skipped, so the other keys are still restored.
            Log.e(LOGTAG, "Error restoring key:" + key + ". " + e.getMessage());
          }
        }

        // commit() writes synchronously, which runs here on the background thread; the clear takes
        // effect together with all the puts.
        editor.commit();
      }
    }

    return errorMsg;
  }

  /**
   * Only the first non-null message is kept, and null never clears it, so a later step that
   * succeeds cannot hide an earlier failure.
   */
  private void setErrorMsg(String msg) {
    if (errorMsg == null) {
      errorMsg = msg;
    }
  }
}
