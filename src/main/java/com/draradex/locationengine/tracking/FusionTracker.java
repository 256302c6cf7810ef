/*
 * State machine that passes route-matcher track points to its parent and fuses nearby consecutive
 * fixes. TRACKER_START, received while idle, registers it as a matcher listener and starts the
 * matcher. TRACKER_END, received while active, unregisters it, stops the matcher and forwards the
 * event to the caller; onDestroy does the same and also drops the matcher. Every listener change
 * happens while holding the listener queue's lock. Incoming points arrive through onTrackPoint,
 * which keeps one pending fix in lastFix.
 */
package com.draradex.locationengine.tracking;

import com.draradex.geo.Geodesy;
import com.draradex.locationengine.core.routing.RouteMatcher;
import com.draradex.locationengine.core.routing.TrackerContext;
import com.draradex.locationengine.model.TrackPoint;
import com.draradex.locationengine.core.state.StateMachine;
import com.draradex.locationengine.core.util.QueueOps;

import java.util.Queue;

public final class FusionTracker extends StateMachine<TrackerContext> implements RouteMatcher.Listener
{
    RouteMatcher matcher;
    /**
     * The last fix kept for fusion; fused results overwrite its coordinates and accuracy in place.
     */
    TrackPoint lastFix;
    
    public FusionTracker(TrackerContext parent)
    {
        super(parent);
        matcher = parent.routeMatcher;
    }

    @Override
    protected final void onDestroy()
    {
        if (matcher != null)
        {
            Queue listeners = matcher.listeners;
            if (listeners != null)
            {
                synchronized (listeners)
                {
                    QueueOps.remove(listeners, this);
                }
            }
            matcher.stop();
            matcher = null;
        }
        
        lastFix = null;
    }
    
    @Override
    protected final void onIdleEvent(StateMachine caller, String eventType, Object eventObject)
    {
        if (eventType == "TRACKER_START")
        {
            if (matcher != null)
            {
                // Clearing lastFix keeps a fix from an earlier session from fusing with the first
                // new one.
                lastFix = null;
                Queue listeners = matcher.listeners;
                if (listeners != null)
                {
                    synchronized (listeners)
                    {
                        QueueOps.add(listeners, this);
                    }
                }
                matcher.start();
                setTrigger(caller, eventType);
            }
        }
    }
    
    @Override
    protected final void onActiveEvent(StateMachine caller, String eventType, Object eventObject)
    {
        if (eventType == "TRACKER_END")
        {
            if (matcher != null)
            {
                Queue listeners = matcher.listeners;
                if (listeners != null)
                {
                    synchronized (listeners)
                    {
                        QueueOps.remove(listeners, this);
                    }
                }
                matcher.stop();
                setTrigger(null, null);
                caller.sendEvent(caller, eventType, null);
            }
        }
    }

    @Override
    public final void onTrackPoint(TrackPoint nextFix)
    {
        StateMachine parent = this.parent;
        
        if (parent != null)
        {
            // Every point is forwarded before fusion, so lastFix is the same object the parent
            // already received, and later in-place updates change that object.
            parent.sendEvent(this, "TRACKER_UPDATE", nextFix);
            
            if (lastFix != null)
            {
                double ll1x = lastFix.latitude;
                double ll1y = lastFix.longitude;
                double v1 = lastFix.accuracy;
                
                double ll2x = nextFix.latitude;
                double ll2y = nextFix.longitude;
                double v2 = nextFix.accuracy;
                
                double d = Geodesy.distance(ll1x, ll1y, ll2x, ll2y);
                
                double v1Squared = v1 * v1;
                
                double v2Squared = v2 * v2;
                
                double vs = v1Squared + v2Squared;
                
                double ss = Math.sqrt(vs);
                
                // Points are fused only when their distance is under twice the combined accuracy
                // sqrt(v1²+v2²). With accuracies 3 and 4 that gives 5, so fixes under 10 apart
                // merge, while a distance of 10 or more starts again from the new fix.
                if (!((d / ss) >= 2))
                {
                    long timeMillis1 = lastFix.time;
                    long timeMillis2 = nextFix.time;
                    long timemillis = timeMillis2 - timeMillis1;
                    
                    // Within ten minutes the fixes merge; otherwise the tracker sends itself
                    // TRACKER_END and leaves lastFix unchanged.
                    if ((timemillis < (10 * 60000))) //ten minutes
                    {
                        // Inverse-variance weighting: the weights b²/(a²+b²) for the old fix and
                        // a²/(a²+b²) for the new one sum to 1 and favour the smaller accuracy.
                        // With a=3 and b=4 they are 0.64 and 0.36, and the fused accuracy
                        // sqrt(9·16/25) is 2.4.
                        double p = v1Squared * v2 * v2;
                        p /= vs;
                        
                        double v = Math.sqrt(p);
                        
                        double dv = v * v;
                        
                        double m0 = dv / v1Squared;
                        
                        double m1 = dv / v2Squared;
                                
                        ll1x = ll1x * m0;
                        ll1x += ll2x * m1;
                        
                        ll1y = ll1y * m0;
                        ll1y += ll2y * m1;
                        
                        v1 = v;
                        
                        lastFix.latitude = ll1x;
                        lastFix.longitude = ll1y;
                        lastFix.accuracy = v1;
                        
                        // The new point is not stored; later points fuse against the updated
                        // lastFix.
                        return;
                    }
                    else
                    {
                        sendEvent(this, "TRACKER_END", null);
                        return;
                    }
                }
                
                lastFix = null;
            }
            
            lastFix = nextFix;
        }
    }
}
