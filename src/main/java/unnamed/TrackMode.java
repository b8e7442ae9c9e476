package unnamed;

public final class TrackMode extends AbstractMarkTool
{
    public TrackMode(RegattaPanel controller, ItemList markSet)
    {
        super(controller, markSet);
    }

    /**
     * Delegates to the mark set's translate with the two values unchanged.
     */
    public final void moveMarks(double prevX, double newX)
    {
        marks.translate(prevX, newX);
    }

    public final String toString()
    {
        return Messages.getString("moveMapMarksNoHtml");
    }
}
