/*
 * Builds a Bundle for one neighbouring cell from a cell scan. The shared cell-field helper's
 * bundle is copied first, then a cell type key is added. The bundle is complete after construction
 * and toBundle returns it as is. Cell identity and strength getters delegate to the helper, while
 * getType reads the stored type back.
 */
package com.raltatia.datacollection.uitranslators;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.measurements.base.SingleCellScanMeasurementResult;
import com.raltatia.datacollection.utils.NetworkTypeUtils;

public class UiFieldsOfNeighbourCellsForOs implements UiFields {
    private FieldsFromCellScan cellScan;
    private Bundle bundle;
    @NonNull
    private final CommonCellFieldsForOS commonCellFields;

    public UiFieldsOfNeighbourCellsForOs(FieldsFromCellScan fieldsFromCellScan) {
        this.cellScan = fieldsFromCellScan;
        // Must exist before the copy below, which takes its keys from this helper.
        commonCellFields = new CommonCellFieldsForOS(this.cellScan);
        bundle = new Bundle();
        bundle.putAll(commonCellFields.bundle);
        // CN_TYPE is read only on API 23 and above; older versions, and a type that is no
        // CellInfoType name, record UNKNOWN.
        String cellType = this.cellScan.getString(SingleCellScanMeasurementResult.SaveableField.CN_TYPE);
        NetworkTypeUtils.CellInfoType type = NetworkTypeUtils.CellInfoType.UNKNOWN;
        if (Build.VERSION.SDK_INT > 22 && cellType != null) {
            try {
                // valueOf is case-sensitive and needs the exact constant name; any other text
                // keeps UNKNOWN.
                type = NetworkTypeUtils.CellInfoType.valueOf(cellType);
            } catch (IllegalArgumentException ignored) {
            }
        }
        bundle.putString("type", type.name());
    }

    @Override
    public final Bundle toBundle() {
        // Returns the same instance on every call, so changes a caller makes to it show up in
        // later getType results.
        return bundle;
    }

    @NonNull
    @Expose
    public String getNetworkId() {
        return commonCellFields.getNetworkId();
    }

    @Expose
    public NetworkTypeUtils.CellInfoType getType() {
        String type = bundle.getString("type");

        // Falls back to UNKNOWN if the key was removed from the shared bundle.
        if (type == null) {
            type = NetworkTypeUtils.CellInfoType.UNKNOWN.name();
        }

        return NetworkTypeUtils.CellInfoType.valueOf(type);
    }

    @NonNull
    @Expose
    public String getNetworkTypeDetailed() {
        return commonCellFields.getNetworkTypeDetailed();
    }

    @Expose
    public int getOldCid() {
        return commonCellFields.getOldCid();
    }

    @Expose
    public int getOldLac() {
        return commonCellFields.getOldLac();
    }

    @Expose
    public int getOldPsc() {
        return commonCellFields.getOldPsc();
    }

    @Expose
    public int getSignalStrengthDbm() {
        return commonCellFields.getSignalStrengthDbm();
    }

    @Expose
    public int getSignalStrengthPercent() {
        return commonCellFields.getSignalStrengthPercent();
    }

    @Expose
    public int getStrengthBars() {
        return commonCellFields.getSignalStrengthBars();
    }
}
