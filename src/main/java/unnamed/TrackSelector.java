package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Reads a .regatta file (the course: marks, steps, wind and time limits) into the race data. A
 * loaded course replaces the marks of the current one.
 */
public final class TrackSelector implements FileLoader
{
	private RaceData data;

	public TrackSelector(RaceData data)
	{
		this.data = data;
	}

	/**
	 * Parses a course written on one line, as the remote data stream sends it. The caller clears
	 * the current course first.
	 */
	public void parseLine(String xml)
	{
		// Unlike load, nothing is reset here.
		parseSource(new InputSource(new StringReader(xml)));
	}

	public void load(URL url)
	{
		try
		{
			InputSource xmlInputSource = new InputSource(url.openStream());
			// Reset only after the stream has opened, so a failed open leaves the course as it
			// was.
			this.data.getSeries("steps").reset();
			parseSource(xmlInputSource);
		}
		catch (IOException e)
		{
			// The error is only printed; the caller gets no sign that the load failed.
			e.printStackTrace();
		}
	}

	public void load(File file)
	{
		try
		{
			InputSource xmlInputSource = new InputSource(new FileInputStream(file));
			this.data.getSeries("steps").reset();
			parseSource(xmlInputSource);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void parseSource(InputSource xmlInputSource)
	{
		RunXmlReader.parseSource(xmlInputSource, new CourseXmlHandler(data));
	}
}
