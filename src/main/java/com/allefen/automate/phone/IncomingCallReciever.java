/*
 * Reacts to phone-state broadcasts and outgoing-call broadcasts, but only while
 * BaseActivity.isRunning is set. Going off-hook marks a call as active, sends a local CALL_STARTED
 * broadcast and stores the start time. If the speaker preference is on, it also turns the speaker
 * on. Returning to idle after an active call turns the speaker off and resets CallState. The two
 * static fields, callActive and lastTelephonyState, are shared by every instance of the receiver,
 * so call progress carries over from one broadcast to the next.
 */
package com.allefen.automate.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.settings.PreferenceHelper;

public class IncomingCallReciever extends BroadcastReceiver {

    private static Context callContext;
    private AudioManager audioManager;
    private Intent intent;
    private Handler handler = new Handler();
    /**
     * True from an off-hook broadcast until the next idle one, so an idle state with no call taken
     * before it (for example a ringing call that was never answered) leaves the speaker and
     * CallState alone.
     */
    private static boolean callActive = false;
    /**
     * Holds the state from the previous handled broadcast, so the off-hook branch can tell whether
     * the phone went off-hook straight from idle.
     */
    private static String lastTelephonyState = "";

    private void handlePhoneNumber(String number, int messageType) {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // While the app isn't running, broadcasts are dropped without updating any state, so
        // lastTelephonyState may be out of date when handling resumes.
        if (!BaseActivity.isRunning) { return; }

        callContext = context;
        this.intent = intent;

        final String action = intent.getAction();

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Phone state change

            String currentTelephonyState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // A broadcast without a state extra returns before lastTelephonyState is overwritten,
            // so the previous state is kept.
            if (currentTelephonyState == null) { return; }

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(currentTelephonyState)) {
                Log.i("IncomingCallReciever", "Phone ringing, number: " + number);
                handlePhoneNumber(number, 1);
            }

            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(currentTelephonyState)) {
                Log.i("IncomingCallReciever", "Phone call active");
                callActive = true;

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.allefen.automate.CALL_STARTED"));

                PreferenceHelper.putLong("CALL_START_TIME", System.currentTimeMillis());

                // Speaker
                if (PreferenceHelper.getBoolean("pref_call_speaker_active", false)) {
                    ContactUtils.setSpeakerOn(true, handler, context);
                }

                // Went off-hook straight from idle
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(lastTelephonyState)) {
                    Log.i("IncomingCallReciever", "Launching phone call UI");
                }
            }

            if (TelephonyManager.EXTRA_STATE_IDLE.equals(currentTelephonyState)) {
                Log.i("IncomingCallReciever", "No call context");
                // Idle also arrives after a ring that ended unanswered, and callActive filters
                // those out.
                if (callActive) {
                    Log.i("IncomingCallReciever", "Call ended");
                    ContactUtils.setSpeakerOn(false, handler, context);
                    callActive = false;

                    CallState.reset();
                }
            }

            // Stored after all three checks, so each check above compares against the state of the
            // broadcast before this one.
            lastTelephonyState = currentTelephonyState;
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            // Outgoing call
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.i("IncomingCallReciever", "Outgoing call, number:" + number);
            // A new outgoing call starts from a cleared CallState, the same as after a call ends.
            CallState.reset();

            // Speaker
            if (PreferenceHelper.getBoolean("pref_call_speaker_active", false)) {
                ContactUtils.setSpeakerOn(true, handler, context);
            }

            handlePhoneNumber(number, 0);
        }
    }
}
