package com.draradex.locationengine.model;

import java.io.Serializable;

/**
 * The first and last node pairs of a route.
 */
public final class RouteSpan implements Serializable
{
	public final NodePair first;

	public final NodePair last;

	public RouteSpan(NodePair first, NodePair last)
	{
		this.first = first;
		this.last = last;
	}
}
