/*
 * Tests virtual runs through the main frame. They set and reshape a run with synthetic mouse
 * events on the regatta map, save and reload it as a .vrun file, and check the virtual run
 * window's per-track runs and rider ranking. The @Before method loads three straight northbound
 * tracks, finds the RegattaPanel among the host's first five window slots and waits for the map to
 * stop moving, so screen positions stay stable. The @After method resets the tool, calls
 * setRunning(false) on any open virtual run dialog, clears runs and time limits and removes the
 * tracks. Places are given in metres east and north of LON, LAT.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Virtual runs (issue 12): a run set and adjusted with the map tools, saved to and read back from a
 * .vrun file, and the virtual run window's runs and ranking for tracks that cross its lines.
 */
public class VirtualRunTest
{
	static final double LON = -4.0, LAT = 48.0;
	/**
	 * Flat-earth scales: metres per degree of latitude, and per degree of longitude, which shrinks
	 * by cos(48°) to about 74 500.
	 */
	static final double M_LAT = 111317.09969219835, M_LON = M_LAT * Math.cos(Math.toRadians(LAT));

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MapTileController host;
	RaceData race;
	RegattaPanel view;
	Track quick, steady, shortOne;

	@Before
	public void tracks() throws Exception
	{
		Fixtures.program();
		host = Fixtures.host;
		race = host.data;
		// all going north from the same line: 1000 m at 5 m/s, 1000 m at 4 m/s 10 m further east, and
		// 400 m at 5 m/s 20 m further west
		quick = Fixtures.track("quick", Fixtures.line(LON, LAT, 0, 5, 201));
		steady = Fixtures.track("steady", Fixtures.line(LON + 10 / M_LON, LAT, 0, 4, 251));
		shortOne = Fixtures.track("short", Fixtures.line(LON - 20 / M_LON, LAT, 0, 5, 81));
		onEdt(new Runnable()
		{
			public void run()
			{
				race.addItem(quick);
				race.addItem(steady);
				race.addItem(shortOne);
			}
		});
		// view stays null if none of the first five slots holds a regatta map.
		for (int i = 0; i < 5 && view == null; i++)
			if (host.windowSlots.getView(i) instanceof RegattaPanel)
				view = (RegattaPanel) host.windowSlots.getView(i);
		settle();
	}

