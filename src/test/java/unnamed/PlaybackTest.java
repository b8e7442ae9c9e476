/*
 * Each test loads a two-minute track (121 points a second apart) into the race data of the program
 * window, works the player bar as a user would, and reads the replay clock and the bar's widgets
 * back. The before method adds the track on the Swing thread and only then registers the counting
 * listener, so the count holds only what the test caused. The after method pauses, returns the
 * speed to x1, drops the listener and removes the track. This keeps the shared host state from
 * carrying into the next test. Timing checks sleep on the wall clock, so their bounds are wide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J22: the player bar under the views of the main window drives the clock of the race data; the
 * clock tells its listeners and the views follow it.
 */
public class PlaybackTest
{
	private RaceData data;
	private PlaybackClock clock;
	private PlayerControlPanel bar;
	private Track track;
	/**
	 * A one-element array, so that the anonymous listener can increment it.
	 */
	private int[] told = new int[1];
	private ChangeListener counter = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			told[0]++;
		}
	};

	@Before
	public void loadTrack() throws Exception
	{
		MainFrame frame = Fixtures.program();
		data = Fixtures.host.data;
		clock = data.replay;
		bar = (PlayerControlPanel) Fixtures.find(frame.getContentPane(), PlayerControlPanel.class, null);
		// two minutes at 5 m/s, one point a second
		track = Fixtures.track("run", Fixtures.line(-4.5, 48.2, 45, 5, 121));
		// Added on the event thread and waited for, because the views and the bar react to the
		// data's events.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				data.addItem(track);
			}
		});
		clock.addChangeListener(counter, false);
	}

	@After
	public void unloadTrack() throws Exception
	{
		press("pause");
		// The speed factor is reset because the speed test's x1 rate assumes every test starts at
		// x1.
		choose("x1");
		clock.removeChangeListener(counter);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				data.removeItem(track);
			}
		});
	}

	@Test
	public void barHoldsButtonsAndSlider() throws Exception
	{
		assertTrue(bar.isShowing());
		String[] names = { "reversePlay", "play", "pause", "stop", "goDebut", "goFin" };
		for (int i = 0; i < names.length; i++)
		{
			AbstractButton b = (AbstractButton) Fixtures.find(bar, AbstractButton.class, names[i]);
			assertNotNull(names[i], b.getIcon());
			assertTrue(names[i], b.isShowing());
		}
		assertTrue(Fixtures.find(bar, JSlider.class, "timeSlider").isEnabled());
		assertTrue(Fixtures.find(bar, JComboBox.class, "speedFactor").isShowing());
	}

	@Test
	public void playAdvancesAndPauseHolds() throws Exception
	{
		long start = track.getStartMillis();
		assertEquals(start, clock.getCurrentTime().getTime());
		press("play");
		Thread.sleep(500);
		long t = clock.getCurrentTime().getTime();
		// At x1, half a second of play moves model time about 500 ms; the bounds allow for timer
		// jitter and start-up delay.
		assertTrue("time advanced: " + (t - start), t - start >= 200 && t - start < 2000);
		assertTrue("listeners told", told[0] >= 3);
		press("pause");
		// Lets a tick already in flight land before the held time is read.
		Thread.sleep(150);
		long held = clock.getCurrentTime().getTime();
		int calls = told[0];
		Thread.sleep(400);
		assertEquals(held, clock.getCurrentTime().getTime());
		assertEquals(calls, told[0]);
		// the slider followed the clock
		JSlider slider = (JSlider) Fixtures.find(bar, JSlider.class, "timeSlider");
		// The slider spans 0 to 1000 over the 120000 ms track, so one step is 120 ms; for example,
		// 600 ms played gives value 5, plus or minus 1.
		assertEquals((int) ((held - start) / 120.0), slider.getValue(), 1);
		press("reversePlay");
		Thread.sleep(300);
		assertTrue(clock.getCurrentTime().getTime() < held);
		press("stop");
		Thread.sleep(150);
		assertEquals(start, clock.getCurrentTime().getTime());
	}

	@Test
	public void adjustSliderMovesTheTimeWhileHeld() throws Exception
	{
		final JSlider adjust = (JSlider) Fixtures.find(bar, JSlider.class, "adjustSlider");
		long start = clock.getCurrentTime().getTime();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				adjust.setValue(30);
			}
		});
		Thread.sleep(500);
		long moved = clock.getCurrentTime().getTime() - start;
		// 1.2^30 ms, about 237 ms, every 50 ms
		assertTrue("moved " + moved, moved > 1000 && moved < 3000);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A mouse release ends the hold: the slider springs back to 0 and the time stops
				// moving.
				adjust.dispatchEvent(new MouseEvent(adjust, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			}
		});
		assertEquals(0, adjust.getValue());
		Thread.sleep(150);
		long held = clock.getCurrentTime().getTime();
		Thread.sleep(300);
		assertEquals(held, clock.getCurrentTime().getTime());
	}

	@Test
	public void sliderAndButtonsSeek() throws Exception
	{
		final JSlider slider = (JSlider) Fixtures.find(bar, JSlider.class, "timeSlider");
		slide(slider, 250);
		// Value 250 of 1000 is a quarter of the 120000 ms track, which is 30000 ms.
		assertEquals(track.getStartMillis() + 30000, clock.getCurrentTime().getTime());
		assertTrue(told[0] > 0);
		slide(slider, 1000);
		assertEquals(track.getEnd().getTime(), clock.getCurrentTime().getTime());
		press("goDebut");
		assertEquals(track.getStartMillis(), clock.getCurrentTime().getTime());
		assertEquals(0, slider.getValue());
		press("goFin");
		assertEquals(track.getEnd().getTime(), clock.getCurrentTime().getTime());
		assertEquals(1000, slider.getValue());
	}

	@Test
	public void speedFactorMakesTimeRunFaster() throws Exception
	{
		double slow = rate();
		press("goDebut");
		choose("x10");
		double fast = rate();
		assertTrue("x1: " + slow, slow > 0.3 && slow < 1.5);
		// Five times rather than ten leaves room for tick timing.
		assertTrue("x10: " + fast, fast > 5 * slow);
	}

	@Test
	public void synchroCountsFromTheTrackStart() throws Exception
	{
		// Found by type alone, with no name, as the bar's check box.
		JCheckBox synchro = (JCheckBox) Fixtures.find(bar, JCheckBox.class, null);
		click(synchro);
		try
		{
			// With synchro on, the clock counts from the track start, so it spans 0 to the track's
			// 120000 ms. The finally block clicks again so that later tests see absolute times.
			assertEquals(0, clock.getStart().getTime());
			assertEquals(120000, clock.getEnd().getTime());
			slide((JSlider) Fixtures.find(bar, JSlider.class, "timeSlider"), 500);
			assertEquals(60000, clock.getCurrentTime().getTime());
			assertEquals(track.getStartMillis() + 60000, clock.toTrackTime(track, 60000).getTime());
			assertTrue(labelWith(bar, "00:01:00"));
		}
		finally
		{
			click(synchro);
		}
		assertEquals(track.getStartMillis(), clock.getStart().getTime());
	}

	private static boolean labelWith(Container c, String text)
	{
		// Searches nested containers depth-first; it returns true at the first label whose text
		// contains the given string.
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
			if (cs[i] instanceof JLabel && ((JLabel) cs[i]).getText().indexOf(text) >= 0
					|| cs[i] instanceof Container && labelWith((Container) cs[i], text))
				return true;
		return false;
	}

	/** Model milliseconds per wall-clock millisecond over half a second of play. */
	private double rate() throws Exception
	{
		long t0 = clock.getCurrentTime().getTime();
		// Wall time is measured too, rather than assuming the sleep lasted exactly 500 ms.
		long w0 = System.currentTimeMillis();
		press("play");
		Thread.sleep(500);
		long t1 = clock.getCurrentTime().getTime();
		long w1 = System.currentTimeMillis();
		press("pause");
		// Lets the pause settle before the next measurement or press.
		Thread.sleep(100);
		return (double) (t1 - t0) / (w1 - w0);
	}

	/** Drags the slider's model to a value, as the user's drag does. */
	private void slide(final JSlider slider, final int value) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Sets the value with the adjusting flag on, then clears it, so listeners see a
				// drag followed by its end; the range stays 0 to 1000.
				slider.getModel().setRangeProperties(value, 0, 0, 1000, true);
				slider.getModel().setValueIsAdjusting(false);
			}
		});
	}

	private void press(String name) throws Exception
	{
		click((AbstractButton) Fixtures.find(bar, AbstractButton.class, name));
	}

	private static void click(final AbstractButton b) throws Exception
	{
		// Run on the event thread and waited for, so the button's action has finished before the
		// test reads the clock.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
	}

	private void choose(final String factor) throws Exception
	{
		final JComboBox box = (JComboBox) Fixtures.find(bar, JComboBox.class, "speedFactor");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Selected by its label, such as "x10", which the combo box lists as an item.
				box.setSelectedItem(factor);
			}
		});
	}

}
