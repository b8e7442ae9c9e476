package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints a waypoint: a ring at its projected point and its name below.
 */
public final class TrackPainter2 implements Drawable
{
    private PointDragger dragger;

    public TrackPainter2(PointDragger dragger)
    {
        this.dragger = dragger;
    }

    /**
     * Also stores on the dragger whether the waypoint lies in the selection zone.
     */
    public final void paint(Graphics2D g, Dimension size, RegattaPanel panel, MarkerRenderer zone)
    {
        ProjectedPoint point = dragger.point;
        boolean inside = zone.isVisible() && zone.contains(point);
        // Set on every paint, so the flag follows the zone as it moves, and a hidden zone always
        // clears it.
        dragger.inZone = inside;

        // Each screen coordinate is computed from both projected coordinates.
        int x = panel.toScreenX(point.getX(), point.getY());
        int y = panel.toScreenY(point.getX(), point.getY());

        // A 12-pixel ring, green when selected or under the pointer.
        g.setColor((inside || dragger.inRange) ? Color.GREEN : Color.ORANGE);
        // The offsets of 6 centre the 12-pixel ring on (x, y).
        g.drawOval(x - 6, y - 6, 12, 12);
        // The fill is drawn at half alpha, then the composite goes back to opaque so later drawing
        // is unaffected.
        g.setComposite(Styles.alphaHalf);
        g.fillOval(x - 6, y - 6, 12, 12);
        g.setComposite(Styles.alphaOpaque);

        // The name's baseline sits 20 pixels below the ring's centre.
        drawName(g, x, y + 20);
    }

    // Same rounded box as the mark labels.
    private void drawName(Graphics2D g, int x, int y)
    {
        g.setFont(Styles.mediumFont);
        String text = dragger.owner.name;
        Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
        // Adds 2 pixels of padding on each side of the text.
        int w = (int)bounds.getWidth() + 4;
        int h = (int)bounds.getHeight() + 4;
        // Centres the box horizontally on x.
        int labelX = x - w / 2;

        g.setColor(Color.ORANGE);
        g.setComposite(Styles.alphaMedium);
        g.fillRoundRect(labelX - 1, y - h + 3, w, h, 10, 10);
        g.setComposite(Styles.alphaOpaque);
        g.setColor(Color.BLACK);
        g.drawString(text, labelX, y);
    }

    public final Object getSource()
    {
        return dragger.owner;
    }

    public final BoundingBox getBounds()
    {
        return null;
    }

    public final int getZOrder()
    {
        return 5000;
    }
}
