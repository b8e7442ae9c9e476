package unnamed;

import java.util.ArrayList;

/**
 * Tool that moves a waypoint: the waypoint under the cursor is dragged with the mouse.
 */
public final class AngleMode extends AbstractTool
{
    private PointDragger hit = null;

    public AngleMode(RegattaPanel panel)
    {
        super(panel);
    }

    /**
     * Tests every waypoint within 6 pixels, so no stale in-range flag is left; the first one hit
     * is the one dragged.
     */
    public final void updateHover()
    {
        ArrayList views = panel.waypointViews;
        hit = null;

        for (int i = 0; i < views.size(); i++)
        {
            PointDragger dragger = (PointDragger)views.get(i);
            // The hit test comes before the null check so that it runs for every waypoint, not
            // just the ones before the first hit.
            if (dragger.isWithin(panel.projection, 6.0 * panel.scale) && hit == null)
                hit = dragger;
        }

        panel.repaint();
    }

    public final void onDrag(double dx, double dy)
    {
        // A drag that starts away from any waypoint moves nothing but still repaints.
        if (hit != null)
            hit.moveBy(dx, dy);

        super.onDrag(dx, dy);
    }

    /**
     * Leaving the tool clears the in-range flags, so no waypoint stays highlighted.
     */
    public final void begin()
    {
        ArrayList views = panel.waypointViews;

        for (int i = 0; i < views.size(); i++)
            ((PointDragger)views.get(i)).inRange = false;

        hit = null;
        panel.repaint();
    }

    public final String toString()
    {
        return Messages.getString("moveWPNoHtml");
    }
}
