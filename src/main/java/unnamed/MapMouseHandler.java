package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Wind dial that the user turns with the mouse: pressing or dragging points the arrow at the
 * pointer and sets the wind direction to that bearing.
 */
public final class MapMouseHandler extends WindIndicator implements MouseListener, MouseMotionListener
{
    public MapMouseHandler(JComponent canvas, SliderModel source, ImageIcon icon)
    {
        super(canvas, source, icon);
    }

    /**
     * The dial is painted in the size x size square at the top left of the canvas; the angle is
     * clockwise from up, in radians from 0 to 2 pi.
     */
    private void pointAt(MouseEvent e)
    {
        double dx = e.getX() - size / 2.0;
        double dy = e.getY() - size / 2.0;
        // Screen y grows downwards, so -dy points up, and atan2(dx, -dy) measures clockwise from
        // up. A pointer to the right gives pi / 2, and one below gives pi.
        double bearing = Math.atan2(dx, -dy);
        if (bearing < 0)
            bearing += 2 * Math.PI;
        windSource.setAngle(bearing);
    }

    public final void mousePressed(MouseEvent e)
    {
        pointAt(e);
    }

    public final void mouseDragged(MouseEvent e)
    {
        pointAt(e);
    }

    public final void mouseReleased(MouseEvent e)
    {
    }

    public final void mouseClicked(MouseEvent e)
    {
    }

    public final void mouseEntered(MouseEvent e)
    {
    }

    public final void mouseExited(MouseEvent e)
    {
    }

    public final void mouseMoved(MouseEvent e)
    {
    }
}
