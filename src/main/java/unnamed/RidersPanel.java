/*
 * Summarises registered RunsPanel instances in one sortable table, with one LapSummary row per
 * panel built from its track name, colour, run count, top speeds and average top speed. Adding or
 * removing a panel rebuilds every row from the panels' current public fields, so refreshRows must
 * run again after a panel recomputes its figures.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public final class RidersPanel extends JPanel {

	/**
	 * Raw Vector of RunsPanel; adding one panel twice gives two rows, and removal drops only the
	 * first occurrence.
	 */
	private Vector runPanels;
	public SortableModel tableModel;
	private TrackTableModel summaryModel;

	public RidersPanel() {
		JTable table;
		runPanels = new Vector();
		summaryModel = new TrackTableModel(5, 2);
		tableModel = new SortableModel(summaryModel);

		table = new JTable(tableModel);
		JScrollPane pane;

		pane = new JScrollPane(table);
		tableModel.attachHeader(table.getTableHeader());

		setBackground(Color.RED);
		setForeground(Color.WHITE);

		setLayout(new BorderLayout());
		JLabel label;
		label = new JLabel(
				"<html><p style='color:white;text-align:center;font-size:22;'>"
						+ Messages.getString("ridersList") + "</p><p style='font-size:11;'></p></html>",
				SwingConstants.CENTER);
		add(label, BorderLayout.NORTH);

		add(pane, BorderLayout.CENTER);

	}

	public final void addRunPanel(RunsPanel rp) {

		this.runPanels.add(rp);
		refreshRows();

	}

	public final void removeRunPanel(RunsPanel rp) {

		this.runPanels.remove(rp);
		refreshRows();
	}

	public final void refreshRows() {

		summaryModel.clear();

		for (int t = 0; t < runPanels.size(); t++) {
			Track track;
			RunsPanel p;

			p = (RunsPanel) runPanels.get(t);

			track = p.track;
			summaryModel.addRow(new LapSummary(track.name, track.color,
					p.runCount, p.topSpeeds, p.averageTopSpeed));

		}

		// The rows are cleared and re-added, then the table is notified once and sorted again on
		// column 7.
		summaryModel.fireTableDataChanged();

		tableModel.sortBy(7, -1);

	}

}
