/*
 * A row of buttons, one per layout choice, each labelled with the panel count of its layout;
 * several layouts share a count. The button at the current index starts highlighted. A click
 * stores the index in preferences, asks the host to show that layout, and moves the red highlight
 * to the clicked button.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This chooses the number of panels in the main layout.
 */
public final class PanelCountChooser extends JPanel implements ActionListener
{
    private MapTileController host;
	private ArrayList buttons;
    private static final Font buttonFont = new Font(null, Font.PLAIN, 18);
    private static final Color selectedColor = new Color(240, 220, 220);
	/**
	 * An index into this array is the layout number; e.g. index 4 is one of the three layouts
	 * labelled 3.
	 */
	public static final String[] labels = {"1", "2", "2", "3", "3", "3", "4", "4", "4", "5", "5"};

    public PanelCountChooser(MapTileController host, int current)
    {
		this.host = host;
		this.buttons = new ArrayList();

		this.setLayout(new GridLayout(1, labels.length));

		for (int i = 0; i < labels.length; i++)
		{
			JButton button = new JButton(labels[i]);
			// The index is kept as the button's name so actionPerformed can parse it back into the
			// layout number.
			button.setName("" + i);
			button.addActionListener(this);
			button.setToolTipText(Messages.getString("numberOfPanelChooserTTT"));
			button.setFont(buttonFont);
			add(button);

			button.setOpaque(true);
			button.setBackground(current == i ? selectedColor : Color.WHITE);
			button.setBorder(BorderFactory.createEtchedBorder(current == i ? Color.RED : Color.GRAY, Color.LIGHT_GRAY));

			this.buttons.add(button);
        }
	}

    @Override
	public void actionPerformed(ActionEvent e)
    {
        //JButtons have names, we'll just take an int!
		int chosen = Integer.parseInt(((JButton) e.getSource()).getName());
		MainFrame.prefs.putInt("mainPanelConfiguration", chosen);
		this.host.showLayout(chosen);

		// Restyles every button so that only the clicked one keeps the selected look.
		for (int i = 0; i < buttons.size(); i++)
		{
			JButton b = (JButton) buttons.get(i);
			if (b == e.getSource())
			{
				b.setBackground(selectedColor);
				b.setBorder(BorderFactory.createEtchedBorder(Color.RED, Color.LIGHT_GRAY));
			}
			else
			{
				b.setBackground(Color.WHITE);
				b.setBorder(BorderFactory.createEtchedBorder(Color.GRAY, Color.LIGHT_GRAY));
			}
        }
	}
}
