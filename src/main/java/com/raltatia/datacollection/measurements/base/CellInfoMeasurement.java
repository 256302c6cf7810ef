/*
 * Collects the current cell and signal details for the default SIM and for each SIM that
 * TelephonyUtils reports, as CellInfoMeasurementResult snapshots. perform() first builds a result
 * for the default TelephonyManager, then one per manager, and stores the per-manager ones in a
 * static map that every instance shares. collectCellInfo adds the registered LTE, CDMA, GSM or
 * WCDMA cell's identity and signal values on top of the state the result's constructor already
 * read. perform() must run before getResult() or getResultsByManager() return data, and both
 * getters call notifyFinished() on every read.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.utils.TelephonyUtils;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both a single measurement (getResult) and a multi-SIM measurement
 * (getResultsByManager), with both filled by the same perform() call.
 */
public class CellInfoMeasurement extends AbstractFinishListenable implements MultiSimMeasurement, SingleMeasurement {
    /**
     * Result for the default manager; set by perform(), otherwise filled on first getResult() from
     * the shared map.
     */
    @Nullable
    private transient CellInfoMeasurementResult result;
    /**
     * Default manager from the last perform() on this instance, used as the lookup key in
     * getResult().
     */
    private transient TelephonyManager telephonyManager;
    /**
     * Static, so one map is shared by every instance and each perform() replaces the contents seen
     * by all of them.
     */
    @NonNull
    private static final Map<TelephonyManager, Saveable> resultsByManager = new HashMap<>();

    @Override
    @Nullable
    public final Saveable getResult() {
        // Fallback for an instance whose own result is unset: reads the entry stored under its
        // telephonyManager key, which stays null if no entry matches.
        if (result == null && !resultsByManager.isEmpty()) {
            result = (CellInfoMeasurementResult) resultsByManager.get(telephonyManager);
        }
        // Listeners are notified even when the returned result is null.
        notifyFinished();
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @Override
    @NonNull
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CURRENT_CELL_LOC;
    }

    @Override
    @NonNull
    public final Map<TelephonyManager, Saveable> getResultsByManager() {
        // Returns the live static map, so a later perform() clears and refills the map the caller
        // already holds.
        notifyFinished();
        return resultsByManager;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // Cleared first so managers missing from the new list leave no stale entries behind.
        resultsByManager.clear();
        TelephonyUtils telephonyUtils = TelephonyUtilsFactory.getInstance();

        telephonyManager = telephonyUtils.getTelephonyManager();
        // The constructor snapshots call, data and operator state; collectCellInfo then adds the
        // per-cell fields.
        result = new CellInfoMeasurementResult(telephonyManager);

        // getAllCellInfo needs API 17, so older devices get only the constructor's fields.
        if (Build.VERSION.SDK_INT >= 17) {
            collectCellInfo(telephonyManager, result);
        }

        // Iterating a synchronizedList wrapper requires holding its lock by hand, hence the
        // synchronized block below.
        List<TelephonyManager> telephonyManagerList = Collections.synchronizedList(telephonyUtils.getTelephonyManagers());

        synchronized (telephonyManagerList) {
            // The loop variable shadows the field, so the field keeps the default manager for
            // getResult().
            for (TelephonyManager telephonyManager : telephonyManagerList) {
                CellInfoMeasurementResult singleSimResult = new CellInfoMeasurementResult(telephonyManager);

                if (Build.VERSION.SDK_INT >= 17) {
                    collectCellInfo(telephonyManager, singleSimResult);
                }

                // Keyed by manager in a HashMap, so a manager listed twice keeps only its last
                // result.
                resultsByManager.put(telephonyManager, singleSimResult);
            }
        }
    }

