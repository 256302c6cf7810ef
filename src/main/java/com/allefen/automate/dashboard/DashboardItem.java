/*
 * Holds one dashboard reading: a type key, a short label, a display label with units, the current
 * value, a percentage of maxValue, and the edit-mode selection flag. setType is the entry point
 * that fills in both labels and the maximum from a fixed table of type strings. setValue then uses
 * that maximum to derive percent. The unit flag metricUnits is read from preferences once, when
 * the class loads, and is shared by all items.
 */
package com.allefen.automate.dashboard;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

public class DashboardItem {

    private String type;
    private String label;
    private String displayLabel;
    /**
     * Defaults to 1 so percent can be computed for types that setType does not recognise.
     */
    private float maxValue = 1;
    private float value = 0;
    private boolean selected;
    /**
     * Read once at class load, so a later preference change does not update it unless some code
     * assigns it.
     */
    public static boolean metricUnits = SharedPrefs.getBoolean("pref_speed_units", true);
    private int percent = 0;

    public float getValue() {
        return value;
    }

    /**
     * percent = ceil(value / max * 100), capped at 100 but not floored at 0. For example, speed
     * 151 with max 300 gives 50.33, so 51. Accel -3 with max 15 gives -20.
     */
    public void setValue(float value) {
        this.value = value;
        percent = (int) Math.ceil((value / getMaxValue()) * 100);
        if (percent > 100) {
            percent = 100;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Does not recompute percent, so set the maximum before calling setValue.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * A null type throws NullPointerException from the string switch. An unknown type leaves the
     * label null and the maximum at 1.
     */
    public void setType(String type) {
        this.type = type;
        switch (type) {
            case "TYPE_SPEED":
                this.setDisplayLabel(getString(R.string.dashboard_item_speed) + (metricUnits ? " (km/h)" : " (mph)"));
                setLabel(getString(R.string.dashboard_item_speed));
                // The maximum reads the speed-units preference live, while the display label uses
                // the cached metricUnits; both use the key "pref_speed_units" with a default of
                // true.
                this.setMaxValue(SharedPrefs.getBoolean("pref_speed_units", true) ? 300
                        : 185);
                break;
            case "TYPE_ALTITUDE":
                this.setDisplayLabel(getString(R.string.dashboard_item_altitude) + (metricUnits ? " (m)" : " (ft)"));
                // This label and the ones below are literal English, while the display labels come
                // from string resources.
                setLabel("Altitude");
                // The altitude maximum is 500 whichever unit is shown.
                this.setMaxValue(500);
                break;
            case "TYPE_ACCELERATION":
                this.setDisplayLabel(getString(R.string.dashboard_item_accel)+" (g)");
                setLabel("Accel");
                this.setMaxValue(15);
                break;
            case "TYPE_ACCELERATION_X":
                this.setDisplayLabel(getString(R.string.dashboard_item_accel)+" X (g)");
                setLabel("Accel X");
                this.setMaxValue(15);
                break;
            case "TYPE_ACCELERATION_Y":
                this.setDisplayLabel(getString(R.string.dashboard_item_accel)+" Y (g)");
                setLabel("Accel Y");
                this.setMaxValue(15);
                break;
            case "TYPE_ACCELERATION_Z":
                this.setDisplayLabel(getString(R.string.dashboard_item_accel)+" Z (g)");
                setLabel("Accel Z");
                this.setMaxValue(15);
                break;
            case "TYPE_ENGINE_LOAD":
                this.setDisplayLabel(getString(R.string.dashboard_item_engine_load)+" (%)");
                setLabel("Load");
                this.setMaxValue(100);
                break;
            case "TYPE_RPM":
                this.setDisplayLabel(getString(R.string.dashboard_item_engine_rpm));
                setLabel("RPM");
                this.setMaxValue(16383);
                break;
            case "TYPE_BATTERY_VOLTAGE":
                this.setDisplayLabel(getString(R.string.dashboard_item_batt_volt)+" (V)");
                setLabel("Batt Volt");
                this.setMaxValue(16);
                break;
            case "TYPE_COOLANT_TEMP":
                // The unit suffix and the maximum both follow metricUnits, the speed-units
                // preference. TorqueDataSource decides on Fahrenheit conversion from
                // "pref_degree_celcius".
                this.setDisplayLabel(getString(R.string.dashboard_item_coolant_temp)+(metricUnits ? " (\u00B0C)" : " (\u00B0F)"));
                setLabel("Coolant");
                this.setMaxValue(metricUnits ? 120 : 250);
                break;
            case "TYPE_FUEL_PRESSURE":
                this.setDisplayLabel(getString(R.string.dashboard_item_fuel_pres)+" (kPa)");
                setLabel("Fuel Pres");
                this.setMaxValue(765);
                break;
            case "TYPE_FUEL_LEVEL":
                this.setDisplayLabel(getString(R.string.dashboard_item_fuel)+" (%)");
                setLabel("Fuel");
                this.setMaxValue(100);
                break;
            case "TYPE_MASS_AIR_FLOW":
                this.setDisplayLabel(getString(R.string.dashboard_item_maf)+" (g/s)");
                setLabel("MAF");
                this.setMaxValue(100);
                break;
            case "TYPE_MPG_INSTANT":
                this.setDisplayLabel(getString(R.string.dashboard_item_mpg));
                setLabel("MPG");
                this.setMaxValue(100);
                break;
            case "TYPE_MPG_AVERAGE":
                this.setDisplayLabel(getString(R.string.dashboard_item_mpg_avg));
                setLabel("MPG (avg)");
                this.setMaxValue(100);
                break;
            case "TYPE_KPG_INSTANT":
                this.setDisplayLabel(getString(R.string.dashboard_item_kpl));
                setLabel("KPL");
                this.setMaxValue(100);
                break;
            case "TYPE_KPG_AVERAGE":
                this.setDisplayLabel(getString(R.string.dashboard_item_kpl_avg));
                setLabel("KPL (avg)");
                this.setMaxValue(100);
                break;
            case "TYPE_LPK_INSTANT":
                this.setDisplayLabel(getString(R.string.dashboard_item_lpk));
                setLabel("LPK");
                this.setMaxValue(100);
                break;
            case "TYPE_LPK_AVERAGE":
                this.setDisplayLabel(getString(R.string.dashboard_item_lpk_avg));
                setLabel("LPK (avg)");
                this.setMaxValue(100);
                break;
            case "TYPE_TURBO_BOOST":
                this.setDisplayLabel(getString(R.string.dashboard_item_turbo)+" (psi)");
                setLabel("Boost");
                this.setMaxValue(20);
                break;
        }
    }

    /**
     * Helper method for getting strings without context.
     *
     * @param res Resource id of the string to fetch.
     *
     * @return The String value corresponding to the given string res id.
     */
    private String getString(int res) {
        return AppUtils.getFormattedString(res);
    }

    public String getLabel() {
        return label;
    }

    // Falls back to the label when no display label is set.
    public String getDisplayLabel() {
        if (displayLabel == null) {
            return label;
        } else {
            return displayLabel;
        }
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }
}
