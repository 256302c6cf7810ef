package com.allefen.automate.maps;

/**
 * Angle arguments and results are in radians throughout.
 */
public class GeoMath {

    /**
     * Clamp <code>value</code> between given <code>min</code> and <code>max</code> values.
     *
     * @param value value to clamp
     * @param min   minimum boundary
     * @param max   maximum boundary
     * @return a value that is greater or equal to <code>min</code>
     * and smaller or equal to <code>max</code>
     */
    public static double clampValue(final double value, final double min, final double max) {
        // A NaN value fails both comparisons and is returned unchanged.
        double ret = value;
        if (ret < min) ret = min;
        else if (ret > max) ret = max;
        return ret;
    }

    /**
     * Calculates haversine of the given angle:
     * hav(θ) = sin²(θ/2)
     *
     * @param angle angle in radians
     * @return haversine(angle)
     */
    public static double haversine(final double angle) {
        double t = Math.sin(0.5 * angle);
        return t * t;
    }

    /**
     * Computes the position on the Mercator projection from the given latitude:
     * <code>log(tan(π/4 + ρ/2))</code>
     *
     * @param lat latitude value
     * @return Y value
     */
    public static double mercatorY(final double lat) {
        // Grows without bound as lat approaches ±π/2, so poles map to infinity.
        return Math.log(Math.tan(Math.PI / 4 + .5 * lat));
    }

    /**
     * Wraps the given <code>value</code> into the <code>[0, mod)</code> interval.
     *
     * @param value any value
     * @param mod   interval length
     * @return <code>value - n * mod</code> such that:
     * <code>0 <= value - n * mod < mod</code>
     */
    public static double wrapValue(final double value, final double mod) {
        // Java's % keeps the dividend's sign, so mod is added before a second %. Example: -30 %
        // 360 = -30, then (-30 + 360) % 360 = 330.
        return (value % mod + mod) % mod;
    }

    /**
     * Inverse of {@link #mercatorY(double)}: returns the latitude for the given
     * Mercator Y value.
     *
     * @param y Y value
     * @return latitude value
     */
    public static double inverseMercatorY(final double y) {
        // Example: y = 0 gives 2·atan(1) - π/2 = 0.
        return 2 * Math.atan(Math.exp(y)) - Math.PI / 2;
    }

    /**
     * Returns sin(a + b) where <code>t1 = hav(a)</code> and <code>t2 = hav(b)</code>.
     *
     * @param t1 haversine of the first angle
     * @param t2 haversine of the second angle
     * @return sine of the sum of both angles
     */
    public static double normalizedSeparation(final double t1, final double t2) {
        // Uses sin x = 2·sqrt(t(1-t)) and cos x = 1 - 2t. Expanding sin a·cos b + cos a·sin b
        // gives the expression below. The square roots are non-negative, so both angles must lie
        // in [0, π].
        final double r1 = Math.sqrt(t1 * (1 - t1));
        final double r2 = Math.sqrt(t2 * (1 - t2));
        return 2 * (r1 + r2 - 2 * (r1 * t2 + r2 * t1));
    }


    /**
     * Returns hav(x) for the given value <code>h = sin(x)</code>.
     *
     * @param h sine of the angle
     * @return haversine of the angle
     */
    public static double inverseHaversine(final double h) {
        final double hSq = h * h;

        // Equals (1 - sqrt(1 - h²)) / 2, rewritten so it does not cancel when h is tiny. It
        // assumes the cosine of the angle is non-negative, i.e. |angle| ≤ π/2.
        double y = hSq / (Math.sqrt(1 - hSq) + 1);

        return y * 0.5;
    }

    /**
     * Wrap given value into interval [min .. max)
     *
     * @param v   value to wrap
     * @param min lower boundary
     * @param max upper boundary
     * @return wrapped value
     */
    public static double wrapToRange(final double v, final double min, final double max) {
        // Values already in range come back untouched. Example on [-π, π): v = 190° gives -180° +
        // wrap(370°, 360°) = -170°.
        return (v >= min && v < max) ? v : min + wrapValue(v - min, max - min);
    }

    /**
     * Calculates the haversine of the distance between two points on a sphere
     * using the haversine formula.
     *
     * @param lat1 latitude of the starting point in radians
     * @param lat2 latitude of the ending point in radians
     * @param t    longitude difference between starting point and ending point in radians
     * @return haversine of the angular distance between both points
     */
    public static double haversineDistance(final double lat1, final double lat2, final double t) {
        // Result lies in [0, 1]: 0 for the same point, 1 for antipodal points.
        return haversine(lat1 - lat2) + haversine(t) * Math.cos(lat1) * Math.cos(lat2);
    }

    /**
     * Returns sin(x) for the given value <code>t = hav(x)</code>.
     *
     * @param t haversine of the angle
     * @return <code>2 * sqrt(t * (1 - t))</code>
     */
    public static double halfChordFactor(final double t) {
        // Never negative, so it only recovers sin x for x in [0, π].
        return 2 * Math.sqrt(t * (1 - t));
    }

}
