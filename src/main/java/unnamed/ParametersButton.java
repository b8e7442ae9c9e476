/*
 * A transparent button that shows a given frame beside itself when clicked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public final class ParametersButton extends JButton implements ActionListener {
   public JFrame dialog;


   public ParametersButton(JFrame dialog) {
      super("Parameters");
      this.setContentAreaFilled(false);
      this.dialog = dialog;
      this.addActionListener(this);
   }

   public final void actionPerformed(ActionEvent event) {
      // The frame's top-left corner goes to the button's horizontal middle at its top edge. The
      // button must be showing on screen for getLocationOnScreen to work.
      this.dialog.setLocation((int)(this.getLocationOnScreen().getX() + (double)(this.getWidth() / 2)), (int)this.getLocationOnScreen().getY());
      this.dialog.setVisible(true);
   }
}
