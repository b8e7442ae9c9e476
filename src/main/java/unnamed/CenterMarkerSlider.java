package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JSlider;

/**
 * Horizontal slider with a short vertical mark at its middle value, for sliders centred on 0
 * (PlayerControlPanel's time adjustment, -50..50, which snaps back to 0 on release).
 */
final class CenterMarkerSlider extends JSlider
{
	public CenterMarkerSlider(int min, int max, int value)
	{
		super(JSlider.HORIZONTAL, min, max, value);
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The middle value sits at the middle of the width.
		int x = getWidth() / 2;
		g.setColor(isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
		// Two short ticks at the top and bottom edges, clamped so that a slider under 5 pixels
		// high stays within its bounds.
		g.drawLine(x, 0, x, Math.min(4, getHeight() - 1));
		g.drawLine(x, Math.max(0, getHeight() - 5), x, getHeight() - 1);
	}
}
