/*
 * Holds one SIM's telephony snapshot and maps it to database columns through the SaveableField
 * enum. The constructor reads call, data, roaming, operator and network-type state from a
 * TelephonyManager, plus preferred network mode and mobile-data settings, and the legacy
 * CdmaCellLocation or GsmCellLocation. CellInfoMeasurement.collectCellInfo then writes the
 * package-private per-cell fields and sets the per-technology registered flags. getFieldValue
 * turns each enum constant into a value, returning null for a technology group whose flag is
 * unset, and toContentValues writes every constant in declaration order, optionally with a session
 * suffix on each column name. Column-name builders use the same enum, so names and order match the
 * stored values.
 */
package com.raltatia.datacollection.measurements.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;
import com.raltatia.datacollection.utils.NetworkTypeUtils;

import java.util.List;

public class CellInfoMeasurementResult implements Saveable, SessionSaveable {
    /**
     * Package-private so collectCellInfo can read it for the subscription lookup; null when the
     * constructor got a null manager.
     */
    TelephonyManager telephonyManager;
    @Nullable
    private CellLocation cellLocation = null;
    private int callState;
    @Nullable
    private Integer preferredNetworkMode;
    private int dataActivity;
    private Boolean dataEnabled;
    private int dataState;
    private boolean networkRoaming;
    private int networkType;
    @Nullable
    private Integer voiceNetworkType = 0;
    private String networkOperator;
    private String simOperator;
    private String networkOperatorName;
    private String simOperatorName;
    /**
     * Stays -1 below API 28.
     */
    private int simCarrierId = -1;

    /**
     * True once collectCellInfo saw a non-empty cell list.
     */
    boolean ciPopulated;
    /**
     * Set by the constructor from the legacy CellLocation type; gates the CDMA_* location columns.
     */
    private boolean cdmaLocation;
    /**
     * Set by the constructor when the legacy location is GSM; gates GSM_CID and GSM_LAC.
     */
    private boolean gsmLocation;

    // CdmaCellLocation
    // Note: CdmaCellLocation does not include power info
    int baseStationId;
    /**
     * Filled from CdmaCellLocation in the constructor and possibly overwritten by CellIdentityCdma
     * in collectCellInfo.
     */
    int baseStationLatitude;
    int baseStationLongitude;
    int systemNetworkId;
    int systemId;

    // APIv17 get all cells
    String cellsInfo = "";

    // CdmaCellInfo
    boolean cdmaRegistered;
    /**
     * CDMA signal values, reported only when cdmaRegistered is true.
     */
    int cdmaAsuLevel;
    int cdmaDbm;
    int cdmaEcio;
    int cdmaLevel;
    int evdoDbm;
    int evdoEcio;
    int evdoLevel;
    int evdoSnr;

    // GsmCellInfo
    boolean gsmRegistered;
    int gsmAsuLevel;
    int gsmDbm;
    int gsmLevel;
    /**
     * Boxed so a value never set stays null; returned without checking gsmRegistered.
     */
    Integer gsmArfcn;
    Integer gsmBsic;
    int gsmCid;
    int gsmMcc;
    int gsmLac;
    int gsmMnc;

    // LteCellInfo
    boolean lteRegistered;
    int lteAsuLevel;
    int lteDbm;
    /**
     * Boxed and returned as-is, null below API 24 or with no registered LTE cell.
     */
    Integer lteEarfcn;
    int lteLevel;
    int lteCi;
    int ltePci;
    int lteTac;
    int lteMcc;
    /**
     * These three stay null below their API gates (28, 26, 26) or with no registered LTE cell.
     */
    Integer lteCiConnectionStatus;
    Integer lteRsrq;
    Integer lteRssnr;
    int lteTimingAdvance;
    int lteMnc;
    // WcdmaCellInfo
    boolean wcdmaRegistered;
    int wcdmaAsuLevel;
    int wcdmaDbm;
    int wcdmaLevel;
    int wcdmaCid;
    int wcdmaLac;
    int wcdmaMcc;
    int wcdmaMnc;
    int wcdmaPsc;
    /**
     * Boxed and returned as-is, null below API 24 or with no registered WCDMA cell.
     */
    Integer wcdmaUarfcn;

