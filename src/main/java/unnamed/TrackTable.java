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
	private ArrayList segments;
	private TableModel baseModel;
	private SortableModel sortModel;
	private PlaybackClock playback;
	private Track dataSet;

	/**
	 * Instantiates a new track table.
	 *
	 * @param segments the list of maneuvers
	 * @param trackData the selected track
	 * @param playback the playback clock
	 */
	public TrackTable(ManeuverList segments, Track trackData, PlaybackClock playback)
	{
		this.playback = playback;
		this.segments = segments;
		this.dataSet = trackData;
		baseModel = new ManeuverTableModel(segments);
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
		// indexing segments.
		int modelRow = sortModel.toModelIndex(viewRow);

		ManeuverRecord r = (ManeuverRecord)segments.get(modelRow);

		// Playback moves to the maneuver start: its timestamp minus entryTime.
		long dt = r.timestamp.getTime() - r.entryTime;
		playback.setTimeOf((TimeRange)dataSet,dt);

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
			msg+=((ManeuverRecord)segments.get(sortModel.toModelIndex(r))).toHtmlRow(sortModel.toModelIndex(r));
		}

		msg += "</table>";
		return msg;
	}
}
