package com.draradex.locationengine.core.location;

/**
 * A fix in degrees and metres, with its time in milliseconds. Position and accuracy stay mutable
 * so that a fix can be refined in place.
 */
public class BaseLocation
{
    public final long time;
    /** A code for what produced the fix, chosen by the maker. */
    public final int source;
    public double latitude;
    public double longitude;
    public final double altitude;
    public final double speed;
    public final double bearing;
    public double accuracy;
    public long elapsedRealtimeNanos;

    public BaseLocation(long time, int source, double latitude, double longitude, double altitude, double speed, double bearing, double accuracy)
    {
        this.time = time;
        this.source = source;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
    }

    public BaseLocation(BaseLocation location)
    {
        this(location.time, location.source, location.latitude, location.longitude, location.altitude, location.speed, location.bearing, location.accuracy);
        elapsedRealtimeNanos = location.elapsedRealtimeNanos;
    }

    @Override
    public String toString()
    {
        return "BaseLocation{time=" + time + ", source=" + source + ", latitude=" + latitude + ", longitude=" + longitude + ", accuracy=" + accuracy + '}';
    }
}
