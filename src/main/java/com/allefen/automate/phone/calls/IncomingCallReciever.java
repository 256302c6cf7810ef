/*
 * Handles phone-state and outgoing-call broadcasts while the app is running. For each event it
 * refreshes the call log, records when a call goes off-hook, and turns the speakerphone on or off
 * through PhoneUtils. It then sends a numeric call state and the phone number as a local
 * broadcast. The callActive flag links an off-hook event to the later idle event on this receiver
 * instance, so only an idle that follows an off-hook counts as a call end.
 */
package com.allefen.automate.phone.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.loaders.CallLogLoader;
import com.allefen.automate.settings.SharedPrefs;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import timber.log.Timber;

public class IncomingCallReciever extends BroadcastReceiver {
    @Inject AudioManager audioManager;

    private boolean callActive = false;
    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on every broadcast, before any branch below uses audioManager.
        AndroidInjection.inject(this, context);
        if(AutoMateApplication.isRunning()) {
            String action = intent.getAction();
            String phoneNumber = null;
            // -1 means there is nothing to report. Each handled event sets a positive code: 1
            // ringing, 2 off-hook, 3 ended after an active call, 4 outgoing. The broadcast at the
            // end carries that code.
            int callState = -1;

            if("android.intent.action.PHONE_STATE".equals(action)) {
                String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                if(phoneState != null ) {
                    if(TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
                        Timber.d("Phone ringing, number: %s", phoneNumber);
                        CallLogLoader.broadcastLoadCalls();
                        callState = 1;
                    }

                    if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
                        Timber.d("Phone call active");
                        callActive = true;
                        SharedPrefs.putLong("CALL_START_TIME", System.currentTimeMillis());
                        callState = 2;
                        // The speaker is turned on only when the preference is set.
                        if(SharedPrefs.getBoolean("pref_call_speaker_active", false))
                            PhoneUtils.setSpeakerphoneDelayed(audioManager, true, handler, context);
                    }

                    if(TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                        Timber.d("No call context");
                        // An idle state with no earlier off-hook, such as a ring that was never
                        // answered, leaves callState at -1, so no state broadcast is sent.
                        if(callActive) {
                            Timber.d("Call ended");
                            // At call end the speaker is switched off whether or not the
                            // preference turned it on.
                            PhoneUtils.setSpeakerphoneDelayed(audioManager, false, handler, context);
                            callActive = false;
                            CallLogLoader.broadcastLoadCalls();
                            callState = 3;
                        }
                    }
                }
            } else if("android.intent.action.NEW_OUTGOING_CALL".equals(action)) {
                phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Timber.d("Outgoing call, number:%s", phoneNumber);
                callState = 4;
                CallLogLoader.broadcastLoadCalls();
                if(SharedPrefs.getBoolean("pref_call_speaker_active", false))
                    PhoneUtils.setSpeakerphoneDelayed(audioManager, true, handler, context);
            }

            // phoneNumber may be null here, for example for an off-hook or idle event, and is put
            // into the intent as is.
            if(callState > 0) {
                Intent stateIntent = new Intent("com.allefen.automate.CALL_STATE_CHANGED");
                stateIntent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber);
                stateIntent.putExtra("EXTRA_CALL_STATE", callState);
                AppUtils.sendLocalBroadcast(stateIntent);
            }
        }
    }
}
