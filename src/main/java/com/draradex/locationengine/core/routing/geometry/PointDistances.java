package com.draradex.locationengine.core.routing.geometry;

import com.draradex.geo.Geodesy;
import com.draradex.locationengine.model.LatLng;

/**
 * Distances between model points, whose coordinates are in radians.
 */
public final class PointDistances
{
	private PointDistances()
	{
	}

	/**
	 * Distance in metres between two points.
	 */
	public static double distance(LatLng from, LatLng to)
	{
		return Geodesy.distance(from.getLatitudeDegrees(), from.getLongitudeDegrees(), to.getLatitudeDegrees(), to.getLongitudeDegrees());
	}
}
