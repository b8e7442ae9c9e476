/*
 * Base panel that places its own components in four corner zones and keeps a hover list of
 * components shown while the pointer is over it. Components added with edge mode 1 or 2 join the
 * hover list hidden. Listeners added in the constructor and in addToEdge show that list on enter,
 * hide it during a press, and hide it with the pinned list when the pointer leaves the panel. On
 * resize relayout runs before layoutAll, and paintComponent refreshes width and height before
 * paintContent.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * BasePanel is a base class for panels with at least four fixed areas (in each corner), plus an
 * ever-changing hover area.
 * 
 * 
 */
public abstract class BasePanel extends JPanel  {
    public int width;
    public int height;

    /**
     * Zone 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right, as layoutZone places
     * them.
     */
    private Vector[] zones = new Vector[4];
    private int[] zoneGap = new int[4];
    private Vector hoverItems;
    private Vector pinnedItems;

    private boolean locked = false;

    public BasePanel() {
        this(500, 300);
    }

    public BasePanel(int width, int height) {
        setLayout(null); // because we're doing it
        setPreferredSize(new Dimension(width, height));
        pinnedItems = new Vector();
        hoverItems = new Vector();
        for (int i = 0; i < zones.length; i++) {
            zones[i] = new Vector();
            zoneGap[i] = 4;
        }
        addMouseListener(new ChartMouseListener(this, null));
        addMouseMotionListener(new ChartMotionListener(this, null));
        addComponentListener(new ChartResizeListener(this));
    }

    /**
     * relayout – Called on resize, before the zones are laid out again.
     */
    public abstract void relayout();

    /**
     * clearZone – Permet de vider une section de JPanel
     * 
     * @param n
     *            int
     */
    public final void clearZone(int n) {
        // Each component is taken off the panel before the zone list is emptied.
        for (int i = 0; i < zones[n].size(); i++) {
            remove((Component) zones[n].get(i));
        }
        zones[n].removeAllElements();
    }

    /**
     * updateSize() – Get the size of the panel
     */
    private void updateSize() {
        width = getWidth();
        height = getHeight();
    }

    /**
     * Mode 0 components show the hover list when the pointer enters them; modes 1 and 2 join the
     * hover list and start hidden. For modes 0 to 2, leaving the component hides hover and pinned
     * items only if the point is outside the panel; other modes just add the component.
     */
    public final void addToEdge(JComponent component, int mode) {
        super.add(component);
        switch (mode) {
        case 0:
            component.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent e) {
                    // The event point is relative to the component, so its position is added to
                    // get panel coordinates for the bounds test.
                    onPointerExit(BasePanel.this, component.getX() + e.getX(), component
                            .getY()
                            + e.getY());
                }

                public void mouseEntered(MouseEvent e) {
                    showAll(BasePanel.getHoverItems(BasePanel.this));
                }
            });
            return;

        case 1:
        case 2:
            component.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent e) {
                    onPointerExit(BasePanel.this, component.getX() + e.getX(), component
                            .getY()
                            + e.getY());
                }

                public void mouseEntered(MouseEvent e) {
                }
            });
            hoverItems.add(component);
            component.setVisible(false);
            break;
        }

    }

    public final void addToZone(JComponent component, int zone) {
        addToZoneAt(component, zone, 0);
    }

    public final void addToZoneAt(JComponent component, int zone, int mode) {
        zones[zone].add(component);
        // The size is set before layout because layoutZone reads each component's current width
        // and height.
        component.setSize(component.getPreferredSize());
        layoutZone(zone);
        // mode is the edge mode passed to addToEdge, not an index.
        addToEdge(component, mode);
    }

    public final void layoutAll() {
        // The size is read before each zone so right and bottom zones use the new width and
        // height.
        for (int i = 0; i < 4; i++) {
            updateSize();
            layoutZone(i);
        }

    }

    /**
     * Components are placed in list order from a 4-pixel margin, each followed by a 2-pixel gap.
     * Right zones mirror x as width minus the running end, so in a 500-wide panel two 50-wide
     * components in zone 1 get x 446 and 394. Bottom zones use y = height - (component height +
     * 4).
     */
    public final void layoutZone(int zone) {
        int nextX = 4;
        for (int i = 0; i < zones[zone].size(); i++) {
            JComponent component = (JComponent) zones[zone].elementAt(i);
            int width = component.getWidth();
            int height = component.getHeight();
            int x = nextX;
            int y = 4;
            nextX += width;
            switch (zone) {
            case 1:
            case 3:
                x = this.width - nextX;
                break;
            }
            switch (zone) {
            case 2:
            case 3:
                y = this.height - (height + 4);
                break;
            }
            component.setBounds(x, y, width, height);
            nextX += 2;
        }
    }

    public abstract void paintContent(Graphics2D g);
    
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        Dimension size = getSize();
        width = size.width;
        height = size.height;
        paintContent(g2d);
    }

    public final void showAll(Vector items) {
        setAllVisible(items, true);
    }

    public final void hideAll(Vector items) {
        setAllVisible(items, false);
    }

    private static void setAllVisible(Vector items, boolean visible) {
        for (int i = 0; i < items.size(); i++) {
            ((JComponent) items.elementAt(i)).setVisible(visible);
        }
    }

    /**
     * Exits from child components also arrive here, so moving from the panel onto one of its own
     * components keeps the items visible.
     */
    private void hideIfOutside(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            hideAll(hoverItems);
            hideAll(pinnedItems);
        }
    }

    public static void onPointerExit(BasePanel basePanel, int x, int y)
    {
        basePanel.hideIfOutside(x, y);
    }

    /**
     * These static accessors let the listener classes reach private state; they return the live
     * vectors themselves.
     */
    public static Vector getHoverItems(BasePanel basePanel)
    {
        return basePanel.hoverItems;
    }

    public static boolean isLocked(BasePanel basePanel)
    {
        return basePanel.locked;
    }

    public static Vector getPinnedItems(BasePanel basePanel)
    {
        return basePanel.pinnedItems;
    }

}
