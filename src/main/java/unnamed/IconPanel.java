/*
 * Paints the FpsPanel content and then has a MapMouseHandler draw the icon on top. The handler
 * also receives the panel's mouse and motion events, and a BearingPanel is placed in zone (2,1).
 */
package unnamed;

import java.awt.Graphics2D;

import javax.swing.ImageIcon;

public final class IconPanel extends FpsPanel {
	private MapMouseHandler mouseHandler;

	public IconPanel(PainterPool pool, SliderModel slider, ImageIcon icon) {
		super(pool);

		mouseHandler = new MapMouseHandler(this, slider, icon);

		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);

		addToZoneAt(new BearingPanel(slider,0), 2, 1);
	}

	public final void paintContent(Graphics2D g) {
		super.paintContent(g);
		// The size is set to the panel's smaller side on every paint, so the drawing follows
		// resizes.
		mouseHandler.size = Math.min(getSize().height, getSize().width);
		mouseHandler.paintComponent(g);
	}
}
