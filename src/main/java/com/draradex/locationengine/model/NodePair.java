package com.draradex.locationengine.model;

import java.io.Serializable;

/**
 * The start and end node ids of a segment. Equal pairs name the same directed segment.
 */
public final class NodePair implements Serializable
{
	public final long startNodeId;

	public final long endNodeId;

	public NodePair(long startNodeId, long endNodeId)
	{
		this.startNodeId = startNodeId;
		this.endNodeId = endNodeId;
	}

	@Override
    public final boolean equals(Object object)
	{
		if (object instanceof NodePair)
		{
			NodePair that = (NodePair)object;

			return (this.startNodeId == that.startNodeId) && (this.endNodeId == that.endNodeId);
		}

		return false;
	}

	@Override
    public final int hashCode()
	{
		return 31 * Long.valueOf(startNodeId).hashCode() + Long.valueOf(endNodeId).hashCode();
	}
}
