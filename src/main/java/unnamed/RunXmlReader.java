/*
 * Loads virtual-run XML into one shared RaceData. The string, URL and file entry points each wrap
 * their input in a SAX InputSource and pass it, with a new VirtualRunParser bound to the same
 * data, to parseSource. parseSource reports every failure only by printing it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class RunXmlReader implements FileLoader
{
    private RaceData data;
    
    public RunXmlReader(RaceData data)
    {
        this.data = data;
    }
    
    public void parseString(String xml)
    {
        parseSource(new InputSource(new StringReader(xml)), new VirtualRunParser(data));
    }
    
	/**
	 * If openStream fails, the trace is printed and nothing is parsed.
	 */
	public void load(URL url)
	{
		try
		{
			parseSource(new InputSource(url.openStream()), new VirtualRunParser(data));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void load(File file)
	{
		try
		{
			parseSource(new InputSource(new FileInputStream(file)), new VirtualRunParser(data));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Also reads the .regatta files, with the course handler (TrackSelector).
	 */
	static void parseSource(InputSource xmlInputSource, DefaultHandler handler)
	{
		// setFeature throws if the factory does not recognise a feature. That error, like a parse
		// error, falls into the catch, so callers get no exception from this method.
		try
		{
			/* create the parser */
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    /* do not resolve external entities or DTDs */
		    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    SAXParser saxParser = spf.newSAXParser();
            
			/* parse the source file */
			saxParser.parse(xmlInputSource, handler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
