/*
 * Swing table model over a growing list of TableRow objects: column count and names come from
 * TableRow's static fields, each cell from the row's valueAt, and each add or clear refreshes
 * every listening table.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class TrackTableModel2 extends AbstractTableModel
{
  private Vector rows = new Vector();

  public final int getColumnCount()
  {
    return TableRow.COLUMN_COUNT;
  }

  public final int getRowCount()
  {
    return rows.size();
  }

  public final String getColumnName(int col)
  {
    return TableRow.COLUMN_NAMES[col];
  }

  public final Object getValueAt(int row, int col)
  {
    return ((TableRow) rows.elementAt(row)).valueAt(col);
  }

  public final void addRow(TableRow row)
  {
    rows.add(row);
    // Signals a full data change rather than a single inserted row, so listeners redraw the whole
    // table.
    fireTableDataChanged();
  }

  public final void clearRows()
  {
    rows.clear();
    fireTableDataChanged();
  }
}
