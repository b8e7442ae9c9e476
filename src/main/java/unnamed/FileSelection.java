package unnamed;

import java.io.File;

/**
 * Holds a single chosen file; it starts as null until load is called.
 */
public final class FileSelection implements FileLoader {

	public File file;
	
	public final void load(File file) {
		this.file = file;
	}

}
