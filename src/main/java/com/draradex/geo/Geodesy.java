package com.draradex.geo;

/**
 * Distances on the earth, taken as a sphere of mean radius.
 */
public final class Geodesy
{
	private static final double EARTH_RADIUS_METERS = 6371008.8;

	private Geodesy()
	{
	}

	/**
	 * Great-circle (haversine) distance in metres between two points given in degrees.
	 */
	public static double distance(double latitude1, double longitude1, double latitude2, double longitude2)
	{
		double lat1 = Math.toRadians(latitude1);
		double lat2 = Math.toRadians(latitude2);
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLon = Math.sin(Math.toRadians(longitude2 - longitude1) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
