package unnamed;

public final class PortBuoy extends PlanarDistanceBase {
    public PortBuoy(GeoPoint2 position, Clock clock) {
        super(position, clock);
    }

    public final int getKind() {
        return 1;
    }

    public final String getTitle() {
        return Messages.getString("portBuoy");
    }
}