    /**
     * With a null manager only the settings-based fields are read; all other fields keep their
     * defaults, such as 0, false or null strings.
     */
    @SuppressLint("MissingPermission")
    public CellInfoMeasurementResult(TelephonyManager telephonyManager) {
        PermissionsManager permissionsManager = PermissionsManager.getInstance();

        if (telephonyManager != null) {
            this.telephonyManager = telephonyManager;
            if (permissionsManager.hasLocationPermission()) {
                try {
                    // Read only with location permission; otherwise cellLocation stays null and
                    // neither legacy location flag is set.
                    this.cellLocation = telephonyManager.getCellLocation();
                } catch (SecurityException e) {
                    // suppress exception
                }
            }

            this.networkType = telephonyManager.getNetworkType();
            boolean hasPhoneStatePermission = permissionsManager.isGranted(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission && Build.VERSION.SDK_INT >= 24) {
                // Needs both READ_PHONE_STATE and API 24; otherwise the default of 0 is kept.
                this.voiceNetworkType = this.telephonyManager.getVoiceNetworkType();
            }
            this.callState = telephonyManager.getCallState();
            this.networkRoaming = telephonyManager.isNetworkRoaming();
            this.dataState = telephonyManager.getDataState();
            this.dataActivity = telephonyManager.getDataActivity();
            this.networkOperator = telephonyManager.getNetworkOperator();
            this.simOperator = telephonyManager.getSimOperator();
            this.networkOperatorName = telephonyManager.getNetworkOperatorName();
            this.simOperatorName = telephonyManager.getSimOperatorName();
            if (Build.VERSION.SDK_INT >= 28) {
                this.simCarrierId = telephonyManager.getSimCarrierId();
            }
        }

        try {
            // Tries the Secure table first, then Global from API 17; preferredNetworkMode ends
            // null if neither holds the setting.
            this.preferredNetworkMode = Settings.Secure.getInt(RaltaTiaNdcSdk.appContext.getContentResolver(), "preferred_network_mode");
        } catch (Settings.SettingNotFoundException e) {
            this.preferredNetworkMode = null;
        }
        if (this.preferredNetworkMode == null && Build.VERSION.SDK_INT >= 17) {
            try {
                this.preferredNetworkMode = Settings.Global.getInt(RaltaTiaNdcSdk.appContext.getContentResolver(), "preferred_network_mode");
            } catch (Settings.SettingNotFoundException e) {
                this.preferredNetworkMode = null;
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Below API 21 dataEnabled stays null; a missing setting reads the default 0, which
            // gives false.
            this.dataEnabled = Settings.Global.getInt(
                    RaltaTiaNdcSdk.appContext.getContentResolver(),
                    "mobile_data",
                    0) == 1;
        }

        // Only one of the two legacy branches can run, so cdmaLocation and gsmLocation are never
        // both true.
        if (cellLocation instanceof CdmaCellLocation) {
            cdmaLocation = true;
            CdmaCellLocation cdmaCellLogation = (CdmaCellLocation) cellLocation;
            baseStationId = cdmaCellLogation.getBaseStationId();
            baseStationLatitude = cdmaCellLogation.getBaseStationLatitude();
            baseStationLongitude = cdmaCellLogation.getBaseStationLongitude();
            systemNetworkId = cdmaCellLogation.getNetworkId();
            systemId = cdmaCellLogation.getSystemId();
        } else if (cellLocation instanceof GsmCellLocation) {
            gsmLocation = true;
            GsmCellLocation gsmCellLogation = (GsmCellLocation) cellLocation;
            // Later collectCellInfo calls may overwrite these with CellIdentityGsm values for a
            // registered GSM cell.
            gsmCid = gsmCellLogation.getCid();
            gsmLac = gsmCellLogation.getLac();
        }
    }

    /**
     * Column names come from the enum in declaration order, the same order toContentValues writes.
     */
    public static String buildColumnNames(DbUtils.AddSuffixes addSuffixCondition) {
        final SaveableField[] values = SaveableField.values();

        return DbUtils.buildColumnNames(values, addSuffixCondition);
    }

    @TargetApi(17)
    @NonNull
    static String toCellsInfoString(@NonNull List<CellInfo> cellInfoList) {
        // Renders the full cell list, registered or not, to text through CellInfoAdapter's output.
        return new CellInfoAdapter(cellInfoList).output.toString();
    }

    @NonNull
    public static List<String> buildColumnNamesForSim(int simNumber, int primarySimNumber, String defaultSimPrefix, DbUtils.AddSuffixes addSuffixCondition) {
        final SaveableField[] values = SaveableField.values();

        return DbUtils.buildColumnNamesForSim(simNumber, primarySimNumber, defaultSimPrefix, values, addSuffixCondition);
    }

    static boolean isDifferentNetwork(int refMcc, int refMnc, int cellIdentityMcc, int cellIdentityMnc) {
        // True only when both reference values are known (not -1) and either one differs:
        // reference 234/15 vs cell 234/20 gives true, reference -1/15 gives false whatever the
        // cell reports.
        return refMcc != -1 && refMnc != -1 && (refMcc != cellIdentityMcc || refMnc != cellIdentityMnc);
    }

    @Override
    @NonNull
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        // Every constant is written, with the enum name as column, so null values are passed to
        // putValue as well.
        DbField[] values = SaveableField.values();

        for (DbField dbField : values) {
            DbUtils.putValue(contentValues, dbField.getColumnName(), getFieldValue(dbField));
        }

        return contentValues;
    }

