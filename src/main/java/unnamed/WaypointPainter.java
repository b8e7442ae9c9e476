/*
 * Draws a waypoint as a fixed-size centre marker plus a circle of the owner's radius scaled to the
 * panel, coloured by whether the whole circle lies inside the visible zone and by the owner's
 * state. paint also writes that inside result back to owner.inZone, so the flag is only as current
 * as the last repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Paints a waypoint mark
 *
 */
public final class WaypointPainter extends LabelOverlay {

    private TrackView owner;
    
    public WaypointPainter(TrackView r) {
        owner = r;
    }

    /* (non-Javadoc)
     * 
     * @see unnamed.Drawable#paint(java.awt.Graphics2D, java.awt.Dimension,
     * unnamed.RegattaPanel, unnamed.MarkerRenderer)
     */
    public void paint(Graphics2D g, Dimension size, RegattaPanel panel, MarkerRenderer zone) {
        ProjectedPoint viewport = panel.getViewport();
        double scale = panel.getScale();
        double hw = size.getWidth() / 2d;
        double hh = size.getHeight() / 2d;
        ProjectedPoint where = owner.position;
        // True only when the zone is visible and the square spanned by position ± radius fits
        // within the zone bounds on both axes; a circle touching a zone edge still counts as
        // inside.
        boolean inside = zone.isVisible() && zone.getMinX() <= owner.position.getX() - owner.getRadius()
                && zone.getMaxX() >= owner.position.getX() + owner.getRadius() && zone.getMinY() <= owner.position.getY() - owner.getRadius()
                && zone.getMaxY() >= owner.position.getY() + owner.getRadius();
        owner.inZone = inside;

        // draws the center marker, green when inside
        g.setColor(inside ? Color.GREEN : Color.RED);
        // Fixed 6-pixel offset for the 12-pixel marker, so the marker keeps its size at every
        // zoom.
        double scaledDiameter = 6;
        g.drawOval((int) (panel.toScreenX(where.getX(), where.getY()) - scaledDiameter), (int) (panel.toScreenY(where.getX(), where.getY()) - scaledDiameter), 12, 12);

        if (owner.state == 0 || inside)
            g.setColor(Color.GREEN);
        else
            g.setColor(Color.RED);
        g.setComposite(Styles.alphaHalf);
        g.fillOval((int) (panel.toScreenX(where.getX(), where.getY()) - scaledDiameter), (int) (panel.toScreenY(where.getX(), where.getY()) - scaledDiameter), 12, 12);

        // The composite is reset after each translucent step because the same Graphics2D goes on
        // to draw the outlines and the label.
        g.setComposite(Styles.alphaOpaque);
        // draws the fill in red
        g.setColor(Color.RED);
        // The radius is in map units, and dividing by scale gives pixels: radius 50 at scale 2
        // draws a 25-pixel radius in a 50-pixel box.
        double d = owner.getRadius();
        g.setComposite(Styles.alphaFaint);
        g.fillOval((int) (panel.toScreenX(where.getX(), where.getY()) - d / scale), (int) (panel.toScreenY(where.getX(), where.getY()) - d / scale), (int) (2 * d
                / scale), (int) (2 * d / scale));

        g.setComposite(Styles.alphaOpaque);
        g.setStroke(Styles.mediumStroke);
        // draws the outline, size depends on scale, black if not
        // inside
        g.setColor(inside ? Color.GREEN : Color.BLACK);

        g.drawOval((int) (panel.toScreenX(where.getX(), where.getY()) - d / scale), (int) (panel.toScreenY(where.getX(), where.getY()) - d / scale), (int) (2 * d
                / scale), (int) (2 * d / scale));
        g.setStroke(Styles.thinStroke);

        if (owner.state == 1 || inside) {
            g.setStroke(Styles.thickStroke);
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.drawOval((int) (panel.toScreenX(where.getX(), where.getY()) - d / scale), (int) (panel.toScreenY(where.getX(), where.getY()) - d / scale), (int) (2 * d
                    / scale), (int) (2 * d / scale));
            g.setStroke(Styles.thinStroke);
            g.setComposite(Styles.alphaOpaque);
            if (owner.state == 1) {
                // The radius text is placed by hand: the offset from the viewport is divided by
                // scale and half the panel size is added, with y negated so larger y is higher on
                // screen; the d/2 term puts the text half a radius right of centre.
                g.drawString(DistanceFormat.format(d), (int) ((where.getX() - viewport.getX() + d / 2) / scale + hw), (int) (-(where.getY() - viewport.getY()) / scale + hh));
            }
        }
        // draws the label
        drawLabel(g, panel.toScreenX(where.getX(), where.getY()), panel.toScreenY(where.getX(), where.getY()) + 20);
    }

    /* (non-Javadoc)
     * @see unnamed.Drawable#getBounds()
     */
    public BoundingBox getBounds() {
        return null;
    }

    /* (non-Javadoc)
     * @see unnamed.Drawable#getSource()
     */
    public Object getSource() {
        return owner.track;
    }

}
