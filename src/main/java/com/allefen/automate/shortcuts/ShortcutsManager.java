/*
 * Builds and runs the app's built-in shortcuts, which are identified by action strings that may
 * carry ";"-separated parameters. getItemFromShortcutId turns an id into an AppItem with a label
 * and icon, saving the icon bitmap under a file name taken from a drawable id or a hash of the
 * target. getAllShortcuts does this for each action in the list. performAction dispatches a bare
 * id, or an item package name with the "am-shortcut:" prefix, to voice search, the web view, media
 * commands, music-stream volume, the apps screen or an app-exit broadcast. The class also owns the
 * app, widget and shortcut lists that ShortcutsLoadTask fills.
 */
package com.allefen.automate.shortcuts;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.ui.AppItem;
import com.allefen.automate.web.WebFragment;

import java.util.ArrayList;

public class ShortcutsManager {

    // Static definitions
    private static final String shortcutActions[] = {
            "com.allefen.automate.shortcut.VOICE",
            "com.allefen.automate.shortcut.BROWSER",
            "com.allefen.automate.shortcut.MEDIA_PLAYPAUSE",
            "com.allefen.automate.shortcut.MEDIA_NEXT",
            "com.allefen.automate.shortcut.MEDIA_PREV",
            "com.allefen.automate.shortcut.VOLUME_UP",
            "com.allefen.automate.shortcut.VOLUME_DOWN",
            "com.allefen.automate.shortcut.VOLUME_MUTEUNMUTE",
            "com.allefen.automate.shortcut.EXIT"
    };

    // Member fields
    private AudioManager mAudioManager;
    /**
     * Source of the shortcut labels and icon drawables used by getItemFromShortcutId.
     */
    private Resources resources;
    /**
     * Each of these three lists is created empty on first access through its getter and then
     * shared by reference; ShortcutsLoadTask appends to them.
     */
    private ArrayList<AppItem> appItems;
    private ArrayList<AppItem> widgetItems;
    private ArrayList<AppItem> shortcutItems;


    public ShortcutsManager(AudioManager audioManager, Resources res)
    {
        // The audio manager is used only by the volume actions in performAction.
        mAudioManager = audioManager;
        resources = res;
    }

    /**
     * Ids that getItemFromShortcutId cannot resolve, or fails on, are skipped, so the result can
     * be shorter than the action list. APPS is not in that list, so it never appears here.
     */
    public ArrayList<AppItem> getAllShortcuts()
    {
        ArrayList<AppItem> result = new ArrayList<AppItem>();
        for (String shortcut : shortcutActions)
        {
            AppItem item = getItemFromShortcutId(shortcut);
            if (item != null) result.add(item);
        }
        return result;
    }

