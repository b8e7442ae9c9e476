/*
 * Drives the program's main window through its menu bar to check speed results, sending them, and
 * the jibe and tack analysers. Tracks are built from lists of moves near longitude 3, latitude 43,
 * added to the race through ItemRemover, and remembered so the class teardown can remove them on
 * the event thread. The helpers walk component trees to reach tables, spinners and check boxes,
 * and onEdt flushes the event queue before returning, so reads see finished updates. The send test
 * starts a stub HTTP server as a separate process and points the JVM's http proxy properties at
 * it, restoring those properties and the stored preferences afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Speed results, sending them, and the jibe and tack analysers, as the Speed menu opens them.
 */
public class SpeedResultsTest
{
	/**
	 * Metres per second to knots, 3600/1852; the tables show speeds in knots, so a 12 m/s stretch
	 * reads about 23.33.
	 */
	private static final double KNOTS = 1.9438444924406046;
	private static MainFrame frame;
	/**
	 * Every track addTrack adds, so removeTracks can take them all out of the race once every test
	 * has run.
	 */
	private static ArrayList added = new ArrayList();

	@BeforeClass
	public static void start() throws Exception
	{
		// The same main window serves every test, so a test that changes a setting puts it back in
		// a finally block.
		frame = Fixtures.program();
	}

