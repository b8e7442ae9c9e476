package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JOptionPane;

/**
 * Zone selection tool. A drag draws a rectangle in world units; every painter is given this
 * tool and records whether its item lies inside the zone. On release the items inside can be
 * erased.
 */
public final class MarkerRenderer extends AbstractTool
{
    private static final Color zoneColor = new Color(0, 200, 0);
    private boolean valid = false;
    private double startX;
    private double startY;
    private double endX;
    private double endY;

    public MarkerRenderer(RegattaPanel panel)
    {
        super(panel);
    }

    /**
     * True while a zone exists.
     */
    public final boolean isVisible()
    {
        return valid;
    }

    /**
     * True when the point lies in the zone, edges included.
     */
    public final boolean contains(ProjectedPoint p)
    {
        // Always false while no zone exists, so painters flag nothing between drags.
        return valid && getMinX() <= p.getX() && p.getX() <= getMaxX() && getMinY() <= p.getY() && p.getY() <= getMaxY();
    }

    /**
     * Start and end may lie either way round, as a drag can go in any direction; the four getters
     * give the ordered bounds.
     */
    public final double getMinX()
    {
        return Math.min(startX, endX);
    }

    public final double getMaxX()
    {
        return Math.max(startX, endX);
    }

    public final double getMinY()
    {
        return Math.min(startY, endY);
    }

    public final double getMaxY()
    {
        return Math.max(startY, endY);
    }

    /**
     * A press starts a new zone at the press point.
     */
    public final void onPress()
    {
        startX = panel.pressWorldX;
        startY = panel.pressWorldY;
        // End equals start, so the zone has no width and no height until the first drag.
        endX = startX;
        endY = startY;
        valid = true;
        panel.repaint();
    }

    public final void onDrag(double dx, double dy)
    {
        // The pointer's world position, not the offsets, sets the moving corner.
        endX = panel.worldX;
        endY = panel.worldY;
        super.onDrag(dx, dy);
    }

    /**
     * After a drag, asks whether the items flagged inside the zone are to be erased, then clears
     * the zone. The question is modal, so the zone is painted, and the flags set, before the
     * answer comes.
     */
    public final void onRelease()
    {
        // A click without a drag, or a drag along one axis only, leaves a flat zone and asks
        // nothing.
        if (valid && getMaxX() > getMinX() && getMaxY() > getMinY())
        {
            panel.repaint();
            if (JOptionPane.showConfirmDialog(panel, Messages.getString("eraseSelectionZone"), toString(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                panel.eraseBoatPoints();
                panel.eraseMarks();
                panel.eraseWaypoints();
                panel.eraseVirtualRuns();
            }
        }

        // The zone is dropped whatever the answer.
        valid = false;
        panel.repaint();
    }

    /**
     * Leaving the tool drops the zone.
     */
    public final void begin()
    {
        valid = false;
        panel.repaint();
    }

    /**
     * The four world corners are mapped one by one, so the zone turns with the map.
     */
    public final void paint(Graphics2D g, Dimension size, RegattaPanel view)
    {
        if (!valid)
            return;

        Polygon zone = new Polygon();
        zone.addPoint(panel.toScreenX(startX, startY), panel.toScreenY(startX, startY));
        zone.addPoint(panel.toScreenX(endX, startY), panel.toScreenY(endX, startY));
        zone.addPoint(panel.toScreenX(endX, endY), panel.toScreenY(endX, endY));
        zone.addPoint(panel.toScreenX(startX, endY), panel.toScreenY(startX, endY));

        g.setColor(zoneColor);
        g.setComposite(Styles.alphaLight);
        g.fillPolygon(zone);
        // Opacity and stroke go back to the defaults so later painters are not drawn faded or
        // dashed.
        g.setComposite(Styles.alphaOpaque);
        g.setStroke(Styles.dashedStroke);
        g.drawPolygon(zone);
        g.setStroke(Styles.thinStroke);
    }

    public final String toString()
    {
        return Messages.getString("selectZone");
    }
}
