package com.draradex.locationengine.tracking;

import static com.draradex.locationengine.core.routing.RouteMatcherTest.node;
import static com.draradex.locationengine.core.routing.RouteMatcherTest.raw;
import static com.draradex.locationengine.core.routing.RouteMatcherTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draradex.locationengine.core.routing.RouteMatcher;
import com.draradex.locationengine.core.routing.TrackerContext;
import com.draradex.locationengine.core.state.StateMachine;
import com.draradex.locationengine.model.TrackPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** FusionTracker between TRACKER_START and TRACKER_END, on points that a RouteMatcher snaps. */
public class FusionTrackerTest {
  final RouteMatcher matcher =
      new RouteMatcher(Collections.singletonList(segment(node(1, 0, 0), node(2, 0, 0.001))));
  final List<String> events = new ArrayList<>();
  final List<Object> objects = new ArrayList<>();
  final TrackerContext context = new TrackerContext(matcher) {
    @Override
    protected void onIdleEvent(StateMachine caller, String eventType, Object eventObject) {
      events.add(eventType);
      objects.add(eventObject);
    }
  };
  final FusionTracker tracker = new FusionTracker(context);

  @Test
  public void forwardsMatchedPointsAndFusesCloseOnesUntilTheEnd() {
    tracker.sendEvent(context, "TRACKER_START", null);
    matcher.match(raw(0.00003, 0.0005, 100)); // 3.3 m off the segment: accuracy 5
    matcher.match(raw(0.0001, 0.00055, 101)); // 11.1 m off: accuracy 11.1, 5.6 m further on
    assertEquals(List.of("TRACKER_UPDATE", "TRACKER_UPDATE"), events);
    TrackPoint fused = (TrackPoint) objects.get(0);
    double v1 = 5, v2 = 11.1195;
    assertEquals(100000, fused.time);
    assertEquals(v1 * v2 / Math.hypot(v1, v2), fused.accuracy, 1e-3);
    // the more accurate old fix weighs v2^2 / (v1^2 + v2^2)
    assertEquals(0.0005 + 0.00005 * v1 * v1 / (v1 * v1 + v2 * v2), fused.longitude, 1e-8);

    tracker.sendEvent(context, "TRACKER_END", null);
    assertEquals("TRACKER_END", events.get(2));
    assertTrue(matcher.listeners.isEmpty());
    matcher.match(raw(0.00001, 0.0006, 102));
    assertEquals(3, events.size());
  }

  @Test
  public void farPointsStartANewFixAndALongGapEndsTracking() {
    tracker.sendEvent(context, "TRACKER_START", null);
    matcher.match(raw(0.00002, 0.0001, 100)); // 2.2 m off: accuracy 5
    matcher.match(raw(0.00001, 0.0003, 101)); // 22 m on: more than 2 x 7.07 m
    matcher.match(raw(0.00001, 0.0003, 102)); // same place, one more fix
    TrackPoint first = (TrackPoint) objects.get(0), second = (TrackPoint) objects.get(1);
    assertEquals(0.0001, first.longitude, 1e-12);
    assertEquals(5, first.accuracy, 1e-12);
    assertEquals(5 / Math.sqrt(2), second.accuracy, 1e-9); // the new anchor took the fusion

    matcher.match(raw(0.00001, 0.0003, 102 + 600)); // ten minutes later
    assertTrue(matcher.listeners.isEmpty());
    matcher.match(raw(0.00001, 0.0003, 703));
    assertEquals(4, events.size());
  }
}
