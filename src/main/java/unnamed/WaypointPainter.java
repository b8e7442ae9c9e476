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
    public void paint(Graphics2D g, Dimension viewport, RegattaPanel projection, MarkerRenderer extracts) {
        ProjectedPoint windowSize = projection.getViewport();
        double scale = projection.getScale();
        double hw = viewport.getWidth() / 2d;
        double hh = viewport.getHeight() / 2d;
        ProjectedPoint where = owner.position;
        // The waypoint counts as inside only when its whole circle of the given radius fits within
        // a valid envelope; the result is also stored on the owner.
        boolean inside = extracts.isVisible() && extracts.getMinX() <= owner.position.getX() - owner.getRadius()
                && extracts.getMaxX() >= owner.position.getX() + owner.getRadius() && extracts.getMinY() <= owner.position.getY() - owner.getRadius()
                && extracts.getMaxY() >= owner.position.getY() + owner.getRadius();
        owner.hovered = inside;

        // draws the center marker, green when inside
        g.setColor(inside ? Color.GREEN : Color.RED);
        double scaledDiameter = 6;
        // A 12 pixel marker, offset by half its diameter so it is centred on the projected point.
        g.drawOval((int) (projection.toScreenX(where.getX(), where.getY()) - scaledDiameter), (int) (projection.toScreenY(where.getX(), where.getY()) - scaledDiameter), (int) (12), (int) (12));

        if (owner.state == 0 || inside)
            g.setColor(Color.GREEN);
        else
            g.setColor(Color.RED);
        g.setComposite(Styles.alphaHalf);
        g.fillOval((int) (projection.toScreenX(where.getX(), where.getY()) - scaledDiameter), (int) (projection.toScreenY(where.getX(), where.getY()) - scaledDiameter), (int) (12), (int) (12));

        g.setComposite(Styles.alphaOpaque);
        // draws the fill in red
        g.setColor(Color.RED);
        // The radius is in world units; dividing by the scale gives pixels, so the ring grows as
        // the view zooms in.
        double d = owner.getRadius();
        g.setComposite(Styles.alphaFaint);
        g.fillOval((int) (projection.toScreenX(where.getX(), where.getY()) - d / scale), (int) (projection.toScreenY(where.getX(), where.getY()) - d / scale), (int) (2 * d
                / scale), (int) (2 * d / scale));

        g.setComposite(Styles.alphaOpaque);
        g.setStroke(Styles.mediumStroke);
        // draws the outline, size depends on scale, black if not
        // inside
        g.setColor(inside ? Color.GREEN : Color.BLACK);

        g.drawOval((int) (projection.toScreenX(where.getX(), where.getY()) - d / scale), (int) (projection.toScreenY(where.getX(), where.getY()) - d / scale), (int) (2 * d
                / scale), (int) (2 * d / scale));
        g.setStroke(Styles.thinStroke);

        // State 1 also prints the radius beside the ring, placed half a radius right of the
        // centre.
        if (owner.state == 1 || inside) {
            g.setStroke(Styles.thickStroke);
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.drawOval((int) (projection.toScreenX(where.getX(), where.getY()) - d / scale), (int) (projection.toScreenY(where.getX(), where.getY()) - d / scale), (int) (2 * d
                    / scale), (int) (2 * d / scale));
            g.setStroke(Styles.thinStroke);
            g.setComposite(Styles.alphaOpaque);
            if (owner.state == 1) {
                g.drawString(DistanceFormat.format(d), (int) ((where.getX() - windowSize.getX() + d / 2) / scale + hw), (int) (-(where.getY() - windowSize.getY()) / scale + hh));
            }
        }
        // draws the label
        drawLabel(g, projection.toScreenX(where.getX(), where.getY()), projection.toScreenY(where.getX(), where.getY()) + 20);
    }

    /* (non-Javadoc)
     * @see unnamed.Drawable#getBounds()
     */
    public BoundingBox getBounds() {
        // This painter offers no marker bounding box.
        return null;
    }

    /* (non-Javadoc)
     * @see unnamed.Drawable#getSource()
     */
    public Object getSource() {
        return owner.track;
    }

}
