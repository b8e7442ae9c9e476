/*
 * Shows a track's points as a fifteen-column Swing table with one row per point, and turns the
 * track's mark events into table change notifications. The model registers itself as a mark
 * listener when built and detaches itself in refresh, after which no more change events reach the
 * table. Most numeric cells are CellData pairs holding the formatted text together with the raw
 * number.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class GpsDataTableModel
extends AbstractTableModel
implements MarkListener
{
	private Track track;

	/**
	 * The column order must match the case numbers in getValueAt, 0 to 14; adding or moving a
	 * column means changing both.
	 */
	public static final String[] COLUMN_NAMES = {
		"N\u00b0",
		"Date",
		"Longitude",
		"Latitude",
		"Distance",
		"Length",
		"Time",
		"otho. m/s\u00b2",
		"Linear m/s\u00b2",
		"N-Sat",
		"Hdop",
		"Km/h",
		"Knots",
		"Doppler COG",
		"State"
	};

	public GpsDataTableModel(Track track)
	{
		this.track = track;
		// From here on the track's added, removed and changed events reach this model and are
		// forwarded to the table.
		this.track.addMarkListener(this);
	}

	public final void refresh()
	{
		// Only detaches the model from the track; after this, row inserts, deletes and changes in
		// the track are no longer forwarded.
		track.removeMarkListener(this);
	}

	public final int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public final int getRowCount()
	{
		// The row count is read live from the track on every call, so it always matches the point
		// count the change events refer to.
		return track.getPointCount();
	}

	public final String getColumnName(int columnIndex)
	{
		return COLUMN_NAMES[columnIndex];
	}

	public final Object getValueAt(int rowIndex, int columnIndex)
	{
		TrackPoint point = track.getPoint(rowIndex);

		switch (columnIndex)
		{
		case 0:
			// The number column is 1-based: model row 0 shows 1.
			return new Integer(rowIndex + 1);
		case 1:
			return point.time;
		case 2:
			return new CellData(Formats.coordinateFormat.format(point.longitude), point.longitude);
		case 3:
			return new CellData(Formats.coordinateFormat.format(point.latitude), point.latitude);
		case 4:
			return new CellData(DistanceFormat.format(point.distance), point.distance);
		case 5:
			return new CellData(DistanceFormat.format(point.cumulativeDistance), point.cumulativeDistance);

		case 6:
			// cumulativeDuration is divided by 1000 before formatting, so 90500 is shown as 90.5,
			// while the raw value kept for sorting is undivided.
			return new CellData(TimeFormat.formatDecimal(point.cumulativeDuration / 1000.0), point.cumulativeDuration);
		case 7:
			return new CellData(Formats.accelerationFormat.format(point.gForce), point.gForce);
		case 8:
			return new CellData(Formats.accelerationFormat.format(point.accel), point.accel);
		case 9:
			return new Integer(point.satellites);
		case 10:
			return new CellData(Formats.decimalFormat.format(point.hdop), point.hdop);
		case 11:
			// Speed is multiplied by 3.6 to convert m/s to km/h: 10 m/s gives 36.
			return new CellData(Formats.decimalFormat.format(point.speed * 3.6), point.speed * 3.6);
		case 12:
			// The factor converts m/s to knots: 10 m/s gives about 19.44.
			return new CellData(Formats.decimalFormat.format(point.speed * 1.9438444924406046), point.speed * 1.9438444924406046);
		case 13:
			return new CellData(Formats.decimalFormat.format(point.dopplerCog * 1.9438444924406046), point.dopplerCog);
		// point state
		case 14:
			return point.getState();
		default:
			// Any column index outside 0 to 14 yields null.
			return null;
		}
	}

 	public final void onItemsAdded(TripleIntEvent evt)
	{
		// The event's first and last indices are passed through as the inclusive row range.
		fireTableRowsInserted(evt.firstIndex, evt.lastIndex);
	}

	public final void onItemsRemoved(TripleIntEvent evt)
	{
		fireTableRowsDeleted(evt.firstIndex, evt.lastIndex);
	}

  	/**
  	 * Changed and all-changed events invalidate the whole table, not just a row range.
  	 */
  	public final void onItemsChanged(TripleIntEvent evt)
	{
		fireTableDataChanged();
	}

	/**
	 * Reload events are ignored and fire no table change.
	 */
	public final void onItemsReloaded(TripleIntEvent evt)
	{
	}

 	public final void onAllChanged(TripleIntEvent evt)
	{
		fireTableDataChanged();
	}

	public final void onReset(AppEvent frame)
	{
	}
}
