/*
 * Draws one marker for a MarkerView: a 12-pixel circle at its center, a line to its tip and a
 * label 20 pixels below the center. The marker turns green when the marker renderer is visible and
 * contains the center, and each paint writes that result back to state.inZone.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public final class PointMarkerRenderer extends LabelOverlay
{
	private MarkerView state;

	public PointMarkerRenderer(MarkerView state)
	{
		this.state = state;
	}

	public final void paint(Graphics2D g2, Dimension size, RegattaPanel panel, MarkerRenderer markerRenderer)
	{
		double sw = size.getWidth();
		double sh = size.getHeight();

		// compute markers coordinates
		ProjectedPoint center = state.center;
		ProjectedPoint tip = state.tip;

		// The 12-pixel circle is offset by 6 on each axis so it sits centred on the projected
		// point.
		int ow = 12;
		int oh = 12;
		double ox = 6;
		double oy = 6;

		boolean hit = markerRenderer.isVisible() && markerRenderer.contains(center);
		state.inZone = hit;

		g2.setColor(hit ? Color.GREEN : Color.ORANGE);
		g2.drawOval((int)(panel.toScreenX(center.getX(),center.getY()) - ox),(int)(panel.toScreenY(center.getX(),center.getY()) - oy),ow,oh);
		// The fill is drawn at half alpha and the composite is set back to opaque right after it,
		// so the line and label are not drawn translucent.
		g2.setComposite(Styles.alphaHalf);

		// highlighted only affects the fill; without it or a hit, the fill keeps the orange set
		// for the outline.
		if (state.highlighted || hit) g2.setColor(Color.GREEN);
		g2.fillOval((int)(panel.toScreenX(center.getX(),center.getY())  - ox),(int)(panel.toScreenY(center.getX(),center.getY()) - oy),ow,oh);
		g2.setComposite(Styles.alphaOpaque);

		// line from the center to the tip
		g2.setStroke(Styles.mediumStroke);
		g2.setColor(hit ? Color.GREEN : Color.BLACK);
		g2.draw(new Line2D.Double(panel.toScreenX(center.getX(),center.getY()),panel.toScreenY(center.getX(),center.getY()),panel.toScreenX(tip.getX(),tip.getY()),panel.toScreenY(tip.getX(),tip.getY())));
		g2.setStroke(Styles.thinStroke);

		drawLabel(g2,panel.toScreenX(center.getX(),center.getY()),panel.toScreenY(center.getX(),center.getY())+ 20);
	}

	public final BoundingBox getBounds()
	{
		return null;
	}

	public final Object getSource()
	{
		// The marker's source is the track of its state, not the state itself.
		return state.track;
	}
}
