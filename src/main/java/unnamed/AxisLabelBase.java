package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Small window showing the two coordinates under the map cursor, each as a caption followed by the
 * value. Built hidden; the map panel updates it on every mouse move and clears it when the mouse
 * leaves.
 */
public abstract class AxisLabelBase extends JFrame
{
    private JLabel xLabel;
    private JLabel yLabel;

    public AxisLabelBase()
    {
        super();
        // The abstract getters are called from the constructor, so a subclass must answer them
        // before its own fields are set.
        setTitle(captionName(getXLabel()) + " / " + captionName(getYLabel()));
        Container panel = getContentPane();
        panel.setLayout(new GridLayout(2, 1));
        xLabel = new JLabel();
        yLabel = new JLabel();
        // With a fixed 220x20 preferred size, the window does not resize as the text length
        // changes.
        xLabel.setPreferredSize(new Dimension(220, 20));
        yLabel.setPreferredSize(new Dimension(220, 20));
        panel.add(xLabel);
        panel.add(yLabel);
        // Sets the "--" placeholders before the first pack.
        clear();
        pack();
    }

    public abstract String getXLabel();

    public abstract String getYLabel();

    public abstract DecimalFormat getFormat();

    /**
     * Shows x and y, each formatted with getFormat after its caption.
     */
    public final void setPosition(double x, double y)
    {
        xLabel.setText(getXLabel() + getFormat().format(x));
        yLabel.setText(getYLabel() + getFormat().format(y));
    }

    /**
     * Back to the captions alone, with "--" in place of the values.
     */
    public final void clear()
    {
        xLabel.setText(getXLabel() + "--");
        yLabel.setText(getYLabel() + "--");
    }

    // "Longitude : " gives "Longitude"
    private static String captionName(String caption)
    {
        return caption.replace(':', ' ').trim();
    }
}
