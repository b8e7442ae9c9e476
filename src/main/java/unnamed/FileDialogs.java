/*
 * Lets the user pick files by type group, loads them through a FileLoader behind an indeterminate
 * progress window, and keeps up to four recent-file lists of 15 entries. Those lists are stored in
 * preferences and pushed to registered menu bars. A group index picks the extension filter, the
 * preference key for the last path and the recent-list row. Loading can run on a new thread, so
 * loader.load may run off the calling thread.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Choix de fichiers par l'utilisateur et gestion des listes de fichiers récemment ouverts.<br/>
 */
public final class FileDialogs
{
	/**
	 * One group index selects a row here and the matching entries in filterNames and recentSlots.
	 * filterNames serves both as the preference key for the last path and as the message key for
	 * the filter description.
	 */
	public static final String[][] extensionGroups = {{"gpx"}, {"maps"}, {"jpg", "jpeg"}, {"sbn"}, {"txt", "nmea"}, {"sbp"}, {"regatta"}, {"ubx"}, {"vrun"}, {"html", "htm"}, {"colors"}, {"vcc"}, {"srt"}};

	public static final String[] filterNames = {"gpx", "mapsFiles", "jpg", "sbn", "nmea", "sbp", "regatta", "ubx", "virtualRuns", "html", "colors", "vcc", "srt"};

	private static ArrayList listeners = new ArrayList();
	/**
	 * Maps each group to a row of recentFiles, and -1 means the group keeps no recent list. Here
	 * gpx, sbn, nmea, sbp, ubx and vcc all share row 0.
	 */
	public static final int[] recentSlots = {0, 1, -1, 0, 0, 0, 2, 0, 3, -1, -1, 0, -1};

	public static String[][] recentFiles;

	public static void addRecentListener(MainMenuBar d)
	{
		listeners.add(d);
	}

	public static void addRecentFile(String file, int slot)
	{
		if (slot < 0)
			return;
		int i;
		// Left at 14 when the file is absent, so the oldest entry drops off. If it is found at
		// index 2, the list a,b,c becomes c,a,b, and nothing after index 2 moves.
		int last_index = 14;
		
		for (i = 0; i < 15; i++)
			if (recentFiles[slot][i].equals(file))
			{
				last_index = i;
				break;
			}
		
		// Shifts the entries down one place from the end and writes each one to the preference key
		// lastloads<slot>-<i>.
		for (i = last_index; i >= 1; i--)
		{
			recentFiles[slot][i] = recentFiles[slot][(i - 1)];
			MainFrame.prefs.put("lastloads" + slot + "-" + i, recentFiles[slot][i]);
		}

		recentFiles[slot][0] = file;
		MainFrame.prefs.put("lastloads" + slot + "-0", recentFiles[slot][0]);

		for (i = 0; i < listeners.size(); i++)
		{
			MainMenuBar d = (MainMenuBar)listeners.get(i);
			d.refreshMenu(slot);
		}
	}

	public static void chooseFiles(final FileLoader loader, final int group, final boolean multiple, boolean asyncLoad)
	{
		if (asyncLoad)
		{
			new Thread()
			{
				public final void run()
				{
					FileDialogs.showFileChooser(loader, group, multiple);
				}
			}
			.start();
		}
		else
		{
			showFileChooser(loader, group, multiple);
		}
	}

	public static void loadFileWithProgress(final FileLoader loader, final File f)
	{
		// The progress window, the load and the dispose all run on a new thread, so this method
		// returns at once.
		new Thread()
		{
			public final void run()
			{
				JProgressBar b = new JProgressBar();
				b.setIndeterminate(true);
				b.setString(Messages.getString("workInProgress"));
				b.setStringPainted(true);
				JWindow window = new JWindow();
				window.setContentPane(b);
				window.pack();
				window.setSize(300, 80);
				window.setLocation(200, 200);
				Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
				window.setLocation((scrSize.width - window.getWidth()) / 2, (scrSize.height - window.getHeight()) / 2);
				window.show();
				loader.load(f);
				window.dispose();
			}
		}
		.start();
	}

	public static void showFileChooser(FileLoader loader, int group, boolean multiple)
	{
		// Starts the chooser at the path saved for this group, or at the default location when
		// none is saved.
		String path = MainFrame.prefs.get(filterNames[group], "");

		JFileChooser fc = new JFileChooser(path);
		fc.setMultiSelectionEnabled(multiple);

		String desc = Messages.getString(filterNames[group]);

		fc.addChoosableFileFilter(new ExtensionFileFilter(extensionGroups[group], desc));

		// Cancel or error does nothing.
		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
		{
			JProgressBar b = new JProgressBar();
			b.setIndeterminate(true);
			b.setString(Messages.getString("workInProgress"));
			b.setStringPainted(true);
			JWindow window = new JWindow();
			window.setContentPane(b);
			window.pack();
			window.setSize(300, 80);
			window.setLocation(200, 200);
			Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
			window.setLocation((scrSize.width - window.getWidth()) / 2, (scrSize.height - window.getHeight()) / 2);
			window.show();

			File[] files;
			if (multiple)
				files = fc.getSelectedFiles();
			else
			{
				files = new File[1];
				files[0] = fc.getSelectedFile();
			}

			// Unreadable files are reported and skipped. Each readable file is loaded in turn and
			// then moved to the front of its group's recent list.
			for (int i = 0; i < files.length; i++)
				if (!files[i].canRead())
					MainFrame.showInfo(Messages.getString("fileError"));
				else
				{
					loader.load(files[i]);

					addRecentFile(files[i].toString(), recentSlots[group]);
				}

			// The first selected file's absolute path is saved as the next starting path for this
			// group.
			if (files.length > 0)
			{
				String selectedPath = files[0].getAbsolutePath();
				MainFrame.prefs.put(filterNames[group], selectedPath);
			}
			window.dispose();
		}
	}

	static
	{
		// Fills all four rows from preferences when the class loads. A missing key becomes the
		// string "null".
		recentFiles = new String[4][15];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 15; j++)
				recentFiles[i][j] = MainFrame.prefs.get("lastloads" + i + "-" + j, "null");
	}
}
