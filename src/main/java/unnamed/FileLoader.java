package unnamed;

import java.io.File;

/**
 * Something that reads a file picked by the user (FileDialogs) or a recent-file entry.
 */
public interface FileLoader
{
	/**
	 * Receives a file chosen in a dialog or taken from the recent-file list.
	 */
	void load(File f);
}
