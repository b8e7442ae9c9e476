/*
 * Editing tool that creates a named waypoint at the cursor on mouse press. While the pointer
 * hovers the panel, it paints an orange marker with an add hint. The mode field tracks the press
 * cycle: 0 is hover, 1 is pressed and 2 is released.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JOptionPane;

public final class DopplerMode extends AbstractTool {
    private int mode = 0;
    private final static Color highlightColor = Color.ORANGE;
    /**
     * Static, so the default names WP1, WP2 and so on keep counting across all instances.
     */
    private static int waypointCounter = 0;

    public DopplerMode(RegattaPanel panel) {
        super(panel);
    }

    public final String toString() {
        return Messages.getString("add") + " WayPoint";
    }

    public final void updateHover() {
        mode = 0;
        panel.repaint();
    }

    public final void onDrag(double dx, double dy) {
    }

    public final void onPress() {
        GeoPoint2 g = new GeoPoint2(panel.cursorPoint);
        Waypoint w = new Waypoint(g, "WP" + (++waypointCounter));
        mode = 1;
        panel.session.addItem(w);
        String val = null;
        // The waypoint is already added at this point, so cancelling or entering an empty name
        // keeps its default name.
        if ((val = JOptionPane.showInputDialog(null, Messages.getString("newName"), w.name)) != null) {
            if (val.length() > 0) {
                w.setName(val);
            }
        }//end if
    }//end of addWaypoint

    public final void onRelease() {
        mode = 2;
    }

    public final void paint(Graphics2D g2d, Dimension size, RegattaPanel rp) {
        g2d.setColor(Color.ORANGE);
        // Only mode 0 draws anything; after a press nothing is painted until updateHover resets
        // mode to 0.
        switch (mode) {
        case 0:
            if (panel.hovering) {
                drawMarker(highlightColor, g2d,
                    panel.mouseX, panel.mouseY);
                g2d.drawString(Messages.getString("addWP"),
                    panel.mouseX - g2d.getFontMetrics().stringWidth(Messages.getString("addWP")) / 2,
                    panel.mouseY - 10);
            }
            break;
        case 1:
            break;
        }//end of switch
    }//enf of paintTool
}//end of class DopplerMode
