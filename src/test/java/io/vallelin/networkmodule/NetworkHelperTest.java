package io.vallelin.networkmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import io.vallelin.networkmodule.utils.NetworkHelper;
import io.vallelin.server.VallelinServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Path settingsFile;
    private VallelinServer server;

    @Before
    public void setUp() throws Exception {
        settingsFile = Files.createTempFile("settings", ".b64");
        server = new VallelinServer(settingsFile, 0);
        System.setProperty("vallelin.server", server.url());
        NetworkHelper.reinitialize(context, "key");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("vallelin.server");
        Files.deleteIfExists(settingsFile);
    }

    @Test
    public void downloadedSettingsAreDecodedAndStoredAsTheMainConfig() throws Exception {
        // Base64 as the settings file holds it, wrapped over several lines.
        String json = "{\"android\":{\"maxIpv4AgeMinutes\":5},\"padding\":\"" + new String(new char[80]).replace('\0', 'x') + "\"}";
        Files.write(settingsFile, Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

        NetworkHelper.downloadConfigAndReinitialize(context, "key");

        assertEquals(5L, NetworkService.get().getMainConfigProvider().getMainConfig().getAndroid().getMaxIpv4AgeMinutes());
    }

    @Test
    public void settingsThatAreNotBase64JsonOrAMissingFileKeepTheDefaults() throws Exception {
        NetworkHelper.blockingDownloadConfig(context, "key");
        Files.write(settingsFile, "not base64 {".getBytes(StandardCharsets.UTF_8));
        NetworkHelper.blockingDownloadConfig(context, "key");

        assertNull(context.getSharedPreferences("xm", Context.MODE_PRIVATE).getString("xm.mainConfig", null));
        assertEquals(60L, NetworkService.get().getMainConfigProvider().getMainConfig().getAndroid().getMaxIpv4AgeMinutes());
    }
}
