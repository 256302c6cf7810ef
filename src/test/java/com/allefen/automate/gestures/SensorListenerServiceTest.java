package com.allefen.automate.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.allefen.automate.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Hand waves over the proximity sensor turn the bottom navigation forward or back. */
@RunWith(RobolectricTestRunner.class)
public class SensorListenerServiceTest {
  private final List<Integer> directions = new ArrayList<>();
  private Sensor proximity;
  private ShadowSensorManager sensors;

  @Before
  public void setUp() {
    Context app = RuntimeEnvironment.getApplication();
    proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    shadowOf(proximity).setMaximumRange(5f);
    sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    sensors.addSensor(proximity);
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        directions.add(intent.getIntExtra("com.allefen.automate.SENSOR_EVENT_SCREEN_DIRECTION", 0));
      }
    }, new IntentFilter("com.allefen.automate.SENSOR_EVENT"));
    BaseActivity.isResumed = true;
  }

  @After
  public void tearDown() {
    BaseActivity.isResumed = false;
  }

  private void read(float distance, long thenWaitMs) {
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {distance}).build());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenWaitMs));
  }

  @Test
  public void oneWaveGoesForwardTwoGoBackAHoverCancels() {
    SensorListenerService service = Robolectric.buildService(SensorListenerService.class).create().startCommand(0, 1).get();
    assertTrue(sensors.hasListener(service, proximity));

    read(0f, 200);
    read(5f, 1000);
    assertEquals(List.of(1), directions);

    read(0f, 200);
    read(5f, 300);
    read(0f, 200);
    read(5f, 1000);
    assertEquals(List.of(1, -1), directions);

    // A wave, then a hand held still for two seconds: nothing is sent.
    read(0f, 200);
    read(5f, 300);
    read(0f, 2000);
    read(5f, 1000);
    assertEquals(List.of(1, -1), directions);

    // Only the main screen in front turns pages.
    BaseActivity.isResumed = false;
    read(0f, 200);
    read(5f, 1000);
    assertEquals(List.of(1, -1), directions);
  }
}
