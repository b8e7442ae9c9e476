/*
 * On each resize, calls the panel's relayout first, then layoutAll to reposition the corner zones
 * against the new size.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public final class ChartResizeListener extends ComponentAdapter {

    public final void componentResized(ComponentEvent e)
    {
        panel.relayout();
        panel.layoutAll();
    }

    public ChartResizeListener(BasePanel basePanel)
    {
        super();
        panel = basePanel;
    }

// FIELDS DEFINITION
    
    private final BasePanel panel;

}
