/*
 * Modal registration form with no owner frame. It shows explanatory text, a read-only ID line
 * taken from KeyVerifier's checksum, and a key field. A key that verifies is saved under "key" in
 * MainFrame.prefs and the dialog closes. Quit, closing the window, the fifth failed attempt or any
 * error while building the form ends the program.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class RegistrationDialog extends JDialog implements ActionListener,WindowListener {

  private JButton registerButton = new JButton(Messages.getString("registerButton"));
  private JButton quitButton = new JButton(Messages.getString("quitButton"));
  private JTextField usernameBox = new JTextField();
  private JTextField keyBox = new JTextField();
	/**
	 * Counts Register clicks; checked after each failed verification.
	 */
	private int essais=0; // nombre d'essais pour saisir la clé

public RegistrationDialog()
{
  // Because the dialog is modal, the setVisible(true) at the end of this constructor blocks until
  // dispose() runs or the program exits.
  super((JFrame)null,Messages.getString("registeringForm"),true);
  Container d=getContentPane();
  Box b;

  addWindowListener(this);

  d.setLayout(new BoxLayout(d,BoxLayout.Y_AXIS));
  keyBox.setBackground(new Color(220,220,255));

  try
  {
    String registerTextA = Messages.getString("registerTextA");
    String registerTextB = Messages.getString("registerTextB");
    String registerTextC = Messages.getString("registerTextC");

    // The ID line is set to the KeyVerifier checksum and made read-only below.
    usernameBox.setText("ID="+KeyVerifier.getChecksum());

    String registerTextD = Messages.getString("registerTextD");
    String enterKey= Messages.getString("enterKey");

    b=Box.createHorizontalBox();
      b.add(Box.createHorizontalStrut(8));
      b.add(new JLabel(registerTextA));
      b.add(Box.createHorizontalStrut(8));
    d.add(Box.createVerticalStrut(8));
    d.add(b);
    b=Box.createHorizontalBox();
      b.add(Box.createHorizontalStrut(8));
      b.add(new JLabel(registerTextB));
      b.add(Box.createHorizontalStrut(8));
    d.add(Box.createVerticalStrut(8));
    d.add(b);
    b=Box.createHorizontalBox();
      b.add(Box.createHorizontalStrut(8));
      b.add(new JLabel(registerTextC));
      b.add(Box.createHorizontalStrut(8));
      b.add(usernameBox);
      usernameBox.setEditable(false);
      // The 300-pixel strut makes this row, and so the packed dialog, wide enough to give the text
      // fields room.
      b.add(Box.createHorizontalStrut(300));
    d.add(Box.createVerticalStrut(8));
    d.add(b);
    b=Box.createHorizontalBox();
      b.add(Box.createHorizontalStrut(8));
      b.add(new JLabel(registerTextD));
      b.add(Box.createHorizontalStrut(8));
    d.add(Box.createVerticalStrut(8));
    d.add(b);
    b=Box.createHorizontalBox();
      b.add(Box.createHorizontalStrut(8));
      b.add(new JLabel(enterKey));
      b.add(Box.createHorizontalStrut(8));
      b.add(keyBox);
      b.add(Box.createHorizontalStrut(8));

      keyBox.setText("");
    d.add(Box.createVerticalStrut(20));
    d.add(b);
    b=Box.createHorizontalBox();
        b.add(registerButton);
        b.add(quitButton);
    d.add(Box.createVerticalStrut(30));
    d.add(b);
    d.add(Box.createVerticalStrut(8));

    registerButton.addActionListener(this);
    quitButton.addActionListener(this);

    // pack() must run before centring, because the position uses the dialog's own size.
    pack();

    Dimension par = Toolkit.getDefaultToolkit().getScreenSize();

    // Half of the screen size minus the dialog size; for example, a 1920-pixel screen and a
    // 600-pixel dialog give x = 660.
    final int w=(int)(par.getWidth()-getWidth())/2;
    final int h=(int)(par.getHeight()-getHeight())/2;
    setLocation(w,h);
    setVisible(true);
  } catch(Exception ex)
  {
    // Any failure while building the form ends the program with status 0.
    ex.printStackTrace();
    System.exit(0);
  }
}


/**
 * Only Register clicks can return without exiting. A verified key is stored and the dialog
 * disposed. A wrong key clears the field and keeps the dialog open for attempts 1 to 4. Quit, and
 * the fifth failure, fall through to System.exit.
 */
public final void actionPerformed(ActionEvent e)
{
  if(e.getSource()==registerButton) {
    	essais++; // un essai de plus
    	final String keyCode=keyBox.getText();
      if (KeyVerifier.verifyKey(keyCode)) {
        MainFrame.prefs.put("key",keyCode);
        dispose();
        return;
      }
  	else
        keyBox.setText("");

  	// When essais reaches 5, control falls through to the exit below.
  	if (essais<5) return;
  }
  System.exit(0);
}


public final void windowOpened(WindowEvent e) {}
/**
 * Closing the window without a verified key exits the program.
 */
public final void windowClosing(WindowEvent e) {
  System.exit(0);
}
public final void windowClosed(WindowEvent e) {}
public final void windowIconified(WindowEvent e) {}
public final void windowDeiconified(WindowEvent e) {}
public final void windowActivated(WindowEvent e) {}
public final void windowDeactivated(WindowEvent e) {}

}
