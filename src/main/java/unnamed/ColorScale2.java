package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.Vector;

/**
 * ColorScale2 maps speed values to colors through a list of colored segments.
 */
public final class ColorScale2 extends ModelEventSource implements Serializable {
    /**
     * Upper end of the drawn bar and cap for the last boundary: adjustBoundary keeps the last
     * upValue at most maxValue - 1.
     */
    public int maxValue;
    public String name;
    /**
     * colorSegments is a vector of segments, each holding an up value (a speed) and the color of the segment.
     */
    private Vector colorSegments;
    private Color colorOverBounds;//the color used beyond the last segment
    private Color[] colorTable;//each cell correspond to a speed value. optimisation purpose only.
    private int lastUpSpeed = 0;//the greatest speed value which has a color in the colorTable
    private boolean pipo;

    /**
     * Creates a scale with the default segments.
     */
    public ColorScale2() {
        name = "undefided name";
        colorSegments = new Vector();
        buildSegments();
        maxValue = 50;
    }//end of constructor

    public final String describe() {
        String description = "";
        description += name + "\n";
        // Assumes the 15 segments buildSegments creates; with fewer, getSegment throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 15; i++) {
            description += getSegment(i).describe();
        }
        return description;
    }

    public final void setName(final String sname) {
        name = sname;
        notifyChanged();
    }

    /**
     * Entry: needs correct speeds
     * Do: builds a list of color to use at fast access.
     *
     */
    private void rebuildColorTable() {
        double currentSegmentTopSpeed = 0;
        int segmentIndex = 0;

        currentSegmentTopSpeed = getSegment(0).upValue;
        Color currentColor = getSegment(0).color;
        lastUpSpeed = getSegment(getSegmentCount() - 1).upValue;
        // Table length is the last upValue, so with defaults indexes 0..29 exist and speeds of 30
        // and above fall to colorOverBounds.
        colorTable = new Color[lastUpSpeed];
        // Advances one segment per index, so upValues must be strictly increasing; with defaults
        // 0-1 get segment 0, 2-3 segment 1, up to 28-29 segment 14.
        for (int i = 0; i < lastUpSpeed; i++) {
            if (i < currentSegmentTopSpeed) {
                colorTable[i] = currentColor;
            } else {
                segmentIndex++;
                currentSegmentTopSpeed = getSegment(segmentIndex).upValue;
                currentColor = getSegment(segmentIndex).color;
                colorTable[i] = currentColor;
            }
        }
    }//end of rebuildColorTable

    /**
     * Defines the speedcolor unit to a default definition: one segment for each speed growing by 2(i.e: 2,4,6,8,..,30).
     */
    private void buildSegments() {
        int segmentsCount = 15;//plus colorOverBounds segment
        int i = 0;
        int speed = 0;
        for (i = 0; i < segmentsCount; i++) {
            // colorStep is i * 10: red rises 100..240 and blue falls 250..110 while green stays
            // 150.
            int colorStep = (i * 150) / segmentsCount;
            speed = 2 + (i * 2);
            Color color = new Color(100 + colorStep, 150, 250 - colorStep);
            ColorSegment s = new ColorSegment(speed, color);
            addSegment(s);
        }//end of for
        // Here i is 15, so the over-bounds color is (250, 150, 100), one step past the last
        // segment.
        int stepOutOfBounds = (i * 150) / segmentsCount;
        colorOverBounds = new Color(100 + stepOutOfBounds, 150, 250 - stepOutOfBounds);
        // The table has to be rebuilt after segments change, or colorFor keeps the old mapping.
        rebuildColorTable();
    }//end of buildSegments

    /**
     * Restores the default segments.
     */
    public final void reset() {
        // Cleared first because buildSegments appends to the vector.
        colorSegments.removeAllElements();
        buildSegments();
        notifyChanged();
    }

    /**
     *Add a segment to the segmentsVector
     */
    private void addSegment(final ColorSegment seg) {
        colorSegments.add(seg);
    }

    //Getter for properties and its segment-level

    public final int getSegmentCount() {
        return colorSegments.size();
    }

    public final int getUpValue(int segmentNumber) {
        return getSegment(segmentNumber).upValue;
    }

    /**
     * An index at or past the segment count addresses colorOverBounds, here and in setColor; a
     * negative index throws.
     */
    public final Color getColor(int segmentNumber) {
        if (segmentNumber >= getSegmentCount()) {
            return colorOverBounds;
        }
        return getSegment(segmentNumber).color;
    }

    private ColorSegment getSegment(int segmentNumber) {
        return (ColorSegment) colorSegments.elementAt(segmentNumber);
    }

    //setters

    public final void setUpValue(int segmentNumber, int value) {
        // No ordering check here; adjustBoundary is the path that keeps each upValue at least 1
        // above the previous one.
        getSegment(segmentNumber).upValue = value;
        rebuildColorTable();
        notifyChanged();
    }

    /**
     * Sets the coded color for a defined segment.*/
    public final void setColor(int segmentNumber, Color col) {
        if (segmentNumber >= getSegmentCount()) {
            colorOverBounds = col;
        } else {
            getSegment(segmentNumber).color = col;
        }
        rebuildColorTable();
        notifyChanged();
    }

    /**
     * Updates one segment's border.
     */
    public final boolean adjustBoundary(
            final int segmentNumber, final int newTopSpeed) {
        // Moves one boundary, pushing neighbours so upValues stay strictly increasing within
        // 1..maxValue - 1; e.g. with defaults, lowering segment 1 from 4 to 2 first moves segment
        // 0 from 2 to 1. The neighbour moves before this segment and only on success, so false
        // leaves every boundary unchanged; each move rebuilds the table and notifies.
        boolean success = false;
        int oldTopSpeed = 0;
        if (segmentNumber < 0 || newTopSpeed < 1) {
            return false;
        }
        if (segmentNumber >= getSegmentCount()) {
            return false;
        }
        oldTopSpeed = getUpValue(segmentNumber);
        if (newTopSpeed < oldTopSpeed) {
            if (segmentNumber == 0) {
                if (newTopSpeed >= 1) {
                    setUpValue(segmentNumber, newTopSpeed);
                    return true;
                } else {
                    return false;
                }
            } else {
                if (getUpValue(segmentNumber - 1) <= newTopSpeed - 1) {
                    setUpValue(segmentNumber, newTopSpeed);
                    return true;
                }
                //else subsegments borders have to be changed
                success = adjustBoundary(segmentNumber - 1, newTopSpeed - 1);
                if (success) {
                    setUpValue(segmentNumber, newTopSpeed);
                }
                return success;
            }
        } else if (newTopSpeed > oldTopSpeed) {
            if (segmentNumber == getSegmentCount() - 1) {
                if (newTopSpeed + 1 <= maxValue) {
                    setUpValue(segmentNumber, newTopSpeed);
                    return true;
                } else {
                    return false;
                }
            }
            if (getUpValue(segmentNumber + 1) >= newTopSpeed + 1) {
                setUpValue(segmentNumber, newTopSpeed);
                return true;
            }
            //else subsegments borders have to be changed
            success = adjustBoundary(segmentNumber + 1, newTopSpeed + 1);
            if (success) {
                setUpValue(segmentNumber, newTopSpeed);
            }
            return success;
        } else {
            return false;
        }
    }//end of adjustBoundary

    /**
     * Returns the color for the given speed.
     */
    public final Color colorFor(double speed) {
        // Speed is truncated and negatives count as 0; e.g. 5.9 becomes 5, which falls in segment
        // 2 (upValue 6) with defaults.
        int speedInt = speed < 0 ? 0 : (int) speed;
        if (speedInt < lastUpSpeed) {
            return colorTable[speedInt];
        }
        return colorOverBounds;
    }//end of colorAt

    /**
     * Draws the scale as a bar of the given size at (x, y), running from 0 to maxValue, with the
     * segment borders marked and written under it.
     */
    public final void draw(Graphics2D g, Dimension size, int x, int y) {
        int w = size.width;
        int h = size.height;
        for (int px = 0; px < w; px++) {
            // Column px shows speed px * maxValue / w; e.g. w = 100 and maxValue 50 give speed 5
            // at px 10.
            g.setColor(colorFor((double) px * maxValue / w));
            g.drawLine(x + px, y, x + px, y + h);
        }
        g.setColor(Color.BLACK);
        g.drawRect(x, y, w, h);
        g.setFont(Styles.smallFont);
        for (int i = 0; i < getSegmentCount(); i++) {
            int up = getUpValue(i);
            // Boundaries increase, so the first one past maxValue ends the labels; later ones
            // would fall off the bar.
            if (up > maxValue) {
                break;
            }
            int lx = x + up * w / maxValue;
            String text = String.valueOf(up);
            g.drawLine(lx, y + h, lx, y + h + 3);
            g.drawString(text, lx - g.getFontMetrics().stringWidth(text) / 2, y + h + 3 + g.getFontMetrics().getAscent());
        }
    }
}//end of class ColorScale2
