package com.draradex.locationengine.model;

/**
 * A fix as the device reports it, before it is snapped onto a segment (radians, seconds).
 */
public final class RawLocation extends ModelLocationObject
{
    public RawLocation(double latituderad, double longituderad, double altitude, double speed, double bearing, double accuracy, double timestampSec, long elapsedRealtimeNanos)
    {
        super(latituderad, longituderad, altitude, speed, bearing, accuracy, timestampSec, elapsedRealtimeNanos);
    }
}
