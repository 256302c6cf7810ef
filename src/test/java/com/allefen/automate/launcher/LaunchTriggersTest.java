package com.allefen.automate.launcher;

import static android.content.Intent.ACTION_DOCK_EVENT;
import static android.content.Intent.ACTION_HEADSET_PLUG;
import static android.content.Intent.ACTION_POWER_CONNECTED;
import static android.content.Intent.ACTION_POWER_DISCONNECTED;
import static android.content.Intent.EXTRA_DOCK_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.ExitActivity;
import com.allefen.automate.SplashActivity;
import com.allefen.automate.settings.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Launch and exit triggers: headset, Wi-Fi, charger and dock broadcasts reach the receivers that
 * BackgroundReceiverService registers at run time, Bluetooth ones the manifest's receiver; each
 * starts the splash screen or the exit trampoline through the one LaunchManager.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTriggersTest {
  private static final String SPLASH = SplashActivity.class.getName();
  private static final String EXIT = ExitActivity.class.getName();
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void appNotInFront() {
    BaseActivity.isResumed = false;
  }

  /** Starts the service as BaseActivity does once triggers are set; optionally three seconds ago. */
  private BackgroundReceiverService startService(boolean settled) {
    BackgroundReceiverService service = Robolectric.buildService(BackgroundReceiverService.class).create().startCommand(0, 1).get();
    shadowOf(Looper.getMainLooper()).idle();
    // The start time is wall-clock time, which the looper's clock does not move.
    if (settled) BackgroundReceiverService.startTime -= 3000;
    return service;
  }

  /** The activity the broadcasts started last, if any; each is started as a new task. */
  private String started() {
    shadowOf(Looper.getMainLooper()).idle();
    String name = null;
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      name = next.getComponent().getClassName();
      assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
    return name;
  }

  private static HashSet<String> set(String... values) {
    return new HashSet<>(Arrays.asList(values));
  }

  private void send(String action, String extra, int value) {
    app.sendBroadcast(new Intent(action).putExtra(extra, value));
  }

  /** Hands an ACL broadcast to the manifest's receivers for it, as the system does. */
  private void bluetooth(String action, String deviceName) throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
        deviceName.equals("Car Kit") ? "00:11:22:33:44:55" : "00:11:22:33:44:66");
    shadowOf(device).setName(deviceName);
    Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
      ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
    }
  }

  private void wifi(String ssid, boolean connected) {
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID(ssid); // the platform hands it back in quotes
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    NetworkInfo network = ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true,
        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
  }

  @Test
  public void headsetPlugLaunchesAndUnplugExits() {
    assertTrue(shadowOf(startService(true)).isStoppedBySelf());

    SharedPrefs.putBoolean("pref_headphone_connect_start", true);
    SharedPrefs.putBoolean("pref_headphone_disconnect_exit", true);
    startService(false);
    // A plug within two seconds of the service start is the current state, not a change.
    send(ACTION_HEADSET_PLUG, "state", 1);
    assertNull(started());

    BackgroundReceiverService.startTime -= 3000;
    send(ACTION_HEADSET_PLUG, "state", 1);
    assertEquals(SPLASH, started());
    send(ACTION_HEADSET_PLUG, "state", 0);
    assertEquals(EXIT, started());
  }

  @Test
  public void bluetoothDevicesAreMatchedByName() throws Exception {
    SharedPrefs.putStringSet("pref_bluetooth_devices_startup", set("Car Kit"));
    SharedPrefs.putStringSet("pref_bluetooth_devices_exit", set("Car Kit"));
    bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "Watch");
    bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Watch");
    assertNull(started());

    bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "Car Kit");
    assertEquals(SPLASH, started());
    bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Car Kit");
    assertEquals(EXIT, started());
  }

  @Test
  public void trustedSsidLaunchesAndItsDisconnectExits() {
    SharedPrefs.putStringSet("pref_wifi_devices_startup", set("HomeNet"));
    SharedPrefs.putStringSet("pref_wifi_devices_exit", set("HomeNet"));
    startService(true);
    wifi("Cafe", true);
    wifi("Cafe", false);
    assertNull(started());
    wifi("HomeNet", true);
    assertEquals(SPLASH, started());
    wifi("<unknown ssid>", false);
    assertEquals(EXIT, started());
  }

  private void plugInto(int charger) {
    // The sticky battery state tells which charger it is.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, charger));
    app.sendBroadcast(new Intent(ACTION_POWER_CONNECTED));
  }

  @Test
  public void chosenChargerOrDockLaunchesAndItsRemovalExits() {
    SharedPrefs.putStringSet("pref_launch_on_charger_method", set(BatteryReceiver.CHARGER_USB, BatteryReceiver.CHARGER_CAR_DOCK));
    SharedPrefs.putStringSet("pref_exit_on_charger_method", set(BatteryReceiver.CHARGER_USB, BatteryReceiver.CHARGER_CAR_DOCK));
    // Already docked when the service starts: the sticky dock state is no docking event.
    app.sendStickyBroadcast(new Intent(ACTION_DOCK_EVENT).putExtra(EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_CAR));
    startService(true);
    assertNull(started());

    plugInto(BatteryManager.BATTERY_PLUGGED_AC);
    app.sendBroadcast(new Intent(ACTION_POWER_DISCONNECTED));
    assertNull(started());
    plugInto(BatteryManager.BATTERY_PLUGGED_USB);
    assertEquals(SPLASH, started());
    app.sendBroadcast(new Intent(ACTION_POWER_DISCONNECTED));
    assertEquals(EXIT, started());

    send(ACTION_DOCK_EVENT, EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK);
    assertNull(started());
    send(ACTION_DOCK_EVENT, EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_CAR);
    assertEquals(SPLASH, started());
    send(ACTION_DOCK_EVENT, EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
    assertEquals(EXIT, started());
  }

  @Test
  public void allOptionsWaitsForEveryConfiguredTrigger() throws Exception {
    SharedPrefs.putBoolean("pref_launch_options_all", true);
    SharedPrefs.putBoolean("pref_headphone_connect_start", true);
    SharedPrefs.putStringSet("pref_bluetooth_devices_startup", set("Car Kit"));
    startService(true);

    send(ACTION_HEADSET_PLUG, "state", 1);
    assertNull(started());
    bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "Car Kit");
    assertEquals(SPLASH, started());

    // The launch starts the count again: one trigger alone is not enough.
    bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "Car Kit");
    assertNull(started());
  }

  @Test
  public void allOptionsCountsATriggerMetOverFiveMinutesAgoAsUnmet() throws Exception {
    SharedPrefs.putBoolean("pref_launch_options_all", true);
    SharedPrefs.putBoolean("pref_headphone_connect_start", true);
    SharedPrefs.putStringSet("pref_bluetooth_devices_startup", set("Car Kit"));
    startService(true);

    send(ACTION_HEADSET_PLUG, "state", 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
    bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "Car Kit");
    assertNull(started());
  }
}
