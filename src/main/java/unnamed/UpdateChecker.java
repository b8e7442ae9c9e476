package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The proxy setting of the settings menu. The proxy host and port are kept in the preferences
 * "proxy" and "port", which MainFrame reads at start; a change here also applies at once.
 */
public final class UpdateChecker
{
	public UpdateChecker()
	{
	}

	/**
	 * Shows the proxy dialog. On OK the values are stored and set as the HTTP proxy of the program;
	 * an empty host removes the proxy.
	 */
	public final void showDialog()
	{
		JTextField hostField = new JTextField(MainFrame.prefs.get("proxy", ""), 20);
		JTextField portField = new JTextField(MainFrame.prefs.get("port", ""), 6);
		JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
		panel.add(new JLabel(Messages.getString("proxyHost")));
		panel.add(hostField);
		panel.add(new JLabel(Messages.getString("port")));
		panel.add(portField);

		// Cancel or closing the dialog leaves both the preferences and the properties unchanged.
		int answer = JOptionPane.showConfirmDialog(null, panel, Messages.getString("proxySetting"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION)
			return;

		String host = hostField.getText().trim();
		String port = portField.getText().trim();
		// Stored before being applied, even when empty, so the next start sees the same choice.
		MainFrame.prefs.put("proxy", host);
		MainFrame.prefs.put("port", port);
		// The port is not checked, and any text, including empty, is set as given.
		if (host.equals(""))
		{
			System.getProperties().remove("http.proxyHost");
			System.getProperties().remove("http.proxyPort");
		}
		else
		{
			System.getProperties().put("http.proxyHost", host);
			System.getProperties().put("http.proxyPort", port);
		}
	}
}
