/*
 * A route as an append-only chain of node-id pairs. Each new Route copies the previous pairs, adds
 * the next segment's pair and extends a running length with RouteLengths. EMPTY, which has no
 * pairs, is the starting point.
 */
package com.draradex.locationengine.model;

import com.draradex.locationengine.core.routing.geometry.RouteLengths;

import java.io.Serializable;

public final class Route implements Serializable
{
	public static final Route EMPTY;
	
	public final Segment lastSegment;
	public final NodePair[] nodePairs;
	public final double totalLength;

	public RouteSpan cachedSpan;

	static
	{
		EMPTY = new Route();
	}

	private Route()
	{
		nodePairs = null;
		lastSegment = null;
		totalLength = 0;
	}

	public Route(Segment segment)
	{
		nodePairs = new NodePair[] { segment.getNodePair() };
		lastSegment = segment;
		totalLength = 0;
	}

	/**
	 * Also works from EMPTY, whose null pair array counts as zero previous pairs.
	 */
	public Route(Route previousRoute, Segment segment)
	{
		final NodePair[] previousNodePairs = previousRoute.nodePairs;
		
		int length = 0;
		
		if (previousNodePairs != null)
		{
			length = previousNodePairs.length;
		}

		nodePairs = new NodePair[length + 1];

		if (length > 0)
		{
			for (int i = 0; i < length; i++)
			{
				nodePairs[i] = previousNodePairs[i];
			}
		}

		nodePairs[length] = segment.getNodePair();
		lastSegment = segment;
	
		final Segment previousLastSegment = previousRoute.lastSegment;
		
		double totalLength = previousRoute.totalLength;
		
    	totalLength += RouteLengths.lengthBetween(previousLastSegment, segment);
    	
    	// The previous last segment's own length is added only when the previous route had two or
    	// more pairs, so extending a single-segment route adds just the between-length.
    	if (length > 1)
    	{
    	    totalLength += RouteLengths.lengthOf(previousLastSegment);
    	}
    	
    	this.totalLength = totalLength;
	}

	public final RouteSpan getSpan()
	{
		// For EMPTY the pairs are null, so this returns null and nothing is cached; the result is
		// recomputed on each call.
		if (cachedSpan == null)
		{
			int length = 0;
			
			if (nodePairs != null)
			{
				length = nodePairs.length;
			}
			
			if (length > 0)
			{
				NodePair first = nodePairs[0];
				NodePair last = nodePairs[--length];
				cachedSpan = new RouteSpan(first, last);
			}
		}

		return cachedSpan;
	}
}
