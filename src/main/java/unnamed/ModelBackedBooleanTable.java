/*
 * A table over a shared model: column 1 shows a colour swatch and column 2 a checkbox, whose
 * values are kept in the given list. An edit to column 2 writes a Boolean into that list by row
 * index. Every setValueAt call, whatever the column, then tells the listener panel to refresh.
 * setColumnChecked sets every row of a Boolean-typed column at once through that same path.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class ModelBackedBooleanTable extends JTable
{
    private ArrayList rows;
    private ArrayList values;
    private FpsPanel listener;
    private TableModel tableModel;

    @SuppressWarnings("unchecked")
    public ModelBackedBooleanTable(FpsPanel listener, ArrayList rows, ArrayList values, TableModel tableModel)
    {
        super(tableModel);
        this.tableModel = tableModel;
        this.listener = listener;
        this.rows = rows;
        this.values = values;

        setRowSelectionAllowed(false);
        setCellSelectionEnabled(false);

        // Draws the colour cell as a panel with the cell value as its background; one panel is
        // reused for every cell, so each value in this column must be a Color.
        getColumnModel().getColumn(1).setCellRenderer(new TableCellRenderer()
        {
            private JPanel panel = new JPanel();

            @Override
			public Component getTableCellRendererComponent(JTable table,
                                                           Object value, boolean isSelected, boolean hasFocus, int row,
                                                           int column)
            {
                this.panel.setBackground((Color)value);
                return this.panel;
            }
        });
    }

    @Override
	public boolean isCellEditable(int i, int j)
    {
        // Every cell reports itself editable; setValueAt only stores edits to column 2.
        return true;
    }


    @SuppressWarnings("unchecked")
    @Override
	public void setValueAt(Object object, int row, int col)
    {
        switch (col)
        {
            case 2: //checked
                values.set(row, new Boolean(((Boolean)object).booleanValue()));
                break;
            case 1: //color
                //not editable!
                break;
            default:

        }
        this.listener.onModelChanged();
    }

    public static Class booleanClass;
    
    @SuppressWarnings("unchecked")
	public void setColumnChecked(int column, int state)
    {
        if (rows.size() <= 0)  //no rows loaded--so pretend nothing happened
        {
            return;
        }

        // Compares the column's declared class with Boolean, loading and caching that class on
        // first use; e.g. state 1 checks every row, and any other state unchecks them.
        if (tableModel.getColumnClass(column) == (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))
        {
            for (int i = 0; i < rows.size(); i++)
            {
                setValueAt(new Boolean(state == 1), i, column);
            }
        }
        this.repaint();
    }

	private static Class loadClass(String className)
	{
		try { return Class.forName(className);
		} catch (ClassNotFoundException ex) {throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);}
	}
}
