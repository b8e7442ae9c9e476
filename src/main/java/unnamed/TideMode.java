package unnamed;

/**
 * Tool that adds a line mark (a door): the press point is its first end, and dragging moves its
 * second end.
 */
public final class TideMode extends DragTool
{
    /**
     * Projected second end of the door being drawn.
     */
    private ProjectedPoint secondEnd = null;

    public TideMode(RegattaPanel panel)
    {
        super(panel);
    }

    public final String toString()
    {
        return Messages.getString("addLineMark");
    }

    public final String getLabel()
    {
        return Messages.getString("addDoorClick1");
    }

    public final String getActiveLabel()
    {
        return Messages.getString("addDoorClick2");
    }

    /**
     * The door is added to the session as soon as both ends are known.
     */
    public final void setEndpoints(double x1, double y1, double x2, double y2)
    {
        Door door = new Door(panel.model.moveBy(x1, y1, 0.0), panel.model.moveBy(x2, y2, 0.0));
        // Keeps a projected point that follows the door's second end, so addPoint can move that
        // end.
        secondEnd = panel.model.createTransformTo(door.secondEndpoint);
        panel.session.addItem(door);
    }

    public final void addPoint(double x, double y)
    {
        // setEndpoints must have run first; otherwise secondEnd is still null.
        secondEnd.set(x, y);
    }
}
