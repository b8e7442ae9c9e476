/*
 * Drives the track list window on the Swing event thread and checks its effects on the race data,
 * the list, the clock and the messages it shows. Each test loads generated tracks, selects them in
 * the list and presses a button by action name, then asserts on the result. The @Before method
 * opens the window from the toolbar and copies the track list. The @After method removes only the
 * tracks added since, clears the clock's range and hides the window. Event-thread work goes
 * through invokeAndWait so each step has run before the next assertion. press queues its click
 * with invokeLater, which leaves the test thread free to answer a dialog or read a message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The track list window (toolbar "Tracks"): its buttons, run through the panel's own action handler on
 * tracks loaded in the race data.
 */
public class TrackListTest
{
	private MainFrame frame;
	private TrackListPanel panel;
	private JList list;
	/**
	 * Copy of the track series taken before each test, so close removes only the tracks that test
	 * added.
	 */
	private ArrayList before;

	@Before
	public void open() throws Exception
	{
		frame = Fixtures.program();
		// Copied because items is the series' own list and would grow as tests add tracks.
		before = new ArrayList(frame.data.getSeries("track").items);
		Fixtures.click(frame, Messages.getString("tracksButton"));
		// Scans every window for a showing frame whose content pane is the track list panel; if
		// there are several, the last one found is kept.
		Window[] all = Window.getWindows();
		for (int i = 0; i < all.length; i++)
			if (all[i] instanceof JFrame && all[i].isShowing() && ((JFrame) all[i]).getContentPane() instanceof TrackListPanel)
				panel = (TrackListPanel) ((JFrame) all[i]).getContentPane();
		assertTrue(SwingUtilities.getWindowAncestor(panel).isShowing());
		// The panel's list, which select uses to pick tracks by their index in its model.
		list = (JList) Fixtures.find(panel, JList.class, null);
	}

