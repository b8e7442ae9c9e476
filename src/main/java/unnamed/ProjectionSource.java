package unnamed;

/**
 * Lambert-93 grid position (RGF93, GRS80 ellipsoid). RGF93 matches WGS84, so no datum shift is
 * applied, and the WGS84 eccentricity stands in for GRS80.
 */
public final class ProjectionSource extends CoordinateInput
{
	public ProjectionSource()
	{
		super(6, 0.0, 0.0, 0.0);
	}

	public LatLon createView()
	{
		// Runs first, so the position built below comes from the current field contents.
		applyFields();

		GeoPoint geo = new GeoPoint(new Atmosphere(easting, northing), 700000.0, 12655612.050,
				11754255.426, 0.7256077650, Ellipsoid.WGS84.eccentricity, 0.05235987755982988, altitude);

		return new LatLon(geo.longitude, geo.latitude, altitude);
	}
}
