package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Base of the map tools: keeps the panel and gives every tool call an empty body, so that a tool
 * overrides only the calls it needs.
 */
public abstract class AbstractTool implements Tool
{
    public RegattaPanel panel;

    public AbstractTool(RegattaPanel panel)
    {
        this.panel = panel;
    }

    public void updateHover()
    {
    }

    /**
     * The arguments are the world-unit move since the last drag event. The base only asks for a
     * repaint, so subclasses that change the model after calling it are redrawn.
     */
    public void onDrag(double dx, double dy)
    {
        panel.repaint();
    }

    public void onPress()
    {
    }

    public void onRelease()
    {
    }

    public void paint(Graphics2D g, Dimension size, RegattaPanel panel)
    {
    }

    public void begin()
    {
    }

    public void finish()
    {
    }

    public void reset()
    {
    }

    /**
     * Draws the cursor mark: a 10-pixel circle with a cross reaching 8 pixels each way.
     */
    public void drawMarker(Color c, Graphics2D g, int x, int y)
    {
        g.setColor(c);
        // The 10x10 box starts at (x-5, y-5), so the circle is centred on (x, y) with radius 5.
        g.drawOval(x - 5, y - 5, 10, 10);
        g.drawLine(x - 8, y, x + 8, y);
        g.drawLine(x, y - 8, x, y + 8);
    }

    /**
     * Distance in pixels between two screen points.
     */
    public double distance(int x1, int y1, int x2, int y2)
    {
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Computed in double, so large pixel offsets cannot overflow an int multiplication.
        return Math.sqrt(dx * dx + dy * dy);
    }
}
