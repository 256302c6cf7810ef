package io.vallelin.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.vallelin.server.VallelinServer;
import io.vallelin.xlog.data.ExceptionLog;
import io.vallelin.xlog.data.LogRepository;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XLoggerTest {

    private VallelinServer server;
    private final XLog.Tree tree = new XLog.DefaultLogTree();

    @Before
    public void setUp() throws Exception {
        server = new VallelinServer(null, 0);
        System.setProperty("vallelin.server", server.url());
    }

    @After
    public void tearDown() {
        XLog.uproot(tree);
        server.close();
        System.clearProperty("vallelin.server");
    }

    private XLogger.Builder builder() {
        return new XLogger.Builder().setApplication(RuntimeEnvironment.getApplication())
                .setExceptionApiKey("key").setReleaseTree(tree).setLogLevel(Log.INFO)
                .setLogBatchMinimum(3).setLogBatchMaximum(4).setBatchMinimum(2).setBatchMaximum(10);
    }

    private static <T> T off(Callable<T> query) {
        return Single.fromCallable(query).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JsonArray sentRows(String body, String field) {
        return new JsonParser().parse(new JsonParser().parse(body).getAsJsonObject().get(field).getAsString()).getAsJsonArray();
    }

    @Test
    public void logsAreStoredThenSentInBatchesAndLogcatFollowsItsSetting() throws Exception {
        XLogger logger = builder().setRemoteLogEnabled(true).setLogcatEnabled(true).build();
        logger.init();
        LogRepository repository = XLogger.getInstance().getLogRepository();

        XLog.d("below the log level");
        XLog.i("one");
        XLog.i("two");
        await(() -> off(() -> repository.getLogDao().getLogsCount().blockingGet()) == 2L);
        assertTrue(server.received("xlog/logs").isEmpty());

        XLog.i("three");
        await(() -> server.received("xlog/logs").size() == 1);
        JsonArray rows = sentRows(server.received("xlog/logs").get(0), "logs");
        assertEquals(3, rows.size());
        assertEquals("one", rows.get(0).getAsJsonObject().get("message").getAsString());
        await(() -> off(() -> repository.getLogDao().getLogsCount().blockingGet()) == 0L);
        assertTrue(ShadowLog.getLogsForTag("XLog").stream().anyMatch(l -> l.msg.equals("three")));

        ShadowLog.reset();
        logger.reinitialize(builder().setRemoteLogEnabled(true).setLogBatchMinimum(1).setLogBatchMaximum(1));
        XLog.i("quiet");
        await(() -> server.received("xlog/logs").size() == 2);
        assertTrue(ShadowLog.getLogsForTag("XLog").isEmpty());
    }

    @Test
    public void logsStayWhileTheServerCannotBeReachedAndGoWithTheNextBatch() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("vallelin.server", "http://127.0.0.1:" + closedPort + "/");
        XLogger logger = builder().setRemoteLogEnabled(true).setRetryEnabled(true).build();
        logger.init();
        XLog.i("a");
        XLog.i("b");
        XLog.i("c");
        XLog.i("d");
        LogRepository repository = XLogger.getInstance().getLogRepository();
        await(() -> off(() -> repository.getLogDao().getLogsCount().blockingGet()) == 4L);
        Thread.sleep(1000);
        assertEquals(4L, (long) off(() -> repository.getLogDao().getLogsCount().blockingGet()));

        System.setProperty("vallelin.server", server.url());
        logger.reinitialize(builder().setRemoteLogEnabled(true));
        XLog.i("e");
        await(() -> server.received("xlog/logs").size() == 1);
        // At most logBatchMaximum rows go in one batch; the rest wait for the next.
        assertEquals(4, sentRows(server.received("xlog/logs").get(0), "logs").size());
    }

    @Test
    public void caughtExceptionsAreCountedAndSentOnceTheBatchMinimumIsReached() throws Exception {
        XLogger logger = builder().setSaveCaughtXLogs(true).setSendXLogsWithBatchSize(true).build();
        logger.init();
        LogRepository repository = XLogger.getInstance().getLogRepository();

        RuntimeException first = new RuntimeException("first");
        XLog.e(first);
        XLog.e(first);
        await(() -> {
            ExceptionLog row = off(() -> repository.getExceptionDao().getExceptionLogs(10, false, false)).stream().findFirst().orElse(null);
            return row != null && row.getTotal() == 2;
        });
        // The first pass of a bucket only records its start time, so nothing is sent yet.
        assertTrue(server.received("xlog/exceptions").isEmpty());

        XLog.e(new IllegalStateException("second"));
        await(() -> server.received("xlog/exceptions").size() == 1);
        JsonArray rows = sentRows(server.received("xlog/exceptions").get(0), "exceptions");
        assertEquals(2, rows.size());
        await(() -> off(() -> repository.getExceptionDao().countExceptionLogs(false, false)) == 0);
    }

    @Test
    public void uncaughtExceptionsAreStoredUnlessThrownFromASuppressedPackage() throws Exception {
        XLogger logger = builder().setSaveUncaughtXLogs(true).build();
        logger.init();
        logger.reinitialize(builder().setSaveUncaughtXLogs(true).setSuppressedPackages("java.lang"));
        LogRepository repository = XLogger.getInstance().getLogRepository();

        Thread suppressed = new Thread(() -> Integer.parseInt("x"));
        suppressed.start();
        suppressed.join();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crash.start();
        crash.join();

        await(() -> off(() -> repository.getExceptionDao().countExceptionLogs(true, true)) == 1);
        Thread.sleep(1000);
        List<ExceptionLog> rows = off(() -> repository.getExceptionDao().getExceptionLogs(10, true, true));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getError().endsWith(":crash"));
        // Only the handler of the reinitialized logger stores it.
        assertEquals(1, rows.get(0).getTotal());
    }

    @Test
    public void exceptionsWhoseMessagesLookLikePatternsAreStoredApart() throws Exception {
        XLogger logger = builder().setSaveCaughtXLogs(true).build();
        logger.init();
        LogRepository repository = XLogger.getInstance().getLogRepository();

        XLog.e(new RuntimeException("100%"));
        await(() -> off(() -> repository.getExceptionDao().countExceptionLogs(false, false)) == 1);
        XLog.e(new RuntimeException("1%"));
        await(() -> off(() -> repository.getExceptionDao().countExceptionLogs(false, false)) == 2);
    }

    @Test
    public void aCaughtExceptionWithoutStackFramesIsStored() throws Exception {
        XLogger logger = builder().setSaveCaughtXLogs(true).build();
        logger.init();
        LogRepository repository = XLogger.getInstance().getLogRepository();

        RuntimeException frameless = new RuntimeException("frameless");
        frameless.setStackTrace(new StackTraceElement[0]);
        XLog.e(frameless);
        await(() -> off(() -> repository.getExceptionDao().countExceptionLogs(false, false)) == 1);
    }
}
