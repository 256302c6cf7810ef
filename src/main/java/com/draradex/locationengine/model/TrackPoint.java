/*
 * A track fix in BaseLocation form, either converted from a ModelLocationObject or copied from
 * another BaseLocation, with a list for its successor points.
 */
package com.draradex.locationengine.model;

import com.draradex.locationengine.core.location.BaseLocation;

import java.util.List;

public final class TrackPoint extends BaseLocation
{
    public List<TrackPoint> successors;
    
    public TrackPoint(ModelLocationObject locationObject)
    {
        // Latitude, longitude and bearing are converted from radians to degrees, and the time from
        // seconds to milliseconds.
        super(locationObject.getTimestampMillis(), 3, locationObject.getLatitudeDegrees().doubleValue(), locationObject.getLongitudeDegrees().doubleValue(), locationObject.altitude, locationObject.speed, Math.toDegrees(locationObject.bearing), locationObject.accuracy);
        
        elapsedRealtimeNanos = locationObject.elapsedRealtimeNanos;
    }
    
    public TrackPoint(BaseLocation location)
    {
        super(location);
    }
}
