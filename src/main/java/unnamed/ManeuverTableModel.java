/*
 * Shows each ManeuverRecord of a shared ManeuverList as one table row, registering with the list
 * so its refreshAll reaches this model. Most cells are CellData objects pairing formatted text
 * with the raw field value. Millisecond durations are divided by 1000 before time formatting, and
 * speeds are multiplied by the metres-per-second-to-knots factor. The row number, type and side
 * columns return plain objects.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class ManeuverTableModel extends AbstractTableModel {
	
	/**
	 * Headers in column order; the case numbers in getValueAt index this array, so the two must
	 * change together.
	 */
	public final static String COLUMN_NAMES[] = {
		"N°",
		"duration", "minSpeed", "width", "inDuration", 
		"outDuration", "begin S", "end S", "AVG S", "Score", 
		"T under", "2-Knots T", "centrifuge", "runLength", "type", 
		"amure"
	};
	private ArrayList rows;

	public ManeuverTableModel(ManeuverList list) {
		// Rows alias the list itself, so additions to the list show once a refresh fires.
		this.rows = list;
		list.addTable(this);
	}

	public final int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public final int getRowCount() {
		return rows.size();
	}

	public final String getColumnName(int i) {
		return COLUMN_NAMES[i];
	}

	public final Object getValueAt(int rowid, int i) {
		ManeuverRecord maneuver = (ManeuverRecord)rows.get(rowid);
		switch (i) {
			case 0:
				// Row numbers are 1-based.
				return new Integer(rowid + 1);
				
			case 1: // duration
				return new CellData(TimeFormat.formatRounded((double)maneuver.duration / 1000D), maneuver.duration);
				
			case 2: // minSpeed
				return new CellData(Formats.speedFormat.format(maneuver.minSpeed * 1.9438444924406046D), maneuver.minSpeed);
			
			case 3: // width
				return new CellData(DistanceFormat.format(maneuver.width), maneuver.width);
				
			case 4: // inDuration
				return new CellData(TimeFormat.formatRoundedD((double)maneuver.entryDuration / 1000D), maneuver.entryDuration);
				
			case 5: // outDuration
				return new CellData(TimeFormat.formatRoundedD((double)maneuver.exitDuration / 1000D), maneuver.exitDuration);
				
			case 6: // begin S
				return new CellData(Formats.speedFormat.format(maneuver.entrySpeed * 1.9438444924406046D), maneuver.entrySpeed);
				
			case 7: // end S
				return new CellData(Formats.speedFormat.format(maneuver.exitSpeed * 1.9438444924406046D), maneuver.exitSpeed);
				
			case 8: // AVG S
				return new CellData(Formats.hundredths.format(maneuver.averageSpeed * 1.9438444924406046D), maneuver.averageSpeed);
				
			case 9: // Score
				// The score is minSpeed / entrySpeed as a truncated percentage, or 0 when
				// entrySpeed is 0, so division by zero is avoided. For example, 3 / 4 gives "75 %".
				double d = 0.0D;
				if (maneuver.entrySpeed != 0.0D) {
					d = maneuver.minSpeed / maneuver.entrySpeed;
				}
				// The raw value kept in the cell is the ratio, not the percentage.
				return new CellData((new StringBuffer()).append("").append((int)(d * 100D)).append(" %").toString(), d);
				
			case 10: // T under
				return new CellData(TimeFormat.formatRounded((double)maneuver.timeUnderLimit / 1000D), maneuver.timeUnderLimit);
				
			case 11: // 2-Knots T
				return new CellData(TimeFormat.formatRounded((double)maneuver.timeNearMinSpeed / 1000D), maneuver.timeNearMinSpeed);
				
			case 12: // centrifuge
				return new CellData((new StringBuffer()).append(Formats.hundredths.format(maneuver.gLoad)).append(" G").toString(), maneuver.gLoad);
				
			case 13: // runLength
				return new CellData(DistanceFormat.format(maneuver.runLength), maneuver.runLength);
				
			case 14: // type 
				// Any type other than 0 shows as Tack, and any side other than 0 shows as
				// starboard.
				if (maneuver.maneuverType == 0) {
					return "Jibe";
				} else {
					return "Tack";
				}
				
			case 15: // amure
				if (maneuver.side == 0) {
					return Messages.getString("port");
				} else {
					return Messages.getString("starboard");
				}
		}
		// Column indexes outside 0..15 give null.
		return null;
	}

	/**
	 * Structure change is fired first so the table can rebuild its columns, then its rows.
	 */
	public final void refresh() {
		fireTableStructureChanged();
		fireTableDataChanged();
	}
}