    /**
     * Accepts either a bare id or an item package name such as
     * "am-shortcut:com.allefen.automate.shortcut.BROWSER;Label;target". A null, empty or unknown
     * action does nothing. Any exception is logged and not rethrown.
     */
    public void performAction(String action)
    {
        try {
            if (!TextUtils.isEmpty(action)) {
                // Removes the prefix that getItemFromShortcutId adds, so item package names and
                // bare ids reach the same switch. replaceFirst takes a regular expression, but
                // this prefix contains no special characters.
                if (action.startsWith("am-shortcut:")) {
                    action = action.replaceFirst("am-shortcut:", "");
                }

                // Check if action contains params
                String[] parts = null;
                // For example, "com.allefen.automate.shortcut.BROWSER;Label;target" splits into
                // three parts: parts[0] becomes the action, and parts[1] and parts[2] are the
                // label and target.
                if (action.contains(";")) {
                    parts = action.split(";");
                    action = parts[0];
                }

                switch (action) {
                    case "com.allefen.automate.shortcut.VOICE":
                        AppUtils.launchVoiceSearch(false);
                        break;
                    case "com.allefen.automate.shortcut.BROWSER":
                        // A browser id without both a label and a target does nothing.
                        if (parts != null && parts.length > 2) {
                            WebFragment.open(parts[1], parts[2]);
                        }
                        break;
                    case "com.allefen.automate.shortcut.MEDIA_PLAYPAUSE":
                        MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PLAY_PAUSE);
                        break;
                    case "com.allefen.automate.shortcut.MEDIA_NEXT":
                        MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.NEXT);
                        break;
                    case "com.allefen.automate.shortcut.MEDIA_PREV":
                        MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PREV);
                        break;
                    case "com.allefen.automate.shortcut.VOLUME_UP":
                        // Each volume case moves the music stream one step up or down, or toggles
                        // mute, and shows the system volume UI.
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        break;
                    case "com.allefen.automate.shortcut.VOLUME_DOWN":
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        break;
                    case "com.allefen.automate.shortcut.VOLUME_MUTEUNMUTE":
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI);
                        break;
                    // APPS is matched here even though it is not in shortcutActions, so only ids
                    // supplied from elsewhere reach this case.
                    case "com.allefen.automate.shortcut.APPS":
                        BaseActivity.loadScreen(AppsFragment.class.getCanonicalName());
                        break;
                    case "com.allefen.automate.shortcut.EXIT":
                        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.EXIT_APP"));
                        break;
                }
            }
        } catch (Exception ex)
        {
            AppUtils.logException(ex, "Exception in AutoMateShortcutsManager.performAction()");
        }
    }

    /**
     * This method gets the apps-item from the shortcut-identifier
     * @param shortcutID the shortcut identifier to get the data from
     * @return Item found (Null if the identifier is unknown or on exception)
     */
    public AppItem getItemFromShortcutId(String shortcutID)
    {
        String label = null;
        Bitmap b = null;
        String imgPath = null;
        try
        {
            // Check to see whether shortcut-identifier contains parameters.
            String[] parts = null;
            // Only parts[0] selects the case. The full id, parameters included, is still used for
            // the package name below.
            String action = shortcutID;
            // A null id throws here and ends in the catch, so the method returns null.
            if (shortcutID.contains(";")) {
                parts = action.split(";");
                action = parts[0];
            }

            switch (action) {
                case "com.allefen.automate.shortcut.VOICE":
                    label = resources.getString(R.string.gesture_voice_input);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_voice));
                    // The drawable's resource id written as decimal text serves as the icon file
                    // name, so each built-in icon gets its own file.
                    imgPath = String.valueOf(R.drawable.shortcut_voice);
                    break;
                case "com.allefen.automate.shortcut.APPS":
                    label = resources.getString(R.string.all_apps);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_apps));
                    imgPath = String.valueOf(R.drawable.shortcut_apps);
                    break;
                case "com.allefen.automate.shortcut.BROWSER":
                    // A browser id with parameters takes its label from parts[1] and names its
                    // icon file by the md5 of parts[2], so each target gets a separate file name.
                    if (parts != null && parts.length > 2)
                    {
                        label = parts[1];
                        imgPath = AppUtils.md5(parts[2]);
                    } else {
                        // A browser id without parameters falls back to the generic web shortcut
                        // label and icon.
                        label = resources.getString(R.string.web_shortcut);
                        b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_web_link));
                        imgPath = String.valueOf(R.drawable.shortcut_web_link);
                    }
                    break;
                case "com.allefen.automate.shortcut.MEDIA_PLAYPAUSE":
                    label = resources.getString(R.string.shortcut_play_pause);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_media_playpause));
                    imgPath = String.valueOf(R.drawable.shortcut_media_playpause);
                    break;
                case "com.allefen.automate.shortcut.MEDIA_NEXT":
                    label = resources.getString(R.string.gesture_next_track);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_media_next));
                    imgPath = String.valueOf(R.drawable.shortcut_media_next);
                    break;
                case "com.allefen.automate.shortcut.MEDIA_PREV":
                    label = resources.getString(R.string.gesture_prev_track);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_media_prev));
                    imgPath = String.valueOf(R.drawable.shortcut_media_prev);
                    break;
                case "com.allefen.automate.shortcut.VOLUME_UP":
                    label = resources.getString(R.string.shortcut_volume_up);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_vol_up));
                    imgPath = String.valueOf(R.drawable.shortcut_vol_up);
                    break;
                case "com.allefen.automate.shortcut.VOLUME_DOWN":
                    label = resources.getString(R.string.shortcut_volume_down);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_vol_down));
                    imgPath = String.valueOf(R.drawable.shortcut_vol_down);
                    break;
                case "com.allefen.automate.shortcut.VOLUME_MUTEUNMUTE":
                    label = resources.getString(R.string.shortcut_volume_mute);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_vol_mute));
                    imgPath = String.valueOf(R.drawable.shortcut_vol_mute);
                    break;
                case "com.allefen.automate.shortcut.EXIT":
                    label = resources.getString(R.string.exit);
                    b = AppUtils.drawableToBitmap(resources.getDrawable(R.drawable.shortcut_exit));
                    imgPath = String.valueOf(R.drawable.shortcut_exit);
                    break;
            }

            // If the label is still null after the end of the switch,
            // the identifier is unknown
            if (label == null) return null;

            // Create new item from shortcut data
            // and return the result to the caller.
            AppItem item = new AppItem();
            // The prefix lets performAction recognise this package name as a shortcut id. Keeping
            // the full id preserves browser parameters for that call.
            item.setPackageName("am-shortcut:" + shortcutID);
            item.setLabel(label);
            // For VOICE, for example, the path is the shortcut_voice resource id as text followed
            // by ".jpg", the same name the bitmap is saved under.
            item.setIconPath(imgPath + ".jpg");

            // Save the icon bitmap under the item's icon path
            AppUtils.saveBitmap(b, imgPath + ".jpg");
            return item;

        } catch (Exception ex) {
            AppUtils.logException(ex, "Exception in AutoMateShortcutsManager.getAppsItemFromShortcutID()");
        }

        return null;
    }


    /**
     * Returns the same list on every call, so changes made by callers and by ShortcutsLoadTask are
     * shared. No locking is done.
     */
    public ArrayList<AppItem> getAppItems()
    {
        // Lazy load on first call
        if (appItems == null) appItems = new ArrayList<AppItem>();
        return appItems;
    }


    /**
     * Lazily created and shared in the same way as getAppItems.
     */
    public ArrayList<AppItem> getWidgetItems()
    {
        // Lazy load on first call
        if (widgetItems == null) widgetItems = new ArrayList<AppItem>();
        return widgetItems;
    }

    /**
     * Lazily created and shared in the same way as getAppItems; ShortcutsLoadTask fills it from
     * getAllShortcuts.
     */
    public ArrayList<AppItem> getShortcutItems()
    {
        // Lazy load on first call
        if (shortcutItems == null) shortcutItems = new ArrayList<AppItem>();
        return shortcutItems;
    }




}
