package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Bearing tool: a first press on a boat picks the boat measured from, a second press on another
 * boat the boat measured to. The line between the two boats follows them during playback and is
 * labelled with the bearing (degrees from north, clockwise) and the distance. A press away from
 * any boat clears both.
 */
public final class BoatFocusMode extends AbstractTool
{
    private HashMap boatViews;
    private TrackPainter hovered = null;
    private TrackPainter from = null;
    private TrackPainter to = null;

    public BoatFocusMode(RegattaPanel panel, HashMap boatViews)
    {
        super(panel);
        this.boatViews = boatViews;
    }

    /**
     * Looks for a boat marker within 10 pixels of the cursor.
     */
    public final void updateHover()
    {
        hovered = null;
        Iterator it = boatViews.values().iterator();

        while (it.hasNext())
        {
            TrackPainter painter = (TrackPainter)it.next();
            double dx = painter.markerPoint.getX() - panel.worldX;
            double dy = painter.markerPoint.getY() - panel.worldY;

            // World distance divided by scale gives pixels. The first marker within 10 px wins, in
            // the HashMap's iteration order, which is not fixed.
            if (Math.sqrt(dx * dx + dy * dy) / panel.scale <= 10.0)
            {
                hovered = painter;
                break;
            }
        }

        panel.repaint();
    }

    public final void onPress()
    {
        if (hovered == null)
        {
            from = null;
            to = null;
        }
        else if (from == null || to != null)
        {
            from = hovered;
            to = null;
        }
        else if (hovered != from)
            to = hovered;

        panel.repaint();
    }

    /**
     * Empty, unlike the base, so a drag does not repaint by itself.
     */
    public final void onDrag(double dx, double dy)
    {
    }

    public final void begin()
    {
        hovered = null;
        from = null;
        to = null;
        panel.repaint();
    }

    public final void paint(Graphics2D g, Dimension size, RegattaPanel view)
    {
        if (hovered != null)
        {
            // The hovered boat gets an orange mark; otherwise a grey mark follows the cursor while
            // it is over the map.
            drawMarker(Color.ORANGE, g, panel.toScreenX(hovered.markerPoint.getX(), hovered.markerPoint.getY()), panel.toScreenY(hovered.markerPoint.getX(), hovered.markerPoint.getY()));
        }
        else if (panel.hovering)
            drawMarker(Color.GRAY, g, panel.mouseX, panel.mouseY);

        if (from == null)
            return;

        double fromX = from.markerPoint.getX();
        double fromY = from.markerPoint.getY();
        // Until the second boat is picked, the line runs to the cursor.
        double toX = (to != null) ? to.markerPoint.getX() : panel.worldX;
        double toY = (to != null) ? to.markerPoint.getY() : panel.worldY;

        int x1 = panel.toScreenX(fromX, fromY);
        int y1 = panel.toScreenY(fromX, fromY);
        int x2 = panel.toScreenX(toX, toY);
        int y2 = panel.toScreenY(toX, toY);

        // World x points east and y north, so atan2(dx, dy) is the bearing from north.
        double dx = toX - fromX;
        double dy = toY - fromY;
        // Adding 360 before the modulo keeps the result in 0..359: atan2(-1, 1) is -45 degrees,
        // giving 315, and 359.6 rounds to 360, which becomes 0.
        int bearing = (int)Math.round(Math.toDegrees(Math.atan2(dx, dy)) + 360.0) % 360;
        // "\260" is the degree sign.
        String text = bearing + "\260 " + DistanceFormat.format(Math.sqrt(dx * dx + dy * dy));

        g.setColor(Color.ORANGE);
        g.setStroke(Styles.thickStroke);
        g.drawLine(x1, y1, x2, y2);
        g.setStroke(Styles.thinStroke);
        drawMarker(Color.ORANGE, g, x1, y1);
        drawMarker(Color.ORANGE, g, x2, y2);

        Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
        int textWidth = (int)bounds.getWidth() + 4;
        int textHeight = (int)bounds.getHeight() + 4;
        int textX = (x1 + x2) / 2 - textWidth / 2;
        // The label is centred on the middle of the line; drawString takes the baseline, hence the
        // added half height.
        int textY = (y1 + y2) / 2 + textHeight / 2;

        g.setComposite(Styles.alphaMedium);
        g.fillRoundRect(textX - 1, textY - textHeight + 3, textWidth, textHeight, 10, 10);
        g.setComposite(Styles.alphaOpaque);
        g.setColor(Color.BLACK);
        g.drawString(text, textX, textY);
    }

    public final String toString()
    {
        return Messages.getString("bearing");
    }
}
