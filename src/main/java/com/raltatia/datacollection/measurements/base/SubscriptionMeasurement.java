/*
 * Captures SIM subscription details when perform runs. On LOLLIPOP_MR1 and later it builds one
 * SubscriptionMeasurementResult for the default telephony manager and one for each manager that
 * TelephonyUtils lists. getResult returns the default-manager result and getResultsByManager
 * returns the per-manager map, and both notify finish listeners on every call. Below LOLLIPOP_MR1
 * perform changes nothing, so any earlier results stay in place.
 */
package com.raltatia.datacollection.measurements.base;

import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.utils.TelephonyUtils;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionMeasurement extends AbstractFinishListenable implements MultiSimMeasurement, SingleMeasurement{

    @Nullable
    private transient SubscriptionMeasurementResult lastResult;
    /**
     * The map is static, so it is shared by every instance; a perform call on any instance
     * replaces the entries that all of them return.
     */
    @NonNull
    private static final Map<TelephonyManager, Saveable> resultsByManager = new HashMap<>();

    @Nullable
    @Override
    public final Saveable getResult() {
        notifyFinished();
        return lastResult;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CURRENT_CELL_LOC;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {

        final TelephonyUtils telephonyUtils = TelephonyUtilsFactory.getInstance();

        final boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;

        if (supported) {

            // Cleared before refilling, so managers missing from the new list do not keep their
            // old results.
            resultsByManager.clear();

            List<TelephonyManager> managerList = telephonyUtils.getTelephonyManagers();

            // result for the default telephony manager
            lastResult = new SubscriptionMeasurementResult(telephonyUtils, telephonyUtils.getTelephonyManager());

            // one result per telephony manager
            for (TelephonyManager manager : managerList) {
                SubscriptionMeasurementResult result = new SubscriptionMeasurementResult(telephonyUtils, manager);
                // Keyed by the TelephonyManager object, so a manager that appears twice in the
                // list keeps only its last result.
                resultsByManager.put(manager, result);
            }
        }
    }

    @NonNull
    @Override
    public final Map<TelephonyManager, Saveable> getResultsByManager() {
        notifyFinished();
        return resultsByManager;
    }
}
