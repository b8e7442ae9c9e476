/*
 * Base for tools that use press, drag and release, kept as a four-state machine. A press moves
 * SELECTION to DRAGGING. The first drag fixes both endpoints and moves to DRAGGED, and each later
 * drag adds a point. A release after dragging moves to CANCELLED, which the next hover update
 * turns back into SELECTION. paint draws a hint for the current state, and subclasses supply the
 * labels and the geometry calls.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 *
 * Base des outils fonctionnant par glisser-déposer.
 *
 */
public abstract class DragTool extends AbstractTool
{
	private static final Color highlightColor = Color.ORANGE;
	private static final int SELECTION = 0;
	private static final int DRAGGING = 1;
	private static final int DRAGGED = 2;
	private static final int CANCELLED = 3;
	/**
	 * begin resets the state to SELECTION. A release without any drag returns DRAGGING to
	 * SELECTION without calling either geometry method.
	 */
	private int state = SELECTION;

	/**
	 * Constructeur.
	 */
	public DragTool(RegattaPanel panel)
	{
		super(panel);
	}

	public final void updateHover()
	{
		switch (this.state)
		{
		case CANCELLED:
			this.state = SELECTION;
			break;
		}

		this.panel.repaint();
	}

	public final void onDrag(double x, double y)
	{
		switch (this.state)
		{
		case DRAGGING:
			// The first drag event ignores x and y. It uses the panel's press position and its
			// current world position as the two endpoints.
			setEndpoints(this.panel.pressWorldX, this.panel.pressWorldY, this.panel.worldX, this.panel.worldY);
			this.state = DRAGGED;
			break;
		case DRAGGED:
			super.onDrag(x, y);
			addPoint(x, y);
		}

		this.panel.repaint();
	}

	public final void onPress()
	{
		switch (this.state)
		{
		case SELECTION:
			this.state = DRAGGING;
		}

		this.panel.repaint();
	}

	public final void begin()
	{
		this.state = SELECTION;
	}

	public void onRelease()
	{
		switch (this.state)
		{
		case DRAGGING:
			this.state = SELECTION;
			break;
		case DRAGGED:
			// CANCELLED stays in place until the next updateHover call, so paint draws nothing for
			// it in between.
			this.state = CANCELLED;
		}

		this.panel.repaint();
	}

	public void paint(Graphics2D g, Dimension size, RegattaPanel view)
	{
		g.setColor(Color.ORANGE);
		String label;
		
		switch (this.state)
		{
		case SELECTION:
			if (this.panel.hovering)
			{
				drawMarker(highlightColor, g, this.panel.mouseX, this.panel.mouseY);
				g.drawString(getLabel(), this.panel.mouseX - g.getFontMetrics().stringWidth(getLabel()) / 2, this.panel.mouseY - 10);
				
			}
			break;
		case DRAGGING:
			label = Messages.getString("drag");
			g.drawString(label, this.panel.mouseX - g.getFontMetrics().stringWidth(label) / 2, this.panel.mouseY - 10);
			break;
		case DRAGGED:
			if (this.panel.hovering)
				g.drawString(getActiveLabel(), this.panel.mouseX - g.getFontMetrics().stringWidth(getLabel()) / 2, this.panel.mouseY - 10);
		}
	}

	public abstract String getLabel();

	public abstract String getActiveLabel();

	public abstract void setEndpoints(double x1, double y1, double x2, double y2);

	public abstract void addPoint(double x, double y);
}
