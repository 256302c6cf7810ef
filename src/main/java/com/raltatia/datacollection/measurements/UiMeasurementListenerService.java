/*
 * Bound service that relays UI measurement results to client processes over Messenger. A client
 * sends what 1 to register its replyTo messenger and what 2 to leave. While clients are
 * registered, a single listener is attached to UiMeasurement. That listener sends each result as
 * what 3, and each neighbour cell list as 4, then a run of 5s, then 6, with the fields carried in
 * the message bundle. A failed send to any client drops all clients and detaches the listener.
 */
package com.raltatia.datacollection.measurements;

import android.app.Service;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.base.LocationDataStoreFactory;
import com.raltatia.datacollection.measurements.base.SingleCellScanMeasurementResult;
import com.raltatia.datacollection.measurements.templates.OnMeasurementListener;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.uitranslators.FieldsFromCellScan;
import com.raltatia.datacollection.uitranslators.FieldsFromGenericMeasurement;
import com.raltatia.datacollection.uitranslators.UiFields;
import com.raltatia.datacollection.uitranslators.UiFieldsForOs;
import com.raltatia.datacollection.uitranslators.UiFieldsOfNeighbourCellsForOs;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UiMeasurementListenerService extends Service {
    @NonNull
    static final Set<Messenger> clients = new CopyOnWriteArraySet<>();
    /**
     * Created once and reused, so the instance removed from UiMeasurement is the same one that was
     * added.
     */
    private OnMeasurementListener listener;
    final Messenger messenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1:
                    // Adding the listener again on each registration changes nothing, since
                    // UiMeasurement keeps it only once.
                    UiMeasurement.addListener(UiMeasurementListenerService.this.getOrCreateListener(UiMeasurementListenerService.clients));
                    UiMeasurementListenerService.clients.add(message.replyTo);
                    return;
                case 2:
                    UiMeasurementListenerService.clients.remove(message.replyTo);
                    // The listener is detached only when the last client leaves.
                    if (UiMeasurementListenerService.clients.size() == 0) {
                        UiMeasurement.removeListener(UiMeasurementListenerService.this.getOrCreateListener(UiMeasurementListenerService.clients));
                        return;
                    }
                    return;
                default:
                    super.handleMessage(message);
                    return;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    private OnMeasurementListener getOrCreateListener(@NonNull final Set<Messenger> set) {
        if (this.listener == null) {
            this.listener = new OnMeasurementListener() {
                @Override
                public void onMeasurement(Saveable saveable) {
                    for (Messenger messenger : set) {
                        // The Saveable is cast to GenericMeasurementResult, translated to UI
                        // fields with the current location data store, and sent to each client.
                        UiMeasurementListenerService.this.sendFields(messenger, 3, new UiFieldsForOs(new FieldsFromGenericMeasurement((GenericMeasurementResult) saveable), LocationDataStoreFactory.getDataStore()));
                    }
                }

                @Override
                public final void onCellScanList(@NonNull List<Saveable> list) {
                    for (Messenger messenger : set) {
                        // 4 and 6 mark the start and end of the neighbour cell list
                        UiMeasurementListenerService.this.sendWhat(messenger, 4);
                        for (Saveable saveable : list) {
                            UiMeasurementListenerService.this.sendFields(messenger, 5, new UiFieldsOfNeighbourCellsForOs(new FieldsFromCellScan((SingleCellScanMeasurementResult) saveable)));
                        }
                        UiMeasurementListenerService.this.sendWhat(messenger, 6);
                    }
                }
            };
        }
        return this.listener;
    }

    private void clearAndUnregister() {
        clients.clear();
        // May be called after a failed send while the listener is still looping over clients; the
        // copy-on-write set lets that loop finish over its snapshot.
        UiMeasurement.removeListener(getOrCreateListener(clients));
    }

    private void sendWhat(@NonNull Messenger messenger, int i) {
        Message message = new Message();
        message.what = i;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            clearAndUnregister();
        }
    }

    private void sendFields(@NonNull Messenger messenger, int i, @NonNull UiFields uiFields) {
        Message message = new Message();
        message.what = i;
        message.setData(uiFields.toBundle());
        try {
            messenger.send(message);
        } catch (DeadObjectException e) {
            clearAndUnregister();
        } catch (RemoteException | IllegalArgumentException e) {
            clearAndUnregister();
        }
    }
}
