/*
 * Mutable holder pairing a quadkey string with a creation time; both fields are public and unset
 * until assigned.
 */
package com.draradex.locationengine.model;

import java.io.Serializable;

public final class Quadtile implements Serializable
{
	public String quadkey;
	
	public long createdTime;
	
	public final String toString()
	{
	    return "ModelQuadtile{" + "quadkey='" + this.quadkey + '\'' + ", createDa=" + this.createdTime + '}';
	}
}
