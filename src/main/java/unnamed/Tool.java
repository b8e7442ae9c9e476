package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Mouse-driven map tool; the panel forwards capture, move, press, release and draw calls to it.
 */
public interface Tool
{
    void captureEnd();
    void onMouseMoved(double x, double y);
    void onPress();
    void onRelease();
    void draw(Graphics2D g2d, Dimension dim, RegattaPanel controller);
    void begin();
    void finish();
    void reset();
    
}
