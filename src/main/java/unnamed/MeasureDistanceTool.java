/*
 * Measures straight-line distances on screen. Each drag step stores the current mouse position as
 * the far end, and paint draws an orange line from the press point to it, with markers at both
 * ends and a label giving the length scaled by panel.scale. Release and reset clear the measuring
 * flag, so the line shows only while dragging. Hovering draws a red marker at the cursor.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class MeasureDistanceTool extends AbstractTool {

	private int anchorX, anchorY;

	private boolean measuring = false;

	public MeasureDistanceTool(RegattaPanel panel) {
		super(panel);

	}

	public void begin() {
		panel.repaint();
	}

	public void onDrag(double worldDX, double worldDY) {
		super.onDrag(worldDX, worldDY);
		measuring = true;
		anchorX = panel.mouseX;
		anchorY = panel.mouseY;
		panel.repaint();
	}

	public void onRelease() {
		measuring = false;
	}

	
	public void updateHover() {
		panel.repaint();
	}
	public void reset() {
		measuring = false;
	}

	public void paint(Graphics2D g, Dimension dim, RegattaPanel p) {
		super.paint(g, dim, p);

		if (panel.hovering) {
			drawMarker(Color.RED, g, panel.mouseX, panel.mouseY);
		}
		// Pixel distance from press to anchor: press (0,0) and anchor (30,40) give 50, which is
		// then multiplied by panel.scale for the label.
		if (panel.dragging || measuring) {
			double dist = Math.sqrt((panel.pressMouseX - anchorX)
					* (panel.pressMouseX - anchorX) + (panel.pressMouseY - anchorY)
					* (panel.pressMouseY - anchorY));

			String text = DistanceFormat.format(dist * panel.scale);

			Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
			int textWidth = (int) bounds.getWidth() + 4;
			int textHeight = (int) bounds.getHeight() + 4;

			// Centers the label on the line's midpoint: a midpoint of (15,20) and a 40-pixel-wide
			// label put textX at -5.
			int textX = (panel.pressMouseX + anchorX) / 2 - (textWidth / 2);
			int textY = (panel.pressMouseY + anchorY) / 2 + (textHeight / 2);

			Color c = Color.ORANGE;

			g.setColor(c);
			g.setStroke(Styles.thickStroke);
			g.setComposite(Styles.alphaLight);
			g.drawLine(panel.pressMouseX, panel.pressMouseY, anchorX, anchorY);

			g.setStroke(Styles.thinStroke);
			g.fillRoundRect(textX - 1, textY - textHeight + 3, textWidth,
					textHeight, 10, 10);
			g.setComposite(Styles.alphaMedium);

			drawMarker(c, g, panel.pressMouseX, panel.pressMouseY);

			drawMarker(c, g, anchorX, anchorY);

			g.setColor(Color.BLACK);
			g.drawString(text, textX, textY);
		}
	}

	public String toString() {
		return Messages.getString("measureDistanceNoHtml");
	}
}