    @Override
    @NonNull
    public final ContentValues toContentValues(@NonNull ContentValues contentValues, @NonNull MeasurementManager.SessionPoint sessionPoint) {

        DbField[] values = SaveableField.values();

        for (DbField dbField : values) {
            // Same values as the other overload, but each column name gets the session point's
            // suffix appended, such as LTE_CI plus suffix.
            DbUtils.putValue(contentValues, dbField.getColumnName() + sessionPoint.suffix, getFieldValue(dbField));
        }

        return contentValues;
    }

    @Override
    @NonNull
    public final ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }

    @Nullable
    public final Object getFieldValue(final @NonNull DbField dbField) {
        // The cast throws ClassCastException for any DbField that is not a SaveableField.
        switch ((SaveableField) dbField) {
            case CI_POPULATED:
                return ciPopulated;
            case CDMA_BSID:
                // CDMA_* location columns depend on the legacy location, while CS_CDMA_* depend on
                // a registered CDMA cell from the cell list.
                return cdmaLocation ? baseStationId : null;
            case CDMA_LAT:
                return cdmaLocation ? baseStationLatitude : null;
            case CDMA_LNG:
                return cdmaLocation ? baseStationLongitude : null;
            case CDMA_NET_ID:
                return cdmaLocation ? systemNetworkId : null;
            case CDMA_SYS_ID:
                return cdmaLocation ? systemId : null;
            case CS_CDMA_ASU:
                return cdmaRegistered ? cdmaAsuLevel : null;
            case CS_CDMA_DBM:
                return cdmaRegistered ? cdmaDbm : null;
            case CS_CDMA_ECIO:
                return cdmaRegistered ? cdmaEcio : null;
            case CS_CDMA_LEVEL:
                return cdmaRegistered ? cdmaLevel : null;
            case CS_EVDO_DBM:
                return cdmaRegistered ? evdoDbm : null;
            case CS_EVDO_ECIO:
                return cdmaRegistered ? evdoEcio : null;
            case CS_EVDO_LEVEL:
                return cdmaRegistered ? evdoLevel : null;
            case CS_EVDO_SNR:
                return cdmaRegistered ? evdoSnr : null;
            case GSM_CID:
                return gsmLocation ? gsmCid : null;
            case GSM_LAC:
                return gsmLocation ? gsmLac : null;
            case GSM_MCC:
                // MCC and MNC come only from cell info, so they follow gsmRegistered, unlike CID
                // and LAC above.
                return gsmRegistered ? gsmMcc : null;
            case GSM_MNC:
                return gsmRegistered ? gsmMnc : null;
            case GSM_ARFCN:
                return gsmArfcn;
            case GSM_BSIC:
                return gsmBsic;
            case CS_GSM_ASU:
                return gsmRegistered ? gsmAsuLevel : null;
            case CS_GSM_DBM:
                return gsmRegistered ? gsmDbm : null;
            case CS_GSM_LEVEL:
                return gsmRegistered ? gsmLevel : null;
            case LTE_CI:
                return lteRegistered ? lteCi : null;
            case LTE_PCI:
                return lteRegistered ? ltePci : null;
            case LTE_TAC:
                return lteRegistered ? lteTac : null;
            case LTE_MCC:
                return lteRegistered ? lteMcc : null;
            case LTE_MNC:
                return lteRegistered ? lteMnc : null;
            case LTE_EARFCN:
                return lteEarfcn;
            case LTE_CI_CONNECTION_STATUS:
                return lteCiConnectionStatus;
            case CS_LTE_ASU:
                return lteRegistered ? lteAsuLevel : null;
            case CS_LTE_RSRQ:
                return lteRsrq;
            case CS_LTE_RSSNR:
                return lteRssnr;
            case CS_LTE_DBM:
                return lteRegistered ? lteDbm : null;
            case CS_LTE_LEVEL:
                return lteRegistered ? lteLevel : null;
            case CS_LTE_TIMING_ADVANCE:
                return lteRegistered ? lteTimingAdvance : null;
            case WCDMA_CID:
                return wcdmaRegistered ? wcdmaCid : null;
            case WCDMA_LAC:
                return wcdmaRegistered ? wcdmaLac : null;
            case WCDMA_MCC:
                return wcdmaRegistered ? wcdmaMcc : null;
            case WCDMA_MNC:
                return wcdmaRegistered ? wcdmaMnc : null;
            case WCDMA_PSC:
                return wcdmaRegistered ? wcdmaPsc : null;
            case WCDMA_UARFCN:
                return wcdmaUarfcn;
            case CS_WCDMA_ASU:
                return wcdmaRegistered ? wcdmaAsuLevel : null;
            case CS_WCDMA_DBM:
                return wcdmaRegistered ? wcdmaDbm : null;
            case CS_WCDMA_LEVEL:
                return wcdmaRegistered ? wcdmaLevel : null;
            case NETWORK_TYPE_INT:
                return networkType;
            case NETWORK_TYPE:
                // The same networkType is stored twice, as the raw int and as the name from
                // NetworkTypeUtils.
                return NetworkTypeUtils.getNetworkTypeName(networkType);
            case CALL_STATE:
                return callState;
            case DATA_ENABLED:
                return dataEnabled;
            case DATA_STATE:
                return dataState;
            case DATA_ACTIVITY:
                return dataActivity;
            case IS_NETWORK_ROAMING:
                return networkRoaming;
            case NETWORK_ID:
                return networkOperator;
            case NETWORK_ID_SIM:
                return simOperator;
            case NETWORK_NAME:
                return networkOperatorName;
            case NETWORK_NAME_SIM:
                return simOperatorName;
            case PREFERRED_NETWORK_MODE:
                return preferredNetworkMode;
            case VOICE_NETWORK_TYPE_INT:
                return voiceNetworkType;
            case SIM_CARRIER_ID:
                return simCarrierId;
            case CELLS_INFO:
                return cellsInfo;
        }
        // Every constant has a case above, but Java still requires a return after a switch on an
        // enum.
        return null;
    }

    /**
     * Declaration order sets column order for both the name builders and toContentValues, and each
     * constant's name is its column name, so renaming or reordering constants changes stored
     * columns.
     */
    public enum SaveableField implements DbField {
        // cell location fields: CDMA
        CI_POPULATED(3000000, Boolean.class),
        CDMA_LAT(3000000, Integer.class),
        CDMA_LNG(3000000, Integer.class),
        CDMA_NET_ID(3000000, Integer.class),
        CDMA_SYS_ID(3000000, Integer.class),
        CDMA_BSID(3000000, Integer.class),
        // signal strength & cell info fields: CDMA
        CS_CDMA_ASU(3000000, Integer.class),
        CS_CDMA_DBM(3000000, Integer.class),
        CS_CDMA_ECIO(3000000, Integer.class),
        CS_CDMA_LEVEL(3000000, Integer.class),
        CS_EVDO_DBM(3000000, Integer.class),
        CS_EVDO_ECIO(3000000, Integer.class),
        CS_EVDO_LEVEL(3000000, Integer.class),
        CS_EVDO_SNR(3000000, Integer.class),

        // cell location/neighbour fields: GSM
        GSM_CID(3000000, Integer.class),
        GSM_LAC(3000000, Integer.class),
        GSM_MCC(3000000, Integer.class),
        GSM_MNC(3000000, Integer.class),
        // API 24
        GSM_ARFCN(3016000, Integer.class),
        GSM_BSIC(3016000, Integer.class),
        // signal strength & cell info fields: GSM
        CS_GSM_ASU(3000000, Integer.class),
        CS_GSM_DBM(3000000, Integer.class),
        CS_GSM_LEVEL(3000000, Integer.class),

        // cell location fields: LTE
        LTE_CI(3000000, Integer.class),
        LTE_MCC(3000000, Integer.class),
        LTE_MNC(3000000, Integer.class),
        LTE_PCI(3000000, Integer.class),
        LTE_TAC(3000000, Integer.class),
        // API 24
        LTE_EARFCN(3016000, Integer.class),
        // API 28
        LTE_CI_CONNECTION_STATUS(3038000, Integer.class),

        // signal strength & cell info fields: LTE
        CS_LTE_ASU(3000000, Integer.class),
        CS_LTE_DBM(3000000, Integer.class),
        CS_LTE_RSRQ(3038000, Integer.class),
        CS_LTE_RSSNR(3038000, Integer.class),
        CS_LTE_LEVEL(3000000, Integer.class),
        CS_LTE_TIMING_ADVANCE(3000000, Integer.class),

        // cell location fields: WCDMA
        WCDMA_CID(3000000, Integer.class),
        WCDMA_LAC(3000000, Integer.class),
        WCDMA_MCC(3000000, Integer.class),
        WCDMA_MNC(3000000, Integer.class),
        WCDMA_PSC(3000000, Integer.class),
        // API 24
        WCDMA_UARFCN(3016000, Integer.class),
        // signal strength & cell info fields: WCDMA
        CS_WCDMA_ASU(3000000, Integer.class),
        CS_WCDMA_DBM(3000000, Integer.class),
        CS_WCDMA_LEVEL(3000000, Integer.class),

        // telephony manager info
        NETWORK_TYPE_INT(3000000, Integer.class),
        NETWORK_TYPE(3000000, String.class),
        CALL_STATE(3000000, Integer.class),
        DATA_ENABLED(4038, Boolean.class),
        DATA_STATE(3000000, Integer.class),
        DATA_ACTIVITY(3000000, Integer.class),
        IS_NETWORK_ROAMING(3000000, Integer.class),
        NETWORK_ID(3000000, String.class),
        NETWORK_ID_SIM(3000000, String.class),
        NETWORK_NAME(3000000, String.class),
        NETWORK_NAME_SIM(3000000, String.class),
        PREFERRED_NETWORK_MODE(3012000, Integer.class),
        VOICE_NETWORK_TYPE_INT(3014000, Integer.class),
        CELLS_INFO(3039000, String.class),
        SIM_CARRIER_ID(3041000, Integer.class);

        /**
         * Value returned by getVersion for this column.
         */
        final int apiLevel;
        /**
         * Declared column type reported by getValueType.
         */
        final Class valueType;

        /**
         * apiLevel is passed through getVersion unchanged. The valueType is the declared column
         * type, not checked against what getFieldValue returns.
         */
        SaveableField(int apiLevel, Class valueType) {
            this.apiLevel = apiLevel;
            this.valueType = valueType;
        }

        @Override
        public final String getColumnName() {
            // The enum constant name is the column name.
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return apiLevel;
        }
    }
}
