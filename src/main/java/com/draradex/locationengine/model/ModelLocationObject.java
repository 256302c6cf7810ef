/*
 * A location fix in radians that adds altitude, speed, bearing, accuracy and time to a LatLng. One
 * constructor builds it from a SnappedPoint, taking the motion fields from that point's raw fix
 * and using the snap offset as the accuracy.
 */
package com.draradex.locationengine.model;

public class ModelLocationObject extends LatLng
{
    /**
     * Package-private; TrackPoint reads it directly, along with elapsedRealtimeNanos.
     */
    final double altitude;
    public final double speed;
    public final double bearing;
    public final double accuracy;
    public final double timestampSec;
    final long elapsedRealtimeNanos;

    public ModelLocationObject(double latituderad, double longituderad, double altitude, double speed, double bearing, double accuracy, double timestampSec, long elapsedRealtimeNanos)
    {
        super(latituderad, longituderad);
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.timestampSec = timestampSec;
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public ModelLocationObject(SnappedPoint snappedPoint)
    {
        // Without a raw fix, altitude, speed and bearing become 0, and the time fields come back
        // as 0 from SnappedPoint. Accuracy is the snap distance floored at 5, so a 2.3 offset
        // gives 5 and a 12 offset gives 12.
        this(snappedPoint.latitudeRad, snappedPoint.longitudeRad, snappedPoint.rawFix != null ? snappedPoint.rawFix.altitude : 0, snappedPoint.rawFix != null ? snappedPoint.rawFix.speed : 0, snappedPoint.rawFix != null ? snappedPoint.rawFix.bearing : 0, Math.max(5, snappedPoint.getDistanceToRawFix().doubleValue()), snappedPoint.getTimestampSec(), snappedPoint.getElapsedRealtimeNanos());
    }

    public final long getTimestampMillis()
    {
        // The cast truncates the fraction, so 1.0004 s gives 1000 ms.
        return (long)(timestampSec * 1000);
    }
    
    public String toString()
    {
        return "ModelLocationObject{latituderad=" + this.latitudeRad + ", longituderad=" + this.longitudeRad + ", altitude=" + this.altitude + ", speed=" + this.speed + ", bearingrad=" + this.bearing + ", accuracy=" + this.accuracy + ", timestampsec=" + this.timestampSec + ", elapsedRealtimeNanos=" + this.elapsedRealtimeNanos + '}';
    }
}
