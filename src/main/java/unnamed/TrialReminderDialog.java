/*
 * Modal reminder shown over the owner frame. It reports trial days used against a 90-day limit and
 * the remaining launches, then offers Register now, Later and Quit. Register now opens the
 * blocking RegistrationDialog and then closes this dialog. Later only closes it, and is offered
 * only inside the trial. Quit and closing the window exit the program.
 */
package unnamed;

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

public final class TrialReminderDialog extends JDialog implements ActionListener,WindowListener {

  private JButton registerNowButton=new JButton(Messages.getString("registerNowButton"));
  private JButton laterButton=new JButton(Messages.getString("laterButton"));
  private JButton quitButton=new JButton(Messages.getString("quitButton"));

public TrialReminderDialog(JFrame owner,int nbDays,int nbLaunches)
{
  super(owner,Messages.getString("registeringForm"),true);

  addWindowListener(this);

  Container panneau=getContentPane();
  // Later is offered only while nbDays ≤ 90 and nbLaunches ≥ 0; for example, nbDays 91 or
  // nbLaunches −1 leaves only Register now and Quit.
  boolean autoriseLater = ((nbDays <= 90) && (nbLaunches>=0));

  panneau.setLayout(new BoxLayout(panneau,BoxLayout.Y_AXIS));

  // Inside the limit, the text shows the days used out of 90; past it, msg3/msg4 state the 90-day
  // limit.
  String daysInfo = nbDays <= 90?Messages.getString("msg1")+" "+nbDays+" "+Messages.getString("msg2")+" "+90+")":Messages.getString("msg3")+" "+90+" "+Messages.getString("msg4");
  // A non-negative count is shown in bold through an HTML label; a negative one selects the
  // msg7/msg8 text containing 60.
  String launchesInfo = nbLaunches >= 0?"<html>"+Messages.getString("msg5")+" <b>"+nbLaunches+" "+Messages.getString("msg6")+"</html>":Messages.getString("msg7")+" "+60+" "+Messages.getString("msg8")+".";

  if(nbDays > 90) // période d'essai dépassée : on n'affiche pas le nombre de lancements
    launchesInfo = "";

  Box ligne=Box.createHorizontalBox();
    ligne.add(Box.createHorizontalStrut(8));
    ligne.add(new JLabel(daysInfo));
    ligne.add(Box.createHorizontalStrut(8));
    panneau.add(Box.createVerticalStrut(8));
    panneau.add(ligne);

  ligne=Box.createHorizontalBox();
    ligne.add(Box.createHorizontalStrut(8));
    ligne.add(new JLabel(launchesInfo));
    ligne.add(Box.createHorizontalStrut(8));
    panneau.add(Box.createVerticalStrut(8));
    panneau.add(ligne);

  ligne=Box.createHorizontalBox();
  ligne.add(registerNowButton);
  if(autoriseLater)
    ligne.add(laterButton);
  ligne.add(quitButton);
  panneau.add(Box.createVerticalStrut(30));
  panneau.add(ligne);
  panneau.add(Box.createVerticalStrut(8));

  registerNowButton.addActionListener(this);
  // laterButton gets a listener even when it is not added to the row; it then cannot fire.
  laterButton.addActionListener(this);
  quitButton.addActionListener(this);

  pack();

  Dimension Ecran = Toolkit.getDefaultToolkit().getScreenSize();
  setLocation(((int)(Ecran.getWidth()-getWidth()))/2,((int)(Ecran.getHeight()-getHeight()))/2);

  setVisible(true);
}


public final void actionPerformed(ActionEvent e)
{
  if(e.getSource()==registerNowButton) {
    // RegistrationDialog is modal and blocks here until it is disposed, so this dialog closes only
    // after registration succeeds.
    new RegistrationDialog();
    dispose();
  } else
  if (e.getSource()==laterButton)
      dispose();
      else
      System.exit(0);
}


public final void windowOpened(WindowEvent e)
{}
public final void windowClosing(WindowEvent e)
{
  System.exit(0);
}
public final void windowClosed(WindowEvent e) {}
public final void windowIconified(WindowEvent e) {}
public final void windowDeiconified(WindowEvent e) {}
public final void windowActivated(WindowEvent e) {}
public final void windowDeactivated(WindowEvent e) {}

}
