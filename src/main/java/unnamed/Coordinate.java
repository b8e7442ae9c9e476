package unnamed;

/**
 * A planar grid position in metres.
 */
public class Coordinate
{
	/**
	 * Plain values with no zone or datum; the caller knows the projection.
	 */
	public double easting;
	public double northing;

	public Coordinate()
	{
	}

	public Coordinate(double easting, double northing)
	{
		this.easting = easting;
		this.northing = northing;
	}
}
