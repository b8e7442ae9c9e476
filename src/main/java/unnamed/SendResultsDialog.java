/*
 * Modal dialog that collects a login, a password and two server addresses, then posts one results
 * string, built by the owner, to each checked server and shows each server's reply. Field and
 * checkbox values are preloaded from MainFrame.prefs and written back, except the password, which
 * is removed from the stored preferences on send. After the uploads, a short record of the login,
 * the time and the chosen servers goes to a fixed logging URL, and any failure there is ignored.
 * The constructor shows the dialog itself, and actionPerformed handles all buttons and checkboxes.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that sends the speed results to one or two servers.
 */
public final class SendResultsDialog extends JDialog implements ActionListener {
    private JLabel loginLabel, passLabel, serverLabel, serverLabel2;
    private JButton sendButton, cancelButton;
    private JTextField loginField, passField, serverField, serverField2;
    private JCheckBox server1Check, server2Check;

    /**
     * Supplies the results text; its buildResults receives the entered login and password.
     */
    public ResultsProvider owner;

    public SendResultsDialog(ResultsProvider owner) {
        // Uses a null frame parent with modal set to true, so setVisible at the end of the
        // constructor blocks until the dialog is hidden or disposed.
        super((JFrame) null, Messages.getString("sendResults"), true);

        this.owner = owner;

        this.loginLabel = new JLabel(Messages.getString("loginLabel"));
        this.passLabel = new JLabel(Messages.getString("passLabel"));
        this.serverLabel = new JLabel(Messages.getString("serverAddressLabel"));
        this.serverLabel2 = new JLabel(Messages.getString("serverAddressLabel2"));

        this.sendButton = new JButton(Messages.getString("sendButton"));
        this.cancelButton = new JButton(Messages.getString("cancel"));

        this.loginField = new JTextField(MainFrame.prefs.get("login", ""));
        // Prefilled from the pass preference, which the send path removes rather than updates.
        this.passField = new JPasswordField(MainFrame.prefs.get("pass", ""));
        // Default addresses come from localized messages when no preference is stored.
        this.serverField = new JTextField(MainFrame.prefs.get("serverAddress", Messages.getString("defaultServerAddress")));
        this.serverField2 = new JTextField(MainFrame.prefs.get("serverAddress2", Messages.getString("defaultServerAddress2")));

        this.server1Check = new JCheckBox();
        this.server2Check = new JCheckBox();

        //cp will be the contentPane
        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));

        // Server 1 defaults to checked and server 2 to unchecked; this dialog listens to both so
        // each toggle is stored at once.
        this.server1Check.setSelected(MainFrame.prefs.getBoolean("cbServer1", true));
        this.server2Check.setSelected(MainFrame.prefs.getBoolean("cbServer2", false));
        this.server1Check.addActionListener(this);
        this.server2Check.addActionListener(this);

        //instantiate rows boxes
        Box box1 = Box.createHorizontalBox();
        // Each row is a horizontal box padded with 8-pixel struts, and the rows are stacked on the
        // vertical BoxLayout with gaps between them.
        box1.add(Box.createHorizontalStrut(8));
        box1.add(this.loginLabel);
        box1.add(Box.createHorizontalStrut(8));
        box1.add(this.loginField);
        box1.add(Box.createHorizontalStrut(8));

        Box box2 = Box.createHorizontalBox();
        box2.add(Box.createHorizontalStrut(8));
        box2.add(this.passLabel);
        box2.add(Box.createHorizontalStrut(20));
        box2.add(this.passField);
        box2.add(Box.createHorizontalStrut(8));

        Box box3 = Box.createHorizontalBox();
        box3.add(Box.createHorizontalStrut(8));
        box3.add(this.server1Check);
        box3.add(Box.createHorizontalStrut(8));
        box3.add(this.serverLabel);
        box3.add(Box.createHorizontalStrut(8));
        box3.add(this.serverField);
        box3.add(Box.createHorizontalStrut(8));

        Box box4 = Box.createHorizontalBox();
        box4.add(Box.createHorizontalStrut(8));
        box4.add(this.server2Check);
        box4.add(Box.createHorizontalStrut(8));
        box4.add(this.serverLabel2);
        box4.add(Box.createHorizontalStrut(8));
        box4.add(this.serverField2);
        box4.add(Box.createHorizontalStrut(8));

        Box box5 = Box.createHorizontalBox();
        box5.add(this.sendButton);
        box5.add(this.cancelButton);

        cp.add(Box.createVerticalStrut(8));
        cp.add(box1);
        cp.add(Box.createVerticalStrut(8));
        cp.add(box2);
        cp.add(Box.createVerticalStrut(8));
        cp.add(box3);
        cp.add(Box.createVerticalStrut(8));
        cp.add(box4);
        cp.add(Box.createVerticalStrut(20));
        cp.add(box5);
        cp.add(Box.createVerticalStrut(8));

        this.sendButton.addActionListener(this);
        this.cancelButton.addActionListener(this);

        // pack sizes the dialog to its rows before its width and height are used to center it on
        // the screen.
        this.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((int) ((screenSize.getWidth() -
            (double) this.getWidth()) / 2),
            (int) ((screenSize.getHeight() -
                (double) this.getHeight()) / 2));
        // Because the dialog is modal, this call returns only once the dialog is hidden or
        // disposed.
        this.setVisible(true);
    }//end of SendResults Constructor

    public final void actionPerformed(ActionEvent e) {
        // Checkbox clicks only store their new state and return, leaving the dialog open.
        if (e.getSource() == this.server1Check) {
            MainFrame.prefs.putBoolean("cbServer1", this.server1Check.isSelected());
            return;
        } else if (e.getSource() == this.server2Check) {
            MainFrame.prefs.putBoolean("cbServer2", this.server2Check.isSelected());
            return;
        } else if (e.getSource() == this.sendButton) {
            // With no server checked, or with an empty login or password, a message is shown and
            // the dialog stays open for correction.
            if (this.server1Check.isSelected() == false &&
                this.server2Check.isSelected() == false) {
                MainFrame.showInfo("no selected server");
                return;
            }
            String login = this.loginField.getText();
            String pass = this.passField.getText();
            String serverAddress1 = this.serverField.getText();
            String serverAddress2 = this.serverField2.getText();

            if (login.length() == 0) {
                MainFrame.showInfo(Messages.getString("emptyLogin"));
                return;
            } else if (pass.length() == 0) {
                MainFrame.showInfo(Messages.getString("emptyPass"));
                return;
            }
            MainFrame.prefs.put("login", this.loginField.getText());
            // The password is dropped from preferences instead of saved, while the login and both
            // addresses are kept for next time.
            MainFrame.prefs.remove("pass");
            MainFrame.prefs.put("serverAddress", serverAddress1);
            MainFrame.prefs.put("serverAddress2", serverAddress2);
            // Results are built once, and the same text goes to every checked server.
            String results = this.owner.buildResults(login, pass);

            // Pass 0 handles server 1 and pass 1 handles server 2; an unchecked server is skipped
            // with continue.
            for (int i = 0; i <= 1; i++) {
                String server = null;
                if (i == 1) {
                    if (this.server2Check.isSelected()) {
                        server = serverAddress2;
                    } else {
                        continue;
                    }
                } else {
                    if (this.server1Check.isSelected()) {
                        server = serverAddress1;
                    } else {
                        continue;
                    }
                }//end of loop var case
                // Feedback restarts for each server, so each reply is reported in its own message.
                String feedBack = "Results from sending your data to server(s):\n\n";
                try {
                    // Send POST request to this URL
                    URL url = new URL(server);
                    URLConnection conn = url.openConnection();
                    // Enabling output makes an HTTP connection send a POST; the body is the single
                    // form field speedResults, URL-encoded as ISO-8859-1.
                    conn.setDoOutput(true);
                    PrintWriter pw = new PrintWriter(conn.getOutputStream());
                    pw.print("speedResults=" + URLEncoder.encode(results, "ISO-8859-1"));
                    pw.close();
                    // Getting the input stream completes the request; the reply is then read line
                    // by line into the feedback.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    feedBack += "________________\nMessage from server " + server + ":\n";
                    String line;
                    while ((line = br.readLine()) != null) {
                        feedBack += line + "\n";
                    }//end loop reading feedback
                    feedBack += "________________\n";
                    MainFrame.showInfo("\nMessage from server " + server + ":\n" +
                        feedBack);
                    br.close();
                } catch (IOException ex) {
                    MainFrame.showInfo("Error when connecting to " + server + "\n");
                }//end catch IO
            }// end of loop for the server
            // log a message to the logging server
            try {
                // The log entry is a query string holding the login tagged with a fixed prefix and
                // the software version, the current date and each checked server address. Any
                // exception in this logging step is swallowed.
                String userLogin = "[GpsarPro " + Messages.getString("softwareVersion") + "]" + login;
                String message = "?" +
                    "userLogin=" + URLEncoder.encode(userLogin, "ISO-8859-1") +
                    "&date=" + URLEncoder.encode((new Date()).toString(), "ISO-8859-1") +
                    "&logServers=" +
                    ((this.server1Check.isSelected())
                        ? URLEncoder.encode("Server1=" + serverAddress1, "ISO-8859-1")
                        : "") +
                    ((this.server2Check.isSelected())
                        ? URLEncoder.encode("<br>Server2=" + serverAddress2, "ISO-8859-1")
                        : "");

                // The query string is appended to a fixed logging URL, and the POST body is just
                // the encoded word OK.
                URL url = new URL("http://results-log.example/log/log.php" + message);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                // Send POST request
                PrintWriter pw = new PrintWriter(conn.getOutputStream());
                pw.print(URLEncoder.encode("OK", "ISO-8859-1"));
                pw.close();
                // Read feedBack from the server
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String logServerMessage = "";
                String line;
                // The logging server's reply is read fully but not used.
                while ((line = br.readLine()) != null) {
                    logServerMessage += line + "\n";
                }//end loop reading feedback
                br.close();
            } catch (java.lang.Exception e1) {
            }
        }//end of case send results action
        // Reached by cancel and after a send attempt; the earlier returns for checkboxes and
        // validation skip it and keep the dialog open.
        this.dispose();
    }//end of method actionPerformed(ActionEvent)
}//end of SendResultsDialog class
