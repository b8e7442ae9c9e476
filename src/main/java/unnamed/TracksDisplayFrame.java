/*
 * Frame showing an item list in a ModelBackedBooleanTable inside a scroll pane, under a localized
 * caption. The constructor builds a TrackController over the item list and visibility flags and
 * shares it with that table. The frame is only packed, not shown, and refresh passes straight
 * through to the controller.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public final class TracksDisplayFrame
        extends JFrame
{
	private TrackController controller;

	public TracksDisplayFrame(final TrackOverlayPanel panel,final ItemList itemList, final ArrayList visibleFlags)
	{
		super();
		this.controller = new TrackController(itemList, visibleFlags);
		final Container pane = this.getContentPane();
		pane.setLayout(new BorderLayout());

		final ModelBackedBooleanTable table = new ModelBackedBooleanTable(panel,itemList.items, visibleFlags, controller);
		final JScrollPane scrollPanel = new JScrollPane(table);
		scrollPanel.setPreferredSize( new Dimension(500,80));
		pane.add(scrollPanel, BorderLayout.CENTER);
		pane.add(new JLabel(Messages.getString("tracksDisplaySetter")), BorderLayout.NORTH);
		pack();
	}

	public final void refresh()
	{
		controller.refresh();
	}
}
