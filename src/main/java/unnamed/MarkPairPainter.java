/*
 * Paints a segment dragger as two 12-pixel circles joined by a line, coloured by which part is hit
 * and by whether the whole segment lies in the visible zone. Painting also writes that zone test
 * back to the dragger's inZone flag, so other code reading the flag sees the state from the last
 * paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws the two end marks of a segment and the line between them.
 */
public final class MarkPairPainter extends LabelOverlay {

    /**
     * Supplies both end points, the hit part and the track reported by getSource.
     */
    private SegmentDragger dragger;

    public MarkPairPainter(SegmentDragger dragger) {
        this.dragger = dragger;
    }

    public final void paint(Graphics2D g, Dimension size, RegattaPanel panel, MarkerRenderer zone) {
        size.getWidth();
        size.getHeight();
        int dim = 12;

        // Also sets the dragger's inZone flag to whether both end points are inside the visible
        // zone.
        ProjectedPoint s = this.dragger.startPoint;
        ProjectedPoint f = this.dragger.endPoint;
        boolean edgeHighlighted = zone.isVisible() &&
        		zone.contains(s) && zone.contains(f);

        // si les deux points cliqués sont dans le viewport
        this.dragger.inZone = edgeHighlighted;

        // An offset of half the diameter centers each circle on its point.
        int offset = 6;

        // Circle outlines are green when the segment is in the zone, orange otherwise.
        if (edgeHighlighted) {
            g.setColor(Color.GREEN);
        } else {
            g.setColor(Color.ORANGE);
        }
        
        g.drawOval(panel.toScreenX(s.getX(), s.getY()) - offset, panel.toScreenY(s.getX(), s.getY()) - offset,
                dim, dim);
        g.drawOval(panel.toScreenX(f.getX(), f.getY()) - offset, panel.toScreenY(f.getX(), f.getY()) - offset,
                dim, dim);

        // change color depending on highlighted region
        if (this.dragger.hitPart == 0 || edgeHighlighted) {
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.fillOval(panel.toScreenX(s.getX(), s.getY()) - offset, panel.toScreenY(s.getX(), s.getY()) - offset,
                    dim, dim);
            g.setComposite(Styles.alphaOpaque);
            g.setColor(Color.ORANGE);
        }
        if (this.dragger.hitPart == 1 || edgeHighlighted) {
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.fillOval(panel.toScreenX(f.getX(), f.getY()) - offset, panel.toScreenY(f.getX(), f.getY()) - offset,
                    dim, dim);
            g.setComposite(Styles.alphaOpaque);
            g.setColor(Color.ORANGE);
        }
        if (this.dragger.hitPart == 3 || edgeHighlighted) {
            g.setColor(Color.GREEN);
        }

        // fill line
        g.setComposite(Styles.alphaHalf);
        g.setStroke(Styles.boldStroke);
        g.draw(new Line2D.Double(panel.toScreenX(s.getX(), s.getY()), panel.toScreenY(s.getX(), s.getY()),
        		panel.toScreenX(f.getX(), f.getY()), panel.toScreenY(f.getX(), f.getY())));
        g.setComposite(Styles.alphaOpaque);
        
        g.setStroke(Styles.thinStroke);
        g.setColor(Color.ORANGE);

        // outline
        g.setColor(Color.BLACK);
        g.setStroke(Styles.mediumStroke);
        g.draw(new Line2D.Double(panel.toScreenX(s.getX(), s.getY()), panel.toScreenY(s.getX(), s.getY()),
        		panel.toScreenX(f.getX(), f.getY()), panel.toScreenY(f.getX(), f.getY())));

        g.setStroke(Styles.thinStroke);

        // The label sits at the midpoint of the two points, computed in model coordinates and then
        // converted to screen.
        drawLabel(g, panel.toScreenX((s.getX() + f.getX()) / 2, (s.getY() + f.getY()) / 2),
        		panel.toScreenY((s.getX() + f.getX()) / 2, (s.getY() + f.getY()) / 2));

    }

    public final Object getSource() {
        return dragger.track;
    }

    public final BoundingBox getBounds() {
        return null;
    }

}
