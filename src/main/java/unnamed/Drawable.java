package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Something the map panel paints in its overlay list, sorted by z-order.
 */
public interface Drawable
{
    /**
     * Paints on the panel; zone is the current selection zone, and painters record on their model
     * whether it lies inside the zone.
     */
    void paint(Graphics2D g, Dimension size, RegattaPanel panel, MarkerRenderer zone);

    /**
     * The model object drawn, compared by identity when its view is removed.
     */
    Object getSource();

    /**
     * World bounds used to fit the view, or null to take no part in the fitting.
     */
    BoundingBox getBounds();

    /**
     * Higher values are painted later, on top.
     */
    int getZOrder();
}
