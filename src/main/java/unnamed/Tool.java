/*
 * Mouse tool contract: hover, drag, press and release callbacks, an overlay paint, and begin,
 * finish and reset.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;

public interface Tool
{
    void updateHover();
    void onDrag(double x, double y);
    void onPress();
    void onRelease();
    void paint(Graphics2D g2d, Dimension dim, RegattaPanel view);
    void begin();
    void finish();
    void reset();
    
}
