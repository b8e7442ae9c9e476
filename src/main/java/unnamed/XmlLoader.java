package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * This utility loads a GPX file given a URL or a local file.
 * <p/>
 * The two flags are handed on to the SAX handler.
 */
public final class XmlLoader extends ListenerHub
{
    /**
     * Both flags go to the handler, not to the parser factory.
     */
    private boolean emitTracks;
    private boolean emitWaypoints;

    /**
     * Default constructor: reads tracks, not waypoints.
     */
    public XmlLoader()
    {
        // Tracks and not waypoints.
        this(true, false);
    }

    /**
     * @param emitTracks    state
     * @param emitWaypoints state
     */
    public XmlLoader(
        boolean emitTracks, boolean emitWaypoints)
    {
        this.emitTracks = emitTracks;
        this.emitWaypoints = emitWaypoints;
    }

    /**
     * Parses a local Gpx file on the calling thread.
     *
     * @param file file to read
     */
    public final void load(File file)
    {
        try
        { parseSource(new InputSource(new FileInputStream(file))); }
        catch (FileNotFoundException ex)
        {
            // A missing file is only printed; nothing is parsed and the caller is not told.
            ex.printStackTrace();
        }
    }

    /**
     * This parses the source in whatever thread it's called on.
     */
    private void parseSource(InputSource source)
    {
        // Get an instance of factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Feature names are standard SAX ones; a factory that rejects them is used as is.
        try
        {
            // external entities are not needed for track files
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception ignored)
        {
        }
        // Any parse or handler failure is printed and swallowed, so callers cannot tell a partial
        // load from a full one.
        try
        {
            // Get an instance of the parser
            SAXParser saxParser = spf.newSAXParser();
            // Finally, tell the parser to parse the input and
            // notify the handler
            saxParser.parse(source, new GpxHandler(this, emitTracks, emitWaypoints));
        }
        catch (Exception t)
        {
            t.printStackTrace();
        }
    }

    /**
     * This opens a Stream...  can be local or remote... prints errors if any.
     *
     * @param url URL to read
     */
    public final void load(URL url)
    {
        // openStream may go over the network and blocks the calling thread until the stream opens.
        try
        { parseSource(new InputSource(url.openStream())); }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
