package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Tool that adds a buoy mark where the user clicks. The kind is 0 for an upwind buoy, 1 for a
 * downwind buoy, 2 for a port buoy and 3 for a starboard buoy.
 */
public final class CompassMode extends AbstractTool
{
    /**
     * Message keys indexed by kind, so their order must follow the kinds 0 to 3 used in onPress.
     */
    private static final String[] names = { "addUpwindBuoyMark", "addDownwindBuoyMark", "addPortBuoyMark", "addStarboardBuoyMark" };
    private int kind;

    public CompassMode(RegattaPanel panel, int kind)
    {
        super(panel);
        this.kind = kind;
    }

    public final void updateHover()
    {
        panel.repaint();
    }

    /**
     * The buoy is placed at the cursor and aligned on the session wind.
     */
    public final void onPress()
    {
        GeoPoint2 center = new GeoPoint2(panel.cursorPoint);
        BuoyMark buoy = null;

        // Only kinds 0 to 3 create a buoy, each aligned on the session wind.
        switch (kind)
        {
        case 0:
            buoy = new UpwindBuoy(center, panel.session.rotation);
            break;
        case 1:
            buoy = new DownwindBuoy(center, panel.session.rotation);
            break;
        case 2:
            buoy = new PortBuoy(center, panel.session.rotation);
            break;
        case 3:
            buoy = new StarboardBuoy(center, panel.session.rotation);
            break;
        }

        panel.session.addItem(buoy);
        panel.repaint();
    }

    public final void onDrag(double dx, double dy)
    {
    }

    public final void paint(Graphics2D g, Dimension size, RegattaPanel view)
    {
        if (!panel.hovering)
            return;

        String label = Messages.getString(names[kind]);
        drawMarker(Color.ORANGE, g, panel.mouseX, panel.mouseY);
        // The label is centred on the cursor and drawn 10 pixels above it.
        g.drawString(label, panel.mouseX - g.getFontMetrics().stringWidth(label) / 2, panel.mouseY - 10);
    }

    public final String toString()
    {
        return Messages.getString(names[kind]);
    }
}
