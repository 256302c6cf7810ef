/*
 * Immutable triple that links a segment, a node and a point, all held by reference; toString
 * prints each nested value through its own toString.
 */
package com.draradex.locationengine.model;

import java.io.Serializable;

public final class Projection implements Serializable
{
	public final Node node;

	public final Segment segment;

	public final LatLng point;

	public Projection(Segment segment, Node node, LatLng point)
	{
		super();

		this.segment = segment;
		this.node = node;
		this.point = point;
	}

	public final String toString()
	{
		return "ModelProjection" + "{" + "segment=" + segment + ", node=" + node + ", point=" + point + '}';
	}

}
