/*
 * Renders a Swing table model as one HTML table string: a header row of column names, then one row
 * per model row with its cells in column order.
 */
package unnamed;

import javax.swing.table.TableModel;

/**
 * HTML text of a table model, rows in the model's order, multi-line cells split with br.
 */
public final class HtmlTable
{
	private TableModel model;

	public HtmlTable(TableModel model)
	{
		this.model = model;
	}

	public final String toString()
	{
		StringBuffer html = new StringBuffer("<table border=\"1\" width=\"100%\"><tr>");
		for (int c = 0; c < model.getColumnCount(); c++)
			html.append("<th>").append(model.getColumnName(c)).append("</th>");
		html.append("</tr>\n");
		for (int r = 0; r < model.getRowCount(); r++)
		{
			html.append("<tr>");
			for (int c = 0; c < model.getColumnCount(); c++)
			{
				Object value = model.getValueAt(r, c);
				// A null cell gives an empty cell, and every line break becomes br so multi-line
				// text keeps its lines.
				html.append("<td>").append(value == null ? "" : value.toString().replaceAll("\n", "<br>")).append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</table>");
		return html.toString();
	}
}
