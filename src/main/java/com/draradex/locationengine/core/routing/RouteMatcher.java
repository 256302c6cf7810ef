package com.draradex.locationengine.core.routing;

import com.draradex.locationengine.core.routing.geometry.PointDistances;
import com.draradex.locationengine.model.LatLng;
import com.draradex.locationengine.model.ModelLocationObject;
import com.draradex.locationengine.model.Node;
import com.draradex.locationengine.model.Projection;
import com.draradex.locationengine.model.RawLocation;
import com.draradex.locationengine.model.Route;
import com.draradex.locationengine.model.Segment;
import com.draradex.locationengine.model.SnappedPoint;
import com.draradex.locationengine.model.TrackPoint;

import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Snaps raw fixes onto the nearest of a set of segments and chains the snapped points into a
 * route. While started, each snapped point goes to the listeners as a TrackPoint.
 */
public class RouteMatcher
{
    public interface Listener
    {
        void onTrackPoint(TrackPoint trackPoint);
    }

    public final Queue<Listener> listeners = new ConcurrentLinkedQueue<>();

    private final Collection<Segment> segments;
    private volatile boolean started;
    private SnappedPoint lastPoint;

    public RouteMatcher(Collection<Segment> segments)
    {
        this.segments = segments;
    }

    /**
     * Starts a new chain of snapped points and hands the following ones to the listeners.
     */
    public void start()
    {
        lastPoint = null;
        started = true;
    }

    public void stop()
    {
        started = false;
    }

    /**
     * Returns the fix snapped onto the nearest segment, with its cost (the distance to the fix in
     * metres), the previous snapped point and the route so far; null when there is no segment.
     */
    public SnappedPoint match(RawLocation fix)
    {
        Projection nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;

        for (Segment segment : segments)
        {
            Projection projection = project(segment, fix);
            double distance = PointDistances.distance(projection.point, fix);

            if (distance < nearestDistance)
            {
                nearest = projection;
                nearestDistance = distance;
            }
        }

        if (nearest == null)
        {
            return null;
        }

        SnappedPoint point = new SnappedPoint(nearest.point.latitudeRad, nearest.point.longitudeRad);
        point.rawFix = fix;
        point.segment = nearest.segment;
        point.cost = point.getDistanceToRawFix();
        point.previous = lastPoint;

        if (lastPoint == null)
        {
            point.route = new Route(point.segment);
        }
        else if (point.segment.equals(lastPoint.segment))
        {
            point.route = lastPoint.route;
        }
        else
        {
            point.route = new Route(lastPoint.route, point.segment);
        }

        lastPoint = point;

        if (started)
        {
            TrackPoint trackPoint = new TrackPoint(new ModelLocationObject(point));

            for (Listener listener : listeners)
            {
                listener.onTrackPoint(trackPoint);
            }
        }

        return point;
    }

    /**
     * The point of the segment nearest to the given one, on a local flat projection. The node is
     * the end the point was clamped to, or null when the foot falls inside the segment.
     */
    private static Projection project(Segment segment, LatLng point)
    {
        Node start = segment.startNode;
        Node end = segment.endNode;
        double cosLatitude = Math.cos(point.latitudeRad);
        double dx = (end.longitudeRad - start.longitudeRad) * cosLatitude;
        double dy = end.latitudeRad - start.latitudeRad;
        double px = (point.longitudeRad - start.longitudeRad) * cosLatitude;
        double py = point.latitudeRad - start.latitudeRad;
        double lengthSquared = dx * dx + dy * dy;
        double t = (lengthSquared > 0) ? (px * dx + py * dy) / lengthSquared : 0;

        if (t <= 0)
        {
            return new Projection(segment, start, start);
        }

        if (t >= 1)
        {
            return new Projection(segment, end, end);
        }

        return new Projection(segment, null, new LatLng(start.latitudeRad + t * dy, start.longitudeRad + t * (end.longitudeRad - start.longitudeRad)));
    }
}
