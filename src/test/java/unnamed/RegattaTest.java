package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Regattas (issue 10): a course built with the map's mark tools, its steps, the ranking and step
 * details of tracks that sail it, and the course saved to and read back from a .regatta file.
 */
public class RegattaTest
{
	/**
	 * Metres per degree of latitude, and of longitude at 43°: 111317 × cos 43° ≈ 81413 m. So 250 m
	 * east is 250 / 81413 ≈ 0.00307°.
	 */
	static final double LON = 5.0, LAT = 43.0;
	static final double M_LAT = 111317.09969219835, M_LON = M_LAT * Math.cos(Math.toRadians(LAT));

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static MapTileController host;
	static RaceData race;
	static RegattaPanel view;
	static Track fast, slow, astray;

	@BeforeClass
	public static void course() throws Exception
	{
		Fixtures.program();
		host = Fixtures.host;
		race = host.data;
		onEdt(new Runnable()
		{
			public void run()
			{
				race.timeLimits.reset();
				race.resetSeries("steps");
			}
		});
		// three boats going north from the same place at the same time: 1000 m at 5 and 4 m/s, and
		// one 250 m further east
		fast = Fixtures.track("fast", Fixtures.line(LON, LAT, 0, 5, 201));
		slow = Fixtures.track("slow", Fixtures.line(LON, LAT, 0, 4, 251));
		astray = Fixtures.track("astray", Fixtures.line(LON + 250 / M_LON, LAT, 0, 5, 201));
		onEdt(new Runnable()
		{
			public void run()
			{
				race.addItem(fast);
				race.addItem(slow);
				race.addItem(astray);
			}
		});
		view = findView();
		settleWind();
		// start line at 100 m; an upwind buoy 100 m west at 400 m, its gate reaching 230 m east (the
		// wind is pi/2 for boats going north); a downwind buoy 100 m east at 700 m, its gate reaching
		// 230 m west; the finish line at 900 m
		drag(10, -300, 100, 300, 100);
		click(12, -100, 400);
		click(13, 100, 700);
		drag(10, -300, 900, 300, 900);
		host.setSelectedTool(0);
		// the four marks become the steps through the definer's add-step button
		RegattaEditPanel editor = (RegattaEditPanel) open("defineRegatta", RegattaEditPanel.class);
		final JList marksList = (JList) find(editor, JList.class, 0);
		onEdt(new Runnable()
		{
			public void run()
			{
				marksList.setSelectionInterval(0, 3);
			}
		});
		Fixtures.click(editor, Messages.getString("addStep"));
		toEnd();
	}

