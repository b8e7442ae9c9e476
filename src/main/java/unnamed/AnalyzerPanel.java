package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Jibe (type 0) or tack (type 1) analyser: one TripStatsPanel per track, all computed with the
 * settings of this panel against the wind direction, and computed again whenever the wind, the
 * settings or a track change.
 */
public final class AnalyzerPanel extends JPanel implements ManeuverSettings, ChangeListener, MarkListener
{
	private ItemList tracks;
	private PlaybackClock clock;
	private SliderModel wind;
	/**
	 * 0 for jibes, any other value for tacks; it also picks the prefix of the saved settings.
	 */
	private int type;

	private JTabbedPane tabs;
	// TripStatsPanels and their tracks, in the same order
	private ArrayList panels = new ArrayList();
	private ArrayList panelTracks = new ArrayList();

	private SpinnerNumberModel windowModel, lowSpeedModel, minEntryModel;
	private JCheckBox dopplerBox;
	private JButton htmlButton;
	private volatile boolean refreshPending = false;

	public AnalyzerPanel(MainFrame owner, ItemList tracks, PlaybackClock clock, SliderModel wind, int type)
	{
		this.tracks = tracks;
		this.clock = clock;
		this.wind = wind;
		this.type = type;

		String prefix = type == 0 ? "jibe" : "tack";
		// SpinnerNumberModel throws on a value outside min..max, so a stored setting must stay
		// within these ranges.
		windowModel = new SpinnerNumberModel(MainFrame.prefs.getDouble(prefix + "WindowDistance", 30.0), 1.0, 1000.0, 1.0);
		lowSpeedModel = new SpinnerNumberModel(MainFrame.prefs.getDouble(prefix + "LowSpeedLimit", 10.0), 0.0, 100.0, 0.5);
		minEntryModel = new SpinnerNumberModel(MainFrame.prefs.getDouble(prefix + "MinEntrySpeed", 2.0), 0.0, 50.0, 0.5);
		dopplerBox = new JCheckBox(Messages.getString("dopplerSpeed"), MainFrame.prefs.getBoolean(prefix + "Doppler", false));
		htmlButton = new JButton(Messages.getString("htmlButton"));

		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		settingsPanel.add(new JLabel(Messages.getString("maneuverWindow")));
		settingsPanel.add(new JSpinner(windowModel));
		settingsPanel.add(new JLabel(Messages.getString("lowSpeedLimit")));
		settingsPanel.add(new JSpinner(lowSpeedModel));
		settingsPanel.add(new JLabel(Messages.getString("minEntrySpeed")));
		settingsPanel.add(new JSpinner(minEntryModel));
		settingsPanel.add(dopplerBox);
		settingsPanel.add(htmlButton);

		windowModel.addChangeListener(this);
		lowSpeedModel.addChangeListener(this);
		minEntryModel.addChangeListener(this);
		dopplerBox.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				settingsChanged();
			}
		});
		htmlButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				exportHtml();
			}
		});

		tabs = new JTabbedPane();
		setLayout(new BorderLayout());
		add(settingsPanel, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);

		// Registered before the tabs exist, so the first call of each source refreshes nothing.
		wind.addChangeListener(this);
		for (int i = 0; i < tracks.items.size(); i++)
			addTrack((Track) tracks.items.get(i));
		// Tracks already in the list get their tabs from the loop above; later ones get theirs
		// through onItemsAdded.
		tracks.addMarkListener(this);
	}

	public final boolean useDoppler()
	{
		return dopplerBox.isSelected();
	}

	public final int maneuverType()
	{
		return type;
	}

	public final double windowDistance()
	{
		return windowModel.getNumber().doubleValue();
	}

	public final double lowSpeedLimit()
	{
		return lowSpeedModel.getNumber().doubleValue();
	}

	public final double minEntrySpeed()
	{
		return minEntryModel.getNumber().doubleValue();
	}

	private void addTrack(Track track)
	{
		// The panel reads its settings from this object, so each refresh uses the current spinner
		// values.
		TripStatsPanel tsp = new TripStatsPanel(track, this, clock, wind);
		panels.add(tsp);
		panelTracks.add(track);
		tabs.addTab(tsp.getName(), tsp);
	}

	private void removeTrack(Object track)
	{
		// Panels and tracks share an index, so the tab and both list entries are removed together;
		// a track with no tab is ignored.
		int k = panelTracks.indexOf(track);
		if (k < 0)
			return;
		tabs.remove((TripStatsPanel) panels.get(k));
		panels.remove(k);
		panelTracks.remove(k);
	}

	private void refreshAll()
	{
		for (int k = 0; k < panels.size(); k++)
			((TripStatsPanel) panels.get(k)).refresh();
	}

	/**
	 * Saves the settings and computes every track again.
	 */
	private void settingsChanged()
	{
		String prefix = type == 0 ? "jibe" : "tack";
		// The keys are the type prefix plus the setting name, such as jibeWindowDistance.
		MainFrame.prefs.putDouble(prefix + "WindowDistance", windowDistance());
		MainFrame.prefs.putDouble(prefix + "LowSpeedLimit", lowSpeedLimit());
		MainFrame.prefs.putDouble(prefix + "MinEntrySpeed", minEntrySpeed());
		MainFrame.prefs.putBoolean(prefix + "Doppler", useDoppler());
		refreshAll();
	}

	/**
	 * The wind direction or one of the settings spinners changed.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		// Wind steps are batched, while a settings change saves and refreshes at once.
		if (e.getSource() == wind)
			scheduleRefresh();
		else
			settingsChanged();
	}

	/**
	 * The wind dial's animation moves the wind from its own thread every 20 ms: the tables are
	 * computed again on the event thread, once for all the steps that came meanwhile.
	 */
	private void scheduleRefresh()
	{
		if (refreshPending)
			return;
		refreshPending = true;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Cleared before the refresh, so a wind step that arrives during it schedules one
				// more pass instead of being lost.
				refreshPending = false;
				refreshAll();
			}
		});
	}

	/**
	 * Every track's maneuver table, one after the other, in one HTML page.
	 */
	private void exportHtml()
	{
		String html = "<html><head><title>" + Messages.getString(type == 0 ? "jibeAnalyzor" : "tackAnalyzor") + "</title></head><body>";
		for (int k = 0; k < panels.size(); k++)
		{
			TripStatsPanel tsp = (TripStatsPanel) panels.get(k);
			// Each section is the tab name, then the panel's title, then a rule.
			html += "<h2>" + tsp.getName() + "</h2>" + tsp.getTitle() + "<br><hr>";
		}
		html += "</body></html>";
		FileExporter.saveInBackground(new TextFileSaver(html), 9, true);
	}

	// Track series: added tracks get a tab, removed ones lose it, changed ones are computed again.

	public final void onItemsAdded(TripleIntEvent e)
	{
		// The event range is inclusive, and indices past the end of the list are skipped.
		for (int i = e.firstIndex; i <= e.lastIndex && i < tracks.items.size(); i++)
			addTrack((Track) tracks.items.get(i));
	}

	public final void onItemsRemoved(TripleIntEvent e)
	{
		for (int i = e.firstIndex; i <= e.lastIndex && i < tracks.items.size(); i++)
			removeTrack(tracks.items.get(i));
	}

	public final void onItemsChanged(TripleIntEvent e)
	{
		for (int i = e.firstIndex; i <= e.lastIndex && i < tracks.items.size(); i++)
		{
			int k = panelTracks.indexOf(tracks.items.get(i));
			if (k >= 0)
			{
				((TripStatsPanel) panels.get(k)).refresh();
				// After the refresh, the tab title is taken again from the panel's name.
				tabs.setTitleAt(k, ((TripStatsPanel) panels.get(k)).getName());
			}
		}
	}

	/**
	 * Reloads, whole-list changes and resets leave the tabs as they are.
	 */
	public final void onItemsReloaded(TripleIntEvent e)
	{
	}

	public final void onAllChanged(TripleIntEvent e)
	{
	}

	public final void onReset(AppEvent e)
	{
	}
}
