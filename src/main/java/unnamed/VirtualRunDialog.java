package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Window of the virtual run results: the riders summary on top, then one runs panel per track,
 * all measured against the current (last defined) virtual run.
 */
public class VirtualRunDialog extends JFrame implements MarkListener
{
	private RaceData data;
	private ItemList virtualRuns;
	private ItemList tracks;
	private PlaybackClock clock;

	private RidersPanel ridersPanel;
	private Box runsBox;
	private VirtualRun run;
	// one RunsPanel per rider track, in the order they were added
	private ArrayList runsPanels = new ArrayList();
	// runs committed by the panels; they come back as new tracks and must not become riders
	private ArrayList committedRuns = new ArrayList();
	private boolean running = false;

	public VirtualRunDialog(MainFrame owner, RaceData data, ItemList virtualRuns, ItemList tracks, PlaybackClock clock)
	{
		super(Messages.getString("virtualRuns"));
		this.data = data;
		this.virtualRuns = virtualRuns;
		this.tracks = tracks;
		this.clock = clock;

		ridersPanel = new RidersPanel();
		ridersPanel.setPreferredSize(new Dimension(800, 250));
		ridersPanel.setAlignmentX(0f);
		runsBox = Box.createVerticalBox();
		runsBox.setAlignmentX(0f);

		Box content = Box.createVerticalBox();
		content.add(ridersPanel);
		content.add(runsBox);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(content), BorderLayout.CENTER);
		// Closing only hides the window through setRunning(false), which also releases the panels.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent e)
			{
				setRunning(false);
			}
		});
		tracks.addMarkListener(this);
		setSize(850, 700);
	}

	/**
	 * true builds the panels for the current virtual run and shows the window; false hides it and
	 * lets the panels go.
	 */
	public final void setRunning(boolean onOff)
	{
		running = onOff;
		// Clearing first lets setRunning(true) be called again (as onReset does) without doubling
		// the panels.
		clearPanels();
		if (onOff)
		{
			// The last virtual run in the list is the current one; an empty list gives null.
			run = virtualRuns.items.size() > 0 ? (VirtualRun) virtualRuns.items.get(virtualRuns.items.size() - 1) : null;
			if (run == null)
			{
				// Reset so track events are ignored while no run is shown.
				running = false;
				MainFrame.showInfo(Messages.getString("noVirtualRun"));
				setVisible(false);
				return;
			}
			for (int i = 0; i < tracks.items.size(); i++)
			{
				Object item = tracks.items.get(i);
				// Runs the panels committed come back as tracks and are not riders.
				if (item instanceof Track && !committedRuns.contains(item))
					addRider((Track) item);
			}
			validate();
			setVisible(true);
		}
		else
		{
			setVisible(false);
		}
	}

	private void addRider(Track track)
	{
		RunsPanel rp = new RunsPanel(this, data, tracks, track, run, this, clock);
		rp.setAlignmentX(0f);
		runsPanels.add(rp);
		runsBox.add(rp);
		ridersPanel.addRunPanel(rp);
		// A moved start or finish line recomputes the runs.
		run.addChangeListener(rp, false);
		runsBox.revalidate();
	}

	private void removeRider(RunsPanel rp)
	{
		// Both listeners are removed so the run and the track no longer reach the dropped panel.
		run.removeChangeListener(rp);
		rp.track.removeMarkListener(rp);
		runsPanels.remove(rp);
		runsBox.remove(rp);
		ridersPanel.removeRunPanel(rp);
		runsBox.revalidate();
		runsBox.repaint();
	}

	private void clearPanels()
	{
		// Taken from the end, since removeRider shrinks the list.
		while (runsPanels.size() > 0)
			removeRider((RunsPanel) runsPanels.get(runsPanels.size() - 1));
	}

	/**
	 * Called by a runs panel for each run it hands to the map.
	 */
	public final void addRun(Track t)
	{
		committedRuns.add(t);
	}

	/**
	 * Called by a runs panel after it has recomputed its runs.
	 */
	public final void refreshResults()
	{
		ridersPanel.refreshRows();
	}

	// Track series: new tracks become riders, removed ones leave.

	public final void onItemsAdded(TripleIntEvent e)
	{
		if (!running)
			return;
		// Bounded by the list size as well as the event range.
		for (int i = e.firstIndex; i <= e.lastIndex && i < tracks.items.size(); i++)
		{
			Object item = tracks.items.get(i);
			if (item instanceof Track && !committedRuns.contains(item))
				addRider((Track) item);
		}
	}

	public final void onItemsRemoved(TripleIntEvent e)
	{
		// Not gated on running, so committed runs are forgotten even while the window is hidden.
		for (int i = e.firstIndex; i <= e.lastIndex && i < tracks.items.size(); i++)
		{
			Object item = tracks.items.get(i);
			committedRuns.remove(item);
			// Backwards, as removeRider removes from runsPanels during the loop.
			for (int k = runsPanels.size() - 1; k >= 0; k--)
				if (((RunsPanel) runsPanels.get(k)).track == item)
					removeRider((RunsPanel) runsPanels.get(k));
		}
	}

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
		// Rebuilds every panel against the run that is now last in the list.
		if (running)
			setRunning(true);
	}
}
