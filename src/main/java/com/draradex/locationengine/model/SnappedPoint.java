/*
 * A position matched onto a road segment, optionally tied to the raw fix it came from and to the
 * previous snapped point. Distances to the raw fix and to the segment's end nodes, and the segment
 * key, are computed lazily and cached. Equality, hashing and toString use only the segment key, so
 * two points on the same segment are equal wherever they lie.
 */
package com.draradex.locationengine.model;

import com.draradex.locationengine.core.routing.geometry.PointDistances;

public final class SnappedPoint extends LatLng
{
	public Route route;
	public RawLocation rawFix;
	public Segment segment;
	public SnappedPoint previous;
	public Double routeOffset;
	public Double cost;
	
	private SegmentKey cachedKey;
	private Double startNodeDistance;
	private Double endNodeDistance;
	private Double rawFixDistance;

	public SnappedPoint(double latituderad, double longituderad)
	{
		super(latituderad, longituderad);
	}

	/**
	 * The RawLocation goes to the LatLng copy constructor, so the point starts at the raw fix's
	 * coordinates.
	 */
	public SnappedPoint(RawLocation rawFix)
	{
		super(rawFix);
		this.rawFix = rawFix;
	}

	public final Double getDistanceToRawFix()
	{
		if ((rawFixDistance == null) && (rawFix != null))
		{
			rawFixDistance = PointDistances.distance(this, rawFix);
		}
		
		return rawFixDistance;
	}
	
	public final Double getDistanceToStartNode()
	{
		// Computed on the first call while segment is set, then kept, so reassigning segment later
		// does not refresh it; without a segment this returns null.
		if ((startNodeDistance == null) && (segment != null))
		{
			startNodeDistance = PointDistances.distance(this, segment.startNode);
		}

		return startNodeDistance;
	}

	public final Double getDistanceToEndNode()
	{
		if ((endNodeDistance == null) && (segment != null))
		{
			endNodeDistance = PointDistances.distance(this, segment.endNode);
		}

		return endNodeDistance;
	}
	
	public final long getElapsedRealtimeNanos()
	{
	    if (rawFix != null)
	    {
	        return rawFix.elapsedRealtimeNanos;
	    }
	    
	    return 0;
	}
	
	public final SegmentKey getSegmentKey()
	{
	    if (cachedKey == null)
	    {
	        if (segment != null)
	        {
	            cachedKey = new SegmentKey(segment.getNodePair());
	        }
	    }
	    
	    return cachedKey;
	}
	
	@Override
    public final boolean equals(Object object)
	{
	    if (object instanceof SnappedPoint)
	    {
	        SnappedPoint that = (SnappedPoint)object;
	        
	        if (this.getSegmentKey().equals(that.getSegmentKey()))
	        {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	public final double getTimestampSec()
	{
	    if (rawFix != null)
	    {
	        return rawFix.timestampSec;
	    }
	    
	    return 0;
	}
	
	public final boolean isAdvancing()
	{
	    if (previous != null)
	    {
	        if (segment != null)
	        {
	            if (segment.equals(previous.segment))
	            {
	                // Allows a backward step of under 1 unit. Going from 20 to 19.5 gives -0.5 and
	                // counts as advancing; going from 20 to 18.8 gives -1.2 and does not.
	                if ((getDistanceToStartNode() - previous.getDistanceToStartNode()) > -1)
	                {
	                    return true;
	                }
	            }
	        }
	    }
	    
	    return false;
	}
	
	@Override
    public final int hashCode()
	{
	    return getSegmentKey().hashCode();
	}
	
	@Override
    public final String toString()
	{
	    return getSegmentKey().toString();
	}
}
