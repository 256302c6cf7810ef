package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;

import com.raltatia.datacollection.utils.DbExporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 8: a table's rows are exported as CSV (appended, the header once), and a crash that
 * CrashCatcher hands to CrashReporter is kept in the app's crash file.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportAndCrashTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void exportAppendsRowsAsCsv() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "TIME"});
        cursor.addRow(new Object[]{1, "cells", 1000L});
        cursor.addRow(new Object[]{2, "a, \"b\"", null});
        DbExporter exporter = new DbExporter(context, "composite_measurements");
        exporter.export(cursor);
        exporter.export(cursor);

        File file = new File(new File(context.getExternalFilesDir(null), "raltatia"), "composite_measurements.csv");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals("_id,name,TIME", lines.get(0));
        assertEquals("1,cells,1000", lines.get(1));
        assertEquals("2,\"a, \"\"b\"\"\",", lines.get(2));
        assertEquals(5, lines.size());
    }

    @Test
    public void crashIsReported() throws Exception {
        assertTrue(CrashCatcher.isInitialised());
        assertSame(CrashCatcher.init(CrashReporter.getInstance()), CrashCatcher.init(CrashReporter.getInstance()));

        CrashReporter.reportException(new IllegalStateException("boom in a routine"));
        String report = new String(Files.readAllBytes(new File(context.getFilesDir(), "ndc_crashes.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(report, report.contains("IllegalStateException: boom in a routine"));
        assertTrue(report, report.contains(" 71.0.0"));
    }
}
