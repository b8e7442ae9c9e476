package unnamed;

import java.awt.Color;
import java.io.Serializable;

/**
 * One segment of a ColorScale2: the colour used for speeds below its up value.
 */
public class ColorSegment implements Serializable {
    /**
     * Top speed of the segment, in knots.
     */
    public int upValue;
    public Color color;

    public ColorSegment(int upValue, Color color) {
        this.upValue = upValue;
        this.color = color;
    }

    /**
     * One text line "upValue;red;green;blue".
     */
    public String describe() {
        // Each field is a decimal integer: 10 knots in pure red gives "10;255;0;0" and a newline.
        return upValue + ";" + color.getRed() + ";" + color.getGreen() + ";" + color.getBlue() + "\n";
    }
}
