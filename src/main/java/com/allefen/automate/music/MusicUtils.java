/*
 * Static helpers for the music feature: resolving the default player, formatting durations, moving
 * between the app and the player around playback, sending media commands as local broadcasts,
 * animating album cover swaps, and checking or requesting notification listener access. Settings
 * live in SharedPrefs. The RETURNED_AFTER_MEDIA flag links the steps: resumeAfterMedia sets it
 * when it launches the player, scheduleReturnAfterMedia reads it, and clearReturnAfterMedia resets
 * it before going home. autoStartMusic posts its delayed tasks on the given Handler, so their
 * timing follows that handler's looper.
 */
package com.allefen.automate.music;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.notifications.providers.RemoteControlService;
import com.allefen.automate.settings.SharedPrefs;

import java.util.ArrayList;

import timber.log.Timber;

public class MusicUtils {

    public static ApplicationInfo getApplicationInfo(String packageName) {
        try {
            // Null or empty names and uninstalled packages both give null, so callers must handle
            // null.
            if (TextUtils.isEmpty(packageName)) return null;
            return AutoMateApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the saved player if it is still installed. Otherwise it picks the first player from
     * MediaPlayers.loadPlayers and saves it as the new default. With no players it shows a toast,
     * loads the home screen and returns null, so a caller may be navigated away.
     */
    public static String getDefaultPlayerPackage() {
        String player = SharedPrefs.getString("pref_default_media_player", (String) null);

        if (player != null && AppUtils.isPackageInstalled(player)) {
            return player;
        } else {
            player = null;
            ArrayList<ApplicationInfo> players = MediaPlayers.loadPlayers();

            if (players.size() > 0) {
                player = players.get(0).packageName;
                SharedPrefs.putString("pref_default_media_player", player);
            }

            // We were not able to find a compatible player
            if (player == null) {
                // Show a toast and redirect the user to the home screen
                AppUtils.showToast(R.string.no_compatible_players);
                BaseActivity.loadScreen(HomeFragment.class.getCanonicalName());
            }

            return player;
        }
    }

    /**
     * Format a duration in milliseconds
     * @param duration Duration in milliseconds
     * @return          Formatted string in MM:SS
     */
    public static String formatDuration(long duration) {
        // Works in whole seconds and discards hours. For example, 3725000 ms becomes 3725 s;
        // minutes are (3725 % 3600) / 60 = 2 and seconds are 5, giving 02:05.
        duration /= 1000;

        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    static final void onNotificationDialogPositive(Context context, DialogInterface dialog, int which) {
        openNotificationSettings(context);
    }

    /**
     * Does nothing for a null package. Otherwise it broadcasts STOP, then requests transient
     * duckable focus on the music stream with no listener, logging only on success. It then kills
     * the package's background processes whether or not focus was granted, which needs the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    public static void stealAudioFocus(final AudioManager audioManager, Context context,
                                       final String playerPackage) {
        // Return right away if for some reason the playerPackage is null
        if (playerPackage == null) return;

        // Tell the player to stop
        sendMediaCommand(MusicPlayer.MediaCommand2.STOP);

        if (audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Timber.d("Successfully stole audio focus");
        }

        // Kill the player's background processes after taking focus
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(playerPackage);
    }

    // Launches the player if no music is playing and it has not been launched yet
    static final void resumeAfterMedia(AudioManager audioManager, MusicPlayer mediaController) {
        // Runs only when nothing is playing and the app is not marked active. Setting isAppActive
        // first makes later calls do nothing until something resets it. The saved flag is what
        // lets scheduleReturnAfterMedia bring the user back later.
        if (!audioManager.isMusicActive() && !BaseActivity.isAppActive) {
            BaseActivity.isAppActive = true;
            SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", true);

            // A null app info skips the launch, but both flags stay set.
            if (mediaController.getAppInfo() != null) {
                AppUtils.launchApp(mediaController.getAppInfo().packageName);
            }
        }
    }

    public static void scheduleReturnAfterMedia(Handler appHandler) {
        final boolean returnAfterMusic = SharedPrefs.getBoolean("RETURNED_AFTER_MEDIA", false);

        // Show the home screen after the media if the user has enabled it
        if (returnAfterMusic && SharedPrefs.getBoolean("pref_return_after_media", false)) {
            // Both the flag from resumeAfterMedia and the user setting must be true; the return
            // task runs one second later.
            appHandler.postDelayed(ReturnAfterMediaRunnable.instance, 1000);
        }
    }

    public static void animateAlbumCover(final ImageView currentCover, final ImageView nextCover,
                                         Bitmap newCover, boolean nextForward) {
        // Any failure, such as currentCover not holding a BitmapDrawable, is swallowed, leaving
        // the covers as they were at that moment.
        try {
            // Show the old cover on nextCover and put the new cover on currentCover
            nextCover.setVisibility(View.VISIBLE);
            // The old bitmap goes onto nextCover before currentCover is replaced, so the outgoing
            // image can slide away while the new one slides in.
            BitmapDrawable drawable = ((BitmapDrawable) currentCover.getDrawable());
            nextCover.setImageBitmap(drawable.getBitmap());
            nextCover.setLeft(currentCover.getLeft());

            currentCover.setImageBitmap(newCover);

            int screenWidth = AppUtils.getDisplayMetrics().widthPixels;

            // Offsets are in pixels along x only. Going forward, the old cover moves from 0 to
            // -width and the new one from +width to 0; going backward mirrors this. On a
            // 1080-pixel screen, going forward slides the new cover in from 1080 to 0.
            int outStart = 0;
            int outEnd = 0;
            int inStart = -screenWidth;
            int inEnd = 0;

            if (nextForward) {
                outEnd = -screenWidth;

                inStart = screenWidth;
                inEnd = 0;
            } else {
                outEnd = screenWidth;

                inStart = -screenWidth;
                inEnd = 0;
            }

            TranslateAnimation exitAnimation = new TranslateAnimation(outStart, outEnd, 0, 0);
            TranslateAnimation enterAnimation = new TranslateAnimation(inStart, inEnd, 0, 0);

            exitAnimation.setDuration(300);
            enterAnimation.setDuration(300);

            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the temporary cover once it has slid off, ready for the next swap.
                    nextCover.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            nextCover.startAnimation(exitAnimation);
            currentCover.startAnimation(enterAnimation);
        } catch (Exception e) {

        }
    }

    public static void sendMediaCommand(MusicPlayer.MediaCommand2 command) {
        // Receivers must register for this action with the local broadcast manager and read the
        // command from the EXTRA_MEDIA_COMMAND extra as a Serializable enum.
        Intent intent = new Intent("com.allefen.automate.MEDIA_COMMAND");
        intent.putExtra("EXTRA_MEDIA_COMMAND", command);
        AppUtils.sendLocalBroadcast(intent);
    }

    public static void autoStartMusic(final MusicPlayer mediaPlayer, final AudioManager audioManager,
                                      Handler appHandler) {
        final boolean startMusic = SharedPrefs.getBoolean("pref_start_music_player_on_launch", false);
        final boolean playMusic = SharedPrefs.getBoolean("pref_start_music_on_launch", false);
        boolean startApp = SharedPrefs.getBoolean("pref_start_app_on_launch", false);
        boolean musicStopped = !audioManager.isMusicActive();

        // PLAY is posted only if nothing is already playing. The delay is 8 s when the player is
        // also opened (at 4 s), so PLAY comes 4 s after that launch, and 2 s otherwise.
        if (playMusic && musicStopped) {
            // Music should play on launch but is not playing, set a timer
            // to start the music
            appHandler.postDelayed(PlayMusicRunnable.instance, (startMusic ? 8000 : 2000));
        }

        if (startMusic) {
            appHandler.postDelayed(new DelayedMusicCheckRunnable(audioManager, mediaPlayer), 4000);
        } else if (startApp) {
            appHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.launchApp(SharedPrefs.getString("START_APP_ON_LAUNCH_APP", (String) null));
                }
            }, 4000);

            // Start this timer so we can return after a certain time if enabled
            int delay = Integer.parseInt(SharedPrefs.getString("pref_start_app_on_launch_return_time", "-1"));

            // The return time is a string preference in seconds, and a non-numeric value throws
            // NumberFormatException. Values of -1 or 0 disable the return. With 30, home is
            // launched at 30 * 1000 + 4000 = 34000 ms, which is 30 s after the app launch.
            if (delay > 0) {
                appHandler.postDelayed(ResetReturnFlagRunnable.instance, (delay * 1000) + 4000);
            }
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Notification listeners need API 18; below that this always returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return false;

        ComponentName cn = new ComponentName(context, RemoteControlService.class);
        // The secure setting lists the enabled listener components as flattened names; a substring
        // match on this service's flattened name decides the result.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    public static boolean isMusicActive(AudioManager audioManager) {
        return audioManager.isMusicActive();
    }

    /**
     * Clears the flag before going home so a later scheduleReturnAfterMedia posts no further
     * return.
     */
    static final void clearReturnAfterMedia() {
        SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", false);
        AppUtils.launchHomeDefault();
    }

    public static void showNotificationAccessDialog(Context context) {
        // Once the Never button has been pressed, the dialog is never shown again. The positive
        // button opens listener settings and Cancel loads the home screen; dismissing the dialog
        // otherwise does neither.
        if (SharedPrefs.getBoolean("HIDE_NOTIFICATION_ACCESS_DIALOG", false)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.dialog_notif_disabled_title))
                .setMessage(context.getString(R.string.dialog_notif_disabled))
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.dialog_notif_enable_yes), new NotificationDialogClickListener(context))
                .setNeutralButton(context.getString(R.string.never),
                    (dialog, which) -> SharedPrefs.putBoolean("HIDE_NOTIFICATION_ACCESS_DIALOG", true))
                .setNegativeButton(context.getString(R.string.cancel),
                    (dialog, which) -> BaseActivity.loadScreen(HomeFragment.class.getCanonicalName()));
        builder.create().show();
    }

    public static void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // A failure to start the activity is logged rather than thrown; below API 18 nothing
            // happens.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Body of the shared PlayMusicRunnable task.
     */
    static final void playMusic() {
        MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PLAY);
    }
}
