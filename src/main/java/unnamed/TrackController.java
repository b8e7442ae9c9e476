package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the items shown by a view: name, colour, and the visible flag kept in a list
 * parallel to the items. Edits of the flag go straight into that list (ModelBackedBooleanTable).
 */
public final class TrackController extends AbstractTableModel
{
	private static final String[] COLUMN_NAMES = {"Name", "Color", "Visible"};

	private ItemList list;
	/**
	 * Indexed like list.items but may be shorter; rows past its end read as visible.
	 */
	private ArrayList visibleFlags;

	public TrackController(ItemList list, ArrayList visibleFlags)
	{
		this.list = list;
		this.visibleFlags = visibleFlags;
	}

	public final int getRowCount()
	{
		// One row per item; the length of the flags list does not set the row count.
		return list.items.size();
	}

	public final int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public final String getColumnName(int column)
	{
		// column must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
		return COLUMN_NAMES[column];
	}

	public final Class getColumnClass(int column)
	{
		switch (column)
		{
			case 1:
				return Color.class;
			case 2:
				return Boolean.class;
		}
		return String.class;
	}

	public final Object getValueAt(int row, int column)
	{
		Object item = list.items.get(row);
		// Items that are not tracks show their toString text and a white swatch.
		switch (column)
		{
			case 0:
				return item instanceof Track ? ((Track) item).name : item.toString();
			case 1:
				return item instanceof Track ? ((Track) item).color : Color.WHITE;
			case 2:
				// A missing flag means the item is shown.
				return row < visibleFlags.size() ? visibleFlags.get(row) : Boolean.TRUE;
		}
		// Only reached for a column beyond the three named ones.
		return null;
	}

	/**
	 * Data only: a structure change would rebuild the columns and drop the colour renderer.
	 */
	public final void refresh()
	{
		fireTableDataChanged();
	}
}
