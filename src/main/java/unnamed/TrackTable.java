package unnamed;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

/**
 * A table view on maneuvers data
 */
public final class TrackTable
	extends JTable
{
	private ArrayList maneuvers;
	private TableModel baseModel;
	private SortableModel sortModel;
	private PlaybackClock clock;
	private Track track;

	/**
	 * Instantiates a new track table.
	 *
	 * @param maneuvers the list of maneuvers
	 * @param track the selected track
	 * @param clock the playback clock
	 */
	public TrackTable(ManeuverList maneuvers, Track track, PlaybackClock clock)
	{
		this.clock = clock;
		this.maneuvers = maneuvers;
		this.track = track;
		baseModel = new ManeuverTableModel(maneuvers);
		sortModel = new SortableModel(baseModel);

		setModel(sortModel);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel();
		sortModel.attachHeader(getTableHeader());
	}

	/**
	 * Moves the playback to the selected maneuver.
	 *
	 * @param e the list selection event
	 */
	public final void valueChanged(ListSelectionEvent e)
	{
		int viewRow = getSelectedRow();

		// A row of -1 means nothing is selected, so the playback is left unchanged.
		if (viewRow<0) return;
		// The view is sorted, so the selected view row has to be mapped to the model row before
		// indexing maneuvers.
		int modelRow = sortModel.toModelIndex(viewRow);

		ManeuverRecord r = (ManeuverRecord)maneuvers.get(modelRow);

		// Playback moves to the maneuver start: its timestamp minus entryDuration.
		long dt = r.timestamp.getTime() - r.entryDuration;
		clock.setTimeOf(track,dt);

		repaint();
	}

	/**
	 * Builds an HTML table of the maneuvers in display order.
	 *
	 * @return the string
	 */
	public final String toHtml()
	{
		String msg = "<table border=\"1\" width=\"100%\"><tr><th>n°</th><th>Duration</th><th>Min Speed</th><th>Width</th><th>in-T</th><th>out-T</th><th>Begin S</th><th>end S</th><th>AVG S</th><th>Score</th><th>T under</th><th>T 2-Knots</th><th>Centrifuge</th><th>run Length</th><th>Type</th><th>Amure</th></tr>";

		int r;

		// Rows are emitted in the current sorted display order.
		for (r=0; r<sortModel.getRowCount(); r++)
		{
			// The model row index, not the display position, is passed as the row number.
			msg+=((ManeuverRecord)maneuvers.get(sortModel.toModelIndex(r))).toHtmlRow(sortModel.toModelIndex(r));
		}

		msg += "</table>";
		return msg;
	}
}
