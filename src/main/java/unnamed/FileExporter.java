package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Asks the user for a file of a FileDialogs group and writes it with the given exporter, the same
 * way FileDialogs opens files: last folder of the group, extension filter, progress window and
 * recent-file list.
 */
public final class FileExporter
{
	public static void saveInBackground(final FileExporter2 exporter, final int group, boolean async)
	{
		if (async)
		{
			// With async set, the chooser and the save run on this new thread instead of the
			// caller's.
			new Thread()
			{
				public final void run()
				{
					FileExporter.showSaveChooser(exporter, group);
				}
			}
			.start();
		}
		else
		{
			showSaveChooser(exporter, group);
		}
	}

	private static void showSaveChooser(FileExporter2 exporter, int group)
	{
		// The last path saved for the group, stored under its filter name; it is empty on first
		// use.
		String path = MainFrame.prefs.get(FileDialogs.filterNames[group], "");

		JFileChooser fc = new JFileChooser(path);
		fc.setMultiSelectionEnabled(false);
		fc.addChoosableFileFilter(new ExtensionFileFilter(FileDialogs.extensionGroups[group], Messages.getString(FileDialogs.filterNames[group])));

		if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;

		File f = fc.getSelectedFile();
		// The group's first extension is added when the name has none of the group's extensions.
		if (!new ExtensionFileFilter(FileDialogs.extensionGroups[group], "").accept(f))
			f = new File(f.getPath() + "." + FileDialogs.extensionGroups[group][0]);

		JProgressBar b = new JProgressBar();
		b.setIndeterminate(true);
		b.setString(Messages.getString("workInProgress"));
		b.setStringPainted(true);
		JWindow window = new JWindow();
		window.setContentPane(b);
		window.pack();
		window.setSize(300, 80);
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((scrSize.width - window.getWidth()) / 2, (scrSize.height - window.getHeight()) / 2);
		window.setVisible(true);

		// The save runs on this thread while the progress window is showing.
		exporter.save(f);

		FileDialogs.addRecentFile(f.toString(), FileDialogs.recentSlots[group]);
		// The full file path is stored, and the next chooser for this group opens from it.
		MainFrame.prefs.put(FileDialogs.filterNames[group], f.getAbsolutePath());
		window.dispose();
	}
}
