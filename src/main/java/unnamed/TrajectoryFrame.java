/*
 * Builds a small window with a message-bundle title label above a scrollable checkbox table over
 * the item list's items and the visibility flags. A TrackController is built over the same list
 * and flags and handed to the table, so both work on one set of flags. refreshModel asks that
 * controller to refresh.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Window showing a ModelBackedBooleanTable that selects which items the chart displays; refreshModel updates
 * the table's model.
 */
public final class TrajectoryFrame extends JFrame
{
  /**
   * Shared with the table built in the constructor, so refreshModel acts on the model the table
   * displays.
   */
  private TrackController model;

  public TrajectoryFrame(CurveChart chart, ItemList itemList, ArrayList visibleFlags)
  {
    model = new TrackController(itemList, visibleFlags);
    // création du panel
    Container panel = getContentPane();
    panel.setLayout(new BorderLayout());
    JScrollPane scrollPanel = new JScrollPane(new ModelBackedBooleanTable(chart, itemList.items, visibleFlags, model));
    // The scroll pane asks for 500 by 80 pixels, which pack uses to size the window.
    scrollPanel.setPreferredSize(new Dimension(500, 80));
    panel.add(scrollPanel, BorderLayout.CENTER);
    panel.add(new JLabel(Messages.getString("graphDisplaySetter")), BorderLayout.NORTH);

    pack();
  }

  public final void refreshModel()
  {
    model.refresh();
  }
}
