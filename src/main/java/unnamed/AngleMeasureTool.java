/*
 * Measures an angle on the regatta panel: press at the vertex, drag out the first arm, move the
 * mouse to swing the second arm, then press to freeze it. The input handlers advance state and
 * copy the panel's mouse position into the vertex and arm end fields; paint reads those fields,
 * and each handler repaints.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class AngleMeasureTool extends AbstractTool {
	
	// 0 idle, 1 vertex pressed, 2-3 first arm, 4 second arm, 5 angle measured
	private int state = 0;
	/**
	 * Vertex, then the first and second arm ends, all in panel mouse coordinates.
	 */
	private int startX;
	private int startY;
	private int firstX;
	private int firstY;
	private int secondX;
	private int secondY;
	
	public AngleMeasureTool(RegattaPanel panel) {
		super(panel);
	}
	
	public final void updateHover() {
		switch (state) {
			// Falls through, so the first hover after the first arm is released also sets the
			// second arm end.
			case 3:
				state = 4;
			case 4:
				secondX = panel.mouseX;
				secondY = panel.mouseY;
				break;
		}
		panel.repaint();
	}
	
	/**
	 * The first-arm end point follows the mouse in states 2 and 3 only, so a drag once the second
	 * arm follows the mouse (state 4) or the angle is measured (state 5) leaves the first arm.
	 */
	public final void onDrag(double dx, double dy) {
		super.onDrag(dx, dy);
		if (state == 1) {
			state = 2;
		}
		if (state < 4) {
			firstX = panel.mouseX;
			firstY = panel.mouseY;
		}
		panel.repaint();
	}

	public final void onPress() {
		// A press in state 1 or 3 changes nothing.
		switch (state) {
			case 0:
			case 5:
				startX = panel.mouseX;
				startY = panel.mouseY;
				state = 1;
				break;

			case 2:
				state = 4;
				break;

			case 4:
				state = 5;
				break;
		}
		panel.repaint();
	}

	public final void onRelease() {
		if (state == 2) {
			state = 3;
		}
		// A click without a drag returns to idle.
		if (state == 1) {
			state = 0;
		}
		panel.repaint();
	}

	public final void paint(Graphics2D g, Dimension dimension, RegattaPanel view) {
		super.paint(g, dimension, view);
		switch (state) {
            default:
                break;

            case 0:
                if (panel.hovering) {
                    drawMarker(Color.GRAY, g, panel.mouseX, panel.mouseY);
                    return;
                }
                break;
                
            case 1:
                drawMarker(Color.ORANGE, g, panel.mouseX, panel.mouseY);
                return;
                
            case 4:
            case 5:
            	g.setColor(Color.ORANGE);
            	g.drawLine(startX, startY, secondX, secondY);
            	// The radius is the shorter arm, so the arc stays within both arms.
            	int radius = (int)Math.min(distance(startX, startY, firstX, firstY), distance(startX, startY, secondX, secondY));
            	int firstAngle = (int)Math.toDegrees(Math.atan2(firstY - startY, firstX - startX));
            	int secondAngle = (int)Math.toDegrees(Math.atan2(secondY - startY, secondX - startX));
            	// Angles are measured with screen y pointing down, and sweep and the label
            	// direction d are folded into -180..180. For example, arms at 170 and -170 give a
            	// sweep of 340, which folds to -20, and d turns from 0 to 180 degrees, between the
            	// arms.
            	int sweep = firstAngle - secondAngle;
            	double d = Math.toRadians((firstAngle + secondAngle) / 2);
            	if (sweep < -180) {
            		sweep += 360;
            		d += Math.PI;
            	}
            	if (sweep > 180) {
            		sweep -= 360;
            		d += Math.PI;
            	}
            	g.setComposite(Styles.alphaLight);
            	g.setColor(Color.ORANGE);
            	// Negated because fillArc counts angles counterclockwise with y up.
            	g.fillArc(startX - radius, startY - radius, radius * 2, radius * 2, -firstAngle, sweep);
            	String s = (new StringBuffer()).append("").append(Math.abs(sweep)).append("\260").toString();
            	Rectangle2D bounds = g.getFontMetrics().getStringBounds(s, g);
            	int boxWidth = (int)bounds.getWidth() + 5;
            	int boxHeight = (int)bounds.getHeight() + 5;
            	// The label is centred on the point at radius along d; half the height is added
            	// because drawString takes the baseline.
            	int labelX = (int)((double)startX + (double)radius * Math.cos(d)) - boxWidth / 2;
            	int labelY = (int)((double)startY + (double)radius * Math.sin(d)) + boxHeight / 2;
            	g.setComposite(Styles.alphaMedium);
            	g.fillRoundRect(labelX - 1, labelY - boxHeight + 3, boxWidth, boxHeight, 10, 10);
            	g.setComposite(Styles.alphaOpaque);
            	g.setColor(Color.BLACK);
            	g.drawString(s, labelX, labelY);
            	
            // States 4 and 5 fall through to add the vertex marker and the first arm.
            case 2:
            case 3:
            	drawMarker(Color.ORANGE, g, startX, startY);
            	g.drawLine(startX, startY, firstX, firstY);
            	break;
		}
	}
	
	public final String toString() {
		return Messages.getString("measureAngleNoHtml");
	}
}
