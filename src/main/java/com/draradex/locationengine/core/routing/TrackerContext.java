package com.draradex.locationengine.core.routing;

import com.draradex.locationengine.core.state.StateMachine;

/**
 * The machine that trackers report to, holding the route matcher they listen to. A caller
 * overrides onIdleEvent / onActiveEvent to receive the trackers' events (TRACKER_UPDATE with each
 * TrackPoint, TRACKER_END once a tracker has stopped).
 */
public class TrackerContext extends StateMachine<StateMachine<?>>
{
    public final RouteMatcher routeMatcher;

    public TrackerContext(RouteMatcher routeMatcher)
    {
        super(null);
        this.routeMatcher = routeMatcher;
    }
}
