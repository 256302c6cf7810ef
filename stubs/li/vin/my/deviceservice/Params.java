// Stand-in for the My Vinli device service client (li.vin.my.deviceservice), which no registry
// here serves. The device link is not available: connect() reports that the service cannot be
// reached, while the install check and install dialog work as usual.
package li.vin.my.deviceservice;

public final class Params {
    public static final Param<Double> SPEED_KPH = new Param<>("speedKph", Double.class);
    public static final Param<Double> SPEED_MPH = new Param<>("speedMph", Double.class);
    public static final Param<Double> RPM = new Param<>("rpm", Double.class);
    public static final Param<Double> BATTERY_VOLTAGE = new Param<>("batteryVoltage", Double.class);
    public static final Param<Double> CALCULATED_LOAD_VALUE = new Param<>("calculatedLoadValue", Double.class);
    public static final Param<Double> ACCEL_X = new Param<>("accelX", Double.class);
    public static final Param<Double> ACCEL_Y = new Param<>("accelY", Double.class);
    public static final Param<Double> ACCEL_Z = new Param<>("accelZ", Double.class);
    public static final Param<Double> FUEL_LEVEL_INPUT = new Param<>("fuelLevelInput", Double.class);
    public static final Param<Double> MASS_AIRFLOW = new Param<>("massAirflow", Double.class);
    public static final Param<Double> COOLANT_TEMP_C = new Param<>("coolantTempC", Double.class);
    public static final Param<Double> COOLANT_TEMP_F = new Param<>("coolantTempF", Double.class);

    private Params() {
    }
}
