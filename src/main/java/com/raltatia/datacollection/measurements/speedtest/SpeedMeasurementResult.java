/*
 * Collects the raw latency, download and upload samples of one speed test and turns them into a
 * single database row. Callers push cumulative sizes and elapsed times through the synchronized
 * setters, which append to paired lists. getFieldValue maps each SaveableField to a stored or
 * derived value, and toContentValues walks every SaveableField in declaration order, with an
 * optional session suffix on each column name. Speeds are size times 8 divided by time, and
 * trimmed speeds come from per-interval rates averaged by percentile. monitorType decides whether
 * upload figures come from the OS-traffic lists or the buffer lists.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.Endpoint;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class SpeedMeasurementResult implements Saveable, SessionSaveable {
    /**
     * One entry per tested endpoint, indexed by the digit in the SP_HTTP_LAT_n_ field names, so
     * only indices 0 to 4 are ever read; getFieldValue calls size() on it for latency fields, so
     * it must be set before any toContentValues call.
     */
    public List<LatencyTestResult> latencyResults;
    @VisibleForTesting
    public SpeedMeasurementResult() {
    }

    /**
     * The two network values are only stored here and appear in toString.
     */
    public SpeedMeasurementResult(int networkConnectionType, int networkType) {
        this.networkConnectionType = networkConnectionType;
        this.networkType = networkType;
    }
    /**
     * Latest download duration from setDownloadTime; zero makes computeDownloadSpeed return -1.
     */
    long dlTime;
    int dlThreads;
    int ulThreads;
    public long ulTime;
    public long ulBuffTime;
    /**
     * Share of samples above zero, or -1 for a null or empty list; for example [10, -1, 20, 0]
     * gives 2 / 4 = 0.5.
     */
    @VisibleForTesting
    public static float positiveFraction(@Nullable List<Float> values) {
        if (values == null) {
            return -1;
        }
        if (values.isEmpty()) {
            return -1;
        }
        float total = 0;

        for (Float value : values) {
            if (value > 0) {
                total++;
            }
        }
        return total / values.size();
    }

    // For 50 returns the median, otherwise the mean after trimming the given percentage from both ends.
    private static synchronized float percentile(@NonNull final List<Float> values, int percentile) {

        // An empty list gives 0 here, while the callers that need a sentinel check for emptiness
        // first and return -1 themselves.
        if (values.isEmpty()) {
            return 0;
        }
        // Sorting the array from toArray orders the values without reordering the caller's list.
        final Object[] objectArray = values.toArray();
        final int arrayLength = objectArray.length;
        Arrays.sort(objectArray);
        if (percentile == 50) {
            int centerIndex = (int) Math.floor(arrayLength / 2.0f);
            if (arrayLength % 2 == 0) {
                return ((float) objectArray[centerIndex - 1] + (float) objectArray[centerIndex]) / 2.0f;
            } else {
                return (float) objectArray[centerIndex];
            }
        }
        // With 10 values and percentile 10, startIndex is 1 and endIndex 9, so the mean covers the
        // 8 middle values; with 3 values it is floor(0.3) = 0 and nothing is trimmed.
        int startIndex = (int) Math.floor(((float) (percentile * arrayLength)) / 100);
        int endIndex = arrayLength - startIndex;
        float sum = 0;
        int total = 0;

        for (int i = startIndex; i < endIndex; i++) {
            sum += (float) objectArray[i];
            total++;
        }
        return (total == 0) ? (float) 0 : sum / total;
    }

    /**
     * Resolves the value of one column, returning null when there is nothing to store.
     */
    @Nullable
    private Object getFieldValue(@NonNull DbField field) {
        if (field.toString().startsWith("SP_HTTP_LAT_")) {
            SaveableField saveableField = (SaveableField) field;
            Integer index = null;
            String fieldString = saveableField.toString();
            // The group index is the single digit between underscores, so SP_HTTP_LAT_3_MEAN
            // yields "_3_" and index 3; the field names must keep this shape for the lookup to
            // work.
            Pattern pattern = Pattern.compile("_[0-9]_");
            Matcher matcher = pattern.matcher(fieldString);
            if (matcher.find()) {
                index = Integer.parseInt(matcher.group(0).replace("_", ""));
            }
            LatencyTestResult latencyResult = null;
            // When fewer results than groups exist, every column of the missing groups is stored
            // as null.
            if (index != null && index < latencyResults.size()) {
                latencyResult = latencyResults.get(index);
            }
            if (latencyResult == null) {
                return null;
            }
            switch (saveableField) {
                case SP_HTTP_LAT_0_NAME:
                case SP_HTTP_LAT_1_NAME:
                case SP_HTTP_LAT_2_NAME:
                case SP_HTTP_LAT_3_NAME:
                case SP_HTTP_LAT_4_NAME:
                    return latencyResult.endpoint.name;
                case SP_HTTP_LAT_0_URL:
                case SP_HTTP_LAT_1_URL:
                case SP_HTTP_LAT_2_URL:
                case SP_HTTP_LAT_3_URL:
                case SP_HTTP_LAT_4_URL:
                    return latencyResult.endpoint.endpoint;
                case SP_HTTP_LAT_0_MEAN:
                case SP_HTTP_LAT_1_MEAN:
                case SP_HTTP_LAT_2_MEAN:
                case SP_HTTP_LAT_3_MEAN:
                case SP_HTTP_LAT_4_MEAN:
                    // Non-positive samples are left out of the mean but still count in NR and
                    // lower SUCC.
                    return positiveMean(latencyResult.samples);
                case SP_HTTP_LAT_0_MEDIAN:
                case SP_HTTP_LAT_1_MEDIAN:
                case SP_HTTP_LAT_2_MEDIAN:
                case SP_HTTP_LAT_3_MEDIAN:
                case SP_HTTP_LAT_4_MEDIAN:
                    final List<Float> values = latencyResult.samples;
                    // An empty sample list is stored as -1 rather than the 0 percentile would
                    // return.
                    if (values == null || values.size() == 0) {
                        return -1.0f;
                    }
                    float median = percentile(values, 50);
                    // The median is rounded to a whole number but kept as a Float.
                    return (float) Math.round(median);
                case SP_HTTP_LAT_0_SUCC:
                case SP_HTTP_LAT_1_SUCC:
                case SP_HTTP_LAT_2_SUCC:
                case SP_HTTP_LAT_3_SUCC:
                case SP_HTTP_LAT_4_SUCC:
                    return positiveFraction(latencyResult.samples);
                case SP_HTTP_LAT_0_MAX:
                case SP_HTTP_LAT_1_MAX:
                case SP_HTTP_LAT_2_MAX:
                case SP_HTTP_LAT_3_MAX:
                case SP_HTTP_LAT_4_MAX:
                    // Math.round of a float gives an int; an empty sample list gives round(-1) =
                    // -1.
                    return Math.round(maxValue(latencyResult.samples));
                case SP_HTTP_LAT_0_MIN:
                case SP_HTTP_LAT_1_MIN:
                case SP_HTTP_LAT_2_MIN:
                case SP_HTTP_LAT_3_MIN:
                case SP_HTTP_LAT_4_MIN:
                    // minValue ignores negative samples but keeps zero.
                    return Math.round(minValue(latencyResult.samples));
                case SP_HTTP_LAT_0_FULL:
                case SP_HTTP_LAT_1_FULL:
                case SP_HTTP_LAT_2_FULL:
                case SP_HTTP_LAT_3_FULL:
                case SP_HTTP_LAT_4_FULL:
                    return toJson(latencyResult.samples);
                case SP_HTTP_LAT_0_NR:
                case SP_HTTP_LAT_1_NR:
                case SP_HTTP_LAT_2_NR:
                case SP_HTTP_LAT_3_NR:
                case SP_HTTP_LAT_4_NR:
                    // Counts every sample, including non-positive ones.
                    return latencyResult.samples.size();
                case SP_HTTP_LAT_0_IP:
                case SP_HTTP_LAT_1_IP:
                case SP_HTTP_LAT_2_IP:
                case SP_HTTP_LAT_3_IP:
                case SP_HTTP_LAT_4_IP:
                    return latencyResult.ip;
                case SP_HTTP_LAT_0_HOST:
                case SP_HTTP_LAT_1_HOST:
                case SP_HTTP_LAT_2_HOST:
                case SP_HTTP_LAT_3_HOST:
                case SP_HTTP_LAT_4_HOST:
                    return latencyResult.host;
            }
            return null;
        }

        // Every field without the latency prefix is resolved here; names with no case return null.
        switch ((SaveableField) field) {
            case SP_LAT_UNRELIABLE:
                return latencyUnreliable;
            case SP_DL_TTS:
                return dlTts;
            case SP_DL_SPEED:
                return computeDownloadSpeed();
            case SP_DL_SPEED_TRIMMED:
                return calculateTrimmedDownloadSpeed();
            case SP_DL_SIZE:
                return dlSize;
            case SP_DL_TIME:
                // The last entry of dlTimes is the latest download duration; with no entries the
                // column is null.
                return (dlTimes == null || dlTimes.size() == 0) ? null : dlTimes.get(dlTimes.size() - 1);
            case SP_DL_FILESIZES:
                return toJson(dlFileSizes);
            case SP_DL_TIMES:
                return toJson(dlTimes);
            case SP_CDN:
                return dlCdnName;
            case SP_DL_IP:
                return dlIp;
            case SP_DL_HOST:
                return dlHost;
            case SP_DL_THREADS:
                return dlThreads;
            case SP_DL_UNRELIABLE:
                return dlUnreliable;
            case SP_UL_TTS:
                return ulTts;
            case SP_UL_SPEED:
                return computeUploadSpeed();
            case SP_UL_SPEED_TRIMMED:
                // A trimmed upload figure exists here only for OS_TRAFFIC; buffer monitoring
                // reports through SP_UL_SPEED_TRIMMED_BUFF instead.
                return monitorType == MonitorType.OS_TRAFFIC ? computeTrimmedUploadOs() : -1;
            case SP_UL_SPEED_BUFF:
                // For example ulBuffSize 1,000,000 and ulBuffTime 2000 give 8,000,000 / 2000 =
                // 4000; a zero time gives -1.
                return ulBuffTime != 0L ? (long) Math.round((float) (ulBuffSize * 8) / ulBuffTime) : -1L;
            case SP_UL_SPEED_TRIMMED_BUFF:
                return computeTrimmedUploadBuff();
            case SP_UL_SIZE:
                return ulSize;
            case SP_UL_TIME:
                return (osUlTimes == null || osUlTimes.size() == 0) ? null : osUlTimes.get(osUlTimes.size() - 1);
            case SP_UL_FILESIZES:
                // The size and time lists stored here are the pair matching monitorType, the same
                // pair the upload speeds are computed from.
                return toJson(monitorType == MonitorType.OS_TRAFFIC ? osUlSizes : bufferUlSizes);
            case SP_UL_TIMES:
                return toJson(monitorType == MonitorType.OS_TRAFFIC ? osUlTimes : bufferUlTimes);
            case SP_UL_IP:
                return ulIp;
            case SP_UL_HOST:
                return ulHost;
            case SP_UL_THREADS:
                return ulThreads;
            case SP_UL_CDN:
                return ulCdnName;
            case SP_UL_UNRELIABLE:
                return ulUnreliable;
            case SP_UL_MONITOR_TYPE:
                // Stores 0 for buffer monitoring and 1 for OS traffic.
                return monitorType.code;
        }
        return null;
    }

    /**
     * The column text is built from every SaveableField, so it always matches what toContentValues
     * writes.
     */
    public static String buildColumns(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.buildColumns(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> buildColumnList(int i, int i2, String str,
                                               DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.buildColumnList(
                i, i2, str, SaveableField.values(), addSuffixes);
    }

    // Turns cumulative sizes and times into per-interval rates.
    @NonNull
    private static List<Float> computeRates(
            @NonNull final List<Long> sizes, @NonNull final List<Long> times) {
        List<Float> result = new ArrayList<>();
        int sizeLength = sizes.size();
        // Any null entry in either list gives an empty result, which percentile turns into 0.
        if (sizes.contains(null) || times.contains(null)) {
            return result;
        }
        if (sizeLength == 0) {
            return result;
        }
        int timeLength = times.size();
        // Lists of unequal length are paired by index only up to the shorter one.
        if (sizeLength != timeLength) {
            sizeLength = Math.min(sizeLength, timeLength);
        }
        if (sizeLength == 0) {
            return result;
        }
        long lastSize = 0;
        long lastTime = 0;
        long currentTime;
        // The first rate is measured from zero, and is left out when the first time is not
        // positive.
        if (times.get(0) > 0) {
            result.add((float) sizes.get(0) / times.get(0));
        }
        if (sizeLength == 1) {
            return result;
        }
        long currentSize;
        // Each rate is the size gained since the last point where time advanced; for sizes [100,
        // 300, 500] and times [10, 20, 20], i = 1 gives 200 / 10 = 20, and at i = 2 time did not
        // advance, so it gives (500 - 100) / (20 - 10) = 40.
        for (int i = 1; i < sizeLength; i++) {
            currentTime = times.get(i) - times.get(i - 1);
            if (currentTime > 0) {
                lastTime = times.get(i - 1);
                lastSize = sizes.get(i - 1);
            }
            currentSize = sizes.get(i) - lastSize;
            result.add((float) currentSize / (times.get(i) - lastTime));
        }
        return result;
    }

    // Mean of the positive values, -1 if there are none.
    static float positiveMean(List<Float> values) {
        // Sums in a double to limit rounding over many samples.
        int count = 0;
        double total = 0;
        for (float value : values) {
            if (value > 0) {
                total += value;
                count++;
            }
        }
        // An empty list or one with no positive value gives -1.
        if (count == 0) {
            return -1;
        }
        return (float) total / count;
    }

    static float maxValue(List<Float> values) {
        // Unlike minValue, negative samples can be the result when no larger value is present.
        if (values == null || values.size() == 0) {
            return -1;
        }
        return Collections.max(values);
    }

    private long computeDownloadSpeed() {
        // For example dlSize 2,500,000 and dlTime 1000 give 20,000,000 / 1000 = 20,000.
        if (dlTime == 0L) {
            return -1;
        }
        return Math.round((float) (dlSize * 8) / dlTime);
    }

    static float minValue(List<Float> values) {
        if (values == null || values.size() == 0) {
            return -1;
        }
        // Float.MAX_VALUE marks that no sample qualified, so a list of only negative values gives
        // -1.
        float min = Float.MAX_VALUE;
        float value;
        for (Float floatValue : values) {
            value = floatValue;
            if (value >= 0 && value < min) {
                min = value;
            }
        }
        if (min == Float.MAX_VALUE) {
            return -1;
        }
        return min;
    }

    private long computeTrimmedUploadOs() {
        // Per-interval rates from the OS lists, 10% trimmed from each end, averaged, then
        // multiplied by 8 to match the units of the plain speeds.
        return Math.round(8 * percentile(computeRates(
                osUlSizes, osUlTimes), 10));
    }

    private long computeTrimmedUploadBuff() {
        // Same as computeTrimmedUploadOs but over the buffer lists.
        return Math.round(8 * percentile(computeRates(
                bufferUlSizes, bufferUlTimes), 10));
    }

    private long computeUploadSpeed() {
        // The plain upload speed is only defined for OS_TRAFFIC; buffer monitoring gives -1 here.
        if (monitorType == MonitorType.OS_TRAFFIC && ulTime != 0L) {
            return Math.round((float) (ulSize * 8L) / ulTime);
        }
        return -1;
    }

    private static String toJson(List<?> list) {
        // JSONArray copies the list element by element; if another thread changes a plain
        // ArrayList during the copy, the column gets an empty string.
        try {
            return new JSONArray(list).toString();
        } catch (ConcurrentModificationException ignored) {
            return "";
        }
    }

    @Override
    @NonNull
    public final ContentValues toContentValues(@NonNull final ContentValues contentValues) {
        // Each value goes under the field's own name, and DbUtils.putValue chooses how to store
        // it.
        for (DbField dbField : SaveableField.values()) {
            DbUtils.putValue(contentValues, dbField.getColumnName(),
                    getFieldValue(dbField));
        }
        return contentValues;
    }

    @Override
    @NonNull
    public final ContentValues toContentValues(@NonNull final ContentValues contentValues,
                                                        @NonNull final MeasurementManager.SessionPoint sessionPoint) {
        // Same columns as the single-argument version, each name suffixed with the session point's
        // suffix so that several points fit in one row.
        for (DbField dbField : SaveableField.values()) {
            DbUtils.putValue(contentValues, dbField.getColumnName()
                    + sessionPoint.suffix, getFieldValue(dbField));
        }
        return contentValues;
    }

    @Override
    @NonNull
    public final ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }

    /**
     * Keeps the largest value seen for each subtest, so the order of calls does not change the
     * result.
     */
    final void updateMax(int value, @NonNull SubTestType testType) {
        switch (testType) {
            case LATENCY:
                latencyUnreliable = Math.max(latencyUnreliable, value);
                break;
            case DOWNLOAD:
                dlUnreliable = Math.max(dlUnreliable, value);
                break;
            case UPLOAD:
                ulUnreliable = Math.max(ulUnreliable, value);
        }
    }

    /**
     * The size is cumulative, since computeRates takes differences between entries; each call
     * should be matched by one setDownloadTime so that the two lists stay paired by index.
     */
    public final synchronized void addDownloadSize(long size) {
        dlSize = size;
        dlFileSizes.add(dlSize);
    }

    /**
     * After more than 50 time units, 10 or more samples give the trimmed speed and 4 to 9 give
     * total size times 8 over time in integer division, so 500,000 bytes in 1000 gives 4000; fewer
     * samples or less time give -1.
     */
    public final long calculateUploadSpeed() {
        if (monitorType == MonitorType.OS_TRAFFIC) {
            if (ulTime > 50) {
                if (osUlSizes.size() >= 10) {
                    return computeTrimmedUploadOs();
                }
                if (osUlSizes.size() > 3) {
                    return (8 * ulSize) / ulTime;
                }
            }
        } else if (ulBuffTime > 50) {
            if (bufferUlSizes.size() >= 10) {
                return computeTrimmedUploadBuff();
            }
            if (bufferUlSizes.size() > 3) {
                return (8 * ulBuffSize) / ulBuffTime;
            }

        }
        return -1;
    }

    /**
     * Also clears dlStale, which setDownloadTime shares only with this class's private state.
     */
    public final synchronized void setDownloadTime(long duration_) {
        dlStale = false;
        dlTime = duration_;
        dlTimes.add(dlTime);
    }

    public final synchronized void setUploadTime(long duration) {
        ulTime = duration;
        osUlTimes.add(ulTime);
        ulStale = false;
    }

    /**
     * Gives the same value as the SP_DL_SPEED_TRIMMED column.
     */
    @Expose
    public long calculateTrimmedDownloadSpeed() {
        return Math.round(8 * percentile(computeRates(dlFileSizes, dlTimes), 10));
    }

    /**
     * Unlike the SP_UL_SPEED_TRIMMED column, which is -1 without OS_TRAFFIC, this returns the
     * buffer-based figure in that case.
     */
    @Expose
    public long calculateTrimmedUploadSpeed() {
        if (monitorType == MonitorType.OS_TRAFFIC) {
            return computeTrimmedUploadOs();
        }
        return computeTrimmedUploadBuff();
    }

    /**
     * Pairs with setUploadTime by index in osUlSizes and osUlTimes.
     */
    public final synchronized void addUploadSize(long size) {
        ulSize = size;
        osUlSizes.add(ulSize);
    }

    /**
     * Pairs with addUploadBuffSize by index; like setUploadTime it clears ulStale.
     */
    public final synchronized void setUploadBuffTime(long duration) {
        ulBuffTime = duration;
        bufferUlTimes.add(ulBuffTime);
        ulStale = false;
    }

    public final synchronized void addUploadBuffSize(long size) {
        ulBuffSize = size;
        bufferUlSizes.add(ulBuffSize);
    }

    @Override
    public String toString() {
        // The speeds shown are recomputed on each call, so -1 means no duration has been recorded
        // yet.
        StringBuilder sb = new StringBuilder();
        sb.append("SpeedMeasurementResult{").append(", mNetworkConnectionType=")
                .append(networkConnectionType).append(", mNetworkType=").append(networkType)
                .append("mDownloadIp='").append(dlIp).append('\'')
                .append(", mDownloadCdnName='").append(dlCdnName).append('\'')
                .append(", mDownloadSpeed='").append(computeDownloadSpeed()).append('\'')
                .append(", mUploadIp='").append(ulIp).append('\'').append(", mUploadCdnName='")
                .append(ulCdnName).append('\'').append(", mUploadSpeed='")
                .append(computeUploadSpeed()).append('\'').append('}');
        return sb.toString();
    }

    /**
     * Holds the samples and the resolved address of one latency endpoint.
     */
    public static class LatencyTestResult {
        Endpoint endpoint;
        @NonNull
        final List<Float> samples = new CopyOnWriteArrayList<>();
        String ip;
        String host;
        public LatencyTestResult(Endpoint endpoint) {
            this.endpoint = endpoint;
        }
    }

    /**
     * Chooses which counter updateMax raises.
     */
    enum SubTestType {
        LATENCY,
        DOWNLOAD,
        UPLOAD
    }

    /**
     * The code is what the SP_UL_MONITOR_TYPE column stores.
     */
    public enum MonitorType {
        SENT_TO_BUFFER_OR_REC_FROM_BUFFER(0),
        OS_TRAFFIC(1);
        final int code;
        MonitorType(int code) {
            this.code = code;
        }
    }

    /**
     * Each constant is one column named after the constant, and declaration order is the order in
     * which toContentValues writes and buildColumns lists them; renaming a constant renames its
     * column.
     */
    public enum SaveableField implements DbField {
        SP_HTTP_LAT_0_NAME(3001000,
                String.class),
        SP_HTTP_LAT_0_URL(3001000,
                String.class),
        SP_HTTP_LAT_0_MEAN(3001000,
                Float.class),
        SP_HTTP_LAT_0_MEDIAN(3006000,
                Float.class),
        SP_HTTP_LAT_0_SUCC(3001000,
                Float.class),
        SP_HTTP_LAT_0_MAX(3001000,
                Integer.class),
        SP_HTTP_LAT_0_MIN(3001000,
                Integer.class),
        SP_HTTP_LAT_0_FULL(3001000,
                JSONArray.class),
        SP_HTTP_LAT_0_NR(3001000,
                Integer.class),
        SP_HTTP_LAT_0_IP(3001000,
                String.class),
        SP_HTTP_LAT_0_HOST(3001000,
                String.class),
        SP_HTTP_LAT_1_NAME(3001000,
                String.class),
        SP_HTTP_LAT_1_URL(3001000,
                String.class),
        SP_HTTP_LAT_1_MEAN(3001000,
                Float.class),
        SP_HTTP_LAT_1_MEDIAN(3006000,
                Float.class),
        SP_HTTP_LAT_1_SUCC(3001000,
                Float.class),
        SP_HTTP_LAT_1_MAX(3001000,
                Integer.class),
        SP_HTTP_LAT_1_MIN(3001000,
                Integer.class),
        SP_HTTP_LAT_1_FULL(3001000,
                JSONArray.class),
        SP_HTTP_LAT_1_NR(3001000,
                Integer.class),
        SP_HTTP_LAT_1_IP(3001000,
                String.class),
        SP_HTTP_LAT_1_HOST(3001000,
                String.class),
        SP_HTTP_LAT_2_NAME(3001000,
                String.class),
        SP_HTTP_LAT_2_URL(3001000,
                String.class),
        SP_HTTP_LAT_2_MEAN(3001000,
                Float.class),
        SP_HTTP_LAT_2_MEDIAN(3006000,
                Float.class),
        SP_HTTP_LAT_2_SUCC(3001000,
                Float.class),
        SP_HTTP_LAT_2_MAX(3001000,
                Integer.class),
        SP_HTTP_LAT_2_MIN(3001000,
                Integer.class),
        SP_HTTP_LAT_2_FULL(3001000,
                JSONArray.class),
        SP_HTTP_LAT_2_NR(3001000,
                Integer.class),
        SP_HTTP_LAT_2_IP(3001000,
                String.class),
        SP_HTTP_LAT_2_HOST(3001000,
                String.class),
        SP_HTTP_LAT_3_NAME(3001000,
                String.class),
        SP_HTTP_LAT_3_URL(3001000,
                String.class),
        SP_HTTP_LAT_3_MEAN(3001000,
                Float.class),
        SP_HTTP_LAT_3_MEDIAN(3006000,
                Float.class),
        SP_HTTP_LAT_3_SUCC(3001000,
                Float.class),
        SP_HTTP_LAT_3_MAX(3001000,
                Integer.class),
        SP_HTTP_LAT_3_MIN(3001000,
                Integer.class),
        SP_HTTP_LAT_3_FULL(3001000,
                JSONArray.class),
        SP_HTTP_LAT_3_NR(3001000,
                Integer.class),
        SP_HTTP_LAT_3_IP(3001000,
                String.class),
        SP_HTTP_LAT_3_HOST(3001000,
                String.class),
        SP_HTTP_LAT_4_NAME(3001000,
                String.class),
        SP_HTTP_LAT_4_URL(3001000,
                String.class),
        SP_HTTP_LAT_4_MEAN(3001000,
                Float.class),
        SP_HTTP_LAT_4_MEDIAN(3006000,
                Float.class),
        SP_HTTP_LAT_4_SUCC(3001000,
                Float.class),
        SP_HTTP_LAT_4_MAX(3001000,
                Integer.class),
        SP_HTTP_LAT_4_MIN(3001000,
                Integer.class),
        SP_HTTP_LAT_4_FULL(3001000,
                JSONArray.class),
        SP_HTTP_LAT_4_NR(3001000,
                Integer.class),
        SP_HTTP_LAT_4_IP(3001000,
                String.class),
        SP_HTTP_LAT_4_HOST(3001000,
                String.class),
        SP_LAT_UNRELIABLE(3002000,
                Integer.class),
        SP_DL_TTS(3002000,
                Integer.class),
        SP_DL_SPEED(3000000,
                Double.class),
        SP_DL_SPEED_TRIMMED(3000000,
                Double.class),
        SP_DL_SIZE(3000000,
                Integer.class),
        SP_DL_TIME(3000000,
                Integer.class),
        SP_DL_FILESIZES(3001000,
                JSONArray.class),
        SP_DL_TIMES(3001000,
                JSONArray.class),
        SP_DL_THREADS(3000000,
                String.class),
        SP_DL_IP(3000000,
                String.class),
        SP_DL_HOST(3000000,
                String.class),
        SP_CDN(3000000,
                String.class),
        SP_DL_UNRELIABLE(3002000,
                Integer.class),
        SP_UL_TTS(3002000,
                Integer.class),
        SP_UL_SPEED(3000000,
                Double.class),
        SP_UL_SPEED_TRIMMED(3000000,
                Double.class),
        SP_UL_SPEED_BUFF(3018000,
                Double.class),
        SP_UL_SPEED_TRIMMED_BUFF(3018000,
                Double.class),
        SP_UL_SIZE(3000000,
                Integer.class),
        SP_UL_TIME(3000000,
                Integer.class),
        SP_UL_FILESIZES(3001000,
                JSONArray.class),
        SP_UL_TIMES(3001000,
                JSONArray.class),

        SP_UL_THREADS(3000000,
                String.class),
        SP_UL_IP(3000000,
                String.class),
        SP_UL_HOST(3000000,
                String.class),
        SP_UL_CDN(3010000,
                String.class),
        SP_UL_UNRELIABLE(3002000,
                Integer.class),
        SP_UL_MONITOR_TYPE(3017000,
                Integer.class)
        ;
        /**
         * Returned by getValueType to tell DbUtils how to store the column.
         */
        final Class valueClass;
        /**
         * Returned by getVersion.
         */
        final int typeCode;
        SaveableField(int typeCode, Class valueClass) {
            this.valueClass = valueClass;
            this.typeCode = typeCode;
        }
        @Override
        public final String getColumnName() {
            return name();
        }
        @Override
        public final Class getValueType() {
            return this.valueClass;
        }
        @Override
        public final int getVersion() {
            return this.typeCode;
        }
    }
    private int ulUnreliable;
    private long dlSize;
    public long ulSize;
    public long ulBuffSize;
    /**
     * Paired by index with dlTimes; both are appended only by the synchronized setters.
     */
    @NonNull
    private final List<Long> dlFileSizes = new ArrayList<>();
    @NonNull
    private final List<Long> dlTimes = new ArrayList<>();
    /**
     * Public, so appends outside addUploadSize also take part in the rate calculation and can put
     * it out of step with osUlTimes.
     */
    @NonNull
    public final List<Long> osUlSizes = new ArrayList<>();
    @NonNull
    private final List<Long> osUlTimes = new ArrayList<>();
    @NonNull
    public final List<Long> bufferUlSizes = new ArrayList<>();
    @NonNull
    private final List<Long> bufferUlTimes = new ArrayList<>();
    public String dlIp = "";
    public String ulIp = "";
    public String dlHost = "";
    public String ulHost = "";
    public MonitorType monitorType = MonitorType.OS_TRAFFIC;
    /**
     * -1 until set, and stored as is in SP_DL_TTS.
     */
    public long dlTts = -1;
    public long ulTts = -1;
    /**
     * Both CDN names stay "unknown" until a caller assigns them.
     */
    public String ulCdnName = "unknown";
    public String dlCdnName = "unknown";
    private int latencyUnreliable;
    private int dlUnreliable;
    int networkConnectionType;
    int networkType;
    @NonNull
    private final ArrayList<Float> floatSamples = new ArrayList<>();
    private boolean stale = false;
    private boolean ulStale = false;
    private boolean dlStale = false;
}
