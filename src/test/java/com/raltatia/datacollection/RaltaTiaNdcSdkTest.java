package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import com.raltatia.datacollection.exceptions.ApiKeyErrorException;
import com.raltatia.datacollection.exceptions.RaltaTiaSdkParam;
import com.raltatia.datacollection.exceptions.SdkNotInitialisedException;
import com.raltatia.datacollection.measurements.invariable.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: initialising from the public entry points. A key that the package cannot read ends as
 * the code says, and the calls that need a key refuse; the exposed calls that need none answer.
 */
@RunWith(RobolectricTestRunner.class)
public class RaltaTiaNdcSdkTest {

    @Test
    public void unreadableKeyEndsNotInitialised() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String unreadable = Base64.encodeToString(new byte[48], Base64.NO_WRAP);
        try {
            RaltaTiaNdcSdk.initialiseSdk(context, new RaltaTiaSdkParam(unreadable), true);
            fail("an unreadable key was accepted");
        } catch (ApiKeyErrorException expected) {
            // the key is refused
        }
        assertEquals(context, RaltaTiaNdcSdk.appContext);
        try {
            RaltaTiaNdcSdk.startDataCollection(context);
            fail("collection started without a key");
        } catch (SdkNotInitialisedException expected) {
            // no key stored
        }
        try {
            RaltaTiaNdcSdk.stopDataCollection(context);
            fail("collection stopped without a key");
        } catch (SdkNotInitialisedException expected) {
            // no key stored
        }
    }

    @Test
    public void exposedCallsAnswerWithoutKey() {
        Context context = RuntimeEnvironment.getApplication();
        RaltaTiaNdcSdk.appContext = context;
        assertEquals("71.0.0(no-client-code-set)", RaltaTiaNdcSdk.getSdkVersionFull());
        assertFalse(RaltaTiaNdcSdk.isInRaltaTiaProcess(context));

        Robolectric.setupContentProvider(RaltatiaContentProvider.class, "com.allefen.automate.raltatia.provider");
        String identifier = RaltaTiaNdcSdk.getClientIdentifier(context);
        assertEquals(Installation.getInstance().getValue(Installation.Invariant.DEVICE_ID_TIME), identifier);
        assertTrue(identifier.length() > 0);
    }
}
