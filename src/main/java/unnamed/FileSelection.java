package unnamed;

import java.io.File;

/**
 * Holds a single chosen file; it starts as null until setFile is called.
 */
public final class FileSelection implements Notifier {

	public File file;
	
	public final void setFile(File file) {
		this.file = file;
	}

}
