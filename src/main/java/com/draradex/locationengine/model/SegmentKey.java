package com.draradex.locationengine.model;

import java.io.Serializable;

/**
 * Key of a segment: its node pair. Equality, hash and text follow the pair.
 */
public final class SegmentKey implements Serializable
{
	public final NodePair nodePair;

	public SegmentKey(NodePair nodePair)
	{
		this.nodePair = nodePair;
	}

	@Override
    public final boolean equals(Object object)
	{
		return (object instanceof SegmentKey) && nodePair.equals(((SegmentKey)object).nodePair);
	}

	@Override
    public final int hashCode()
	{
		return nodePair.hashCode();
	}

	@Override
    public final String toString()
	{
		return "ModelSegmentKey{" + this.nodePair.startNodeId + "->" + this.nodePair.endNodeId + '}';
	}
}
