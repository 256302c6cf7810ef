package com.draradex.locationengine.core.routing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.draradex.locationengine.core.routing.geometry.RouteLengths;
import com.draradex.locationengine.model.NodePair;
import com.draradex.locationengine.model.Node;
import com.draradex.locationengine.model.RawLocation;
import com.draradex.locationengine.model.Segment;
import com.draradex.locationengine.model.SnappedPoint;

import org.junit.Test;

import java.util.Arrays;

/** Map matching: raw fixes snapped onto the nearest segment and chained into a route. */
public class RouteMatcherTest {
  static final double EPS = 1e-9;

  public static Node node(long id, double latDeg, double lonDeg) {
    return new Node(id, Math.toRadians(latDeg), Math.toRadians(lonDeg));
  }

  public static Segment segment(Node start, Node end) {
    Segment segment = new Segment();
    segment.startNode = start;
    segment.endNode = end;
    return segment;
  }

  public static RawLocation raw(double latDeg, double lonDeg, double timeSec) {
    return new RawLocation(Math.toRadians(latDeg), Math.toRadians(lonDeg), 0, 0, 0, 10, timeSec, 0);
  }

  // A runs east 0.001 deg (about 111 m) along the equator, B north from A's end; C lies apart.
  final Node n1 = node(1, 0, 0), n2 = node(2, 0, 0.001), n3 = node(3, 0.001, 0.001);
  final Node n4 = node(4, 0.002, 0.002), n5 = node(5, 0.003, 0.002);
  final Segment a = segment(n1, n2), b = segment(n2, n3), c = segment(n4, n5);

  @Test
  public void fixesSnapOntoTheNearestSegmentAndFormARoute() {
    RouteMatcher matcher = new RouteMatcher(Arrays.asList(c, a, b));

    SnappedPoint first = matcher.match(raw(0.00001, 0.0005, 1));
    assertSame(a, first.segment);
    assertEquals(0, first.getLatitudeDegrees(), EPS);
    assertEquals(0.0005, first.getLongitudeDegrees(), EPS);
    assertEquals(1.112, first.cost, 0.01); // 0.00001 deg of latitude in metres
    assertNull(first.previous);
    assertArrayEquals(new NodePair[] {new NodePair(1, 2)}, first.route.nodePairs);

    SnappedPoint second = matcher.match(raw(0.0005, 0.00102, 2));
    assertSame(b, second.segment);
    assertEquals(0.0005, second.getLatitudeDegrees(), EPS);
    assertEquals(0.001, second.getLongitudeDegrees(), EPS);
    assertSame(first, second.previous);
    assertArrayEquals(new NodePair[] {new NodePair(1, 2), new NodePair(2, 3)}, second.route.nodePairs);
    assertEquals(0, second.route.totalLength, EPS); // A and B join
  }

  @Test
  public void snappingClampsToTheEndsAndStaysOnTheRouteAlongASegment() {
    RouteMatcher matcher = new RouteMatcher(Arrays.asList(a, c));
    SnappedPoint before = matcher.match(raw(0.00001, -0.0003, 1));
    assertSame(a, before.segment);
    assertEquals(0, before.getLongitudeDegrees(), EPS); // clamped to node 1
    assertEquals(33.36, before.getDistanceToRawFix(), 0.05);

    SnappedPoint along = matcher.match(raw(-0.00001, 0.0007, 2));
    assertSame(before.route, along.route); // same segment: the route does not grow
    assertEquals(77.84, along.getDistanceToStartNode(), 0.05);
    assertEquals(1, along.route.nodePairs.length);
  }

  @Test
  public void routeLengthCountsGapsAndInnerSegmentsOnly() {
    RouteMatcher matcher = new RouteMatcher(Arrays.asList(a, b, c));
    matcher.match(raw(0, 0.0005, 1));
    matcher.match(raw(0.0005, 0.001, 2));
    SnappedPoint onC = matcher.match(raw(0.0025, 0.002, 3));
    double gap = RouteLengths.lengthBetween(b, c);
    assertEquals(Math.sqrt(2) * 111.2, gap, 0.2); // n3 to n4
    assertEquals(RouteLengths.lengthOf(b) + gap, onC.route.totalLength, 1e-6);
    assertEquals(111.19, RouteLengths.lengthOf(b), 0.01);
  }
}
