package unnamed;

/**
 * A buoy rounded downwind; its marker lies downwind of the center.
 */
public final class DownwindBuoy extends PlanarDistanceBase
{
	public DownwindBuoy(GeoPoint2 center, SliderModel wind)
	{
		super(center, wind);
	}

	public final int getPointOfSail()
	{
		// Fixed point-of-sail code that identifies this kind of buoy.
		return 3;
	}

	public final String describeKind()
	{
		return Messages.getString("downwindBuoy");
	}
}
