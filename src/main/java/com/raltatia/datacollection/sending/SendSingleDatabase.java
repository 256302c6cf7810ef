/*
 * Uploads one measurement table to the server in passes. Each pass reads a fresh cursor of rows,
 * optionally exports it, gzips it into a JSON body through DatabaseJsonUtils, posts it with
 * client-id and HMAC headers, deletes the sent id range on success, and records the attempt
 * through SendingDatabase.RowInserter. One shared instance runs every upload under a single lock,
 * and the failure count it keeps is reset at the start of each call. Passes stop after ten chunks,
 * after two failures in a row, on an empty table, or when fewer than ten rows are left after the
 * first pass.
 */
package com.raltatia.datacollection.sending;

import android.Manifest;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.exceptions.ExceptionsInterface;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.base.TimeMeasurementResult;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.MeasurementDb;
import com.raltatia.datacollection.measurements.templates.SessionMeasurementDatabase;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.utils.DbExporter;
import com.raltatia.datacollection.utils.DbUtils;
import com.raltatia.datacollection.utils.NetworkUtils;
import com.raltatia.datacollection.utils.TrafficStatTagger;
import com.raltatia.datacollection.utils.Utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SendSingleDatabase {

    /**
     * Guards failureCount and the whole upload loop, so calls for different tables run one after
     * another and never interleave.
     */
    private final Object lock = new Object();
    private int failureCount = 0;

    /**
     * Supplies the client id and the HMAC key for requests. Every getInstance call overwrites it,
     * so an upload already in progress uses the listener passed most recently.
     */
    private ExceptionsInterface exceptionsListener;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class SingletonHolder {
        private static final SendSingleDatabase instance = new SendSingleDatabase();
    }

    @NonNull
    public static SendSingleDatabase getInstance(ExceptionsInterface exceptionListener) {
        SendSingleDatabase instance = SingletonHolder.instance;
        instance.exceptionsListener = exceptionListener;
        return instance;
    }

    public enum SendSchedule {
        IMMEDIATE,
        STANDARD,
        DAILY,
        TEST
    }

    public final void uploadTable(
            @NonNull final MeasurementManager.MeasurementClass measurementClass,
            @NonNull final HasDbTable table, @Nullable final MeasurementDb db,
            SendSchedule sendSchedule) {
        String tableName = table.getTableName();
        // Nothing is read or sent while the installation id is invalid.
        if (Utils.isInstallationIdInvalid()) {
            return;
        }
        synchronized (lock) {
            DbUtils.prepareTable(db, tableName);
            failureCount = 0;
            // chunkSize does not limit the query; the rows come from table.getCursor. It is used
            // only to spot a short remainder after the first pass.
            final int chunkSize = 10;
            final int maxChunk = 10;
            final int desiredFailures = 2;
            long timeStart;
            long duration;

            int counter = 0;
            // A success resets failureCount to zero. For example, the sequence fail, success, fail
            // keeps looping, while fail, fail ends the loop.
            while (counter < maxChunk
                    && failureCount < desiredFailures) {
                SendingDatabase.RowInserter inserter = new SendingDatabase.RowInserter();
                inserter.sendSchedule = sendSchedule;
                duration = 0;
                timeStart = System.currentTimeMillis();
                inserter.timestamp = timeStart;
                inserter.tableName = tableName;
                // A new cursor is taken on each pass, so rows deleted after a successful post are
                // not read again.
                Cursor cursor = table.getCursor();
                cursor.moveToFirst();
                int rowCount = cursor.getCount();
                // An empty table ends the call at once. On a later pass, for example 4 rows with
                // counter 1 also ends it without posting.
                if (rowCount == 0) {
                    cursor.close();
                    return;
                } else if (counter > 0
                        && rowCount < chunkSize) {
                    // Fewer rows than a full chunk are left after an upload: these were already uploaded
                    StringBuilder remainingLog = new StringBuilder("Rows already uploaded this table. Only ");
                    remainingLog.append(rowCount).append(" rows left");
                    cursor.close();
                    return;
                }
                // Only CORE and CORE_X_SPEED tables are exported, and only when storage permission
                // is granted and the SDK flag is on. An IOException from the export is ignored, so
                // the upload still goes ahead.
                boolean isAutoExport = measurementClass == MeasurementManager.MeasurementClass.CORE
                        || measurementClass == MeasurementManager.MeasurementClass.CORE_X_SPEED;
                if (isAutoExport
                        && PermissionsManager.getInstance().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && RaltaTiaNdcSdk.isAutoExport()) {
                    DbExporter dbExporter = new DbExporter(RaltaTiaNdcSdk.appContext, tableName);
                    try {
                        dbExporter.export(cursor);
                    } catch (IOException e) {
                    }
                }
                boolean isSessionDb = (db instanceof SessionMeasurementDatabase);
                // This leaves the cursor on its last row; toGzipJson rewinds it through writeRow
                // before writing the rows.
                long[] firstAndLastId = DatabaseJsonUtils.getFirstAndLastValues(cursor, "_id");
                long firstId = firstAndLastId[0];
                long lastId = firstAndLastId[1];
                inserter.firstId = firstId;
                inserter.lastId = lastId;


                String timeColumnName = TimeMeasurementResult.SaveableField.TIME.name();
                // Session tables keep the time value under the column with the START suffix.
                if (isSessionDb) {
                    timeColumnName = timeColumnName.concat(MeasurementManager.SessionPoint.START.suffix);
                }
                long[] firstAndLastTime = DatabaseJsonUtils.getFirstAndLastValues(cursor, timeColumnName);
                long firstTime = firstAndLastTime[0];
                long lastTime = firstAndLastTime[1];
                inserter.firstTime = firstTime;
                inserter.lastTime = lastTime;
                byte[] gzippedJson;
                Response response = null;
                try {
                    TrafficStatTagger.getInstance();

                    gzippedJson = DatabaseJsonUtils.toGzipJson(cursor);
                    // A body that could not be built whole is not sent; the attempt fails.
                    if (gzippedJson == null) {
                        // Thrown so that a body that could not be built takes the IOException
                        // path: the failure is counted and the inserter is marked failed.
                        throw new IOException("upload body not built");
                    }
                    SendingConfig.getInstance();
                    String url = SendingConfig.getUrl(measurementClass);

                    Request.Builder reqBuilder = new Request.Builder()
                            .url(url)
                            .header("Content-Encoding", "gzip")
                            .header("Accept", "*/*")
                            .addHeader("X-CLIENT-ID", exceptionsListener.getClientId())
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzippedJson));

                    // The HMAC is computed over the exact compressed bytes that are posted.
                    NetworkUtils.addHmacHeaders(gzippedJson, reqBuilder, exceptionsListener.getHmac());

                    Request request = reqBuilder.build();
                    inserter.payloadSize = gzippedJson.length;

                    // The start time is taken again here, so duration covers only the network call
                    // and not the building of the body.
                    timeStart = System.currentTimeMillis();
                    response = RaltaTiaNdcSdk.getHttpClient().newCall(request).execute();
                    duration = System.currentTimeMillis() - timeStart;

                    inserter.rowCounts.add(rowCount);
                    inserter.setResponseCode(response.code());

                    StringBuilder responseLog = new StringBuilder();
                    responseLog .append("response.code(): ").append(response.code());
                    if (response.isSuccessful()
                            && db != null
                            && table != null) {
                        // Deletes only the id range read in this pass. When db is null, even a
                        // successful response falls to the failure branch, so at most two passes
                        // run.
                        table.deleteRows((int) lastId, (int) firstId);
                        failureCount = 0;
                    } else {
                        failureCount++;
                    }

                    inserter.duration = duration;
                    inserter.rowCount = rowCount;
                } catch (IOException e) {
                    failureCount++;

                    inserter.markFailed();

                } finally {
                    TrafficStatTagger.getInstance();
                    // Because this runs in finally, every attempt is recorded, failed ones
                    // included, before the cursor and response are closed.
                    inserter.insert();

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                    if (response != null) {
                        response.close();
                    }
                }
                counter++;
            }
        }
    }
}
