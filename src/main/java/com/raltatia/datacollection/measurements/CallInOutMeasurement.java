package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.schedules.ScheduleManager;

/**
 * Whether a call is going on (CALL_STARTED) or not (CALL_ENDED), from the phone's call state.
 */
public class CallInOutMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    private Result result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        TelephonyManager manager = (TelephonyManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        int state = TelephonyManager.CALL_STATE_IDLE;
        try {
            state = manager == null ? state : manager.getCallState();
        } catch (SecurityException ignored) {
            // Without READ_PHONE_STATE no call is seen
        }
        result = new Result(state == TelephonyManager.CALL_STATE_OFFHOOK);
        notifyFinished();
    }

    @Override
    public final Saveable getResult() {
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CALL_IN_OUT;
    }

    static final class Result implements Saveable {
        final boolean inCall;

        Result(boolean inCall) {
            this.inCall = inCall;
        }

        @Override
        public ContentValues toContentValues(ContentValues contentValues) {
            contentValues.put("IN_CALL", inCall);
            return contentValues;
        }

        @Override
        public ScheduleManager.Event getEvent() {
            return inCall ? ScheduleManager.Event.CALL_STARTED : ScheduleManager.Event.CALL_ENDED;
        }
    }
}
