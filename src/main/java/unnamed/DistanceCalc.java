package unnamed;

/**
 * Great-circle distances (haversine). Positions in degrees, results in metres.
 */
public final class DistanceCalc
{
	/**
	 * Earth radius in metres; one degree of it is the 111317.09969219835 m used by the metric
	 * projection.
	 */
	public static final double EARTH_RADIUS = 6378000.0;

	private DistanceCalc()
	{
	}

	public static double distance(double lon1, double lat1, double lon2, double lat2)
	{
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double sinLat = Math.sin((phi2 - phi1) / 2);
		double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = sinLat * sinLat + Math.cos(phi1) * Math.cos(phi2) * sinLon * sinLon;

		// Rounding can push sqrt(h) just above 1 for nearly antipodal points, and asin would then
		// return NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	public static double distance(GeoPoint2 a, GeoPoint2 b)
	{
		return distance(a.longitude, a.latitude, b.longitude, b.latitude);
	}
}
