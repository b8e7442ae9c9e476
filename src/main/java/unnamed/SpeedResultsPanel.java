/*
 * Computes speed results when built, on the compute button, and after tracks are added or removed
 * or a reset, reading every option from the controls on each run. For each category the rows of
 * all tracks go into runsModel, then the tracks that produced runs are ranked by average into
 * rankingModel. Both tables show their rows through SortableModel views, so a view row is mapped
 * back with toModelIndex before indexing a model. Selecting a run row moves the clock to its
 * start, and the send button opens SendResultsDialog with this panel as its ResultsProvider. The
 * computePending flag ties the deferred recompute to buildResults, which recomputes first while
 * one is still queued.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Speed results: for each track and each category (2 s, 10 s, 500 m, nautical mile, 30 min, 1 h,
 * alpha 500 m) the best runs found by SegmentCalculator and the average of those best runs, plus
 * a ranking of the tracks per category. The send button posts these results.
 */
public class SpeedResultsPanel extends JPanel implements ResultsProvider, ActionListener, MarkListener
{
	/**
	 * Knots per metre per second: speeds in m/s are multiplied by it for display, and the knot
	 * limit of the speed filter is divided by it.
	 */
	private static final double KNOTS = 1.9438444924406046;

	// category kinds: 0 closes the window on a duration (s), 1 on a distance (m), 2 alpha run
	private static final String[] categoryNames = {"2 s", "10 s", "500 m", "Nautical mile", "30 min", "1 h", "Alpha 500 m"};
	/**
	 * Indexed in step with categoryNames; e.g. index 3 is kind 1 with limit 1852, a
	 * one-nautical-mile window, and index 6 is the alpha run over 500 m.
	 */
	private static final int[] categoryKinds = {0, 0, 1, 1, 0, 0, 2};
	/**
	 * Seconds for kind 0 and metres for kinds 1 and 2, e.g. 1800 is the 30 min window.
	 */
	private static final double[] categoryLimits = {2, 10, 500, 1852, 1800, 3600, 500};
	// an alpha run must come back within this distance (m) of its start
	private static final double alphaRadius = 50;

	/**
	 * Read afresh on each compute; its items are cast to Track, and the panel also listens to its
	 * mark events.
	 */
	private ItemList tracks;
	private PlaybackClock clock;

	private JComboBox modeBox;
	private JCheckBox dopplerBox, separationBox, satellitesFilterBox, speedFilterBox;
	/**
	 * bestCountModel gives how many best runs are kept per track and category (1 to 20, default
	 * 5); maxSpeedModel is in knots.
	 */
	private SpinnerNumberModel bestCountModel, minSatellitesModel, maxSpeedModel;
	private JButton computeButton, sendButton;

	private ResultModel runsModel, rankingModel;
	private SortableModel runsSorter, rankingSorter;
	private JTable runsTable;
	/**
	 * Set while a deferred recompute is queued; computeResults clears it, so a direct run makes
	 * the queued one do nothing.
	 */
	private boolean computePending = false;

