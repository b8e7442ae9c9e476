package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Placeholder that fills a slot of the view layout until a real view is set; it only shows its
 * label in the middle. It has no pool, so it must never be recycled.
 */
public final class SimpleViewPanel extends FpsPanel
{
	private String label;

	public SimpleViewPanel(PainterPool pool, String label)
	{
		super(pool);
		this.label = label;
	}

	public final void paintContent(Graphics2D g)
	{
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.GRAY);
		// Centred, e.g. width 200 and text width 60 give x 70; y puts the middle of the ascent at
		// the panel's middle.
		g.drawString(label, (width - fm.stringWidth(label)) / 2, (height + fm.getAscent()) / 2);
	}
}