	@After
	public void close() throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				// Iterates over a copy, because removeItem changes the series while the loop runs.
				ArrayList now = new ArrayList(frame.data.getSeries("track").items);
				for (int i = 0; i < now.size(); i++)
					if (!before.contains(now.get(i)))
						frame.data.removeItem((Described) now.get(i));
				// Clears any range set by setRange so it does not carry into the next test.
				frame.clock.clearRange();
				SwingUtilities.getWindowAncestor(panel).setVisible(false);
			}
		});
	}

	@Test
	public void renameAndRecolour() throws Exception
	{
		Track t = load(line("boat", 0, 20));
		select(t);
		// press only queues the click, so answer can wait for the input dialog to appear, fill it
		// and press OK before the colour button is pressed.
		press("name");
		answer(JOptionPane.class, "Renamed");
		press("color");
		answer(JColorChooser.class, Color.MAGENTA);
		assertEquals("Renamed", t.name);
		assertEquals(Color.MAGENTA, t.color);
	}

	@Test
	public void selectionIsChecked() throws Exception
	{
		// Both tracks have points 1 s apart, and b's times start 0.5 s after a's.
		Track a = load(line("a", 0, 20)), b = load(line("b", 0.5, 20));
		// A null array selects nothing, because select's loop checks for null.
		select(null);
		press("removeBefore");
		assertEquals(Messages.getString("noSelectedTrack"), Fixtures.nextMessage());
		select(a, b);
		press("name");
		assertEquals(Messages.getString("oneTrackOnly"), Fixtures.nextMessage());
		select(a);
		press("merge");
		// Merging with only one track selected must report the count 2 in its message.
		assertTrue(((String) Fixtures.nextMessage()).contains(" 2 "));
	}

	@Test
	public void removeBeforeCursor() throws Exception
	{
		Track t = load(line("boat", 0, 20));
		select(t);
		// 20 points lie at 0 to 19 s, so a cursor at 5 s removes the 6 points from 0 to 5 s, which
		// leaves 14 starting at 6 s.
		setCursor(5);
		press("removeBefore");
		// Waits until the click queued by press, and the work it does on the event thread, has
		// run.
		sync();
		// the point at the cursor goes too
		assertEquals(14, t.getPointCount());
		assertEquals(Fixtures.T0 + 6000, t.getStartMillis());
	}

	@Test
	public void eraseTimeSelectionAndShift() throws Exception
	{
		Track t = load(line("boat", 0, 20));
		select(t);
		// The range ends are given later first, 10 s and then 5 s, so the erase works on a range
		// whose ends are out of order.
		setRange(10000, 5000);
		press("eraseTimeSelectionAndShift");
		sync();
		// 5 s to 10 s erased; the point of 11 s moves back by 5 s to 6 s
		assertEquals(14, t.getPointCount());
		assertEquals(Fixtures.T0 + 4000, t.getPoint(4).time.getTime());
		assertEquals(Fixtures.T0 + 6000, t.getPoint(5).time.getTime());
		assertEquals(Fixtures.T0 + 14000, t.getEnd().getTime());
	}

	@Test
	public void keepTimeSelectionKeepsEveryPointInside() throws Exception
	{
		Track t = load(line("boat", 0, 20));
		select(t);
		// Both ends fall on half seconds, so no point sits exactly on an edge of the range.
		setRange(4500, 18500);
		press("keepTimeSelection");
		sync();
		// the points of 5 s to 18 s stay
		assertEquals(14, t.getPointCount());
		assertEquals(Fixtures.T0 + 5000, t.getStartMillis());
		assertEquals(Fixtures.T0 + 18000, t.getEnd().getTime());
	}

	@Test
	public void splitAtCursor() throws Exception
	{
		Track t = load(line("boat", 0, 20));
		select(t);
		// With the cursor at 10 s, points 0 to 9 form the first part and the point at 10 s starts
		// the second. The original track is replaced by two new tracks added at the end of the
		// series.
		setCursor(10);
		press("split");
		sync();
		ArrayList tracks = frame.data.getSeries("track").items;
		assertFalse(tracks.contains(t));
		Track a = (Track) tracks.get(tracks.size() - 2), b = (Track) tracks.get(tracks.size() - 1);
		assertEquals("boat_begin", a.name);
		assertEquals(10, a.getPointCount());
		assertEquals(Fixtures.T0 + 9000, a.getEnd().getTime());
		assertEquals("boat_end", b.name);
		assertEquals(10, b.getPointCount());
		assertEquals(Fixtures.T0 + 10000, b.getStartMillis());
		// The list must still match the series after one removal and two additions.
		assertEquals(list.getModel().getSize(), tracks.size());
	}

	@Test
	public void removedRangeLeavesTheList() throws Exception
	{
		final Track a = load(line("a", 0, 5)), b = load(line("b", 0, 5));
		edt(new Runnable()
		{
			public void run()
			{
				// the list hears of a and b leaving in one event, then of their coming back
				ItemList s = frame.data.getSeries("track");
				// a and b are the last two items, at k and k+1, so removing that span must shrink
				// the list to k.
				int k = s.items.indexOf(a);
				// Calls the panel's listener directly, without removing anything from the series,
				// to check how the list handles a removal event covering two items.
				panel.onItemsRemoved(new TripleIntEvent(s, 2, k, k + 1));
				assertEquals(k, list.getModel().getSize());
				panel.onItemsAdded(new TripleIntEvent(s, 1, k, k + 1));
			}
		});
		// After the matching add event, b must be last in the list again.
		assertEquals(b, list.getModel().getElementAt(list.getModel().getSize() - 1));
	}

	@Test
	public void mergeTwoTracks() throws Exception
	{
		Track a = load(line("a", 0, 10));
		Track b = load(line("b", 0.5, 10));
		select(a, b);
		press("merge");
		sync();
		ArrayList tracks = frame.data.getSeries("track").items;
		Track m = (Track) tracks.get(tracks.size() - 1);
		assertEquals("merge(a,b)", m.name);
		// a has points at 0 to 9 s and b at 0.5 to 9.5 s, so the merge holds 20 points every 500
		// ms, alternating between a and b.
		assertEquals(20, m.getPointCount());
		for (int i = 0; i < 20; i++)
			assertEquals(Fixtures.T0 + i * 500, m.getPoint(i).time.getTime());
		// Merged point 6 is at 3 s, which is a's point 3; merged point 7 is at 3.5 s, which is b's
		// point 3.
		assertEquals(a.getPoint(3).latitude, m.getPoint(6).latitude, 0);
		assertEquals(b.getPoint(3).latitude, m.getPoint(7).latitude, 0);
	}

	@Test
	public void speedOverFilterRemovesTheSpike() throws Exception
	{
		// 20 points, one per second; 1.9438444924406046 converts m/s to knots.
		double[][] p = Fixtures.line(3, 45, 90, 5, 20);
		// point 10 jumps 100 m north: the legs 9-10 and 10-11 are far above 20 kn
		p[10][1] += 100 / 111317.09969219835;
		Track t = load(Fixtures.track("spiky", p));
		int over = 0;
		for (int i = 0; i < t.getPointCount(); i++)
			if (t.getPoint(i).speed * 1.9438444924406046 > 20)
				over++;
		// Before filtering, exactly two points read over 20 kn, one for each leg the spike
		// lengthens.
		assertEquals(2, over);
		select(t);
		String[] keys = { "speedOver", "speedUnder", "accelerationOver", "frequency", "speedOverChecked", "speedUnderChecked",
				"accelerationOverChecked", "frequencyChecked" };
		// The filter settings in the preferences are saved here and put back at the end; keys that
		// had no value are removed again.
		String[] saved = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			saved[i] = MainFrame.prefs.get(keys[i], null);
		press("filter");
		final FilterDialog d = (FilterDialog) Fixtures.waitWindow(FilterDialog.class);
		edt(new Runnable()
		{
			public void run()
			{
				// the slider ticks its box (and may move the speed-under slider), so boxes are set after it
				AbstractButton over = (AbstractButton) Fixtures.find(d, AbstractButton.class, "speedOverChecked");
				((JSlider) Fixtures.find(over.getParent(), JSlider.class, null)).setValue(20);
				String[] boxes = { "accelerationOverChecked", "speedUnderChecked", "frequencyChecked" };
				for (int i = 0; i < boxes.length; i++)
					((AbstractButton) Fixtures.find(d, AbstractButton.class, boxes[i])).setSelected(false);
			}
		});
		// OK is clicked later on the event thread, so the test thread is free to wait for the
		// result message.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				((AbstractButton) find(d, Messages.getString("okFilter"))).doClick();
			}
		});
		String msg = (String) Fixtures.nextMessage();
		edt(new Runnable()
		{
			public void run()
			{
				d.dispose();
			}
		});
		for (int i = 0; i < keys.length; i++)
			if (saved[i] == null)
				MainFrame.prefs.remove(keys[i]);
			else
				MainFrame.prefs.put(keys[i], saved[i]);
		assertTrue(msg, msg.contains("<br>2 points over speed"));
		assertFalse(msg, msg.contains("acceleration") || msg.contains("under"));
		// each point over the threshold goes with the point after it: 9, 10 and 11
		assertEquals(17, t.getPointCount());
		assertEquals(Fixtures.T0 + 8000, t.getPoint(8).time.getTime());
		assertEquals(Fixtures.T0 + 12000, t.getPoint(9).time.getTime());
		// Speeds are read again after the removal, so the legs that now join 8 s to 12 s must also
		// be under the threshold.
		for (int i = 0; i < t.getPointCount(); i++)
			assertTrue(t.getPoint(i).speed * 1.9438444924406046 <= 20);
	}

	@Test
	public void speedOverFilterStartsAtTheShownThreshold() throws Exception
	{
		// 6 m/s is 11.7 kn, under the 30 kn the slider shows while none is stored
		Track t = load(Fixtures.track("steady", Fixtures.line(3, 45, 90, 6, 10)));
		select(t);
		String saved = MainFrame.prefs.get("speedOver", null);
		// With the key removed, the dialog starts from the threshold it shows when none is stored.
		MainFrame.prefs.remove("speedOver");
		// The dialog is built and applied later on the event thread, with no owner and the panel's
		// list, so the test thread can read the message applyFilters produces.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				FilterDialog d = new FilterDialog(null, list);
				((AbstractButton) Fixtures.find(d, AbstractButton.class, "speedOverChecked")).setSelected(true);
				d.applyFilters();
				d.dispose();
			}
		});
		String msg = (String) Fixtures.nextMessage();
		if (saved != null)
			MainFrame.prefs.put("speedOver", saved);
		assertTrue(msg, msg.contains("<br>0 points over speed"));
		assertEquals(10, t.getPointCount());
		// every point is over 5 kn: the removal stops at the fewest points a track keeps, and the count still tells them
		Track s = Fixtures.track("short", Fixtures.line(3, 45, 90, 6, 5));
		// Five points at 6 m/s are all over the threshold, so five are counted, yet the track
		// keeps three.
		assertEquals(5, s.countMatching(new SpeedOverFilter(5)));
		assertEquals(3, s.getPointCount());
	}

	@Test
	public void pointsTableSortsBySpeed() throws Exception
	{
		double[][] p = Fixtures.line(3, 45, 90, 5, 12);
		// legs get longer and shorter in turn, so the speeds are out of order
		for (int i = 0; i < p.length; i++)
			p[i][0] += (i % 3) * 20 / (111317.09969219835 * Math.cos(Math.toRadians(45)));
		Track t = load(Fixtures.track("table", p));
		select(t);
		press("dataTable");
		final TrackPointsFrame f = (TrackPointsFrame) Fixtures.waitWindow(TrackPointsFrame.class);
		final JTable table = (JTable) Fixtures.find(f, JTable.class, null);
		// Model column 12 is turned into its view index, so the lookups still work if the columns
		// are reordered.
		final int knots = table.convertColumnIndexToView(12);
		edt(new Runnable()
		{
			public void run()
			{
				Rectangle r = table.getTableHeader().getHeaderRect(knots);
				// A click dispatched at the centre of that header cell sorts the table by the
				// column.
				table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		sync();
		assertEquals(t.getPointCount(), table.getRowCount());
		for (int i = 1; i < table.getRowCount(); i++)
			assertTrue(((CellData) table.getValueAt(i - 1, knots)).value <= ((CellData) table.getValueAt(i, knots)).value);
		// If the first two rows were still points 1 and 2, the sort would not have changed the
		// order.
		assertFalse(((Integer) table.getValueAt(0, 0)).intValue() == 1 && ((Integer) table.getValueAt(1, 0)).intValue() == 2);
		// selecting a row sets the clock between that point and the next; the last point is not the last row
		final long[] clock = new long[2];
		edt(new Runnable()
		{
			public void run()
			{
				// Walks the rows in sorted order and selects each one. The clock for point 12 goes
				// to slot 0, and the clock for every other point goes to slot 1, until point 3 is
				// reached.
				for (int r = 0; r < table.getRowCount(); r++)
				{
					int n = ((Integer) table.getValueAt(r, 0)).intValue();
					table.setRowSelectionInterval(r, r);
					clock[n == 12 ? 0 : 1] = frame.clock.getCurrentTime().getTime();
					if (n == 3)
						break;
				}
				f.dispose();
			}
		});
		// Point numbers start at 1, so point n is at n-1 s. Point 12, the last, has no next point
		// and sets 11 s. Point 3 at 2 s sets halfway to point 4, which is 2.5 s.
		assertEquals(Fixtures.T0 + 11000, clock[0]);
		assertEquals(Fixtures.T0 + 2500, clock[1]);
	}

	// ---- helpers

	private static Track line(String name, double startSeconds, int n)
	{
		// Adds startSeconds to each point's time and moves the start latitude by startSeconds/1000
		// degrees.
		double[][] p = Fixtures.line(3, 45 + startSeconds / 1000, 90, 5, n);
		for (int i = 0; i < n; i++)
			p[i][2] += startSeconds;
		return Fixtures.track(name, p);
	}

	private Track load(final Track t) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				// The same track object is returned, so tests can keep a reference to what the
				// series holds.
				frame.data.addItem(t);
			}
		});
		return t;
	}

	private void select(final Track... tracks) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				// Clears the old selection first, so each call sets the selection exactly, not on
				// top of the previous one.
				list.clearSelection();
				for (int i = 0; tracks != null && i < tracks.length; i++)
				{
					int k = ((javax.swing.DefaultListModel) list.getModel()).indexOf(tracks[i]);
					list.addSelectionInterval(k, k);
				}
			}
		});
	}

	private void setCursor(final int seconds) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				// The 1000L keeps the product in long arithmetic.
				frame.clock.setTime(Fixtures.T0 + seconds * 1000L);
			}
		});
	}

	/** Sets the time selection from the first to the second time, in ms after T0, as the controller's two ends. */
	private void setRange(final long from, final long to) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				frame.clock.setRangeStart(Fixtures.T0 + from);
				// The start is set first, then the end is set through the notifying setter.
				frame.clock.setRangeEndNotify(Fixtures.T0 + to);
			}
		});
	}

	/** Clicks the panel's button of that action name, later on the event thread, so dialogs can be answered. */
	private void press(String action)
	{
		// The button is looked up on the test thread; only the click itself is queued.
		final AbstractButton b = (AbstractButton) Fixtures.find(panel, AbstractButton.class, action);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
	}

	/** Waits for the showing dialog holding that kind of component, fills it with the answer and presses OK. */
	private void answer(Class kind, final Object value) throws Exception
	{
		// Polls up to 300 times every 50 ms, about 15 s, for the first showing dialog that holds a
		// component of the given kind.
		for (int n = 0; n < 300; n++)
		{
			Window[] all = Window.getWindows();
			for (int i = 0; i < all.length; i++)
			{
				final Component c = all[i] instanceof JDialog && all[i].isShowing() ? Fixtures.find((Container) all[i], kind, null) : null;
				if (c == null)
					continue;
				final Window w = all[i];
				edt(new Runnable()
				{
					public void run()
					{
						if (c instanceof JColorChooser)
						{
							((JColorChooser) c).setColor((Color) value);
							((AbstractButton) find(w, UIManager.getString("ColorChooser.okText"))).doClick();
						}
						else
						{
							((JTextField) Fixtures.find((Container) c, JTextField.class, null)).setText((String) value);
							((AbstractButton) find(w, UIManager.getString("OptionPane.okButtonText"))).doClick();
						}
					}
				});
				// Lets anything the closing dialog queued run before the caller continues.
				sync();
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + kind.getName());
	}

	private static void sync() throws Exception
	{
		// Returns only after every event queued before it has run, such as a click from press.
		edt(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	private static void edt(Runnable r) throws Exception
	{
		// An exception or failed assertion inside r comes back as an InvocationTargetException,
		// which fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/** The button with that text inside c. */
	private static Component find(Container c, String text)
	{
		// Searches depth first; text must not be null.
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
				return cs[i];
			if (cs[i] instanceof Container)
			{
				Component f = find((Container) cs[i], text);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
