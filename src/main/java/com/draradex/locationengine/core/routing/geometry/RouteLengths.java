package com.draradex.locationengine.core.routing.geometry;

import com.draradex.locationengine.model.Segment;

/**
 * Lengths in metres of segments and of the gaps between consecutive segments of a route.
 */
public final class RouteLengths
{
	private RouteLengths()
	{
	}

	/**
	 * Length from the start node to the end node of a segment.
	 */
	public static double lengthOf(Segment segment)
	{
		return PointDistances.distance(segment.startNode, segment.endNode);
	}

	/**
	 * Length from the end node of the previous segment to the start node of the next one: 0 where
	 * they join, and 0 when there is no previous segment.
	 */
	public static double lengthBetween(Segment previous, Segment next)
	{
		if (previous == null)
		{
			return 0;
		}

		return PointDistances.distance(previous.endNode, next.startNode);
	}
}
