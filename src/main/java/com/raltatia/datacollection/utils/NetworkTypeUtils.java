/*
 * Maps Android telephony integer codes to display names and coarse classes. Network type codes map
 * to a name, two different generation scales and a signal-strength family. The two-argument
 * getGeneration lets the service state override the network type. Phone type codes map to names.
 * An unmatched code falls back to its decimal text for names and to UNKNOWN for the classes.
 */
package com.raltatia.datacollection.utils;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

public class NetworkTypeUtils {

    /**
     * Each listed code has a fixed label. Any other code comes back as its own number in text.
     */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_IWLAN: // 18
                return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
                return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_LTE: // 13
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
                return "EVDO B";
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
                return "EVDO A";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
                return "EVDO 0";
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 0
                return "unknown";
            // These two codes are matched as bare numbers and named by the labels returned here.
            case 17:
                return "TD SCDMA";
            case 16:
                return "GSM";
            default:
                // Example: an unlisted code 20 gives "20", and -1 gives "-1".
                return String.valueOf(networkType);
        }
    }

    @NonNull
    public static LatencyGeneration getLatencyGeneration(int networkType) {
        // Splits codes more finely than getGeneration. EDGE alone is TWO_G_P. The HSPA family,
        // EVDO B, eHRPD and HSPA+ are THREE_G_P, while UMTS and EVDO 0 and A stay THREE_G. IWLAN
        // (18) and unlisted codes give UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11
                return LatencyGeneration.TWO_G;
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                return LatencyGeneration.TWO_G_P;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
                return LatencyGeneration.THREE_G;
            case TelephonyManager.NETWORK_TYPE_LTE: // 13
                return LatencyGeneration.FOUR_G;
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                return LatencyGeneration.THREE_G_P;
            // Listing the unknown code above default gives it the same result as any unlisted
            // code.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 0
            default:
                return LatencyGeneration.UNKNOWN;
        }
    }


    /**
     * The values are declared from unknown up to the fastest class, so ordinal() and compareTo
     * follow that order.
     */
    public enum LatencyGeneration {
        UNKNOWN,
        TWO_G,
        TWO_G_P,
        THREE_G,
        THREE_G_P,
        FOUR_G;

        LatencyGeneration() {
        }
    }

    @NonNull
    public static Generation getGeneration(int networkType) {
        // Unlike getLatencyGeneration, EDGE counts as TWO_G here, and HSPA+ (15) alone becomes
        // THREE_POINT5_G while the other HSPA variants stay THREE_G. IWLAN gets its own value.
        // Example: 8 gives THREE_G and 15 gives THREE_POINT5_G.
        switch(networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                return Generation.TWO_G;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
                return Generation.THREE_G;
            case TelephonyManager.NETWORK_TYPE_LTE: // 13
                return Generation.FOUR_G;
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                return Generation.THREE_POINT5_G;
            case TelephonyManager.NETWORK_TYPE_IWLAN: // 18
                return Generation.IWLAN;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 0
            default:
                return Generation.UNKNOWN;
        }
    }

    /**
     * The generation for the UI: out of service, emergency calls only and radio off come from the
     * service state; in service, from the network type.
     */
    @NonNull
    public static Generation getGeneration(int networkType, int serviceState) {
        // Any other state, including in-service or an unrecognized value, defers to the network
        // type. Example: type 13 with STATE_POWER_OFF gives CELL_RADIO_OFF, not FOUR_G.
        switch (serviceState) {
            case ServiceState.STATE_OUT_OF_SERVICE:
                return Generation.OUT_OF_SERVICE;
            case ServiceState.STATE_EMERGENCY_ONLY:
                return Generation.EMERGENCY_CALLS_ONLY;
            case ServiceState.STATE_POWER_OFF:
                return Generation.CELL_RADIO_OFF;
            default:
                return getGeneration(networkType);
        }
    }

    /**
     * Which kind of signal strength a network type reports; UNKNOWN for none.
     */
    @NonNull
    public static StrengthType getStrengthType(Integer networkType) {
        // Switching on a null Integer would throw NullPointerException when it is unboxed, so null
        // is answered before the switch.
        if (networkType == null) {
            return StrengthType.UNKNOWN;
        }
        // Example: 12 (EVDO B) gives EVDO, and 15 (HSPA+) gives WCDMA. IDEN, IWLAN and unknown
        // codes have no family and give UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return StrengthType.GSM;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return StrengthType.CDMA;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return StrengthType.EVDO;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return StrengthType.WCDMA;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return StrengthType.LTE;
            default:
                return StrengthType.UNKNOWN;
        }
    }

    /**
     * Unlisted phone types come back as their number in text, for example 5 gives "5".
     */
    public static String getPhoneTypeName(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA: // 2
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_GSM: // 1
                return "GSM";
            case TelephonyManager.PHONE_TYPE_NONE: // 0
                return "None";
            case TelephonyManager.PHONE_TYPE_SIP: // 3
                return "SIP";
            default:
                return String.valueOf(phoneType);
        }
    }

    public enum GenerationSimple {
        OUT_OF_SERVICE,
        TWO_G,
        THREE_G,
        FOUR_G;

        GenerationSimple() {
        }
    }

    /**
     * The first three values come only from the service state in the two-argument getGeneration.
     * The rest come from the network type.
     */
    public enum Generation {
        OUT_OF_SERVICE,
        EMERGENCY_CALLS_ONLY,
        CELL_RADIO_OFF,
        UNKNOWN,
        TWO_G,
        THREE_G,
        FOUR_G,
        THREE_POINT5_G,
        IWLAN;

        Generation() {
        }
    }

    public enum CellInfoType {
        WCDMA,
        CDMA,
        GSM,
        UNKNOWN,
        LTE;

        CellInfoType() {
        }
    }

    /**
     * Each value other than UNKNOWN matches one group of cases in getStrengthType.
     */
    public enum StrengthType {
        UNKNOWN,
        EVDO,
        GSM,
        CDMA,
        WCDMA,
        LTE;

        StrengthType() {
        }
    }
}
