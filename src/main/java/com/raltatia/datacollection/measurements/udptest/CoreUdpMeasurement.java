package com.raltatia.datacollection.measurements.udptest;

import android.content.ContentValues;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * A UDP echo test against a server that the config picks: numbered datagrams are sent at the
 * configured interval and each echo's round trip is timed. Finishes on a background thread.
 */
public class CoreUdpMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private volatile UdpResult result;

    /**
     * Datagrams sent and echoed, and the mean round trip of the echoes (-1 without any).
     */
    static final class UdpResult implements Saveable {
        int sent;
        int received;
        long totalRoundTripMillis;

        @Override
        public ContentValues toContentValues(ContentValues contentValues) {
            DbUtils.putValue(contentValues, "UDP_SENT", sent);
            DbUtils.putValue(contentValues, "UDP_RECEIVED", received);
            DbUtils.putValue(contentValues, "UDP_RTT_MEAN", received == 0 ? -1f : (float) totalRoundTripMillis / received);
            return contentValues;
        }

        @Override
        public ScheduleManager.Event getEvent() {
            return ScheduleManager.Event.EMPTY;
        }
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        final UdpConfig config = ConfigManager.getInstance().pickRandomUdpTestConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                result = config.isValid() ? runTest(config) : null;
                notifyFinished();
            }
        }, "CoreUdpMeasurement").start();
    }

    @NonNull
    private static UdpResult runTest(@NonNull UdpConfig config) {
        UdpResult udpResult = new UdpResult();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(config.timeoutMillis);
            InetSocketAddress server = new InetSocketAddress(config.host, config.port);
            byte[] payload = new byte[Math.max(config.packetSize, 4)];
            byte[] reply = new byte[payload.length];
            for (int i = 0; i < config.packets; i++) {
                ByteBuffer.wrap(payload).putInt(0, i);
                long sentAt = SystemClock.elapsedRealtime();
                socket.send(new DatagramPacket(payload, payload.length, server));
                udpResult.sent++;
                try {
                    DatagramPacket echo = new DatagramPacket(reply, reply.length);
                    socket.receive(echo);
                    while (echo.getLength() >= 4 && ByteBuffer.wrap(reply).getInt(0) < i) {
                        // An echo of an earlier datagram that came after its timeout is skipped.
                        echo.setLength(reply.length);
                        socket.receive(echo);
                    }
                    if (echo.getLength() >= 4 && ByteBuffer.wrap(reply).getInt(0) == i) {
                        udpResult.received++;
                        udpResult.totalRoundTripMillis += SystemClock.elapsedRealtime() - sentAt;
                    }
                } catch (SocketTimeoutException lost) {
                    // A datagram without an echo in time counts as lost.
                }
                SystemClock.sleep(config.intervalMillis);
            }
        } catch (IOException | IllegalArgumentException ignored) {
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return udpResult;
    }

    @Override
    public final Saveable getResult() {
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_UDP;
    }
}
