/*
 * Reads an XML file with a SAX parser and passes the parse events to a SaxHandler built from this
 * loader and its two flags. Before parsing, load checks the file's first three bytes for the UTF-8
 * byte order mark EF BB BF. Errors are printed to the error stream and are not rethrown.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class SaxFileLoader extends ListenerHub
{
  private boolean namespaceAware;
  private boolean validating;

  public SaxFileLoader()
  {
	// The public constructor always uses namespace awareness on and validation off; only this
	// class can pass other flags.
	this(true, false);
  }
  
  private SaxFileLoader(boolean namespaceAware, boolean validating)
  {
	super();

	this.namespaceAware = namespaceAware;
	this.validating = validating;
  }

  public final void load(File f)
  {
	InputSource is = null;

	try {
        InputStream temp = new FileInputStream(f);      // needed to check if there is a BOM
		boolean hasBom = false;
		// Remove Unicode BOM if using UTF-8
		if ((hasBom = (temp.read() == 0xEF)))
			hasBom = (temp.read() == 0xBB);
		if (hasBom)
			hasBom = (temp.read() == 0xBF);
        // The peeked stream is kept only on a full three-byte match, so parsing starts just past
        // the mark. A partial match, such as EF followed by any byte other than BB, reopens the
        // file so no bytes are lost.
        if (hasBom)
            is = new InputSource(temp);
        else 
            is = new InputSource(new FileInputStream(f));

		parse(is);
	}
	catch(IOException x) {
  	  x.printStackTrace();
	}
  }
  
  private void parse(InputSource is)
  {
	SAXParserFactory factory = SAXParserFactory.newInstance();
  	SAXParser saxParser = null;

	try {
	  // external entities are not resolved
	  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  saxParser = factory.newSAXParser();	  
	  saxParser.parse(is, new SaxHandler(this, namespaceAware, validating));
	}
	catch(Exception x) { 
  	  x.printStackTrace();
	}
  }
    
}
