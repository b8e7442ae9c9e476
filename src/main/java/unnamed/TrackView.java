package unnamed;

/**
 * Drag proxy of an escape zone: a circle that is moved by its centre or resized by its rim.
 */
public final class TrackView extends Shape
{
    private EscapeZone zone;
    public ProjectedPoint position;
    /**
     * 0 means the centre is hit, 1 the rim, and 2 nothing.
     */
    public int state = 2;

    public TrackView(PositionSource projection, EscapeZone zone)
    {
        super(projection, zone);
        this.zone = zone;
        position = project(zone.center);
    }

    public final double getRadius()
    {
        return zone.radius;
    }

    /**
     * The rim is tested first, as for the proximity marks.
     */
    public final boolean matchPoint(ProjectedPoint p, double tolerance)
    {
        double d = distance(position, p);
        // Rim before centre: when the radius is within the tolerance, both tests match and the rim
        // wins, so a small zone can still be resized.
        if (Math.abs(d - zone.radius) <= tolerance)
            state = 1;
        else if (d <= tolerance)
            state = 0;
        else
            state = 2;
        // state is kept for the apply call that follows.
        return state != 2;
    }

    /**
     * State 0 moves the centre onto the snap point if there is one, otherwise by (dx, dy); state 1
     * sets the radius to the distance from the centre to the pointer.
     */
    public final void apply(double dx, double dy, ProjectedPoint pointer, ProjectedPoint snap)
    {
        switch (state)
        {
        case 0:
            if (snap != null)
                position.set(snap);
            else
                position.set(dx, dy);
            break;
        case 1:
            // The centre stays put while the radius follows the pointer. In state 2, apply changes
            // nothing.
            zone.setRadius(distance(position, pointer));
        }
    }
}
