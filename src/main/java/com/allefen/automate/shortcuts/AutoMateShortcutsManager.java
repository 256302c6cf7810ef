/*
 * Maps the app's own shortcut ids to actions and to list entries for the apps grid.
 * `getAllAutoMateShortcuts` walks the fixed id array and turns each id into an `AppsItem` through
 * `getAppsItemFromShortcutID`, which gives the item the id with an "am-shortcut:" prefix. When
 * such an item is later triggered, `performAction` strips that prefix, matches the id, and opens
 * the apps fragment, listens for voice, sends a media command, changes the music volume or exits.
 */
package com.allefen.automate.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.menus.AppsItem;
import com.allefen.automate.music.MusicUtils;

import java.util.ArrayList;

public class AutoMateShortcutsManager {

    /**
     * Every public id shares this prefix, so a full id reads like
     * "com.allefen.automate.shortcut.EXIT".
     */
    private static final String AUTOMATE_SHORTCUT_ID_PREFIX = "com.allefen.automate.shortcut.";
    public static final String SHORTCUT_APPS = AUTOMATE_SHORTCUT_ID_PREFIX+"APPS";
    public static final String SHORTCUT_VOICE = AUTOMATE_SHORTCUT_ID_PREFIX+"VOICE";
    public static final String SHORTCUT_MEDIA_PLAYPAUSE = AUTOMATE_SHORTCUT_ID_PREFIX+"MEDIA_PLAYPAUSE";
    public static final String SHORTCUT_MEDIA_NEXT = AUTOMATE_SHORTCUT_ID_PREFIX+"MEDIA_NEXT";
    public static final String SHORTCUT_MEDIA_PREV = AUTOMATE_SHORTCUT_ID_PREFIX+"MEDIA_PREV";
    public static final String SHORTCUT_VOLUME_UP = AUTOMATE_SHORTCUT_ID_PREFIX+"VOLUME_UP";
    public static final String SHORTCUT_VOLUME_DOWN = AUTOMATE_SHORTCUT_ID_PREFIX+"VOLUME_DOWN";
    public static final String SHORTCUT_VOLUME_MUTEUNMUTE = AUTOMATE_SHORTCUT_ID_PREFIX+"VOLUME_MUTEUNMUTE";
    public static final String SHORTCUT_EXIT = AUTOMATE_SHORTCUT_ID_PREFIX+"EXIT";

    /**
     * The order here is the order in which `getAllAutoMateShortcuts` lists the shortcuts.
     */
    private static final String[] AUTOMATE_SHORTCUT_IDS = new String[] {
            SHORTCUT_APPS,
            SHORTCUT_VOICE,
            SHORTCUT_MEDIA_PLAYPAUSE,
            SHORTCUT_MEDIA_NEXT,
            SHORTCUT_MEDIA_PREV,
            SHORTCUT_VOLUME_UP,
            SHORTCUT_VOLUME_DOWN,
            SHORTCUT_VOLUME_MUTEUNMUTE,
            SHORTCUT_EXIT
    };

