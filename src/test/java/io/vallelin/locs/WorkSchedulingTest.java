package io.vallelin.locs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.zoho.deskportalsdk.DeskTestRunner;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.vallelin.bluetoothscanning.classic.BtClassicScanner;
import io.vallelin.bluetoothscanning.classic.BtClassicScanner_Factory;
import io.vallelin.common.work.WorkFrequencyEnforcer;
import io.vallelin.locs.work.workers.constraint.ConstraintPeriodicSchedule;
import io.vallelin.locs.work.workers.constraint.ConstraintWorker;
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent;
import io.vallelin.persistence.db.WorkReportDb;
import io.vallelin.persistence.db.entity.WorkReportEntity;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeskTestRunner.class)
public class WorkSchedulingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("work", Context.MODE_PRIVATE);

    @Test
    public void frequencyEnforcerLetsWorkRunOnlyAfterItsInterval() {
        WorkFrequencyEnforcer enforcer = new WorkFrequencyEnforcer("sync", prefs, 1, TimeUnit.HOURS);
        assertTrue(enforcer.shouldRun());

        enforcer.saveTimeOfRun(true, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59));
        assertFalse(enforcer.shouldRun());
        enforcer.saveTimeOfRun(false, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61));
        assertTrue(enforcer.shouldRun());
    }

    @Test
    public void constraintScheduleRunsItsWorkerOnceEnqueuedWhichReportsTheRun() throws Exception {
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        WorkManager workManager = WorkManager.getInstance(context);
        ConstraintPeriodicSchedule schedule = new ConstraintPeriodicSchedule(ConstraintWorkerEvent.CHARGING,
                TimeUnit.MINUTES.toMillis(15), true, true, ConstraintWorker.class, false, prefs, null);

        assertTrue(schedule.schedule(workManager));
        assertFalse(schedule.schedule(workManager));

        List<WorkReportEntity> reports = null;
        for (int i = 0; i < 200 && (reports == null || reports.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            reports = Single.fromCallable(() -> WorkReportDb.get(context).workReportDao().getReports("CHARGING"))
                    .subscribeOn(Schedulers.io()).blockingGet();
        }
        assertEquals(1, reports.size());
    }

    @Test
    public void bluetoothClassicScannerFactoryMakesANewScannerOnTheContext() {
        BtClassicScanner_Factory factory = BtClassicScanner_Factory.create(() -> context);
        BtClassicScanner scanner = factory.get();
        assertEquals(context, scanner.getContext());
        assertNotSame(scanner, factory.get());
    }
}
