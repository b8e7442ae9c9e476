package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * Shows any pinned item whose bounds contain the pointer.
 */
public final class ChartMotionListener extends MouseMotionAdapter {

    public final void mouseMoved(MouseEvent mouseevent)
    {
        for(int i = 0; i < BasePanel.getPinnedItems(panel).size(); i++)
        {
            JComponent jcomponent;
            // Coordinates are the panel's own, since this listener is attached to the panel.
            if((jcomponent = (JComponent)BasePanel.getPinnedItems(panel).elementAt(i)).getBounds().contains(mouseevent.getX(), mouseevent.getY()))
                jcomponent.setVisible(true);
        }

    }

    private ChartMotionListener(BasePanel basepanel)
    {        
        super();
        panel = basepanel;
    }

    /**
     * The second argument is ignored.
     */
    public ChartMotionListener(BasePanel basepanel, ChartResizeListener chartresizelistener)
    {
        this(basepanel);
    }

// FIELDS DEFINITION
    
    private final BasePanel panel;

}