	static void toEnd() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				race.replay.goToEnd();
			}
		});
	}

	@AfterClass
	public static void clear() throws Exception
	{
		host.setSelectedTool(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				race.timeLimits.reset();
				race.resetSeries("steps");
				race.removeItem(fast);
				race.removeItem(slow);
				race.removeItem(astray);
				// Closes every frame but the main one, so that frames opened here do not carry
				// over to other test classes.
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					if (all[i] instanceof JFrame && all[i] != Fixtures.frame)
						all[i].setVisible(false);
			}
		});
	}

	@Test
	public void markToolsAndAddStepBuildTheCourse() throws Exception
	{
		ArrayList marks = race.getSeries("steps").items;
		assertEquals(4, marks.size());
		assertTrue(marks.get(0) instanceof Door);
		assertTrue(marks.get(1) instanceof UpwindBuoy);
		assertTrue(marks.get(2) instanceof DownwindBuoy);
		assertTrue(marks.get(3) instanceof Door);
		Door start = (Door) marks.get(0);
		assertEquals(-300, east(start.firstEndpoint), 15);
		assertEquals(300, east(start.secondEndpoint), 15);
		assertEquals(100, north(start.secondEndpoint), 15);
		assertEquals(400, north(((BuoyMark) marks.get(1)).center), 15);
		// each mark is shown on the map
		assertEquals(4, view.markViews.size());
		assertEquals(4, race.timeLimits.items.size());
		for (int i = 0; i < 4; i++)
			assertSame(marks.get(i), race.timeLimits.getStep(i).mark);
	}

	@Test
	public void otherMarkToolsAddMarksAndAdjustMovesThem() throws Exception
	{
		ArrayList marks = race.getSeries("steps").items;
		// beyond the boats' finish, so the ranking does not change
		drag(11, 0, 1200, 50, 1200);
		drag(22, 0, 1500, 80, 1500);
		click(14, 0, 1800);
		click(15, 150, 1800);
		assertEquals(8, marks.size());
		assertEquals(ProximityPoint.class, marks.get(4).getClass());
		assertEquals(50, ((ProximityPoint) marks.get(4)).radius, 5);
		assertEquals(EscapeZone.class, marks.get(5).getClass());
		assertEquals(80, ((EscapeZone) marks.get(5)).radius, 5);
		assertTrue(marks.get(6) instanceof PortBuoy);
		assertTrue(marks.get(7) instanceof StarboardBuoy);
		assertEquals(8, view.markViews.size());

		// adjust marks: the port buoy dragged 100 m north
		zoomOn(0, 1800);
		host.setSelectedTool(16);
		int[] a = screen(0, 1800);
		int[] b = screen(0, 1900);
		mouse(MouseEvent.MOUSE_MOVED, a);
		mouse(MouseEvent.MOUSE_MOVED, a);
		mouse(MouseEvent.MOUSE_PRESSED, a);
		mouse(MouseEvent.MOUSE_DRAGGED, b);
		mouse(MouseEvent.MOUSE_RELEASED, b);
		host.setSelectedTool(0);
		assertEquals(1900, north(((BuoyMark) marks.get(6)).center), 15);
		assertEquals(1800, north(((BuoyMark) marks.get(7)).center), 15);

		// the definer removes the selected marks, from the map too
		RegattaEditPanel editor = (RegattaEditPanel) open("defineRegatta", RegattaEditPanel.class);
		final JList marksList = (JList) find(editor, JList.class, 0);
		onEdt(new Runnable()
		{
			public void run()
			{
				// Selects the four marks added above. The first four, the course, stay for the
				// other tests.
				marksList.setSelectionInterval(4, 7);
			}
		});
		Fixtures.click(editor, Messages.getString("removeMarks"));
		assertEquals(4, marks.size());
		assertEquals(4, view.markViews.size());
	}

	@Test
	public void performerRanksFinishersByTimeAndStepDetailsShowTheirTimes() throws Exception
	{
		hide(PerformerPanel.class);
		open("defineAndObserve", RegattaEditPanel.class);
		JTable ranking = (JTable) find(open(null, PerformerPanel.class), JTable.class, 0);
		assertEquals("fast", ranking.getValueAt(0, 1));
		assertEquals(Messages.getString("completed"), ranking.getValueAt(0, 2));
		assertEquals("slow", ranking.getValueAt(1, 1));
		assertEquals(Messages.getString("completed"), ranking.getValueAt(1, 2));
		// the race starts with the first boat over the start line: the slow one finishes 45 s later
		assertEquals(45, seconds((String) ranking.getValueAt(1, 4)), 2);
		// the boat that passes east of the upwind buoy's gate stops at step 1
		assertEquals("astray", ranking.getValueAt(2, 1));
		assertEquals("Step 1", ranking.getValueAt(2, 2));

		JTable details = (JTable) find(open("stepDetails", ContestResultsPanel.class), JTable.class, 0);
		assertEquals(5, details.getColumnCount());
		String[] fastFinish = cell(details, "fast", 4).split("\n");
		String[] slowFinish = cell(details, "slow", 4).split("\n");
		// Each boat is timed from its own crossing: 180 − 20 = 160 s, and 225 − 25 = 200 s.
		assertEquals(160, seconds(fastFinish[1]), 2);
		assertEquals(200, seconds(slowFinish[1]), 2);
		// behind the first boat at the finish
		assertEquals(45, seconds(slowFinish[2].substring(1)), 2);
		assertEquals("--", cell(details, "astray", 2));
	}

	@Test
	public void inSynchroReplayEachBoatIsTimedFromItsOwnStart() throws Exception
	{
		JTable ranking = (JTable) find(open("observeRegatta", PerformerPanel.class), JTable.class, 0);
		JTable details = (JTable) find(open("stepDetails", ContestResultsPanel.class), JTable.class, 0);
		Fixtures.click(Fixtures.frame, "Synchro");
		try
		{
			toEnd();
			assertTrue(race.replay.isReplaying());
			// the slow boat crossed the start line 5 s later: 200 s on the course, 40 s behind
			assertEquals(200, seconds((String) ranking.getValueAt(1, 3)), 2);
			// Here the gap is 200 − 160 = 40 s, not the 45 s of the shared start.
			assertEquals(40, seconds((String) ranking.getValueAt(1, 4)), 2);
			assertEquals(40, seconds(cell(details, "slow", 4).split("\n")[2].substring(1)), 2);
		}
		finally
		{
			Fixtures.click(Fixtures.frame, "Synchro");
			toEnd();
		}
	}

	@Test
	public void timeLimitsSetInTheDefinerLeaveOutEarlierCrossings() throws Exception
	{
		RegattaEditPanel editor = (RegattaEditPanel) open("defineRegatta", RegattaEditPanel.class);
		final JCheckBox bounds = (JCheckBox) find(editor, JCheckBox.class, 0);
		JTable ranking = (JTable) find(open("observeRegatta", PerformerPanel.class), JTable.class, 0);
		try
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					bounds.doClick();
				}
			});
			// from 22 s, after the fast boat crossed the start line (20 s) but before the slow one (25 s)
			setTime(editor, 0, Fixtures.T0 + 22000);
			setTime(editor, 1, Fixtures.T0 + 3600000);
			assertTrue(race.timeLimits.timeBounds);
			assertEquals(Fixtures.T0 + 22000, race.timeLimits.startTime);
			assertEquals("slow", ranking.getValueAt(0, 1));
			assertEquals(Messages.getString("completed"), ranking.getValueAt(0, 2));
			assertEquals(Messages.getString("notStarted"), ranking.getValueAt(2, 2));
		}
		finally
		{
			// The bounds are switched off again so that later tests see the full ranking; the
			// assert after this block checks it.
			onEdt(new Runnable()
			{
				public void run()
				{
					bounds.doClick();
				}
			});
		}
		assertEquals("fast", ranking.getValueAt(0, 1));
	}

	@Test
	public void regattaSavedAndLoadedBackHasTheSameMarksAndSteps() throws Exception
	{
		// A copy, because loading refills the same list that loaded refers to. The old marks are
		// kept here to check that new objects replace them.
		ArrayList marks = (ArrayList) race.getSeries("steps").items.clone();
		File file = new File(tmp.getRoot(), "course.regatta");
		clickMenu("saveRegatta");
		Fixtures.choose(file);
		waitFor(file, "</regatta>");
		File marksOnly = tmp.newFile("marks.regatta");
		// A file with the marks and no steps, read back at the end.
		host.marksSaver.save(marksOnly);

		clickMenu("loadRegatta");
		Fixtures.choose(file);
		ArrayList loaded = race.getSeries("steps").items;
		// the steps come last, after the new marks
		for (int i = 0; i < 100 && !stepsReplace(marks); i++)
			Thread.sleep(100);
		assertEquals(4, loaded.size());
		assertEquals(4, race.timeLimits.items.size());
		for (int i = 0; i < 4; i++)
		{
			Track2 was = (Track2) marks.get(i);
			Track2 now = (Track2) loaded.get(i);
			assertNotSame(was, now);
			assertEquals(was.getClass(), now.getClass());
			assertEquals(was.getLabel(), now.getLabel());
			assertSame(now, race.timeLimits.getStep(i).mark);
		}
		assertEquals(east(((Door) marks.get(0)).firstEndpoint), east(((Door) loaded.get(0)).firstEndpoint), 0.01);
		assertEquals(north(((BuoyMark) marks.get(2)).center), north(((BuoyMark) loaded.get(2)).center), 0.01);
		// the loaded course ranks as before
		settleWind();
		assertSame(fast, race.contestList.leader);

		// marks only: no steps
		host.regattaLoader.load(marksOnly);
		assertEquals(4, loaded.size());
		assertEquals(0, race.timeLimits.items.size());
		host.regattaLoader.load(file);
		assertEquals(4, race.timeLimits.items.size());
		settleWind();
	}

	@Test
	public void markNamesWithQuotesAndAmpersandsReadBack() throws Exception
	{
		// A host of its own, so the shared race keeps its course.
		MapTileController c = Fixtures.host();
		GeoPoint2 p = new GeoPoint2(LON, LAT);
		Mark[] marks = { new ProximityPoint(p, 20), new EscapeZone(new GeoPoint2(p), 20), new Door(new GeoPoint2(p), new GeoPoint2(LON, LAT + 0.001)),
				new UpwindBuoy(new GeoPoint2(p), c.data.rotation) };
		for (int i = 0; i < marks.length; i++)
		{
			// Quotes, an apostrophe, an ampersand and angle brackets, all special in XML text and
			// attributes, must come back unchanged.
			marks[i].setName("\"Tom's\" & <" + i + ">");
			c.data.addItem(marks[i]);
			c.data.timeLimits.addStep(marks[i]);
		}
		File f = tmp.newFile("names.regatta");
		c.regattaSaver.save(f);
		MapTileController back = Fixtures.host();
		back.regattaLoader.load(f);
		for (int i = 0; i < marks.length; i++)
		{
			assertEquals(marks[i].getLabel(), ((Mark) back.data.getSeries("steps").items.get(i)).getLabel());
			assertSame(back.data.getSeries("steps").items.get(i), back.data.timeLimits.getStep(i).mark);
		}
	}

	@Test
	public void regattaSavedOnAFullDiskIsTold() throws Exception
	{
		final MapTileController c = Fixtures.host();
		// The save runs on another thread while this thread waits for the message it shows.
		new Thread()
		{
			public void run()
			{
				// Every write to /dev/full fails with no space left on the device.
				c.regattaSaver.save(new File("/dev/full"));
			}
		}.start();
		assertEquals("probl\u00e8me d'acc\u00e8s au fichier pour la sauvegarde", Fixtures.nextMessage());
	}

	/** True once the four steps are on other marks than these; the loader works on a thread of its own. */
	static boolean stepsReplace(ArrayList marks)
	{
		try
		{
			// The loader fills the steps on its own thread. The list can shrink between the size
			// check and getStep, hence the catch.
			return race.timeLimits.items.size() == 4 && !marks.contains(race.timeLimits.getStep(3).mark);
		}
		catch (IndexOutOfBoundsException e)
		{
			return false;
		}
	}

	@Test
	public void stepDetailsExportToHtml() throws Exception
	{
		ContestResultsPanel details = (ContestResultsPanel) open("stepDetails", ContestResultsPanel.class);
		File file = new File(tmp.getRoot(), "results.html");
		Fixtures.click(details, Messages.getString("htmlButton"));
		Fixtures.choose(file);
		String html = waitFor(file, "</html>");
		assertTrue(html.contains("<td>fast</td>"));
		assertTrue(html.contains("<td>slow</td>"));
		assertTrue(html.contains("<th>" + details.table.getColumnName(4) + "</th>"));
	}

	// ///////////////////////// helpers

	static double east(GeoPoint2 g)
	{
		return (g.longitude - LON) * M_LON;
	}

	static double north(GeoPoint2 g)
	{
		return (g.latitude - LAT) * M_LAT;
	}

	/** Seconds of a "HH:mm:ss" duration. */
	static int seconds(String hms)
	{
		String[] f = hms.split(":");
		// "00:02:40" gives 160.
		return Integer.parseInt(f[0]) * 3600 + Integer.parseInt(f[1]) * 60 + Integer.parseInt(f[2]);
	}

	static String cell(JTable t, String name, int column)
	{
		// Column 0 holds the track name.
		for (int r = 0; r < t.getRowCount(); r++)
			if (name.equals(t.getValueAt(r, 0)))
				return (String) t.getValueAt(r, column);
		throw new AssertionError("no row " + name);
	}

	/** The dial of the main window swings the wind to its new value for a few seconds. */
	static void settleWind() throws InterruptedException
	{
		double last = Double.NaN;
		// last starts as NaN, which equals nothing, so the loop runs at least once. It stops once
		// two reads 300 ms apart agree, or after 30 s.
		for (int i = 0; i < 100 && race.rotation.value != last; i++)
		{
			last = race.rotation.value;
			Thread.sleep(300);
		}
	}

	static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	static RegattaPanel findView()
	{
		for (int i = 0; i < 5; i++)
			if (host.windowSlots.getView(i) instanceof RegattaPanel)
				return (RegattaPanel) host.windowSlots.getView(i);
		throw new AssertionError("no map view");
	}

	/** Clicks the main menu's item of that name, on the event thread. */
	static void clickMenu(final String name) throws Exception
	{
		final JMenuBar bar = Fixtures.frame.getJMenuBar();
		onEdt(new Runnable()
		{
			public void run()
			{
				// Clicks every item with that name, not only the first; a name with no item clicks
				// nothing.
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

	static void hide(final Class panel) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					if (all[i] instanceof JFrame && panel.isInstance(((JFrame) all[i]).getContentPane()))
						all[i].setVisible(false);
			}
		});
	}

	/**
	 * Hides the frame holding a panel of that class, clicks the menu item (none: only looks) and
	 * returns the panel of the frame it shows.
	 */
	static Container open(String item, Class panel) throws Exception
	{
		// Hiding first makes the loop below find the frame the menu item shows, not one left open
		// by an earlier test. The loop polls for up to 5 s.
		if (item != null)
		{
			hide(panel);
			clickMenu(item);
		}
		for (int n = 0; n < 100; n++)
		{
			Window[] all = Window.getWindows();
			for (int i = 0; i < all.length; i++)
				if (all[i] instanceof JFrame && all[i].isShowing() && panel.isInstance(((JFrame) all[i]).getContentPane()))
					return ((JFrame) all[i]).getContentPane();
			Thread.sleep(50);
		}
		throw new AssertionError("no " + panel.getName() + " shown");
	}

	/** The text of the file once it ends with that closing tag. */
	static String waitFor(File f, String end) throws Exception
	{
		for (int n = 0; n < 200; n++)
		{
			if (f.exists())
			{
				// ISO-8859-1 maps every byte to a character, so a partly written file still
				// decodes.
				String text = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
				// The closing tag shows the file has been written to its end. The loop polls for
				// up to 10 s.
				if (text.trim().endsWith(end))
					return text;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(f + " not written");
	}

	/** Sets the editor's start (0) or finish (1) time through its set-time button and dialog. */
	static void setTime(RegattaEditPanel editor, int which, final long time) throws Exception
	{
		ArrayList buttons = new ArrayList();
		collect(editor, JButton.class, buttons);
		ArrayList set = new ArrayList();
		// The set-time buttons in depth-first order: index 0 is the start and index 1 is the
		// finish.
		for (int i = 0; i < buttons.size(); i++)
			if (Messages.getString("setTime").equals(((JButton) buttons.get(i)).getText()))
				set.add(buttons.get(i));
		final JButton b = (JButton) set.get(which);
		onEdt(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
		final TimeDialog d = (TimeDialog) Fixtures.waitWindow(TimeDialog.class);
		final JSpinner spinner = (JSpinner) find(d, JSpinner.class, 0);
		onEdt(new Runnable()
		{
			public void run()
			{
				((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText(
						new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(time)));
			}
		});
		Fixtures.click(d, Messages.getString("okButton"));
	}

	/** The n-th component of that class inside the container, depth first. */
	static Component find(Container c, Class kind, int n)
	{
		ArrayList found = new ArrayList();
		collect(c, kind, found);
		return (Component) found.get(n);
	}

	static void collect(Container c, Class kind, ArrayList found)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			if (kind.isInstance(c.getComponent(i)))
				found.add(c.getComponent(i));
			if (c.getComponent(i) instanceof Container)
				collect((Container) c.getComponent(i), kind, found);
		}
	}

	/** Screen point of the place x metres east and y metres north of the boats' start. */
	static int[] screen(double x, double y) throws Exception
	{
		ProjectedPoint p = view.model.createTransformTo(new GeoPoint2(LON + x / M_LON, LAT + y / M_LAT));
		// the view glides to its camera target: wait until it stands still
		int[] last = null;
		// Stops when two reads 100 ms apart give the same pixel. After 10 s the last position is
		// returned even if the view still moves.
		for (int i = 0; i < 100; i++)
		{
			int[] s = { view.toScreenX(p.getX(), p.getY()), view.toScreenY(p.getX(), p.getY()) };
			if (last != null && last[0] == s[0] && last[1] == s[1])
				return s;
			last = s;
			Thread.sleep(100);
		}
		return last;
	}

	static void mouse(final int id, final int[] s) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// Only drag events carry the button-down mask, as real drags do.
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, s[0], s[1], 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Centres the view on the place with the center-on-click tool and zooms to 6 m/px with the zoom
	 * slider, as each added mark fits the view to every track shown, other tests' ones too.
	 */
	static void zoomOn(double x, double y) throws Exception
	{
		final JSlider zoom = (JSlider) find(view, JSlider.class, 0);
		int[] p = screen(x, y);
		// not needed while the place is near the middle at a fine enough scale
		for (int i = 0; i < 2 && (view.scale > 7 || p[0] < 0 || p[0] > view.getWidth() || Math.abs(p[1] - view.getHeight() / 2) > 100); i++)
		{
			host.setSelectedTool(9);
			mouse(MouseEvent.MOUSE_PRESSED, p);
			mouse(MouseEvent.MOUSE_RELEASED, p);
			onEdt(new Runnable()
			{
				public void run()
				{
					zoom.setValue(61);
				}
			});
			p = screen(x, y);
		}
	}

	/** Selects the mode, moves to the place and clicks there. */
	static void click(int mode, double x, double y) throws Exception
	{
		zoomOn(x, y);
		host.setSelectedTool(mode);
		int[] s = screen(x, y);
		mouse(MouseEvent.MOUSE_MOVED, s);
		mouse(MouseEvent.MOUSE_PRESSED, s);
		mouse(MouseEvent.MOUSE_RELEASED, s);
	}

	/** Selects the mode and drags from the first place to the second. */
	static void drag(int mode, double x1, double y1, double x2, double y2) throws Exception
	{
		zoomOn(x1, y1);
		host.setSelectedTool(mode);
		int[] a = screen(x1, y1);
		int[] b = screen(x2, y2);
		mouse(MouseEvent.MOUSE_MOVED, a);
		mouse(MouseEvent.MOUSE_PRESSED, a);
		// One move halfway, then the end point, so the tool receives a drag of more than one step.
		mouse(MouseEvent.MOUSE_DRAGGED, new int[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2 });
		mouse(MouseEvent.MOUSE_DRAGGED, b);
		mouse(MouseEvent.MOUSE_RELEASED, b);
	}
}
