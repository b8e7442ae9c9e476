package unnamed;

import java.awt.Color;
import java.io.Serializable;

/**
 * A bookmark pairs an up value with a color
 *
 */
public final class Bookmark implements Serializable {

    public int upValue;
    // associated color
    public Color color;

    public Bookmark(int upValue, Color color) {
        this.upValue = upValue;
        this.color = color;
    }

    /**
     * Writes upValue and the packed RGB colour on separate lines, each ending with a newline.
     */
    public String serialize() {
        StringBuffer result = new StringBuffer();
        result.append(upValue).append("\n");
        result.append(color.getRGB()).append("\n");
        return result.toString();
    }
}
