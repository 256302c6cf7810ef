/*
 * Builds the JSON bodies that the sending code uploads: one object holding an "installation"
 * object and a "reports" array. buildUploadJson assembles that shape in memory from installation,
 * accounting and semi-variable values. toGzipJson instead streams it straight into a gzip buffer,
 * writing each cursor row as one report object through writeRow and writeText. writeRow picks a
 * JSON type for each column from its name or its SQLite storage type, and matchesColumnName lets
 * session columns carrying a START or END suffix follow the same rules as the plain field.
 * getFirstAndLastValues reads one column at the cursor's first and last rows, which the uploader
 * uses for its id and time ranges.
 */
package com.raltatia.datacollection.sending;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.GoogleApiAvailability;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult;
import com.raltatia.datacollection.measurements.base.DataUsageMeasurementResult;
import com.raltatia.datacollection.measurements.base.HumidityMeasurementResult;
import com.raltatia.datacollection.measurements.base.LightMeasurementResult;
import com.raltatia.datacollection.measurements.base.LocationMeasurementResult;
import com.raltatia.datacollection.measurements.base.PressureMeasurementResult;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurementResult;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurementResult;
import com.raltatia.datacollection.measurements.base.TemperatureMeasurementResult;
import com.raltatia.datacollection.measurements.base.TimeMeasurementResult;
import com.raltatia.datacollection.measurements.invariable.AccountingFields;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.utils.FileUtils;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and reads only its arguments and the singletons it calls,
 * such as Installation, PreferenceManager and ConfigManager.
 */
class DatabaseJsonUtils {

