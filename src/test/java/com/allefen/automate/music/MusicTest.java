package com.allefen.automate.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
  private final Context app = RuntimeEnvironment.getApplication();

  private void install(String pkg) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.enabled = true;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  @Test
  public void mediaCommandReachesThePlayerChosenForTheSdkAsMediaKeys() {
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(controller.get().musicController instanceof RemoteMediaPlayerLollipop);

    // No media session is attached, so commands go out as media-button key presses: a
    // MEDIA_COMMAND broadcast, then the Music tab's back-30-seconds button.
    MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.NEXT);
    shadowOf(Looper.getMainLooper()).idle();
    controller.get().findViewById(R.id.music_button_prev_30).performClick();
    List<String> keys = new ArrayList<>();
    for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
      }
    }
    assertEquals(List.of("down " + KeyEvent.KEYCODE_MEDIA_NEXT, "up " + KeyEvent.KEYCODE_MEDIA_NEXT,
        "down " + KeyEvent.KEYCODE_MEDIA_REWIND, "up " + KeyEvent.KEYCODE_MEDIA_REWIND), keys);
    controller.pause().stop().destroy();
  }

  @Test
  public void defaultPlayerFallsBackToTheFirstInstalledKnownPlayer() {
    install("org.videolan.vlc");
    install("com.example.notaplayer");
    SharedPrefs.putString("pref_default_media_player", "com.spotify.music"); // not installed

    assertEquals("org.videolan.vlc", MusicUtils.getDefaultPlayerPackage());
    assertEquals("org.videolan.vlc", SharedPrefs.getString("pref_default_media_player", (String) null));
    assertEquals(1, MediaPlayers.loadPlayers().size());
    assertEquals(Color.parseColor("#FF8800"), MediaPlayers.getPlayerColor("org.videolan.vlc"));
    assertEquals(AppUtils.getColorSafe(R.color.music_button), MediaPlayers.getPlayerColor("com.example.notaplayer"));
  }

  @Test
  public void noDefaultPlayerWhenTheSavedOneIsGoneAndNoKnownPlayerIsInstalled() {
    SharedPrefs.putString("pref_default_media_player", "com.spotify.music"); // not installed

    assertNull(MusicUtils.getDefaultPlayerPackage());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(R.string.no_compatible_players), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void volumeFollowsSpeedBetweenTheStoredLimits() {
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    new SpeedVolumeController(audio).adjustVolume(50);
    assertEquals("off by default", 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    SharedPrefs.putBoolean("pref_volume_changes_with_speed", true);
    SpeedVolumeController metric = new SpeedVolumeController(audio);
    metric.adjustVolume(50);
    assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    metric.adjustVolume(180);
    assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    metric.adjustVolume(-1);
    assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    SharedPrefs.putBoolean("pref_speed_units", false);
    new SpeedVolumeController(audio).adjustVolume(31);
    assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }
}
