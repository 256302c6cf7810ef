/*
 * A directed road segment between two nodes, with a speed and an array of outgoing ids; equality
 * and hashing go only through the start and end node ids.
 */
package com.draradex.locationengine.model;

import java.io.Serializable;
import java.util.Arrays;

public final class Segment implements Serializable
{
	public Node startNode;

	public Node endNode;

	public double speed;

	public long[] outgoing;

	/**
	 * Builds a new NodePair on every call and needs both nodes to be set.
	 */
	public final NodePair getNodePair()
	{
		return new NodePair(startNode.nodeId, endNode.nodeId);
	}

	@Override
    public final boolean equals(Object object)
	{
		if (object instanceof Segment)
		{
			Segment that = (Segment)object;

			if (this.getNodePair().equals(that.getNodePair()))
			{
				return true;
			}
		}

		return false;
	}

	@Override
    public final int hashCode()
	{
		return getNodePair().hashCode();
	}

	@Override
    public final String toString()
	{
		return "ModelSegment{" + "startNode=" + this.startNode + ", endNode=" + this.endNode + ", speed=" + this.speed + ", outgoing=" + Arrays.toString(this.outgoing) + '}';
	}

}
