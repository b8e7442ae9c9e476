/*
 * A transparent button that, when clicked, pops up its menu at its own top-left corner and then
 * hides itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public final class PopupButton extends JButton implements ActionListener {
   public JPopupMenu menu;


   public PopupButton(String name, JPopupMenu menu) {
      super(name);
      this.setContentAreaFilled(false);
      this.menu = menu;
      this.addActionListener(this);
   }

   public final void actionPerformed(ActionEvent event) {
      this.menu.show(this, 0, 0);
      this.setVisible(false);
   }
}
