/*
 * Button with no filled content area that opens the given legend panel beside itself. The panel's
 * left edge goes to the button's horizontal centre and its top to the button's top, raised when
 * needed so the panel ends 30 pixels above the screen bottom.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public final class ParametersButton2 extends JButton implements ActionListener
{
    private LegendPanel dialog;
    
    public ParametersButton2(LegendPanel dialog)
    {
        super("Parameters");
        setContentAreaFilled(false);
        this.dialog = dialog;
        this.addActionListener(this);
    }
     
    public final void actionPerformed(ActionEvent event)
    {
        
        dialog.setLocation((int)( this.getLocationOnScreen().getX() + this.getWidth()/2), (int) Math.min(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 30.0 - dialog.getSize().getHeight(), (int) this.getLocationOnScreen().getY()));
        dialog.setVisible(true);
    }
}
