package io.vallelin.networkmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vallelin.networkmodule.data.ConsentType;
import io.vallelin.networkmodule.data.LocationResponse;
import io.vallelin.networkmodule.data.NetworkResource;
import io.vallelin.networkmodule.network.PacketSize;
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository;
import io.vallelin.networkmodule.network.location.LocationsSendErrorConsumer;
import io.vallelin.networkmodule.network.location.LocationsSendSuccessConsumer;
import io.vallelin.networkmodule.network.log.DataUsageRepository;
import io.vallelin.networkmodule.utils.EncoderHelper;
import io.vallelin.server.VallelinServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private VallelinServer server;
    private NetworkService service;

    @Before
    public void setUp() throws Exception {
        server = new VallelinServer(null, 0);
        System.setProperty("vallelin.server", server.url());
        service = NetworkService.init(context, "key");
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("vallelin.server");
    }

    private static List<NetworkResource<String>> ipv4(Ipv4Repository repository) throws InterruptedException {
        List<NetworkResource<String>> updates = new ArrayList<>();
        repository.getClientIPV4Address(updates::add);
        for (int i = 0; i < 200 && updates.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return updates;
    }

    @Test
    public void publicIpv4IsFetchedThenServedFromTheCacheUntilItExpires() throws Exception {
        List<NetworkResource<String>> updates = ipv4(service.getIpv4Repository());
        assertTrue(updates.get(0) instanceof NetworkResource.Loading);
        assertEquals(new NetworkResource.Success<>("127.0.0.1"), updates.get(1));

        // Younger than maxIpv4AgeMinutes (60 by default): the stored address is answered.
        context.getSharedPreferences("xm", Context.MODE_PRIVATE).edit().putString("key:v4", "10.0.0.1")
                .putLong("key:last_v4_saved", System.currentTimeMillis() - 59 * 60_000L).commit();
        assertEquals(new NetworkResource.Success<>("10.0.0.1"), ipv4(service.getIpv4Repository()).get(1));

        context.getSharedPreferences("xm", Context.MODE_PRIVATE).edit()
                .putLong("key:last_v4_saved", System.currentTimeMillis() - 60 * 60_000L).commit();
        assertEquals(new NetworkResource.Success<>("127.0.0.1"), ipv4(service.getIpv4Repository()).get(1));
    }

    @Test
    public void dataUsageIsPushedOnceTheStoredSampleIsADayOld() {
        DataUsageRepository repository = service.dataUsageRepository("gaid-1");
        long day = 86_400_000L;
        repository.updatePacketSize(new PacketSize("mobile", 100, day));
        repository.updatePacketSize(new PacketSize("mobile", 150, 2 * day - 1));
        assertTrue(server.received("data-usage").isEmpty());

        repository.updatePacketSize(new PacketSize("mobile", 250, 3 * day));
        assertEquals(1, server.received("data-usage").size());
        JsonObject request = new JsonParser().parse(server.received("data-usage").get(0)).getAsJsonObject();
        assertEquals("gaid-1", request.get("gaid").getAsString());
        JsonObject sample = new JsonParser().parse(request.get("data").getAsString()).getAsJsonObject();
        assertEquals(2 * day - 1, sample.get("timestamp").getAsLong());
        assertEquals(150, sample.get("dataSize").getAsLong());
    }

    @Test
    public void gdprConsentGoesToTheFieldOfItsRegion() {
        EncoderHelper helper = new EncoderHelper(new Gson());
        JsonObject inside = new JsonParser().parse(helper.getEncryptedGdprEventBody("ad-1", ConsentType.GRANTED, "DE", true).getData()).getAsJsonObject();
        JsonObject outside = new JsonParser().parse(helper.getEncryptedGdprEventBody("ad-1", ConsentType.DENIED, null, false).getData()).getAsJsonObject();

        assertEquals("ad-1", inside.get("advertisingId").getAsString());
        assertEquals(1, inside.getAsJsonObject("policy").get("euConsent").getAsInt());
        assertFalse(inside.getAsJsonObject("policy").has("gdprConsent"));
        assertEquals(0, outside.getAsJsonObject("policy").get("gdprConsent").getAsInt());
        assertFalse(outside.getAsJsonObject("policy").has("euConsent"));
    }

    @Test
    public void locationSendConsumersReportSuccessAndError() throws Exception {
        List<NetworkResource<Boolean>> updates = new ArrayList<>();
        new LocationsSendSuccessConsumer<LocationResponse>(updates::add).accept(new LocationResponse());
        IllegalStateException failure = new IllegalStateException("down");
        new LocationsSendErrorConsumer<Throwable>(updates::add).accept(failure);

        assertEquals(new NetworkResource.Success<>(true), updates.get(0));
        assertSame(failure, ((NetworkResource.Error<Boolean>) updates.get(1)).getThrowable());
    }
}
