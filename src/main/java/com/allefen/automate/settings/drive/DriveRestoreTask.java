/*
 * Restores app settings and wallpaper images from files kept on Google Drive, running as a
 * background async task. doInBackground refreshes the inherited remoteFiles map, then handles each
 * known file name in one of two ways: it parses the JSON preferences file and rewrites the shared
 * preferences, or it downloads a wallpaper into wallpaperDir. A step reports a message only when
 * it fails, and setMessage keeps the first such message in the shared errorMessage field.
 * onPostExecute then shows either that message or a success toast.
 */
package com.allefen.automate.settings.drive;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class DriveRestoreTask extends DriveAsyncTask {

    public DriveRestoreTask(Context context, DriveResourceClient driveResourceClient) {
        super(context, driveResourceClient);
        // Inherited field holding the progress text for this restore.
        progressMessage = AppUtils.getFormattedString(R.string.google_drive_restore_settings);
    }

    /**
     * Returns null on success or an error string on failure. A null or empty input fails at once.
     * A JSON object that parses to no entries returns null and leaves the preferences untouched.
     */
    private String restorePreferences(String preferencesString) {
        if (preferencesString == null || preferencesString.isEmpty()) {
            return context.getResources().getString(R.string.google_drive_restore_failure_unable);
        }

        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
        // Booleans, strings and arrays arrive as Boolean, String and ArrayList. A JSON null value
        // matches none of the branches below, so that key is dropped.
        HashMap<String, Object> map = new Gson().fromJson(preferencesString, type);

        if (map != null && map.size() > 0) {
            // The snapshot is taken before the edit, so the Number branch can read each key's type
            // as it was before the restore.
            Map<String, ?> currentValues = SharedPrefs.getPrefs().getAll();
            // clear() drops every existing key when the edit commits, so any key absent from the
            // file, or skipped below, ends up unset and falls back to its default.
            SharedPreferences.Editor editor = SharedPrefs.getPrefs().edit().clear();

            for (String key : map.keySet()) {
                try {
                    Object value = map.get(key);
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean)value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, Float.valueOf(value + ""));
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer)value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long)value);
                    } else if (value instanceof Number) {
                        // Gson reads every JSON number as a Double, so the stored type is taken
                        // from the current preference; a number with a fraction can only be a
                        // float. A whole number of unknown type is left out, so its default
                        // applies instead of a value of the wrong type.
                        Number number = (Number)value;
                        Object current = currentValues.get(key);
                        if (current instanceof Integer) {
                            editor.putInt(key, number.intValue());
                        } else if (current instanceof Long) {
                            editor.putLong(key, number.longValue());
                        } else if (current instanceof Float || number.doubleValue() != Math.rint(number.doubleValue())) {
                            editor.putFloat(key, number.floatValue());
                        }
                    } else if (value instanceof String) {
                        String valueAsString = (String)value;
                        // A string that looks like a bracketed list, such as "[a, b]", is split on
                        // commas and trimmed into the set {a, b}; "[]" gives a set holding one
                        // empty string.
                        if (valueAsString.startsWith("[") && valueAsString.endsWith("]")) {
                            String stripped = valueAsString.substring(1, valueAsString.length() - 1);
                            String[] split = stripped.split(",");
                            Set<String> set = new HashSet<>();
                            for (String s: split) {
                                if (!set.contains(s)) {
                                    set.add(s.trim());
                                }
                            }
                            editor.putStringSet(key, set);
                        } else {
                            editor.putString(key, valueAsString);
                        }
                    } else if (value instanceof ArrayList) {
                        editor.putStringSet(key, new HashSet<>((ArrayList)value));
                    }
                } catch (Exception ex) {
                    // A failure on one key is logged and the loop goes on, so only that key stays
                    // unset.
                    Timber.e("Error restoring key:" + key + ". " + ex.getMessage());
                }
            }
            // commit() writes synchronously, which suits the background thread this runs on.
            editor.commit();
        }

        return null;
    }

    // This will set the message if one has not already been set,
    // so a later message does not replace an earlier one.
    private void setMessage(String message) {
        // Passing null while no message is set leaves errorMessage null, so a successful step
        // never hides a later failure.
        if (errorMessage == null) {
            errorMessage = message;
        }
    }

    @Override
    protected Void doInBackground(Void ... params) {
        try {
            // Fills the inherited remoteFiles map, keyed by file name.
            refreshFileList();

            // An empty listing counts as an error, so onPostExecute shows this message instead of
            // the success toast.
            if (remoteFiles.size() <= 0) {
                errorMessage = AppUtils.getFormattedString(R.string.pref_restore_settings_no_files);
            } else {
                // Only the preferences file and the three wallpaper names are acted on; other
                // names are passed over. Every entry is removed once visited, so remoteFiles is
                // empty after a full pass.
                for (Iterator<Map.Entry<String, RemoteFile>> it = remoteFiles.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, RemoteFile> pair = it.next();
                    String fileName = pair.getKey();
                    DriveId driveId = pair.getValue().getDriveId();

                    switch (fileName) {
                        case "com.allefen.automate_preferences.json":
                            String data = readText(driveId);
                            setMessage(restorePreferences(data));
                            break;

                        case "wallpaper_day.jpg":
                        case "wallpaper_night.jpg":
                        case "wallpaper_splash.jpg":
                            // The file keeps its Drive name inside wallpaperDir, for example
                            // wallpaperDir + "wallpaper_day.jpg".
                            setMessage(downloadFile(driveId, wallpaperDir + fileName));
                            break;
                    }

                    it.remove();
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop; entries not yet visited stay in remoteFiles.
            Timber.e(ex);
            setMessage(context.getResources().getString(R.string.google_drive_restore_failure_unable));
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // errorMessage is still null only if every step returned null.
        if (errorMessage == null) {
            AppUtils.showToastFromResource(R.string.google_drive_restore_success);
        } else {
            AppUtils.showToast(errorMessage);
        }
    }
}
