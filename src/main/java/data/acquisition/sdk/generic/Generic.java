package data.acquisition.sdk.generic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values that an app hands to the SDK to send. Only the names on the generic allow-list
 * (R.raw.generic_filter) are sent.
 */
public class Generic {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public Generic put(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
