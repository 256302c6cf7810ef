package data.acquisition.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import data.acquisition.sdk.generic.Generic;
import data.acquisition.sdk.server.EndpointServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The jobs of Client, from Engine on: Client's native-lib cannot load on this host. Sends go to
 * the loopback EndpointServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private EndpointServer server;

  @Before
  public void setUp() throws Exception {
    server = new EndpointServer();
    System.setProperty(Engine.ENDPOINT_PROPERTY, server.url());
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty(Engine.ENDPOINT_PROPERTY);
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  private void simulateFix(String provider, double latitude) {
    Location location = new Location(provider);
    location.setLatitude(latitude);
    location.setLongitude(13.4);
    location.setAccuracy(8);
    location.setTime(1000);
    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private JsonObject received(int index) {
    return new JsonParser().parse(server.received().get(index)).getAsJsonObject();
  }

  @Test
  public void setupKeepsTheKeysAndTheTestFlag() {
    Engine.init(true, "secret", "access", "app-1", false);
    Engine engine = Engine.getInstance(app);
    assertTrue(engine == Engine.getInstance(app));
    PreferenceManager preferences = new PreferenceManager(app);
    assertEquals("app-1", preferences.getAppToken());
    assertEquals("ssecca", preferences.getPrefAppAccess()); // Configuration keeps keys reversed
    assertEquals("terces", preferences.getPrefAppSecret());
    assertTrue(preferences.getPrefIsTest());
  }

  @Test
  public void trackingLocationSendsEachFixThroughTheLocationFilter() throws Exception {
    Engine.init(false, "secret", "access", "app-1", false);
    Engine.getInstance(app).trackLocation();
    PreferenceManager preferences = new PreferenceManager(app);
    assertTrue(preferences.getPrefIsLocationStarted());

    simulateFix(LocationManager.GPS_PROVIDER, 52.5);
    await(() -> server.received().size() == 1);
    JsonObject fix = received(0).getAsJsonArray("locations").get(0).getAsJsonObject();
    assertEquals(52.5, fix.get("latitude").getAsDouble(), 1e-9);
    assertEquals("gps", fix.get("provider").getAsString());
    assertEquals("robolectric", received(0).getAsJsonObject("device_info").get("model").getAsString());
    assertEquals(1000, preferences.getPrefLastLocationTime());
    await(() -> preferences.getPrefLocationData().isEmpty()); // dropped once accepted
  }

  @Test
  public void trackingGenericDataSendsTheAllowedFieldsAndAnswersTheCallback() throws Exception {
    Engine.init(false, "secret", "access", "app-1", false);
    Engine engine = Engine.getInstance(app);
    engine.setGenericData(new Generic().put("event", "door").put("email", "a@b.c").put("password", "x"));
    String[] answer = new String[2];
    CountDownLatch done = new CountDownLatch(1);
    engine.track(new Engine.Callback() {
      @Override
      public void onError(String errorMsg) {
        answer[1] = errorMsg;
        done.countDown();
      }

      @Override
      public void onSuccess(String response) {
        answer[0] = response;
        done.countDown();
      }
    });
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals("{\"received\":1}", answer[0]);
    JsonObject generic = received(0).getAsJsonObject("generic");
    assertEquals("door", generic.get("event").getAsString());
    assertEquals("a@b.c", generic.get("email").getAsString());
    assertFalse(generic.has("password"));
    assertTrue(new PreferenceManager(app).getLastGenericTime() > 0);
  }

  @Test
  public void preferencesKeepTheirValuesWithTheirDefaults() {
    PreferenceManager preferences = new PreferenceManager(app);
    assertNull(preferences.getAppToken());
    assertEquals("", preferences.getPrefLocationData());
    assertEquals(0L, preferences.getLastGenericTime());
    assertFalse(preferences.getPrefIsIMU());
    preferences.setPrefIpAddress("10.1.2.3");
    preferences.setLastGenericTime(42L);
    preferences.setPrefIsIMU(true);
    PreferenceManager reopened = new PreferenceManager(app);
    assertEquals("10.1.2.3", reopened.getPrefIpAddress());
    assertEquals(42L, reopened.getLastGenericTime());
    assertTrue(reopened.getPrefIsIMU());
  }

  @Test
  public void filtersKeepOnlyTheFieldsOnTheirOwnAllowList() {
    DataFilter filter = new DataFilter(app);
    assertFalse(filter.isDeviceInfoFieldNeedToBeFiltered("model"));
    assertTrue(filter.isDeviceInfoFieldNeedToBeFiltered("serial"));
    assertFalse(filter.isLocationFieldNeedToBeFiltered("latitude"));
    assertTrue(filter.isLocationFieldNeedToBeFiltered("email"));
    assertFalse(filter.isGenericFieldNeedToBeFiltered("email"));
    assertTrue(filter.isGenericFieldNeedToBeFiltered("latitude"));
  }

  @Test
  public void passiveFixesWaitUntilASendSucceeds() throws Exception {
    System.setProperty(Engine.ENDPOINT_PROPERTY, "http://127.0.0.1:0/track"); // refused
    Engine.init(false, "secret", "access", "app-1", true);
    Engine.getInstance(app).trackLocation();
    PreferenceManager preferences = new PreferenceManager(app);
    simulateFix(LocationManager.PASSIVE_PROVIDER, 1.0);
    Thread.sleep(300);
    assertTrue(preferences.getPrefLocationData().contains("1.0"));

    System.setProperty(Engine.ENDPOINT_PROPERTY, server.url());
    simulateFix(LocationManager.PASSIVE_PROVIDER, 2.0);
    await(() -> server.received().size() == 1);
    assertEquals(2, received(0).getAsJsonArray("locations").size());
  }
}
