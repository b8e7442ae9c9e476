package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sorting view over another table model: rows are shown in the order of one column, the base
 * model keeps its own order. Order -1 is descending, 0 unsorted, 1 ascending.
 */
public final class SortableModel extends AbstractTableModel implements TableModelListener
{
	private TableModel base;
	// view row -> model row; null until needed, rebuilt after each change of the base model
	private int[] rowMap;
	/**
	 * -1 means no column has been chosen yet, and getRowMap keeps the model order.
	 */
	private int sortColumn = -1;
	private int sortOrder = 0;

	public SortableModel(TableModel base)
	{
		this.base = base;
		base.addTableModelListener(this);
	}

	/**
	 * A click on a column title sorts on that column: ascending, then descending, then unsorted.
	 */
	public final void attachHeader(final JTableHeader header)
	{
		header.addMouseListener(new MouseAdapter()
		{
			public final void mouseClicked(MouseEvent e)
			{
				TableColumnModel columns = header.getColumnModel();
				int viewColumn = columns.getColumnIndexAtX(e.getX());
				// A click to the right of the last column gives -1 and is ignored.
				if (viewColumn < 0)
					return;
				// Columns may have been dragged, so the view index is turned into the model index
				// before sorting.
				int column = header.getTable() != null ? header.getTable().convertColumnIndexToModel(viewColumn)
						: columns.getColumn(viewColumn).getModelIndex();
				// A newly clicked column always starts ascending.
				if (column != sortColumn)
					sortBy(column, 1);
				else if (sortOrder == 1)
					sortBy(column, -1);
				else if (sortOrder == -1)
					sortBy(column, 0);
				else
					sortBy(column, 1);
			}
		});
	}

	public final void sortBy(int column, int order)
	{
		sortColumn = column;
		sortOrder = order;
		// The map is rebuilt lazily on the next row access.
		rowMap = null;
		fireTableDataChanged();
	}

	public final int toModelIndex(int viewRow)
	{
		return getRowMap()[viewRow];
	}

	private int[] getRowMap()
	{
		// Also rebuilt when the row count changed without an event, so the map always has one
		// entry per base row.
		if (rowMap == null || rowMap.length != base.getRowCount())
		{
			int n = base.getRowCount();
			Integer[] rows = new Integer[n];
			for (int i = 0; i < n; i++)
				rows[i] = new Integer(i);
			// A column index left over after the base lost columns leaves the rows in model order.
			if (sortOrder != 0 && sortColumn >= 0 && sortColumn < base.getColumnCount())
			{
				// Arrays.sort on objects is a stable merge sort, so equal cells keep the model order.
				Arrays.sort(rows, new Comparator()
				{
					public int compare(Object a, Object b)
					{
						int r = compareCells(base.getValueAt(((Integer) a).intValue(), sortColumn),
								base.getValueAt(((Integer) b).intValue(), sortColumn));
						// Descending only negates the comparison, so nulls then come last.
						return sortOrder < 0 ? -r : r;
					}
				});
			}
			int[] map = new int[n];
			for (int i = 0; i < n; i++)
				map[i] = rows[i].intValue();
			rowMap = map;
		}
		return rowMap;
	}

	/**
	 * Nulls first; two Comparable cells of one class by compareTo, anything else by its text.
	 */
	private static int compareCells(Object a, Object b)
	{
		if (a == null)
			return b == null ? 0 : -1;
		if (b == null)
			return 1;
		// Same class only: compareTo between classes such as Integer and Double can throw
		// ClassCastException.
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		// Text order, so numbers of mixed classes compare as strings, e.g. "10" sorts before "9".
		return a.toString().compareTo(b.toString());
	}

	public final void tableChanged(TableModelEvent e)
	{
		rowMap = null;
		// A null event or a header-row event means the columns may have changed, so the table
		// rebuilds its columns too.
		if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public final int getRowCount()
	{
		return base.getRowCount();
	}

	public final int getColumnCount()
	{
		return base.getColumnCount();
	}

	public final String getColumnName(int column)
	{
		return base.getColumnName(column);
	}

	public final Class getColumnClass(int column)
	{
		return base.getColumnClass(column);
	}

	public final Object getValueAt(int row, int column)
	{
		// row is a view row and is mapped through the sort order before it reaches the base model.
		return base.getValueAt(toModelIndex(row), column);
	}

	public final boolean isCellEditable(int row, int column)
	{
		return base.isCellEditable(toModelIndex(row), column);
	}

	public final void setValueAt(Object value, int row, int column)
	{
		base.setValueAt(value, toModelIndex(row), column);
	}
}
