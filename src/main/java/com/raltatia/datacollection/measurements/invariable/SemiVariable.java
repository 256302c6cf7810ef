/*
 * Supplies values describing the app, SDK, database and configuration that accompany stored rows,
 * keyed by the SaveableField enum. fillContentValues writes every field's value from getFieldValue
 * into the caller's ContentValues. getColumnNames and getColumnNamesRange pass the same enum to
 * DbUtils to build column lists. Version fields come from the app context and Build; configuration
 * fields come from ConfigManager's current config.
 */
package com.raltatia.datacollection.measurements.invariable;

import android.content.ContentValues;
import android.os.Build;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;
import com.raltatia.datacollection.utils.Utils;

import java.util.List;

public class SemiVariable {

    @NonNull
    public static ContentValues fillContentValues(@NonNull final ContentValues existingValues) {
        for (final SaveableField field : SaveableField.values()) {
            DbUtils.addValue(existingValues, field.getColumnName(), getFieldValue(field));
        }

        return existingValues;
    }

    /**
     * @param field field
     * @return value
     */
    public static Object getFieldValue(DbField field) {
        Object value = null;
        // The argument must be a SaveableField; any other DbField makes this cast throw
        // ClassCastException.
        switch ((SaveableField) field) {
            case APP_VRS_CODE: {
                value = Utils.getVersionCode(RaltaTiaNdcSdk.appContext);
                break;
            }
            case DC_VRS_CODE: {
                // This and DB_VRS_CODE are fixed literals that change only when this code changes.
                value = "71.0.0";
                break;
            }
            case DB_VRS_CODE: {
                value = 3041000;
                break;
            }
            case ANDROID_VRS: {
                value = Build.VERSION.RELEASE;
                break;
            }
            case ANDROID_SDK: {
                value = Build.VERSION.SDK_INT;
                break;
            }
            case CLIENT_VRS_CODE: {
                // Comes from the same source as APP_VRS_CODE.
                value = Utils.getVersionCode(RaltaTiaNdcSdk.appContext);
                break;
            }

            case COHORT_ID: {
                // Read from the current config on each call, so the value follows whatever config
                // ConfigManager holds at that moment.
                value = ConfigManager.getInstance().config.getCohortId();
                break;
            }
            case REPORT_CONFIG_REVISION: {
                value = ConfigManager.getInstance().config.getMetaId();
                break;
            }
            case REPORT_CONFIG_ID: {
                value = ConfigManager.getInstance().config.getConfigId();
                break;
            }
            case CONFIG_HASH: {
                value = ConfigManager.getInstance().config.getConfigHash();
                break;
            }
        }
        return value;
    }

    public static String getColumnNames(DbUtils.AddSuffixes addSuffixes) {
        // Column names cover all constants in declaration order; DbUtils decides how addSuffixes
        // alters them.
        return DbUtils.getColumnNames(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNamesRange(
            int firstIndex,
            int lastIndex,
            String tableName,
            DbUtils.AddSuffixes addSuffixes) {
        // The indices are applied to SaveableField.values(), which follows declaration order, so
        // reordering or inserting constants shifts what a range selects.
        return DbUtils.getColumnNamesRange(firstIndex, lastIndex, tableName, SaveableField.values(), addSuffixes);
    }

    /**
     * Each constant is a column named by its enum name. getValueType returns the declared class
     * and getVersion returns the int given first.
     */
    public enum SaveableField implements DbField {
        APP_VRS_CODE(3000000, String.class),
        DC_VRS_CODE(3000000, String.class),
        DB_VRS_CODE(3003000, String.class),
        ANDROID_VRS(3000000, String.class),
        ANDROID_SDK(3000000, Integer.class),
        CLIENT_VRS_CODE(3029000, Integer.class),
        COHORT_ID(3030000, String.class),
        REPORT_CONFIG_REVISION(3031000, Integer.class),
        REPORT_CONFIG_ID(3031000, Integer.class),
        CONFIG_HASH(3039000, String.class),
        ;

        final Class valueType;
        final int minVersion;


        SaveableField(int minVersion, Class valueType) {
            this.valueType = valueType;
            this.minVersion = minVersion;
        }

        @Override
        public final String getColumnName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return minVersion;
        }

    }
}
