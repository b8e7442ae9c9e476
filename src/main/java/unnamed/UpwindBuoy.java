package unnamed;

/**
 * A buoy rounded upwind; its marker lies upwind of the center.
 */
public final class UpwindBuoy extends PlanarDistanceBase
{
	public UpwindBuoy(GeoPoint2 center, SliderModel wind)
	{
		super(center, wind);
	}

	public final int getPointOfSail()
	{
		// The upwind point of sail, which places the marker upwind of the center.
		return 0;
	}

	public final String describeKind()
	{
		return Messages.getString("upwindBuoy");
	}
}
