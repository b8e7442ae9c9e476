/*
 * Shows contest step results for a project's tracks in a sortable table and can export them as an
 * HTML page. The constructor wraps a ContestSource for the list in a SortableModel and attaches it
 * to the table header. It then installs ResultCellRenderer for String and Object cells, which
 * colours each row by the track at the same model index in the project's "track" series. Unless
 * GpsarPro.appletMode is set, a bottom line holds the export button and an event-name field.
 * Clicking the button builds a page from the current table model and that field and hands it to
 * FileExporter for saving.
 */
package unnamed;

import com.beldetec.core.main.GpsarPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

public final class ContestResultsPanel
        extends JPanel
        implements TableModelListener, ActionListener
{
	static
	{
		final int[] defaultColumnWidths = {50};
	}

	public JButton htmlButton;
	private JTextField descriptionField;

	/**
	 * Items of the project's "track" series, read once in the constructor; the renderer indexes
	 * this list by model row to pick each row's colour.
	 */
	public ArrayList tracks;
	public SortableModel tableModel;

	public JTable table;

	/**
	 * Cached classes used as renderer keys, each filled through loadClass the first time a panel
	 * is built.
	 */
	public static Class stringClass = null;
	public static Class resultCellClass = null;


	public ContestResultsPanel(final ContestList targetList)
	{
		tracks = targetList.project.getSeries("track").items;
		tableModel = new SortableModel(new ContestSource(targetList));
		table = new JTable(tableModel);
		table.getSelectionModel();
		tableModel.attachHeader(table.getTableHeader());

		table.setDefaultRenderer(stringClass == null ? (stringClass = ContestResultsPanel.loadClass("java.lang.String")) : stringClass, new ResultCellRenderer());
		// Cells of any other class (the step cells) get the same renderer as strings.
		table.setDefaultRenderer(resultCellClass == null ? (resultCellClass = ContestResultsPanel.loadClass("java.lang.Object")) : resultCellClass, new ResultCellRenderer());

		// Rows are four default heights tall so the JTextArea renderer can show cell text spread
		// over several lines.
		table.setRowHeight(table.getRowHeight() * 4);

		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(table), BorderLayout.CENTER);

		htmlButton = new JButton(Messages.getString("htmlButton"));
		htmlButton.addActionListener(this);

		descriptionField = new JTextField(Messages.getString("descriptionHTML"));
		descriptionField.setPreferredSize(new Dimension(70, 30));

		final Box buttonLine = Box.createHorizontalBox();
		buttonLine.add(htmlButton);
		buttonLine.add(Box.createHorizontalStrut(10));
		buttonLine.add(new JLabel("Event name : "));
		buttonLine.add(Box.createHorizontalStrut(10));
		buttonLine.add(descriptionField);

		// The export line is added only when GpsarPro.appletMode is false.
		if (!GpsarPro.appletMode)
			this.add(buttonLine, BorderLayout.SOUTH);

	}

	public final void tableChanged(final TableModelEvent evt) { }

	public final void actionPerformed(final ActionEvent evt)
	{
		// Only the HTML button is registered with this listener, but the source is still checked
		// before exporting.
		if (evt.getSource() == htmlButton)
			showHtmlResults();
	}

	private void showHtmlResults()
	{
		// The page is built by plain string concatenation: a title, then a header table whose
		// boxed cell holds the text typed in descriptionField, the localized intro, a red
		// steps-list banner, and finally the table.
		String currHtml = "<html><head><title>BeldeTecPro -- " + Messages.getString("contestResults") + "</title></head>";
		currHtml += "<body><table width=100%><tr><td width=5%><td width=15% align=center><p style='font-size:25'>GPS<span style='color:blue;font-weight:bold'>A</span>ction<span style='color:red;font-weight:bold;'>R</span>eplay-Pro<br/><span style='font-size:30;text-weight:bold;color:blue;'>Contest steps results</span><br/><br/></td><td width=5%> </td><td style='color:red;' align=center><p style='border-width:1;border-style:solid;border-color:orange;font-size:30;font-weight:bold;'><br/>" + this.descriptionField.getText() + "</p><br/></td></tr></table>";

		currHtml += Messages.getString("introPageHTML");

		currHtml += "<p style='text-align:center;background:red;color:white;font-size:28;'>" + Messages.getString("stepsList") + "</p>";

		// HtmlTable is built from tableModel, the same model the JTable shows, and becomes markup
		// through its toString in the concatenation below.
		final HtmlTable table = new HtmlTable(tableModel);

		currHtml += "" + table + "<br><hr>";

		currHtml += "</body></html>";

		// Saves the page with TextFileSaver through FileExporter.saveInBackground.
		FileExporter.saveInBackground(new TextFileSaver(currHtml), 9, true);
	}


	/**
	 * Renders a cell as a JTextArea in its row's track colour; the selection colours come from the
	 * table, and the focus border and focus colours come from UIManager look-and-feel keys.
	 */
	public final class ResultCellRenderer
			extends JTextArea
			implements TableCellRenderer
	{
		public ResultCellRenderer()
		{
			super();

			// With line wrap off, text breaks only at newlines it already contains.
			this.setLineWrap(false);
			this.setWrapStyleWord(true);
			setOpaque(true);
		}

		public final Component getTableCellRendererComponent(final JTable table,
		                                                     final Object value,
		                                                     final boolean isSelected,
		                                                     final boolean hasFocus,
		                                                     final int row,
		                                                     final int column)
		{
			// An ArrayIndexOutOfBoundsException raised while configuring is caught and ignored,
			// and the component is returned in whatever state it reached.
			try
			{
				if (isSelected)
				{
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				}
				else
				{
					// row is a view index; toModelIndex maps it through the current sort, so a row
					// keeps its own track's colour after reordering.
					setForeground(((Track)tracks.get(tableModel.toModelIndex(row))).color);
					setBackground(table.getBackground());
				}

				setFont(table.getFont());

				if (hasFocus)
				{
					setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
					// A focused cell that is also editable takes the look-and-feel focus colours
					// instead of the track colour.
					if (table.isCellEditable(row, column))
					{
						setForeground(UIManager.getColor("Table.focusCellForeground"));
						setBackground(UIManager.getColor("Table.focusCellBackground"));
					}
				}
				else
				{
					// An unfocused cell is outlined in its track colour rather than left without a
					// border.
					setBorder(BorderFactory.createLineBorder(((Track)tracks.get(tableModel.toModelIndex(row))).color));
				}

				setText(value == null ? "" : value.toString());
			}
			catch (final ArrayIndexOutOfBoundsException ex)
			{
			}
			return this;
		}
	}

	/**
	 * Resolves a class by name, turning ClassNotFoundException into an unchecked
	 * NoClassDefFoundError that carries the original exception as its cause.
	 */
	private static Class loadClass(final String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (final ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
