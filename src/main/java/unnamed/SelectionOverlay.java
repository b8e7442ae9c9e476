/*
 * Draws a route's image on a RegattaPanel, scaled and rotated so that its start sits on the
 * route's pivot point. When the host's selected tool is 1 or 2, it also draws blue and yellow
 * ring-and-cross handles at the pivot and the tip, plus a translucent green dot at the active
 * point. paint first asks the route to recompute its ratio and angle, so the image follows the
 * current pivot and tip. The bounds are taken once, in the constructor, from where the pivot and
 * tip are at that time.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Draws a route's image on the map and, in modes 1 and 2, handles at its start and end.
 */
public final class SelectionOverlay implements Drawable {
    /**
     * Handle radius in pixels; rings are 2·markerRadius wide and crosses reach 2·markerRadius from
     * the centre.
     */
    public static int markerRadius = 12;
    private static int zOrder = 1;
    private RouteRenderer track;
    private BoundingBox bounds;
    private MapTileController host;

    public SelectionOverlay(RouteRenderer track, MapTileController host, RegattaPanel panel) {
        this.track = track;
        bounds = new BoundingBox();
        bounds.expandToPoint(this.track.pivotPoint);
        bounds.expandToPoint(this.track.tipPoint);
        this.host = host;
    }

    /**
     * Must run before the transform is built, because ratio and angle feed the scale and the
     * rotation.
     */
    private void refresh() {
        track.updateRatio();
        track.updateAngle();
    }

    public final void paint(Graphics2D g, Dimension dimension, RegattaPanel panel, MarkerRenderer renderer) {
        refresh();
        AffineTransform transform = new AffineTransform();

        dimension.getWidth();
        dimension.getHeight();
        // Image pixels become map units through 1/ratio and then screen pixels through division by
        // the panel scale; e.g. ratio 2 and panel scale 0.5 give a factor of 1.0.
        double scale = 1.0 / track.ratio;
        scale = scale / panel.getScale();
        double dx = track.pivotPoint.getX() - panel.getViewport().getX();
        double dy = track.pivotPoint.getY() - panel.getViewport().getY();
        // The pivot's offset from the viewport centre is rotated by the panel's cos and sin and
        // divided by its scale. The y term is negated because screen y grows downward: with no
        // rotation, rotY is -dy/scale.
        double rotX = (dx * panel.getCos() + dy * panel.getSin()) / panel.getScale();
        double rotY = (dx * panel.getSin() - dy * panel.getCos()) / panel.getScale();
        // The transforms act on the image in reverse order: move the image's start to the origin,
        // rotate by the route angle plus the panel rotation, scale, then move to the pivot's
        // screen position relative to the panel centre.
        transform.translate(rotX + dimension.getWidth() / 2.0, rotY + dimension.getHeight() / 2.0);
        transform.scale(scale, scale);
        transform.rotate(track.angle + panel.getRotation());
        transform.translate(-track.getStartX(), -track.getStartY());
        g.drawImage(track.getIcon().getImage(), transform, null);
        // Handles appear only when the selected tool is 1 or 2; in any other mode only the image
        // is drawn.
        if (host.getSelectedTool() == 2 || host.getSelectedTool() == 1) {
            // Handles at both ends of the route
            g.setColor(Color.BLUE);
            // Blue ring at the pivot, centred by subtracting the radius from its screen position.
            g.drawOval(panel.toScreenX(track.pivotPoint.getX(), track.pivotPoint.getY()) - markerRadius, panel.toScreenY(track.pivotPoint.getX(), track.pivotPoint.getY())
                    - markerRadius, 2 * markerRadius, 2 * markerRadius);
            g.drawOval(panel.toScreenX(track.tipPoint.getX(), track.tipPoint.getY()) - markerRadius, panel.toScreenY(track.tipPoint.getX(), track.tipPoint.getY())
                    - markerRadius, 2 * markerRadius, 2 * markerRadius);
            // Vertical blue lines through each end, reaching 2·markerRadius above and below.
            g.drawLine(panel.toScreenX(track.pivotPoint.getX(), track.pivotPoint.getY()), panel.toScreenY(track.pivotPoint.getX(), track.pivotPoint.getY())
                    - 2 * markerRadius, panel.toScreenX(track.pivotPoint.getX(), track.pivotPoint.getY()), panel.toScreenY(track.pivotPoint.getX(), track.pivotPoint
                    .getY())
                    + 2 * markerRadius);
            g.drawLine(panel.toScreenX(track.tipPoint.getX(), track.tipPoint.getY()), panel.toScreenY(track.tipPoint.getX(), track.tipPoint.getY()) - 2 * markerRadius,
                    panel.toScreenX(track.tipPoint.getX(), track.tipPoint.getY()), panel.toScreenY(track.tipPoint.getX(), track.tipPoint.getY()) + 2 * markerRadius);
            g.setColor(Color.YELLOW);
            // Yellow rings one pixel larger on every side surround the blue ones, and the yellow
            // horizontal lines complete the crosses.
            g.drawOval(panel.toScreenX(track.pivotPoint.getX(), track.pivotPoint.getY()) - markerRadius - 1, panel.toScreenY(track.pivotPoint.getX(), track
                    .pivotPoint.getY())
                    - markerRadius - 1, 2 * markerRadius + 2, 2 * markerRadius + 2);
            g.drawOval(panel.toScreenX(track.tipPoint.getX(), track.tipPoint.getY()) - markerRadius - 1, panel.toScreenY(track.tipPoint.getX(), track.tipPoint.getY())
                    - markerRadius - 1, 2 * markerRadius + 2, 2 * markerRadius + 2);
            g.drawLine(panel.toScreenX(track.pivotPoint.getX(), track.pivotPoint.getY()) - 2 * markerRadius, panel.toScreenY(track.pivotPoint.getX(), track.pivotPoint
                    .getY()), panel.toScreenX(track.pivotPoint.getX(), track.pivotPoint.getY()) + 2 * markerRadius, panel.toScreenY(track.pivotPoint.getX(),
                    track.pivotPoint.getY()));
            g.drawLine(panel.toScreenX(track.tipPoint.getX(), track.tipPoint.getY()) - 2 * markerRadius, panel.toScreenY(track.tipPoint.getX(), track.tipPoint.getY()),
                    panel.toScreenX(track.tipPoint.getX(), track.tipPoint.getY()) + 2 * markerRadius, panel
                            .toScreenY(track.tipPoint.getX(), track.tipPoint.getY()));
            // The active point is marked only while handles show; the fill has alpha 80 of 255.
            if (track.activePoint != null) {
                // Marker position
                g.setColor(new Color(0, 200, 0, 80));
                g.fillOval(panel.toScreenX(track.activePoint.getX(), track.activePoint.getY()) - markerRadius, panel.toScreenY(track.activePoint.getX(),
                        track.activePoint.getY())
                        - markerRadius, 2 * markerRadius, 2 * markerRadius);
            }
        }
    }

    public final Object getSource() {
        return track.arm;
    }

    public final BoundingBox getBounds() {
        return bounds;
    }

    /**
     * The z-order is static, so every overlay returns the same value.
     */
    public final int getZOrder() {
        return zOrder;
    }

}
