package unnamed;

/**
 * Drag proxy of a buoy mark: its projected centre and the projected end of its wind marker.
 */
public final class MarkerView extends Shape
{
    private BuoyMark buoy;
    public ProjectedPoint center;
    public ProjectedPoint tip;
    /**
     * Result of the last matchPoint call; apply moves the buoy only when it is set.
     */
    public boolean highlighted = false;

    public MarkerView(PositionSource projection, BuoyMark buoy)
    {
        super(projection, buoy);
        this.buoy = buoy;
        center = project(buoy.center);
        tip = project(buoy.markPosition);
    }

    public final boolean matchPoint(ProjectedPoint p, double tolerance)
    {
        // The flag is set on a miss as well, so a later apply on a missed mark does nothing.
        highlighted = distance(center, p) <= tolerance;
        return highlighted;
    }

    /**
     * Moves the centre onto the snap point if there is one, otherwise by (dx, dy); the wind
     * marker is then placed again beside the new centre.
     */
    public final void apply(double dx, double dy, ProjectedPoint pointer, ProjectedPoint snap)
    {
        if (!highlighted)
            return;

        // The snap point also gives its scale; the offset move keeps the old one.
        if (snap != null)
            center.set(snap);
        else
            center.set(dx, dy);

        buoy.updatePosition();
    }
}
