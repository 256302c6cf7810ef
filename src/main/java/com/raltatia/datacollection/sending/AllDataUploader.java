/*
 * On each call, decides whether the standard per-class upload and the daily upload are due, and
 * runs them. The standard path caches the last check and send times in SendingConfig statics,
 * loading them from SendingDatabase on first use, and passes a 12-hour interval and a three-day
 * bound to SendingConfig.isSendDue. If a standard send is due, every measurement class with a
 * database table is uploaded on the calling thread, priority classes first. If
 * DailySendingConfig.sendIfDue agrees, a new thread posts DatabaseJsonUtils.buildUploadJson as
 * JSON with HMAC headers and records the outcome as a DAILY row through
 * SendingDatabase.RowInserter.
 */
package com.raltatia.datacollection.sending;

import android.database.sqlite.SQLiteException;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.MeasurementDb;
import com.raltatia.datacollection.utils.NetworkUtils;
import com.raltatia.datacollection.utils.TrafficStatTagger;
import com.raltatia.datacollection.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AllDataUploader
{

    public static void uploadData()
    {
        boolean shouldSendAllData = false;

        SendingConfig config = SendingConfig.getInstance();
        // With an invalid installation id the whole standard check is skipped and
        // shouldSendAllData stays false. The daily check below still runs and applies the same
        // test itself.
        if (!Utils.isInstallationIdInvalid())
        {
            // A zero value means the time has not been loaded in this process yet; the same holds
            // for lastSendTime below.
            if (SendingConfig.lastCheckTime == 0)
            {
                SendingDatabase.getInstance();
                SendingConfig.lastCheckTime = SendingDatabase.getLastCheckTime(SendSingleDatabase.SendSchedule.STANDARD);
            }

            long HOUR = 3600000L;

            // Check again at most once an hour.
            if (System.currentTimeMillis() >= (SendingConfig.lastCheckTime + HOUR))
            {
                if (SendingConfig.lastSendTime == 0)
                {
                    SendingDatabase.getInstance();
                    SendingConfig.lastSendTime = SendingDatabase.getLastSendTime(SendSingleDatabase.SendSchedule.STANDARD);
                }
                // With no stored send time, the first install time stands in for the last send, so
                // the 12-hour interval counts from installation.
                if (SendingConfig.lastSendTime == 0)
                {
                    SendingConfig.lastSendTime = Utils.getFirstInstallTime(RaltaTiaNdcSdk.appContext);
                }
                // The stored send time lies in the future, so the stored send times are reset.
                else if (SendingConfig.lastSendTime > System.currentTimeMillis())
                {
                    SendingDatabase.getInstance();
                    SendingDatabase.resetSendTimes(SendSingleDatabase.SendSchedule.STANDARD);
                }

                long INITIAL_DATA_SEND_INTERVAL = 12 * HOUR;
                long threeDays = 3 * 24 * HOUR;

                // Passes the last send time, 12 hours (43,200,000 ms) and three days (259,200,000
                // ms) to isSendDue.
                shouldSendAllData = config.isSendDue(SendingConfig.lastSendTime, INITIAL_DATA_SEND_INTERVAL, threeDays);

                if (shouldSendAllData)
                {
                    // Setting the send time to now makes any call within the next ten seconds see
                    // a fresh send. The timer then sets it to 0, so the next due check reloads it
                    // from SendingDatabase.
                    SendingConfig.lastSendTime = System.currentTimeMillis();

                    // Reset lastSendTime after some time.
                    final Timer timer = new Timer();
                    TimerTask enoughTime = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            SendingConfig.lastSendTime = 0;

                            // The timer cancels itself after its single run, which ends its
                            // background thread.
                            timer.cancel();
                        }
                    };
                    long TEN_SECONDS = 10000;
                    timer.schedule(enoughTime, TEN_SECONDS);
                }
            }

        }

        // inProgress stops a second standard upload from starting while one runs;
        // uploadPendingClasses sets and clears it.
        if (shouldSendAllData && !UploadTask.inProgress)
        {
            uploadPendingClasses();
        }

        // The daily check runs on every call, whatever the standard result was.
        if (DailySendingConfig.sendIfDue())
        {
            DailyDataSender sender = new DailyDataSender(Exceptions.getInstance());
            final SendingDatabase.RowInserter inserter = new SendingDatabase.RowInserter();
            inserter.sendSchedule = SendSingleDatabase.SendSchedule.DAILY;

            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    JSONObject json = DatabaseJsonUtils.buildUploadJson();
                    byte[] body = new byte[0];
                    try
                    {
                        body = json.toString().getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Never happens.
                    }
                    Request.Builder builder = new Request.Builder();
                    SendingConfig.getInstance();
                    Request.Builder requestBuilder = builder.url(SendingConfig.getUrl(MeasurementManager.MeasurementClass.DAILY))
                            .addHeader("Accept", "*/*").addHeader("X-CLIENT-ID", sender.exceptions.getClientId())
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
                    // The HMAC helper is given the same body bytes that are posted.
                    NetworkUtils.addHmacHeaders(body, requestBuilder,
                            sender.exceptions.getHmac()
                    );
                    // Records the byte length of the posted JSON.
                    inserter.payloadSize = body.length;

                    long uploadStartTime = System.currentTimeMillis();
                    Response response = null;
                    TrafficStatTagger.getInstance();
                    try
                    {
                        // An IOException leaves response null, and that is recorded below as a
                        // failed send. Any HTTP status, including an error status, is stored as
                        // the response code.
                        response = RaltaTiaNdcSdk.getHttpClient().newCall(requestBuilder.build()).execute();
                    }
                    catch (IOException e)
                    {
                    }
                    if (response != null)
                    {
                        inserter.setResponseCode(response.code());
                        response.close();
                    }
                    else
                    {
                        inserter.markFailed();
                    }
                    TrafficStatTagger.getInstance();
                    // The duration runs from just before execute until after the response is
                    // closed.
                    long uploadDuration = System.currentTimeMillis() - uploadStartTime;
                    inserter.duration = uploadDuration;
                    inserter.timestamp = System.currentTimeMillis();
                    // One row is inserted for each daily attempt, successful or not.
                    inserter.sendCount = 1;
                    inserter.insert();
                }
            });
            thread.start();
        }
    }

    private static void uploadPendingClasses()
    {
        // Priority classes are uploaded first, then the remaining classes.
        UploadTask task = new UploadTask();
        task.inProgress = true;
        // pendingClasses is static and built only on the first call, holding every class except
        // EMPTY and DAILY whose measurementType is assignable to HasDbTable. Later calls reuse
        // that list.
        if (task.pendingClasses == null)
        {
            task.pendingClasses = new ArrayList<>();
            for (MeasurementManager.MeasurementClass measurementClass : MeasurementManager.MeasurementClass.values())
            {
                if (measurementClass != MeasurementManager.MeasurementClass.EMPTY && measurementClass != MeasurementManager.MeasurementClass.DAILY && HasDbTable.class.isAssignableFrom(measurementClass.measurementType))
                {
                    task.pendingClasses.add(measurementClass);
                }
            }
        }
        for (MeasurementManager.MeasurementClass measurementClass : task.priorityClasses)
        {
            // Removing the class first keeps a priority class from being uploaded a second time in
            // the loop below.
            task.pendingClasses.remove(measurementClass);
            task.uploadClass(measurementClass);
        }

        for (MeasurementManager.MeasurementClass measurementClass : task.pendingClasses)
        {
            task.uploadClass(measurementClass);
        }
        task.inProgress = false;
    }

    static class UploadTask
    {
        /**
         * Classes listed here are uploaded before all others.
         */
        static final MeasurementManager.MeasurementClass[] priorityClasses = new MeasurementManager.MeasurementClass[]{
                MeasurementManager.MeasurementClass.CORE_X_WIFISCAN
        };

        static volatile boolean inProgress;
        static List<MeasurementManager.MeasurementClass> pendingClasses;

        static void uploadClass(MeasurementManager.MeasurementClass measurementClass)
        {
            // The result is cast to HasDbTable, and its database to MeasurementDb.
            HasDbTable measurement = (HasDbTable) measurementClass.getMeasurement();
            try
            {
                // A SQLiteException from one class is swallowed, so the remaining classes still
                // upload.
                SendSingleDatabase.getInstance(Exceptions.getInstance()).uploadTable(measurementClass, measurement, ((MeasurementDb) measurement.getDatabase()), SendSingleDatabase.SendSchedule.STANDARD);
            }
            catch (SQLiteException e)
            {
            }
        }

    }

}
