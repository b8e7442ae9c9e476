/*
 * Hover tool that finds the track point nearest the mouse across all boat painters and marks it as
 * that painter's selected index. It draws a box near the point with the track name, the clock time
 * and two speeds. A press moves the simulation to that point's time. updateHover sets the painter,
 * track and index that onPress and paint read, and both do nothing while no point is hovered.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * Outil affichant, au survol d'une trace, les informations du point le plus proche :
 * nom, heure, vitesse et vitesse Doppler.<br/>
 *
 */
public final class ShowDataTool extends AbstractTool
{
	private TrackPainter hoveredPainter = null;
	private int hoveredIndex = -1;
	private Track hoveredTrackData;

	static
	{
		new SimpleDateFormat("HH:mm:ss");
	}

    /**
     * Constructeur.
     * 
     */
	public ShowDataTool(RegattaPanel panel)
	{
		super(panel);
	}

	/**
	 * Recherche le point de trace le plus proche de la souris.
	 */
	public final void updateHover()
	{
		// Clears the previous painter's selection before searching, so only one point is ever
		// marked.
		if (this.hoveredPainter != null)
		{
			this.hoveredPainter.selectedIndex = -1;
			this.panel.repaint();
		}

		// nearestIndex gets the mouse world position and the panel scale and returns -1 for no
		// hit. The first painter, in the map's value order, that returns a hit wins.
		for (TrackPainter painter : (Collection<TrackPainter>)this.panel.boatViews.values())
		{
			this.hoveredIndex = painter.nearestIndex(this.panel.worldX, this.panel.worldY, this.panel.scale);
			if (this.hoveredIndex != -1)
			{
				painter.selectedIndex = this.hoveredIndex;

				this.hoveredPainter = painter;
				this.hoveredTrackData = this.hoveredPainter.trackData;
				this.panel.repaint();
				return;
			}

		}

		// No hit leaves hoveredPainter null, and both onPress and paint then do nothing.
		this.hoveredPainter = null;
	}

	public final void onDrag(double x, double y)
	{
	}

	/**
	 * Positionne la simulation à l'instant du point survolé.
	 */
	public final void onPress()
	{
		if (this.hoveredPainter == null)
			return;

		// Sets the simulation time on this track to the hovered point's time in milliseconds.
		this.panel.simulation.setTimeOf((TimeRange)this.hoveredTrackData, this.hoveredTrackData.getPoint(this.hoveredIndex).time.getTime());
	}

	public final void onRelease()
	{
	}

	public final void paint(Graphics2D g, Dimension size, RegattaPanel view)
	{
		if (this.hoveredPainter == null)
			return;

		g.setFont(Styles.mediumFont);

		TrackPoint point = this.hoveredTrackData.getPoint(this.hoveredIndex);

		// Screen position of the hovered projected point, where the box is anchored.
		int textX = this.panel.toScreenX(this.hoveredPainter.getPoint(this.hoveredIndex).getX(), this.hoveredPainter.getPoint(this.hoveredIndex).getY());
		int textY = this.panel.toScreenY(this.hoveredPainter.getPoint(this.hoveredIndex).getX(), this.hoveredPainter.getPoint(this.hoveredIndex).getY());
		int lineSpacing = g.getFontMetrics().getHeight();

		ArrayList elements = new ArrayList();
		elements.add(Messages.getString("name") + " : " + this.hoveredTrackData.name);
		elements.add(Messages.getString("time") + " : " + TimeFormat.formatClock(this.panel.simulation.toClockDate(this.hoveredTrackData, point.time).getTime()));
		// Both speeds are multiplied by 1.9438444924406046 before formatting, so a stored speed of
		// 5 shows as about 9.72.
		elements.add(Messages.getString("speed") + " : " + Formats.speedFormat.format(point.speed * 1.9438444924406046D));
		elements.add(Messages.getString("dopplerSpeed") + " : " + Formats.speedFormat.format(point.dopplerSpeed * 1.9438444924406046D));

		int w = 0;

		// The box is as wide as the widest of the four lines.
		for (int i = 0; i < elements.size(); i++)
			w = Math.max(w, (int)g.getFontMetrics().getStringBounds((String)elements.get(i), g).getWidth());

		g.setColor(this.hoveredTrackData.color);
		g.setComposite(Styles.alphaMedium);
		// The box starts 3 pixels left of the text at x + 20 and 10 pixels below the point. Its
		// height is one line height per entry plus 3.
		g.fillRoundRect(textX + 20 - 3, textY + 10, w + 6, lineSpacing * elements.size() + 3, 10, 10);

		g.setColor(Color.BLACK);
		g.setComposite(Styles.alphaOpaque);

		// Line i has its baseline at textY + 10 + (i + 1) * lineSpacing, so the first line sits
		// inside the top of the box.
		for (int i = 0; i < elements.size(); i++)
			g.drawString((String)elements.get(i), textX + 20, textY + lineSpacing * i + lineSpacing + 10);
	}

	public final String toString()
	{
		return Messages.getString("showDataNoHtml");
	}
}