    /**
     * Returns early with the result unchanged for a null manager, missing location permission, or
     * a null or empty cell list; a SecurityException ends collection and keeps whatever fields
     * were already set.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void collectCellInfo(final TelephonyManager telephonyManager, @NonNull CellInfoMeasurementResult cellInfoMeasurementResult) {

        if (telephonyManager == null) {
            return;
        }
        PermissionsManager permissionsManager = PermissionsManager.getInstance();
        if (!permissionsManager.hasLocationPermission()) {
            return;
        }

        try {
            List<CellInfo> allCellInfoLocal = telephonyManager.getAllCellInfo();
            if (allCellInfoLocal == null || allCellInfoLocal.isEmpty()) {
                return;
            }

            // Built from the whole list, so unregistered neighbour cells appear here even though
            // the loop below skips them.
            cellInfoMeasurementResult.cellsInfo = CellInfoMeasurementResult.toCellsInfoString(allCellInfoLocal);

            // -1 means no reference network, which makes isDifferentNetwork return false and keeps
            // every cell; below API 24 both stay -1.
            int mcc = -1;
            int mnc = -1;
            if (Build.VERSION.SDK_INT >= 24) {
                // Reads the manager stored in the result, which is the same manager passed in
                // here.
                SubscriptionInfo subscriptionInfo = TelephonyUtilsFactory.getInstance().getSubscriptionInfo(cellInfoMeasurementResult.telephonyManager);
                if (subscriptionInfo != null) {
                    mcc = subscriptionInfo.getMcc();
                    mnc = subscriptionInfo.getMnc();
                }
            }

            for (CellInfo cellInfo : allCellInfoLocal) {
                // Set as soon as the list has any entry, even if every cell is unregistered or
                // filtered out.
                cellInfoMeasurementResult.ciPopulated = true;
                // Only registered cells are taken; neighbours fail isRegistered() and fall through
                // every branch.
                if (cellInfo instanceof CellInfoLte && cellInfo.isRegistered()) {
                    CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
                    // Skips a cell from another operator: subscription 234/15 with a cell
                    // reporting 234/20 is skipped; with 234/15 it is kept.
                    if (CellInfoMeasurementResult.isDifferentNetwork(mcc, mnc, cellIdentity.getMcc(), cellIdentity.getMnc())) {
                        continue;
                    }
                    // Below API 24 keep the first found LTE cell; from API 24 on later cells overwrite it
                    if (cellInfoMeasurementResult.lteRegistered && Build.VERSION.SDK_INT < 24) {
                        continue;
                    }
                    cellInfoMeasurementResult.lteRegistered = true;

                    cellInfoMeasurementResult.lteCi = cellIdentity.getCi();
                    cellInfoMeasurementResult.ltePci = cellIdentity.getPci();
                    cellInfoMeasurementResult.lteTac = cellIdentity.getTac();
                    cellInfoMeasurementResult.lteMnc = cellIdentity.getMnc();
                    cellInfoMeasurementResult.lteMcc = cellIdentity.getMcc();
                    // EARFCN stays null below API 24, so its column is stored empty.
                    if (Build.VERSION.SDK_INT >= 24) {
                        cellInfoMeasurementResult.lteEarfcn = cellIdentity.getEarfcn();
                    }

                    CellSignalStrengthLte signalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();

                    cellInfoMeasurementResult.lteAsuLevel = signalStrength.getAsuLevel();
                    cellInfoMeasurementResult.lteDbm = signalStrength.getDbm();
                    cellInfoMeasurementResult.lteLevel = signalStrength.getLevel();
                    // RSRQ and RSSNR need API 26 and stay null below it.
                    if (Build.VERSION.SDK_INT >= 26) {
                        cellInfoMeasurementResult.lteRsrq = signalStrength.getRsrq();
                        cellInfoMeasurementResult.lteRssnr = signalStrength.getRssnr();
                    }

                    cellInfoMeasurementResult.lteTimingAdvance = signalStrength.getTimingAdvance();
                    if (Build.VERSION.SDK_INT >= 28) {
                        // Connection status needs API 28; below that the boxed field stays null.
                        cellInfoMeasurementResult.lteCiConnectionStatus = cellInfo.getCellConnectionStatus();
                    }
                } else if (cellInfo instanceof CellInfoCdma && cellInfo.isRegistered()) {
                    // Below API 24 keep the first found CDMA cell; from API 24 on later cells overwrite it
                    if (cellInfoMeasurementResult.cdmaRegistered && Build.VERSION.SDK_INT < 24) {
                        // CDMA cells are not compared with the subscription's MCC/MNC, unlike the
                        // other three technologies.
                        continue;
                    }
                    cellInfoMeasurementResult.cdmaRegistered = true;

                    CellIdentityCdma cellIdentity = ((CellInfoCdma) cellInfo).getCellIdentity();
                    // Overwrites the base-station fields the constructor may have filled from
                    // CdmaCellLocation; getFieldValue reports them only when that legacy location
                    // was CDMA.
                    cellInfoMeasurementResult.baseStationId = cellIdentity.getBasestationId();
                    cellInfoMeasurementResult.systemId = cellIdentity.getSystemId();
                    cellInfoMeasurementResult.systemNetworkId = cellIdentity.getNetworkId();
                    cellInfoMeasurementResult.baseStationLatitude = cellIdentity.getLatitude();
                    cellInfoMeasurementResult.baseStationLongitude = cellIdentity.getLongitude();

                    CellSignalStrengthCdma signalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength();

                    cellInfoMeasurementResult.cdmaAsuLevel = signalStrength.getAsuLevel();
                    cellInfoMeasurementResult.cdmaDbm = signalStrength.getCdmaDbm();
                    cellInfoMeasurementResult.cdmaEcio = signalStrength.getCdmaEcio();
                    cellInfoMeasurementResult.cdmaLevel = signalStrength.getCdmaLevel();
                    cellInfoMeasurementResult.evdoDbm = signalStrength.getEvdoDbm();
                    cellInfoMeasurementResult.evdoEcio = signalStrength.getEvdoEcio();
                    cellInfoMeasurementResult.evdoLevel = signalStrength.getEvdoLevel();
                    cellInfoMeasurementResult.evdoSnr = signalStrength.getEvdoSnr();
                } else if (cellInfo instanceof CellInfoGsm && cellInfo.isRegistered()) {
                    CellIdentityGsm cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();
                    if (CellInfoMeasurementResult.isDifferentNetwork(mcc, mnc, cellIdentity.getMcc(), cellIdentity.getMnc())) {
                        continue;
                    }
                    // Below API 24 keep the first found GSM cell; from API 24 on later cells overwrite it
                    if (cellInfoMeasurementResult.gsmRegistered && Build.VERSION.SDK_INT < 24) {
                        continue;
                    }
                    cellInfoMeasurementResult.gsmRegistered = true;

                    // gsmCid and gsmLac are shared with the constructor's GsmCellLocation values,
                    // and their columns are gated by the legacy location flag, not by
                    // gsmRegistered.
                    cellInfoMeasurementResult.gsmCid = cellIdentity.getCid();
                    cellInfoMeasurementResult.gsmLac = cellIdentity.getLac();
                    cellInfoMeasurementResult.gsmMcc = cellIdentity.getMcc();
                    cellInfoMeasurementResult.gsmMnc = cellIdentity.getMnc();
                    if (Build.VERSION.SDK_INT >= 24) {
                        // ARFCN and BSIC need API 24 and stay null below it.
                        cellInfoMeasurementResult.gsmArfcn = cellIdentity.getArfcn();
                        cellInfoMeasurementResult.gsmBsic = cellIdentity.getBsic();
                    }

                    CellSignalStrengthGsm signalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength();

                    cellInfoMeasurementResult.gsmAsuLevel = signalStrength.getAsuLevel();
                    cellInfoMeasurementResult.gsmDbm = signalStrength.getDbm();
                    cellInfoMeasurementResult.gsmLevel = signalStrength.getLevel();
                } else if (Build.VERSION.SDK_INT > 17 && cellInfo instanceof CellInfoWcdma && cellInfo.isRegistered()) {
                    // Below API 24 keep the first found WCDMA cell; from API 24 on later cells overwrite it
                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                    // The branch condition also requires API above 17 before the instanceof test
                    // and cast run.
                    CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                    if (CellInfoMeasurementResult.isDifferentNetwork(mcc, mnc, cellIdentity.getMcc(), cellIdentity.getMnc())) {
                        continue;
                    }
                    if (cellInfoMeasurementResult.wcdmaRegistered && Build.VERSION.SDK_INT < 24) {
                        continue;
                    }
                    cellInfoMeasurementResult.wcdmaRegistered = true;

                    cellInfoMeasurementResult.wcdmaCid = cellIdentity.getCid();
                    cellInfoMeasurementResult.wcdmaLac = cellIdentity.getLac();
                    cellInfoMeasurementResult.wcdmaMcc = cellIdentity.getMcc();
                    cellInfoMeasurementResult.wcdmaMnc = cellIdentity.getMnc();
                    cellInfoMeasurementResult.wcdmaPsc = cellIdentity.getPsc();
                    if (Build.VERSION.SDK_INT >= 24) {
                        // UARFCN needs API 24 and stays null below it.
                        cellInfoMeasurementResult.wcdmaUarfcn = cellIdentity.getUarfcn();
                    }

                    CellSignalStrengthWcdma signalStrength = cellInfoWcdma.getCellSignalStrength();

                    cellInfoMeasurementResult.wcdmaAsuLevel = signalStrength.getAsuLevel();
                    cellInfoMeasurementResult.wcdmaDbm = signalStrength.getDbm();
                    cellInfoMeasurementResult.wcdmaLevel = signalStrength.getLevel();
                }
            }
        } catch (SecurityException e) {
            // suppress exception
        }
    }
}
