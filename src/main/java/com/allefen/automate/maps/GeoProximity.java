package com.allefen.automate.maps;

import java.util.List;

public class GeoProximity {
    /**
     * Returns the sine of the angle at the first vertex between the directions to the second
     * vertex and to the search point. Its sign tells which side of the segment the point lies on.
     */
    private static double crossTrackAngle(final double lat1, final double lon1,
                                          final double lat2, final double lon2,
                                          final double lat, final double lon) {
        final double cosLat2 = Math.cos(lat2);
        final double cosLat = Math.cos(lat);

        // east components of the directions from the first vertex to the search point and to the second vertex
        final double x1 = Math.sin(lon - lon1) * cosLat;
        final double x2 = Math.sin(lon2 - lon1) * cosLat2;
        // north component of the direction to the search point
        final double y1 = Math.sin(lat - lat1) + 2 * Math.sin(lat1) * cosLat * GeoMath.haversine(lon - lon1);
        // north component of the direction to the second vertex
        final double y2 = Math.sin(lat2 - lat1) + 2 * Math.sin(lat1) * cosLat2 * GeoMath.haversine(lon2 - lon1);
        final double rx2 = x1 * x1 + y1 * y1;
        final double ra2 = x2 * x2 + y2 * y2;
        final double lengthProduct = rx2 * ra2;

        // sine of the angle between both directions, or 1 if one of them has no length
        return lengthProduct <= 0
                ? 1
                : (x1 * y2 - y1 * x2) / Math.sqrt(lengthProduct);
    }

    /**
     * Checks whether the segment between two vertices passes within the search radius of a point.
     * Both vertices are tested against the search circle first, then the distance of the point
     * to the great circle through the segment.
     *
     * @param lat1 latitude of first vertex
     * @param lon1 longitude of first vertex
     * @param lat2 latitude of second vertex
     * @param lon2 longitude of second vertex
     * @param lat  latitude of search point
     * @param lon  longitude of search point
     * @param t    haversine of the maximum distance
     * @return true if intersects, false if otherwise
     */
    private static boolean circleIntersectsSegment(final double lat1, final double lon1,
                                                   final double lat2, final double lon2,
                                                   final double lat, final double lon,
                                                   final double t) {
        // pre-test 1 (first vertex is within search circle)
        final double a1 = GeoMath.haversineDistance(lat1, lat, lon1 - lon);
        if (a1 <= t) return true;

        // pre-test 2 (second vertex is within search circle)
        final double a2 = GeoMath.haversineDistance(lat2, lat, lon2 - lon);
        if (a2 <= t) return true;

        // haversine of the distance from the search point to the great circle through the segment
        final double a = crossTrackAngle(lat1, lon1, lat2, lon2, lat, lon);
        // Uses sin(cross-track) = sin(d13)·sin(angle), where d13 is the distance from the first
        // vertex to the point. The result is then turned back into a haversine for comparison with
        // t.
        final double b = GeoMath.inverseHaversine(GeoMath.halfChordFactor(a1) * a);
        if (b > t) {
            return false;
        }

        // pre-test 3 (the closest point of the great circle lies between both vertices)
        final double a0 = GeoMath.haversineDistance(lat1, lat2, lon1 - lon2);
        // Spherical Pythagoras: hav(c) = hav(a) + hav(b) - 2·hav(a)·hav(b). It gives the haversine
        // from the point to one vertex when the foot of the perpendicular sits on the other
        // vertex. A vertex any farther means the foot falls outside the segment.
        final double baMax = a0 + b * (1 - 2 * a0);
        if (a1 > baMax || a2 > baMax) return false;

        if (a0 < 0.74) return true;

        // cos of the cross-track distance. (a - b)/s is the haversine of the along-track distance
        // from the foot to each vertex. A positive sine of their sum means the sum is below π.
        final double s = 1 - 2 * b;
        return GeoMath.normalizedSeparation((a1 - b) / s, (a2 - b) / s) > 0;
    }

