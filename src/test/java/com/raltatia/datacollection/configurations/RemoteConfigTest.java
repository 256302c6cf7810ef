package com.raltatia.datacollection.configurations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raltatia.datacollection.TestSdk;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import standin.raltatia.RaltatiaServer;

/**
 * Job 3: the remote config is fetched from the (stand-in) server at most once a day, stored in
 * files/default_config.json and loaded; an unchanged config answers 304. Then the rules that the
 * readers follow: the shipped default config and the defaults of missing sections.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private RaltatiaServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        context = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer();
    }

    @After
    public void tearDown() {
        TestSdk.stopServer(server);
    }

    private ConfigResponse fetch() {
        ConfigRepositoryImpl repository = new ConfigRepositoryImpl(context, TestSdk.CLIENT, new NetworkConfigImpl(),
                Installation.getInstance());
        return RemoteConfigDownloader.getInstance().fetchConfig(context, repository, ConfigManager.getInstance());
    }

    @Test
    public void fetchesOnceADayStoresAndAnswersNotModified() {
        PreferenceManager.setConfigDownloadTime(0L);
        assertEquals(1, fetch().value);
        assertTrue(new File(context.getFilesDir(), "default_config.json").length() > 10);
        assertEquals(7, ConfigManager.getInstance().config.getConfigId());
        assertEquals("standin-1", ConfigManager.getInstance().config.getConfigHash());

        // Within a day nothing is asked
        assertEquals(-2, fetch().value);

        // A day later the server sees the same config hash and answers 304
        PreferenceManager.setConfigDownloadTime(System.currentTimeMillis() - 86400001L);
        assertEquals(2, fetch().value);
        assertTrue(PreferenceManager.getConfigDownloadTime() > System.currentTimeMillis() - 60000L);
    }

    @Test
    public void unreachableServerIsAFailureToRetry() {
        // The setting still names the server, which no longer answers
        server.stop();
        PreferenceManager.setConfigDownloadTime(0L);
        assertEquals(-1, fetch().value);
        assertEquals(0L, PreferenceManager.getConfigDownloadTime());
    }

    @Test
    public void bodyCutOffWhileReadIsAFailureToRetry() {
        PreferenceManager.setConfigDownloadTime(0L);
        final Response cutOff = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, 100, new Buffer().writeUtf8("{\"configId\"")))
                .build();
        ConfigResponse response = RemoteConfigDownloader.getInstance().fetchConfig(context,
                () -> new OkHttpResponseWrapper(cutOff), ConfigManager.getInstance());
        assertEquals(-1, response.value);
        assertEquals(0L, PreferenceManager.getConfigDownloadTime());
    }

    @Test
    public void shippedDefaultConfigAndSectionDefaults() {
        ConfigManager manager = ConfigManager.getInstance();
        // No downloaded file: the raw resource that ships with the package
        new File(context.getFilesDir(), "default_config.json").delete();
        manager.loadDownloadedConfig();
        assertEquals(0, manager.config.getConfigId());
        assertTrue(manager.config.isCoreEnabled());

        // Content without the config sections: every getter falls back to its default
        manager.config.parseContent("{\"content\": {\"config_id\": 3}}");
        manager.config.loadBackgroundConfig();
        manager.config.loadSpeedtestConfig();
        assertEquals(3, manager.config.getConfigId());
        assertFalse(manager.config.isCoreEnabled());
        assertEquals(15000, manager.config.getCorePeriodStandard());
        assertEquals(4, manager.config.getDownloadThreads());

        // Text that is no config at all
        manager.config.parseContent("not json");
        assertEquals(-999, manager.config.getConfigId());
    }
}
