/*
 * Turns the system voice-command broadcast into the app's VOICE_SCREEN broadcast; any other action
 * is only logged.
 */
package com.allefen.automate.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VoiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("VoiceReceiver", "onReceive - VoiceReceiver");
        final String action = intent.getAction();

        if ( Intent.ACTION_VOICE_COMMAND.equals(action) ) {
            context.sendBroadcast(new Intent("com.allefen.automate.VOICE_SCREEN"));
        }
    }
}
