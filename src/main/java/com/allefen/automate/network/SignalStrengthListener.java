/*
 * Turns cellular signal-strength callbacks into an action-bar icon update.
 * onSignalStrengthsChanged reads the bar level through a reflective getLevel call and stores it in
 * the static level shared by all instances. updateSignalIcon then builds a drawable name from that
 * level plus the roaming and connectivity state, and sends the resolved id in a local broadcast.
 */
package com.allefen.automate.network;

import android.content.Intent;
import android.content.res.Resources;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;

import java.lang.reflect.Method;

import timber.log.Timber;

public class SignalStrengthListener extends PhoneStateListener {
    private TelephonyManager telephonyManager;
    private static Integer level = 4;

    public SignalStrengthListener(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    private void updateSignalIcon(){
        if(telephonyManager != null){
            boolean isRoaming = telephonyManager.isNetworkRoaming();
            String connected = "";
            if(!AppUtils.isNetworkConnected() || isRoaming) {
                connected = "connected_no_internet_";
            }

            // Valid levels are 0 to 4; anything outside falls back to the full four-bar icon.
            if(level > 4 || level < 0){
                level = 4;
            }

            // For example, level 2 while roaming yields
            // ic_signal_cellular_connected_no_internet_2_bar_white_24dp, and level 3 when
            // connected and not roaming yields ic_signal_cellular_3_bar_white_24dp.
            String resourceName = "ic_signal_cellular_" + connected + level + "_bar_white_24dp";
            int drawableId = R.drawable.ic_signal_cellular_4_bar_white_24dp;
            try {
                drawableId = AppUtils.getDrawableId(resourceName, R.drawable.class, R.drawable.ic_signal_cellular_4_bar_white_24dp);
            }catch (Resources.NotFoundException e){
                // Keep the default icon
            }

            Intent intent = new Intent("com.allefen.automate.UPDATE_ACTION_BAR");
            intent.putExtra("EXTRA_ACTION_BAR_ELEMENT", "NETWORK");
            intent.putExtra("EXTRA_ACTION_BAR_DRAWABLE_ID", drawableId);
            AppUtils.sendLocalBroadcast(intent);
        }
    }


    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        try {
            // getDeclaredMethod only finds methods declared on the runtime class itself; if the
            // lookup or the call fails, the exception is logged and no icon update is sent.
            Method getLevel = signalStrength.getClass().getDeclaredMethod("getLevel");
            level = (Integer) getLevel.invoke(signalStrength);
            updateSignalIcon();
        }catch (Exception e){
            Timber.e(e);
        }
    }
}
