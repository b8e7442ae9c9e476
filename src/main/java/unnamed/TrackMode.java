package unnamed;

public final class TrackMode extends AbstractMarkTool
{
    public TrackMode(RegattaPanel controller, ItemList markSet)
    {
        super(controller, markSet);
    }

    /**
     * Moves the hovered calibration mark over the map image, which stays in place.
     */
    public final void moveMarks(double prevX, double newX)
    {
        marks.dragTo(prevX, newX);
    }

    public final String toString()
    {
        return Messages.getString("moveMapMarksNoHtml");
    }
}
