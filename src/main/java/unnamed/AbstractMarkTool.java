package unnamed;

import java.util.ArrayList;

/**
 * Base of the tools that drag the two handles of the map images. The handle under the cursor
 * becomes the active point of its renderer; a drag then moves it through moveHandle.
 */
public abstract class AbstractMarkTool extends AbstractTool
{
    public ItemList maps;

    /**
     * Renderer whose handle is under the cursor, or null.
     */
    public RouteRenderer hovered;

    public AbstractMarkTool(RegattaPanel panel, ItemList maps)
    {
        super(panel);
        this.maps = maps;
    }

    /**
     * Moves the active handle of the hovered renderer by the given world-unit offset.
     */
    public abstract void moveHandle(double dx, double dy);

    /**
     * A handle counts as hovered within the handle radius, converted to world units.
     */
    public void updateHover()
    {
        ArrayList renderers = panel.mapViews;
        // markerRadius is in pixels; multiplied by scale (world units per pixel), it becomes world
        // units.
        double tolerance = SelectionOverlay.markerRadius * panel.scale;
        hovered = null;

        for (int i = 0; i < renderers.size(); i++)
        {
            RouteRenderer renderer = (RouteRenderer)renderers.get(i);

            // Only the first handle found is taken, and every other renderer's active point is
            // cleared, so at most one handle is active. The pivot wins over the tip when both are
            // in range.
            if (hovered == null && isNear(renderer.pivotPoint, tolerance))
            {
                hovered = renderer;
                renderer.setActivePoint(renderer.pivotPoint);
            }
            else if (hovered == null && isNear(renderer.tipPoint, tolerance))
            {
                hovered = renderer;
                renderer.setActivePoint(renderer.tipPoint);
            }
            else if (renderer.activePoint != null)
                renderer.setActivePoint(null);
        }

        panel.repaint();
    }

    public void onDrag(double dx, double dy)
    {
        // Only a drag that began on a handle moves it; the base repaint runs either way.
        if (hovered != null && hovered.activePoint != null)
            moveHandle(dx, dy);

        super.onDrag(dx, dy);
    }

    /**
     * Leaving the tool clears the active handle of every renderer.
     */
    public void begin()
    {
        ArrayList renderers = panel.mapViews;

        for (int i = 0; i < renderers.size(); i++)
        {
            RouteRenderer renderer = (RouteRenderer)renderers.get(i);
            if (renderer.activePoint != null)
                renderer.setActivePoint(null);
        }

        hovered = null;
        panel.repaint();
    }

    private boolean isNear(ProjectedPoint point, double tolerance)
    {
        double dx = point.getX() - panel.worldX;
        double dy = point.getY() - panel.worldY;
        // The comparison is strict, so a handle exactly at the radius does not count.
        return Math.sqrt(dx * dx + dy * dy) < tolerance;
    }
}
