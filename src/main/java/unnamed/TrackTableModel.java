package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for best lap times
 *
 */
public final class TrackTableModel extends AbstractTableModel {

    private Vector rows;
    private int bestCount;
    private int averageCount;

    /**
     * creates a table model with given number of calculated columns
     */
    public TrackTableModel(int bestCount, int averageCount) {
        this.bestCount = bestCount;
        this.averageCount = averageCount;
        rows = new Vector();

    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // base columns, best columns, average
        return LapSummary.baseColumnCount + bestCount + 1;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return rows.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex < LapSummary.baseColumnNames.length)
            return LapSummary.baseColumnNames[columnIndex];
        int variableColumn = columnIndex - LapSummary.baseColumnNames.length;
        // Best columns are numbered from 1, so the first variable column reads "Best n°1".
        if (variableColumn < bestCount) return "Best n°" + (variableColumn + 1);
        // Every column past the best ones gets the average title.
        return "Average " + averageCount + " bests";
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((LapSummary) rows.elementAt(rowIndex)).valueAt(columnIndex);
    }

    /**
     * add a row to the table
     */
    public void addRow(LapSummary lapSummary) {
        // No change event is fired here or in clear, so callers must notify the table themselves.
        rows.add(lapSummary);
    }

    /**
     * empties table
     */
    public void clear() {
        rows.clear();
    }

}
