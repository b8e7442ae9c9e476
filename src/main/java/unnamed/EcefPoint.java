package unnamed;

/**
 * Earth-centred, earth-fixed cartesian position in metres.
 */
public final class EcefPoint
{
	public double x;
	public double y;
	public double z;

	/**
	 * Latitude and longitude in radians, height in metres above the ellipsoid.
	 */
	public EcefPoint(double latitude, double longitude, double height, Ellipsoid el)
	{
		double sinLat = Math.sin(latitude);
		// Radius of curvature in the prime vertical. On the equator sinLat is 0, so n equals the
		// semi-major axis.
		double n = el.semiMajorAxis / Math.sqrt(1 - el.eccentricitySquared * sinLat * sinLat);

		x = (n + height) * Math.cos(latitude) * Math.cos(longitude);
		y = (n + height) * Math.cos(latitude) * Math.sin(longitude);
		// The factor (1 - e²) shortens the polar axis; on the equator z is 0.
		z = (n * (1 - el.eccentricitySquared) + height) * sinLat;
	}

	public EcefPoint(GeoPoint g, Ellipsoid el)
	{
		this(g.latitude, g.longitude, g.height, el);
	}

	/**
	 * Three-parameter datum shift.
	 */
	public final void translate(double dx, double dy, double dz)
	{
		x += dx;
		y += dy;
		z += dz;
	}
}