	@After
	public void clear() throws Exception
	{
		// Sets tool 0 so a run tool selected by a test does not stay active.
		host.setSelectedTool(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					if (all[i] instanceof VirtualRunDialog)
						((VirtualRunDialog) all[i]).setRunning(false);
				race.resetSeries("virtualRun");
				race.timeLimits.reset();
				race.removeItem(quick);
				race.removeItem(steady);
				race.removeItem(shortOne);
			}
		});
	}

	@Test
	public void runSetWithTheToolAndMovedWithTheAdjustTool() throws Exception
	{
		clickMenu("setVirtualRun");
		assertEquals(19, host.getSelectedTool());
		// The release is posted instead of waited for, because releasing opens the name dialog;
		// invokeAndWait would block until that dialog closed.
		drag(0, 100, 0, 600, false);
		// the release asks for the name
		JOptionPane pane = optionPane();
		((JTextField) find(pane, JTextField.class)).setText("Alpha");
		Fixtures.click(pane, "OK");
		ArrayList runs = race.getSeries("virtualRun").items;
		// Waits up to 5 s for the run to be marked complete.
		for (int i = 0; i < 100 && !((VirtualRun) runs.get(0)).complete; i++)
			Thread.sleep(50);
		assertEquals(1, runs.size());
		VirtualRun run = (VirtualRun) runs.get(0);
		assertEquals("Alpha", run.name);
		assertEquals(1, view.virtualRunViews.size());
		// The 8 m tolerance covers rounding map positions to whole pixels in screen().
		assertEquals(100, north(run.startPoint), 8);
		assertEquals(600, north(run.endpoint), 8);
		assertEquals(500, run.distance, 8);
		// the lines cross the course, 50 m wide
		assertEquals(50, run.width, 0);
		assertEquals(50, run.startLineA.distanceTo(run.startLineB), 0.5);
		// The start line's B end is level with the start point, within 3 m.
		assertEquals(north(run.startPoint), north(run.startLineB), 3);
		assertEquals(north(run.endpoint), north(run.finishLineA), 3);

		clickMenu("adjustVirtualRun");
		assertEquals(20, host.getSelectedTool());
		// the finish moved 100 m north
		drag(0, 600, 0, 700, true);
		assertEquals(700, north(run.endpoint), 8);
		assertEquals(100, north(run.startPoint), 8);
		assertEquals(700, north(run.finishLineB), 8);
		// the whole run moved 50 m east by its middle
		drag(0, 400, 50, 400, true);
		assertEquals(50, east(run.startPoint), 8);
		assertEquals(50, east(run.endpoint), 8);
		assertEquals(600, run.distance, 8);
		// a side line dragged out to 40 m from the middle
		double middle = east(run.startPoint), side = east(run.startLineA) > middle ? 1 : -1;
		// Starts 25 m from the middle, half the 50 m width, on that side line, and drags it to 40
		// m, so the width becomes 80 m.
		drag(middle + 25 * side, 300, middle + 40 * side, 300, true);
		assertEquals(80, run.width, 6);
		assertEquals(40 * side, east(run.finishLineA) - east(run.endpoint), 3);
	}

	@Test
	public void runSavedToVrunAndLoadedBack() throws Exception
	{
		VirtualRun run = addRun(70);
		run.scheduled = true;
		run.setStartTime(Fixtures.T0 + 10000);
		run.setFinishTime(Fixtures.T0 + 90000);
		// Characters that XML escapes are added to the name to check that it comes back unchanged.
		run.name += " & <co>";
		File file = new File(tmp.getRoot(), "lines.vrun");
		clickMenu("saveVirtualRun");
		Fixtures.choose(file);
		// Waits for the closing tag, so a partly written file is not read.
		waitFor(file, "</virtualRuns>");
		race.resetSeries("virtualRun");
		onEdt(new Runnable()
		{
			public void run()
			{
				// Time limits set before loading, so the test can check that loading leaves them
				// as they are.
				race.timeLimits.setTimeBounds(true);
				race.timeLimits.setStartTime(Fixtures.T0 + 5000);
			}
		});

		clickMenu("loadVirtualRun");
		Fixtures.choose(file);
		ArrayList runs = race.getSeries("virtualRun").items;
		for (int i = 0; i < 100 && runs.size() == 0; i++)
			Thread.sleep(50);
		assertEquals(1, runs.size());
		// the regatta's time limits are left as they were
		assertTrue(race.timeLimits.timeBounds);
		assertEquals(Fixtures.T0 + 5000, race.timeLimits.startTime);
		VirtualRun back = (VirtualRun) runs.get(0);
		assertNotSame(run, back);
		assertEquals("Beta & <co>", back.name);
		assertEquals(70, back.width, 0);
		GeoPoint2[] was = { run.startPoint, run.endpoint, run.startLineA, run.startLineB, run.finishLineA, run.finishLineB };
		GeoPoint2[] now = { back.startPoint, back.endpoint, back.startLineA, back.startLineB, back.finishLineA, back.finishLineB };
		for (int i = 0; i < was.length; i++)
		{
			// Each of the six points must come back within 1 cm in both directions.
			assertEquals(east(was[i]), east(now[i]), 0.01);
			assertEquals(north(was[i]), north(now[i]), 0.01);
		}
		assertTrue(back.scheduled);
		assertEquals(Fixtures.T0 + 10000, back.startTime);
		assertEquals(Fixtures.T0 + 90000, back.finishTime);
		assertEquals(1, view.virtualRunViews.size());
	}

	@Test
	public void runWithoutScheduleAfterAScheduledOneHasNone() throws Exception
	{
		String run = "<virtualRun><name>%s</name><start lon=\"-4\" lat=\"48\"/><finish lon=\"-4\" lat=\"48.01\"/><width>50</width>%s</virtualRun>";
		File file = tmp.newFile("two.vrun");
		Files.write(file.toPath(), ("<virtualRuns>" + String.format(run, "A", "<scheduled>yes</scheduled><startTime>5</startTime><finishTime>9</finishTime>")
				+ String.format(run, "B", "") + "</virtualRuns>").getBytes());
		MapTileController c = Fixtures.host();
		// Loads the file directly through the loader of the controller from Fixtures.host(),
		// without the menu.
		c.virtualRunLoader.load(file);
		VirtualRun b = (VirtualRun) c.data.getSeries("virtualRun").items.get(1);
		assertEquals("B", b.name);
		// B has no schedule elements, so it must keep the unset values instead of taking A's.
		assertTrue(!b.scheduled && b.startTime == -1 && b.finishTime == -1);
	}

	@Test
	public void windowGivesEachRidersRunsAndRanksTheFasterFirst() throws Exception
	{
		// no run yet: the window says so
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Queued later because the message it shows would otherwise block the test thread.
				Fixtures.frame.setVirtualRun(true);
			}
		});
		assertEquals(Messages.getString("noVirtualRun"), Fixtures.nextMessage());

		// The run goes from 102 to 602 m north, 500 m long.
		final VirtualRun run = addRun(50);
		clickMenu("launchVirtualRun");
		VirtualRunDialog window = (VirtualRunDialog) Fixtures.waitWindow(VirtualRunDialog.class);
		ArrayList panels = new ArrayList();
		collect(window, RunsPanel.class, panels);
		assertEquals(3, panels.size());
		// 500 m between the lines (off the track points) in 100 s and 125 s
		TableModel q = runsOf(panels, quick), s = runsOf(panels, steady), sh = runsOf(panels, shortOne);
		assertEquals(1, q.getRowCount());
		// Speeds are shown in knots, so 5 m/s appears as about 9.72.
		assertEquals(5 * 1.9438444924406046, ((CellData) q.getValueAt(0, 1)).value, 0.02);
		assertEquals(100, ((CellData) q.getValueAt(0, 7)).value, 0.2);
		assertEquals("quick-1", q.getValueAt(0, 0));
		assertEquals(1, s.getRowCount());
		assertEquals(4 * 1.9438444924406046, ((CellData) s.getValueAt(0, 1)).value, 0.02);
		assertEquals(125, ((CellData) s.getValueAt(0, 7)).value, 0.2);
		// never reaches the finish line
		assertEquals(0, sh.getRowCount());

		JTable riders = (JTable) find((Container) find(window, RidersPanel.class), JTable.class);
		assertEquals(3, riders.getRowCount());
		assertEquals("quick", riders.getValueAt(0, 0));
		assertEquals(5 * 1.9438444924406046, ((CellData) riders.getValueAt(0, 2)).value, 0.02);
		assertEquals("steady", riders.getValueAt(1, 0));
		assertEquals(4 * 1.9438444924406046, ((CellData) riders.getValueAt(1, 2)).value, 0.02);
		assertEquals("short", riders.getValueAt(2, 0));
		// short is ranked last, with 0 runs in column 1.
		assertEquals(0, riders.getValueAt(2, 1));

		// the runs go to the map as tracks of their own, which do not become riders
		Fixtures.click(panelOf(panels, quick), Messages.getString("addRuns"));
		ArrayList tracks = race.getSeries("track").items;
		final Track added = (Track) tracks.get(tracks.size() - 1);
		assertEquals("quick-1", added.name);
		assertEquals(3, riders.getRowCount());
		onEdt(new Runnable()
		{
			public void run()
			{
				race.removeItem(added);
			}
		});

		// only starts within the run's times count: quick starts at 20.4 s, steady at 25.5 s
		times(run, 22000, 200000);
		// Reads the same table models again, so the tables must update from the run's changes. A
		// window of 22 to 200 s leaves out quick's start at 20.4 s and keeps steady's at 25.5 s.
		assertEquals(0, q.getRowCount());
		assertEquals(1, s.getRowCount());
		assertEquals("steady", riders.getValueAt(0, 0));
		times(run, 0, 22000);
		assertEquals(1, q.getRowCount());
		assertEquals(0, s.getRowCount());

		// a finish moved past the ends of the tracks leaves no run
		onEdt(new Runnable()
		{
			public void run()
			{
				// Moves the finish to 1500 m north, past both 1000 m tracks.
				run.endpoint.setPosition(LON, LAT + 1500 / M_LAT);
			}
		});
		assertEquals(0, q.getRowCount());
		assertEquals(0, riders.getValueAt(0, 1));
	}

	VirtualRun addRun(double width) throws Exception
	{
		// Points at 102 and 602 m north fall between track points spaced 5 m and 4 m apart.
		final VirtualRun run = new VirtualRun(new GeoPoint2(LON, LAT + 102 / M_LAT), new GeoPoint2(LON, LAT + 602 / M_LAT), width, "Beta");
		onEdt(new Runnable()
		{
			public void run()
			{
				race.addItem(run);
			}
		});
		return run;
	}

	/** Limits the run to starts from start to finish ms after T0, on the event thread. */
	static void times(final VirtualRun run, final long start, final long finish) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				run.scheduled = true;
				run.setStartTime(Fixtures.T0 + start);
				run.setFinishTime(Fixtures.T0 + finish);
			}
		});
	}

	static RunsPanel panelOf(ArrayList panels, Track t)
	{
		// Panels are matched to tracks by identity.
		for (int i = 0; i < panels.size(); i++)
			if (((RunsPanel) panels.get(i)).track == t)
				return (RunsPanel) panels.get(i);
		throw new AssertionError("no runs of " + t.name);
	}

	static TableModel runsOf(ArrayList panels, Track t)
	{
		return ((JTable) find(panelOf(panels, t), JTable.class)).getModel();
	}

	/** Drags from the first place to the second (metres east and north of LON, LAT) on the map. */
	void drag(double x1, double y1, double x2, double y2, boolean waitRelease) throws Exception
	{
		int[] a = screen(x1, y1);
		int[] b = screen(x2, y2);
		// the tools see the place of the move before
		mouse(MouseEvent.MOUSE_MOVED, a);
		mouse(MouseEvent.MOUSE_MOVED, a);
		mouse(MouseEvent.MOUSE_PRESSED, a);
		// One drag to the midpoint, rounded down, and one to the end.
		mouse(MouseEvent.MOUSE_DRAGGED, new int[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2 });
		mouse(MouseEvent.MOUSE_DRAGGED, b);
		if (waitRelease)
			mouse(MouseEvent.MOUSE_RELEASED, b);
		else
			post(MouseEvent.MOUSE_RELEASED, b);
	}

	int[] screen(double x, double y)
	{
		// Converts from geographic position to projected point to screen pixels; the pixel values
		// are whole numbers.
		ProjectedPoint p = view.model.createTransformTo(new GeoPoint2(LON + x / M_LON, LAT + y / M_LAT));
		return new int[] { view.toScreenX(p.getX(), p.getY()), view.toScreenY(p.getX(), p.getY()) };
	}

	/** Waits until the map stops gliding and turning to its new tracks. */
	void settle() throws Exception
	{
		String last = "";
		// Reads the viewport and both rotations every 200 ms. It stops after three equal readings
		// in a row, or after 100 tries (about 20 s), without failing.
		for (int i = 0, still = 0; i < 100 && still < 3; i++)
		{
			Thread.sleep(200);
			String now = view.viewport + " " + view.getRotation() + " " + race.rotation.value;
			still = now.equals(last) ? still + 1 : 0;
			last = now;
		}
	}

	void mouse(int id, int[] s) throws Exception
	{
		onEdt(event(id, s));
	}

	void post(int id, int[] s)
	{
		SwingUtilities.invokeLater(event(id, s));
	}

	Runnable event(final int id, final int[] s)
	{
		return new Runnable()
		{
			public void run()
			{
				// Only drags carry the button-down modifier; every event reports button 1 and one
				// click.
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, s[0], s[1], 1, false, MouseEvent.BUTTON1));
			}
		};
	}

	static double east(GeoPoint2 g)
	{
		// Inverse of the flat scale; for example, 0.001° of latitude gives about 111.3 m north.
		return (g.longitude - LON) * M_LON;
	}

	static double north(GeoPoint2 g)
	{
		return (g.latitude - LAT) * M_LAT;
	}

	static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks the main menu's item of that name, on the event thread. */
	static void clickMenu(final String name) throws Exception
	{
		final JMenuBar bar = Fixtures.frame.getJMenuBar();
		onEdt(new Runnable()
		{
			public void run()
			{
				// Matches menu items by component name, not by text. It only looks at each
				// top-level menu's direct items, and getItem returns null for separators. Every
				// item that matches is clicked.
				for (int m = 0; m < bar.getMenuCount(); m++)
					for (int i = 0; i < bar.getMenu(m).getItemCount(); i++)
					{
						JMenuItem item = bar.getMenu(m).getItem(i);
						if (item != null && name.equals(item.getName()))
							item.doClick();
					}
			}
		});
	}

	/** The option pane of the next dialog that shows one. */
	static JOptionPane optionPane() throws Exception
	{
		// Polls up to 200 times every 50 ms, about 10 s.
		for (int n = 0; n < 200; n++)
		{
			Window[] all = Window.getWindows();
			for (int i = 0; i < all.length; i++)
				if (all[i] instanceof JDialog && all[i].isShowing() && find((Container) all[i], JOptionPane.class) != null)
					return (JOptionPane) find((Container) all[i], JOptionPane.class);
			Thread.sleep(50);
		}
		throw new AssertionError("no option pane shown");
	}

	static void waitFor(File f, String end) throws Exception
	{
		for (int n = 0; n < 200; n++)
		{
			// Reads the file as ISO-8859-1, trims it and checks the end tag, so a file still being
			// written is not accepted.
			if (f.exists() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").trim().endsWith(end))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError(f + " not written");
	}

	/** The first component of that class inside the container, depth first. */
	static Component find(Container c, Class kind)
	{
		ArrayList found = new ArrayList();
		collect(c, kind, found);
		return found.size() > 0 ? (Component) found.get(0) : null;
	}

	static void collect(Container c, Class kind, ArrayList found)
	{
		// Depth first, parents before their children; c itself is not tested.
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			if (kind.isInstance(c.getComponent(i)))
				found.add(c.getComponent(i));
			if (c.getComponent(i) instanceof Container)
				collect((Container) c.getComponent(i), kind, found);
		}
	}
}
