/*
 * Loads three allow-lists of field names from raw JSON resources into sets at construction, then
 * answers whether a device-info, generic or location key must be filtered out. A key is kept (the
 * check returns false) only when its list names it. Any other key returns true, and so does any
 * check made after loading failed.
 */
package data.acquisition.sdk.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import data.acquisition.sdk.R;
import data.acquisition.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DataFilter {
    private Context context = null;

    private Set<String> deviceInfoFields;
    private Set<String> locationFields;
    private Set<String> genericFields;

    public DataFilter(Context context) {
        this.context = context;
        setup();
    }

    private void setup() {
        try {
            // Each resource must be a JSON object holding the matching array. The sets are
            // assigned only after all three resources parse, so a read or parse failure leaves
            // every set null.
            String commonFilterJSON = Util.readText(context, R.raw.common_filter);
            String locationFilterJSON = Util.readText(context, R.raw.location_filter);
            String genericFilterJSON = Util.readText(context, R.raw.generic_filter);

            JsonParser parser = new JsonParser();

            JsonObject commonFilter = (JsonObject) parser.parse(commonFilterJSON);
            JsonObject locationFilter = (JsonObject) parser.parse(locationFilterJSON);
            JsonObject genericFilter = (JsonObject) parser.parse(genericFilterJSON);

            Gson gson = new Gson();
            // getAsJsonArray yields null for a missing key; the HashSet copy below then throws, so
            // setup stops at that set.
            ArrayList<String> deviceInfo = gson.fromJson(commonFilter.getAsJsonArray("device_info_fields"), ArrayList.class);
            ArrayList<String> location = gson.fromJson(locationFilter.getAsJsonArray("location_fields"), ArrayList.class);
            ArrayList<String> generic = gson.fromJson(genericFilter.getAsJsonArray("generic_fields"), ArrayList.class);

            deviceInfoFields = new HashSet<>(deviceInfo);
            locationFields = new HashSet<>(location);
            genericFields = new HashSet<>(generic);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isDeviceInfoFieldNeedToBeFiltered(String key) {
        try {
            // With a null set the contains call throws, the exception is printed and the method
            // falls through to true; after a failed setup, every key is filtered.
            if (deviceInfoFields.contains(key)) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public boolean isGenericFieldNeedToBeFiltered(String key) {
        try {
            // Same rule as the device-info check, applied to the generic list.
            if (genericFields.contains(key)) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public boolean isLocationFieldNeedToBeFiltered(String key) {
        try {
            // Same rule as the device-info check, applied to the location list.
            if (locationFields.contains(key)) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
