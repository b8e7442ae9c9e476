/*
 * Abstract overlay that draws the runs of the race data's "track" series over a base drawn by a
 * subclass. runVisibility holds one Boolean per run and is kept aligned with the series' items
 * through add and remove events. paintContent draws only the visible runs, each in its own colour.
 * The panel repaints on playback clock changes and opacity slider moves. Subclasses supply the
 * base painting, per-run painting and the reactions to opacity changes and new runs, and can call
 * updateIndexAndRatio to find where the playback time falls on a run.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class TrackOverlayPanel extends FpsPanel implements MarkListener,ChangeListener, PlayerListener {
	public TracksDisplayFrame displayFrame;
	public RaceData data;
	public PlaybackClock timeSource;
	public JSlider opacitySlider;

	


	public int currentIndex;
	public double currentFraction;

	public ArrayList runs;
	public ArrayList runVisibility;
	public ItemList trackLayer;
	private Date currentTime;
	public TrackOverlayPanel(PainterPool pool,RaceData data,
			PlaybackClock timeSource) {
		super(pool);
		this.data = data;
		this.timeSource = timeSource;
		this.trackLayer = data.getSeries("track");
		((trackLayer)).addMarkListener(this);
		currentTime = new Date();
		// Same list object as the series' items, so runs added to the series appear here directly.
		this.runs = ((trackLayer)).items;


		runVisibility = new ArrayList();

		displayFrame = new TracksDisplayFrame(this, trackLayer, runVisibility

		);

		addToZoneAt(new ParametersButton(displayFrame), 2, 2);

		
		
		// Opacity runs from 0 to 100 and starts at 50; each move calls onOpacityChanged and
		// repaints.
		opacitySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
		opacitySlider.setOpaque(false);
		opacitySlider.setPreferredSize(new Dimension(90, 15));
		opacitySlider.addChangeListener(this);
		addToZoneAt(opacitySlider, 0, 2);

		timeSource.addChangeListener(this);
		timeSource.addListener(this);

		// Every run already in the series starts visible.
		for (int t = 0; t < runs.size(); t++) {
			runVisibility.add(new Boolean(true));
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == timeSource) {
			repaint();
		}

		if (e.getSource() == opacitySlider) {
			onOpacityChanged();

			repaint();
		}
	}

	public void onItemsAdded(TripleIntEvent evt) {
		for (int t = evt.firstIndex; t <= evt.lastIndex; t++) {
			// Each insert at firstIndex pushes earlier inserts down, keeping the range in order.
			runVisibility.add(evt.firstIndex, new Boolean(true));
			// runs already holds the new items, since it is the series' own list.
			onRunAdded((Track)runs.get(t));
		}

		displayFrame.refresh();
		repaint();
		
	}

	public void onItemsRemoved(TripleIntEvent evt) {
		for (int t = evt.firstIndex; t <= evt.lastIndex; t++) {
			// Removes at firstIndex once per index: the range 2 to 4 drops the three entries at 2,
			// 3 and 4.
			runVisibility.remove(evt.firstIndex);
		}

		displayFrame.refresh();
		repaint();
	}

	public void paintContent(Graphics2D g) {
		super.paintContent(g);

		// While inactive, not even the base is drawn.
		if (active == false)
			return;

		paintTrackBase(g);

		// The smaller size bounds the loop in case the two lists differ in length.
		for (int t = 0; t < Math.min(runVisibility.size(), runs.size()); t++) {
			if (((Boolean) runVisibility.get(t)).booleanValue() == true) {
				Track run = (Track) runs.get(t);
				g.setColor(run.color);
				paintRun(g, run);
			}
		}
	}

	
	public abstract void onOpacityChanged();
	public abstract void onRunAdded(Track run);
	
	public abstract void paintTrackBase(Graphics2D g);
	public abstract void paintRun(Graphics2D g,Track run);
	
	
	/**
	 * Locates the playback time on the given run and stores the index of the
	 * current segment and the fraction along it, caching both on the run.
	 * 
	 * @modifies currentIndex, currentFraction
	 */
	public final void updateIndexAndRatio(Track run, long time) {
		currentTime = timeSource.toTrackTime(run, time);
		MemoEntry memo;

		memo = ((MemoEntry) run.getProperty("memoIndexAndRatio"));

		
		// The cache holds one entry per run and is keyed on the raw time argument, not on the
		// converted track time.
		if ((memo != null) && (memo.time == time)) {
			currentIndex = memo.index;
			currentFraction = memo.ratio;
		} else {

			// Before the run starts, the position is the first point; after it ends, it is the end
			// of the last segment with fraction 1.
			if (((run)).getStart().after(currentTime)) {
				currentIndex = 0;
				currentFraction = 0;
				
			} else if (run.getEnd().before(currentTime)) {
				currentIndex = ((run)).getPointCount() - 2;
				currentFraction = 1;
			} else {
				int low;
				int medium;
				int high;

				low = 0;
				high = ((run)).size() - 1;
				medium = (low + high) / 2;

				// binary search for the segment containing the current time
				while (low < high - 1) {
					if (((run)).getPoint(medium).time.after(currentTime)) {
						high = medium;
					} else {
						low = medium;
					}
					medium = (high + low) / 2;
				}

				currentIndex = low;
				currentFraction = ((double) (currentTime.getTime() - ((run)).getPoint(currentIndex).time
						.getTime()))
						/ (((run)).getPoint(currentIndex + 1).time.getTime() - ((run)).getPoint(
								currentIndex).time.getTime());

			}

			
			if (memo != null) {
				memo.update(time, currentIndex, currentFraction);
			} else {
				((run)).setProperty("memoIndexAndRatio",
						new MemoEntry(time, currentIndex, currentFraction));
			}
		}

	}

	/**
	 * Any model change only triggers a repaint.
	 */
	public void onModelChanged() {
		repaint();
	}

	/**
	 * The clock's span or a run's data changed: the runs are drawn again.
	 */
	public void onChanged() {
		onModelChanged();
	}

}