	@AfterClass
	public static void removeTracks() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < added.size(); i++)
					frame.data.removeItem((Track) added.get(i));
			}
		});
	}

	/** A track of one-second moves {compass bearing, m/s, seconds}, added to the race as a loaded track is. */
	private static Track addTrack(final String name, double[][] moves) throws Exception
	{
		ArrayList p = new ArrayList();
		// m is metres per degree of latitude; the points sit one second apart, and the third entry
		// of each is its index, so the first point is at 0.
		double lon = 3, lat = 43, m = 111317.09969219835;
		p.add(new double[] { lon, lat, 0 });
		// Each move {bearing, speed, seconds} adds one point per second; {90, 5, 200} adds 200
		// points, each 5 m east of the last.
		for (int k = 0; k < moves.length; k++)
			for (int s = 0; s < moves[k][2]; s++)
			{
				// A compass bearing runs clockwise from north, so sine gives the east part and
				// cosine the north part; 90 is due east.
				double b = Math.toRadians(moves[k][0]);
				// A degree of longitude is shorter by cos(43°); the factor is fixed at the start
				// latitude, not the current one.
				lon += moves[k][1] * Math.sin(b) / (m * Math.cos(Math.toRadians(43)));
				lat += moves[k][1] * Math.cos(b) / m;
				p.add(new double[] { lon, lat, p.size() });
			}
		final Track t = Fixtures.track(name, (double[][]) p.toArray(new double[0][]));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Added on the event thread, as ItemRemover updates the race's Swing-side lists.
				new ItemRemover(frame.data).addTrack(t);
			}
		});
		added.add(t);
		return t;
	}

	/** Chooses the item of the main window's menu bar with this name, as the user does. */
	private static void menu(String name) throws Exception
	{
		// Items are matched by component name, not by their text; the first match is clicked and
		// the search stops, and no match fails the test.
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
			{
				final JMenuItem item = bar.getMenu(i).getItem(j);
				if (item != null && name.equals(item.getName()))
				{
					onEdt(new Runnable()
					{
						public void run()
						{
							item.doClick();
						}
					});
					return;
				}
			}
		throw new AssertionError("no menu item " + name);
	}

	/**
	 * Does nothing; invokeAndWait of it returns only after every event queued before it has run.
	 */
	private static final Runnable NOTHING = new Runnable()
	{
		public void run()
		{
		}
	};

	/** Runs r on the event thread, then what it left queued there. */
	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
		// So work that r itself posts with invokeLater has also run when onEdt returns.
		SwingUtilities.invokeAndWait(NOTHING);
	}

	/**
	 * The first JFrame whose content pane is of that class and, when a title is given, bears that
	 * title; hidden frames are not skipped.
	 */
	private static Container contentOf(Class kind, String title)
	{
		Window[] all = Window.getWindows();
		for (int i = 0; i < all.length; i++)
			if (all[i] instanceof JFrame && kind.isInstance(((JFrame) all[i]).getContentPane())
					&& (title == null || title.equals(((JFrame) all[i]).getTitle())))
				return ((JFrame) all[i]).getContentPane();
		throw new AssertionError("no window of " + kind.getName());
	}

	/**
	 * Depth first; a match that is itself a container is still searched, and the same list is
	 * returned for chaining.
	 */
	private static ArrayList all(Container c, Class kind, ArrayList found)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (kind.isInstance(cs[i]))
				found.add(cs[i]);
			if (cs[i] instanceof Container)
				all((Container) cs[i], kind, found);
		}
		return found;
	}

	/**
	 * Compares getText of each match, so kind must be a button class or the cast fails.
	 */
	private static Component find(Container c, Class kind, String text)
	{
		ArrayList found = all(c, kind, new ArrayList());
		for (int i = 0; i < found.size(); i++)
			if (text.equals(((javax.swing.AbstractButton) found.get(i)).getText()))
				return (Component) found.get(i);
		throw new AssertionError("no " + text);
	}

	/** The value of column col of the speed results row of this track, category and run number. */
	private static double run(TableModel m, String track, String category, Object number, int col)
	{
		// Rows are keyed by track (column 0), category (1) and run number (2); the number is
		// compared with equals, so an Integer must be passed for an Integer cell.
		for (int r = 0; r < m.getRowCount(); r++)
			if (track.equals(m.getValueAt(r, 0)) && category.equals(m.getValueAt(r, 1)) && number.equals(m.getValueAt(r, 2)))
				return ((CellData) m.getValueAt(r, col)).value;
		throw new AssertionError("no run " + category + " " + number + " of " + track);
	}

	@Test
	public void bestRunsFindTheFastStretchAndRankTheRiders() throws Exception
	{
		// 200 s at 5 m/s, 250 s at 12 m/s from second 200, 200 s at 5 m/s; all eastward
		addTrack("speed-test", new double[][] { { 90, 5, 200 }, { 90, 12, 250 }, { 90, 5, 200 } });
		// A steady 6 m/s rider: slower than the 12 m/s stretch, so it must rank after it in every
		// category.
		addTrack("speed-test-slow", new double[][] { { 90, 6, 300 } });
		menu("speedResults");
		ArrayList tables = all(contentOf(SpeedResultsPanel.class, null), JTable.class, new ArrayList());
		TableModel runs = ((JTable) tables.get(0)).getModel();
		String[] categories = { "2 s", "10 s", "Nautical mile" };
		for (int i = 0; i < categories.length; i++)
		{
			// Column 3 is the run's speed in knots; every category's best run must lie inside the
			// 12 m/s stretch.
			assertEquals(categories[i], 12 * KNOTS, run(runs, "speed-test", categories[i], new Integer(1), 3), 0.05);
			// Column 6 is the run's start time in milliseconds; after T0 it must fall within the
			// fast stretch, 200 000 to 450 000.
			double start = run(runs, "speed-test", categories[i], new Integer(1), 6) - Fixtures.T0;
			assertTrue(categories[i] + " starts at " + start, start >= 200000 && start <= 450000);
		}
		// Column 4 is the run's distance: a nautical mile run covers about 1852 m.
		assertEquals(1852, run(runs, "speed-test", "Nautical mile", new Integer(1), 4), 12);
		// Column 5 is the run's duration in seconds.
		assertEquals(10, run(runs, "speed-test", "10 s", new Integer(1), 5), 0.01);
		// ranking per category: the faster rider before the slower
		TableModel ranking = ((JTable) tables.get(1)).getModel();
		// Ranking columns are category (0), rank (1) and rider (2); -1 means the row was not
		// found, which fails the assertion.
		int fast = -1, slow = -1;
		for (int r = 0; r < ranking.getRowCount(); r++)
			if ("2 s".equals(ranking.getValueAt(r, 0)) && "speed-test".equals(ranking.getValueAt(r, 2)))
				fast = ((Integer) ranking.getValueAt(r, 1)).intValue();
			else if ("2 s".equals(ranking.getValueAt(r, 0)) && "speed-test-slow".equals(ranking.getValueAt(r, 2)))
				slow = ((Integer) ranking.getValueAt(r, 1)).intValue();
		assertTrue(fast + " " + slow, fast > 0 && slow > fast);
	}

	/** A position spike makes two fast segments; the maximum speed filter must drop both. */
	@Test
	public void maximumSpeedFilterDropsASpike() throws Exception
	{
		// One second at 60 m/s north and one back south: 60 m/s is about 116.6 knots, so
		// unfiltered the best 2 s run is above 100.
		addTrack("spike-test", new double[][] { { 90, 5, 100 }, { 0, 60, 1 }, { 180, 60, 1 }, { 90, 5, 100 } });
		menu("speedResults");
		final SpeedResultsPanel panel = (SpeedResultsPanel) contentOf(SpeedResultsPanel.class, null);
		final TableModel runs = ((JTable) all(panel, JTable.class, new ArrayList()).get(0)).getModel();
		assertTrue(run(runs, "spike-test", "2 s", new Integer(1), 3) > 100);
		final JCheckBox filter = (JCheckBox) find(panel, JCheckBox.class, Messages.getString("maxSpeedFilter"));
		// The third spinner of the panel is taken as the speed limit the filter uses.
		final JSpinner limit = (JSpinner) all(panel, JSpinner.class, new ArrayList()).get(2);
		try
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					filter.setSelected(true);
					limit.setValue(new Double(30));
				}
			});
			Fixtures.click(panel, Messages.getString("computeResults"));
			// With the spike dropped, the best 2 s run is the 5 m/s legs, about 9.72 knots.
			assertEquals(5 * KNOTS, run(runs, "spike-test", "2 s", new Integer(1), 3), 0.05);
		}
		finally
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					filter.setSelected(false);
					limit.setValue(new Double(60));
					// Recomputing with the filter off leaves the shared panel as later tests
					// expect it.
					panel.computeResults();
				}
			});
		}
	}

	/** The cubic spline mode over a window of more than 10 one-second samples. */
	@Test
	public void cubicSplineTakesWindowsOverTenSeconds() throws Exception
	{
		// Every point gets the same Doppler speed, so any window the spline mode takes must give
		// exactly 5.
		Track t = Fixtures.track("spline-test", Fixtures.line(3, 43, 90, 5, 30));
		for (int i = 0; i < t.getPointCount(); i++)
			t.getPoint(i).dopplerSpeed = 5;
		ArrayList runs = SegmentCalculator.computeSegmentsByMode(t, 2, 12, false, 1, 1, false, true, false, 0, false, 0);
		assertEquals(5, ((Segment) runs.get(0)).speed, 1e-6);
	}

	@Test
	public void analysersListJibesAndTacksWithEntryAndExitSpeeds() throws Exception
	{
		// legs east and west; with the wind set at 0, along the legs, turns through south are jibes
		// and turns through north tacks
		double[][] jibeEastToWest = { { 120, 5, 1 }, { 150, 5, 1 }, { 180, 5, 1 }, { 210, 5, 1 }, { 240, 5, 1 } };
		double[][] tackWestToEast = { { 300, 5, 1 }, { 330, 5, 1 }, { 0, 5, 1 }, { 30, 5, 1 }, { 60, 5, 1 } };
		ArrayList moves = new ArrayList();
		// The legs' speeds 9, 7, 8 and 6 m/s are the entry and exit speeds the turns between them
		// should show.
		moves.add(new double[] { 90, 9, 60 });
		moves.addAll(java.util.Arrays.asList(jibeEastToWest));
		moves.add(new double[] { 270, 7, 60 });
		moves.addAll(java.util.Arrays.asList(tackWestToEast));
		moves.add(new double[] { 90, 8, 60 });
		moves.addAll(java.util.Arrays.asList(jibeEastToWest));
		moves.add(new double[] { 270, 6, 60 });
		addTrack("maneuver-test", (double[][]) moves.toArray(new double[0][]));
		// Both analysers are opened before the wind changes, so both must follow the new wind.
		menu("jibeAnalyzor");
		menu("tackAnalyzor");
		onEdt(new Runnable()
		{
			public void run()
			{
				// as the wind dial sets it
				frame.data.rotation.setAngle(0);
			}
		});
		// the dial swings the wind to its new value for a few seconds; the analysers follow it
		double last = Double.NaN;
		// Polls every 300 ms, up to 30 s, until the wind value stops changing between two polls.
		for (int i = 0; i < 100 && frame.data.rotation.value != last; i++)
		{
			last = frame.data.rotation.value;
			Thread.sleep(300);
		}
		// Lets the analysers' refresh, queued by the last wind change, finish before their tables
		// are read.
		onEdt(NOTHING);
		double[][] jibes = maneuvers(Messages.getString("jibeAnalyzor"));
		double[][] tacks = maneuvers(Messages.getString("tackAnalyzor"));
		// The two east-to-west turns through south are jibes; the single west-to-east turn through
		// north is the tack.
		assertEquals(2, jibes.length);
		assertEquals(1, tacks.length);
		// {entry, exit} in m/s: the speed of the legs before and after each turn
		assertEquals(9, jibes[0][0], 0.05);
		assertEquals(7, jibes[0][1], 0.05);
		assertEquals(8, jibes[1][0], 0.05);
		assertEquals(6, jibes[1][1], 0.05);
		assertEquals(7, tacks[0][0], 0.05);
		assertEquals(8, tacks[0][1], 0.05);
		// width: the turn's diameter (5 m steps turning 30 degrees); run length: since the tack
		assertEquals(19.3, jibes[1][2], 1.5);
		// Width: 5 m chords turning 30° lie on a circle of radius 5 / (2 sin 15°) ≈ 9.66 m, so
		// diameter ≈ 19.3. Run length: 480 m of the 8 m/s leg plus 25 m of tack steps ≈ 505.
		assertEquals(505, jibes[1][3], 15);

		// a jibe entered slower than the minimum entry speed (m/s) is not listed
		final JSpinner minEntry = (JSpinner) all(contentOf(AnalyzerPanel.class, Messages.getString("jibeAnalyzor")), JSpinner.class,
				new ArrayList()).get(2);
		final Object before = minEntry.getValue();
		onEdt(new Runnable()
		{
			public void run()
			{
				// 8.5 sits between the two jibe entries, 9 and 8, so only the first jibe stays.
				minEntry.setValue(new Double(8.5));
			}
		});
		try
		{
			jibes = maneuvers(Messages.getString("jibeAnalyzor"));
			assertEquals(1, jibes.length);
			assertEquals(9, jibes[0][0], 0.05);
		}
		finally
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					minEntry.setValue(before);
				}
			});
		}
	}

	/** The exit speed is that of the point where the window after the turn fills; times show in tenths. */
	@Test
	public void jibeExitSpeedIsTakenWhereTheWindowFills() throws Exception
	{
		// 7 m/s for 2 s after the jibe, then 11 m/s: the 30 m window fills on the first fast point
		Track t = addTrack("exit-test", new double[][] { { 90, 9, 60 }, { 120, 5, 1 }, { 150, 5, 1 }, { 180, 5, 1 }, { 210, 5, 1 },
				{ 240, 5, 1 }, { 270, 7, 2 }, { 270, 11, 60 } });
		menu("jibeAnalyzor");
		// The analyser's content pane doubles as the settings a TripStatsPanel reads.
		ManeuverSettings settings = (ManeuverSettings) contentOf(AnalyzerPanel.class, Messages.getString("jibeAnalyzor"));
		SliderModel wind = new SliderModel();
		// An array, so the anonymous runnable can hand the model back to the test.
		TableModel[] m = new TableModel[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				// A standalone TripStatsPanel with its own clock and wind model, built on the
				// event thread as it creates Swing components.
				m[0] = ((JTable) all(new TripStatsPanel(t, settings, new PlaybackClock(), wind), TrackTable.class, new ArrayList()).get(0)).getModel();
			}
		});
		// Column 7 is the exit speed: 11, not the 7 m/s of the first two seconds after the turn.
		assertEquals(11, ((CellData) m[0].getValueAt(0, 7)).value, 0.05);
		// 4.96 rounds to the whole number "5" here.
		assertEquals("5", TimeFormat.formatRoundedD(4.96));
	}

	/** {entry speed, exit speed, width, run length} of each maneuver the analyser with this title lists for maneuver-test. */
	private static double[][] maneuvers(String title)
	{
		// The analyser shows one tab per track, named after it.
		JTabbedPane tabs = (JTabbedPane) all(contentOf(AnalyzerPanel.class, title), JTabbedPane.class, new ArrayList()).get(0);
		int k = tabs.indexOfTab("maneuver-test");
		// Columns read: 6 entry speed, 7 exit speed, 3 width, 13 run length.
		TableModel m = ((JTable) all((Container) tabs.getComponentAt(k), TrackTable.class, new ArrayList()).get(0)).getModel();
		double[][] speeds = new double[m.getRowCount()][];
		for (int r = 0; r < speeds.length; r++)
			speeds[r] = new double[] { ((CellData) m.getValueAt(r, 6)).value, ((CellData) m.getValueAt(r, 7)).value,
					((CellData) m.getValueAt(r, 3)).value, ((CellData) m.getValueAt(r, 13)).value };
		return speeds;
	}

	@Test
	public void sendingResultsReachesTheServerOrGivesTheError() throws Exception
	{
		addTrack("send-test", new double[][] { { 90, 10, 30 } });
		menu("speedResults");
		SpeedResultsPanel panel = (SpeedResultsPanel) contentOf(SpeedResultsPanel.class, null);
		int port = freePort();
		// Runs the stub as a single Java source file on the free port; its output is discarded.
		Process server = new ProcessBuilder("java", "stubs/ResultsServer.java", "" + port).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		String[] props = { "http.proxyHost", "http.proxyPort" };
		// Proxy properties and the four stored preferences are saved here so the finally block can
		// restore or clear each of them.
		String[] saved = { System.getProperty(props[0]), System.getProperty(props[1]) };
		String[] keys = { "login", "pass", "serverAddress", "serverAddress2" };
		String[] savedPrefs = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			savedPrefs[i] = MainFrame.prefs.get(keys[i], null);
		try
		{
			// Waits up to 30 s for the stub to accept connections.
			for (int i = 0; i < 300 && !answers(port); i++)
				Thread.sleep(100);
			// With the proxy set to the stub, requests to the example hosts reach the stub, which
			// records each one as "POST <url>" followed by its body.
			System.setProperty(props[0], "localhost");
			System.setProperty(props[1], "" + port);
			String address = "http://results-server.example/results.php";
			String message = (String) send(panel, address);
			assertTrue(message, message.contains("Message from server " + address));
			// After sending, no password is stored in the preferences.
			assertNull(MainFrame.prefs.get("pass", null));
			String stored = status(port);
			assertTrue(stored, stored.contains("POST " + address + "\nspeedResults=" + panel.buildResults("rider", "secret")));
			// 10 m/s is 19.44 knots; the run line is tab-separated: track, category, run number,
			// speed.
			assertTrue(stored, stored.contains("send-test\t2 s\t1\t19.44\t"));
			// A second post, to the log address, follows the results post.
			assertTrue(stored, stored.contains("POST http://results-log.example/log/log.php\nuserLogin="));

			// Localhost is in Java's default nonProxyHosts, so this request skips the stub and
			// hits a port with no listener, giving the connection error.
			address = "http://localhost:" + freePort() + "/results.php";
			assertEquals("Error when connecting to " + address + "\n", send(panel, address));
		}
		finally
		{
			for (int i = 0; i < props.length; i++)
				if (saved[i] == null)
					System.clearProperty(props[i]);
				else
					System.setProperty(props[i], saved[i]);
			for (int i = 0; i < keys.length; i++)
				if (savedPrefs[i] == null)
					MainFrame.prefs.remove(keys[i]);
				else
					MainFrame.prefs.put(keys[i], savedPrefs[i]);
			server.destroy();
		}
	}

	/** Opens the send dialog from the panel's button, sends to the first server only, returns the message shown. */
	private static Object send(SpeedResultsPanel panel, String address) throws Exception
	{
		// Clicked from another thread, as the send dialog may block the click until it closes.
		clickLater(panel, Messages.getString("sendResults"));
		Container dialog = (Container) Fixtures.waitWindow(SendResultsDialog.class);
		ArrayList fields = all(dialog, JTextField.class, new ArrayList());
		ArrayList boxes = all(dialog, JCheckBox.class, new ArrayList());
		((JTextField) fields.get(0)).setText("rider");
		((JPasswordField) fields.get(1)).setText("secret");
		((JTextField) fields.get(2)).setText(address);
		((JCheckBox) boxes.get(0)).setSelected(true);
		((JCheckBox) boxes.get(1)).setSelected(false);
		clickLater(dialog, Messages.getString("sendButton"));
		// Waits for the message the program shows after the send.
		Object message = Fixtures.nextMessage();
		// the log post follows the message; wait until the dialog has finished
		onEdt(NOTHING);
		return message;
	}

	/**
	 * An exception thrown here ends only the new thread, not the test.
	 */
	private static void clickLater(final Container c, final String text)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					Fixtures.click(c, text);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	/**
	 * Binds port 0 for an unused port and closes it at once; another process may take the port
	 * before it is used.
	 */
	private static int freePort() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * True once a TCP connection to the port succeeds.
	 */
	private static boolean answers(int port)
	{
		try
		{
			new Socket("localhost", port).close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static String status(int port) throws Exception
	{
		// Proxy.NO_PROXY keeps this request direct, despite the http proxy properties pointing at
		// the same server.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/status").openConnection(Proxy.NO_PROXY);
		InputStream in = c.getInputStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}
}
