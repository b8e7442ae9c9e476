package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Fonts and colours of table cells; CellData values are drawn by a ColoredCellPanel, highlighted
 * ones in bold on a coloured background.
 */
public final class CellStyle implements TableCellRenderer
{
	public Font font = new Font("Dialog", Font.PLAIN, 12);
	public Font boldFont = font.deriveFont(Font.BOLD);
	public Color normalColor = new Color(255, 255, 200);
	public Color selectedColor = new Color(255, 200, 120);
	private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (value instanceof CellData)
			return new ColoredCellPanel(this, (CellData) value, isSelected);
		return defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
