/*
 * Immutable point holding latitude and longitude in radians, with getters that convert each to
 * boxed degrees and a copy constructor that reuses the two-argument one.
 */
package com.draradex.locationengine.model;

import java.io.Serializable;

public class LatLng implements Serializable
{
	public final double latitudeRad;
	public final double longitudeRad;

	public LatLng(double latituderad, double longituderad)
	{
		this.latitudeRad = latituderad;
		this.longitudeRad = longituderad;
	}
	
    /**
     * Copies both coordinates; a null argument throws NullPointerException.
     */
    public LatLng(LatLng pointLatLng)
    {
        this(pointLatLng.latitudeRad, pointLatLng.longitudeRad);
    }

	public final Double getLatitudeDegrees()
	{
		return Math.toDegrees(latitudeRad);
	}

	public final Double getLongitudeDegrees()
	{
		return Math.toDegrees(longitudeRad);
	}
	
	public String toString()
	{
	    return "ModelLatLng" + "{latituderad=" + this.latitudeRad + ", longituderad=" + this.longitudeRad + '}';
	}
	
}