	/**
	 * Formats the start of each run for the Start column.
	 */
	private static final SimpleDateFormat startFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public SpeedResultsPanel(MainFrame owner, ItemList tracks, PlaybackClock clock)
	{
		this.tracks = tracks;
		this.clock = clock;

		// The selected index is the calculator mode; mode 1 is also passed as a flag for alpha
		// runs, and mode 2 is narrowed in computeResults.
		modeBox = new JComboBox(SegmentCalculator.methodNames);
		dopplerBox = new JCheckBox(Messages.getString("dopplerSpeed"));
		// Spatial separation starts checked; the other checkboxes start off.
		separationBox = new JCheckBox(Messages.getString("spatialSeparation"), true);
		satellitesFilterBox = new JCheckBox(Messages.getString("minSatellitesFilter"));
		speedFilterBox = new JCheckBox(Messages.getString("maxSpeedFilter"));
		bestCountModel = new SpinnerNumberModel(5, 1, 20, 1);
		minSatellitesModel = new SpinnerNumberModel(4, 0, 32, 1);
		maxSpeedModel = new SpinnerNumberModel(60.0, 1.0, 200.0, 1.0);
		computeButton = new JButton(Messages.getString("computeResults"));
		sendButton = new JButton(Messages.getString("sendResults"));
		computeButton.addActionListener(this);
		sendButton.addActionListener(this);

		JPanel method = new JPanel(new FlowLayout(FlowLayout.LEFT));
		method.add(modeBox);
		method.add(dopplerBox);
		method.add(separationBox);
		method.add(new JLabel(Messages.getString("bestCount")));
		method.add(new JSpinner(bestCountModel));
		method.add(computeButton);
		method.add(sendButton);
		JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filters.add(satellitesFilterBox);
		filters.add(new JSpinner(minSatellitesModel));
		filters.add(speedFilterBox);
		filters.add(new JSpinner(maxSpeedModel));
		JPanel options = new JPanel(new GridLayout(2, 1));
		options.add(method);
		options.add(filters);

		// This column order fixes the row array indexes used below: 3 speed, 4 distance, 5
		// duration, 6 start, with the track stored at index 7.
		runsModel = new ResultModel(new String[] {"Track", "Category", "N°", "Speed (kn)", "Distance", "Duration (s)", "Start"});
		rankingModel = new ResultModel(new String[] {"Category", "Rank", "Track", "Average (kn)", "Best (kn)", "Runs"});
		// The tables display through sorting views, so the models' row lists stay in compute
		// order.
		runsSorter = new SortableModel(runsModel);
		rankingSorter = new SortableModel(rankingModel);
		runsTable = new JTable(runsSorter);
		runsSorter.attachHeader(runsTable.getTableHeader());
		runsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each selection change calls showSelectedRun, which returns when no row is selected.
		runsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public final void valueChanged(ListSelectionEvent e)
			{
				showSelectedRun();
			}
		});
		JTable rankingTable = new JTable(rankingSorter);
		rankingSorter.attachHeader(rankingTable.getTableHeader());

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(runsTable), new JScrollPane(rankingTable));
		// The runs table gets 60% of any extra height.
		split.setResizeWeight(0.6);

		setLayout(new BorderLayout());
		add(options, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);

		// The first compute runs before the mark listener is added, so the tables hold results
		// from the start.
		computeResults();
		tracks.addMarkListener(this);
	}

	/**
	 * Runs the calculator for every track and category and fills both tables.
	 */
	public final void computeResults()
	{
		// Clearing the flag first makes a queued recompute that runs after this one do nothing.
		computePending = false;
		runsModel.rows.clear();
		rankingModel.rows.clear();

		// Options are read once per compute, so edits take effect only at the next compute.
		int mode = modeBox.getSelectedIndex();
		int n = bestCountModel.getNumber().intValue();
		boolean useDoppler = dopplerBox.isSelected();
		boolean separation = separationBox.isSelected();
		boolean satellitesFilter = satellitesFilterBox.isSelected();
		int minSatellites = minSatellitesModel.getNumber().intValue();
		boolean speedFilter = speedFilterBox.isSelected();
		// the filter compares the points' speed in m/s
		double maxSpeed = maxSpeedModel.getNumber().doubleValue() / KNOTS;

		// Categories form the outer loop, so rows are grouped by category; e.g. with two tracks,
		// the 2 s runs of both come before any 10 s row.
		for (int c = 0; c < categoryNames.length; c++)
		{
			// per track of this category: {track, average, best, count}
			ArrayList ranking = new ArrayList();
			for (int t = 0; t < tracks.items.size(); t++)
			{
				Track track = (Track) tracks.items.get(t);
				// the calculator reads the first points without checking
				if (track.getPointCount() < 3)
					continue;
				ArrayList segments;
				if (categoryKinds[c] == 2)
				{
					// Alpha runs use an instance call with the radius, passing mode 1 as a flag
					// and the same best count n twice.
					segments = new SegmentCalculator().computeSegments(alphaRadius, track, mode == 1, categoryLimits[c], n, n,
							separation, useDoppler, satellitesFilter, minSatellites, speedFilter, maxSpeed);
				}
				else
				{
					// The spline is used on 3 to 10 one-second samples only; other categories use
					// the rectangle rule then.
					int categoryMode = mode;
					// E.g. mode 2 on 10 s keeps the spline, while on 2 s (limit below 3) or 500 m
					// (kind 1) it falls back to mode 0.
					if (mode == 2 && (categoryKinds[c] != 0 || categoryLimits[c] < 3 || categoryLimits[c] > 10))
						categoryMode = 0;
					// Kind 1 is passed as true so the window closes on distance instead of
					// duration.
					segments = SegmentCalculator.computeSegmentsByMode(track, categoryMode, categoryLimits[c], categoryKinds[c] == 1,
							n, n, separation, useDoppler, satellitesFilter, minSatellites, speedFilter, maxSpeed);
				}
				// A track with no run in this category gets no rows and no ranking entry.
				if (segments.size() == 0)
					continue;
				double sum = 0;
				double best = 0;
				for (int k = 0; k < segments.size(); k++)
				{
					Segment seg = (Segment) segments.get(k);
					// seg.speed is in m/s; e.g. 10 m/s becomes 19.44 kn once formatted to
					// hundredths.
					double speed = seg.speed * KNOTS;
					sum += speed;
					best = Math.max(best, speed);
					// seg.start is a point index in the track; that point's time gives the start
					// cell.
					Date start = track.getPoint(seg.start).time;
					// CellData keeps the shown text and a numeric value used for sorting; the
					// start value is in milliseconds and is read back by showSelectedRun.
					runsModel.rows.add(new Object[] {track.name, categoryNames[c], new Integer(k + 1),
							new CellData(Formats.hundredths.format(speed), speed),
							new CellData(DistanceFormat.format(seg.distance), seg.distance),
							new CellData(Formats.speedFormat.format(seg.duration / 1000.0), seg.duration / 1000.0),
							new CellData(startFormat.format(start), start.getTime()), track});
				}
				// Averages over the runs actually found, which can be fewer than n; e.g. runs of
				// 20, 18 and 16 kn average 18 kn.
				double average = sum / segments.size();
				// The AVG row leaves distance, duration and start null, which showSelectedRun and
				// buildResults both test.
				runsModel.rows.add(new Object[] {track.name, categoryNames[c], "AVG",
						new CellData(Formats.hundredths.format(average), average), null, null, null, track});
				// Only tracks that produced runs reach the ranking, so ranks are counted among
				// them.
				ranking.add(new Object[] {track, new Double(average), new Double(best), new Integer(segments.size())});
			}
			// best average first
			Collections.sort(ranking, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					// Comparing b to a gives descending averages; Collections.sort is stable, so
					// equal averages keep track-list order.
					return ((Double) ((Object[]) b)[1]).compareTo((Double) ((Object[]) a)[1]);
				}
			});
			for (int i = 0; i < ranking.size(); i++)
			{
				Object[] r = (Object[]) ranking.get(i);
				double average = ((Double) r[1]).doubleValue();
				double best = ((Double) r[2]).doubleValue();
				// The rank is the position after sorting, counted from 1.
				rankingModel.rows.add(new Object[] {categoryNames[c], new Integer(i + 1), ((Track) r[0]).name,
						new CellData(Formats.hundredths.format(average), average),
						new CellData(Formats.hundredths.format(best), best), r[3], r[0]});
			}
		}
		// Listeners hear only once both models are refilled; the sorting views then drop and
		// rebuild their row maps.
		runsModel.fireTableDataChanged();
		rankingModel.fireTableDataChanged();
	}

	/**
	 * Moves the clock to the start of the selected run.
	 */
	private void showSelectedRun()
	{
		// The selection is a view row and must be mapped through runsSorter before indexing
		// runsModel.rows.
		int viewRow = runsTable.getSelectedRow();
		if (viewRow < 0)
			return;
		Object[] row = (Object[]) runsModel.rows.get(runsSorter.toModelIndex(viewRow));
		// AVG rows have no start, so the clock is left as is.
		if (row[6] == null)
			return;
		// The track at index 7 is cast to TimeRange, and the start cell value is the run start in
		// milliseconds.
		clock.setTimeOf((TimeRange) row[7], (long) ((CellData) row[6]).value);
	}

	/**
	 * One line per track, category and run (tab separated: track, category, number or AVG,
	 * speed in knots, distance in m, duration in s, start), after the login lines.
	 */
	public final String buildResults(String login, String pass)
	{
		// A queued recompute is run now, so the text matches the current track list.
		if (computePending)
			computeResults();
		// The credentials head the text as two key=value lines.
		String results = "login=" + login + "\n" + "pass=" + pass + "\n";
		for (int r = 0; r < runsModel.rows.size(); r++)
		{
			Object[] row = (Object[]) runsModel.rows.get(r);
			results += row[0] + "\t" + row[1] + "\t" + row[2] + "\t" + row[3];
			// AVG rows stop after the speed; run rows add the raw distance value, then the
			// duration and start cells.
			if (row[4] != null)
				results += "\t" + ((CellData) row[4]).value + "\t" + row[5] + "\t" + row[6];
			results += "\n";
		}
		return results;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Compute recomputes at once; send opens the dialog with this panel as its results source.
		if (e.getSource() == computeButton)
			computeResults();
		else if (e.getSource() == sendButton)
			new SendResultsDialog(this);
	}

	/**
	 * Recomputes once the track series has finished its change (a removed track is still listed
	 * while the event is sent).
	 */
	private void scheduleCompute()
	{
		// Several events arriving before the queued task runs share a single recompute.
		if (computePending)
			return;
		computePending = true;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Checked again because computeResults may have run directly since, clearing the
				// flag.
				if (computePending)
					computeResults();
			}
		});
	}

	public final void onItemsAdded(TripleIntEvent e)
	{
		scheduleCompute();
	}

	public final void onItemsRemoved(TripleIntEvent e)
	{
		scheduleCompute();
	}

	/**
	 * Changes inside tracks, reloads and all-changed events do not trigger a recompute; the
	 * compute button does.
	 */
	public final void onItemsChanged(TripleIntEvent e)
	{
	}

	public final void onItemsReloaded(TripleIntEvent e)
	{
	}

	public final void onAllChanged(TripleIntEvent e)
	{
	}

	public final void onReset(AppEvent e)
	{
		scheduleCompute();
	}

	/**
	 * Rows of Object[]: the shown columns, then the track of the row (not shown).
	 */
	private static final class ResultModel extends AbstractTableModel
	{
		private String[] columnNames;
		/**
		 * Filled directly by the panel, which fires the change event itself after refilling.
		 */
		public ArrayList rows = new ArrayList();

		public ResultModel(String[] columnNames)
		{
			this.columnNames = columnNames;
		}

		public final int getRowCount()
		{
			return rows.size();
		}

		public final int getColumnCount()
		{
			return columnNames.length;
		}

		public final String getColumnName(int column)
		{
			return columnNames[column];
		}

		/**
		 * JTable asks only for indexes below the column count, so the trailing track stays hidden.
		 */
		public final Object getValueAt(int row, int column)
		{
			return ((Object[]) rows.get(row))[column];
		}
	}
}
