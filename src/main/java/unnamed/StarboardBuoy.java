package unnamed;

/**
 * A starboard-side marker in a regatta race.
 */
public final class StarboardBuoy extends PlanarDistanceBase {

	public StarboardBuoy(GeoPoint2 p, SliderModel wind) {
		super(p, wind);
	}

    public final int getPointOfSail() {
		// Fixed point-of-sail value for this buoy kind.
		return 2;
	}

    public final String describeKind() {
		return Messages.getString("starboardBuoy");
	}
}
