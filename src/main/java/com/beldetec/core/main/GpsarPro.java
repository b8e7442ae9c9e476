package com.beldetec.core.main;

import java.util.Locale;

import javax.swing.SwingUtilities;

import unnamed.MainFrame;
import unnamed.MapTileController;
import unnamed.Messages;
import unnamed.PlaybackClock;
import unnamed.RaceData;

/**
 * Start class of the desktop program. It also holds the two flags read by the menus and panels:
 * admin shows the server upload items, appletMode hides what an applet cannot do (local files).
 */
public final class GpsarPro
{
	/**
	 * Set by main before the frame is built on the event thread, so the menus see it when they are
	 * created.
	 */
	public static boolean admin = false;
	public static boolean appletMode = false;

	private GpsarPro()
	{
	}

	/**
	 * Builds the model, its replay clock and the host, then the main frame on the event thread.
	 * The main frame shows the splash and runs the registration checks before it shows itself.
	 */
	public static void main(String[] args)
	{
		// "-admin" shows the server upload items and the Google menu, as the applet's admin parameter does.
		for (int i = 0; i < args.length; i++)
			admin |= args[i].equals("-admin");

		// Must come first: the main frame's field initialisers already use the language bundle.
		Messages.setLocale(Locale.getDefault());

		final RaceData model = new RaceData();
		final PlaybackClock clock = new PlaybackClock();
		// Linked before anything is loaded, as RaceData.addItem hands tracks to its replay.
		model.replay = clock;
		final MapTileController host = new MapTileController(model, clock);

		// Swing components are built on the event thread; the model, clock and host above are
		// created on the main thread first.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The frame is not kept here: it shows itself from its constructor.
				new MainFrame(host, clock);
			}
		});
	}
}
