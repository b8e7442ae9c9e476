/*
 * Filters file chooser entries: directories always pass, and a file passes when the text after its
 * last dot equals one of the extensions, ignoring case.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that keeps directories and the files whose extension is one of a group.
 */
public final class ExtensionFileFilter extends FileFilter
{
	private String[] extensions;
	private String description;

	public ExtensionFileFilter(String[] extensions, String description)
	{
		this.extensions = extensions;
		this.description = description;
	}

	public final boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String name = f.getName();
		// Only the last dot counts, so "a.tar.gz" is tested against "gz"; a name with no dot is
		// rejected.
		int i = name.lastIndexOf('.');
		if (i < 0)
			return false;
		String ext = name.substring(i + 1);
		for (int k = 0; k < extensions.length; k++)
		{
			if (ext.equalsIgnoreCase(extensions[k]))
				return true;
		}
		return false;
	}

	public final String getDescription()
	{
		// Example: "Tracks" with {"gpx", "kml"} gives "Tracks (*.gpx, *.kml)".
		String s = description + " (";
		for (int k = 0; k < extensions.length; k++)
		{
			if (k > 0)
				s += ", ";
			s += "*." + extensions[k];
		}
		return s + ")";
	}
}
