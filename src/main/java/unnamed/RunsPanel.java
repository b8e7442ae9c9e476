/*
 * Finds timed runs in one track. Each segment that crosses the virtual run's start line (inside
 * the time window when one is scheduled) is followed point by point until a segment crosses the
 * finish line or the covered distance passes 1.2 times the run distance. Each completed run
 * becomes a Track with interpolated end points, a table row of speeds and distances, and an entry
 * in generatedRuns. computeRuns also fills runCount, topSpeeds and averageTopSpeed for the summary
 * panel. The add button hands the runs to the dialog and race data, and reloaded points crossing
 * the finish line trigger a recompute.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class RunsPanel extends JPanel implements ActionListener, ChangeListener, MarkListener {
	public Track track;
	private VirtualRun virtualRun;
	private VirtualRunDialog runManager;
	private TrackTableModel2 runTableModel;
	private RaceData data;
	public SortableModel tableModel;
	/**
	 * Number of runs found by the last computeRuns.
	 */
	public int runCount;
	/**
	 * The five fastest run speeds in knots, highest first, padded with zeros when fewer runs
	 * exist.
	 */
	public double[] topSpeeds;
	/**
	 * Mean of the first two topSpeeds entries, zero padding included.
	 */
	public double averageTopSpeed;
	/**
	 * Run tracks built by the last computeRuns; they reach the run dialog and race data only
	 * through commitRuns.
	 */
	private Vector generatedRuns;

	public RunsPanel(VirtualRunDialog runManager,RaceData data, ItemList itemList,Track track,
			VirtualRun virtualRun,VirtualRunDialog results,PlaybackClock clock) {
		this.data = data;
		this.runManager = runManager;
		this.track = track;
		track.addMarkListener(this);
		this.virtualRun = virtualRun;
		generatedRuns = new Vector();

		runTableModel = new TrackTableModel2();
		// Runs are computed before the sortable wrapper and table exist; computeRuns only touches
		// the inner model and the dialog.
		computeRuns();
		tableModel = new SortableModel(runTableModel);
		JTable table;
		table = new JTable(tableModel);
		JScrollPane pane;
		tableModel.attachHeader(table.getTableHeader());

		pane = new JScrollPane(table);

		pane.setPreferredSize(new Dimension(800, 300));

		// Assumes TableRow.columnWidths has no more entries than the table has columns.
		for (int t = 0; t < TableRow.columnWidths.length; t++)
			table.getColumnModel().getColumn(t)
					.setPreferredWidth(TableRow.columnWidths[t]);



		setBackground(Color.ORANGE);
		setForeground(Color.WHITE);

		setLayout(new BorderLayout());
		JLabel label;

		label = new JLabel(
				"<html><p style='color:white;text-align:center;font-size:22;'>"
						+ Messages.getString("runsList") + " " + this.track.name
						+ "</p><p style='font-size:11;'></p></html>",
				SwingConstants.CENTER);
		label.setBackground(Color.RED);
		add(label, BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);
		JButton button;
		button=new JButton(Messages.getString("addRuns"));
		// actionPerformed recognises the button by this name.
		button.setName("addRuns");
		button.setToolTipText(Messages.getString("addRunsTTT"));
		button.addActionListener(this);
		add(button,BorderLayout.SOUTH);
	}

	private void commitRuns() {

		// generatedRuns is not cleared here, so each press adds the same Track objects again until
		// computeRuns rebuilds the list.
		for (int t = 0; t < generatedRuns.size(); t++) {
			Track runTrack = (Track) generatedRuns.get(t);
			runManager.addRun(runTrack);
			data.addItem(runTrack);
		}
	}

	public void computeRuns() {

		Vector speeds;

		speeds = new Vector();

		int k,p;

		int runCount;

		runCount = 0;

		double covered;

		// Previous rows and runs are discarded, so each call reflects only the current track and
		// virtual run.
		runTableModel.clearRows();

		generatedRuns.clear();
		
		
		k = (track).getPointCount();


		// Each pass tests the segment from n to n+1; a track with fewer than two points yields no
		// runs and all-zero top speeds.
		for (int n = 0; n < k - 1; n++) {
			TrackPoint pA, pB;
			pA = (track).getPoint(n);
			pB = (track).getPoint(n + 1);
			
			
			boolean intersect;
			intersect=true;
			// When a schedule is set, only the time of the segment's first point is checked
			// against the start and finish window.
			if (virtualRun.scheduled==true) {
			if ((pA.time.getTime()) < virtualRun.startTime
					|| (pA.time.getTime()) > virtualRun.finishTime) {

				intersect=false;
			}

			}
			if ((intersect)) {
				// Crossing test in the plane, with longitude as x and latitude as y.
				if (Line2D.linesIntersect((virtualRun).startLineA.longitude,
						(virtualRun).startLineA.latitude,
						(virtualRun).startLineB.longitude,
						(virtualRun).startLineB.latitude, pA.longitude, pA.latitude, pB.longitude,
						pB.latitude)) {

					double intersectParameter;

					intersectParameter = TrackPoint.intersectionParameter(pA, pB,
							(virtualRun).startLineA,
							(virtualRun).startLineB);

				
					// The run starts at the crossing, so only the rest of pA's distance and
					// interval counts: with parameter 0.25 and distance 100, covered starts at 75.
					covered = (pA).distance
							* (1 - intersectParameter);

					MainFrame.getMaxNoDataDuration();

					Track runTrack;
					runTrack = new Track();

					double runTime;

					runTime = (pA).interval * (1 - intersectParameter);

					runTrack.addPoint(new TrackPoint(pA, pB, intersectParameter));

					double minSpeed,maxSpeed;

					minSpeed=pA.speed;
					maxSpeed=pA.speed;
					
					boolean finished;
					
					finished=false;

					// Stops at the finish crossing, at the last segment, or once covered passes
					// 1.2 times the run distance (600 for a distance of 500). A run stopped
					// without a finish crossing adds no row and no speed.
					for (p = n + 1; (p < k - 1) && (covered < 1.2 * (virtualRun).distance) && (finished==false); p++) {

						runTrack.addPoint(new TrackPoint(track
								.getPoint(p)));

						covered += (track).getPoint(p).distance;

						TrackPoint pA1, pB1;
						pA1 = (track).getPoint(p);
						pB1 = (track).getPoint(p + 1);
						
						minSpeed=Math.min(minSpeed,pA1.speed);
						maxSpeed=Math.max(maxSpeed,pA1.speed);
						
						
						if (Line2D.linesIntersect((virtualRun).finishLineA.longitude,
								(virtualRun).finishLineA.latitude,
								(virtualRun).finishLineB.longitude,
								(virtualRun).finishLineB.latitude, pA1.longitude, pA1.latitude, pB1.longitude,
								pB1.latitude)) {

							minSpeed=Math.min(minSpeed,pB1.speed);
							maxSpeed=Math.max(maxSpeed,pB1.speed);
							
							double intersectParameter2;

							intersectParameter2 = TrackPoint.intersectionParameter(pA1,
									pB1, (virtualRun).finishLineA,
									(virtualRun).finishLineB);

							runTrack.addPoint(new TrackPoint(pA1, pB1,
									intersectParameter2));

							// Only the part of the last segment up to the finish line is timed.
							runTime += (pA1).interval
									* intersectParameter2;

							runTrack.recalculate();

							// speeds are converted from m/s to knots
							speeds.add(new Double(
									(virtualRun).distance / runTime
											* 1000 * 1.9438444924406046));

							runCount++;

							// Runs are numbered from 1 in each call, so the third run of track A
							// is named A-3.
							runTrack.setName(track.name + "-" + (runCount));

							runTrack.setColor((track).color);

							generatedRuns.add(runTrack);

							// Speeds treat runTime as milliseconds (it is divided by 1000 for the
							// time column): a distance of 500 in 50000 ms is 10 per second, or
							// 19.44 knots. The second speed uses the recalculated run length, and
							// min and max are point speeds times the same factor.
							runTableModel
									.addRow(new TableRow(
											runTrack.name,
											track.color,
											runTrack.color,
											virtualRun.distance / runTime
													* 1000 * 1.9438444924406046,
											runTrack.totalDistance / runTime
													* 1000 * 1.9438444924406046,
											minSpeed * 1.9438444924406046,
											maxSpeed * 1.9438444924406046,
											(virtualRun).distance,
											runTrack.totalDistance, runTime / 1000, runTrack
													.getStart()));
							
							// Ends the inner loop only; the outer loop goes on from n+1, so every
							// start crossing begins its own run.
							finished=true;
						} else {
							runTime += track.getPoint(p).interval;
						}

					}

				}
			}
		}


		this.runCount = speeds.size();

		Object[] o;
		
		o=speeds.toArray();
		// Doubles sort ascending, so top speeds are read from the end. Speeds of 12, 15 and 9 give
		// 15, 12, 9, 0, 0 and an average of 13.5. A single run of 15 averages 7.5 because of the
		// zero padding.
		Arrays.sort(o);
		averageTopSpeed = 0;

		topSpeeds = new double[5];

		for (k = 0; k < 5; k++) {
			if (runCount > k) {
				topSpeeds[k] = ((Double) o[o.length - 1 - k]).doubleValue();
			} else {
				topSpeeds[k] = 0;
			}
		}

		double a=0;

		for (k = 0; k < 2; k++) {

			a += topSpeeds[k];
		}

		averageTopSpeed = a/2;
		
		// Lets the dialog show the new figures.
		runManager.refreshResults();

	}

	public void actionPerformed(ActionEvent evt) {

		if (((AbstractButton) evt.getSource()).getName().equalsIgnoreCase("addRuns")) {
			commitRuns();
		}
	}

	public void stateChanged(ChangeEvent e) {
		computeRuns();
	}

	public void onItemsAdded(TripleIntEvent evt) {
	}

	public void onItemsRemoved(TripleIntEvent evt) {
	}

	public void onItemsChanged(TripleIntEvent evt) {
	}

	/**
	 * Recomputes once if any reloaded point closes a segment that crosses the finish line. Start
	 * line crossings alone do not trigger it, and index 0 is skipped because it has no previous
	 * point.
	 */
	public void onItemsReloaded(TripleIntEvent evt) {

		for (int t = evt.firstIndex; t <= evt.lastIndex; t++) {

			if (t > 0) {
				GeoPoint2 pA, pB;

				boolean intersection = false;

				pA = (track).getPoint(t - 1);
				pB = (track).getPoint(t);

				if (Line2D.linesIntersect(
						(virtualRun).finishLineA.longitude,
						(virtualRun).finishLineA.latitude,
						(virtualRun).finishLineB.longitude,
						(virtualRun).finishLineB.latitude,
						pA.longitude, pA.latitude, pB.longitude, pB.latitude))

				{

					intersection = true;
				}

				if (intersection == true) {
					computeRuns();
					break;
				}
			}
		}
	}

	public void onAllChanged(TripleIntEvent evt) {
	}

	public void onReset(AppEvent evt) {
	}

}