    /**
     * Accepts either a bare id or an item id carrying the "am-shortcut:" prefix. A null or empty
     * id returns at once. An unknown id leaves `actionNum` at -1, which matches no action, so
     * nothing happens.
     */
    @SuppressWarnings("deprecation")
    public static void performAction(String action_id, Context context) {
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        if (action_id == null || action_id.length() == 0)
            return;
        // For example, "am-shortcut:com.allefen.automate.shortcut.VOLUME_UP" becomes the bare id,
        // maps to 6 and raises the music stream. Only the first occurrence of the prefix is
        // removed.
        if (action_id.startsWith("am-shortcut:"))
            action_id = action_id.replaceFirst("am-shortcut:","");
        try {
            int actionNum = -1;
            // Matching happens in two steps: the id string becomes a number, and that number picks
            // the action.
            switch(action_id) {
                case SHORTCUT_APPS: actionNum = 1; break;
                case SHORTCUT_VOICE: actionNum = 2; break;
                case SHORTCUT_MEDIA_PLAYPAUSE: actionNum = 3; break;
                case SHORTCUT_MEDIA_NEXT: actionNum = 4; break;
                case SHORTCUT_MEDIA_PREV: actionNum = 5; break;
                case SHORTCUT_VOLUME_UP: actionNum = 6; break;
                case SHORTCUT_VOLUME_DOWN: actionNum = 7; break;
                case SHORTCUT_VOLUME_MUTEUNMUTE: actionNum = 8; break;
                case SHORTCUT_EXIT: actionNum = 0; break;
            }
            switch (actionNum) {
                case 0: BaseActivity.exitApplication(context); break;
                case 1: BaseActivity.loadFragment(BaseActivity.appsFragment); break;
                // Voice input needs `context` to be an Activity. Any other `Context` fails the
                // cast, and the catch below handles that failure.
                case 2: AppUtils.listenForVoice((Activity) context, context.getString(R.string.say_command), 2000); break;
                case 3: MusicUtils.sendPlayPauseCommand(); break;
                case 4: MusicUtils.sendNextCommand(); break;
                case 5: MusicUtils.sendPrevCommand(); break;
                // Cases 6 to 8 act on `STREAM_MUSIC`, and `FLAG_SHOW_UI` shows the system volume
                // panel.
                case 6: am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); break;
                case 7: am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); break;
                case 8: am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI); break;
            }
        } catch (Exception ex) {
            // Failures from any action are printed and swallowed, so the caller never sees an
            // exception.
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for an id outside the known set. The id must not be null, because a switch on a
     * null String throws `NullPointerException`. It must also be a bare id, since a prefixed id
     * matches no case.
     */
    public static AppsItem getAppsItemFromShortcutID(String id, Context context) {
        String appTitle = null;
        Drawable appDrawable = null;
        int resDrawableId = -1;
        Resources res = context.getResources();
        switch (id) {
            case SHORTCUT_MEDIA_NEXT:
                resDrawableId = R.drawable.shortcut_media_next;
                appTitle = res.getString(R.string.gesture_next_track);
                break;
            case SHORTCUT_MEDIA_PLAYPAUSE:
                resDrawableId = R.drawable.shortcut_media_playpause;
                appTitle = res.getString(R.string.shortcut_play_pause);
                break;
            case SHORTCUT_MEDIA_PREV:
                resDrawableId = R.drawable.shortcut_media_prev;
                appTitle = res.getString(R.string.gesture_prev_track);
                break;
            case SHORTCUT_VOICE:
                resDrawableId = R.drawable.shortcut_voice;
                appTitle = res.getString(R.string.gesture_voice_input);
                break;
            case SHORTCUT_VOLUME_DOWN:
                resDrawableId = R.drawable.shortcut_vol_down;
                appTitle = res.getString(R.string.shortcut_volume_down);
                break;
            case SHORTCUT_VOLUME_MUTEUNMUTE:
                resDrawableId = R.drawable.shortcut_vol_mute;
                appTitle = res.getString(R.string.shortcut_volume_mute);
                break;
            case SHORTCUT_VOLUME_UP:
                resDrawableId = R.drawable.shortcut_vol_up;
                appTitle = res.getString(R.string.shortcut_volume_up);
                break;
            case SHORTCUT_APPS:
                resDrawableId = R.drawable.shortcut_apps;
                appTitle = res.getString(R.string.all_apps);
                break;
            case SHORTCUT_EXIT:
                resDrawableId = R.drawable.shortcut_exit;
                appTitle = res.getString(R.string.exit);
                break;
        }
        // Each known case sets both the title and the drawable, so this check only fails for
        // unknown ids.
        if (appTitle != null && resDrawableId >= 0) {
            appDrawable = res.getDrawable(resDrawableId);
            // The prefix added here is the one `performAction` strips before matching.
            return new AppsItem("am-shortcut:" + id, appTitle, appDrawable);
        }
        return null;
    }

    /**
     * Builds a new list in `AUTOMATE_SHORTCUT_IDS` order and skips any id that yields null. At
     * present all nine ids map to items.
     */
    public static ArrayList<AppsItem> getAllAutoMateShortcuts(Context context) {
        ArrayList<AppsItem> app_items = new ArrayList<>();
        AppsItem ai;
        for (String id : AUTOMATE_SHORTCUT_IDS) {
            ai = getAppsItemFromShortcutID(id, context);
            if (ai != null) {
                app_items.add(ai);
            }
        }
        return app_items;
    }
}
