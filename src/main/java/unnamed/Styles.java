/*
 * Shared drawing constants, all created once when the class loads: fonts by size, SRC_OVER alpha
 * composites by opacity, and round-capped strokes by width.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;

/**
 * Defines the most commonly used fonts, Strokes for lines, and Composites
 * for opacity, along with their standard values.
 */
public final class Styles {
    /**
     * A null name gives the default logical font; sizes across these constants run from 8 to 14
     * points.
     */
    public final static Font smallFont = new Font(null, Font.PLAIN, 8);
    public final static Font normalFont = new Font(null, Font.PLAIN, 9);
    public final static Font mediumFont = new Font(null, Font.PLAIN, 10);

    public final static Font bigFont = new Font(null, Font.PLAIN, 12);

    public final static Font largeFont = new Font(null, Font.PLAIN, 14);

    /**
     * Opacity does not follow the names in order: alphaHalf is 0.45, which is below alphaMedium at
     * 0.65.
     */
    public final static Composite alphaFaint = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.12);
    public final static Composite alphaLight = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.25);
    public final static Composite alphaMedium = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.65);
    public final static Composite alphaHalf = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.45);
    public final static Composite alphaOpaque = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)1.0);

    /**
     * Dashes are 5 units long with gaps of 8, starting at phase 0.
     */
    private final static float[] dashPattern = {5.0F, 8.0F};
    public final static BasicStroke dashedStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0F, dashPattern, 0.0F);
    /**
     * Widths are 1, 1.5, 2 and 3, with round caps and joins, so line ends and corners are rounded.
     */
    public final static BasicStroke thinStroke = new BasicStroke((float)1.0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public final static BasicStroke mediumStroke = new BasicStroke((float)1.5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public final static BasicStroke thickStroke = new BasicStroke((float)2.0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public final static BasicStroke boldStroke = new BasicStroke((float)3.0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
}
