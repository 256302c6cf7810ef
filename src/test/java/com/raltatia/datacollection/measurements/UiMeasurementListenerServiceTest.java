package com.raltatia.datacollection.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.raltatia.datacollection.TestSdk;
import com.raltatia.datacollection.measurements.templates.OnMeasurementListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5, the UI part: a client bound to UiMeasurementListenerService registers with what 1, gets
 * each UI measurement as a what 3 message with the translated fields, and leaves with what 2.
 */
@RunWith(RobolectricTestRunner.class)
public class UiMeasurementListenerServiceTest {

    private static void send(Messenger service, int what, Messenger client) throws RemoteException {
        Message message = Message.obtain(null, what);
        message.replyTo = client;
        service.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundClientGetsTheFieldsOfEachMeasurement() throws Exception {
        TestSdk.reset();
        final List<Message> received = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received.add(Message.obtain(message));
            }
        });
        UiMeasurementListenerService service = Robolectric.setupService(UiMeasurementListenerService.class);
        Messenger messenger = new Messenger(service.onBind(new Intent()));

        send(messenger, 1, client);
        assertEquals(1, UiMeasurement.listeners.size());

        GenericMeasurementResult.Builder builder = GenericMeasurementResult.builder();
        builder.name = "ui";
        for (OnMeasurementListener listener : UiMeasurement.listeners) {
            listener.onMeasurement(builder.build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(3, received.get(0).what);
        Bundle fields = received.get(0).getData();
        assertEquals("UNKNOWN", fields.getString("network_generation"));
        assertEquals("UNKNOWN", fields.getString("strength_type"));
        assertFalse(fields.getBoolean("is_wifi_connected"));
        assertEquals(-1, fields.getInt("network_connection_type"));

        send(messenger, 2, client);
        assertTrue(UiMeasurement.listeners.isEmpty());
    }
}
