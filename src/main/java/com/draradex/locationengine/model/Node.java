/*
 * A road-graph node: a LatLng tagged with a numeric id.
 */
package com.draradex.locationengine.model;

public final class Node extends LatLng
{
	public final long nodeId;


	public Node(long nodeId, double latituderad, double longituderad)
	{
		super(latituderad, longituderad);

		this.nodeId = nodeId;
	}

	/**
	 * Identity is the id alone, so two nodes with the same id are equal even at different
	 * coordinates. hashCode stays consistent by hashing that same id.
	 */
	@Override
    public final boolean equals(Object object)
	{
		if (object instanceof Node)
		{
			Node that = (Node)object;

			if (this.nodeId == that.nodeId)
			{
				return true;
			}
		}

		return false;
	}

	@Override
    public final int hashCode()
	{
		return Long.valueOf(nodeId).hashCode();
	}
	@Override
    public final String toString()
	{
		return "ModelNode{nodeId=" + this.nodeId + ", latituderad=" + this.latitudeRad + ", longituderad=" + this.longitudeRad + '}';
	}

}
