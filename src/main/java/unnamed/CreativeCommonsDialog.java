/*
 * Shows a modeless dialog with no owner window, stacking the osm.png image, a Creative Commons
 * image, localized licence text and an OK button from top to bottom. Everything happens in the
 * constructor: both images are loaded as resources of IconResources, then the layout is built,
 * packed, centred on screen and made visible. Constructing the object is therefore enough to
 * display it. The OK button or the window's close button disposes it.
 */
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

public final class CreativeCommonsDialog
        extends JDialog
        implements ActionListener
{
	private JButton okButton = new JButton(Messages.getString("okButton"));

	/**
	 * Cache for the IconResources class, loaded on first use through loadClass.
	 */
	public static Class iconResourcesClass = null;

	public CreativeCommonsDialog()
	{
		super((JFrame)null, Messages.getString("creativeCommonsTitle"), false);

		final Container pane = this.getContentPane();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		pane.add(Box.createVerticalStrut(15));
		final Box iconLine = Box.createHorizontalBox();
		final Box osmLine = Box.createHorizontalBox();

		ImageIcon icon = null;
		ImageIcon osmIcon = null;

		try
		{
			// If either lookup throws, the trace is printed and any icon not yet built stays null,
			// so its label shows no image.
			icon = new ImageIcon((iconResourcesClass == null ? (iconResourcesClass = CreativeCommonsDialog.loadClass("com.beldetec.resources.icons.IconResources")) : iconResourcesClass).getResource("creativeCommons.png"));
			osmIcon = new ImageIcon((iconResourcesClass == null ? (iconResourcesClass = CreativeCommonsDialog.loadClass("com.beldetec.resources.icons.IconResources")) : iconResourcesClass).getResource("osm.png"));
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		final JLabel iconLabel = new JLabel(icon);
		final JLabel osmLabel = new JLabel(osmIcon);

		// Glue on both sides of each image centres it horizontally within its line.
		osmLine.add(Box.createHorizontalGlue());
		osmLine.add(osmLabel);
		osmLine.add(Box.createHorizontalGlue());
		pane.add(osmLine);
		pane.add(Box.createVerticalStrut(8));

		iconLine.add(Box.createHorizontalGlue());
		iconLine.add(iconLabel);
		iconLine.add(Box.createHorizontalGlue());
		pane.add(iconLine);

		pane.add(Box.createVerticalStrut(15));

		final Box textLine = Box.createVerticalBox();

		textLine.add(Box.createHorizontalStrut(10));
		textLine.add(new JLabel(Messages.getString("creativeCommonsContent")));
		textLine.add(Box.createHorizontalStrut(10));

		pane.add(Box.createVerticalStrut(8));
		pane.add(textLine);
		pane.add(Box.createVerticalStrut(30));

		final Box buttonLine = Box.createHorizontalBox();
		buttonLine.add(okButton);
		pane.add(buttonLine);
		pane.add(Box.createVerticalStrut(15));

		okButton.addActionListener(this);

		// pack must run first so that getWidth and getHeight hold the final size used for
		// centring; for example, a 400×300 dialog on a 1920×1080 screen is placed at (760, 390).
		pack();
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation((int)(dim.getWidth() - getWidth()) / 2, ((int)(dim.getHeight() - getHeight())) / 2);
		setVisible(true);
	}

	public final void actionPerformed(final ActionEvent ae)
	{
		// Only okButton reports to this listener, so any action it receives disposes the dialog.
		dispose();
	}

	/**
	 * Resolves a class by name, rethrowing ClassNotFoundException as a NoClassDefFoundError with
	 * that exception as cause.
	 */
	private static Class loadClass(final String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (final ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
