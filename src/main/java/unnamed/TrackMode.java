package unnamed;

public final class TrackMode extends AbstractMarkTool
{
    public TrackMode(RegattaPanel panel, ItemList maps)
    {
        super(panel, maps);
    }

    /**
     * Moves the hovered calibration mark over the map image, which stays in place.
     */
    public final void moveHandle(double dx, double dy)
    {
        hovered.dragTo(dx, dy);
    }

    public final String toString()
    {
        return Messages.getString("moveMapMarksNoHtml");
    }
}
