/*
 * A PlanarDistanceBase that always reports point of sail 1 and the localized portBuoy kind label.
 */
package unnamed;

public final class PortBuoy extends PlanarDistanceBase {
    public PortBuoy(GeoPoint2 position, SliderModel wind) {
        super(position, wind);
    }

    public final int getPointOfSail() {
        return 1;
    }

    public final String describeKind() {
        return Messages.getString("portBuoy");
    }
}
