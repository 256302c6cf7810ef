/*
 * Reacts to wired headset plug broadcasts by launching or exiting the app according to two
 * preferences. State 1 calls LaunchManager.enableOption with HEADSET_CONNECTED when
 * pref_headphone_connect_start is set. Any other state calls LaunchManager.exitApp when
 * pref_headphone_disconnect_exit is set. Both actions are skipped until more than 10 seconds have
 * passed since HeadsetMonitoringService.creationTime.
 */
package com.allefen.automate.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.allefen.automate.settings.Prefs;

public class HeadsetStateBroadcastReceiver extends BroadcastReceiver {
	private static final String LOGTAG="HeadsetStateReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        AudioManager am=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing "state" extra defaults to 0 and so takes the disconnect branch.
            int state = intent.getIntExtra("state", 0);
            Log.i(LOGTAG, "Headphone state change: " + state);
            if (am.isWiredHeadsetOn()) {
                // Headphone connected
            }
            if (state==1) {
                // Headphone connected
            	   int delay = 10 * 1000;
            	   // The returned instance is discarded; the static Prefs.getBoolean below reads
            	   // the preference.
            	   Prefs.getInstance(context);
                   if(Prefs.getBoolean("pref_headphone_connect_start", false)) {	
                	   // Elapsed milliseconds must exceed 10000, e.g. a service created 4000 ms
                	   // ago ignores this event.
                	   if ((System.currentTimeMillis() - HeadsetMonitoringService.creationTime) > delay) {
	                	   boolean launched = LaunchManager.enableOption(LaunchManager.HEADSET_CONNECTED, context);
	                	   if (launched) {
	                		   Log.i(LOGTAG, "Launching app on headphone connect.");
	                	   }
                	   }
                   }
            } else {
                // Headphone disconnected
            	   int delay = 10 * 1000;
                   Prefs.getInstance(context);
                   if(Prefs.getBoolean("pref_headphone_disconnect_exit", false)) {
                	   if ((System.currentTimeMillis() - HeadsetMonitoringService.creationTime) > delay) {
                		   Log.i(LOGTAG, "Exiting app on headphone disconnect");
	                	   LaunchManager.exitApp(context);
                	   }
                   }
            }

        }
	}

}