    /**
     * latlng and every vertex are [lat, lng] in degrees. It compares haversines instead of
     * distances, because haversine increases over [0, π].
     */
    public static boolean isNearPolyline(double[] latlng, List<double[]> points, boolean geodetic, boolean preTest, double distanceM) {
        final int numOfVertices = points.size();

        if (numOfVertices == 0) {
            return false;
        }

        // Divides by the mean Earth radius in metres. Example: 100 m gives about 1.57e-5 rad.
        final double rad = distanceM / 6371009; // meters to radians

        final double t1 = GeoMath.haversine(rad);

        // search point in radians
        final double lat1 = Math.toRadians(latlng[0]);
        final double lon1 = Math.toRadians(latlng[1]);

        // first segment starts at the last vertex when the flag is set, else at the first one
        final double[] loc2Deg = points.get(geodetic ? numOfVertices - 1 : 0);
        // With geodetic false, the first segment runs from vertex 0 to itself and is tested as a
        // single point.
        double lat2 = Math.toRadians(loc2Deg[0]); // lat
        double lon2 = Math.toRadians(loc2Deg[1]); // lng

        // When true, each segment is tested as a great-circle arc; otherwise as a straight line in
        // Mercator space.
        if (preTest) {
            // segments along great circles
            for (double[] vertex3Deg : points) {
                final double lat3 = Math.toRadians(vertex3Deg[0]); // lat
                final double lon3 = Math.toRadians(vertex3Deg[1]); // lng
                if (circleIntersectsSegment(lat2, lon2, lat3, lon3, lat1, lon1, t1)) {
                    return true;
                }
                lat2 = lat3;
                lon2 = lon3;
            }
        } else {
            // segments as straight lines on the Mercator projection
            final double minLat = lat1 - rad;
            // Latitude band in radians that the search circle can reach.
            final double maxLat = rad + lat1;

            double yp2 = GeoMath.mercatorY(lat2);
            final double yp1 = GeoMath.mercatorY(lat1);

            double[] ddLons = new double[3];

            for (double[] vertex3Deg : points) {
                final double lat3 = Math.toRadians(vertex3Deg[0]);
                final double yp3 = GeoMath.mercatorY(lat3);
                final double lon3 = Math.toRadians(vertex3Deg[1]);

                // skip segments entirely outside the latitude band of the search circle
                if (Math.max(lat2, lat3) >= minLat && Math.min(lat2, lat3) <= maxLat) {
                    // longitudes relative to the segment start
                    final double ddx = GeoMath.wrapToRange(lon3 - lon2, -Math.PI, Math.PI);
                    final double lonp = GeoMath.wrapToRange(lon1 - lon2, -Math.PI, Math.PI);

                    // The point's longitude and its ±2π copies are all tried, so segments crossing
                    // ±180° are measured to the nearest copy.
                    ddLons[0] = lonp;
                    ddLons[1] = lonp + 2 * Math.PI;
                    ddLons[2] = lonp - 2 * Math.PI;

                    for (final double dd : ddLons) {
                        final double ddy = yp3 - yp2;
                        final double ddl2 = ddx * ddx + ddy * ddy;
                        double segFactor = 0;
                        // A zero-length segment keeps segFactor at 0, so the segment start is
                        // used.
                        if (!(ddl2 <= 0)) {
                            segFactor = GeoMath.clampValue((dd * ddx + (yp1 - yp2) * ddy) / ddl2, 0, 1);
                        }

                        final double x0 = segFactor * ddx; // the offset in x from the segment start

                        final double lat0 = GeoMath.inverseMercatorY(yp2 + segFactor * ddy);

                        final double ang0 = GeoMath.haversineDistance(lat1, lat0, dd - x0);

                        // This test is strict, while circleIntersectsSegment accepts equality.
                        if (ang0 < t1) return true;
                    }
                }
                // The end vertex becomes the start of the next segment.
                lat2 = lat3;
                lon2 = lon3;
                yp2 = yp3;
            }
        }
        return false;
    }
}
