/*
 * Toggles the panel's hover items: shown on enter and release, hidden during a press, and on exit
 * hidden with the pinned items when the point lies outside the panel, unless the panel is locked.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ChartMouseListener extends MouseAdapter {

    public final void mouseExited(MouseEvent e)
    {
        if(BasePanel.isLocked(panel))
        {
            return;
        } else
        {
            BasePanel.onPointerExit(panel, e.getX(), e.getY());
            return;
        }
    }

    public final void mouseEntered(MouseEvent e)
    {
        panel.showAll(BasePanel.getHoverItems(panel));
    }

    public final void mousePressed(MouseEvent e)
    {
        panel.hideAll(BasePanel.getHoverItems(panel));
    }

    public final void mouseReleased(MouseEvent e)
    {
        panel.showAll(BasePanel.getHoverItems(panel));
    }

    private ChartMouseListener(BasePanel basePanel)
    {
        super();
        panel = basePanel;
    }

    /**
     * The resize-listener argument is ignored.
     */
    public ChartMouseListener(BasePanel basePanel, ChartResizeListener resizeListener)
    {
        this(basePanel);
    }

// FIELDS DEFINITION
    
    private final BasePanel panel;

}
