package unnamed;

/**
 * Geodetic position on some ellipsoid: latitude and longitude in radians, height in metres.
 */
public final class GeoPoint
{
	public double latitude;
	public double longitude;
	public double height;

	/**
	 * Earth-centred coordinates to geodetic ones on the given ellipsoid.
	 */
	public GeoPoint(EcefPoint p, Ellipsoid el)
	{
		double a = el.semiMajorAxis;
		double e2 = el.eccentricitySquared;
		double r = Math.sqrt(p.x * p.x + p.y * p.y);
		// Starting estimate of the latitude, refined by the loop below.
		double phi = Math.atan(p.z / (r * (1 - a * e2 / Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z))));
		double previous;
		double sinPhi;

		longitude = Math.atan2(p.y, p.x);
		do
		{
			previous = phi;
			sinPhi = Math.sin(phi);
			phi = Math.atan((p.z / r) / (1 - a * e2 * Math.cos(phi) / (r * Math.sqrt(1 - e2 * sinPhi * sinPhi))));
		}
		while (Math.abs(phi - previous) > 1e-11);

		sinPhi = Math.sin(phi);
		latitude = phi;
		// Height is the distance along the normal minus the prime-vertical radius at that
		// latitude.
		height = r / Math.cos(phi) - a / Math.sqrt(1 - e2 * sinPhi * sinPhi);
	}

	/**
	 * Inverse transverse Mercator (scale 0.9996 on the central meridian) of a UTM coordinate.
	 */
	public GeoPoint(UtmCoordinate c, double semiMajorAxis, double eccentricity, double h)
	{
		// Ellipsoid radius scaled by the central-meridian factor.
		double n = 0.9996 * semiMajorAxis;
		double e2 = eccentricity * eccentricity;
		double e4 = e2 * e2, e6 = e4 * e2, e8 = e4 * e4;
		// Series coefficients in powers of e² up to e⁸. coef[0] scales the rectifying radius, and
		// coef[1] to coef[4] are the corrections for the harmonics k = 1 to 4.
		double[] coef = { 1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256 - 175 * e8 / 16384,
				e2 / 8 + e4 / 48 + 7 * e6 / 2048 + e8 / 61440,
				e4 / 768 + 3 * e6 / 1280 + 559 * e8 / 368640,
				17 * e6 / 30720 + 283 * e8 / 430080,
				4397 * e8 / 41287680 };

		double xiPrime = (c.northing - c.falseNorthing) / (n * coef[0]);
		double etaPrime = (c.easting - UtmCoordinate.getFalseEasting()) / (n * coef[0]);
		double xi = xiPrime;
		double eta = etaPrime;

		for (int k = 1; k <= 4; k++)
		{
			xi -= coef[k] * Math.sin(2 * k * xiPrime) * Math.cosh(2 * k * etaPrime);
			eta -= coef[k] * Math.cos(2 * k * xiPrime) * Math.sinh(2 * k * etaPrime);
		}

		// The longitude is found as an offset from the zone's central meridian.
		longitude = c.centralMeridian + Math.atan(Math.sinh(eta) / Math.cos(xi));
		double isometric = Math.log(Math.tan(Math.PI / 4 + Math.asin(Math.sin(xi) / Math.cosh(eta)) / 2));
		latitude = latitudeFromIsometric(isometric, eccentricity);
		height = h;
	}

	/**
	 * Inverse Lambert conformal conic: Xs, Ys the projected pole, c and n the projection
	 * constants, lambdaC the central meridian in radians.
	 */
	public GeoPoint(Coordinate p, double xs, double ys, double c, double n, double eccentricity, double lambdaC, double h)
	{
		double dx = p.easting - xs;
		double dy = p.northing - ys;
		double r = Math.sqrt(dx * dx + dy * dy);
		// gamma is the angle of the point around the projected pole; dividing it by n gives the
		// longitude offset.
		double gamma = Math.atan(dx / (ys - p.northing));

		longitude = lambdaC + gamma / n;
		// Isometric latitude from the distance to the pole: L = -ln(r / c) / n.
		latitude = latitudeFromIsometric(-Math.log(r / c) / n, eccentricity);
		height = h;
	}

	/**
	 * Latitude in radians from the isometric latitude.
	 */
	private static double latitudeFromIsometric(double isometric, double eccentricity)
	{
		double expL = Math.exp(isometric);
		// Starts from the spherical value, the result when the eccentricity is 0.
		double phi = 2 * Math.atan(expL) - Math.PI / 2;
		double previous;

		do
		{
			previous = phi;
			double eSin = eccentricity * Math.sin(phi);
			phi = 2 * Math.atan(Math.pow((1 + eSin) / (1 - eSin), eccentricity / 2) * expL) - Math.PI / 2;
		}
		while (Math.abs(phi - previous) > 1e-11);

		return phi;
	}
}
