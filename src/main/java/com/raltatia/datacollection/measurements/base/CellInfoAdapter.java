package com.raltatia.datacollection.measurements.base;

import android.annotation.TargetApi;
import android.telephony.CellInfo;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes a list of cells as a JSON array: each cell's kind, whether it is registered, and the
 * platform's description of its identity and signal.
 */
@TargetApi(17)
class CellInfoAdapter {
    @NonNull
    final JSONArray output = new JSONArray();

    CellInfoAdapter(@NonNull List<CellInfo> cellInfoList) {
        for (CellInfo cellInfo : cellInfoList) {
            try {
                JSONObject cell = new JSONObject();
                cell.put("type", cellInfo.getClass().getSimpleName());
                cell.put("registered", cellInfo.isRegistered());
                cell.put("info", cellInfo.toString());
                output.put(cell);
            } catch (JSONException ignored) {
            }
        }
    }
}
