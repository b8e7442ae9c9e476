package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Window holding a table of tracks backed by a TrackController.
 */
public final class TracksDisplayFrame
        extends JFrame
{
	private TrackController controller;

	public TracksDisplayFrame(final TrackOverlayPanel panel,final ItemList parent, final ArrayList tracks)
	{
		super();
		this.controller = new TrackController(parent, tracks);
		final Container pane = this.getContentPane();
		pane.setLayout(new BorderLayout());

		final ModelBackedBooleanTable table = new ModelBackedBooleanTable(panel,parent.items, tracks, controller);
		final JScrollPane scrollPanel = new JScrollPane(table);
		// Initial size of the scroll area before pack.
		scrollPanel.setPreferredSize( new Dimension(500,80));
		pane.add(scrollPanel, BorderLayout.CENTER);
		pane.add(new JLabel(Messages.getString("tracksDisplaySetter")), BorderLayout.NORTH);
		pack();
	}

	/**
	 * Passes the refresh on to the controller.
	 */
	public final void refresh()
	{
		controller.refresh();
	}
}
