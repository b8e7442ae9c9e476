package unnamed;

import java.io.File;

/**
 * Something that writes its content to a file chosen through FileExporter.saveInBackground.
 */
public interface FileExporter2
{
	/**
	 * Receives the chosen file with the group's extension already added.
	 */
	void save(File f);
}
