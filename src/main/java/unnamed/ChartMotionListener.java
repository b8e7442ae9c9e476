/*
 * Shows any pinned item of the panel whose bounds contain the pointer as it moves; this listener
 * never hides them, which BasePanel's exit handling does.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

public final class ChartMotionListener extends MouseMotionAdapter {

    public final void mouseMoved(MouseEvent e)
    {
        for(int i = 0; i < BasePanel.getPinnedItems(panel).size(); i++)
        {
            JComponent component;
            if((component = (JComponent)BasePanel.getPinnedItems(panel).elementAt(i)).getBounds().contains(e.getX(), e.getY()))
                component.setVisible(true);
        }

    }

    private ChartMotionListener(BasePanel basePanel)
    {        
        super();
        panel = basePanel;
    }

    /**
     * The resize-listener argument is ignored.
     */
    public ChartMotionListener(BasePanel basePanel, ChartResizeListener resizeListener)
    {
        this(basePanel);
    }

// FIELDS DEFINITION
    
    private final BasePanel panel;

}
