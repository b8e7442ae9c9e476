/*
 * Paints a RangeMarker on a RegattaPanel: a 12-pixel ring with a half-transparent fill at the
 * marker point, a faint disc and outline of the marker's radius converted to pixels, and the
 * inherited label 20 pixels below the point. A thick green highlight is added when the point mode
 * is 1 or when the renderer reports the point under it. paint writes that hover result back into
 * the marker's inZone flag, so other code reading the flag sees the state from the last paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Paints a range marker: a small ring at its point, a circle of its radius
 * and its label below.
 */
public final class TrackPointPainter extends LabelOverlay {
    private RangeMarker marker;

    public TrackPointPainter(RangeMarker marker) {
        this.marker = marker;
    }

    public final void paint(Graphics2D g, Dimension dimension, RegattaPanel panel, MarkerRenderer renderer) {
        ProjectedPoint viewport = panel.getViewport();
        double scale = panel.getScale();
        ProjectedPoint point;
        double halfWidth = dimension.getWidth() / 2.0;
        double halfHeight = dimension.getHeight() / 2.0;
        point = marker.markerPoint;
        // Hovered only when the renderer is visible and contains the point.
        boolean hovered = renderer.isVisible() && renderer.contains(marker.markerPoint);
        marker.inZone = hovered;
        // base cursor ring
        g.setColor(hovered ? Color.GREEN : Color.ORANGE);
        double pointRadius = 6.0;
        // Width 12 equals 2·pointRadius, so the 6-pixel offset centres the ring.
        g.drawOval((int) (panel.toScreenX(point.getX(), point.getY()) - pointRadius),
                (int) (panel.toScreenY(point.getX(), point.getY()) - pointRadius),
                12, 12);
        // translucent fill of the point
        g.setColor((marker.pointMode != 0 && !hovered) ? Color.ORANGE : Color.GREEN);
        g.setComposite(Styles.alphaHalf);
        g.fillOval((int) (panel.toScreenX(point.getX(), point.getY()) - pointRadius),
                (int) (panel.toScreenY(point.getX(), point.getY()) - pointRadius),
                12, 12);
        g.setComposite(Styles.alphaOpaque);
        // range perimeter
        g.setColor(Color.ORANGE);
        double radius = marker.getRadius();
        g.setComposite(Styles.alphaFaint);
        // The radius is in map units and is divided by the panel scale to get pixels; e.g. radius
        // 100 at scale 2 gives a circle of radius 50 pixels, 100 pixels wide.
        g.fillOval((int) (panel.toScreenX(point.getX(), point.getY()) - radius / scale),
                (int) (panel.toScreenY(point.getX(), point.getY()) - radius / scale),
                (int) (2.0 * radius / scale), (int) (2.0 * radius / scale));
        g.setComposite(Styles.alphaOpaque);
        g.setStroke(Styles.mediumStroke);
        g.setColor(hovered ? Color.GREEN : Color.BLACK);
        g.drawOval((int) (panel.toScreenX(point.getX(), point.getY()) - radius / scale),
                (int) (panel.toScreenY(point.getX(), point.getY()) - radius / scale),
                (int) (2.0 * radius / scale), (int) (2.0 * radius / scale));
        g.setStroke(Styles.thinStroke);
        if (marker.pointMode == 1 || hovered) {
            // selection highlight
            g.setStroke(Styles.thickStroke);
            g.setColor(Color.GREEN);
            g.setComposite(Styles.alphaHalf);
            g.drawOval((int) (panel.toScreenX(point.getX(), point.getY()) - radius / scale),
                    (int) (panel.toScreenY(point.getX(), point.getY()) - radius / scale),
                    (int) (2.0 * radius / scale), (int) (2.0 * radius / scale));
            g.setStroke(Styles.thinStroke);
            g.setComposite(Styles.alphaOpaque);
            if (marker.pointMode == 1) {
                // The distance text sits half a radius to the right of the point and level with
                // it, with its position computed from the viewport and scale alone rather than
                // through toScreenX.
                g.drawString(
                        DistanceFormat.format(radius),
                        (int) ((point.getX() - viewport.getX() + radius / 2.0) / scale + halfWidth),
                        (int) (-(point.getY() - viewport.getY()) / scale + halfHeight));
            }
        }
        drawLabel(g, panel.toScreenX(point.getX(), point.getY()),
                panel.toScreenY(point.getX(), point.getY()) + 20);
    }

    public final Object getSource() {
        return marker.track;
    }

    public final BoundingBox getBounds() {
        return null;
    }
}
