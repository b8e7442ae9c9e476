// Stands in for the web browser that hosted the applet: it gives GUIApplet an AppletStub whose document
// base is a local folder (default stubs/applet: appletProperties.txt, applet.colors and files/ with a
// track), puts the applet in a window and calls init() and start(), as the browser did.
// Run from the project root after mvn package: java -cp target/trackreplay.jar stubs/AppletHost.java [folder]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.beldetec.core.gui.GUIApplet;

@SuppressWarnings("removal")
public class AppletHost
{
	public static void main(String[] args) throws Exception
	{
		final URL base = new File(args.length > 0 ? args[0] : "stubs/applet").getAbsoluteFile().toURI().toURL();
		final GUIApplet applet = new GUIApplet();
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			// Every parameter name gives null here, whereas a browser returns the applet tag's
			// param values.
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JFrame frame = new JFrame(base.toString());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(applet);
				applet.init();
				frame.setSize(1000, 750);
				frame.setVisible(true);
				applet.start();
			}
		});
	}
}