    @NonNull
    static JSONObject buildUploadJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("installation", buildAccountingJson());
            result.put("reports", buildReportsArray());
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Writes every row of the cursor as a JSON object, with commas between rows but no brackets;
     * the caller writes the surrounding array brackets. An empty cursor writes nothing, which
     * yields an empty array. On return the cursor is past its last row.
     */
    private static void writeRow(@NonNull Cursor cursor, GZIPOutputStream gzipOutputStream) throws JSONException, IOException {
        // Rewinds first because the uploader has already moved this cursor to its last row through
        // getFirstAndLastValues; without the rewind only the final row would be written.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String columnName;
            JSONObject jsonRow = new JSONObject();
            int columnCount = cursor.getColumnCount();
            for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
                // A column with no name is skipped entirely, so it gets no key in the row object.
                if (cursor.getColumnName(columnIndex) != null) {
                    columnName = cursor.getColumnName(columnIndex);
                } else {
                    continue;
                }
                // Both SQL NULL and a value that reads back as a null string become JSON null, in
                // the else branch further down.
                boolean nonNullableField = !cursor.isNull(columnIndex) && cursor.getString(columnIndex) != null;

                if (nonNullableField) {
                    // These two names are compared exactly, without stripping session suffixes,
                    // and are always written as doubles.
                    boolean isDoubleType = cursor.getColumnName(columnIndex).equals("LATITUDE") || cursor.getColumnName(columnIndex).equals("LONGITUDE");
                    if (isDoubleType) {
                        jsonRow.put(columnName, cursor.getDouble(columnIndex));
                    } else if (matchesColumnName(cursor.getColumnName(columnIndex), LocationMeasurementResult.SaveableField.LOC_AGE.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), TimeMeasurementResult.SaveableField.TIME.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CDMA_LAT.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CDMA_LNG.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.CDMA_ECIO.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.CDMA_DBM.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), ServiceStateMeasurementResult.SaveableField.SS_STATE.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CDMA_SYS_ID.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CDMA_NET_ID.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CDMA_BSID.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CS_CDMA_ASU.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CS_CDMA_DBM.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), CellInfoMeasurementResult.SaveableField.CS_CDMA_ECIO.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.EVDO_DBM.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.EVDO_ECIO.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.EVDO_SNR.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.GSM_BIT_ERROR_RATE.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), SignalStrengthMeasurementResult.SaveableField.GSM_SIGNAL_STRENGTH.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), PressureMeasurementResult.PressureDbField.PRESSURE_ACC.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), LightMeasurementResult.LightSaveableField.LIGHT_ACC.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), HumidityMeasurementResult.HumidityDbField.HUMIDITY_ACC.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), TemperatureMeasurementResult.TemperatureDbField.TEMPERATURE_ACC.name())

                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_TX_BYTES_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_RX_BYTES_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_TX_BYTES_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_RX_BYTES_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_TX_BYTES_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_RX_BYTES_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_TX_BYTES_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_RX_BYTES_CELL.name())

                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_TX_DROPS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_TX_PACKETS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_TX_DROPS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_TX_PACKETS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_RX_DROPS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_RX_PACKETS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_RX_DROPS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_DELTA_RX_PACKETS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_TX_DROPS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_TX_PACKETS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_TX_DROPS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_TX_PACKETS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_RX_DROPS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_RX_PACKETS_WIFI.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_RX_DROPS_CELL.name())
                            || matchesColumnName(cursor.getColumnName(columnIndex), DataUsageMeasurementResult.SaveableField.DT_TOT_RX_PACKETS_CELL.name())
                    ) {
                        // Every field in the list above is written as a long, whatever its storage
                        // type and on any API level. Because matchesColumnName strips the session
                        // suffixes, a column made of one of these field names plus the START or
                        // END suffix is written as a long too.
                        jsonRow.put(columnName, cursor.getLong(columnIndex));
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                            && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_FLOAT) {
                        // Converting through Float.toString keeps the float's shortest decimal
                        // form. For example, 0.1f widened directly gives 0.10000000149011612,
                        // while this path gives 0.1.
                        jsonRow.put(columnName, Double.parseDouble(Float.toString(cursor.getFloat(columnIndex))));
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                            && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) {
                        jsonRow.put(columnName, cursor.getLong(columnIndex));
                    } else {
                        // Text columns fall through to here, and so does every column not matched
                        // above on API 10 or lower; all of them are sent as JSON strings.
                        jsonRow.put(columnName, cursor.getString(columnIndex));
                    }
                } else {
                    jsonRow.put(columnName, JSONObject.NULL);
                }
            }
            // Each row is written as soon as it is built, so only one row object is held in memory
            // at a time instead of the whole report list.
            writeText(gzipOutputStream, jsonRow.toString());
            cursor.moveToNext();
            // The comma is written only when another row follows, so no trailing comma comes
            // before the closing bracket.
            if (!cursor.isAfterLast()) {
                String DELIMITER = ",";
                writeText(gzipOutputStream, DELIMITER);
            }
        }
    }

    private static void writeText(GZIPOutputStream gzipOutputStream, String text) throws IOException {
        // Encodes as UTF-8, which matches the charset the uploader declares for the request body.
        byte[] raw = text.getBytes(StringUtils.UTF_8);
        gzipOutputStream.write(raw);
    }

    /**
     * Compares a column name with a field name after removing the session START and END
     * suffixes from the column name.
     */
    private static boolean matchesColumnName(@NonNull String columnName, @NonNull String fieldName) {
        // The match is exact and case-sensitive once the suffixes are stripped, so a column whose
        // name is only a prefix of a field name does not match.
        return stripSuffix(
                stripSuffix(columnName, MeasurementManager.SessionPoint.START.suffix),
                MeasurementManager.SessionPoint.END.suffix
        ).equals(fieldName);
    }

    /**
     * Produces the same shape as buildUploadJson, but with every cursor row as a report. An
     * IOException or JSONException part way through makes this return null instead of an
     * incomplete body.
     */
    public static byte[] toGzipJson(@NonNull Cursor cursor) {
        // The whole compressed payload is held in this buffer, and its bytes are returned only
        // after the gzip stream has been closed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = null;
        try {
            // Constructing the stream already writes the gzip header, so it can throw the
            // IOException caught below.
            gzipOutputStream = new GZIPOutputStream(baos);
            final String MAIN_HEADER_LEFT = "{";
            writeText(gzipOutputStream, MAIN_HEADER_LEFT);
            final String MAIN_HEADER_INSTALLATION = "\"installation\": ";
            writeText(gzipOutputStream, MAIN_HEADER_INSTALLATION);
            // Unlike buildUploadJson, the installation object here holds only the Installation
            // invariant fields and no accounting fields. A failing put throws out of
            // buildInstallationJson and makes this method return null.
            writeText(gzipOutputStream, buildInstallationJson().toString());
            final String IN_BETWEEN_OBJECTS = ", ";
            writeText(gzipOutputStream, IN_BETWEEN_OBJECTS);
            final String MAIN_HEADER_REPORTS = "\"reports\": ";
            writeText(gzipOutputStream, MAIN_HEADER_REPORTS);
            final String REPORT_HEADER_LEFT = "[";
            writeText(gzipOutputStream, REPORT_HEADER_LEFT);
            // Report rows go between the brackets; a cursor with zero rows produces "reports": [].
            writeRow(cursor, gzipOutputStream);
            final String REPORT_HEADER_RIGHT = "]";
            writeText(gzipOutputStream, REPORT_HEADER_RIGHT);
            final String MAIN_HEADER_RIGHT = "}";
            writeText(gzipOutputStream, MAIN_HEADER_RIGHT);
        } catch (IOException |
                JSONException e) {
            return null;
        } finally {
            // Closing finishes the gzip stream and writes its trailer. This finally block runs
            // before the toByteArray call below, which is why the returned bytes form a complete
            // gzip member.
            FileUtils.closeQuietly(gzipOutputStream);
        }
        return baos.toByteArray();
    }

    @VisibleForTesting
    public static long[] getFirstAndLastValues(@NonNull Cursor cursor, String logicalColumnName) {
        cursor.moveToFirst();
        int firstIndex = cursor.getColumnIndex(logicalColumnName);
        long first = cursor.getLong(firstIndex);
        cursor.moveToLast();
        int lastIndex = cursor.getColumnIndex(logicalColumnName);
        long last = cursor.getLong(lastIndex);
        return new long[]{first, last};
    }

    /**
     * A string that does not end with the suffix is returned unchanged.
     */
    private static String stripSuffix(@NonNull String str, @NonNull String suffix) {
        if (str.endsWith(suffix)) {
            return str.replace(suffix, "");
        } else {
            return str;
        }
    }

    @NonNull
    @VisibleForTesting
    private static JSONArray buildReportsArray() {
        JSONObject currentReport = new JSONObject();
        for (SemiVariable.SaveableField field : SemiVariable.SaveableField.values()) {
            try {
                currentReport.put(field.name(), SemiVariable.getFieldValue(field));
            } catch (JSONException e) {
                continue;
            } catch (NullPointerException e) {
                continue;
            }
        }

        JSONArray reportsArray = new JSONArray();
        reportsArray.put(currentReport);
        return reportsArray;
    }

    @NonNull
    private static JSONObject buildInstallationJson() throws JSONException {
        JSONObject installationObject = new JSONObject();
        for (Installation.Invariant field : Installation.Invariant.values()) {
            installationObject.put(field.name(), Installation.getInstance().getValue(field));
        }
        return installationObject;
    }

    @NonNull
    private static JSONObject buildAccountingJson() {
        JSONObject objectAssembler = new JSONObject();
        //Installation Fields
        for (Installation.Invariant field : Installation.Invariant.values()) {
            try {
                objectAssembler.put(field.name(), Installation.getInstance().getValue(field));
            } catch (JSONException e) {
                continue;
            }
        }
        //Accounting Fields
        AccountingFields accountingFields = new AccountingFields();
        for (AccountingFields.AccountingField field : AccountingFields.AccountingField.values()) {
            try {
                // We either get the shared pref value or build the value ourselves
                Object valueToPut = null;
                // Fields listed in accountingFieldList are read from preferences as strings, with
                // an empty string as the default. All other fields are computed below at call
                // time.
                if (accountingFields.accountingFieldList.contains(field)) {
                    valueToPut = PreferenceManager.getPreferences().getString(field.name(), "");
                } else {
                    // The value isn't kept in the shared pref so let's build it now
                    switch (field) {
                        case PM_READ_PHONE_STATE:
                            valueToPut = accountingFields.getPermission(Manifest.permission.READ_PHONE_STATE);
                            break;
                        case PM_ACCESS_FINE_LOCATION:
                            valueToPut = accountingFields.getPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                            break;
                        case PM_ACCESS_COARSE_LOCATION:
                            valueToPut = accountingFields.getPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                            break;
                        case IS_NETWORK_ROAMING:
                            valueToPut = AccountingFields.toInteger(AccountingFields.isNetworkRoaming());
                            break;
                        case IS_CORE_ENABLED:
                            valueToPut = AccountingFields.toInteger(ConfigManager.getInstance().config.isCoreEnabled());
                            break;
                        case IS_SPEED_CELL_ENABLED:
                            valueToPut = AccountingFields.toInteger(ConfigManager.getInstance().config.isSpeedCellEnabled());
                            break;
                        case IS_SPEED_WIFI_ENABLED:
                            valueToPut = AccountingFields.toInteger(ConfigManager.getInstance().config.isSpeedWifiEnabled());
                            break;
                        case TOS_NETWORK_NAME:
                            // Operator names are loaded on demand into this freshly created
                            // AccountingFields. The SIM case calls updateOperatorNames again only
                            // if simName is still null afterwards.
                            if (accountingFields.networkName == null) {
                                accountingFields.updateOperatorNames();
                            }
                            valueToPut = accountingFields.networkName;
                            break;
                        case TOS_NETWORK_NAME_SIM:
                            if (accountingFields.simName == null) {
                                accountingFields.updateOperatorNames();
                            }
                            valueToPut = accountingFields.simName;
                            break;
                        case TOS_SB_NETWORK_ID:
                            valueToPut = accountingFields.getMccMnc();
                            break;
                        case TOS_LATITUDE:
                            // Whether a value is written is decided by getLocationResult, but the
                            // coordinate itself comes from
                            // LocationMeasurementResult.getLatestLocation.
                            valueToPut = accountingFields.getLocationResult() != null
                                    ? LocationMeasurementResult.getLatestLocation().latitude : null;
                            break;
                        case TOS_LONGITUDE:
                            valueToPut = accountingFields.getLocationResult() != null
                                    ? LocationMeasurementResult.getLatestLocation().longitude : null;
                            break;
                        case TOS_GOOGLE_PLAY_SERVICES_VERSION:
                            //noinspection ResourceType
                            valueToPut = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                            break;

                    }
                }
                // A field that is not in the list and has no case in the switch reaches this point
                // with valueToPut still null. Putting null removes the key in org.json, so such
                // fields, and a null location, are omitted instead of sent as JSON null.
                objectAssembler.put(field.name(), valueToPut);
            } catch (JSONException e) {
                // There isn't much to do here, just continue
            }
        }
        return objectAssembler;
    }
}
