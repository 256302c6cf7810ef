package com.allefen.automate.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppItem;
import com.allefen.automate.ui.ShortcutsFragmentAppsItemAdapter;
import com.allefen.automate.web.WebFragment;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
  private final List<String> local = new ArrayList<>();
  private final BroadcastReceiver recorder = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) { local.add(intent.getAction()); }
  };
  private ActivityController<BaseActivity> controller;
  private BaseActivity activity;

  private void start() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    activity = controller.get();
    idle();
  }

  @After
  public void close() {
    LocalBroadcastManager.getInstance(activity).unregisterReceiver(recorder);
    controller.pause().stop().destroy();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private <T extends Fragment> T fragment(Class<T> type) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
    return null;
  }

  /** Starts the main screen and opens the apps sheet the way the APPS shortcut does. */
  private ShortcutsManager openAppsSheet() throws InterruptedException {
    start();
    IntentFilter filter = new IntentFilter("com.allefen.automate.APPS_LOADED");
    filter.addAction("com.allefen.automate.EXIT_APP");
    LocalBroadcastManager.getInstance(activity).registerReceiver(recorder, filter);
    BaseActivity.loadScreen(AppsFragment.class.getCanonicalName());
    idle();
    // ShortcutsLoadTask loads off the main thread, then publishes on it.
    for (int i = 0; i < 500 && !local.contains("com.allefen.automate.APPS_LOADED"); i++) {
      Thread.sleep(10);
      idle();
    }
    return fragment(AppsFragment.class).shortcutManager;
  }

  @Test
  public void appsSheetLoadsTheBuiltInShortcutsInOrder() throws Exception {
    ShortcutsManager manager = openAppsSheet();
    assertEquals(List.of("com.allefen.automate.APPS_LOADED"), local);
    List<AppItem> shortcuts = manager.getShortcutItems();
    assertEquals(9, shortcuts.size());
    assertEquals("am-shortcut:com.allefen.automate.shortcut.VOICE", shortcuts.get(0).getPackageName());
    assertEquals("am-shortcut:com.allefen.automate.shortcut.EXIT", shortcuts.get(8).getPackageName());
    assertEquals(activity.getString(R.string.exit), shortcuts.get(8).getLabel());
    // A web shortcut carries its own label; an unknown id gives no item.
    AppItem web = manager.getItemFromShortcutId("com.allefen.automate.shortcut.BROWSER;News;http://127.0.0.1/");
    assertEquals("News", web.getLabel());
    assertNull(manager.getItemFromShortcutId("com.allefen.automate.shortcut.NOPE"));
  }

  @Test
  public void builtInActionsReachTheirTargets() throws Exception {
    ShortcutsManager manager = openAppsSheet();
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

    manager.performAction("am-shortcut:com.allefen.automate.shortcut.VOLUME_UP");
    assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    manager.performAction("am-shortcut:com.allefen.automate.shortcut.MEDIA_NEXT");
    idle();
    int nextKeys = 0;
    for (Intent intent : shadowOf(AutoMateApplication.getInstance()).getBroadcastIntents()) {
      if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
          && ((KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
        nextKeys++;
      }
    }
    assertEquals(2, nextKeys);

    // BROWSER needs a label and an address; without them nothing opens.
    manager.performAction("am-shortcut:com.allefen.automate.shortcut.BROWSER");
    idle();
    assertNull(fragment(WebFragment.class));
    manager.performAction("am-shortcut:com.allefen.automate.shortcut.BROWSER;News;http://127.0.0.1/");
    idle();
    assertEquals("http://127.0.0.1/", fragment(WebFragment.class).getArguments().getString("EXTRA_WEB_URL"));

    manager.performAction("am-shortcut:com.allefen.automate.shortcut.EXIT");
    idle();
    assertTrue(local.contains("com.allefen.automate.EXIT_APP"));
  }

  private static String title(RecyclerView.ViewHolder holder) {
    return ((TextView) holder.itemView.findViewById(R.id.apps_title)).getText().toString();
  }

  @Test
  public void deletingShortcutsOneAfterAnotherRemovesTheTappedOnes() {
    SharedPrefs.putStringSet("pref_enabled_screens", new HashSet<>(Arrays.asList(ShortcutsFragment.class.getCanonicalName())));
    start();
    RecyclerView list = fragment(ShortcutsFragment.class).getView().findViewById(R.id.shortcuts_recyclerview);
    ((ShortcutsFragmentAppsItemAdapter) list.getAdapter()).setDeleteMode(true);
    idle();
    RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
    RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
    String third = title(list.findViewHolderForAdapterPosition(2));

    first.itemView.findViewById(R.id.apps_delete).performClick();
    idle();
    second.itemView.findViewById(R.id.apps_delete).performClick();  // now the top row
    idle();
    assertEquals(third, title(list.findViewHolderForAdapterPosition(0)));
  }

  @Test
  public void dpadArrowsMoveBetweenTheMainTabs() {
    // The phone tab is left out: its page fails to resume (PhoneFragment.onActiveChanged casts to
    // CoordinatorLayout params under a RelativeLayout), which breaks the pager.
    SharedPrefs.putStringSet("pref_enabled_screens", new HashSet<>(Arrays.asList(
        MusicFragment.class.getCanonicalName(), ShortcutsFragment.class.getCanonicalName())));
    start();
    AHBottomNavigationViewPager pager = activity.findViewById(R.id.view_pager);
    assertEquals(0, pager.getCurrentItem());
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    idle();
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    idle();
    assertEquals(2, pager.getCurrentItem());
    activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    idle();
    assertEquals(0, pager.getCurrentItem());
  }
}
