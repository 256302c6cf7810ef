package com.raltatia.datacollection.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;

import com.raltatia.datacollection.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * Job 5: a core measurement runs its parts (time, battery, screen, Wi-Fi, sensors, cells, ...) and
 * stores them as one row of the composite_measurements table.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsJobTest {

    @Test
    public void coreMeasurementStoresOneRowOfItsParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));

        CoreMeasurement measurement = new CoreMeasurement();
        final CountDownLatch finished = new CountDownLatch(1);
        measurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        long before = System.currentTimeMillis();
        measurement.perform(new MeasurementInstruction("core",
                MeasurementManager.MeasurementClass.CORE, null, true));

        assertTrue("core measurement finished", Clock.await(finished, 20));
        Cursor cursor = MeasurementDatabase.getInstance().getDatabase()
                .rawQuery("select * from composite_measurements", null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("TIME")) >= before);
            assertEquals(50f, cursor.getFloat(cursor.getColumnIndexOrThrow("BAT_LEVEL")), 0.01f);
        } finally {
            cursor.close();
        }
    }
}
