package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ChartMouseListener extends MouseAdapter {

    /**
     * While the panel is locked, leaving it keeps the hover items shown.
     */
    public final void mouseExited(MouseEvent mouseevent)
    {
        if(BasePanel.isLocked(panel))
        {
            return;
        } else
        {
            BasePanel.onPointerExit(panel, mouseevent.getX(), mouseevent.getY());
            return;
        }
    }

    public final void mouseEntered(MouseEvent mouseevent)
    {
        panel.showAll(BasePanel.getHoverItems(panel));
    }

    /**
     * The hover items are hidden while a button is held, so they do not cover the chart during a
     * drag, and are shown again on release.
     */
    public final void mousePressed(MouseEvent mouseevent)
    {
        panel.hideAll(BasePanel.getHoverItems(panel));
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
        panel.showAll(BasePanel.getHoverItems(panel));
    }

    private ChartMouseListener(BasePanel basepanel)
    {
        super();
        panel = basepanel;
    }

    public ChartMouseListener(BasePanel basepanel, ChartResizeListener chartresizelistener)
    {
        this(basepanel);
    }

// FIELDS DEFINITION
    
    private final BasePanel panel;

}
