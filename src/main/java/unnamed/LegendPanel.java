/*
 * Shows one editable row per legend item in a frame whose grid has as many columns as there are
 * header keys, so each row must add exactly that many components. Each control writes straight
 * back to its LegendItem, whose setters notify their listeners and, once a legend is set on the
 * item, call refresh, which rebuilds every row from the current state. The focus column instead
 * reads and changes the map panel's focus boats.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window listing the boats of a map with their display settings, one row per legend item: name
 * in the boat colour, shown, drawing mode, thin line, colours by speed, point markers and focus.
 */
public final class LegendPanel extends JFrame
{
    /**
     * Index i is drawing mode i, since the combo box index is passed to setMode unchanged.
     */
    private static final String[] modeKeys = { "legendModeFast", "legendModeFull", "legendModeNeighbour", "legendModeFootprint" };
    private static final String[] headerKeys = { "legendTrack", "legendVisible", "legendMode", "legendThin", "legendColors", "legendMarkers", "legendFocus" };
    private RegattaPanel panel;
    private ArrayList legendItems;
    private JPanel rows;

    public LegendPanel(RegattaPanel panel, ArrayList legendItems)
    {
        super(Messages.getString("legend"));
        this.panel = panel;
        this.legendItems = legendItems;
        // Zero rows lets the grid grow with the items; the 6 and 2 are the horizontal and vertical
        // gaps in pixels.
        rows = new JPanel(new GridLayout(0, headerKeys.length, 6, 2));
        rows.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setContentPane(rows);
        refresh();
    }

    /**
     * Rebuilds the rows from the legend items.
     */
    public final void refresh()
    {
        // Clearing first keeps repeated refreshes from stacking duplicate rows under the header.
        rows.removeAll();

        for (int i = 0; i < headerKeys.length; i++)
            rows.add(new JLabel(Messages.getString(headerKeys[i])));

        for (int i = 0; i < legendItems.size(); i++)
            addRow((LegendItem)legendItems.get(i));

        rows.revalidate();
        // pack resizes the frame to the new number of rows.
        pack();
        repaint();
    }

    private void addRow(final LegendItem item)
    {
        final Track track = item.getTrack();

        JLabel name = new JLabel(track.name);
        name.setForeground(track.color);
        rows.add(name);

        final JCheckBox enabledBox = new JCheckBox();
        enabledBox.setSelected(item.isEnabled());
        enabledBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                item.setEnabled(enabledBox.isSelected());
            }
        });
        rows.add(enabledBox);

        String[] modes = new String[modeKeys.length];
        for (int i = 0; i < modeKeys.length; i++)
            modes[i] = Messages.getString(modeKeys[i]);
        final JComboBox modeBox = new JComboBox(modes);
        // The mode must lie from 0 to 3, or JComboBox throws; the listener is attached after this
        // so the initial selection does not call setMode.
        modeBox.setSelectedIndex(item.getMode());
        modeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                item.setMode(modeBox.getSelectedIndex());
            }
        });
        rows.add(modeBox);

        final JCheckBox thinBox = new JCheckBox();
        // Checked means style 1; unchecking writes style 0.
        thinBox.setSelected(item.getStyle() == 1);
        thinBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                item.setStyle(thinBox.isSelected() ? 1 : 0);
            }
        });
        rows.add(thinBox);

        final JCheckBox colorBox = new JCheckBox();
        colorBox.setSelected(item.usesColorScale());
        colorBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                item.setColorScale(colorBox.isSelected());
            }
        });
        rows.add(colorBox);

        final JCheckBox markersBox = new JCheckBox();
        markersBox.setSelected(item.showMarkers());
        markersBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                item.setShowMarkers(markersBox.isSelected());
            }
        });
        rows.add(markersBox);

        final JCheckBox focusBox = new JCheckBox();
        // Focus is read from the panel's focus set, not from the item.
        focusBox.setSelected(panel.focusBoats.contains(track));
        focusBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggling adds or removes this track in the panel's focus boats; nothing on the
                // LegendItem changes.
                if (focusBox.isSelected())
                    panel.addFocusBoat(track);
                else
                    panel.removeFocusBoat(track);
            }
        });
        rows.add(focusBox);
    }
}
