package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Non-modal about dialog: logo, name, version, date, copyright, web site and registration state.
 * It shows itself when constructed.
 */
public final class AboutDialog
        extends JDialog
        implements ActionListener
{
	private JButton okButton = new JButton(Messages.getString("okButton"));

	/**
	 * Filled on first use at the icon lookup and reused by later dialogs, so the class is looked
	 * up by name only once.
	 */
	public static Class iconResourcesClass = null;

	public AboutDialog()
	{
		// A null owner leaves the dialog without a parent frame; false makes it non-modal.
		super((JFrame)null, Messages.getString("infoTitle"), false);

		final Container pane = this.getContentPane();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.add(Box.createVerticalStrut(15));

		ImageIcon icon = null;
		// If the image lookup throws an Exception, the trace is printed and icon stays null, so
		// the label shows no image.
		try
		{
			icon = new ImageIcon((iconResourcesClass == null ? (iconResourcesClass = AboutDialog.loadClass("com.beldetec.resources.icons.IconResources")) : iconResourcesClass).getResource("khan.jpg"));
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		final Box iconLine = Box.createHorizontalBox();
		iconLine.add(Box.createHorizontalGlue());
		iconLine.add(new JLabel(icon));
		iconLine.add(Box.createHorizontalGlue());
		pane.add(iconLine);
		pane.add(Box.createVerticalStrut(10));

		// The key read from the preferences, empty when none is stored, picks the registered or
		// unregistered message.
		boolean registered = KeyVerifier.verifyKey(MainFrame.prefs.get("key", ""));
		final JLabel text = new JLabel("<html><center>"
				+ "<p style='font-size:20;color:blue'>" + Messages.getString("softwareName") + " " + Messages.getString("softwareVersion") + "</p>"
				+ "<p>" + Messages.getString("softwareDate") + "<br>" + Messages.getString("copyright") + "</p>"
				+ "<p>www.sailtrack.example</p><br>"
				+ "<p>" + Messages.getString(registered ? "registered" : "unregistered") + " - ID=" + KeyVerifier.getChecksum() + "</p>"
				+ "</center></html>");
		final Box textLine = Box.createHorizontalBox();
		textLine.add(Box.createHorizontalStrut(20));
		textLine.add(text);
		textLine.add(Box.createHorizontalStrut(20));
		pane.add(textLine);
		pane.add(Box.createVerticalStrut(20));

		final Box buttonLine = Box.createHorizontalBox();
		buttonLine.add(okButton);
		pane.add(buttonLine);
		pane.add(Box.createVerticalStrut(15));
		okButton.addActionListener(this);

		// Packing first gives the real size used for centring; a 400-pixel-wide dialog on a
		// 1920-pixel screen lands at x = 760.
		pack();
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int)(dim.getWidth() - getWidth()) / 2, ((int)(dim.getHeight() - getHeight())) / 2);
		setVisible(true);
	}

	public final void actionPerformed(final ActionEvent ae)
	{
		dispose();
	}

	private static Class loadClass(final String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (final ClassNotFoundException ex)
		{
			// A missing class is rethrown as an unchecked error whose cause is the lookup failure.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
