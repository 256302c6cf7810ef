/*
 * Shows a seven-second countdown dialog and then sends the user's saved auto-reply to the sender
 * in messageDetails, by SMS or through the notification's reply action. The constructor throttles
 * replies per app and sender through the shared BaseActivity.lastSeenTimes map and starts the task
 * only when the preference is enabled. startTask builds the dialog on the UI thread and calls run
 * once; run then reposts itself on a main-looper handler until the bar is full. The Cancel button
 * and the final send both call stopTask to drop the pending callback.
 */
package com.allefen.automate.messaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.settings.SharedPrefs;

public class AutomatedReplier implements Runnable {
    /**
     * Minimum gap in milliseconds between replies to one key: 600000 ms is ten minutes.
     */
    private static final int REPLY_TIME_LIMIT = 600000;
    /**
     * Total countdown length in seconds, spread over the bar's 100 steps by run.
     */
    private static final int SECONDS_SHOWN = 7;

    ProgressDialog barProgressDialog;

    private Activity activity;
    private Handler handler;

    private MessageDetails messageDetails;
    private String messageToSend;

    public AutomatedReplier(MessageDetails messageDetails, Activity activity){
        this.messageDetails = messageDetails;
        this.activity = activity;

        // Bound to the main looper so the repeated run calls touch the dialog on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        messageToSend = SharedPrefs.getString("pref_auto_reply_message",
                activity.getString(R.string.automate_reply_default));

        boolean sendMessage = true;


        // When the map is null, no throttling applies and every message may be answered.
        if (BaseActivity.lastSeenTimes != null) {
            String key = messageDetails.packageName
                    + "_" + messageDetails.senderName;

            Long timeReplied = BaseActivity.lastSeenTimes.get(key);

            // A key seen under ten minutes ago is skipped; its stored time is not refreshed, so
            // the window counts from the last reply.
            if (timeReplied != null &&
                    (System.currentTimeMillis() - timeReplied) < REPLY_TIME_LIMIT) {
                sendMessage = false;
            } else {
                // Recorded before the preference check, so the time is stored even when auto-reply
                // is disabled.
                BaseActivity.lastSeenTimes.put(key, System.currentTimeMillis());
            }
        }

        if (SharedPrefs.getBoolean("pref_auto_reply_message_enabled", false)
                && sendMessage == true) {
            startTask();
        }
    }

    private void startTask() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                barProgressDialog = new ProgressDialog(activity);

                barProgressDialog.setMessage(messageToSend);
                barProgressDialog.setProgressStyle(barProgressDialog.STYLE_HORIZONTAL);
                barProgressDialog.setIcon(new BitmapDrawable(
                        activity.getResources(), messageDetails.background));
                barProgressDialog.setTitle(activity.getString(R.string.automate_reply,
                        messageDetails.senderName));
                barProgressDialog.setProgress(0);
                barProgressDialog.setMax(100);
                barProgressDialog.setCancelable(false);
                barProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        activity.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopTask();
                                dialog.dismiss();
                            }
                        });
                barProgressDialog.setProgressNumberFormat(null);
                barProgressDialog.setProgressPercentFormat(null);
                barProgressDialog.show();

                // Starts the first tick directly; later ticks come from handler.postDelayed.
                AutomatedReplier.this.run();
            }
        });
    }

    private void stopTask() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        barProgressDialog.incrementProgressBy(1);

        // Full after 100 increments, so the reply is sent once, after the last step.
        if (barProgressDialog.getProgress() >= barProgressDialog.getMax()) {
            boolean sent = false;
            // The recipient comes from the messageDetails given to the constructor.
            boolean sendingSMS = "SMS_APP".equals(messageDetails.packageName);

            // Only the package name "SMS_APP" selects the SMS path; any other value replies
            // through the notification.
            if (sendingSMS){
                sent = AppUtils.sendSMS(
                        messageDetails.senderNumber, messageToSend);
            } else {
                sent = NotificationUtils.replyToWearNotification(messageToSend,
                        messageDetails, activity);
            }

            if (sent) {
                AppUtils.showToast(activity, activity.getString(R.string.message_sent));
            }

            // Clears any pending tick before the dialog is dismissed.
            stopTask();
            barProgressDialog.dismiss();
        }
        else {
            // 7 * 1000 / 100 gives 70 ms per step in integer arithmetic, so 100 steps take about
            // seven seconds.
            handler.postDelayed(this, SECONDS_SHOWN * 1000 / barProgressDialog.getMax());
        }
    }
}
